/*
 * Stand-in for a piece of the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble), which no
 * registry serves. Only the members the SDK and the plug-in files in the tree call. See
 * AHDevicePlugin.java.
 */
package com.pridevan.plugin.ble.data.temp;

public enum AHTempMode {
    Unknown(0), Adult(1), Children(2), Ear(3), Material(4);

    private final int value;

    AHTempMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static AHTempMode getMode(int value) {
        for (AHTempMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return Unknown;
    }
}
