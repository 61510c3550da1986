/*
 * Groups static entry points that take an IConnectOperation: one to connect, one to connect while
 * reporting to a BleConnectListener, and one to disconnect.
 */
package com.brirotro.sdk.common.ble.connect.base;

import com.brirotro.sdk.common.ble.connect.BleConnectListener;

public final class ConnectOperations {
    public static void connect(IConnectOperation operation) {
    }
    
    public static void connectWithListener(IConnectOperation operation,
                                           BleConnectListener listener) {
    }
    
    public static void disconnect(IConnectOperation operation) {
    }
}
