/*
 * Reads a value from the device and hands it back through onComplete. getRequestData builds a
 * fixed request whose first byte counts the five bytes after it. onResponse accepts only a 6-byte
 * reply, reads bytes 4-5 as a signed big-endian short, and reports it as "result" with the command
 * type.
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

public class BP_ABPM_ReadDisplay extends BaseCommand {

    public BP_ABPM_ReadDisplay(Device device, CommandRequest cmdRequest, Callback callback) {
        super(device, cmdRequest, callback);
    }

    @Override
    public int getType() {
        return 10006;
    }

    @Override
    public byte[] getRequestData() {
        PackageData pd = new PackageData();
        pd.addBytes((byte) 0x05);
        pd.addBytes((byte) 0x01);
        pd.addBytes((byte) 0x27);
        pd.addBytes((byte) 0x01);
        pd.addBytes((byte) 0x00);
        pd.addBytes((byte) 0x00);
        return pd.getData();
    }

    @Override
    public void onResponse(byte[] data) {
        if (data.length == 6) {
            // The read is signed: bytes 00 01 give 1, but FF FF give -1 rather than 65535.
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
