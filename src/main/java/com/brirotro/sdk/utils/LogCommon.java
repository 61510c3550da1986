/*
 * Builds log prefixes: a device's name (empty for a null device) or "className, name =
 * methodName". The overloads that take an extra Object ignore it and return the same string.
 */
package com.brirotro.sdk.utils;

import com.brirotro.sdk.model.Device;

public class LogCommon {

    public static String getPrefix(Device device) {
        return device == null ? "" : device.getName();
    }

    public static String getPrefix(String className, String methodName) {
        return className + ", name = " + methodName;
    }

    public static String getPrefix(Device device, Object other) {
        return device == null ? "" : device.getName();
    }

    public static String getPrefix(String className, String methodName, Object other) {
        return className + ", name = " + methodName;
    }

}
