/*
 * Stand-in for the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble.AHDevicePlugin and the
 * pieces beside it in stubs/), which no registry serves. It keeps the devices to sync, the
 * manager's state and each device's connection state, with the members the SDK calls. The link to
 * the device over Android's GATT is not made here: devices stay Connecting and a pushed setting
 * fails with BTErrorCode.ManagerStateError.
 */
package com.pridevan.plugin.ble;

import android.content.Context;

import com.pridevan.plugin.ble.data.BTConnectState;
import com.pridevan.plugin.ble.data.BTDeviceInfo;
import com.pridevan.plugin.ble.data.BTDeviceSyncSetting;
import com.pridevan.plugin.ble.data.BTErrorCode;
import com.pridevan.plugin.ble.data.BTManagerStatus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AHDevicePlugin {
    private static final AHDevicePlugin INSTANCE = new AHDevicePlugin();

    private final Map<String, BTDeviceInfo> devices = new ConcurrentHashMap<>();
    private final Map<String, BTConnectState> states = new ConcurrentHashMap<>();
    private volatile BTManagerStatus status = BTManagerStatus.Free;
    private volatile OnSyncingListener listener;
    private Context context;

    public static AHDevicePlugin getInstance() {
        return INSTANCE;
    }

    public void initPlugin(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerReceiver(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getVersion() {
        return "stand-in 1.0";
    }

    public BTManagerStatus getManagerStatus() {
        return status;
    }

    public void addDevice(BTDeviceInfo info) {
        devices.put(info.getMacAddress(), info);
        states.put(info.getMacAddress(), BTConnectState.Unknown);
    }

    public void removeDevice(String mac) {
        devices.remove(mac);
        states.remove(mac);
    }

    public BTConnectState checkConnectState(String mac) {
        BTConnectState state = states.get(mac);
        return state == null ? BTConnectState.Unknown : state;
    }

    /**
     * Starts syncing the added devices: each is reported Connecting.
     */
    public void startAutoConnect(OnSyncingListener listener) {
        this.listener = listener;
        status = BTManagerStatus.Syncing;
        for (String mac : devices.keySet()) {
            states.put(mac, BTConnectState.Connecting);
            listener.onStateChanged(mac, BTConnectState.Connecting);
        }
    }

    public void stopAutoConnect() {
        status = BTManagerStatus.Free;
        OnSyncingListener l = listener;
        listener = null;
        for (String mac : devices.keySet()) {
            if (states.put(mac, BTConnectState.Disconnect) == BTConnectState.ConnectSuccess && l != null) {
                l.onStateChanged(mac, BTConnectState.Disconnect);
            }
        }
    }

    /**
     * No device link is made here, so the setting cannot be delivered.
     */
    public void pushSetting(String mac, BTDeviceSyncSetting setting, OnSettingListener settingListener) {
        settingListener.onFailure(BTErrorCode.ManagerStateError);
    }
}
