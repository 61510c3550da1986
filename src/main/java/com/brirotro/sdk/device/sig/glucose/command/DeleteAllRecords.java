package com.brirotro.sdk.device.sig.glucose.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.model.Device;

import java.util.UUID;

import no.nordicsemi.android.ble.common.data.a_2;

/**
 * Shares the base parsing and completion; only the request bytes built through a_2 differ from its
 * siblings.
 */
public class DeleteAllRecords extends BaseGlucoseRecordsCommand {

    private static final String TAG = "GetAllRecords";

    public DeleteAllRecords(Device device,
                         UUID service,
                         UUID characterUUID,
                         Callback callback) {
        super(device, service, characterUUID, callback);
    }

    @Override
    public byte[] getRequestData() {
        a_2 racpData = a_2.c();
        return racpData.g();
    }
}
