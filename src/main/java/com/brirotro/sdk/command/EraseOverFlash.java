/*
 * Asks the device to erase its over-flash area through the OPERATION_ERASE mode of
 * BaseOverFlashOperation. ReadOverFlash uses the same base in read mode.
 */
package com.brirotro.sdk.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.command.base.BaseOverFlashOperation;
import com.brirotro.sdk.model.Device;

public class EraseOverFlash extends BaseOverFlashOperation {

    public EraseOverFlash(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    public byte[] getRequestData() {
        return generateOutput(OPERATION_ERASE);
    }

    @Override
    public int getType() {
        return 2012;
    }

    @Override
    public void onResponse(byte[] data) {
        // Success needs a 7-byte ack whose index 3 is 0x40, not the 0x35 the switch commands
        // expect.
        if (data != null && data.length == 7 &&
                (data[2] & 0xFF) == 0x0A &&
                (data[3] & 0xFF) == 0x40) {
            onComplete();
        } else {
            onDataParseError(data);
        }
    }

}
