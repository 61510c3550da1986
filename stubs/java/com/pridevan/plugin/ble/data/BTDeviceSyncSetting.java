/*
 * Stand-in for a piece of the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble), which no
 * registry serves. Only the members the SDK and the plug-in files in the tree call. See
 * AHDevicePlugin.java.
 */
package com.pridevan.plugin.ble.data;

/**
 * A setting or command pushed to a device: its command number and its bytes.
 */
public abstract class BTDeviceSyncSetting {
    protected int cmd;

    public abstract byte[] encodeCmdBytes();

    public int getCmd() {
        return cmd;
    }

    public String getMsgKey() {
        return getKey();
    }

    public String getKey() {
        return getClass().getSimpleName() + ":" + cmd;
    }
}
