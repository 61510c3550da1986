/*
 * Replaces the inherited location test with Bluetooth runtime permission checks: the version hook
 * now passes the code through untouched, while the permission hook sets one flag bit per missing
 * permission, which the static helpers then test.
 */
package com.brirotro.sdk.common.ble;

import android.Manifest.permission;
import android.content.Context;

import androidx.annotation.Keep;

import com.brirotro.sdk.common.utils.PermissionHelper;

@Keep
public class BleRuntimeChecker31 extends BleRuntimeChecker23 {

    public static int NO_BLUETOOTH_SCAN_PERMISSION = 1 << 14;
    public static int NO_BLUETOOTH_CONNECT_PERMISSION = 1 << 15;

    public static boolean hasBluetoothScanPermission(int code) {
        return (code & NO_BLUETOOTH_SCAN_PERMISSION) == 0;
    }

    public static boolean hasBluetoothConnectPermission(int code) {
        return (code & NO_BLUETOOTH_CONNECT_PERMISSION) == 0;
    }

    public BleRuntimeChecker31(Context context) {
        super(context);
    }

    /**
     * Returns the code unchanged, so the location flag set by BleRuntimeChecker23 is not added
     * here.
     */
    @Override
    protected int onSpecialAndroidVersionCheck(Context context, int code) {
        return code;
    }

    @Override
    protected int onBluetoothPermissionCheck(Context context, int bleCode) {
        int res = bleCode;
        // The two permissions are tested independently, so both bits can be set; e.g. with neither
        // granted, an input of 0 becomes 0xC000 (16384 + 32768 = 49152).
        if (!PermissionHelper.hasPermission(mContext, permission.BLUETOOTH_SCAN)) {
            res = res | NO_BLUETOOTH_SCAN_PERMISSION;
        }
        if (!PermissionHelper.hasPermission(mContext, permission.BLUETOOTH_CONNECT)) {
            res = res | NO_BLUETOOTH_CONNECT_PERMISSION;
        }
        return res;
    }
}
