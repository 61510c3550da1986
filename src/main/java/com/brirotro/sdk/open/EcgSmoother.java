/*
 * Converts a sample's integer ECG to millivolts by dividing by its magnification (1500 at 1000
 * gives 1.5). It filters the result with EcgSmoothUtils and stores it under smoothEcgInMillivolt,
 * tracking continuity per instance through preTime.
 */
package com.brirotro.sdk.open;

import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.utils.EcgSmoothUtils;

@Deprecated
public class EcgSmoother {
    long preTime;

    public SampleData smooth(SampleData sampleData) {
        long time = sampleData.getData(DataType.DataKey.time);
        int magnification = sampleData.getData(DataType.DataKey.magnification);
        float[] data = smooth(time, (int[]) sampleData.getData(DataType.DataKey.ecg), magnification);
        sampleData.putData(DataType.DataKey.smoothEcgInMillivolt, data);
        return sampleData;
    }

    public float[] smooth(long curTime, float[] data) {
        /* 如果前后数据中间不连续，则需做异常处理。 */
        boolean isContinuous = true;
        // preTime starts at 0, so the first call counts as continuous; after that the gap must be
        // strictly between 500 and 2000 ms, and preTime updates on every call.
        if (preTime > 0) {
            isContinuous = 500 < (curTime - preTime) && (curTime - preTime) < 2000;
        }
        preTime = curTime;

        data = EcgSmoothUtils.filterEcg(data, isContinuous);
        return data;
    }

    public float[] smooth(long curTime, int[] data, int magnification) {

        float[] dataInMillivolt = new float[data.length];
        for (int i = 0; i < dataInMillivolt.length; i++) {
            dataInMillivolt[i] = data[i] / ((float) magnification * 1);
        }
        return smooth(curTime, dataInMillivolt);
    }
}
