/*
 * Stand-in for a piece of the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble), which no
 * registry serves. Only the members the SDK and the plug-in files in the tree call. See
 * AHDevicePlugin.java.
 */
package com.pridevan.plugin.ble.data.temp;

import com.pridevan.plugin.ble.data.IDeviceData;

/**
 * A failed measurement of the thermometer: the error code.
 */
public class AHTempErrorData extends IDeviceData {
    private final int code;

    public AHTempErrorData(byte[] payload) {
        this.srcData = payload;
        this.code = payload.length > 0 ? toUnsignedInt(payload[0]) : 0;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "AHTempErrorData{code=" + code + "}";
    }
}
