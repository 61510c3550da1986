/*
 * Static helpers, one per BleConnectListener callback, whose parameters repeat that callback's
 * arguments with the listener added in front. Every body is empty, so a call never reaches the
 * listener and has no effect, whatever arguments it gets.
 */
package com.brirotro.sdk.common.ble.connect;

/**
 * No-op handlers, one for each {@link BleConnectListener} callback.
 */
public final class BleConnectNotifier {

    /**
     * The listener is never read, so passing null changes nothing here.
     */
    public static void notifyConnected(BleConnectListener listener, String mac) {
    }

    public static void notifyConnecting(BleConnectListener listener, String mac) {
    }

    public static void notifyDisConnecting(BleConnectListener listener, String mac, boolean isForce) {
    }

    public static void notifyDisconnected(BleConnectListener listener, String mac, boolean isForce) {
    }

    public static void notifyError(BleConnectListener listener, String mac, int errCode, String errMsg) {
    }

    /**
     * The arguments follow the order of BleConnectListener.onRetryConnect: total count, current
     * count, then interval.
     */
    public static void notifyRetryConnect(BleConnectListener listener, String mac, int totalRetryCount, int currentCount, long retryInterval) {
    }

    public static void notifyServiceReady(BleConnectListener listener, String mac) {
    }

    public static void notifyStart(BleConnectListener listener, String mac) {
    }

    public static void notifyTryReconnect(BleConnectListener listener, String mac) {
    }

    public static void notifyTryScanning(BleConnectListener listener, String mac) {
    }
}
