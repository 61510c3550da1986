/*
 * Stand-in for a piece of the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble), which no
 * registry serves. Only the members the SDK and the plug-in files in the tree call. See
 * AHDevicePlugin.java.
 */
package com.pridevan.plugin.ble.data.bpm;

import com.pridevan.plugin.ble.data.IDeviceData;

/**
 * The cuff pressure while measuring (0xCB): command, pulse flag, pressure (mmHg, 2 bytes).
 */
public class AHBpmProcessData extends IDeviceData {
    private final int pulseState;
    private final int pressure;

    public AHBpmProcessData(byte[] src) {
        this.srcData = src;
        this.cmd = toUnsignedInt(src[0]);
        this.pulseState = src.length > 1 ? toUnsignedInt(src[1]) : 0;
        this.pressure = src.length > 3 ? (toUnsignedInt(src[2]) << 8) | toUnsignedInt(src[3]) : 0;
    }

    public int getPulseState() {
        return pulseState;
    }

    public int getPressure() {
        return pressure;
    }
}
