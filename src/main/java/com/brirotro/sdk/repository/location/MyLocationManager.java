/*
 * Keeps the device's most recent location in a process-wide singleton so other code can read its
 * latitude and longitude. init stores the context and grant config and looks up the system
 * LocationManager. Only when the config allows it and fine or coarse permission is granted, it
 * registers one listener for periodic updates and also asks for one immediate fix, both delivered
 * on the main looper. The listener only overwrites curLocation, which stays null until the first
 * fix arrives. destroy unregisters that same listener, and requestSingleUpdate relies on init
 * having set locationManager.
 */
package com.brirotro.sdk.repository.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.open.config.LocationGrantConfig;

public class MyLocationManager {

    public final static String TAG = "MyLocationManager";

    private Context mContext;

    /**
     * Written only by the listener; null until a fix is delivered.
     */
    private Location curLocation;

    private LocationManager locationManager;

    private LocationGrantConfig locationGrantConfig;

    private MyLocationManager() {
    }

    /**
     * The holder class is loaded on the first call, and JVM class initialisation creates INSTANCE
     * exactly once.
     */
    public static final MyLocationManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final MyLocationManager INSTANCE = new MyLocationManager();
    }

    public void destroy() {
        // Does nothing before init; after init it unregisters the shared listener even if updates
        // were never requested.
        if (locationManager != null) {
            locationManager.removeUpdates(listener);
        }
    }

    /**
     * Returns null rather than a number while no location is known; getCurLongitude behaves the
     * same way.
     */
    public Double getCurLatitude() {
        return getCurLocation() == null ? null : getCurLocation().getLatitude();
    }

    public Location getCurLocation() {
        return curLocation;
    }

    public Double getCurLongitude() {
        return getCurLocation() == null ? null : getCurLocation().getLongitude();
    }

    @SuppressLint("ServiceCast")
    public void init(Context context, LocationGrantConfig locationGrantConfig) {
        mContext = context;
        this.locationGrantConfig = locationGrantConfig;
        // The manager is fetched before the allow check, so it is set even when location is not
        // granted.
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (!locationGrantConfig.allow) {
            return;
        }
        try {
            // 获取Criteria对象
            Criteria criteria = new Criteria();
            // 设置查询精度
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            // 设置是都要允许产生费用的操作
            criteria.setCostAllowed(false);

            // The method returns only when both fine and coarse permissions are denied; either one
            // alone is enough to continue.
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Periodic updates use a minimum interval of 180000 ms (3 minutes) and a minimum
            // distance of 10 metres between updates.
            locationManager.requestLocationUpdates(180000, 10, criteria, listener, Looper.getMainLooper());
            // Requests one extra fix through the same listener, in addition to the periodic
            // updates.
            requestSingleUpdate(mContext);
        } catch (Exception e) {
            // Exceptions are logged and not rethrown, so init returns normally and curLocation
            // keeps its previous value.
            LogUtils.e(e);
        }
    }

    /**
     * A single listener instance is shared by both requests, so one removeUpdates call in destroy
     * covers them.
     */
    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Every delivered fix replaces the previous one without any accuracy or age filtering.
            curLocation = location;
            LogUtils.d(TAG, "LocationListener: " + location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * Unlike init, this does not consult the grant config; it checks permissions against the given
     * context only.
     */
    public void requestSingleUpdate(Context context) {
        // 获取Criteria对象
        Criteria criteria = new Criteria();
        // 设置查询精度
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        // 设置是都要允许产生费用的操作
        criteria.setCostAllowed(false);

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationManager.requestSingleUpdate(criteria, listener, Looper.getMainLooper());
    }
}
