package com.brirotro.sdk.utils;

import android.content.Context;
import android.os.BatteryManager;

/**
 * The phone's battery (the patch's battery is core.battery.BatteryUtils).
 */
public class BatteryUtils {

    /**
     * The phone's battery level in percent, -1 when unknown.
     */
    public static int getBatteryLevel(Context context) {
        BatteryManager manager = context == null ? null : (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return manager == null ? -1 : manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }
}
