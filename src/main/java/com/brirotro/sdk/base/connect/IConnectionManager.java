/*
 * Declares a connection manager's contract: start, stop, clear, add or remove a device with its
 * connect options, and connect last devices, returning them as a list.
 */
package com.brirotro.sdk.base.connect;

import com.brirotro.sdk.common.ble.connect.BleConnectOptions;
import com.brirotro.sdk.model.Device;

import java.util.List;

public interface IConnectionManager {

    List<Device> connectLastDevice();

    void start();

    /**
     * Remove all devices
     */
    void clear();

    /**
     * Stop connection manager
     */
    void stop();

    void remove(Device device);

    void add(Device device, BleConnectOptions connectOptions);
}
