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
    default void onStartScan(Device device) {
    }

    /**
     * the device
     *
     * @param device The device that set off the connect .
     */
    default void onConnected(Device device) {
    }

    /**
     * the device
     *
     * @param device The device that set off the connect .
     */
    default void onDisconnected(Device device, boolean isActive) {
    }

    /**
     * the device
     *
     * @param device The device that set off the connect .
     */
    default void onConnecting(Device device) {
    }

    /**
     * the device
     *
     * @param device The device that set off the connect .
     */
    default void onDisConnecting(Device device, boolean isActive) {
    }


    /**
     * the device
     *
     * @param device The device that set off the connect .
     */
    default void onServiceReady(Device device) {
    }


    /**
     * the device
     *
     * @param device The device that set off the connect .
     */
    default void onDeviceReady(Device device) {
    }

    /**
     * the device
     *
     * @param device The device that set off the connect .
     */
    default void onEnableNotify(Device device) {
    }


    /**
     * @param device The device that set off the connect .
     */
    default boolean onResume(Device device) {
        return false;
    }


    /**
     * @param device The device that set off the connect .
     */
    default void onStart(Device device) {
    }


    /**
     * the device
     *
     * @param device The device that set off the connect .
     */
    default void onRetryConnect(Device device, int retry, int total, long delay) {
    }


    /**
     * the device
     *
     * @param device The device that set off the connect .
     */
    default void onTryReconnect(Device device) {
    }


    /**
     * the device
     *
     * @param device The device that set off the connect .
     */
    default void onTryRescanning(Device device) {
    }

    /**
     * @param scanningDevice The device that set off the broadcast.
     */
    default void onStopScan(Device scanningDevice) {
    }

    /**
     * @param device    The device that set off the broadcast.
     * @param errorCode The error code for this scan result.
     * @param msg       This scan result error msg.
     */
    default void onError(Device device, int errorCode, String msg) {
    }
}
