/*
 * Requests only records newer than the highest sequence number saved for this device. The base's
 * onComplete raises that saved number, so repeated runs fetch only records not yet seen.
 */
package com.brirotro.sdk.device.sig.glucose.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.model.Device;

import java.util.UUID;

import no.nordicsemi.android.ble.common.data.RecordAccessControlPointData;
import no.nordicsemi.android.ble.data.Data;

public class GetNewRecords extends BaseGlucoseRecordsCommand {

    private static final String TAG = "GetAllRecords";

    public GetNewRecords(Device device,
                         UUID service,
                         UUID characterUUID,
                         Callback callback) {
        super(device, service, characterUUID, callback);
    }

    @Override
    public byte[] getRequestData() {
        // With nothing saved, -1 + 1 = 0 requests every record; with 40 saved, the request starts
        // at 41.
        int sequenceNumber = getLatestSequenceNumber(device) + 1;
        Data racpData = RecordAccessControlPointData.reportStoredRecordsGreaterThenOrEqualTo(sequenceNumber);
        return racpData.getValue();
    }
}
