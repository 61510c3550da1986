/*
 * Stand-in for a piece of the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble), which no
 * registry serves. Only the members the SDK and the plug-in files in the tree call. See
 * AHDevicePlugin.java.
 */
package com.pridevan.plugin.ble.data.temp;

/**
 * Command numbers of the thermometer's packets; a reply is its request | 0x80.
 */
public enum AHTempCmd {
    Unknown(0x00), ConfigMode(0x02), ConfigModeResp(0x82), QueryStatus(0x03), QueryStatusResp(0x83), ClearData(0x04),
    SyncDataResp(0x85), StartMeasuringResp(0x86), ErrorDataResp(0x87), NewSyncTime(0x08), NewSyncData(0x09),
    NewSyncDataResp(0x89), NewStartMeasuring(0x0A), NewStartMeasuringResp(0x8A);

    private final int cmd;

    AHTempCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getCmd() {
        return cmd;
    }

    public static AHTempCmd getCmd(int value) {
        for (AHTempCmd c : values()) {
            if (c.cmd == value) {
                return c;
            }
        }
        return Unknown;
    }
}
