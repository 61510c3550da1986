/*
 * Reads a count from the device's over-flash area through the read mode of BaseOverFlashOperation
 * and returns it under the key number.
 */
package com.brirotro.sdk.command;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.command.base.BaseOverFlashOperation;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

public class ReadOverFlash extends BaseOverFlashOperation {

    public ReadOverFlash(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    @Override
    public byte[] getRequestData() {
        return generateOutput(OPERATION_READ);
    }

    @Override
    public int getType() {
        return 2011;
    }

    @Override
    public void onResponse(byte[] data) {
        // The reply must be exactly 20 bytes with 0x38 at index 2. Only bytes 3-6 are used,
        // combined by TimeUtils.bytes2Time, and the rest of the packet is ignored.
        if (data != null && data.length == 20 && (data[2] & 0xFF) == 0x38) {
            Map<String, Object> result = new HashMap<String, Object>();
            long number = TimeUtils.bytes2Time(data[3], data[4], data[5], data[6]);
            result.put("number", number);
            onComplete(result);
        } else {
            onDataParseError(data);
        }
    }

}
