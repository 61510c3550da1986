/*
 * Stand-in for a piece of the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble), which no
 * registry serves. Only the members the SDK and the plug-in files in the tree call. See
 * AHDevicePlugin.java.
 */
package com.pridevan.plugin.ble;

import com.pridevan.plugin.ble.data.BTConnectState;
import com.pridevan.plugin.ble.data.BTDeviceInfo;
import com.pridevan.plugin.ble.data.IDeviceData;

/**
 * Told of a synced device's connection state, its information and its data.
 */
public abstract class OnSyncingListener {

    public void onStateChanged(String deviceId, BTConnectState state) {
    }

    public void onDeviceInfoUpdate(String broadcastId, BTDeviceInfo btDeviceInfo) {
    }

    public void onDeviceDataUpdate(String devMac, IDeviceData data) {
    }
}
