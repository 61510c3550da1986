/*
 * Checks a runtime permission through ContextCompat: true only when the platform reports it
 * granted, and any other result gives false.
 */
package com.brirotro.sdk.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionHelper {

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
