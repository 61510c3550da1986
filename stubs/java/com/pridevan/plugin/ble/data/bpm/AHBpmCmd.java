/*
 * Stand-in for a piece of the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble), which no
 * registry serves. Only the members the SDK and the plug-in files in the tree call. See
 * AHDevicePlugin.java.
 */
package com.pridevan.plugin.ble.data.bpm;

/**
 * Command numbers of the cuff's data: 0xCB measuring progress, 0xCC a measurement result.
 */
public enum AHBpmCmd {
    DataProcess(0xCB), MeasurementResults(0xCC);

    private final int value;

    AHBpmCmd(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
