/*
 * Sends a fixed 16-byte request whose first byte, 0x0F, counts the 15 bytes after it. Every byte
 * after the third is zero, and the constructor takes no value that could change them. Any 5-byte
 * reply completes the command with an empty extras map; any other length fails with -4.
 */
package com.brirotro.sdk.command.bp_abpm;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.command.bp_abpm.base.BaseCommand;
import com.brirotro.sdk.command.checkmeo2.PackageData;
import com.brirotro.sdk.model.Device;

import java.util.HashMap;
import java.util.Map;

public class BP_ABPM_SetName extends BaseCommand {

    public BP_ABPM_SetName(Device device, CommandRequest cmdRequest, Callback callback) {
        super(device, cmdRequest, callback);
    }

    @Override
    public int getType() {
        return 10013;
    }

    @Override
    public byte[] getRequestData() {
        PackageData pd = new PackageData();
        pd.addBytes((byte) 0x0F);
        pd.addBytes((byte) 0x01);
        pd.addBytes((byte) 0x11);
        pd.addBytes((byte) 0x00);
        pd.addBytes((byte) 0x00);
        pd.addBytes((byte) 0x00);
        pd.addBytes((byte) 0x00);
        pd.addBytes((byte) 0x00);
        pd.addBytes((byte) 0x00);
        pd.addBytes((byte) 0x00);
        pd.addBytes((byte) 0x00);
        pd.addBytes((byte) 0x00);
        pd.addBytes((byte) 0x00);
        pd.addBytes((byte) 0x00);
        pd.addBytes((byte) 0x00);
        pd.addBytes((byte) 0x00);
        return pd.getData();
    }

    @Override
    public void onResponse(byte[] data) {
        if (data.length == 5) {
            // No field of the reply is read; its length alone decides success.
            Map<String, Object> extras = new HashMap<>();
            onComplete(extras);
        } else {
            onError(-4, "unknow error");
        }

    }
}
