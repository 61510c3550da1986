/*
 * Stops sampling by passing tag 1 to the BaseSamplingMode frame generator. A 7-byte ack with 10 at
 * byte 2 and 8 at byte 3 completes the command and then records patchSamplingStatus as false.
 */
package com.brirotro.sdk.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.command.base.BaseSamplingMode;
import com.brirotro.sdk.model.Device;

public class StopSampling extends BaseSamplingMode {
    /**
     * Tag 1 selects stop; start sampling uses 2 and shutdown uses 0.
     */
    private static int TAG_STOP_SAMPLING = 0x1;

    public StopSampling(Device ecgDevice, CommandRequest request, Callback callback) {
        super(ecgDevice, request, callback);
    }

    @Override
    public int getType() {
        return 1010;
    }

    @Override
    public byte[] getRequestData() {
        return generateOutput(TAG_STOP_SAMPLING);
    }

    @Override
    public void onResponse(byte[] response) {
        if (response != null && response.length == 7 && (response[2] & 0xff) == 10 && (response[3] & 0xff) == 8) {
            onComplete();
            // Runs after onComplete, matching the order used in StartSampling.
            onDeviceInfoUpdate("patchSamplingStatus", false);
        } else {
            onDataParseError(response);
        }
    }
}
