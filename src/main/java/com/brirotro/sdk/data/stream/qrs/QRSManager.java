/*
 * Wraps `QRSDetector` with continuity checks on sample times. Each `calculate` records the time,
 * then checks for a gap over 2500 from the previous sample or two or more gaps over 1500 among the
 * last 11 times. Either case resets the detector and the time history, so detection restarts from
 * the current sample. The result's R-wave locations and RR intervals are scanned for impossible
 * sequences and logged. The last four inputs with results are kept for `dumpData`, which does
 * nothing here and is left for subclasses.
 */
package com.brirotro.sdk.data.stream.qrs;

import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.core.qrs.QRSDetector;
import com.brirotro.sdk.core.qrs.QRSResult;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @hide
 */
public class QRSManager {

    private static final String TAG = "QRSManager";
    protected static final boolean DUMP = false;

    // 判定数据不连续
    protected Long preTime = null;
    /**
     * The last 11 sample times, giving 10 intervals for `check10SecondsRules`.
     */
    protected List<Long> timeListCache = new ArrayList<>();

    /**
     * The last four inputs with results, passed to `dumpData` when a result looks wrong.
     */
    protected List<DataUnit> dumpDataCache = new ArrayList<>();

    protected QRSDetector mQRSDetector;
    /**
     * False until the first `calculate`, which resets the detector once before use.
     */
    protected volatile boolean inited;
    protected volatile boolean reseted;

    protected boolean flash;

    public QRSManager(boolean flash) {
        mQRSDetector = new QRSDetector();
        this.flash = flash;
    }

    protected void addTo10SecondsCache(long time) {
        timeListCache.add(time);

        while (timeListCache.size() > 11) {
            timeListCache.remove(0);
        }
    }

    protected void addToDumpCache(long time, int[] ecg, QRSResult qrsResult) {
        DataUnit dataUnit = new DataUnit(time, ecg, qrsResult);
        dumpDataCache.add(dataUnit);

        while (dumpDataCache.size() > 4) {
            dumpDataCache.remove(0);
        }
    }

    /**
     * 数据入口
     */
    public QRSResult calculate(SampleData data, boolean isAnimalHrEnable) {
        Long time = data.getData(DataType.DataKey.time);
        int[] ecg = data.getData(DataType.DataKey.ecg);
        // Uses the whole ECG array as the count of valid values and maps the animal flag to 1 or 0
        // for the detector.
        return calculate(time, ecg, isAnimalHrEnable ? 1 : 0, ecg.length);
    }

    /**
     * 返回false时进入重置机制：缓存时间内数据不连续达到2次
     */
    protected boolean check10SecondsRules(long time) {
        int gapCount = 0;
        for (int i = 1; i < timeListCache.size(); i++) {
            // E.g. times 0, 1000, 2600, 3600, 5200 contain two gaps of 1600, so the count reaches
            // 2 and a reset follows.
            if (timeListCache.get(i) - timeListCache.get(i - 1) > 1500) {
                gapCount++;
            }
        }
        return gapCount < 2;
    }

    /**
     * 返回false时进入重置机制：当前数据与上次数据间隔超过2500ms
     */
    protected boolean check2SecondsRules(long time) {
        // The first sample only records its time and always passes.
        if (preTime == null) {
            preTime = time;
            return true;
        } else if ((time - preTime) <= 2500) {
            return true;
        } else {
            return false;
        }
    }

    public void clear() {
        this.mQRSDetector.reset();
    }

    public void destroy() {
        // The detector is released and set to null, so no `calculate` may follow.
        inited = false;
        reseted = false;

        this.mQRSDetector.destroy();
        this.mQRSDetector = null;

    }

    public boolean isReseted() {
        return reseted;
    }

    /**
     * 计算HR
     *
     * @return QRS计算结果
     */
    public QRSResult calculate(long time, int[] ecg, int isAniaml, int countOfValidData) {
        QRSResult qrsResult;
        // Deferred reset so that a fresh detector starts from a known state on the first sample.
        if (!inited) {
            this.mQRSDetector.reset();

            inited = true;
        }
        addTo10SecondsCache(time);
        if (!check2SecondsRules(time)) {
            // 运行重置机制
            LogUtils.e(TAG, "QRSDetector clear, "
                    + "preTime = " + preTime
                    + ", current time = " + time
                    + ", flash = " + flash);
            mQRSDetector.reset();
            dumpDataCache.clear();
            timeListCache.clear();
            // After the history is cleared the current time is re-added, so the 10-second check
            // runs on that single entry and passes.
            addTo10SecondsCache(time);
        }

        if (!check10SecondsRules(time)) {
            // 运行重置机制
            LogUtils.e(TAG, "QRSDetector clear, there are more than 2 seconds data lost");
            LogUtils.e(TAG, "missing data: " + Arrays.toString(timeListCache.toArray()));
            this.mQRSDetector.reset();
            dumpDataCache.clear();
            timeListCache.clear();
            addTo10SecondsCache(time);
        }

        // Updated after both checks so that the next call measures its gap from this sample.
        preTime = time;
        qrsResult = realCalculate(time, ecg, true, isAniaml, countOfValidData);
        return qrsResult;
    }

    protected void dumpData(List<DataUnit> dataCache) {
    }

    protected boolean isRWLError(int[] rwl) {
        for (int i = 1; i < rwl.length; i++) {
            // A negative location followed by a non-negative one, e.g. [-1, 120], counts as an
            // error.
            if (rwl[i - 1] < 0 && rwl[i] >= 0) {
                return true;
            }
        }
        return false;
    }

    protected boolean isRRIError(int[] rri) {
        for (int i = 1; i < rri.length; i++) {
            // A zero interval followed by a positive one, e.g. [0, 800], counts as an error.
            if (rri[i - 1] == 0 && rri[i] > 0) {
                return true;
            }
        }
        return false;
    }

    protected QRSResult realCalculate(long time, int[] ecg, boolean logicTag, int isAniaml,
                                      int countOfBeingData) {
        reseted = false;
        // Since `calculate` passes true, `reseted` is true after every calculation.
        reseted = logicTag;

        QRSResult qrsResult = mQRSDetector.calculate(ecg, isAniaml, countOfBeingData);
        addToDumpCache(time, ecg, qrsResult);
        // A nonzero code returns at once, so the RWL and RRI checks run only on successful
        // results.
        if (qrsResult.code != 0) {
            dumpData(dumpDataCache);
            return qrsResult;
        }

        if (isRWLError(qrsResult.rwl)) {
            LogUtils.w(TAG, "error qrs rwl = " + Arrays.toString(qrsResult.rwl));
            dumpData(dumpDataCache);
        }

        if (isRRIError(qrsResult.rri)) {
            LogUtils.w(TAG, "error qrs rri = " + Arrays.toString(qrsResult.rri));
            dumpData(dumpDataCache);
        }
        return qrsResult;
    }

    protected static class DataUnit {
        public long time;
        public int[] ecg;
        public QRSResult result;

        public DataUnit(long time, int[] ecg, QRSResult result) {
            this.time = time;
            this.ecg = ecg;
            this.result = result;
        }
    }

}
