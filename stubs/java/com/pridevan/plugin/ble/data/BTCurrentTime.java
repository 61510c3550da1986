/*
 * Stand-in for a piece of the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble), which no
 * registry serves. Only the members the SDK and the plug-in files in the tree call. See
 * AHDevicePlugin.java.
 */
package com.pridevan.plugin.ble.data;

import java.util.Calendar;

/**
 * The device clock's time fields.
 */
public class BTCurrentTime {

    /**
     * Seconds since 1970 of the local date and time.
     */
    public static long formatTime(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar.getTimeInMillis() / 1000;
    }

    public static long formatTime(int year, int month, int day, int hour, int minute) {
        return formatTime(year, month, day, hour, minute, 0);
    }

    /**
     * The phone's time for a blood-pressure cuff: year - 2000, month, day, hour, minute, second.
     */
    public static byte[] getBpmTime() {
        Calendar c = Calendar.getInstance();
        return new byte[]{(byte) (c.get(Calendar.YEAR) - 2000), (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY),
                (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND)};
    }

    /**
     * The phone's time as seconds since 1970, 4 bytes big-endian.
     */
    public static byte[] getBpmSystemTime() {
        long seconds = System.currentTimeMillis() / 1000;
        return new byte[]{(byte) (seconds >> 24), (byte) (seconds >> 16), (byte) (seconds >> 8), (byte) seconds};
    }
}
