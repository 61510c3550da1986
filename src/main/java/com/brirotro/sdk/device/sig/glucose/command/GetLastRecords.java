/*
 * Asks the meter for its last stored record. The base parses it, posts it on completion and
 * updates the saved highest sequence number.
 */
package com.brirotro.sdk.device.sig.glucose.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.model.Device;

import java.util.UUID;

import no.nordicsemi.android.ble.common.data.RecordAccessControlPointData;
import no.nordicsemi.android.ble.data.Data;

/**
 * Shares the base parsing and completion; only the request bytes built through RecordAccessControlPointData differ from its
 * siblings.
 */
public class GetLastRecords extends BaseGlucoseRecordsCommand {

    /**
     * This field hides the base's public TAG only within this class; the base's logging is
     * unaffected.
     */
    private static final String TAG = "GetAllRecords";

    public GetLastRecords(Device device,
                          UUID service,
                          UUID characterUUID,
                          Callback callback) {
        super(device, service, characterUUID, callback);
    }

    @Override
    public byte[] getRequestData() {
        Data racpData = RecordAccessControlPointData.reportLastStoredRecord();
        return racpData.getValue();
    }
}
