/*
 * Stand-in for a piece of the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble), which no
 * registry serves. Only the members the plug-in files in the tree call. See AHDevicePlugin.java.
 */
package com.pridevan.plugin.ble.link.gatt;

/**
 * What happened to a batch of characteristic operations (ReadDone, EnableDone, DisableDone), and
 * the two pseudo-commands that switch notifications on or off through a pushed setting. The code
 * is read as getValue() or getCode().
 */
public enum GattCharacteristic {
    ReadDone(0x1000), EnableDone(0x1001), DisableDone(0x1002), EnableCharacteristic(0x1011), DisableCharacteristic(0x1012);

    private final int code;

    GattCharacteristic(int code) {
        this.code = code;
    }

    public int getValue() {
        return code;
    }

    public int getCode() {
        return code;
    }
}
