/*
 * Decodes a reading from the first three bytes of a packet, in order pulse rate, value and PI.
 * Each byte goes through toUnsignedInt. The whole input array is kept in srcData.
 */
package com.pridevan.plugin.ble.data.po;

import com.pridevan.plugin.ble.data.IDeviceData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AHSpO2 extends IDeviceData {

    private float pi;
    private int pulseRate;
    private int value;

    /**
     * An array shorter than three bytes makes ByteBuffer.get throw BufferUnderflowException. Bytes
     * past the third are ignored.
     */
    public AHSpO2(byte[] data) {
        this.srcData = data;
        ByteBuffer byteBuffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        this.pulseRate = toUnsignedInt(byteBuffer.get());
        this.value = toUnsignedInt(byteBuffer.get());
        // PI arrives in tenths, so a raw byte of 25 becomes 2.5. The byte order set above has no
        // effect because only single bytes are read.
        this.pi = (float) (toUnsignedInt(byteBuffer.get()) * 0.1);
    }

    public float getPi() {
        return this.pi;
    }

    public int getPulseRate() {
        return this.pulseRate;
    }

    public int getValue() {
        return this.value;
    }

    public void setPi(float pi) {
        this.pi = pi;
    }

    public void setPulseRate(int pulseRate) {
        this.pulseRate = pulseRate;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "AHSpO2{, value=" + this.value + ", pulseRate=" + this.pulseRate + ", pi=" + this.pi + '}';
    }
}
