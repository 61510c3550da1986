/*
 * Implements the scan interface with empty methods, so starting or stopping a scan does nothing
 * and never calls the listener.
 */
package com.brirotro.sdk.base;

import com.brirotro.sdk.common.ble.scan.BleScanListener;
import com.brirotro.sdk.common.ble.scan.IScanOperation;
import com.brirotro.sdk.common.ble.scan.ScanOptions;

public class BleScanner implements IScanOperation {

  @Override
  public void startScan(final ScanOptions scanOptions, final BleScanListener scanListener) {
  }

  @Override
  public void stopScanning(BleScanListener listener) {
  }
}
