/*
 * Shutdown command built by the BaseSamplingMode frame generator from a tag value. Success is a
 * 7-byte ack with 10 at byte 2 and 9 at byte 3.
 */
package com.brirotro.sdk.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.command.base.BaseSamplingMode;
import com.brirotro.sdk.model.Device;

public class Shutdown extends BaseSamplingMode {
    /**
     * Never assigned here, so it keeps the default 0; stop sampling uses 1 and start sampling uses
     * 2.
     */
    private static int TAG_SHUTDOWN;

    public Shutdown(Device ecgDevice, CommandRequest request, Callback callback) {
        super(ecgDevice, request, callback);
    }

    @Override
    public int getType() {
        return 1011;
    }

    @Override
    public byte[] getRequestData() {
        return generateOutput(TAG_SHUTDOWN);
    }

    @Override
    public void onResponse(byte[] response) {
        if (response != null && response.length == 7 && (response[2] & 0xff) == 10 && (response[3] & 0xff) == 9) {
            onComplete();
        } else {
            onDataParseError(response);
        }
    }
}
