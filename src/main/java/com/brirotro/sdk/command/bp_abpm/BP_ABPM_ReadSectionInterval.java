/*
 * Reads a per-section value from the device, encoding the section into the request's last byte as
 * section + 8, and returns the answer with the section echoed back. Only a 6-byte reply completes,
 * with bytes 4-5 read as a signed big-endian short into "result"; any other length fails with -3.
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

public class BP_ABPM_ReadSectionInterval extends BaseCommand {
    private int section;

    public BP_ABPM_ReadSectionInterval(Device device, CommandRequest cmdRequest, int section, Callback callback) {
        super(device, cmdRequest, callback);
        this.section = section;
    }

    @Override
    public int getType() {
        return 10009;
    }

    @Override
    public byte[] getRequestData() {
        PackageData pd = new PackageData();
        pd.addBytes((byte) 0x05);
        pd.addBytes((byte) 0x01);
        pd.addBytes((byte) 0x27);
        pd.addBytes((byte) 0x01);
        pd.addBytes((byte) 0x00);
        // The byte cast happens before adding 8, and the sum is truncated again: section 0 sends
        // 8, section 1 sends 9, and 248 wraps to 0.
        pd.addBytes((byte) ((byte) section + 8));
        return pd.getData();
    }

    @Override
    public void onResponse(byte[] data) {

        if (data.length == 6) {
            short result = ByteBuffer.wrap(Arrays.copyOfRange(data, 4, 6)).order(ByteOrder.BIG_ENDIAN).getShort();
            Map<String, Object> extras = new HashMap<>();
            extras.put("result", (int) result);
            extras.put("type", getType());
            extras.put("section", section);
            onComplete(extras);
        } else {
            onError(-3, "unknow error");
        }

    }
}
