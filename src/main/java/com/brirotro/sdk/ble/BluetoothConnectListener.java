package com.brirotro.sdk.ble;

import com.brirotro.sdk.common.ble.listener.BleListener;
import com.brirotro.sdk.model.Device;

/**
 * monitor device connect progress status
 */
public interface BluetoothConnectListener extends BleListener {

    /**
     * Callback invoked when scanning  progress start;
     *
     * @param device The device that set off the broadcast.
     */
    void onStartScan(Device device);

    /**
     * the device
     *
     * @param device The device that set off the connect .
     */
    void onConnected(Device device);

    /**
     * the device
     *
     * @param device The device that set off the connect .
     */
    void onDisconnected(Device device, boolean isActive);

    /**
     * the device
     *
     * @param device The device that set off the connect .
     */
    void onConnecting(Device device);

    /**
     * the device
     *
     * @param device The device that set off the connect .
     */
    void onDisConnecting(Device device, boolean isActive);


    /**
     * the device
     *
     * @param device The device that set off the connect .
     */
    void onServiceReady(Device device);


    /**
     * the device
     *
     * @param device The device that set off the connect .
     */
    void onDeviceReady(Device device);

    /**
     * the device
     *
     * @param device The device that set off the connect .
     */
    void onEnableNotify(Device device);


    /**
     * @param device The device that set off the connect .
     */
    boolean onResume(Device device);


    /**
     * @param device The device that set off the connect .
     */
    void onStart(Device device);


    /**
     * the device
     *
     * @param device The device that set off the connect .
     */
    void onRetryConnect(Device device, int retry, int total, long delay);


    /**
     * the device
     *
     * @param device The device that set off the connect .
     */
    void onTryReconnect(Device device);


    /**
     * the device
     *
     * @param device The device that set off the connect .
     */
    void onTryRescanning(Device device);

    /**
     * @param scanningDevice The device that set off the broadcast.
     */
    void onStopScan(Device scanningDevice);

    /**
     * @param device    The device that set off the broadcast.
     * @param errorCode The error code for this scan result.
     * @param msg       This scan result error msg.
     */
    void onError(Device device, int errorCode, String msg);
}
