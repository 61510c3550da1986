/*
 * Stand-in for a piece of the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble), which no
 * registry serves. Only the members the SDK and the plug-in files in the tree call. See
 * AHDevicePlugin.java.
 */
package com.pridevan.plugin.ble.data.po;

import com.pridevan.plugin.ble.data.IDeviceData;

/**
 * The oximeter's pulse wave and signal quality (0x80 frames): wave samples, then battery %.
 */
public class AHPlethysmogram extends IDeviceData {
    private final int battery;

    public AHPlethysmogram(byte[] src) {
        this.srcData = src;
        this.battery = src.length > 0 ? toUnsignedInt(src[src.length - 1]) : 0;
    }

    public int getBattery() {
        return battery;
    }
}
