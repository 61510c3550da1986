/*
 * Sets a VV310 patch's clock from a caller-supplied "time" in milliseconds, or from the current
 * system time when the key is absent. The frame carries opcode 0x01, four bytes from
 * TimeUtils.time2Bytes of the whole seconds, and two bytes of the millisecond remainder, followed
 * by a checksum. The reply must be 7 bytes with 0x0A in byte 2 and 0x02 in byte 3; the command
 * then completes with no data.
 */
package com.brirotro.sdk.command.vv310;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.exception.VitalCode;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.utils.TimeUtils;

public class VV310_SetPatchClock extends RealCommand{

    public VV310_SetPatchClock(Device device, CommandRequest command, Callback callback) {
        super(device, command, callback);
    }

    public static final String KEY_time = "time";

    private long time;

    @Override
    public byte[] getRequestData() {
        int[] data = new int[11];
        // A missing "time" means the current time; isParameterOK lets null through for this
        // reason.
        if(params.get(KEY_time) == null){
            time = System.currentTimeMillis();
        }else{
            time = (Long)params.get(KEY_time);
        }

        data[0] = 0xFF;
        data[1] = 0xFE;
        data[2] = 0x01;
        // The seconds are cast to int before conversion, so the millisecond value is reduced to
        // whole seconds here.
        byte[] timeBytes = TimeUtils.time2Bytes((int)(time / 1000));
        // time % 1000 is always 0-999 for a non-negative time, so it fits in the two trailing
        // bytes that int2Byte returns. For example, 12345 ms gives 12 s plus a remainder of 345.
        byte[] millis = ByteUtils.int2Byte((int)(time % 1000));
        data[3] = ByteUtils.toUnsignedInt(timeBytes[0]);
        data[4] = ByteUtils.toUnsignedInt(timeBytes[1]);
        data[5] = ByteUtils.toUnsignedInt(timeBytes[2]);
        data[6] = ByteUtils.toUnsignedInt(timeBytes[3]);
        data[7] = ByteUtils.toUnsignedInt(millis[millis.length - 2]);
        data[8] = ByteUtils.toUnsignedInt(millis[millis.length - 1]);

        initCheckSum(data);
        return ByteUtils.intArray2ByteArray(data);
    }

    @Override
    public int getType() {
        return 1006;
    }

    @Override
    public boolean isParameterOK() {
        // Any present value that is not a Long, such as an Integer, is rejected with
        // PARAMETER_ERROR.
        if(params.get(KEY_time) == null)return true;
        if(!Long.class.isInstance(params.get(KEY_time))){
            onError(VitalCode.PARAMETER_ERROR, "parameter must be a digit long number!");
            return  false;
        }
        return  true;
    }

    @Override
    public void onResponse(byte[] datas) {
        // This acknowledgement carries no time data, so a valid reply only confirms the set.
        if (datas == null || datas.length != 7 || ByteUtils.toUnsignedInt(datas[2]) != 0x0A || ByteUtils.toUnsignedInt(datas[3]) != 0x02) {
            onDataParseError(datas);
            return;
        }
        onComplete();
    }
}
