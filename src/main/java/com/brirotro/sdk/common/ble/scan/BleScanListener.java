package com.brirotro.sdk.common.ble.scan;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * Receives the steps of one scan. Each does nothing unless the listener overrides it.
 */
public interface BleScanListener {

    default void onStart() {
    }

    default void onScanResult(ScanResult result) {
    }

    default void onStop() {
    }

    default void onError(int code, String msg) {
    }
}
