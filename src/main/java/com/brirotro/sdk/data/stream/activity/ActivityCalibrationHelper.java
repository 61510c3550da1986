/*
 * Runs one activity calibration over a window of sample packets. startActivityCalibration clears
 * the cache, subscribes to EventBus and arms a 45-second timeout on the main looper.
 * onDataReceived keeps packets for this device and flash mode, fills the cache and reports
 * progress; once the cache holds sCacheSize packets, doCalibration computes a value from the
 * acceleration window and accepts it only if no cached packet is classed as activity. Each outcome
 * goes through internalStopCalibration, which cancels the timeout, clears the cache and
 * unsubscribes; the calibration overloads feed packets in directly instead of through EventBus.
 */
package com.brirotro.sdk.data.stream.activity;

import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.Subscribe;
import com.brirotro.sdk.common.utils.EventBusHelper;
import com.brirotro.sdk.core.activity.ActivityDetector;
import com.brirotro.sdk.core.activity.ActivityResult;
import com.brirotro.sdk.data.stream.CalibrationUnit;
import com.brirotro.sdk.device.vv330.VV330Manager;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 *     desc   : 活动性标定实现class
 * </pre>
 */

public class ActivityCalibrationHelper {

    /**
     * 最大数据缓存大小，单位秒
     */
    private static final int sCacheSize = 30;

    /**
     * 单次标定流程超时时间，毫秒
     */
    private static final int sTimeout = 45 * 1000;

    Device mDevice;
    boolean isFlash;

    /**
     * Guards against overlapping runs; internalStopCalibration does nothing while it is false.
     */
    private volatile boolean started;

    /**
     * 数据缓冲区
     */
    ActivityCalibrationDataCache cache;

    private Handler timeoutHandler;
    /**
     * 状态回调接口
     */
    VV330Manager.CalibrationCallback callback;

    NewActivityHandler handler;

    public ActivityCalibrationHelper(Device device, boolean isFlash, VV330Manager.CalibrationCallback callback) {
        mDevice = device;
        this.isFlash = isFlash;
        this.callback = callback;
        timeoutHandler = new Handler(Looper.getMainLooper());
        handler = new NewActivityHandler(mDevice);
        cache = new ActivityCalibrationDataCache();
    }

    /**
     * 处理EventBus传来的实时或历史数据
     *
     * @param unit
     */
    @Subscribe
    public void onDataReceived(CalibrationUnit unit) {
        SampleData data = unit.data;

        // same device
        if (!data.getDeviceID().equals(mDevice.getId())) {
            return;
        }

        // same flash
        if (data.isFlash() != isFlash) {
            return;
        }

        // The first accepted packet fixes the window's sample rates; later packets with other
        // rates are not rechecked.
        if (!cache.isInitialized()) {
            Integer accFrequency = data.getData(DataType.DataKey.accFrequency);
            Integer ecgFrequency = data.getData(DataType.DataKey.ecgFrequency);
            Integer accAccuracy = data.getData(DataType.DataKey.accAccuracy);
            cache.init(accFrequency, ecgFrequency, sCacheSize);
        }

        cache.add(data);

        int size = cache.dataSize();
        // Progress is the share of the window filled, in percent: with 15 of 30 packets it is 15 /
        // 30.0 * 100 = 50.
        int progress = (int) (Math.min(size, sCacheSize) / (sCacheSize * 1.f) * 100);
        callback.onProgress(progress);
        if (!cache.isFull())
            return;

        // 开始标定算法
        doCalibration();
    }

    private void doCalibration() {
        Integer accHz = cache.getAccFrequency();
        // Acceleration rates of 200 or more are passed to the detector as 270; lower rates pass
        // unchanged.
        int accFrequency = accHz >= 200 ? 270 : accHz;
        double calibration = ActivityDetector.calibration(cache.x, cache.y, cache.z, cache.getAccAxisLength(), accFrequency);

        int dataSize = cache.dataSize();
        for (int i = 0; i < dataSize; i++) {
            // Each cached packet is checked against the new calibration; the first one classed as
            // activity ends the run with failure code -1, and no value is stored.
            ActivityResult result = handler.detectActivity(calibration, cache.getData(i));
            boolean isActivity = result.isActivity();
            if (isActivity) {
                internalStopCalibration();
                callback.onFailure(-1, "calibration failure, please try again.");
                postCalibrationFailure(-1, "calibration failure, please try again.");
                return;
            }
        }

        // Stopping before reporting means callbacks see an idle helper; calibration is a local
        // value, so clearing the cache does not affect it.
        internalStopCalibration();

        Map<String, Object> map = new HashMap<>();
        map.put("calibration", calibration);

        callback.onSuccess(map);

        // Stores the value under the device id through NewActivityHandler.
        NewActivityHandler.putCalibration(mDevice.getId(), calibration);

        endTime = System.currentTimeMillis();

        postCalibrationSuccess(calibration);
    }

    private void startMonitorData() {
        if (!EventBusHelper.getDefault().isRegistered(this)) {
            EventBusHelper.getDefault().register(this);
        }
    }

    private void internalStopCalibration() {
        if (!started)
            return;
        // Passing null removes every pending timeout runnable of this handler.
        timeoutHandler.removeCallbacksAndMessages(null);
        cache.clear();
        if (EventBusHelper.getDefault().isRegistered(this)) {
            EventBusHelper.getDefault().unregister(this);
        }
        started = false;
    }

    // <editor-fold desc="Callback">

    private long startTime;
    private long endTime;

    private void postCalibrationTimeout() {
    }

    private void postCalibrationFailure(int failCode, String message) {
    }

    private void postCalibrationSuccess(double calibration) {
    }

    // </editor-fold>

    public void startActivityCalibration() {
        if (started) {
            callback.onFailure(-3, "previous calibration is in processing");
            return;
        }
        startTime = System.currentTimeMillis();
        callback.onStart();
        // Clearing before subscribing drops any packets left from an earlier run, so the window
        // starts empty.
        cache.clear();
        startMonitorData();
        started = true;
        // Cancelling first leaves at most one pending timeout.
        timeoutHandler.removeCallbacksAndMessages(null);
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // On timeout the run is stopped, the empty timeout hook runs, then the callback
                // gets code -2.
                abortCalibration(ActivityCalibrationHelper.this);
                notifyTimeout(ActivityCalibrationHelper.this);
                callback.onFailure(-2, "calibration can not receive 30s data during 45 seconds.");
            }
        }, sTimeout);
    }

    public void stopActivityCalibration() {
        // Cancel is reported even when no run was active.
        internalStopCalibration();
        callback.onCancel();
    }

    static void abortCalibration(ActivityCalibrationHelper helper) {
        helper.internalStopCalibration();
    }

    static void notifyTimeout(ActivityCalibrationHelper helper) {
        helper.postCalibrationTimeout();
    }

    public void calibration(List<SampleData> list) {
        // Each packet is wrapped and handled synchronously, under the same device, flash and
        // window rules as EventBus data.
        for (SampleData data : list) {
            CalibrationUnit unit = new CalibrationUnit();
            unit.data = data;
            onDataReceived(unit);
        }
    }

    public void calibration(SampleData... list) {
        for (SampleData data : list) {
            CalibrationUnit unit = new CalibrationUnit();
            unit.data = data;
            onDataReceived(unit);
        }
    }
}
