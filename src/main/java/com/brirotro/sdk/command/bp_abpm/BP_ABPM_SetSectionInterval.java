/*
 * Writes an interval value for one section and reports success or the device's rejection reason.
 * The request puts section + 8 and then the interval into its last bytes. In a 6-byte reply, bytes
 * 4-5 hold a status: 0 completes with section and interval echoed, 1-3 map to errors -1 to -3, and
 * anything else, including a wrong length, gives -4.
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

public class BP_ABPM_SetSectionInterval extends BaseCommand {
    private int section;
    private int interval;

    public BP_ABPM_SetSectionInterval(Device device, CommandRequest cmdRequest, int section, int interval, Callback callback) {
        super(device, cmdRequest, callback);
        this.section = section;
        this.interval = interval;
    }

    @Override
    public int getType() {
        return 10004;
    }

    @Override
    public byte[] getRequestData() {
        PackageData pd = new PackageData();
        pd.addBytes((byte) 0x07);
        pd.addBytes((byte) 0x01);
        pd.addBytes((byte) 0x27);
        pd.addBytes((byte) 0x00);
        pd.addBytes((byte) 0x00);
        // Both values are cut to one byte: section 1 sends 9, and an interval of 300 is sent as 44
        // because only its low eight bits survive.
        pd.addBytes((byte) (section + 8));
        pd.addBytes((byte) 0x00);
        pd.addBytes((byte) interval);
        return pd.getData();
    }

    @Override
    public void onResponse(byte[] data) {
        if (data.length == 6) {
            short result = ByteBuffer.wrap(Arrays.copyOfRange(data, 4, 6)).order(ByteOrder.BIG_ENDIAN).getShort();
            if (result == 0) {
                //完成
                Map<String, Object> extras = new HashMap<>();
                extras.put("section", section);
                extras.put("interval", interval);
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
