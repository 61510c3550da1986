/*
 * Holds up to 60 samples, oldest first, and turns a full set into the DataSet arrays that
 * BPManager passes to native calibration and estimation. addDataList appends and trims the oldest
 * beyond 60. getDataSet builds one row per sample for ECG, heart rate, acceleration axes and
 * acceleration times, filling defaults where fields are missing. It returns null rather than a
 * partial DataSet.
 */
package com.brirotro.sdk.open;

import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SampleDataCache implements Serializable {

    volatile CopyOnWriteArrayList<SampleData> sampleDataList = new CopyOnWriteArrayList<>();

    public static final int SIZE = 60;

    public SampleDataCache() {


    }

    public void addData(SampleData... data) {
        addDataList(Arrays.asList(data));
    }

    /**
     * Locks both the instance and the list; trims only once the list exceeds SIZE, e.g. 58 held
     * plus 5 added gives 63 and drops the first 3.
     */
    public synchronized void addDataList(List<SampleData> dataList) {
        synchronized (sampleDataList) {
            sampleDataList.addAll(dataList);

            if (sampleDataList.size() < SIZE) return;

            while (sampleDataList.size() > SIZE) {
                sampleDataList.remove(0);
            }
        }
    }

    public void clear() {
        sampleDataList.clear();
    }


    /**
     * Fewer than 60 samples, or any exception while reading them, gives null. ECG rows and
     * accOffset arrays are taken by reference, so later changes to a sample's arrays show in the
     * DataSet.
     */
    public DataSet getDataSet() {
        if (getListSize() < SIZE) return null;

        DataSet dataSet = new DataSet();

        int[][] ecg = new int[SIZE][];
        int[] hr = new int[SIZE];

        int[][] times = new int[SIZE][];
        int[][] x = new int[SIZE][];
        int[][] y = new int[SIZE][];
        int[][] z = new int[SIZE][];

        try {

            for (int i = 0; i < SIZE; i++) {
                SampleData sampleData = sampleDataList.get(i);

                int[] ecgData = sampleData.getData(DataType.DataKey.ecg);
                Motion[] motionData = sampleData.getData(DataType.DataKey.acc);

                int[] timeOffset = sampleData.getData(DataType.DataKey.accOffset);

                ecg[i] = ecgData;
                hr[i] = sampleData.getHr();

                times[i] = new int[motionData.length];

                x[i] = new int[motionData.length];
                y[i] = new int[motionData.length];
                z[i] = new int[motionData.length];

                for (int j = 0; j < motionData.length; j++) {
                    // The cast drops any fraction toward zero.
                    x[i][j] = (int) motionData[j].getX();
                    y[i][j] = (int) motionData[j].getY();
                    z[i][j] = (int) motionData[j].getZ();
                }


                /* NOTE: need to calculate time array. */
                if (timeOffset == null) {
                    for (int j = 0; j < motionData.length; j++) {

                        // Without accOffset each entry uses the motion's own offset, falling back
                        // to 10000 divided by the motion count; e.g. 25 motions give 400 each.
                        times[i][j] = (motionData[j].getOffset() == null ? (10 * 1000) / motionData.length : motionData[j].getOffset());
                    }

                } else {
                    times[i] = timeOffset;
                }

            }

            // Magnification and acceleration accuracy come from the first sample only, defaulting
            // to 1000 and 2048.
            int magnification = sampleDataList.get(0).getData(DataType.DataKey.magnification) != null ? (int) sampleDataList.get(0).getData(DataType.DataKey.magnification) : 1000;
            int acc_accuracy = sampleDataList.get(0).getData(DataType.DataKey.accAccuracy) != null ? (int) sampleDataList.get(0).getData(DataType.DataKey.accAccuracy) : 2048;
            dataSet.magnification = magnification;
            dataSet.acc_accuracy = acc_accuracy;
            dataSet.hr = hr;
            dataSet.ecg = ecg;
            dataSet.times = times;
            dataSet.x = x;
            dataSet.y = y;
            dataSet.z = z;

            return dataSet;
        } catch (Exception e) {
            LogUtils.e(e);
        }

        return null;
    }

    public int getListSize() {
        return sampleDataList.size();
    }


    public CopyOnWriteArrayList<SampleData> getSampleDataList() {
        return sampleDataList;
    }

    /**
     * CopyOnWriteArrayList.clone is shallow, so the copy shares the same SampleData objects, but
     * adding or removing in one list leaves the other unchanged.
     */
    @Override
    public SampleDataCache clone() {
        SampleDataCache sampleDataCache = new SampleDataCache();
        sampleDataCache.sampleDataList = (CopyOnWriteArrayList<SampleData>) sampleDataList.clone();
        return sampleDataCache;
    }
}
