/*
 * Starts uploading real-time data saved in flash by sending tag 0x01 through BaseFlashOperation.
 */
package com.brirotro.sdk.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.command.base.BaseFlashOperation;
import com.brirotro.sdk.model.Device;

/**
 * 上传RTS Flash Data
 */
public class FlashOperationUpload extends BaseFlashOperation {

    private static int TAG_START_UPLOAD_FLASH = 0x01;


    public FlashOperationUpload(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    public byte[] getRequestData() {
        return generateOutput(TAG_START_UPLOAD_FLASH);
    }

    @Override
    public int getType() {
        return 1002;
    }

    @Override
    public void onResponse(byte[] data) {
        // Compares signed bytes directly, which works because 0x0A, 0x11 and 0x00 are all below
        // 0x80. Unlike the other acks, index 4 must also be 0x00.
        if (data != null && data.length == 7 &&
                data[2] == 0x0A &&
                data[3] == 0x11 &&
                data[4] == 0x00) {
            onComplete();
        } else {
            onDataParseError(data);
        }
    }

}
