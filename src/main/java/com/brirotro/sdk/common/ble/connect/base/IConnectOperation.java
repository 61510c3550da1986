/*
 * Contract for connecting and disconnecting one link and for querying its state; disconnect comes
 * in plain, listener-notified and quiet forms.
 */
package com.brirotro.sdk.common.ble.connect.base;

import com.brirotro.sdk.common.ble.connect.BleConnectListener;
import com.brirotro.sdk.common.ble.connect.BleConnectOptions;

public interface IConnectOperation {


    void connect(BleConnectOptions options, BleConnectListener listener);

    void disconnect();

    void disconnect(BleConnectListener listener);

    void disconnectQuietly();

    boolean isConnected();

    boolean isConnecting();

    boolean isDisconnecting();
}
