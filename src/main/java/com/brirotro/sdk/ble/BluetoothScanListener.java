package com.brirotro.sdk.ble;

import androidx.annotation.Keep;

import com.brirotro.sdk.common.ble.listener.BleListener;
import com.brirotro.sdk.model.Device;

/**
 * monitor ble scan progress status
 */
@Keep
public interface BluetoothScanListener extends BleListener {

    /**
     * Callback invoked when scanning  progress start;
     */
    void onStart();

    /**
     * @param scanningDevice The device that set off the broadcast.
     */
    void onDeviceFound(Device scanningDevice);

    /**
     * Callback invoked when scanning  progress stop;
     */
    void onStop();

    /**
     * @param errorCode The error code for this scan result.
     * @param msg       This scan result error msg.
     */
    void onError(int errorCode, String msg);
}
