package com.brirotro.sdk;

/**
 * Receives a device's data (DataListener) and its status changes (DeviceStatusListener).
 */
public interface DataReceiveListener extends DataListener, DeviceStatusListener {
}
