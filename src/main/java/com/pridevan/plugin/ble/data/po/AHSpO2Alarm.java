/*
 * Holds four alarm limits: upper and lower SpO2 and upper and lower pulse rate. They are either
 * decoded from a device packet or set through setters and the no-argument constructor.
 * AHSpO2AlarmSetting reads these four getters when it encodes a write command, in the same order
 * this constructor decodes them.
 */
package com.pridevan.plugin.ble.data.po;

import com.pridevan.plugin.ble.data.IDeviceData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AHSpO2Alarm extends IDeviceData {

    private int maxPulseRate;
    private int maxSpo2;
    private int minPulseRate;
    private int minSpo2;

    public AHSpO2Alarm() {
    }

    /**
     * Reads exactly four single bytes: max SpO2, min SpO2, max pulse rate, then min pulse rate.
     * Fewer than four bytes throws BufferUnderflowException. Unlike AHSpO2, this constructor does
     * not store the array in srcData.
     */
    public AHSpO2Alarm(byte[] data) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        this.maxSpo2 = toUnsignedInt(byteBuffer.get());
        this.minSpo2 = toUnsignedInt(byteBuffer.get());
        this.maxPulseRate = toUnsignedInt(byteBuffer.get());
        this.minPulseRate = toUnsignedInt(byteBuffer.get());
    }

    public int getMaxPulseRate() {
        return this.maxPulseRate;
    }

    public int getMaxSpo2() {
        return this.maxSpo2;
    }

    public int getMinPulseRate() {
        return this.minPulseRate;
    }

    public int getMinSpo2() {
        return this.minSpo2;
    }

    public void setMaxPulseRate(int maxPulseRate) {
        this.maxPulseRate = maxPulseRate;
    }

    public void setMaxSpo2(int maxSpo2) {
        this.maxSpo2 = maxSpo2;
    }

    public void setMinPulseRate(int minPulseRate) {
        this.minPulseRate = minPulseRate;
    }

    public void setMinSpo2(int minSpo2) {
        this.minSpo2 = minSpo2;
    }

    @Override
    public String toString() {
        return "AHSpO2Alarm{, maxSpo2=" + this.maxSpo2 + ", minSpo2=" + this.minSpo2 + ", maxPulseRate=" + this.maxPulseRate + ", minPulseRate=" + this.minPulseRate + '}';
    }
}
