/*
 * Stand-in for a piece of the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble), which no
 * registry serves. Only the members the SDK and the plug-in files in the tree call. See
 * AHDevicePlugin.java.
 */
package com.pridevan.plugin.ble.data.temp;

import com.pridevan.plugin.ble.data.IDeviceData;

/**
 * The thermometer's answer to a mode change: the mode now set.
 */
public class AHTempModeData extends IDeviceData {
    private final AHTempMode mode;

    public AHTempModeData(byte[] payload) {
        this.srcData = payload;
        this.mode = AHTempMode.getMode(payload.length > 0 ? toUnsignedInt(payload[0]) : 0);
    }

    public AHTempMode getMode() {
        return mode;
    }
}
