package com.brirotro.sdk.base.connect;

import com.brirotro.sdk.common.ble.connect.BleConnectOptions;

/**
 * How a lost device is brought back: the gap between reconnect tries, how long each rescan runs
 * and whether it filters by the device's address, after how long without data the link counts as
 * lost, how many tries in a row are made, and the connect options to use.
 */
public class ConnectResumeStrategy {
    private long retryGapTime = 5 * 1000L;
    private long retryScanTimeout = 10 * 1000L;
    private boolean allowScanFilter = true;
    private long dataReceiveTimeOut = 30 * 1000L;
    private int retryTotalCount = 3;
    private BleConnectOptions options;

    public long getRetryGapTime() {
        return retryGapTime;
    }

    public long getRetryScanTimeout() {
        return retryScanTimeout;
    }

    public long getRetryScanTimeOout() {
        return getRetryScanTimeout();
    }

    public boolean isAllowScanFilter() {
        return allowScanFilter;
    }

    public long getDataReceiveTimeOut() {
        return dataReceiveTimeOut;
    }

    public int getRetryTotalCount() {
        return retryTotalCount;
    }

    public BleConnectOptions getOptions() {
        return options;
    }

    public void setOptions(BleConnectOptions options) {
        this.options = options;
    }
}
