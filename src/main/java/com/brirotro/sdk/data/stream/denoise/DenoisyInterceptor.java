/*
 * Converts each sample's raw ECG counts to millivolts by dividing by its magnification. When
 * smooth is set, it also stores a filtered copy computed by BrirotroLibrary.filterEcg. preTime
 * carries the previous sample's time between calls, so the filter is told whether the new sample
 * directly follows it.
 */
package com.brirotro.sdk.data.stream.denoise;

import com.brirotro.sdk.core.BrirotroLibrary;
import com.brirotro.sdk.data.stream.DataInterceptor;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;

@Deprecated
public class DenoisyInterceptor extends DataInterceptor {

    boolean smooth;

    public DenoisyInterceptor(Device device, boolean logEnabled, boolean smooth) {
        super(device, logEnabled);
        this.smooth = smooth;
    }

    @Override
    public SampleData process(SampleData sampleData) {
        // Time and magnification are unboxed here, so both must be present; shouldIntercept checks
        // time and fills in a missing magnification.
        long currentTime = sampleData.getData(DataType.DataKey.time);
        int magnification = sampleData.getData(DataType.DataKey.magnification);
        int[] ecg = sampleData.getData(DataType.DataKey.ecg);
        float[] ecgInMillivolt = new float[ecg.length];
        for (int i = 0; i < ecg.length; i++) {
            // Example: a count of 7552 with magnification 3776 gives 2.0.
            ecgInMillivolt[i] = ((float) ecg[i]) / (magnification * 1.0f);
        }
        sampleData.putData(DataType.DataKey.ecgInMillivolt, ecgInMillivolt);

        if (smooth) {
            // 滤波
            boolean continuous = true;
            // The first sample has no predecessor, so it counts as continuous; later ones need a
            // gap over 500 and under 2000.
            if (preTime > 0) {
                long time = currentTime - preTime;
                continuous = 500 < time && time < 2000;
            }
            preTime = currentTime;
            float[] smoothEcgInMillivolt = BrirotroLibrary.filterEcg(ecgInMillivolt, continuous);
            sampleData.putData(DataType.DataKey.smoothEcgInMillivolt, smoothEcgInMillivolt);
        }
        return sampleData;
    }

    @Override
    public boolean shouldIntercept(SampleData data) {

        Long time = data.getData(DataType.DataKey.time);
        Integer magnification = data.getData(DataType.DataKey.magnification);
        int[] ecg = data.getData(DataType.DataKey.ecg);
        if (time == null
                || time <= 0
                || ecg == null
                || ecg.length <= 0) {
            return false;
        }

        // A missing or non-positive magnification is replaced with the fixed default 3776 before
        // processing.
        if (magnification == null || magnification <= 0) {
            data.putData(DataType.DataKey.magnification, 3776);
        }

        return super.shouldIntercept(data);
    }

    /**
     * Time of the last smoothed sample; zero until the first one.
     */
    long preTime;

}
