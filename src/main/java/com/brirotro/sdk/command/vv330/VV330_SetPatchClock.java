/*
 * Sets a VV330 patch's clock to whole seconds and reports back the time the device returns.
 * getRequestData sends opcode 0x32 with four bytes from TimeUtils.time2Bytes of the seconds, taken
 * from the caller's "time" in milliseconds or from the current time. onResponse checks for an
 * 11-byte reply with 0x32 in byte 2. It recombines the device's seconds and milliseconds into one
 * millisecond value under the same "time" key, and treats a seconds value of 1 as a sync failure.
 */
package com.brirotro.sdk.command.vv330;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.exception.VitalCode;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

public class VV330_SetPatchClock extends RealCommand {

    public static final String KEY_time = "time";
    private long time;

    public VV330_SetPatchClock(Device device, CommandRequest command, Callback callback) {
        super(device, command, callback);
    }

    @Override
    public byte[] getRequestData() {
        // Indices 7 and 8 stay zero when the array is passed to initCheckSum.
        int[] data = new int[9];
        if (params.get(KEY_time) == null) {
            time = System.currentTimeMillis();
        } else
            time = (Long) params.get(KEY_time);

        data[0] = 0xFF;
        data[1] = 0xFE;
        data[2] = 0x32;
        // Unlike the VV310 frame, no millisecond bytes are sent. For example, 12345 ms goes out as
        // 12 seconds and the 345 is dropped.
        byte[] timeBytes = TimeUtils.time2Bytes((int) (time / 1000));
        data[3] = ByteUtils.toUnsignedInt(timeBytes[0]);
        data[4] = ByteUtils.toUnsignedInt(timeBytes[1]);
        data[5] = ByteUtils.toUnsignedInt(timeBytes[2]);
        data[6] = ByteUtils.toUnsignedInt(timeBytes[3]);

        initCheckSum(data);

        return ByteUtils.intArray2ByteArray(data);
    }

    @Override
    public int getType() {
        return 1006;
    }

    @Override
    public boolean isParameterOK() {
        if (params.get(KEY_time) == null) return true;
        if (!Long.class.isInstance(params.get(KEY_time))) {
            onError(VitalCode.PARAMETER_ERROR, "parameter must be a digit long number!");
            return false;
        }
        return true;
    }

    @Override
    public void onResponse(byte[] datas) {

        if (datas == null || datas.length != 11 || ByteUtils.toUnsignedInt(datas[2]) != 0x32) {
            onDataParseError(datas);
            return;
        }

        // Bytes 3-6 are read as an unsigned value, so the long holds the full 32-bit range.
        long timeSec = ByteUtils.byte2UnsignedInt(datas[3], datas[4], datas[5], datas[6]);
        // The device reports a failed sync by returning 1 in the seconds field.
        if (timeSec == 1) {
            onError(VitalCode.CLOCK_SYNC_ERROR, "clock sync failed!");
            return;
        }
        // Bytes 7 and 8 carry the device's millisecond part.
        long timeMs = ByteUtils.byte2UnsignedInt(datas[7], datas[8]);

        // This is a new result map that shadows the inherited params. For example, seconds 12 and
        // milliseconds 345 are reported as 12345.
        Map<String,Object> params = new HashMap<>();
        params.put(KEY_time,timeSec*1000 + timeMs);
        onComplete(params);
    }
}
