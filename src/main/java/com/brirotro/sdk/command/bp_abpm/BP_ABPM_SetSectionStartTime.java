/*
 * Writes a start-time value for one section and maps the device's status reply to success or an
 * error. The request ends with section + 2, a zero byte and the time as one byte. In a 6-byte
 * reply, bytes 4-5 are a status: 0 completes with the section and time echoed back, 1 to 3 become
 * errors -1 to -3, and any other status or length gives -4.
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

public class BP_ABPM_SetSectionStartTime extends BaseCommand {
    private int section;
    private int time;

    public BP_ABPM_SetSectionStartTime(Device device, CommandRequest cmdRequest, int section, int time, Callback callback) {
        super(device, cmdRequest, callback);
        this.section = section;
        this.time = time;
    }

    @Override
    public int getType() {
        return 10003;
    }

    @Override
    public byte[] getRequestData() {
        PackageData pd = new PackageData();
        // The leading 0x07 equals the count of the seven bytes that follow.
        pd.addBytes((byte) 0x07);
        pd.addBytes((byte) 0x01);
        pd.addBytes((byte) 0x27);
        pd.addBytes((byte) 0x00);
        pd.addBytes((byte) 0x00);
        pd.addBytes((byte) (section + 2));
        pd.addBytes((byte) 0x00);
        // Only the low eight bits of time are sent, so values above 255 wrap: 256 goes out as 0
        // and 260 as 4.
        pd.addBytes((byte) time);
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
                extras.put("time", time);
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
