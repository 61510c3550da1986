/*
 * Base for device data records parsed from raw bytes. It holds the broadcast id, the command
 * number, the source bytes, and the measure time both as seconds and as a formatted string, and
 * subclass constructors fill these from a byte array. Static helpers turn second counts into
 * "yyyy-MM-dd HH:mm:ss" strings and shift vendor second counts onto a 2010-01-01 Shanghai base.
 * Instance helpers read unsigned values from bytes and join arrays into semicolon-separated text.
 */
package com.pridevan.plugin.ble.data;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * 描述：设备数据的基类
 */
public abstract class IDeviceData {

    /**
     * 广播ID
     */
    protected String broadcastId;
    /**
     * 命令号
     */
    protected int cmd;

    /**
     * 数据原始字节
     */
    protected byte[] srcData;

    /**
     * 测量时间
     */
    protected String measureTime;

    /**
     * 测量时间的utc时间（秒）
     */
    protected long utc;

    /**
     * utc-->yyyy-MM-dd HH:mm:ss类型格式日期字符串
     */
    public static String formatUtc(long utc) {
        try {

            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // SimpleDateFormat takes milliseconds, so the seconds are multiplied by 1000. No zone
            // is set, so the JVM default zone applies, while utcToString fixes Asia/Shanghai; the
            // same utc can therefore format differently in the two methods. Any failure prints the
            // stack trace and returns null.
            return df.format(utc * 1000);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     *  设备返回的UTC时间数加上Asia/Shanghai时区2010年1月1日0时0分0秒的时间
     */
    public static long formatVendorUtc(long vendorUtc) {

        TimeZone zone = TimeZone.getTimeZone("Asia/Shanghai");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(zone);

        Date start = null;
        try {
            // The base instant is parsed in the Shanghai zone. If parsing fails, start stays null
            // and the method returns 0 instead of an offset value.
            start = format.parse("2010-01-01 00:00:00");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // getTime is in milliseconds, so dividing by 1000 gives seconds before adding the vendor
        // count. Example: a vendorUtc of 0 returns 1262275200, which is 2010-01-01 00:00:00 at
        // UTC+8 as epoch seconds.
        return start != null ? start.getTime() / 1000 + vendorUtc : 0;
    }


    /**
     * UTC时间转换成标准时间
     */
    public static String utcToString(long utc) {
        try {

            TimeZone zone = TimeZone.getTimeZone("Asia/Shanghai");
            SimpleDateFormat sdfHMS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdfHMS.setTimeZone(zone);

            // The seconds are again scaled to milliseconds, but the zone here is pinned to
            // Asia/Shanghai rather than the JVM default.
            return sdfHMS.format(utc * 1000);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected int toUnsignedInt(byte value) {
        // The mask stops sign extension, so a byte 0xFF gives 255 instead of -1, and the result is
        // in 0..255.
        return value & 0xFF;
    }

    protected int toUnsignedInt(short value) {
        // Same idea for two bytes: a short of -2 gives 65534, and the result is in 0..65535.
        return value & 0xFFFF;
    }

    /**
     * byte数组转uint16
     */
    protected int byte2Uint16(byte[] bytes, ByteOrder order) {
        int result = 0;

        try {
            // Only bytes[0] and bytes[1] are read, and longer arrays are ignored. With fewer than
            // two bytes the index error is caught and result stays 0. Example: {0x01, 0x02} gives
            // 258 big-endian and 513 otherwise.
            if (ByteOrder.BIG_ENDIAN.equals(order)) {
                result = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
            } else {
                result = (bytes[0] & 0xFF) | ((bytes[1] & 0xFF) << 8);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * byte数组转uint32
     */
    protected int byte2Uint32(byte[] bytes, ByteOrder order) {
        int result = 0;
        try {
            ByteBuffer buffer = ByteBuffer.wrap(bytes).order(order);
            // getInt reads the first four bytes in the given order as a signed int, so a top bit
            // of 1 yields a negative value. With fewer than four bytes the underflow is caught and
            // 0 is returned.
            result = buffer.getInt();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * float数组转换成字符串
     */
    protected String floatArrayToString(float[] value) {

        // Null or empty input returns the four-letter text "null", not a null reference.
        if (value == null || value.length <= 0) {
            return "null";
        }

        StringBuffer buffer = new StringBuffer();

        // Every element, including the last, is followed by ";". Example: {1.5f, 2f} gives
        // "1.5;2.0;".
        for (float item : value)
            buffer.append(item + ";");

        return buffer.toString();
    }

    /**
     * Integer列表转换成字符串
     */
    protected String intArrayToString(List<Integer> value) {

        if (value == null || value.size() <= 0) {
            return "null";
        }

        StringBuffer buffer = new StringBuffer();
        // The loop runs over a copy of the list, and null elements are appended as "null;".
        List<Integer> intSet = new ArrayList<>(value);

        for (Integer item : intSet)
            buffer.append(item + ";");

        return buffer.toString();
    }

    public String getBroadcastId() {
        return broadcastId;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public byte[] getSrcData() {
        return srcData;
    }

    public void setSrcData(byte[] srcData) {
        this.srcData = srcData;
    }

    public String getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(String measureTime) {
        this.measureTime = measureTime;
    }

    public long getUtc() {
        return utc;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }
}
