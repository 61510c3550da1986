/*
 * Gates ABPM commands on device capability before anything is sent, and gives subclasses the
 * cached patch status and a way to push device info updates. doWriteCharacter checks first, then
 * writes; both helpers go through the ECG device master or DeviceHub and do nothing, or return
 * null, when no master is registered.
 */
package com.brirotro.sdk.command.base;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.DeviceMaster;
import com.brirotro.sdk.base.DeviceMaster_ECG;
import com.brirotro.sdk.base.ReadHelper;
import com.brirotro.sdk.base.RealCommand;
import com.brirotro.sdk.command.abpm.ABPMUtils;
import com.brirotro.sdk.exception.VitalCode;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.model.PatchStatusInfo;

public abstract class AbsABPMCommand extends RealCommand {

    public AbsABPMCommand(Device device, CommandRequest request, Callback callback) {
        super(device, request, callback);
    }


    /**
     * Only sent to VV330_1 devices that do not use the old ack; otherwise fails with 4024.
     */
    @Override
    protected void doWriteCharacter() {
        String fwVersion = DeviceInfoUtils.getFwVersion(device);
        if (ReadHelper.isOldAck(device) || !ABPMUtils.isVV330_1(DeviceInfoUtils.getFwVersion(device), device.getModel())) {
            // The rejection message carries the firmware version read above, so the error shows
            // which version was refused.
            onError(VitalCode.UNSUPPORTED_COMMAND, "unsupported command, fwVersion = " + fwVersion);
        }else{
            super.doWriteCharacter();
        }
    }

    /**
     * Returns null when no ECG device master exists, so callers must check before reading the
     * status.
     */
    protected PatchStatusInfo getCurrentPatchStatusInfo() {
        DeviceMaster_ECG ecgDeviceMaster = getEcgDeviceMaster();
        if (ecgDeviceMaster == null) {
            return null;
        }
        return ecgDeviceMaster.getPatchStatusInfo();
    }

    /**
     * An update is dropped without any error when DeviceHub holds no master for this device.
     */
    protected void onDeviceInfoUpdate(String key, Object value) {
        DeviceMaster deviceMaster = DeviceHub.getInstance().getDeviceMaster(device);
        if(deviceMaster == null){
            return;
        }
        deviceMaster.updateDeviceInfo(key, value);
    }
}
