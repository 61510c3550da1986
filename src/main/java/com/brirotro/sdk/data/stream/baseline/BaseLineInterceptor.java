/*
 * Keeps a sliding window of up to three consecutive samples and emits the middle one. When
 * firmware baseline is closed, that sample's ECG is replaced with a baseline-filtered version
 * computed over all three samples. A timestamp that is not close enough to its neighbour breaks
 * the window, which is then trimmed so filtering restarts from fresh samples. Output lags input by
 * one sample, and the first call emits nothing.
 */
package com.brirotro.sdk.data.stream.baseline;

import com.brirotro.sdk.core.baseline.BaselineFilter;
import com.brirotro.sdk.data.stream.DataInterceptor;
import com.brirotro.sdk.data.stream.IBaseLine;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.DeviceInfoUtils;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class BaseLineInterceptor extends DataInterceptor implements IBaseLine {

    private ArrayList<SampleData> dataList = new ArrayList<>();

    private volatile boolean fwBaselineOpen;

    public BaseLineInterceptor(Device device, boolean logEnabled) {
        super(device, logEnabled);
        if (DeviceInfoUtils.isVVBP(device)) {
            // for VVBP fw baseline is always closed
            setFWBaselineOpen(false);
        }
        TAG = "BaseLineInterceptor";
    }

    /**
     * Rounds to two decimals and then truncates toward zero, so 3.456 becomes 3.46 and then 3.
     */
    private int[] doubleArray2IntArray(double[] arr) {
        int ret[] = new int[arr.length];
        for (int i = 0; i < arr.length; i++) {
            ret[i] = (int) (Math.round(arr[i] * 100) / 100.0);
        }
        return ret;
    }

    /**
     * Concatenates the ECG arrays of the first three window entries in order, so the list must
     * hold at least three samples; returns null when the filter yields null.
     */
    private int[] filterECG(ArrayList<SampleData> dataList) {
        List<Double> rawEcg = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            int[] values = dataList.get(i).getData(DataType.DataKey.ecg);
            for (int value : values) {
                rawEcg.add((double) value);
            }
        }

        double[] rawEcgArray = new double[rawEcg.size()];
        for (int i = 0; i < rawEcgArray.length; i++) {
            rawEcgArray[i] = rawEcg.get(i);
        }
        double[] filtered = BaselineFilter.filter(rawEcgArray);
        if (filtered == null) {
            logE(TAG, "error: null ecg array from BaseLine output, raw ecg.length = " + rawEcgArray.length);
            return null;
        }
        int ret[] = doubleArray2IntArray(filtered);
        return ret;
    }

    private String getTimeArray(ArrayList<SampleData> dataList) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("[");
        for (int i = 0; i < dataList.size(); i++) {
            stringBuffer.append("" + dataList.get(i).getData(DataType.DataKey.time));
            if (i != dataList.size() - 1) {
                stringBuffer.append(", ");
            }
        }
        stringBuffer.append("]");
        return stringBuffer.toString();
    }

    private SampleData handleData() {
        int[] filteredEcg = filterECG(dataList);
        // The middle sample is copied and only its ECG is replaced, keeping its other fields; if
        // filtering failed, the copy keeps the raw ECG.
        SampleData data = dataList.get(1);
        SampleData res = new SampleData(data);

        if (filteredEcg != null) {
            res.putData(DataType.DataKey.ecg, filteredEcg);
        }
        return res;
    }

    /**
     * Continuous means the second time is more than 500 and less than 2000 units after the first.
     * For example, 1000 then 2000 passes, 1000 then 3000 fails, and equal or reversed times also
     * fail.
     */
    private boolean isContinuousData(SampleData sampleData1, SampleData sampleData2) {
        long time1 = sampleData1.getData(DataType.DataKey.time);
        long time2 = sampleData2.getData(DataType.DataKey.time);
        long diff = time2 - time1;
        return diff < 2000 && diff > 500;
    }

    @Override
    public SampleData process(SampleData sampleData) {
        dataList.add(sampleData);
        // Caps the window at three, dropping the oldest sample.
        while (dataList.size() > 3) {
            dataList.remove(0);
        }
        if (dataList.size() == 1) {
            return null;
        } else if (dataList.size() == 2) {
            SampleData ret = dataList.get(0);
            // On a gap the older sample is still emitted, then dropped so the window restarts from
            // the newer one.
            if (!isContinuousData(dataList.get(0), dataList.get(1))) {
                logW(TAG, "not continuous data: times = " + getTimeArray(dataList));
                dataList.remove(0);
            }
            return ret;
        } else if (dataList.size() == 3) {
            if (isContinuousData(dataList.get(1), dataList.get(2))) {
                if (fwBaselineOpen) {
                    return dataList.get(1);
                }
                return handleData();
            } else {
                logW(TAG, "not continuous data: times = " + getTimeArray(dataList));
                // On a gap between the last two samples, the middle one is emitted and only the
                // newest is kept, so the next full window is built after it.
                SampleData ret = dataList.get(1);
                dataList.remove(0);
                dataList.remove(0);
                return ret;
            }
        }
        return sampleData;
    }

    @Override
    public void setFWBaselineOpen(boolean open) {
        this.fwBaselineOpen = open;
    }

    @Override
    public boolean shouldIntercept(SampleData data) {
        Long time = data.getData(DataType.DataKey.time);
        int[] ecg = data.getData(DataType.DataKey.ecg);
        // Samples without a positive time or without any ECG bypass this interceptor.
        if (time == null
                || time <= 0
                || ecg == null
                || ecg.length <= 0) {
            return false;
        }
        return super.shouldIntercept(data);
    }
}
