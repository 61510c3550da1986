/*
 * Adds external-storage checks to the BLE runtime check through the version hook.
 * SDCARD_NOT_AVAILABLE is set when storage is not mounted, and NO_SDCARD_PERMISSION when
 * WRITE_EXTERNAL_STORAGE is not granted. The two static helpers test those bits.
 */
package com.brirotro.sdk.common.ble;

import android.Manifest;
import android.content.Context;
import android.os.Environment;

import androidx.annotation.Keep;

import com.brirotro.sdk.common.utils.PermissionHelper;

@Keep
public class BleRuntimeChecker18 extends BleRuntimeChecker {

    /**
     * 0x20 and 0x100 do not overlap the base flags 0x01 to 0x10, so all of them can share one
     * mask.
     */
    public static int SDCARD_NOT_AVAILABLE = 0x00000020;
    public static int NO_SDCARD_PERMISSION = 0x00000100;


    public BleRuntimeChecker18(Context context) {
        super(context);
    }

    @Override
    protected int onSpecialAndroidVersionCheck(Context context, int result) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            result |= SDCARD_NOT_AVAILABLE;
        }
        if (!PermissionHelper.hasPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            result |= NO_SDCARD_PERMISSION;
        }
        return result;
    }

    public static boolean hasSDCardPermission(int result) {
        return (NO_SDCARD_PERMISSION & result) == 0x00000000;
    }

    public static boolean isSDCardAvailable(int result) {
        return (SDCARD_NOT_AVAILABLE & result) == 0x00000000;
    }
}
