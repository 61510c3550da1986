/*
 * Adds a location-permission test to the inherited BLE checks: the overridden version hook ORs
 * NO_LOCATION_PERMISSION into the running result code, and the static helpers read a finished
 * code, where a cleared flag bit means the condition is fine.
 */
package com.brirotro.sdk.common.ble;

import android.Manifest;
import android.content.Context;

import androidx.annotation.Keep;

import com.brirotro.sdk.common.utils.PermissionHelper;

/**
 * Android SDK Version限制：Android API 23
 */
@Keep
public class BleRuntimeChecker23 extends BleRuntimeChecker18 {

    public static int NO_LOCATION_PERMISSION = 1 << 12;
    public static int LOCATION_NOT_ENABLED = 1 << 13;

    /**
     * Bit 12 clear means permission is present; e.g. a code of 0x1000 (4096) gives false, while 0
     * gives true.
     */
    public static boolean hasLocationPermission(int code) {
        return (code & NO_LOCATION_PERMISSION) == 0;
    }

    public static boolean isLocationEnable(int code) {
        return (code & LOCATION_NOT_ENABLED) == 0;
    }

    public BleRuntimeChecker23(Context context) {
        super(context);
    }

    @Override
    protected int onSpecialAndroidVersionCheck(Context context, int bleCode) {
        // Either location permission alone is enough; the flag is added only when both fine and
        // coarse are missing.
        if (!PermissionHelper.hasPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                && !PermissionHelper.hasPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            bleCode = bleCode | NO_LOCATION_PERMISSION;
        }
        return bleCode;
    }
}
