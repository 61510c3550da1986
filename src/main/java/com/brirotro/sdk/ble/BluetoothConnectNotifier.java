/*
 * Static helpers whose signatures mirror BluetoothConnectListener's callbacks, each taking the
 * listener and the target Device. Every method body is empty, so none of them calls the listener,
 * and null arguments pass through without error.
 */
package com.brirotro.sdk.ble;

import com.brirotro.sdk.model.Device;

public final class BluetoothConnectNotifier {

    public static void notifyConnected(BluetoothConnectListener bluetoothConnectListener, Device targetDevice) {
    }

    public static void notifyConnecting(BluetoothConnectListener bluetoothConnectListener, Device targetDevice) {
    }

    public static void notifyDeviceReady(BluetoothConnectListener bluetoothConnectListener, Device targetDevice) {
    }

    /**
     * requestByHost lines up with the isActive flag of onDisConnecting; notifyDisconnected pairs
     * the same way with onDisconnected.
     */
    public static void notifyDisConnecting(BluetoothConnectListener bluetoothConnectListener, Device targetDevice, boolean requestByHost) {
    }

    public static void notifyDisconnected(BluetoothConnectListener bluetoothConnectListener, Device targetDevice, boolean requestByHost) {
    }

    public static void notifyEnableNotify(BluetoothConnectListener bluetoothConnectListener, Device targetDevice) {
    }

    public static void notifyError(BluetoothConnectListener bluetoothConnectListener, Device targetDevice, int errorCode, String errorMsg) {
    }

    /**
     * Always returns false without consulting the listener, the same value that onResume's default
     * returns.
     */
    public static boolean notifyResume(BluetoothConnectListener bluetoothConnectListener, Device targetDevice) {
        return false;
    }

    /**
     * The retry count, maximum and delay line up with the retry, total and delay parameters of
     * onRetryConnect.
     */
    public static void notifyRetryConnect(BluetoothConnectListener bluetoothConnectListener, Device targetDevice, int retryCountArrived, int maxRetryCount, long delay) {
    }

    public static void notifyServiceReady(BluetoothConnectListener bluetoothConnectListener, Device targetDevice) {
    }

    public static void notifyStart(BluetoothConnectListener bluetoothConnectListener, Device targetDevice) {
    }

    public static void notifyStartScan(BluetoothConnectListener bluetoothConnectListener, Device targetDevice) {
    }

    public static void notifyStopScan(BluetoothConnectListener bluetoothConnectListener, Device targetDevice) {
    }

    public static void notifyTryReconnect(BluetoothConnectListener bluetoothConnectListener, Device targetDevice) {
    }

    public static void notifyTryRescanning(BluetoothConnectListener bluetoothConnectListener, Device targetDevice) {
    }

}
