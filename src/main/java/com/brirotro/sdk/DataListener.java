package com.brirotro.sdk;

import com.brirotro.sdk.model.Device;

import java.util.Map;

/**
 * Sensor Data listener
 */
public interface DataListener {
    /**
     * Sensor received data.
     *
     * @param data received sensor data
     */
    public void onReceiveData(Device device, Map<String, Object> data);
}
