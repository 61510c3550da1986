/*
 * Stand-in for a piece of the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble), which no
 * registry serves. Only the members the SDK and the plug-in files in the tree call. See
 * AHDevicePlugin.java.
 */
package com.pridevan.plugin.ble.data.temp;

import com.pridevan.plugin.ble.data.IDeviceData;

/**
 * How many measurements the thermometer holds.
 */
public class AHTempSummary extends IDeviceData {
    private final int count;

    public AHTempSummary(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
