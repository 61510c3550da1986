/*
 * Keeps a sliding window of recent packets in float axis arrays and a short ECG array, each sized
 * in init to its rate times maxDataSize. Each add trims the packet list to maxDataSize, shifts
 * every array left by one packet's width and writes the new packet's down-sampled values into the
 * last slot, so the newest data sits at the end. Unlike ActivityCalibrationDataCache, it writes
 * over the last slot without zeroing it first. clear zeroes the arrays and resets initialized.
 */
package com.brirotro.sdk.data.stream.activity;

import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityDataCache {

    public float[] x, y, z;
    public short[] ecg;
    public List<SampleData> list;
    private int maxDataSize;
    private int accHz;
    private int ecgHz;
    private volatile boolean initialized;

    private void enqueueAcc(SampleData dataPack) {

        Motion[] accs = dataPack.getACC();
        Integer accAccuracy = dataPack.getData(DataType.DataKey.accAccuracy);
        int divider = Math.min(accHz, accs.length);
        // The loop takes every step-th sample: with accHz 50 and a 100-sample packet, step is 2
        // and 50 slots are written, while a 30-sample packet writes only the first 30 slots.
        int step = accs.length / divider;
        int startIndexAcc = x.length - accHz;
        for (int i = 0; i < divider; i++) {
            Motion motion = accs[i * step];
            // Values are scaled by the packet's accAccuracy, which must be present.
            x[startIndexAcc] = motion.getX() / accAccuracy.floatValue();
            y[startIndexAcc] = motion.getY() / accAccuracy.floatValue();
            z[startIndexAcc] = motion.getZ() / accAccuracy.floatValue();
            startIndexAcc++;
        }
    }

    private void enqueueEcg(SampleData dataPack) {

        int[] ecgs = dataPack.getECG();
        int divider = Math.min(ecgHz, ecgs.length);
        int step = ecgs.length / divider;
        int startIndex = ecg.length - ecgHz;
        for (int i = 0; i < divider; i++) {
            // Each ECG value is narrowed to short, keeping its low 16 bits.
            ecg[startIndex] = (short) (ecgs[i * step]);
            startIndex++;
        }
    }


    public void init(int accFrequency, int ecgFrequency, int maxDataSize) {
        if (initialized) {
            return;
        }

        // init is ignored once initialized; call clear first to change the rates or the window
        // size.
        this.maxDataSize = maxDataSize;
        this.accHz = accFrequency;
        this.ecgHz = ecgFrequency;
        x = new float[accFrequency * maxDataSize];
        y = new float[accFrequency * maxDataSize];
        z = new float[accFrequency * maxDataSize];

        ecg = new short[ecgFrequency * maxDataSize];
        list = new CopyOnWriteArrayList<>();

        initialized = true;
    }

    public void add(SampleData data) {
        list.add(data);
        while (list.size() > maxDataSize) {
            list.remove(0);
        }

        // 缓存大小固定，集满时丢掉头部无用数据
        System.arraycopy(x, accHz, x, 0, x.length - accHz);
        System.arraycopy(y, accHz, y, 0, y.length - accHz);
        System.arraycopy(z, accHz, z, 0, z.length - accHz);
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
        Arrays.fill(x, 0);
        Arrays.fill(y, 0);
        Arrays.fill(z, 0);
        Arrays.fill(ecg, (short) 0);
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
        return accHz;
    }

    public int dataSize() {
        return list.size();
    }

    public int getAccAxisLength() {
        return x.length;
    }
}
