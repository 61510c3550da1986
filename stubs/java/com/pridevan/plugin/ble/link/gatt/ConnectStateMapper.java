/*
 * Stand-in for a piece of the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble), which no
 * registry serves. Only the members the plug-in files in the tree call. See AHDevicePlugin.java.
 */
package com.pridevan.plugin.ble.link.gatt;

import com.pridevan.plugin.ble.data.BTConnectState;

/** A connect state from its status number (BTConnectState.getStatus()); two names for one mapping. */
public final class ConnectStateMapper {
    private ConnectStateMapper() {
    }

    public static BTConnectState fromStatus(int status) {
        BTConnectState[] states = BTConnectState.values();
        return status >= 0 && status < states.length ? states[status] : BTConnectState.Unknown;
    }

    public static BTConnectState toConnectState(int status) {
        return fromStatus(status);
    }
}
