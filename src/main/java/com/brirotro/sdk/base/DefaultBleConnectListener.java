/*
 * Adapts id-keyed connection events from the BLE layer into Device-keyed BluetoothConnectListener
 * calls for one device. Each callback forwards only when the event id equals that device's id, so
 * an instance that receives events for many connections ignores the others.
 */
package com.brirotro.sdk.base;

import com.brirotro.sdk.ble.BluetoothConnectListener;
import com.brirotro.sdk.common.ble.connect.BleConnectListener;
import com.brirotro.sdk.model.Device;

import java.util.Objects;

/**
 * onStartScan, onStopScan, onEnableNotify, onDeviceReady and onResume are never called by this
 * adapter.
 */
public class DefaultBleConnectListener implements BleConnectListener {
    protected BluetoothConnectListener listener;
    protected Device device;

    /**
     * Both arguments are required; null throws NullPointerException here instead of at the first
     * event.
     */
    public DefaultBleConnectListener(Device device, BluetoothConnectListener listener) {
        this.listener = Objects.requireNonNull(listener);
        this.device = Objects.requireNonNull(device);
    }

    @Override
    public void onStart(String id) {
        // device.getId() must be non-null; a null id argument just fails the match and the event
        // is dropped.
        if (device.getId().equals(id)) listener.onStart(device);
    }

    @Override
    public void onTryScanning(String id) {
        // A scan retry is reported to the listener as onTryRescanning.
        if (device.getId().equals(id)) listener.onTryRescanning(device);
    }

    @Override
    public void onConnecting(String id) {
        if (device.getId().equals(id)) listener.onConnecting(device);
    }

    @Override
    public void onConnected(String id) {
        if (device.getId().equals(id)) listener.onConnected(device);
    }

    @Override
    public void onServiceReady(String id) {
        if (device.getId().equals(id)) listener.onServiceReady(device);
    }

    @Override
    public void onTryReconnect(String id) {
        if (device.getId().equals(id)) listener.onTryReconnect(device);
    }

    @Override
    public void onDisConnecting(String id, boolean passive) {
        if (device.getId().equals(id)) listener.onDisConnecting(device, passive);
    }

    @Override
    public void onDisconnected(String id, boolean passive) {
        if (device.getId().equals(id)) listener.onDisconnected(device, passive);
    }

    @Override
    public void onError(String id, int errorCode, String msg) {
        if (device.getId().equals(id)) listener.onError(device, errorCode, msg);
    }

    @Override
    public void onRetryConnect(String id, int index, int maxRetry, long delayTime) {
        if (device.getId().equals(id)) listener.onRetryConnect(device, index, maxRetry, delayTime);
    }

}
