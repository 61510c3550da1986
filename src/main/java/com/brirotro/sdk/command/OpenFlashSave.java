/*
 * Switches on saving real-time data to flash with TAG_OPEN from FlashSaveControl, as the
 * counterpart of CloseFlashSave.
 */
package com.brirotro.sdk.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.command.base.FlashSaveControl;
import com.brirotro.sdk.model.Device;

/**
 * 打开RTS Flash 保存开关
 */
public class OpenFlashSave extends FlashSaveControl {

    public OpenFlashSave(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    public byte[] getRequestData() {
        return generateOutput(TAG_OPEN);
    }

    @Override
    public int getType() {
        return 2009;
    }

    @Override
    public void onResponse(byte[] data) {
        // The saved-to-flash flag is set to true only after a 7-byte ack with 0x0A and 0x35. A
        // wrong or null reply leaves it untouched and reports a parse error.
        if (data != null && data.length == 7 &&
                (data[2] & 0xFF) == 0x0A &&
                (data[3] & 0xFF) == 0x35) {
            onUpdateRTSDataSaveToFlash(true);
            onComplete();
        } else {
            onDataParseError(data);
        }
    }


}
