/*
 * Adds a callback to the device status callbacks that receives a device's data as a map of named
 * values.
 */
package com.brirotro.sdk.base;

import com.brirotro.sdk.DeviceStatusListener;
import com.brirotro.sdk.model.Device;

import java.util.Map;

public interface DeviceDataListener extends DeviceStatusListener {

    void onReceiveData(Device device, Map<String, Object> data);
}
