package com.brirotro.sdk.common.ble.scan;

/**
 * One scan request: its options and its listener.
 */
public class ScanWrapper {
    public ScanOptions options;
    public BleScanListener listener;
}
