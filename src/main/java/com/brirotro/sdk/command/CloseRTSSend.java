/*
 * Stops the device from sending real-time data by sending tag 1 through BaseRTSControl. On
 * acknowledgement it records sending as off, then signals completion.
 */
package com.brirotro.sdk.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.command.base.BaseRTSControl;
import com.brirotro.sdk.model.Device;

/**
 * 关闭RTS数据发送
 */
public class CloseRTSSend extends BaseRTSControl {

    /**
     * 1 << 0 equals 1, the value that selects close; OpenRTSSend uses 0.
     */
    private static int TAG_CLOSE_RTS_SEND = 1 << 0;

    public CloseRTSSend(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    public byte[] getRequestData() {
        return generateOutput(TAG_CLOSE_RTS_SEND);
    }

    @Override
    public int getType() {
        return 2005;
    }

    @Override
    public void onResponse(byte[] data) {
        // Only a 7-byte reply with 0x0A and 0x35 at indexes 2 and 3 is success; nothing is
        // recorded otherwise.
        if (data != null && data.length == 7 &&
                (data[2] & 0xFF) == 0x0A &&
                (data[3] & 0xFF) == 0x35) {
            onUpdateRTSDataSend(false);
            onComplete();
        } else {
            onDataParseError(data);
        }
    }
}
