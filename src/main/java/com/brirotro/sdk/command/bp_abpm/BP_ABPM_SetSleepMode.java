/*
 * Builds the sleep-mode write frame in getRequestData. onResponse then reads the result code from
 * the cuff's 6-byte reply: 0 completes the command with the requested value, 1 to 3 give errors -1
 * to -3, and any other code or reply length gives -4.
 */
package com.brirotro.sdk.command.bp_abpm;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.command.bp_abpm.base.BaseCommand;
import com.brirotro.sdk.command.checkmeo2.PackageData;
import com.brirotro.sdk.model.Device;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes the sleep-mode setting, the item that BP_ABPM_ReadSleepMode reads (item 2 of the 0x27
 * settings); the last byte is 1 for on and 0 for off.
 */
public class BP_ABPM_SetSleepMode extends BaseCommand {
    private final boolean isSleepMode;

    public BP_ABPM_SetSleepMode(Device device, CommandRequest cmdRequest, Boolean isSleepMode, Callback callback) {
        super(device, cmdRequest, callback);
        // A null argument counts as off.
        this.isSleepMode = Boolean.TRUE.equals(isSleepMode);
    }

    @Override
    public int getType() {
        return 10002;
    }

    @Override
    public byte[] getRequestData() {
        PackageData pd = new PackageData();
        // The length byte counts the seven bytes that follow it, from 0x01 through the on/off
        // byte.
        pd.addBytes((byte) 0x07);
        pd.addBytes((byte) 0x01);
        pd.addBytes((byte) 0x27);
        pd.addBytes((byte) 0x00);
        pd.addBytes((byte) 0x00);
        pd.addBytes((byte) 0x02);
        pd.addBytes((byte) 0x00);
        pd.addBytes((byte) (isSleepMode ? 0x01 : 0x00));
        return pd.getData();
    }

    @Override
    public void onResponse(byte[] data) {
        if (data.length == 6) {
            // Reads bytes 4 and 5 as a big-endian result code. A reply ending 0x00 0x03 gives 3,
            // which is "Reject setting change".
            short result = ByteBuffer.wrap(Arrays.copyOfRange(data, 4, 6)).order(ByteOrder.BIG_ENDIAN).getShort();
            if (result == 0) {
                Map<String, Object> extras = new HashMap<>();
                extras.put("is_sleep_mode", isSleepMode);
                // The reply carries only a result code, so the extras repeat the value that was
                // requested.
                onComplete(extras);
            } else if (result == 1) {
                onError(-1, "Item error");
            } else if (result == 2) {
                onError(-2, "Range error");
            } else if (result == 3) {
                onError(-3, "Reject setting change");
            } else {
                onError(-4, "unknow error");
            }
        } else {
            // A reply of any length other than 6 is reported with the same -4 as an unrecognised
            // result code.
            onError(-4, "unknow error");
        }
    }
}
