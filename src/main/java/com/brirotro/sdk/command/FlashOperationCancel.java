/*
 * Sends tag 0x02 through BaseFlashOperation to stop a flash upload. FlashOperationUpload and
 * FlashOperationErase use tags 0x01 and 0x03 with the same builder.
 */
package com.brirotro.sdk.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.command.base.BaseFlashOperation;
import com.brirotro.sdk.model.Device;

/**
 * 取消RTS Flash 上传
 */
public class FlashOperationCancel extends BaseFlashOperation {

    private static int TAG_START_CANCEL_UPLOAD = 0x02;

    public FlashOperationCancel(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    public byte[] getRequestData() {
        return generateOutput(TAG_START_CANCEL_UPLOAD);
    }

    @Override
    public int getType() {
        return 1003;
    }

    @Override
    public void onResponse(byte[] data) {
        // Success is a 7-byte ack with 0x0A and 0x12 at indexes 2 and 3. The unsigned masking lets
        // the check hold for any byte value.
        if (data != null && data.length == 7
                && (data[2] & 0xFF) == 0x0A
                && (data[3] & 0xFF) == 0x12
        ) {
            onComplete();
        } else {
            onDataParseError(data);
        }
    }

}
