/*
 * Builds sampling-mode request frames and exposes device state to subclasses: the cached
 * PatchStatusInfo through the ECG device master, and device info updates through the master
 * DeviceHub holds for this device. This class does not override doWriteCharacter, so no firmware
 * gate applies here.
 */
package com.brirotro.sdk.command.base;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.DeviceMaster;
import com.brirotro.sdk.base.DeviceMaster_ECG;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.common.utils.ByteUtils;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.PatchStatusInfo;

/**
 * Base class for commands that set or switch the sampling mode of a device.
 */
public abstract class BaseSamplingMode extends RealCommand {
    public BaseSamplingMode(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }

    /**
     * Six-int frame with command code 0 and the mode in slot 3; mode 2 gives 255, 254, 0, 2 before
     * initCheckSum runs.
     */
    protected byte[] generateOutput(int mode) {

        int[] output = new int[6];
        output[0] = 255;
        output[1] = 254;
        output[2] = 0;
        output[3] = mode;
        initCheckSum(output);
        return ByteUtils.intArray2ByteArray(output);
    }

    /**
     * Null when no ECG device master exists; callers must check before use.
     */
    protected PatchStatusInfo getCurrentPatchStatusInfo() {
        DeviceMaster_ECG ecgDeviceMaster = getEcgDeviceMaster();
        if (ecgDeviceMaster == null) {
            return null;
        }
        return ecgDeviceMaster.getPatchStatusInfo();
    }


    /**
     * An update is dropped without error when DeviceHub has no master for the device.
     */
    protected void onDeviceInfoUpdate(String key, Object value){
        DeviceMaster deviceMaster = DeviceHub.getInstance().getDeviceMaster(device);
        if(deviceMaster == null){
            return;
        }
        deviceMaster.updateDeviceInfo(key, value);
    }
}
