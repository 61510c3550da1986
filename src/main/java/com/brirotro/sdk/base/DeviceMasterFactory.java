/*
 * Holds only a private log tag; masters are actually built in DeviceHub.getDeviceMaster.
 */
package com.brirotro.sdk.base;

public class DeviceMasterFactory {
    private static final String TAG = "DeviceMaster";
}
