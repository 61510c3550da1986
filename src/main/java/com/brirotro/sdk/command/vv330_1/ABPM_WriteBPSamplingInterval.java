/*
 * Sends the integer from the "time" parameter as a single byte in a six-byte frame, after checking
 * its range. It completes when a seven-byte reply with 10 at byte 2 and 65 at byte 3 arrives; 65
 * is also the request's byte 2. isParameterOK reports a PARAMETER_ERROR through onError itself, so
 * callers only see false.
 */
package com.brirotro.sdk.command.vv330_1;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.command.base.AbsABPMCommand;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.exception.VitalCode;
import com.brirotro.sdk.model.Device;

public class ABPM_WriteBPSamplingInterval extends AbsABPMCommand {

    public static final String KEY_time = "time";
    private int time;

    public ABPM_WriteBPSamplingInterval(Device device, CommandRequest commandRequest, Callback callback) {
        super(device, commandRequest, callback);
    }

    @Override
    public byte[] getRequestData() {
        int time = (Integer) params.get(KEY_time);
        int[] rawData = new int[6];
        rawData[0] = 0xFF;
        rawData[1] = 0xFE;
        rawData[2] = 65;
        // The 0..120 bound checked in isParameterOK keeps the value within one byte, so 30 is sent
        // as 30.
        rawData[3] = time;
        RealCommand.initCheckSum(rawData);
        return ByteUtils.intArray2ByteArray(rawData);
    }

    @Override
    public int getType() {
        return 2014;
    }

    @Override
    public boolean isParameterOK() {
        // The type check runs first, so the Integer cast below only sees values that check
        // accepted.
        if (!isTypeParameterOK(Integer.class, params.get(KEY_time), KEY_time)) {
            return false;
        }
        int time = (Integer) params.get(KEY_time);
        // Both ends are inclusive: 0 and 120 pass, while -1 and 121 fail with the input echoed in
        // the message.
        if (time < 0 || time > 120) {
            onError(VitalCode.PARAMETER_ERROR, "time must in [0, 120] in minute, input time = " + time);
            return false;
        }
        return true;
    }

    @Override
    public void onResponse(byte[] body) {
        if (body == null || body.length != 7
                || (body[2] & 0xff) != 10
                || (body[3] & 0xff) != 65) {
            onDataParseError(body);
            return;
        }
        onComplete();
    }
}
