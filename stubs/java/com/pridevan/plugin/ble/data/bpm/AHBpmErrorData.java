/*
 * Stand-in for a piece of the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble), which no
 * registry serves. Only the members the SDK and the plug-in files in the tree call. See
 * AHDevicePlugin.java.
 */
package com.pridevan.plugin.ble.data.bpm;

import com.pridevan.plugin.ble.data.IDeviceData;

/**
 * A failed measurement; the cuff sends the error code in the systolic byte.
 */
public class AHBpmErrorData extends IDeviceData {
    private final int code;

    public AHBpmErrorData(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "AHBpmErrorData{code=" + code + "}";
    }
}
