/*
 * Keeps the most recent packets in a bounded list and flattens their accelerometer and ECG data
 * into fixed-length rolling arrays x, y, z and ecg, each holding a fixed number of values per
 * packet. init must run before add, since it sizes the arrays as per-packet frequency times
 * maxDataSize. clear zeroes everything and lets init run again with new settings. Each add shifts
 * all arrays left by one packet's worth and writes the new packet into the tail.
 */
package com.brirotro.sdk.data.stream.baseline;

import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.model.SampleData;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaselineDataCache {

    public double[] x;
    public double[] y;
    public double[] z;
    public int[] ecg;

    private List<SampleData> list;

    private int maxDataSize;
    private int accFrequency;
    private int ecgFrequency;
    private Integer accAccuracy;

    private volatile boolean initialized;

    private void enqueueAcc(SampleData sampleData) {
        Motion[] motions = sampleData.getACC();
        if (motions == null || motions.length == 0) {
            // With no motion data, the newest packet's slots are zeroed rather than keeping the
            // shifted old values.
            int index = x.length - accFrequency;
            for (int i = 0; i < accFrequency; i++) {
                x[index] = 0;
                y[index] = 0;
                z[index] = 0;
                index++;
            }
            return;
        }
        // Downsamples by taking every step-th motion: with accFrequency 25 and 50 motions, count
        // is 25 and step is 2, picking indices 0, 2, ..., 48. Each axis value is divided by
        // accAccuracy to scale it.
        int count = Math.min(accFrequency, motions.length);
        int step = motions.length / count;
        int index = x.length - accFrequency;
        for (int i = 0; i < count; i++) {
            Motion motion = motions[i * step];
            x[index] = motion.getX() / accAccuracy.doubleValue();
            y[index] = motion.getY() / accAccuracy.doubleValue();
            z[index] = motion.getZ() / accAccuracy.doubleValue();
            index++;
        }
    }

    private void enqueueEcg(SampleData sampleData) {
        int[] ecg = sampleData.getECG();
        // Uses the same downsampling as for acceleration: 500 ECG values with ecgFrequency 250
        // give a step of 2.
        int count = Math.min(this.ecgFrequency, ecg.length);
        int step = ecg.length / count;
        int index = this.ecg.length - this.ecgFrequency;
        for (int i = 0; i < count; i++) {
            this.ecg[index] = ecg[i * step];
            index++;
        }
    }

    public void add(SampleData sampleData) {
        list.add(sampleData);
        while (list.size() > maxDataSize) {
            list.remove(0);
        }
        // Example: accFrequency 25 and maxDataSize 4 give a length of 100; x[25..99] moves to
        // x[0..74], and the new packet then fills x[75..99].
        System.arraycopy(x, accFrequency, x, 0, x.length - accFrequency);
        System.arraycopy(y, accFrequency, y, 0, y.length - accFrequency);
        System.arraycopy(z, accFrequency, z, 0, z.length - accFrequency);
        System.arraycopy(ecg, ecgFrequency, ecg, 0, ecg.length - ecgFrequency);

        enqueueAcc(sampleData);
        enqueueEcg(sampleData);
    }

    public void addAll(List<SampleData> samples) {
        for (int i = 0; i < samples.size(); i++) {
            add(samples.get(i));
        }
    }

    public void clear() {
        // Before init the list and arrays do not exist, so clear does nothing.
        if (!initialized) {
            return;
        }
        list.clear();
        Arrays.fill(x, 0);
        Arrays.fill(y, 0);
        Arrays.fill(z, 0);
        Arrays.fill(ecg, 0);
        initialized = false;
    }

    /**
     * 当前队列中的数据包数量
     *
     * @return
     */
    public int dataSize() {
        return list.size();
    }

    /**
     * Returns the element at the specified index in this list.
     *
     * @param index
     * @return
     */
    public SampleData getData(int index) {
        return list.get(index);
    }

    public List<SampleData> getList() {
        return list;
    }

    public void init(int accFrequency, int ecgFrequency, Integer accAccuracy, int maxDataSize) {
        // Repeated calls are ignored until clear resets initialized.
        if (!initialized) {
            this.maxDataSize = maxDataSize;
            this.accFrequency = accFrequency;
            this.ecgFrequency = ecgFrequency;
            this.accAccuracy = accAccuracy;
            list = new CopyOnWriteArrayList<>();
            x = new double[accFrequency * maxDataSize];
            y = new double[accFrequency * maxDataSize];
            z = new double[accFrequency * maxDataSize];
            ecg = new int[ecgFrequency * maxDataSize];
            initialized = true;
        }
    }

    public boolean isFull() {
        // True once the list holds maxDataSize packets, a count that add never exceeds.
        return this.dataSize() == maxDataSize;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
