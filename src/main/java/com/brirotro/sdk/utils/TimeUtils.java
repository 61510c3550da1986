/*
 * Converts between a 32-bit seconds count and a 4-byte big-endian array, reads the current time
 * and the default zone's offset, and formats a zone offset as a "GMT+HH:MM:SS" string. The static
 * methods share no state, and main only prints the current seconds and their bytes.
 */
package com.brirotro.sdk.utils;

import com.brirotro.sdk.common.utils.ByteUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    public static void main(String[] args) {
        int seconds = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
        System.out.println("seconds = " + seconds);
        byte[] bytes = TimeUtils.time2Bytes(seconds);
        System.out.println("bytes = " + ByteUtils.byteToString(bytes));
    }

    public static long bytes2Time(byte... bytes) {
        // Each byte is sign-extended to int before shifting, so each term is masked to its own 8
        // bits. The final long mask keeps the result unsigned, so {0x80,0,0,1} gives 2147483649,
        // not a negative number. Only the first four bytes are read.
        long time = bytes[0] << 24 & 0xFF000000 |
                bytes[1] << 16 & 0x00FF0000 |
                bytes[2] << 8 & 0x0000FF00 |
                bytes[3] & 0x000000FF;
        return time & 0xFFFFFFFFL;
    }

    public static byte[] time2Bytes(int time) {
        byte[] bytes = new byte[4];
        // Writes from the last index back, so the most significant byte comes first: 0x01020304
        // becomes {1,2,3,4}.
        for (int i = bytes.length - 1; i >= 0; i--) {
            bytes[i] = (byte) (time & 0xFF);
            time >>= 8;
        }
        return bytes;
    }

    public static long getCurrentOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis());
    }


    public static long getGMTTimeMillisSenconds() {
        Calendar gregorianCalendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        return gregorianCalendar.getTimeInMillis();
    }

    public static String getTimeZone(Long timeMill) {
        String tz = "";
        int zoneTimeMilli = TimeZone.getDefault().getOffset(timeMill);
        char s = '+';
        // Works on the absolute offset and keeps the sign apart: -19800000 ms gives 19800 s, 330
        // min and 5 h, and formats as GMT-05:30:00.
        if (zoneTimeMilli < 0) {
            s = '-';
            zoneTimeMilli = -zoneTimeMilli;
        }
        long second = (zoneTimeMilli / 1000);
        long minute = second / 60;
        long hour = minute / 60;
        second = second % 60;
        minute = minute % 60;
        hour = hour % 24;

        // US symbols keep ASCII digits whatever the default locale is.
        String secondFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US)).format(second);
        String minuteFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US)).format(minute);
        String hourFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US)).format(hour);

        String splitMark = ":";
        StringBuilder sb = new StringBuilder();
        sb.append("GMT").append(s)
                .append(hourFormat).append(splitMark)
                .append(minuteFormat).append(splitMark)
                .append(secondFormat);
        tz = sb.toString();
        return tz;
    }
}
