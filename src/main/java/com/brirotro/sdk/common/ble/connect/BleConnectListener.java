/*
 * Callback interface through which the connection layer reports each stage of one device's
 * connection to the layer above, with the device identified by its MAC string in every callback.
 */
package com.brirotro.sdk.common.ble.connect;

/**
 * 蓝牙连接底层，向上层的反馈，只抛连接信息
 */
public interface BleConnectListener {

    public void onStart(String mac);

    public void onTryScanning(String mac);

    public void onTryReconnect(String mac);

    /**
     * 连接中（连接GATT）
     */
    public void onConnecting(String mac);

    /**
     * 已连接（连接完成GATT）
     */
    public void onConnected(String mac);

    /**
     * 服务发现完成
     */
    public void onServiceReady(String mac);

    public void onDisConnecting(String mac, boolean isForce);

    /**
     * 连接断开（断开GATT）
     */
    public void onDisconnected(String mac, boolean isForce);

    /**
     * retryInterval is passed through unchanged by ConnectEventPoster, which names the same
     * argument timeout.
     */
    public void onRetryConnect(String mac, int totalRetryCount, int currentCount, long retryInterval);

    /**
     * errCode and errMsg are forwarded as given; no code in these files maps error codes to this
     * callback.
     */
    public void onError(String mac, int errCode, String errMsg);

}
