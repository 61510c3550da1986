/*
 * Stand-in for a piece of the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble), which no
 * registry serves. Only the members the SDK and the plug-in files in the tree call. See
 * AHDevicePlugin.java.
 */
package com.pridevan.plugin.ble.data;

public enum BTConnectState {
    Unknown, Connecting, GattConnected, ConnectSuccess, ConnectFailure, RequestDisconnect, Disconnect;

    /** Its status number (ConnectStateMapper maps it back). */
    public int getStatus() {
        return ordinal();
    }

    /**
     * The state for a BluetoothProfile connection state (STATE_*).
     */
    public static BTConnectState getConnectionStatus(int profileState) {
        switch (profileState) {
            case 1:
                return Connecting;
            case 2:
                return GattConnected;
            case 3:
                return RequestDisconnect;
            case 0:
                return Disconnect;
            default:
                return Unknown;
        }
    }
}
