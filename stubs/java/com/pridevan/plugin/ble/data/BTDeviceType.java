/*
 * Stand-in for a piece of the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble), which no
 * registry serves. Only the members the SDK and the plug-in files in the tree call. See
 * AHDevicePlugin.java.
 */
package com.pridevan.plugin.ble.data;

public enum BTDeviceType {
    Unknown(0), BloodPressureMeter(1), Thermometer(2), DigitalThermometer(3), Oximeter(4);

    private final int value;

    BTDeviceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
