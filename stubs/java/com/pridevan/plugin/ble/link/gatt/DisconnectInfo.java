/*
 * Stand-in for a piece of the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble), which no
 * registry serves. Only the members the plug-in files in the tree call. See AHDevicePlugin.java.
 */
package com.pridevan.plugin.ble.link.gatt;

/** Why a link went down. */
public class DisconnectInfo {
    private final int status;
    private final boolean manual;

    public DisconnectInfo(int status, boolean manual) {
        this.status = status;
        this.manual = manual;
    }

    public int getStatus() {
        return status;
    }

    public boolean isManual() {
        return manual;
    }
}
