/*
 * Forwards every connection and scan callback to an optional inner BluetoothConnectListener, so a
 * caller can hold one listener object and swap or clear its target at any time with
 * setConnectListener. Each callback reads the field into a local once, returns early when it is
 * null, and otherwise passes its arguments through unchanged. Subclasses can override single
 * callbacks to add behavior and still reach the target through the protected field.
 */
package com.brirotro.sdk.base;

import com.brirotro.sdk.ble.BluetoothConnectListener;
import com.brirotro.sdk.model.Device;

public class BluetoothConnectListenerWrapper implements BluetoothConnectListener {
    /**
     * Target of all callbacks; null is allowed and turns every void callback into a no-op.
     */
    protected BluetoothConnectListener connectListener;

    /**
     * Leaves the target null until setConnectListener is called, so events arriving before that
     * are dropped.
     */
    public BluetoothConnectListenerWrapper() {

    }

    public BluetoothConnectListenerWrapper(BluetoothConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    public BluetoothConnectListener getConnectListener() {
        return connectListener;
    }

    public void setConnectListener(BluetoothConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    @Override
    public void onStartScan(Device device) {
        // Copying the field into a local makes the null check and the call use the same reference,
        // even if setConnectListener replaces the field in between.
        BluetoothConnectListener connectListener = this.connectListener;
        if (connectListener == null) return;
        connectListener.onStartScan(device);
    }

    @Override
    public void onStopScan(Device device) {
        BluetoothConnectListener connectListener = this.connectListener;
        if (connectListener == null) return;
        connectListener.onStopScan(device);
    }

    @Override
    public void onStart(Device device) {
        BluetoothConnectListener connectListener = this.connectListener;
        if (connectListener == null) return;
        connectListener.onStart(device);
    }

    @Override
    public void onTryRescanning(Device device) {
        BluetoothConnectListener connectListener = this.connectListener;
        if (connectListener == null) return;
        connectListener.onTryRescanning(device);
    }

    @Override
    public void onConnecting(Device device) {
        BluetoothConnectListener connectListener = this.connectListener;
        if (connectListener == null) return;
        connectListener.onConnecting(device);
    }

    @Override
    public void onConnected(Device device) {
        BluetoothConnectListener connectListener = this.connectListener;
        if (connectListener == null) return;
        connectListener.onConnected(device);
    }

    @Override
    public void onServiceReady(Device device) {
        BluetoothConnectListener connectListener = this.connectListener;
        if (connectListener == null) return;
        connectListener.onServiceReady(device);
    }

    @Override
    public void onEnableNotify(Device device) {
        BluetoothConnectListener connectListener = this.connectListener;
        if (connectListener == null) return;
        connectListener.onEnableNotify(device);
    }

    @Override
    public void onDeviceReady(Device device) {
        BluetoothConnectListener connectListener = this.connectListener;
        if (connectListener == null) return;
        connectListener.onDeviceReady(device);
    }

    @Override
    public boolean onResume(Device device) {
        BluetoothConnectListener connectListener = this.connectListener;
        // Unlike the void callbacks this one must return a value; with no target it answers true
        // rather than false.
        if (connectListener == null) return true;
        return connectListener.onResume(device);
    }

    @Override
    public void onTryReconnect(Device device) {
        BluetoothConnectListener connectListener = this.connectListener;
        if (connectListener == null) return;
        connectListener.onTryReconnect(device);
    }

    @Override
    public void onDisConnecting(Device device, boolean passive) {
        BluetoothConnectListener connectListener = this.connectListener;
        if (connectListener == null) return;
        connectListener.onDisConnecting(device, passive);
    }

    @Override
    public void onDisconnected(Device device, boolean passive) {
        BluetoothConnectListener connectListener = this.connectListener;
        if (connectListener == null) return;
        connectListener.onDisconnected(device, passive);
    }

    @Override
    public void onError(Device device, int errorCode, String msg) {
        BluetoothConnectListener connectListener = this.connectListener;
        if (connectListener == null) return;
        connectListener.onError(device, errorCode, msg);
    }

    @Override
    public void onRetryConnect(Device device, int index, int maxRetry, long delayTime) {
        // index, maxRetry and delayTime are passed on as given; no range is checked here.
        BluetoothConnectListener connectListener = this.connectListener;
        if (connectListener == null) return;
        connectListener.onRetryConnect(device, index, maxRetry, delayTime);
    }
}
