/*
 * Buffers consecutive samples in a BaselineDataCache and, once it is full, runs the library's
 * activity scorer on the buffered acceleration axes with a per-device calibration factor.
 * Calibration values are kept in a persistent key-value store under a key built from the device
 * id, and 0.006 is used when none was saved. A backwards timestamp or a step over 2500 discards
 * the buffer and restarts from the current sample, so scores only come from runs of closely spaced
 * samples.
 */
package com.brirotro.sdk.data.stream.activity;

import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.core.BrirotroLibrary;
import com.brirotro.sdk.core.activity.ActivityResult;
import com.brirotro.sdk.data.stream.baseline.BaselineDataCache;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.open.VivaLINKMMKV;
import com.brirotro.sdk.utils.LogCommon;

public class NewActivityHandler {

    public static final String TAG = "ActivityHandler";
    private static final int sCacheSize = 10;
    private static final float sDefaultCalibration = 0.006f;

    private final Device device;
    /**
     * The cache is configured from the first sample's rates and accuracy the first time
     * detectActivity runs.
     */
    private volatile BaselineDataCache cache;

    public NewActivityHandler(Device device) {
        this.device = device;
        cache = new BaselineDataCache();
    }

    public static double getCalibration(String deviceId) {
        // The value is stored as a float, so a double saved through putCalibration comes back with
        // float precision.
        return VivaLINKMMKV.defaultMMKV().getFloat(getKey(deviceId), sDefaultCalibration);
    }

    public static String getKey(String deviceId) {
        // The key is a fixed prefix followed by the raw device id, which gives each device its own
        // stored calibration.
        return "ActivityHandler_calibration" + deviceId;
    }

    public static void putCalibration(String deviceId, double calibration) {
        VivaLINKMMKV.defaultMMKV().putFloat(getKey(deviceId), (float) calibration);
    }


    public void clear() {
        cache.clear();
    }

    /**
     * is have activity
     */
    public ActivityResult detectActivity(double calibration, SampleData infoData) {
        ActivityResult result = new ActivityResult();
        // The first sample must carry accFrequency, ecgFrequency and accAccuracy, because unboxing
        // a missing value to int throws here.
        if (!cache.isInitialized()) {
            int accSampleRate = infoData.getData(DataType.DataKey.accFrequency);
            int ecgSampleRate = infoData.getData(DataType.DataKey.ecgFrequency);
            int accAccuracy = infoData.getData(DataType.DataKey.accAccuracy);
            cache.init(accSampleRate, ecgSampleRate, accAccuracy, sCacheSize);
        }

        // An empty cache has no previous timestamp to compare with, so the sample is stored and a
        // fresh, empty result is returned.
        if (cache.dataSize() == 0) {
            cache.add(infoData);
            return result;
        }

        SampleData data = cache.getData(cache.dataSize() - 1);
        // The new time must not precede the last cached time and may exceed it by at most 2500.
        // For example, with a last time of 10000, a new time of 12400 is accepted, while 12600 or
        // 9990 is rejected.
        if (infoData.getTime() >= data.getTime() && infoData.getTime() - data.getTime() <= (2500)) {
            cache.add(infoData);

            if (cache.isFull()) {
                int frequency;
                if (infoData.getExtras().containsKey(DataType.DataKey.accFrequency)) {
                    frequency = (int) infoData.getData(DataType.DataKey.accFrequency);
                } else {
                    frequency = 270;
                }
                // A missing accFrequency key or any rate of 200 or more reaches the scorer as 270.
                // Lower rates pass through unchanged, so 25 stays 25 and 250 becomes 270.
                if (frequency >= 200) {
                    frequency = 270;
                }
                // Only the three acceleration axes, the calibration and the rate are passed to the
                // scorer.
                result = BrirotroLibrary.detectActivityNew(calibration, cache.x, cache.y, cache.z, frequency);
                return result;
            } else {
                return result;
            }
        } else {
            // discontinuous data
            LogUtils.d(LogCommon.getPrefix(device) + ", detectActivity, " + "discontinuous data: pre = "
                    + data.getTime() + ", current = " + infoData.getTime());
            // After clearing, the recursive call finds an empty cache and only stores this sample,
            // so the recursion goes one level deep.
            cache.clear();
            return detectActivity(calibration, infoData);
        }
    }

}
