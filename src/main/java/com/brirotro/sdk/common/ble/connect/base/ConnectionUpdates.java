/*
 * Offers one static method that takes a ConnectionUpdateCallback, a BluetoothGatt, and the minimum
 * and maximum connection interval, latency and timeout as plain ints.
 */
package com.brirotro.sdk.common.ble.connect.base;

import android.bluetooth.BluetoothGatt;

public final class ConnectionUpdates {
    public static void updateConnection(ConnectionUpdateCallback callback,
                                        BluetoothGatt gatt,
                                        int minConnectionInterval,
                                        int maxConnectionInterval,
                                        int latency,
                                        int timeout) {
    }
}
