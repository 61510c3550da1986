/*
 * Binds a MightySat device to its device master from DeviceHub after checking the model, and
 * exposes no other operations.
 */
package com.brirotro.sdk.device.mightysat;

import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.O2.DeviceMaster_MightySat;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceModel;

public class MightySatManager {

    Device mDevice;
    DeviceMaster_MightySat masterMightySat;

    public MightySatManager(Device d) {
        mDevice = d;
        // Any other model throws RuntimeException before the cast, so masterMightySat is only set
        // for MightySat devices.
        if (mDevice.getModel() != DeviceModel.MightySat) {
            throw new RuntimeException("not a MightySat device");
        }
        masterMightySat = (DeviceMaster_MightySat) DeviceHub.getInstance().getDeviceMaster(mDevice);
    }


}
