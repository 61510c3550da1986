/*
 * Static hook that takes a data listener, a device and an untyped result map.
 */
package com.brirotro.sdk.base;

import com.brirotro.sdk.model.Device;

import java.util.Map;

public final class DeviceDataDispatcher {

    public static void dispatchDeviceData(DeviceDataListener listener, Device device, Map result) {
    }
}
