/*
 * Stand-in for a piece of the AOJ devices' vendor BLE plug-in (com.pridevan.plugin.ble), which no
 * registry serves. Only the members the plug-in files in the tree call. See AHDevicePlugin.java.
 */
package com.pridevan.plugin.ble.link.log;

import android.util.Log;

/** The plug-in's log: levels 1 error, 2 warning, 3 info. */
public final class BleLogger {
    private BleLogger() {
    }

    public static void log(Object source, String message, int level) {
        String tag = source == null ? "BleLogger" : source.getClass().getSimpleName();
        if (level <= 1) {
            Log.e(tag, message);
        } else if (level == 2) {
            Log.w(tag, message);
        } else {
            Log.i(tag, message);
        }
    }
}
