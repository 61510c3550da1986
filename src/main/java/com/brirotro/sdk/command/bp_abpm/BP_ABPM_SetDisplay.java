/*
 * Writes an on/off setting to the device and maps the device's status code to success or an error.
 * The eight-byte request, whose first byte counts the seven after it, ends in 1 when isDisplay is
 * true and 0 otherwise. In a 6-byte reply, bytes 4-5 give the status. Status 0 completes with the
 * chosen flag; 1, 2 and 3 map to errors -1, -2 and -3; any other status or reply length gives -4.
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

public class BP_ABPM_SetDisplay extends BaseCommand {
    private boolean isDisplay;

    public BP_ABPM_SetDisplay(Device device, CommandRequest cmdRequest, boolean display, Callback callback) {
        super(device, cmdRequest, callback);
        this.isDisplay = display;
    }

    @Override
    public int getType() {
        return 10001;
    }

    @Override
    public byte[] getRequestData() {
        PackageData pd = new PackageData();
        pd.addBytes((byte) 0x07);
        pd.addBytes((byte) 0x01);
        pd.addBytes((byte) 0x27);
        pd.addBytes((byte) 0x00);
        pd.addBytes((byte) 0x00);
        pd.addBytes((byte) 0x00);
        pd.addBytes((byte) 0x00);
        if (isDisplay) {
            pd.addBytes((byte) 0x01);
        } else {
            pd.addBytes((byte) 0x00);
        }
        return pd.getData();
    }

    @Override
    public void onResponse(byte[] data) {
        if (data.length == 6) {
            // Read signed and big-endian, so a status of 0x0003 is 3, while 0xFFFF is -1 and falls
            // to the -4 branch.
            short result = ByteBuffer.wrap(Arrays.copyOfRange(data, 4, 6)).order(ByteOrder.BIG_ENDIAN).getShort();
            if (result == 0) {
                //完成
                Map<String, Object> extras = new HashMap<>();
                extras.put("display", isDisplay);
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
            onError(-4, "unknow error");
        }
    }
}
