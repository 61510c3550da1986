/*
 * Sends a fixed six-byte read request and reports the device's answer. The reply must be exactly 6
 * bytes. Bytes 4-5 are read as a signed big-endian short and returned as "result" with the command
 * type, while any other length fails with code -3.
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

public class BP_ABPM_ReadSleepMode extends BaseCommand {

    public BP_ABPM_ReadSleepMode(Device device, CommandRequest cmdRequest, Callback callback) {
        super(device, cmdRequest, callback);
    }

    @Override
    public int getType() {
        return 10007;
    }

    @Override
    public byte[] getRequestData() {
        PackageData pd = new PackageData();
        pd.addBytes((byte) 0x05);
        pd.addBytes((byte) 0x01);
        pd.addBytes((byte) 0x27);
        pd.addBytes((byte) 0x01);
        pd.addBytes((byte) 0x00);
        // The request differs from the display read only in this final byte, 0x02 instead of 0x00.
        pd.addBytes((byte) 0x02);
        return pd.getData();
    }

    @Override
    public void onResponse(byte[] data) {

        if (data.length == 6) {
            short result = ByteBuffer.wrap(Arrays.copyOfRange(data, 4, 6)).order(ByteOrder.BIG_ENDIAN).getShort();
            Map<String, Object> extras = new HashMap<>();
            extras.put("result", (int) result);
            extras.put("type", getType());
            onComplete(extras);
        } else {
            onError(-3, "unknow error");
        }

    }
}
