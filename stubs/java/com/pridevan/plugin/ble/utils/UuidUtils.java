/*
 * Stand-in for a piece of the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble), which no
 * registry serves. Only the members the plug-in files in the tree call. See AHDevicePlugin.java.
 */
package com.pridevan.plugin.ble.utils;

import java.util.UUID;

public final class UuidUtils {
    private UuidUtils() {
    }

    /** "2A23" for 00002a23-0000-1000-8000-00805f9b34fb; the whole id for others; "null" for none. */
    public static String toShortName(UUID uuid) {
        if (uuid == null) {
            return "null";
        }
        String s = uuid.toString();
        return s.startsWith("0000") && s.endsWith("-0000-1000-8000-00805f9b34fb") ? s.substring(4, 8).toUpperCase() : s;
    }
}
