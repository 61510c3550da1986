/*
 * Switches off saving real-time data to flash using TAG_CLOSE from FlashSaveControl, and records
 * the off state only after the device acknowledges.
 */
package com.brirotro.sdk.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.command.base.FlashSaveControl;
import com.brirotro.sdk.model.Device;

/**
 * 关闭RTS Flash 保存开关
 */
public class CloseFlashSave extends FlashSaveControl {

    public CloseFlashSave(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    public byte[] getRequestData() {
        return generateOutput(TAG_CLOSE);
    }

    @Override
    public int getType() {
        return 2010;
    }

    @Override
    public void onResponse(byte[] data) {
        // Uses the same 7-byte 0x0A/0x35 ack as the other switch commands. A null, short or
        // different reply leaves the recorded state unchanged and is reported as a parse error.
        if (data != null && data.length == 7 &&
                (data[2] & 0xFF) == 0x0A &&
                (data[3] & 0xFF) == 0x35) {
            onUpdateRTSDataSaveToFlash(false);
            onComplete();
        } else {
            onDataParseError(data);
        }
    }


}
