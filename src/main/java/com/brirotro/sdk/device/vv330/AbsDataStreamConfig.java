/*
 * Holds one device's four channel flags and derives a data stream mode from them. It also sends
 * device commands for that device. Each flag is a nullable Boolean that reads as false when unset,
 * and setting a flag only changes this object's state. setDataStreamMode returns at once if the
 * derived mode already matches the target; otherwise it calls one of the switchTo methods, and
 * each of those passes the object and callback to a static helper in DataStreamConfigDefaults.
 * postModeSwitchEvent publishes only the flags that have been set, as a map keyed by the
 * CommandSwitchEvent tags.
 */
package com.brirotro.sdk.device.vv330;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CommandRequest;
import com.brirotro.sdk.base.DeviceCommandHelper;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.DeviceMaster;
import com.brirotro.sdk.base.DeviceMaster_ECG;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AbsDataStreamConfig implements IDataStreamConfig, Serializable {

    //
    // channel configurations
    //
    public Boolean RTSChannelEnable;
    /**
     * Like RTSChannelEnable above, null means the flag has never been set; every getter below
     * turns null into false.
     */
    public Boolean flashChannelEnable;

    //
    // data stream channel configurations
    //
    public Boolean RTSDataSaveToFlash;
    public Boolean RTSDataSend;

    protected Device mDevice;
    protected DeviceMaster_ECG ecgDeviceMaster;
    /**
     * Read once from the device info when the object is built and never refreshed afterwards.
     */
    protected String fwVersion;


    public AbsDataStreamConfig(DeviceMaster_ECG ecgDeviceMaster, Device device) {
        mDevice = device;
        this.ecgDeviceMaster = ecgDeviceMaster;
        String fwVersion = DeviceInfoUtils.getFwVersion(mDevice);
        this.fwVersion = fwVersion;
    }

    /**
     * If the master already caches patch status info, the caller gets onStart and then onComplete
     * with a map holding that info under the key "data", with no device round trip. Otherwise a
     * type 1017 command is sent, so the result comes back asynchronously through the same
     * callback.
     */
    protected void checkPatchStatus(final Callback callback) {
        DeviceMaster_ECG ecgDeviceMaster = this.ecgDeviceMaster;
        if (ecgDeviceMaster != null) {
            if (ecgDeviceMaster.getPatchStatusInfo() != null) {
                callback.onStart();
                Map map = new HashMap<String, Object>();
                map.put("data", ecgDeviceMaster.getPatchStatusInfo());
                callback.onComplete(map);
                return;
            }
        }
        execute(new CommandRequest.Builder().setType(1017), callback);
    }

    /**
     * Changes the caller's builder in place, setting a 3000 ms timeout and the flagTransient
     * parameter, before building and sending through DeviceCommandHelper.execute.
     */
    public void execute(CommandRequest.Builder builder, Callback callback) {
        builder.setTimeout(3000);
        builder.addParam("flagTransient", true);
        DeviceCommandHelper.getInstance().execute(mDevice, builder.build(), callback);
    }

    /**
     * Unlike the builder overload, this one sets no timeout and sends through internalExecute
     * rather than execute.
     */
    public void execute(int id, Callback callback) {
        CommandRequest request = new CommandRequest.Builder().setType(id).addParam("flagTransient", true).build();
        DeviceCommandHelper.getInstance().internalExecute(mDevice, request, callback);
    }

    @Override
    public DataStreamMode getDataStreamMode() {
        // Reads the four flags through the null-safe getters. For example, RTS enabled, flash
        // enabled and save-to-flash never set reads as false, so the result is DualMode. Flash
        // enabled with RTS disabled gives LiveMode whatever the save flag holds.
        if (!isRTSChannelEnable() && isFlashChannelEnable()) {
            return DataStreamMode.LiveMode;
        } else if (isRTSChannelEnable() && isFlashChannelEnable() && isRTSDataSaveToFlash()) {
            return DataStreamMode.FullDualMode;
        } else if (isRTSChannelEnable() && isFlashChannelEnable() && !isRTSDataSaveToFlash()) {
            return DataStreamMode.DualMode;
        } else if (isRTSChannelEnable() && !isFlashChannelEnable()) {
            return DataStreamMode.RTSMode;
        } else if (!isRTSChannelEnable() && !isFlashChannelEnable()) {
            return DataStreamMode.None;
        }
        return DataStreamMode.UNRECOGNIZED;
    }

    /**
     * Asks DeviceHub for the device's current master on every call, independent of the
     * ecgDeviceMaster field, and returns null when that master is not an ECG master.
     */
    public DeviceMaster_ECG getEcgDeviceMaster() {
        DeviceMaster deviceMaster = DeviceHub.getInstance().getDeviceMaster(mDevice);
        if (deviceMaster instanceof DeviceMaster_ECG) {
            return (DeviceMaster_ECG) deviceMaster;
        }
        return null;
    }

    @Override
    public Boolean isAnimalHrAlgoEnable() {
        return DataStreamConfigDefaults.isAnimalHrAlgoEnable(this);
    }

    @Override
    public Boolean isFlashChannelEnable() {
        return flashChannelEnable == null ? false : flashChannelEnable;
    }

    @Override
    public Boolean isRTSChannelEnable() {
        return RTSChannelEnable == null ? false : RTSChannelEnable;
    }

    @Override
    public Boolean isRTSDataSaveToFlash() {
        return RTSDataSaveToFlash == null ? false : RTSDataSaveToFlash;
    }

    @Override
    public Boolean isRTSDataSend() {
        return RTSDataSend == null ? false : RTSDataSend;
    }

    /**
     * Flags still null are left out, so listeners only receive values that have actually been set.
     */
    public void postModeSwitchEvent() {
        Map<String, Boolean> map = new HashMap<>();
        if (flashChannelEnable != null)
            map.put(DataStreamConfig.CommandSwitchEvent.TAG_flashChannelEnable, flashChannelEnable);
        if (RTSChannelEnable != null)
            map.put(DataStreamConfig.CommandSwitchEvent.TAG_RTSChannelEnable, RTSChannelEnable);
        if (RTSDataSaveToFlash != null)
            map.put(DataStreamConfig.CommandSwitchEvent.TAG_RTSDataSaveToFlash, RTSDataSaveToFlash);
        if (RTSDataSend != null)
            map.put(DataStreamConfig.CommandSwitchEvent.TAG_RTSDataSend, RTSDataSend);

        DataStreamConfig.postSwitchEvent(mDevice, map);
    }

    @Override
    public void setAnimalHrAlgoEnable(Boolean enable) {
        DataStreamConfigDefaults.setAnimalHrAlgoEnable(this, enable);
    }

    @Override
    public void setDataStreamMode(DataStreamMode mode, Callback callback) {
        // The already-in-mode path calls onComplete(null) without calling onStart first.
        if (mode == getDataStreamMode()) {
            callback.onComplete(null);
            return;
        }
        if (mode == DataStreamMode.LiveMode) {
            switchToLiveMode(callback);
        } else if (mode == DataStreamMode.FullDualMode) {
            switchToFullDualMode(callback);
        } else if (mode == DataStreamMode.DualMode) {
            switchToDualMode(callback);
        } else if (mode == DataStreamMode.RTSMode) {
            switchToRTSMode(callback);
        } else {
            switchToNone(callback);
        }

    }

    @Override
    public void setFlashChannelEnable(Boolean flashChannelEnable) {
        // None of the four setters sends a command to the device; they only overwrite the stored
        // flag, and passing null makes the flag read as false again.
        this.flashChannelEnable = flashChannelEnable;
    }

    @Override
    public void setRTSChannelEnable(Boolean RTSChannelEnable) {
        this.RTSChannelEnable = RTSChannelEnable;
    }

    @Override
    public void setRTSDataSaveToFlash(Boolean RTSDataSaveToFlash) {
        this.RTSDataSaveToFlash = RTSDataSaveToFlash;
    }

    @Override
    public void setRTSDataSend(Boolean RTSDataSend) {
        this.RTSDataSend = RTSDataSend;
    }

    /**
     * None of these switch methods changes the flags itself; the work and the callback go to the
     * DataStreamConfigDefaults helper.
     */
    @Override
    public void switchToDualMode(Callback callback) {
        DataStreamConfigDefaults.startDataStream(this, callback);
    }

    @Override
    public void switchToFullDualMode(Callback callback) {
        DataStreamConfigDefaults.stopDataStream(this, callback);
    }

    @Override
    public void switchToLiveMode(Callback callback) {
        DataStreamConfigDefaults.resetDataStream(this, callback);
    }

    @Override
    public void switchToNone(Callback callback) {
        DataStreamConfigDefaults.finishWithCallback(this, callback);
    }

    @Override
    public void switchToRTSMode(Callback callback) {
        DataStreamConfigDefaults.syncDataStream(this, callback);
    }
}
