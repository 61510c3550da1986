/*
 * Holds a sliding window of the last maxDataSize samples, both as objects and as flat acc x, y, z
 * and ECG arrays that the posture detector reads directly. init sizes each array as maxDataSize
 * times the per-sample frequency. Each add shifts the arrays left by one sample's slot and writes
 * the new sample into the freed tail. clear empties everything and drops the initialized flag, so
 * the next init can use new frequencies.
 */
package com.brirotro.sdk.data.stream.posture;

import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.model.SampleData;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PostureDataCache {
    private List<SampleData> list;// 缓存的每份对象
    public int[] x, y, z;// 三轴数字缓存
    public int[] ecg;// ecg 数字缓存
    private int accFrequency, ecgFrequency;

    private Integer accAccuracy;// 准确度

    private int maxDataSize;// 缓存的数量

    private volatile boolean initialized;// 是否已经初始化

    /**
     * Fills the last accFrequency slots; a sample with no acc data leaves that slot as zeros
     * instead of skipping it, keeping the arrays aligned with the list.
     */
    private void enqueueAcc(SampleData unit) {

        Motion[] acc = unit.getACC();
        if (acc == null || acc.length == 0) {
            int index = x.length - accFrequency;
            for (int i = 0; i < accFrequency; i++) {
                x[index] = 0;
                y[index] = 0;
                z[index] = 0;
                index++;
            }
            return;
        }

        // Down-samples by stride. With 50 acc points and accFrequency 25, length is 25 and delta
        // is 2, taking indices 0, 2, ..., 48. With only 10 points, delta is 1 and the remaining 15
        // slots stay zero.
        int length = Math.min(accFrequency, acc.length);
        int delta = acc.length / length;
        int index = x.length - accFrequency;
        Arrays.fill(x, index, x.length, 0);
        Arrays.fill(y, index, y.length, 0);
        Arrays.fill(z, index, z.length, 0);
        for (int i = 0; i < length; i++) {
            Motion motion = acc[i * delta];
            x[index] = motion.getX();
            y[index] = motion.getY();
            z[index] = motion.getZ();
            index++;
        }

    }

    private void enqueueEcg(SampleData unit) {

        int[] ecg = unit.getECG();
        // The slot is zeroed first, so a sample without ECG data still overwrites the stale values
        // shifted into it.
        Arrays.fill(this.ecg, this.ecg.length - ecgFrequency, this.ecg.length, 0);
        if (ecg == null || ecg.length == 0 || ecgFrequency == 0) {
            return;
        }

        int length = Math.min(ecgFrequency, ecg.length);
        int delta = ecg.length / length;

        int index = this.ecg.length - ecgFrequency;
        for (int i = 0; i < length; i++) {
            int value = ecg[i * delta];

            this.ecg[index] = value;
            index++;
        }

    }

    public void add(SampleData unit) {
        list.add(unit);
        // Keeps the list in step with the arrays, which hold exactly maxDataSize sample slots.
        while (list.size() > maxDataSize) {
            list.remove(0);
        }

        // 先移位，把前半部分数据移走，右移后半部分再进行赋值
        System.arraycopy(x, accFrequency, x, 0, x.length - accFrequency);
        System.arraycopy(y, accFrequency, y, 0, y.length - accFrequency);
        System.arraycopy(z, accFrequency, z, 0, z.length - accFrequency);
        System.arraycopy(ecg, ecgFrequency, ecg, 0, ecg.length - ecgFrequency);

        enqueueAcc(unit);

        enqueueEcg(unit);
    }

    public void addAll(List<SampleData> units) {
        for (int i = 0; i < units.size(); i++) {
            add(units.get(i));
        }
    }

    public void clear() {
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

    public int dataSize() {
        return list.size();
    }

    public int getAccAccuracy() {
        return accAccuracy;
    }

    public int getAccFrequency() {
        return accFrequency;
    }

    public SampleData getData(int index) {
        return list.get(index);
    }

    /**
     * Ignored once initialized; clear must come first before new sizes or frequencies take effect.
     */
    public void init(int accFrequency, int ecgFrequency, Integer accAccuracy, int maxDataSize) {
        if (initialized) {
            return;
        }
        this.maxDataSize = maxDataSize;
        this.accFrequency = accFrequency;
        this.ecgFrequency = ecgFrequency;
        this.accAccuracy = accAccuracy;

        list = new CopyOnWriteArrayList<>();

        this.x = new int[maxDataSize * accFrequency];
        this.y = new int[maxDataSize * accFrequency];
        this.z = new int[maxDataSize * accFrequency];
        this.ecg = new int[maxDataSize * ecgFrequency];
        initialized = true;
    }

    /**
     * Because add trims to maxDataSize, this stays true for every later add until clear.
     */
    public boolean isFull() {
        return dataSize() == maxDataSize;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
