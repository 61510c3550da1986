/*
 * Denoises ECG sample arrays with the QRS detector inherited from QRSManager, and resets that
 * detector when the stream's timestamps fail the inherited checks. Each call adds its timestamp to
 * the inherited time cache and runs both checks. It then stores the timestamp in preTime and
 * denoises, so the next call's checks measure against this one.
 */
package com.brirotro.sdk.open.utils;

import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.data.stream.qrs.QRSManager;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;

import java.util.Arrays;

public class DenoiseTool extends QRSManager {
    private static final String TAG = "DenoiseTool";

    public DenoiseTool(boolean enable) {
        super(enable);
    }

    public int[] denoise(SampleData data) {
        Long time = data.getData(DataType.DataKey.time);
        int[] ecg = data.getData(DataType.DataKey.ecg);
        // The sampleRate argument receives the ecg array length, not a separately stored rate.
        return denoise(time, ecg, ecg.length);
    }

    public int[] denoise(long time, int[] values, int sampleRate) {
        // The detector is reset once, on first use, and inited then stays true.
        if (!inited) {
            mQRSDetector.reset();
            inited = true;
        }
        addTo10SecondsCache(time);
        // After a failed check, the cache is emptied and refilled with only the current time, so
        // later checks count from this sample.
        if (!check2SecondsRules(time)) {
            LogUtils.e(TAG, "QRSDetector clear, preTime = " + preTime + ", current time = " + time + ", flash = " + flash, new Object[0]);
            mQRSDetector.reset();
            timeListCache.clear();
            addTo10SecondsCache(time);
        }
        if (!check10SecondsRules(time)) {
            LogUtils.e(TAG, "QRSDetector clear, there are more than 2 seconds data lost", new Object[0]);
            LogUtils.e(TAG, "missing data: " + Arrays.toString(timeListCache.toArray()), new Object[0]);
            mQRSDetector.reset();
            timeListCache.clear();
            addTo10SecondsCache(time);
        }
        // Updated only after both checks, so they still compare against the previous call's
        // timestamp.
        preTime = time;
        return mQRSDetector.denoise(values, sampleRate);
    }
}
