package com.brirotro.sdk.common.ble.listener;

/**
 * Told when the Bluetooth adapter is switched on or off.
 */
public interface BluetoothStateListener {

    void onBlutoothOpen();

    void onBlutoothClose();
}
