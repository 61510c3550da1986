/*
 * Reuses DeviceMaster_BP5S unchanged for BP5C devices; the subclass adds only its own log tag and
 * passes its constructor arguments straight to the parent.
 */
package com.brirotro.sdk.base;

import android.content.Context;

import com.brirotro.sdk.model.Device;

public class DeviceMaster_BP5C extends DeviceMaster_BP5S {

    private static final String TAG = "DeviceMaster_BP5C";

    public DeviceMaster_BP5C(Context mContext, DeviceHub mDeviceHub, Device device) {
        super(mContext, mDeviceHub, device);
    }
}
