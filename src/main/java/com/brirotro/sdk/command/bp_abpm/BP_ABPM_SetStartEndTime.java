/*
 * The constructor keeps the start and end times. getRequestData writes the frame header and then
 * each time as five bytes through addTime. onResponse completes only when the reply is exactly 5
 * bytes with a zero result byte, and it hands back the two times that were sent.
 */
package com.brirotro.sdk.command.bp_abpm;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.command.bp_abpm.base.BaseCommand;
import com.brirotro.sdk.command.checkmeo2.PackageData;
import com.brirotro.sdk.model.Device;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes the measurement period, operation 0x02 of the 0x2A time command (BP_ABPM_ReadStartEndTime
 * reads it with 0x03): start then end, each as year - 1900, month, day, hour, minute. The cuff
 * answers [0x04][0x00][0x2A][0x02][result], 0 meaning done.
 */
public class BP_ABPM_SetStartEndTime extends BaseCommand {
    private final long start;
    private final long end;

    public BP_ABPM_SetStartEndTime(Device device, CommandRequest cmdRequest, Long start, Long end, Callback callback) {
        super(device, cmdRequest, callback);
        // A null time becomes 0, which addTime encodes as the epoch in the phone's time zone.
        this.start = start == null ? 0 : start;
        this.end = end == null ? 0 : end;
    }

    @Override
    public int getType() {
        return 10005;
    }

    private static void addTime(PackageData pd, long time) {
        // Calendar.getInstance uses the default time zone, so the cuff receives local wall-clock
        // fields.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        pd.addBytes((byte) (cal.get(Calendar.YEAR) - 1900));
        // Calendar counts months from 0, so the +1 sends January as 1.
        pd.addBytes((byte) (cal.get(Calendar.MONTH) + 1));
        pd.addBytes((byte) cal.get(Calendar.DAY_OF_MONTH));
        pd.addBytes((byte) cal.get(Calendar.HOUR_OF_DAY));
        pd.addBytes((byte) cal.get(Calendar.MINUTE));
    }

    @Override
    public byte[] getRequestData() {
        PackageData pd = new PackageData();
        // 0x0D is 13: the three bytes 0x01, 0x2A and 0x02 plus two five-byte times.
        pd.addBytes((byte) 0x0D);
        pd.addBytes((byte) 0x01);
        pd.addBytes((byte) 0x2A);
        pd.addBytes((byte) 0x02);
        addTime(pd, start);
        addTime(pd, end);
        return pd.getData();
    }

    @Override
    public void onResponse(byte[] data) {
        // A reply of any other length, or one with a nonzero result byte, fails with -4.
        if (data.length == 5 && data[4] == 0) {
            Map<String, Object> extras = new HashMap<>();
            // Returns the times as they were passed in, which is 0 where the argument was null.
            extras.put("start_time", start);
            extras.put("end_time", end);
            onComplete(extras);
        } else {
            onError(-4, "unknow error");
        }
    }
}
