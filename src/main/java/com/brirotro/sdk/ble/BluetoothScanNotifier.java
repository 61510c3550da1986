/*
 * Static counterparts of BluetoothScanListener's onError, onStart and onStop; all three bodies are
 * empty, so the listener is never called.
 */
package com.brirotro.sdk.ble;

public final class BluetoothScanNotifier {

    public static void notifyError(BluetoothScanListener bluetoothScanListener, int errorCode, String msg) {
    }

    public static void notifyStart(BluetoothScanListener bluetoothScanListener) {
    }

    public static void notifyStop(BluetoothScanListener bluetoothScanListener) {
    }
}
