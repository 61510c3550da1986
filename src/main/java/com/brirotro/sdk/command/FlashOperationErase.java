/*
 * Starts a flash erase with tag 0x03 and accepts either of two 7-byte replies as success.
 */
package com.brirotro.sdk.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.command.base.BaseFlashOperation;
import com.brirotro.sdk.model.Device;

/**
 * 擦除Flash
 */
public class FlashOperationErase extends BaseFlashOperation {

    private static int TAG_START_ERASE_FLASH = 0x03;

    public FlashOperationErase(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    public byte[] getRequestData() {
        return generateOutput(TAG_START_ERASE_FLASH);
    }

    @Override
    public int getType() {
        return 1004;
    }

    @Override
    public void onResponse(byte[] data) {
        // Two replies are accepted: a 0x0A ack with 0x01 at index 3, or any 7-byte reply with 0x08
        // at index 2, the same type the short flash-status reply carries. Everything else is a
        // parse error.
        if ((data != null && data.length == 7
                && (data[2] & 0xFF) == 0x0A
                && (data[3] & 0xFF) == 0x01
        ) || (data != null && data.length == 7 && data[2] == (byte) 0x08)) {
            onComplete();
        } else {
            onDataParseError(data);
        }
    }

}
