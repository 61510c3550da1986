/*
 * Runs one posture calibration at a time for a device and one stream, live or flash. It collects
 * samples until the cache holds 30, then computes sitting or lying parameters. A start call checks
 * preconditions, registers this object on the event bus so onDataReceived receives CalibrationUnit
 * events, tells the ECG device master, and arms a 45-second timeout on the main looper. Samples
 * can also be fed directly through the calibration methods. A full cache triggers doCalibration,
 * which stores the parameters through PostureHandler and stops; internalStopCalibration is the
 * shared teardown for success, cancel and timeout.
 */
package com.brirotro.sdk.data.stream.posture;

import android.os.Handler;
import android.os.Looper;

import com.brirotro.sdk.base.DeviceHub;
import com.brirotro.sdk.base.DeviceMaster_ECG;
import org.greenrobot.eventbus.Subscribe;
import com.brirotro.sdk.common.utils.EventBusHelper;
import com.brirotro.sdk.core.posture.ParamLying;
import com.brirotro.sdk.core.posture.ParamSitting;
import com.brirotro.sdk.core.posture.PostureDetector;
import com.brirotro.sdk.data.stream.CalibrationUnit;
import com.brirotro.sdk.data.stream.activity.ActivityCalibrationHelper;
import com.brirotro.sdk.device.vv330.VV330Manager;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostureCalibrationHelper {


    public enum CalibrationType {
        sitting, lying
    }

    // time out
    private final static int sTimeout = 45 * 1000;

    // cache size , the detector required
    private final static int sCacheSize = 30;


    private ActivityCalibrationHelper activityCalibrationHelper ;
    /**
     * Set for the length of a calibration; onDataReceived writes its ordinal into each sample and
     * doCalibration picks the parameter kind from it.
     */
    private CalibrationType currentCalibrationType = null;

    // calibration is whether processing.
    private volatile boolean started;


    private Handler timeoutHandler;
    private VV330Manager.CalibrationCallback callback;


    private Device mDevice;
    private boolean isFlash;


    // calibration start and end timestamps
    private long startTime, endTime;
    /**
     * Native detector handle for this device id and flash flag, passed to the calibration
     * routines.
     */
    private long instance;
    private volatile PostureDataCache cache;

    public PostureCalibrationHelper(Device device, boolean isFlash, VV330Manager.CalibrationCallback callback) {
        this.mDevice = device;
        this.isFlash = isFlash;
        this.callback = callback;
        this.timeoutHandler = new Handler(Looper.getMainLooper());
        this.instance = PostureDetector.getDetector(device.getId(), isFlash);
        this.cache = new PostureDataCache();
        // This helper is started together with a sitting calibration and stopped with it in
        // internalStopCalibration.
        this.activityCalibrationHelper=new ActivityCalibrationHelper(device, isFlash, new VV330Manager.CalibrationCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onSuccess(Map<String, Object> data) {

            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void postCalibrationFailure(final int errorCode, final String msg) {

    }

    private void postCalibrationSuccess(final Map<String, Object> data) {

    }


    private void postCalibrationTimeout() {
    }

    private void internalStopCalibration() {
        if (!started) {//-- no calibration
            return;
        }
        // Cancels the pending timeout so it cannot fire after a success or a cancel.
        timeoutHandler.removeCallbacksAndMessages(null);
        cache.clear();
        if (EventBusHelper.getDefault().isRegistered(this)) {
            EventBusHelper.getDefault().unregister(this);
        }
        // Cleared before the device master is told, so samples that still arrive are dropped by
        // onDataReceived.
        started = false;
        getEcgDeviceMaster(mDevice).stopPostureCalibrating();

        if(currentCalibrationType==CalibrationType.sitting){
            activityCalibrationHelper.stopActivityCalibration();
        }
        currentCalibrationType = null;

    }

    private void startMonitorData() {
        if (!EventBusHelper.getDefault().isRegistered(this)) {
            EventBusHelper.getDefault().register(this);
        }
    }


    private void startPostureCalibration(CalibrationType calibrationType) {
        // Error -3 rejects a second start while one is running, and no state is changed.
        if (started) {
            // calibration is in processing
            callback.onFailure(-3, "previous calibration is in processing");
            return;
        }

        if (CalibrationType.lying == calibrationType) {
            // Lying calibration needs stored sitting parameters for this device id; otherwise it
            // fails with -5 before any state changes.
            if (PostureHandler.getSittingParam(mDevice.getId()) == null) {
                // need first calibrate sitting position
                callback.onFailure(-5, "before do lying calibration, please finish sitting calibration.");
                return;
            }
        }

        if (calibrationType==CalibrationType.sitting) {
            // do activity calibration together
            activityCalibrationHelper.startActivityCalibration();
        }

        this.currentCalibrationType = calibrationType;

        startTime = System.currentTimeMillis();

        callback.onStart();

        // clear also resets the cache's initialized flag, so the first sample of this run
        // re-initializes it with its own frequencies.
        cache.clear();

        startMonitorData();

        // onDataReceived ignores everything until this is true.
        started = true;
        // calibration is in processing until it be stopped


        getEcgDeviceMaster(mDevice).startPostureCalibrating(currentCalibrationType);

        timeoutHandler.removeCallbacksAndMessages(null);
        // On timeout the helper stops first and then reports -2, so isCalibrating is already false
        // inside onFailure.
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopInternal(PostureCalibrationHelper.this);

                triggerTimeout(PostureCalibrationHelper.this);

                getCallback(PostureCalibrationHelper.this).onFailure(-2, "calibration can not receive 30s data during 45 seconds.");
            }
        }, sTimeout);


    }

    private DeviceMaster_ECG getEcgDeviceMaster(Device device) {
        return (DeviceMaster_ECG) DeviceHub.getInstance().getDeviceMaster(mDevice);
    }


    private void doCalibration() {
        // Taken from the first sample that initialized the cache.
        Integer accAccuracy = cache.getAccAccuracy();

        if (currentCalibrationType == CalibrationType.lying) {
            // The detector gets the whole window: x, y and z each hold 30 times the acc frequency
            // values, oldest first.
            ParamLying paramLying = PostureDetector.update_lying_calibration(instance, cache.x, cache.y, cache.z, cache.x.length, accAccuracy);

            PostureHandler.putLyingParam(mDevice.getId(), paramLying);
        } else if (currentCalibrationType == CalibrationType.sitting) {
            ParamSitting paramSitting = PostureDetector.update_sitting_calibration(instance, cache.x, cache.y, cache.z, cache.x.length, accAccuracy);

            PostureHandler.putSittingParam(mDevice.getId(), paramSitting);
        }

        // Re-initializes the detector parameters for this device id under both flash flag values.
        PostureDetector.initDetectorParam(mDevice.getId(), true);
        PostureDetector.initDetectorParam(mDevice.getId(), false);
        // Stopping before onSuccess means isCalibrating is false inside the callback, so a next
        // calibration such as lying after sitting can be started from there.
        internalStopCalibration();
        // The success payload is an empty map.
        Map<String, Object> map = new HashMap<>();

        callback.onSuccess(map);

        endTime = System.currentTimeMillis();

        postCalibrationSuccess(map);

    }

    /**
     * Feeds samples directly without the event bus; the same filters in onDataReceived apply.
     */
    public void calibration(SampleData... sampleDatas) {
        for (SampleData data : sampleDatas) {
            CalibrationUnit unit = new CalibrationUnit();
            unit.data = data;
            this.onDataReceived(unit);
        }
    }


    public boolean isCalibrating() {
        return started;
    }

    @Subscribe
    public void onDataReceived(CalibrationUnit unit) {

        SampleData data = unit.data;

        // Samples fed before a start, or after a stop, have no effect.
        if (data == null || !started) {
            return;
        }

        if (!data.getDeviceID().equals(mDevice.getId())) {
            return;
        }

        // Live and flash streams are calibrated separately, so a sample from the other stream is
        // ignored.
        if (data.isFlash() != isFlash) {
            return;
        }
        data.putData(DataType.DataKey.posture, currentCalibrationType.ordinal());

        // init detect cachebuffer
        if (!cache.isInitialized()) {

            // The first accepted sample fixes the acc and ECG frequencies and the accuracy for the
            // whole window.
            int accFrequency = data.getData(DataType.DataKey.accFrequency);
            int ecgFrequency = data.getData(DataType.DataKey.ecgFrequency);
            int accAccuracy = data.getData(DataType.DataKey.accAccuracy);

            cache.init(accFrequency, ecgFrequency, accAccuracy, sCacheSize);
        }

        cache.add(data);


        // Progress counts samples against 30; for example 12 samples give 12 / 30 * 100 = 40
        // percent, and the 30th gives 100 just before doCalibration.
        int percent = (int) (Math.min(cache.dataSize(), 30) / 30.0f * 100);

        callback.onProgress(percent);


        // The cache trims itself to 30 entries, so it becomes full exactly on the 30th accepted
        // sample.
        if (!cache.isFull()) {
            return;
        }

        doCalibration();

    }

    public void startCalibrateLying() {
        startPostureCalibration(CalibrationType.lying);
    }


    public void startCalibrateSitting() {
        startPostureCalibration(CalibrationType.sitting);
    }

    /**
     * onCancel is reported even when nothing was running, because internalStopCalibration then
     * returns early and the callback still follows.
     */
    public void stopPostureCalibration() {
        internalStopCalibration();
        callback.onCancel();
    }

    public void calibration(List<SampleData> sampleDatas) {
        for (SampleData data : sampleDatas) {
            CalibrationUnit unit = new CalibrationUnit();
            unit.data = data;
            this.onDataReceived(unit);
        }
    }

    /**
     * Static accessors through which the timeout Runnable reaches this instance's private members.
     */
    static void stopInternal(PostureCalibrationHelper helper) {
        helper.internalStopCalibration();
    }

    static void triggerTimeout(PostureCalibrationHelper helper) {
        helper.postCalibrationTimeout();
    }

    static VV330Manager.CalibrationCallback getCallback(PostureCalibrationHelper helper) {
        return helper.callback;
    }
}
