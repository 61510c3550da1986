/*
 * Callback for a GATT link's connection-parameter updates: interval, latency, timeout and status.
 */
package com.brirotro.sdk.common.ble.connect.base;

import android.bluetooth.BluetoothGatt;

public interface ConnectionUpdateCallback {


    void onConnectionUpdated(BluetoothGatt gatt, int interval, int latency,
                             int timeout, int status);
}
