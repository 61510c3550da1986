/*
 * Starts sampling by passing tag 2 to the BaseSamplingMode frame generator. A 7-byte ack with 10
 * at byte 2 and 7 at byte 3 completes the command and then records patchSamplingStatus as true.
 */
package com.brirotro.sdk.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.command.base.BaseSamplingMode;
import com.brirotro.sdk.model.Device;

public class StartSampling extends BaseSamplingMode {

    private static int TAG_START_SAMPLING = 0x02;

    public StartSampling(Device ecgDevice, CommandRequest request, Callback callback) {
        super(ecgDevice, request, callback);
    }

    @Override
    public int getType() {
        return 1009;
    }

    @Override
    public byte[] getRequestData() {
        return generateOutput(TAG_START_SAMPLING);
    }

    @Override
    public void onResponse(byte[] response) {
        if (response != null && response.length == 7 && (response[2] & 0xff) == 10 && (response[3] & 0xff) == 7) {
            // The command completes before the device info update is sent.
            onComplete();
            onDeviceInfoUpdate("patchSamplingStatus", true);
        } else {
            onDataParseError(response);
        }
    }
}
