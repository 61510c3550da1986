/*
 * Stand-in for a piece of the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble), which no
 * registry serves. Only the members the SDK and the plug-in files in the tree call. See
 * AHDevicePlugin.java.
 */
package com.pridevan.plugin.ble.data.temp;

import com.pridevan.plugin.ble.data.IDeviceData;

/**
 * The thermometer's status: measuring mode, then the battery level (byte 1, which the SDK also
 * reads as two decimal digits).
 */
public class AHTempStatus extends IDeviceData {
    private int battery;
    private AHTempMode mode;

    public AHTempStatus(byte[] payload) {
        this.srcData = payload;
        this.mode = AHTempMode.getMode(payload.length > 0 ? toUnsignedInt(payload[0]) : 0);
        this.battery = payload.length > 1 ? toUnsignedInt(payload[1]) : 0;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public AHTempMode getMode() {
        return mode;
    }

    public void setMode(AHTempMode mode) {
        this.mode = mode;
    }
}
