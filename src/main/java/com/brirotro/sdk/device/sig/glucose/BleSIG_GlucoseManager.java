/*
 * Wraps a device whose model is BleSig_Glucose and forwards each glucose, time, battery and
 * device-info request to the DeviceMaster_BleSigGlucose that DeviceHub keeps for that device. The
 * master is looked up once at construction. Each forwarding method is synchronized on this
 * manager.
 */
package com.brirotro.sdk.device.sig.glucose;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.DeviceMaster_BleSigGlucose;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceModel;

public class BleSIG_GlucoseManager {


    Device mDevice;
    DeviceMaster_BleSigGlucose masterGlucose;

    public BleSIG_GlucoseManager(Device device) {
        mDevice = device;
        // The model is checked first, so a device of another model gets this RuntimeException
        // instead of a ClassCastException from the cast below.
        if (mDevice.getModel() != DeviceModel.BleSig_Glucose) {
            throw new RuntimeException("not a glucose device");
        }
        // The cast relies on DeviceHub returning a DeviceMaster_BleSigGlucose for BleSig_Glucose
        // devices.
        masterGlucose = (DeviceMaster_BleSigGlucose) DeviceHub.getInstance().getDeviceMaster(mDevice);
    }


    /**
     * Because every method here is synchronized, two threads cannot call into the master through
     * the same manager at the same time.
     */
    public synchronized void getAllRecords(Callback cb) {
        masterGlucose.getAllRecords(cb);
    }

    public synchronized void getNewRecords(Callback cb) {
        masterGlucose.getNewRecords(cb);
    }

    public synchronized void getFirstRecord(Callback cb) {
        masterGlucose.getFirstRecord(cb);
    }

    public synchronized void getLastRecord(Callback cb) {
        masterGlucose.getLastRecord(cb);
    }

    public synchronized void deleteAllRecords(Callback cb) {
        masterGlucose.deleteAllRecords(cb);
    }

    public synchronized void readCurrentTime(Callback cb) {
        masterGlucose.readCurrentTime(cb);
    }

    public synchronized void readBatteryLevel(Callback cb) {
        masterGlucose.readBatteryLevel(cb);
    }

    public synchronized void readDeviceInfo(Callback cb) {
        masterGlucose.readDeviceInfo(cb);
    }


}
