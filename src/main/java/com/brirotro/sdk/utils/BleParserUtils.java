/*
 * Decodes raw BLE payload fields. It turns unsigned 8- and 16-bit values into two's-complement
 * signed numbers, builds a Date from six bytes, converts hex text to bytes and left-pads strings
 * with zeros. Every method is static and keeps no state; getDate depends on getTwoLengthStr to
 * make each field two digits so the text matches its parse pattern.
 */
package com.brirotro.sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BleParserUtils {

    /**
     * Converts an unsigned byte value to its signed form.
     * <br>
     * <0:0><126:126><127:127><128:-128><129:-127><255:-1>
     *
     * @param value raw unsigned byte value
     * @return 0 -> 127 unchanged | 128 -> 255 mapped to -128 -> -1
     */
    public static int checkOneByteValue(int value) {
        int result = value;
        if (value > 127) {
            // Subtracts 256 in effect, the same result as a (byte) cast: 200 gives (255 - 200 + 1)
            // * -1 = -56.
            result = (255 - value + 1) * -1;
        }
        return result;
    }

    /**
     * Converts a raw unsigned 16-bit RR interval to its signed form.
     *
     * @param value raw unsigned 16-bit value
     * @return 0 for 65535 | 32768 -> 65534 mapped to -32768 -> -2 | other values unchanged
     */
    public static int checkRawRRI(int value) {
        int result = value;
        // 65535 becomes 0 rather than -1, unlike the one-byte case; values in 32768..65534
        // subtract 65536, e.g. 40000 gives (65535 - 40000 + 1) * -1 = -25536.
        if (value == 65535) {
            result = 0;
        } else if (value < 65535 && value > 32767) {
            result = (65535 - value + 1) * -1;
        }
        return result;
    }

    public static Date getDate(byte[] input) {
        // Expects exactly six bytes: year within the century (prefixed with "20"), month, day,
        // hour, minute, second. Any other length returns null.
        if (input.length != 6) {
            return null;
        }
        int one = input[0] & 0xff, two = input[1] & 0xff, three = input[2] & 0xff, four = input[3] & 0xff, five = input[4] & 0xff, six = input[5] & 0xff;

        String s = "20" + getTwoLengthStr(one) + "-" + getTwoLengthStr(two) + "-" + getTwoLengthStr(three)
                + " " + getTwoLengthStr(four) + ":" + getTwoLengthStr(five) + ":" + getTwoLengthStr(six);

        java.text.DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = df.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // High nibble shifted left 4 plus low nibble: "1F" gives (1 << 4) + 15 = 31. An
            // odd-length string reads past the end at i + 1 and throws
            // StringIndexOutOfBoundsException.
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    private static String getTwoLengthStr(int time) {
        // Pads single digits so 5 becomes "05" and fits the two-digit date pattern.
        if (time < 10) {
            return "0" + time;
        }
        return String.valueOf(time);
    }

    /*
            *
            * 供参数用的,缺几位前面补0
            * */
    public static String stringLeftAddZero(String str, int len) {
        // Never truncates, so a string already at len or longer comes back unchanged. Otherwise it
        // prepends zeros, e.g. "7" with len 3 gives "007".
        if (str.length() >= len) return str;
        int k = len - str.length();
        for (int i = 0; i < k; i++) {
            str = "0" + str;
        }
        return str;
    }


}
