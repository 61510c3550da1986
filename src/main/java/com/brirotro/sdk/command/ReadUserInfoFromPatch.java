/*
 * Reads the user info stored on the patch by sending command 0x08 in a five-entry frame. A 20-byte
 * reply with 0x0B at byte 2 yields the text result "userInfo"; any other reply is a parse error.
 */
package com.brirotro.sdk.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.model.Device;

import java.util.HashMap;
import java.util.Map;

/**
 * read UserInfo via 0xFFFE 08
 */
public class ReadUserInfoFromPatch extends RealCommand {

    public ReadUserInfoFromPatch(Device ecgDevice, CommandRequest request, Callback callback) {
        super(ecgDevice, request, callback);
    }

    @Override
    public int getType() {
        return 1014;
    }

    @Override
    public byte[] getRequestData() {
        int[] dataBuffer = new int[5];

        // Header
        dataBuffer[0] = 0xFF;
        dataBuffer[1] = 0xFE;

        // cmd
        dataBuffer[2] = 0x8;
        initCheckSum(dataBuffer);

        return ByteUtils.intArray2ByteArray(dataBuffer);
    }

    @Override
    public void onResponse(byte[] response) {
        if (response != null && response.length == 20 && (response[2] & 0xff) == 0xb) {
            Map<String, Object> result = new HashMap<String, Object>();
            // Fifteen bytes from offset 3 (bytes 3 to 17), the same size that SetUserInfoToFlash
            // writes.
            byte[] useInfo = new byte[15];
            System.arraycopy(response, 3, useInfo, 0, useInfo.length);
            // Decoded with the platform default charset; trim strips leading and trailing
            // characters up to U+0020, so zero padding disappears too.
            String info = new String(useInfo).trim();
            result.put("userInfo", info);
            onComplete(result);
        } else {
            onDataParseError(response);
        }
    }
}
