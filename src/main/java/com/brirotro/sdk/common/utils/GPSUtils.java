/*
 * Tells whether the device can locate itself, asking the system LocationManager about its GPS and
 * network providers.
 */
package com.brirotro.sdk.common.utils;

import android.content.Context;
import android.location.LocationManager;

public class GPSUtils {

    /**
     * True when the GPS or the network location provider is on.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without a location service no provider can be on, so false.
        if (manager == null) {
            return false;
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
