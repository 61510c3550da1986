/*
 * Converts raw ECG counts to millivolts by dividing each value by the packet's magnification. When
 * smoothing is on, it also runs the millivolt values through the library ECG filter and stores
 * both arrays back into the packet. shouldIntercept rejects packets that have no time or no ECG
 * samples, and fills in a default magnification, which process then reads.
 */
package com.brirotro.sdk.data.stream.ecgsmooth;

import com.brirotro.sdk.core.BrirotroLibrary;
import com.brirotro.sdk.data.stream.DataInterceptor;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;

public class EcgSmoothInterceptor extends DataInterceptor {

    /**
     * Time of the last smoothed packet; it stays 0 until the first one, which makes that packet
     * start a new filter run.
     */
    long preTime;

    boolean smooth;

    public EcgSmoothInterceptor(Device device, boolean flash, boolean smooth) {
        super(device, flash);
        this.smooth = smooth;
    }

    @Override
    public SampleData process(SampleData data) {
        long curTime = data.getData(DataType.DataKey.time);
        int magnification = data.getData(DataType.DataKey.magnification);
        int[] ecg = data.getData(DataType.DataKey.ecg);
        float[] mvEcg = new float[ecg.length];
        for (int i = 0; i < ecg.length; i++) {
            // For example, a raw value of 7552 with magnification 3776 gives 2.0 mV.
            mvEcg[i] = (float) ecg[i] / (magnification * 1.0f);
        }
        data.putData(DataType.DataKey.ecgInMillivolt, mvEcg);

        if (smooth) {
            boolean firstPackage = false;
            if (preTime > 0) {
                // A packet starts a new filter run only on the first packet, or when the gap is
                // strictly between 500 and 2000 ms. With any other gap it continues the current
                // run.
                if (500 < (curTime - preTime) && (curTime - preTime) < 2000) {
                    firstPackage = true;
                }
            } else {
                firstPackage = true;
            }
            float[] smoothEcg = BrirotroLibrary.filterEcg(mvEcg, firstPackage);
            preTime = curTime;
            data.putData(DataType.DataKey.smoothEcgInMillivolt, smoothEcg);
        }
        return data;
    }

    @Override
    public boolean shouldIntercept(SampleData data) {
        Long time = data.getData(DataType.DataKey.time);
        Integer magnification = data.getData(DataType.DataKey.magnification);
        int[] ecg = data.getData(DataType.DataKey.ecg);
        if (time == null || time <= 0) {
            return false;
        }
        if (ecg == null || ecg.length <= 0) {
            return false;
        }
        if (magnification == null || magnification <= 0) {
            // Written into the packet itself, so process finds a positive magnification. process
            // unboxes time and magnification, so it depends on these checks having passed first.
            data.putData(DataType.DataKey.magnification, 3776);
        }
        return super.shouldIntercept(data);
    }
}
