/*
 * Asks the patch for its serial number with a five-entry frame (header 0xFF 0xFE, command 0x0B,
 * then checksum). A 19-byte reply with 0x0C at byte 2 becomes the "sn" result; any other reply is
 * reported as a parse error.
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
 * 从flash 读取Sn
 */

public class ReadSnFromPatch extends RealCommand {

    public ReadSnFromPatch(Device ecgDevice, CommandRequest request, Callback callback) {
        super(ecgDevice, request, callback);
    }

    @Override
    public int getType() {
        return 1015;
    }

    @Override
    public byte[] getRequestData() {
        int[] dataBuffer = new int[5];

        // Header
        dataBuffer[0] = 0xFF;
        dataBuffer[1] = 0xFE;

        // cmd
        dataBuffer[2] = 0x0B;

        initCheckSum(dataBuffer);

        return ByteUtils.intArray2ByteArray(dataBuffer);
    }

    @Override
    public void onResponse(byte[] response) {
        if (response != null && response.length == 0x13 && (response[2] & 0xff) == 0xC) {

            Map<String, Object> result = new HashMap<>();
            StringBuilder sb = new StringBuilder();
            // Bytes 3 to 16 give at most 14 characters; zero bytes are dropped wherever they
            // occur, not treated as a terminator.
            for(int i = 3; i < 17; i++) {
                if(response[i] != 0) {
                    sb.append((char)response[i]);
                }
            }
            result.put("sn", sb.toString());
            onComplete(result);
        } else {
            onDataParseError(response);
        }
    }
}
