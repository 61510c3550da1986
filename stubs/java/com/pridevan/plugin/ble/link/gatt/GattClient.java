/*
 * Stand-in for a piece of the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble), which no
 * registry serves. Only the members the plug-in files in the tree call. See AHDevicePlugin.java.
 */
package com.pridevan.plugin.ble.link.gatt;

import android.bluetooth.BluetoothGatt;
import com.pridevan.plugin.ble.data.BTDeviceInfo;

/** One device's GATT link: the Android GATT, the device it reaches and the link's state. */
public class GattClient {
    /** The link's state, numbered as Android's profile states. */
    public enum State {
        Disconnected(0), Connecting(1), Connected(2), Disconnecting(3);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final BluetoothGatt gatt;
    private final BTDeviceInfo deviceInfo;
    private volatile State state = State.Connected;

    public GattClient(BluetoothGatt gatt, BTDeviceInfo deviceInfo) {
        this.gatt = gatt;
        this.deviceInfo = deviceInfo;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public Object getDeviceInfo() {
        return deviceInfo;
    }

    public State getConnectState() {
        return state;
    }

    public void setConnectState(State state) {
        this.state = state;
    }
}
