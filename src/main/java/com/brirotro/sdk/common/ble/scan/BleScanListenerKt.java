/*
 * Each helper ignores all of its arguments, a null listener included, and returns at once without
 * calling the listener.
 */
package com.brirotro.sdk.common.ble.scan;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

// No-op default implementations for BleScanListener callbacks.
public final class BleScanListenerKt {

    public static void notifyError(BleScanListener listener, int errorCode, String errorMsg) {}

    public static void notifyScanResult(BleScanListener listener, ScanResult result) {}

    public static void notifyStart(BleScanListener listener) {}

    public static void notifyStop(BleScanListener listener) {}

}
