/*
 * Starts and stops scans, each bound to the listener that gets its results.
 */
package com.brirotro.sdk.common.ble.scan;

public interface IScanOperation {

    void startScan(ScanOptions options, BleScanListener listener);

    void stopScanning(BleScanListener listener);
}
