/*
 * Holds the most recent samples, up to `maxDataSize`, together with a flat window of their ECG
 * values. The window holds one block of `ecgFrequency` values per sample. Each `add` appends the
 * sample and trims the oldest from the list. It then shifts the window left by one block and
 * writes the new sample's ECG into the last block. A change in ECG frequency reallocates the
 * window, so values from earlier samples are lost and read as zero.
 */
package com.brirotro.sdk.data.stream.qrs;

import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @hide
 */
public class BaseLineCache {

    private List<SampleData> list = new CopyOnWriteArrayList<>();
    private int maxDataSize;
    /**
     * Block length per sample in `ecg`; null until the first `add` and after `clear`.
     */
    private volatile Integer ecgFrequency;

    /**
     * Length is `ecgFrequency * maxDataSize`, oldest block first; null until the first `add`.
     */
    public double[] ecg;

    public BaseLineCache(int maxDataSize) {
        this.maxDataSize = maxDataSize;
    }

    private void enqueueEcg(SampleData data) {
        int[] ecg = data.getECG();
        // Takes `frequency` evenly spaced samples into the last block; e.g. with 256 ECG values
        // and a frequency of 128 the interval is 2, so every second value is copied.
        int frequency = Math.min(ecgFrequency, ecg.length);
        int interval = ecg.length / frequency;
        int index = this.ecg.length - ecgFrequency;
        for (int i = 0; i < frequency; i++) {
            this.ecg[index] = ecg[i * interval];
            index++;
        }
    }

    public void add(SampleData data) {
        list.add(data);
        while (list.size() > maxDataSize) {
            list.remove(0);
        }
        int frequency;
        // An explicit `ecgFrequency` in the extras wins; otherwise the packet's ECG length is
        // taken as one second's worth.
        if (data.extras.containsKey(DataType.DataKey.ecgFrequency)) {
            frequency = data.getData(DataType.DataKey.ecgFrequency);
        } else {
            frequency = data.getECG().length;
        }
        if (ecgFrequency == null || ecgFrequency != frequency) {
            ecgFrequency = frequency;
            ecg = new double[frequency * maxDataSize];
        }
        // Drops the oldest block by moving everything one block toward index 0, freeing the last
        // block for `enqueueEcg`.
        System.arraycopy(ecg, ecgFrequency, ecg, 0, ecg.length - ecgFrequency);
        enqueueEcg(data);
    }

    public SampleData get(int index) {
        return list.get(index);
    }

    public List<SampleData> getList() {
        return list;
    }

    public int size() {
        return list.size();
    }

    public void remove(int index) {
        list.remove(index);
    }

    public void clear() {
        // Resetting the frequency to null forces the next `add` to reallocate the window.
        list.clear();
        ecgFrequency = null;
        ecg = null;
    }
}
