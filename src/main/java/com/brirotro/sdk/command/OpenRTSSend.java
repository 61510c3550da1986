/*
 * Starts the device sending real-time data using tag 0 through BaseRTSControl, as the counterpart
 * of CloseRTSSend.
 */
package com.brirotro.sdk.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.command.base.BaseRTSControl;
import com.brirotro.sdk.model.Device;

/**
 * 打开RTS数据发送
 */
public class OpenRTSSend extends BaseRTSControl {

    private static int TAG_OPEN_RTS_SEND = 0x00;

    public OpenRTSSend(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    public byte[] getRequestData() {
        return generateOutput(TAG_OPEN_RTS_SEND);
    }

    @Override
    public int getType() {
        return 2006;
    }

    @Override
    public void onResponse(byte[] data) {
        // After a 7-byte ack with 0x0A and 0x35, sending is recorded as on before onComplete runs.
        // Any other reply records nothing and is a parse error.
        if (data != null && data.length == 7 &&
                (data[2] & 0xFF) == 0x0A &&
                (data[3] & 0xFF) == 0x35) {
            onUpdateRTSDataSend(true);
            onComplete();
        } else {
            onDataParseError(data);
        }
    }

}
