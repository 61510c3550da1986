package com.brirotro.sdk.common.ble.connect.event;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * One notification from a device: the device, its characteristic and the bytes received.
 */
public class CharacteristicChangedEvent {
    public BluetoothDevice device;
    public BluetoothGattCharacteristic characteristic;
    public byte[] data;
}
