/*
 * Reads the accelerometer sampling frequency. getRequestData builds a fixed five-int frame, and
 * onResponse accepts only a six-byte reply whose third byte is 0x40, then returns the fourth byte
 * as an integer.
 */
package com.brirotro.sdk.command.abpm;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.command.base.AbsABPMCommand;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.model.Device;

import java.util.HashMap;
import java.util.Map;

public class ABPM_ReadAccSamplingFrequency extends AbsABPMCommand {

    public ABPM_ReadAccSamplingFrequency(Device device, CommandRequest commandRequest, Callback callback) {
        super(device, commandRequest, callback);
    }

    @Override
    public byte[] getRequestData() {
        int[] data = new int[5];
        data[0] = 0xFF;
        data[1] = 0xFE;
        data[2] = 0x44;
        // Slots 3 and 4 stay zero here, and the array passes through RealCommand.initCheckSum
        // before it is converted to bytes.
        RealCommand.initCheckSum(data);
        return ByteUtils.intArray2ByteArray(data);
    }

    @Override
    public int getType() {
        return 3011;
    }

    @Override
    public void onResponse(byte[] data) {
        if (data == null || data.length != 6) {
            onDataParseError(data);
            return;
        }
        boolean isResponse = (data[2] & 0xFF) == 0x40;
        if (isResponse) {
            Map<String, Object> results = new HashMap<>();
            // Masking with 0xFF reads the byte as unsigned, so 0xC8 gives 200 rather than -56.
            int accFrequency = data[3] & 0xFF;
            results.put("accFrequency", accFrequency);
            onComplete(results);
        } else {
            onDataParseError(data);
        }
    }
}
