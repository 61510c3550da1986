/*
 * Stand-in for a piece of the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble), which no
 * registry serves. Only the members the SDK and the plug-in files in the tree call. See
 * AHDevicePlugin.java.
 */
package com.pridevan.plugin.ble;

/**
 * Told how a pushed setting went; each step does nothing unless overridden.
 */
public abstract class OnSettingListener {

    public void onSuccess(String deviceId) {
    }

    public void onFailure(int code) {
    }

    public void onStateChanged(String deviceId, int state, int reason) {
    }

    public void onDataUpdate(Object o) {
    }

    public void onProgressUpdate(String deviceId, int progress) {
    }
}
