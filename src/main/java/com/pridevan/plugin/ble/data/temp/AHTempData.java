/*
 * Decodes temperature packets in three layouts into a temperature, mode, record number and
 * timestamp. The AHTempCmd constructor handles a 10-byte stored-record layout that includes
 * seconds. The byte-array constructor tells a 4-byte live reading apart from an 8-byte-or-longer
 * stored record. In every decoded layout the raw temperature is a big-endian unsigned 16-bit count
 * of hundredths of a degree, rounded to one decimal place. utc and measureTime are set from the
 * same time value.
 */
package com.pridevan.plugin.ble.data.temp;

import com.pridevan.plugin.ble.data.BTCurrentTime;
import com.pridevan.plugin.ble.data.IDeviceData;
import com.pridevan.plugin.ble.utils.HexUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AHTempData extends IDeviceData {

    /**
     * True for records decoded from stored history, and false for a live 4-byte reading.
     */
    private boolean historyMarker;
    private AHTempMode mode;
    private int num;

    private float temp;

    public AHTempData(AHTempCmd tempCmd, byte[] data) {
        this.srcData = data;
        // Any other command leaves every field except srcData at its default: null mode, 0 num, 0
        // temperature.
        if (tempCmd == AHTempCmd.NewSyncDataResp) {
            this.historyMarker = true;
            ByteBuffer wrap = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
            this.mode = AHTempMode.getMode(toUnsignedInt(wrap.get()));
            this.num = toUnsignedInt(wrap.get());
            // The year byte counts from 2000.
            int year = toUnsignedInt(wrap.get()) + 2000;
            int month = toUnsignedInt(wrap.get());
            int day = toUnsignedInt(wrap.get());
            // A day of 0 is raised to 1 before the timestamp is built. The month is passed through
            // unchanged in this layout.
            if (day <= 0) {
                day = 1;
            }
            int hour = toUnsignedInt(wrap.get());
            int minute = toUnsignedInt(wrap.get());
            int second = toUnsignedInt(wrap.get());
            // For example, the bytes 0x0E 0x49 give 3657. The rounding below turns that into
            // 36.57, then 365.7, rounds it to 366 and multiplies back to 36.6.
            int rawTemp = toUnsignedInt(wrap.getShort());
            System.err.println("his data=" + HexUtils.toHexString(data) + "; year=" + year + "; month=" + month + "; day=" + day + "; minute=" + minute);
            // raw value is in 0.01 degrees, rounded to one decimal
            this.temp = (float) (Math.round((float) (rawTemp * 0.01d) * 10.0f) * 0.1d);
            long formatTime = BTCurrentTime.formatTime(year, month, day, hour, minute, second);
            this.utc = formatTime;
            this.measureTime = IDeviceData.formatUtc(formatTime);
        }
    }

    /**
     * Chooses the layout by length. Exactly 4 bytes is a live reading. Null, or any length from 1
     * to 3 or 5 to 7, returns early. 8 or more bytes is a stored record, and extra bytes after the
     * eighth are ignored.
     */
    public AHTempData(byte[] data) {
        this.srcData = data;
        long utcSeconds;
        if (data == null || data.length != 4) {
            if (data != null && data.length >= 8) {
                this.historyMarker = true;
                System.err.println("his data=" + HexUtils.toHexString(data));
                ByteBuffer wrap = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
                this.num = toUnsignedInt(wrap.get());
                int year = toUnsignedInt(wrap.get()) + 2000;
                // low nibble is the month, high nibble the mode
                int monthAndMode = toUnsignedInt(wrap.get());
                int month = monthAndMode & 15;
                if (month <= 0) {
                    month = 1;
                }
                // The high nibble holds the mode, so a byte of 0x35 gives month 5 and mode 3.
                this.mode = AHTempMode.getMode((monthAndMode & 240) >> 4);
                int day = toUnsignedInt(wrap.get());
                if (day <= 0) {
                    day = 1;
                }
                int hour = toUnsignedInt(wrap.get());
                int minute = toUnsignedInt(wrap.get());
                int rawTemp = toUnsignedInt(wrap.getShort());
                System.err.println("his data=" + HexUtils.toHexString(data) + "; year=" + year + "; month=" + month + "; day=" + day + "; minute=" + minute);
                this.temp = (float) (Math.round((float) (rawTemp * 0.01d) * 10.0f) * 0.1d);
                // This layout has no seconds byte, so the five-argument formatTime is used.
                utcSeconds = BTCurrentTime.formatTime(year, month, day, hour, minute);
            } else {
                // Returning here leaves num, temp, mode, utc and measureTime unset, while srcData
                // still holds the input.
                return;
            }
        } else {
            // In the live layout the mode comes last: number byte, 16-bit temperature, then mode.
            this.historyMarker = false;
            ByteBuffer wrap = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
            this.num = toUnsignedInt(wrap.get());
            this.temp = (float) (Math.round((float) (toUnsignedInt(wrap.getShort()) * 0.01d) * 10.0f) * 0.1d);
            this.mode = AHTempMode.getMode(toUnsignedInt(wrap.get()));
            // A live reading carries no time, so it is stamped with the phone clock in seconds at
            // the moment of decoding.
            utcSeconds = System.currentTimeMillis() / 1000;
        }
        this.utc = utcSeconds;
        this.measureTime = IDeviceData.formatUtc(utcSeconds);
    }

    public AHTempMode getMode() {
        return this.mode;
    }

    public int getNum() {
        return this.num;
    }

    public float getTemp() {
        return this.temp;
    }

    public boolean isHistoryMarker() {
        return this.historyMarker;
    }

    public void setHistoryMarker(boolean historyMarker) {
        this.historyMarker = historyMarker;
    }

    public void setMode(AHTempMode mode) {
        this.mode = mode;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setTemp(float temp) {
        this.temp = temp;
    }

    @Override
    public String toString() {
        return "AHTempData{, temp=" + this.temp + ", mode=" + this.mode + ", measureTime='" + this.measureTime + '\'' + ", utc=" + this.utc + ", num=" + this.num + ", historyMarker=" + this.historyMarker + '}';
    }
}
