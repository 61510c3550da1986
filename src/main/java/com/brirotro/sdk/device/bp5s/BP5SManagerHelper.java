/*
 * Static entry points, each taking an IVVBP5SManager host, a device and a callback. Every body is
 * empty, so no callback is ever invoked and callers waiting on one get no result.
 */
package com.brirotro.sdk.device.bp5s;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.model.Device;

/**
 * 空实现的回调入口，均不做任何处理
 */
public final class BP5SManagerHelper {

    public static void init(IVVBP5SManager host, Device device, final Callback callback) {
    }

    public static void destroy(IVVBP5SManager host, Device device, final Callback callback) {
    }

    public static void initProfile(IVVBP5SManager host, Device device, final Callback callback) {
    }

    public static void disconnect(final IVVBP5SManager host, Device device, final Callback callback) {
    }

    /**
     * The isDeleteIt flag, like every other argument here, is ignored.
     */
    public static void readHistory(IVVBP5SManager host, final Device device, final Callback callback, boolean isDeleteIt) {
    }

    public static void setOfflineDetector(IVVBP5SManager host, final Device device, final boolean enable, final Callback callback) {
    }

    /**
     * Ignores unitName; calling this changes nothing on the device.
     */
    public static void setUnit(IVVBP5SManager host, final Device device, final BP5SManager.UnitName unitName, final Callback callback) {
    }

    public static void readDeviceBattery(IVVBP5SManager host, final Device device, final Callback callback) {
    }

    public static void readDeviceInfo(IVVBP5SManager host, final Device device, final Callback callback) {
    }
}
