package com.brirotro.sdk.common.ble.listener;

/**
 * Marks the SDK's Bluetooth listeners.
 */
public interface BleListener {
}
