/*
 * Sends a five-byte request with no parameters. When a six-byte reply with 57 at byte 2 arrives,
 * the byte it carries is returned under "interval".
 */
package com.brirotro.sdk.command.vv330_1;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.command.base.AbsABPMCommand;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.model.Device;

import java.util.HashMap;
import java.util.Map;

public class ABPM_ReadBPSamplingInterval extends AbsABPMCommand {

    public ABPM_ReadBPSamplingInterval(Device device, CommandRequest commandRequest, Callback callback) {
        super(device, commandRequest, callback);
    }

    @Override
    public byte[] getRequestData() {
        // Only the two header bytes and 66 are set. Bytes 3 and 4 stay zero before initCheckSum.
        int[] rawData = new int[5];
        rawData[0] = 0xFF;
        rawData[1] = 0xFE;
        rawData[2] = 66;
        RealCommand.initCheckSum(rawData);
        return ByteUtils.intArray2ByteArray(rawData);
    }

    @Override
    public int getType() {
        return 2013;
    }

    @Override
    public void onResponse(byte[] body) {
        if (body == null || body.length != 6
                || (body[2] & 0xff) != 57) {
            onDataParseError(body);
            return;
        }

        Map<String, Object> resData = new HashMap<>();
        // Masking keeps the value in 0..255, so a raw byte of -128 is reported as 128.
        resData.put("interval", body[3] & 0xff);
        onComplete(resData);
    }
}
