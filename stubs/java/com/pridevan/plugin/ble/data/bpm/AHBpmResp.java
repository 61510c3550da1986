/*
 * Stand-in for a piece of the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble), which no
 * registry serves. Only the members the SDK and the plug-in files in the tree call. See
 * AHDevicePlugin.java.
 */
package com.pridevan.plugin.ble.data.bpm;

/**
 * The two-byte reply of the cuff to a setting.
 */
public enum AHBpmResp {
    Unknown(0), Success(0xB0B0), Failure(0xB0B1);

    private final int value;

    AHBpmResp(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static AHBpmResp getResp(int value) {
        for (AHBpmResp resp : values()) {
            if (resp.value == value) {
                return resp;
            }
        }
        return Unknown;
    }
}
