/*
 * Acts for one Device: stream mode changes go to the ECG device master looked up in DeviceHub,
 * algorithm flags are persisted through DeviceSetup, and posture and activity calibration run
 * through helpers created on first use. Each mode method logs, then calls setDataStreamMode with a
 * fixed DataStreamMode. In the interface methods the Device argument only feeds the log prefix,
 * while the mode change always targets the stored device. Calibration helpers are kept after
 * creation, so the callback passed on the first calibration call is the one they keep using.
 */
package com.brirotro.sdk.device.vv330;

import com.brirotro.sdk.Callback;
import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.DeviceMaster_ECG;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.data.stream.activity.ActivityCalibrationHelper;
import com.brirotro.sdk.data.stream.posture.PostureCalibrationHelper;
import com.brirotro.sdk.device.vv330.config.DeviceSetup;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.utils.LogCommon;

import java.util.Map;

public class VV330Manager implements IVV330 {
    public static final String TAG = "VV330Manager";
    /**
     * Fixed at construction; every master lookup and most setting reads and writes use this
     * device.
     */
    Device mDevice;
    /**
     * Null until the first sitting or lying calibration; one helper serves both postures.
     */
    PostureCalibrationHelper postureCalibrationHelper;
    ActivityCalibrationHelper activityCalibrationHelper;

    public VV330Manager(Device device) {
        mDevice = device;
    }

    /**
     * Looked up again on every call, with nothing cached; throws ClassCastException if the hub
     * holds a master of another type for this device.
     */
    private DeviceMaster_ECG getMaster(Device device) {
        return (DeviceMaster_ECG) DeviceHub.getInstance().getDeviceMaster(device);
    }

    /**
     * The device argument affects only logging; the mode is set on mDevice.
     */
    @Override
    public void switchToNoneMode(Device device, Callback callback) {
        LogUtils.d(TAG, LogCommon.getPrefix(device, this) + ", switchToNoneMode");
        getMaster(mDevice).setDataStreamMode(DataStreamMode.None, callback);
    }

    @Override
    public void switchToLiveMode(Device device, Callback callback) {
        LogUtils.d(TAG, LogCommon.getPrefix(device, this) + ", switchToLiveMode");
        getMaster(mDevice).setDataStreamMode(DataStreamMode.LiveMode, callback);
    }

    @Override
    public void switchToRTSMode(Device device, Callback callback) {
        LogUtils.d(TAG, LogCommon.getPrefix(device, this) + ", switchToRTSMode");
        getMaster(mDevice).setDataStreamMode(DataStreamMode.RTSMode, callback);
    }

    @Override
    public void switchToDualMode(Device device, Callback callback) {
        LogUtils.d(TAG, LogCommon.getPrefix(device, this) + ", switchToDualMode");
        getMaster(mDevice).setDataStreamMode(DataStreamMode.DualMode, callback);
    }

    @Override
    public void switchToFullDualMode(Device device, Callback callback) {
        LogUtils.d(TAG, LogCommon.getPrefix(device, this) + ", switchToFullDualMode");
        getMaster(mDevice).setDataStreamMode(DataStreamMode.FullDualMode, callback);
    }

    /**
     * Generic form of the switchTo methods, taking any DataStreamMode and logging with mDevice.
     */
    public void switchToMode(DataStreamMode dataStreamMode, Callback callback) {
        LogUtils.d(TAG, LogCommon.getPrefix(mDevice , this) + ", switchToMode: "+dataStreamMode);
        getMaster(mDevice).setDataStreamMode(dataStreamMode, callback);
    }

    public DataStreamMode getDataStreamMode() {
        return getMaster(mDevice).getDataStreamMode();
    }

    public void setCloseTenFSInputRRAlgo(boolean close) {
        LogUtils.d(TAG, LogCommon.getPrefix(mDevice , this) + ", setCloseTenFSInputRRAlgo: "+close);
        DeviceSetup.getInstance().setCloseTenFSInputRRAlgo(mDevice,close);
    }

    /**
     * The device argument is ignored; the flag for mDevice is read twice, once for the log line
     * and once for the result.
     */
    public boolean isCloseTenFSInputRRAlgo(Device device) {
        LogUtils.d(TAG, LogCommon.getPrefix(mDevice , this) + ", isCloseTenFSInputRRAlgo: "+ DeviceSetup.getInstance().isCloseTenFSInputRRAlgo(mDevice));
        return DeviceSetup.getInstance().isCloseTenFSInputRRAlgo(mDevice);
    }

    /**
     * Overload that applies the flag to the stored device.
     */
    public void setAnimalHrAlgoEnable(boolean enabled) {
        setAnimalHrAlgoEnable(mDevice,enabled);
    }

    public void setAnimalHrAlgoEnable(Device device, boolean enable) {
        LogUtils.d(TAG, LogCommon.getPrefix(device , this) + ", setAnimalHrAlgoEnable: "+enable);
        DeviceSetup.getInstance().setAnimalHrAlgoEnable(device,enable);
    }

    /**
     * Reads the stored flag twice, once for logging and once to return, defaulting to false.
     */
    public boolean isAnimalHrAlgoEnable(Device device) {
        LogUtils.d(TAG, LogCommon.getPrefix(device , this) + ", getAnimalHrAlgoEnable: "+ DeviceSetup.getInstance().isAnimalHrAlgoEnable(device));
        return DeviceSetup.getInstance().isAnimalHrAlgoEnable(device);
    }

    /**
     * Not synchronized, unlike the cancel methods; a callback given here is used only if no
     * posture helper exists yet.
     */
    public void startCalibrateSitting(CalibrationCallback callback) {
        if (postureCalibrationHelper == null){
            postureCalibrationHelper = new PostureCalibrationHelper(mDevice,false,callback);
        }
        postureCalibrationHelper.startCalibrateSitting();
    }

    public void startCalibrateLying(CalibrationCallback callback) {
        if (postureCalibrationHelper == null){
            postureCalibrationHelper = new PostureCalibrationHelper(mDevice,false,callback);
        }
        postureCalibrationHelper.startCalibrateLying();
    }
    /**
     * Does nothing if no posture calibration was ever started.
     */
    public synchronized void cancelCurrentPostureCalibration() {
        if (postureCalibrationHelper == null){
            return;
        }
        postureCalibrationHelper.stopPostureCalibration();
    }
    /**
     * The helper, and so its callback, is created once; later calls restart it with the original
     * callback.
     */
    public synchronized void startActivityCalibration(CalibrationCallback callback) {
        if (activityCalibrationHelper == null){
            activityCalibrationHelper = new ActivityCalibrationHelper(mDevice,false,callback);
        }
        activityCalibrationHelper.startActivityCalibration();
    }
    /**
     * Does nothing if activity calibration was never started.
     */
    public synchronized void cancelCurrentActivityCalibration() {
        if (activityCalibrationHelper == null){
            return;
        }
        activityCalibrationHelper.stopActivityCalibration();
    }

    /**
     * The negative constants are the codes passed as errorCode to onFailure.
     */
    public interface CalibrationCallback {
        int CALIBRATION_FAILED = -1;
        int CALIBRATION_TIMEOUT = -2;
        int CALIBRATION_IN_PROCESS = -3;
        int UNKNOWN_POSTURE_TYPE = -4;
        int SITTING_CALIBRATION_FIRST_PLEASE = -5;
        void onStart();
        void onProgress(int progress);
        void onCancel();
        void onSuccess(Map<String, Object> result);
        void onFailure(int errorCode, String message);
    }

}
