/*
 * Holds a fixed-length sliding window of the latest packets for activity calibration. init sizes
 * each axis array to accFrequency times maxDataSize and the ECG array to ecgFrequency times
 * maxDataSize. Each add shifts every array left by one packet's width and writes the new packet's
 * down-sampled values into the freed tail, while the packet list is trimmed to maxDataSize, so
 * isFull means the arrays hold a full window. init must run before add; clear zeroes everything
 * and resets initialized, so the next init can take new rates.
 */
package com.brirotro.sdk.data.stream.activity;

import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityCalibrationDataCache {

    public double[] x, y, z;
    public int[] ecg;
    public List<SampleData> list;
    private int maxDataSize;
    private int accFrequency;
    private int ecgHz;
    private volatile boolean initialized;

    private void enqueueAcc(SampleData dataPack) {

        Motion[] accs = dataPack.getACC();
        // A packet without motion samples gets an all-zero slot of accFrequency positions.
        if (accs == null || accs.length == 0) {
            // 无acc数据时补零
            int startIndexAcc = x.length - accFrequency;

            for (int i = 0; i < accFrequency; i++) {
                x[startIndexAcc] = 0.;
                y[startIndexAcc] = 0.;
                z[startIndexAcc] = 0.;
                startIndexAcc++;
            }
        } else {
            Integer accAccuracy = dataPack.getData(DataType.DataKey.accAccuracy);
            // 计算一个包能取到几个acc值
            int divider = Math.min(accFrequency, accs.length);
            // Down-sampling picks every step-th sample: for accFrequency 25 and a 50-sample
            // packet, divider is 25 and step 2, so indexes 0, 2, ..., 48 fill the 25 slots; a
            // 10-sample packet fills 10 slots with step 1, and the other 15 stay zero from the
            // fill below.
            int step = accs.length / divider;
            // 凑齐一个窗口所需的数量时，最后添加点的位置
            int startIndexAcc = x.length - accFrequency;
            Arrays.fill(x, startIndexAcc, x.length, 0.);
            Arrays.fill(y, startIndexAcc, y.length, 0.);
            Arrays.fill(z, startIndexAcc, z.length, 0.);
            for (int i = 0; i < divider; i++) {
                Motion motion = accs[i * step];
                // Raw axis values are divided by the packet's accAccuracy, which must be present
                // for packets with motion samples.
                x[startIndexAcc] = motion.getX() / accAccuracy.doubleValue();
                y[startIndexAcc] = motion.getY() / accAccuracy.doubleValue();
                z[startIndexAcc] = motion.getZ() / accAccuracy.doubleValue();
                startIndexAcc++;
            }
        }
    }

    private void enqueueEcg(SampleData dataPack) {

        int[] ecgs = dataPack.getECG();
        int startIndex = ecg.length - ecgHz;
        Arrays.fill(ecg, startIndex, ecg.length, 0);
        // A packet without ECG values, or an ECG rate of 0, leaves its slots zero-filled.
        if (ecgs == null || ecgs.length == 0 || ecgHz == 0) {
            return;
        }
        int divider = Math.min(ecgHz, ecgs.length);
        int step = ecgs.length / divider;

        for (int i = 0; i < divider; i++) {
            ecg[startIndex] = ecgs[i * step];
            startIndex++;
        }
    }


    public void init(int accFrequency, int ecgFrequency, int maxDataSize) {
        if (initialized) {
            return;
        }

        this.maxDataSize = maxDataSize;
        this.accFrequency = accFrequency;
        this.ecgHz = ecgFrequency;
        x = new double[accFrequency * maxDataSize];
        y = new double[accFrequency * maxDataSize];
        z = new double[accFrequency * maxDataSize];

        ecg = new int[ecgFrequency * maxDataSize];
        list = new CopyOnWriteArrayList<>();

        initialized = true;
    }

    /**
     * Shifting first and enqueueing second keeps array position aligned with packet order: the
     * oldest packet's slot is overwritten and the newest lands at the end, even before the window
     * is full, when the leading slots are still zero.
     */
    public void add(SampleData data) {
        list.add(data);
        while (list.size() > maxDataSize) {
            list.remove(0);
        }

        // 缓存大小固定，集满时丢掉头部无用数据
        System.arraycopy(x, accFrequency, x, 0, x.length - accFrequency);
        System.arraycopy(y, accFrequency, y, 0, y.length - accFrequency);
        System.arraycopy(z, accFrequency, z, 0, z.length - accFrequency);
        System.arraycopy(ecg, ecgHz, ecg, 0, ecg.length - ecgHz);

        enqueueAcc(data);
        enqueueEcg(data);
    }

    public void addAll(List<SampleData> list) {
        for (int i = 0; i < list.size(); i++) {
            SampleData data = list.get(i);
            add(data);
        }
    }

    public void clear() {
        if (!initialized)
            return;

        list.clear();
        Arrays.fill(x, 0.);
        Arrays.fill(y, 0.);
        Arrays.fill(z, 0.);
        Arrays.fill(ecg, 0);
        initialized = false;
    }

    public boolean isFull() {
        return list.size() == maxDataSize;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public SampleData getData(int index) {
        return list.get(index);
    }

    public int getAccFrequency() {
        return accFrequency;
    }

    public int dataSize() {
        return list.size();
    }

    public int getAccAxisLength() {
        return x.length;
    }
}
