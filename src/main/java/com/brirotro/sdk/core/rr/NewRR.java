/*
 * Wraps one native RR instance identified by an int id and feeds it one SampleData at a time. Each
 * call downsamples accelerometer and ECG samples into pooled arrays, scales R-peak positions,
 * appends everything to the native instance and filters the returned RR value. The first sample, a
 * sample after release, and a sample after a time gap only prime the instance and report -101. The
 * native instance is made again when released or reset, with the stored frequency and self-RWL
 * flag reapplied.
 */
package com.brirotro.sdk.core.rr;

import com.brirotro.sdk.core.Library;
import com.brirotro.sdk.data.stream.packagelost.PackageValidator;
import com.brirotro.sdk.device.vv330.config.DeviceSetup;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.utils.ObjectPool;

public class NewRR {
    private static final String TAG = "NewRR";
    private static final int defaultRR = -101;
    static {
        Library.loadLibrary();
    }

    // <editor-fold desc="init params">
    private int instanceId;
    private PackageValidator validator;
    /**
     * Holds the last accepted RR and is returned when a calculation gives no new value, so callers
     * keep seeing the previous reading.
     */
    private float preRR = defaultRR;
    private long preTime;
    private int frequency;
    private volatile boolean useSelfRWL = false;
    // </editor-fold>
    private double averageRR = -2.147483648E9;
    private Device device;
    private boolean released = false;

    public NewRR(Device device) {
        this.device = device;
        this.instanceId = newrr_new();
        this.validator = new PackageValidator();
    }

    public int setDataFrequency(int hz) {
        this.frequency = hz;
        return newrr_set_hz(instanceId, hz);
    }

    Integer finalNeededAccLength;
    Integer finalNeededEcgLength;
    ObjectPool<int[]> accArrPool;
    ObjectPool<double[]> ecgArrPool;

    /**
     * Replaces the pool only when the requested length changes; the factory reads the field at
     * creation time, so new arrays take the latest length.
     */
    private ObjectPool<int[]> ensureAccArrPool(int needLength, int poolSize) {
        if (accArrPool == null || (finalNeededAccLength != null && finalNeededAccLength != needLength)) {
            finalNeededAccLength = needLength;
            accArrPool = new ObjectPool<>(() -> new int[finalNeededAccLength], poolSize);
        }
        return accArrPool;
    }

    private ObjectPool<double[]> ensureEcgArrPool(int needLength, int poolSize) {
        if (ecgArrPool == null || (finalNeededEcgLength != null && finalNeededEcgLength != needLength)) {
            finalNeededEcgLength = needLength;
            ecgArrPool = new ObjectPool<>(() -> new double[finalNeededEcgLength], poolSize);
        }
        return ecgArrPool;
    }

    /**
     * Scales R-peak positions in place inside the sample's own array, for example 512 with
     * bitRatio 2 becomes 256, while -1 slots stay empty.
     */
    private float internalCalculateRR(int accRange, SampleData data, int bitRatio) {
        long time = data.getData(DataType.DataKey.time);
        int[] rwl = data.getData(DataType.DataKey.rwl);
        if (rwl == null) {
            rwl = new int[]{-1, -1, -1, -1, -1};
            data.putData(DataType.DataKey.rwl, rwl);
        }
        for (int i = 0; i < rwl.length; i++) {
            rwl[i] = (rwl[i] == -1) ? -1 : rwl[i] / bitRatio;
        }
        Motion[] accMotions = data.getData(DataType.DataKey.acc);
        // accMotions maybe 10fs
        int neededLength = Math.min(5, accMotions.length);
        if (accMotions.length == 10 && !DeviceSetup.getInstance().isCloseTenFSInputRRAlgo(device)) {
            // 因为是10FS, 并且是要输入10FS的算法
            neededLength = 10;
        }
        ensureAccArrPool(neededLength, 3);
        // Picks evenly spaced points, for example 25 motions with five needed gives step 5 and
        // indices 0, 5, 10, 15 and 20.
        int step = accMotions.length / neededLength;
        int[] accX = accArrPool.getInstance();
        int[] accY = accArrPool.getInstance();
        int[] accZ = accArrPool.getInstance();
        // Brings readings to a 2048 scale, for example an 8192 range divides each axis by 4;
        // ranges below 4096 leave values unchanged.
        int bit = Math.max(1, accRange / 2048);
        for (int i = 0; i < neededLength; i++) {
            accX[i] = accMotions[i * step].getX() / bit;
            accY[i] = accMotions[i * step].getY() / bit;
            accZ[i] = accMotions[i * step].getZ() / bit;
        }
        // The ECG array length equals the data frequency, so the native call receives one
        // frequency's worth of samples.
        ensureEcgArrPool(frequency, 1);
        double[] ecg = ecgArrPool.getInstance();
        int rate = data.getMagnification();
        downgradeFrequencyToDoubleArr(rate, data.getECG(), ecg);

        double RR = newrr_append_ecg(instanceId, ecg, ecg.length, rwl, getRWLLength(rwl), neededLength
                , accX, accY, accZ);
        averageRR = newrr_get_moving_average(instanceId);

        // free
        this.accArrPool.freeInstance(accX);
        this.accArrPool.freeInstance(accY);
        this.accArrPool.freeInstance(accZ);
        this.ecgArrPool.freeInstance(ecg);

        this.preTime = time;

        // Positive results outside the allowed range are dropped: below 5 gives -101, above 35
        // with five acc points or 60 with ten gives -102, and neither updates preRR.
        if (RR > 0) {
            final int filterLower = 5;
            final int filterUpper = neededLength == 5 ? 35 : 60;
            if (RR < filterLower) {
                return defaultRR;
            }
            if (RR > filterUpper) {
                return -102;
            }
            // Rounds to one decimal, for example 12.34 becomes 12.3.
            this.preRR = (float) (Math.round(RR * 10) / 10.0);
        } else {
            // Non-positive results encode a status offset from -10000, for example -9996 gives
            // status 4, which clears preRR to -101.
            int rrStatus = (int) (RR + 10000);
            if (rrStatus == 4) {
                this.preRR = defaultRR;
            }
            printLog(rrStatus);
        }
        return preRR;
    }

    /**
     * Takes every step-th source sample divided by the magnification, for example 256 samples into
     * 128 slots uses step 2.
     */
    public static void downgradeFrequencyToDoubleArr(int rate, int[] source, double[] target) {
        int min = Math.min(target.length, source.length);
        int step = source.length / min;
        for (int i = 0; i < min; i++) {
            target[i] = source[i * step] / (double) rate;
        }
    }

    /**
     * Counts non-negative positions, for example {120, 340, -1, -1, -1} gives 2.
     */
    static int getRWLLength(int[] rwl) {
        if (rwl == null) return 0;
        int result = rwl.length;
        for (int i : rwl) {
            if (i < 0) {
                result--;
            }
        }
        return result;
    }

    private void printLog(int status) {
    }

    // RR
    public float getAverageRR() {
        return (float) averageRR;
    }

    public float getPreRR() {
        return preRR;
    }

    // 输入SampleData，返回内部计算出来的RR
    public float handleSampleData(int accRange, SampleData sampleData, int bitRatio) {
        long time = sampleData.getData(DataType.DataKey.time);
        // A zero preTime means no sample has been handled since construction or release.
        if (preTime <= 0) {
            if (released) {
                // A released native instance is recreated with the stored settings before reuse.
                released = false;
                newInstance();
            }
            // 第一次让其建立一个范围，返回-101
            internalCalculateRR(accRange, sampleData, bitRatio);
            preRR = defaultRR;
            return preRR;
        }
        // A time gap restarts the native instance and primes it again instead of mixing unrelated
        // data.
        if (validator.isDisContinuous(time, preTime)) {
            reset();
            // 第一次让其建立一个范围，返回-101
            internalCalculateRR(accRange, sampleData, bitRatio);
            preRR = defaultRR;
            return preRR;
        }
        return internalCalculateRR(accRange, sampleData, bitRatio);
    }

    /**
     * Clearing preTime makes the next handleSampleData recreate the native instance before using
     * it.
     */
    public void release() {
        newrr_release(instanceId);
        released = true;
        preTime = 0;
    }

    /*
     * 清空当前的所有缓存数据
     */
    public void reset() {
        // Only 128 Hz and 250 Hz instances are recreated; at other frequencies the native state is
        // kept.
        if (this.frequency == 128 || this.frequency == 250) {
            newrr_release(instanceId);
            newInstance();
        }
    }

    /**
     * Reapplies the self-RWL flag and frequency so the fresh native instance is set up like the
     * released one.
     */
    private void newInstance() {
        instanceId = newrr_new();

        if (useSelfRWL) {
            newrr_set_cal_rwl(instanceId, 1);
        }
        this.newrr_set_hz(instanceId, frequency);
    }

    /**
     * 计算的时候 如果用到加速度数据是否使用自己的RWL算法，而不使用设备上自带的RWL结果。
     *
     * @param enable 1 表示 使用，0 表示不使用
     */
    public static native void newrr_set_cal_rwl(int newrr_id, int enable);

    /**
     * The flag is stored as well so that instances made later by reset or release also use it.
     */
    public void useSelfRWL() {
        useSelfRWL = true;
        newrr_set_cal_rwl(instanceId, 1);
    }

    /**
     * 获取最近一次RR计算过程中，是否使用了新的融合算法
     */
    public static native int newrr_get_use_fft_fusion(int newrr_id);

    /**
     * 获取最近一次RR计算过程中，是否使用了加速度数据计算的结果
     */
    public static native int newrr_get_use_acc_result(int newrr_id);

    /**
     * 创建RR计算的实例
     */
    public static native int newrr_new();

    /**
     * 设置新的数据频率
     * <p>
     * return -1 代表失败
     */
    public static native int newrr_set_hz(int newrr_id, int hz);

    /*
     * 释放RR计算所用的实例
     */
    public static native void newrr_release(int newrrId);

    /**
     * 计算最新的平均RR，即5个数据的平均值，受滤波的影响，因此该值就不一定是返回值的平均数。
     * 返回值小于0，代表计算出错。
     */
    public static native double newrr_get_moving_average(int newrr_id);

    /**
     * 输入ECG数据，返回RR的计算结果
     * <p>
     * 返回值若大于0，代表是正常的RR。
     * 返回值小于0，代表计算出错。
     *
     * @param newrr_id    RR计算实例 id (必须先调用:newrr_new)
     * @param ecgArray    Sensor上传的ECG数据(数组)
     * @param ecgLen      ECG数据的长度
     * @param rwlArray    RWL数据
     * @param rwlLen      有效RWL数据的长度
     * @param accLen      ACC有效数据的长度
     * @param xArray      ACC x 数据
     * @param yArray      ACC y 数据
     * @param zArray      ACC z 数据
     * @see #newrr_new
     * @see #newrr_set_cal_rwl
     * @see #newrr_set_hz
     */
    public static native double newrr_append_ecg(int newrr_id, double[] ecgArray, int ecgLen, int[] rwlArray, int rwlLen
            , int accLen, int[] xArray, int[] yArray, int[] zArray
    );
}
