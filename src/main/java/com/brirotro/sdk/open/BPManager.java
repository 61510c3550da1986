/*
 * Collects timed samples carrying ECG and acceleration into a rolling window of 60. It hands full
 * windows to native calibration and blood-pressure estimation in BrirotroLibrary on its own
 * handler thread, and reports progress through BPResultListener. initUserInfo replays a stored
 * calibration when one is cached, and initCalibrationData calibrates from fresh samples;
 * estimiate_bp starts one estimate. Calibration and estimation requests clear the window and post
 * a runnable that polls every 100 ms until addSampleData has filled it. The window, guarded by
 * lock, is shared between the caller's thread and the handler thread, as are the profile and the
 * calibration values.
 */
package com.brirotro.sdk.open;

import android.os.Handler;

import com.brirotro.sdk.core.BrirotroLibrary;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.core.bp.StackHandlerThread;
import com.brirotro.sdk.model.Motion;
import com.brirotro.sdk.model.Profile;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.utils.ACache;

import java.util.concurrent.CopyOnWriteArrayList;

public class BPManager {
    public static final String TAG = "BPManager";
    private static final String key_sys_cal = "key_sys_cal";
    private static final String key_dia_cal = "key_dia_cal";
    /**
     * Number of consecutive samples needed before calibration or estimation runs; addSampleData
     * trims the window to this size and reports true when it is reached.
     */
    private static final int WINDOW_SIZE = 60;

    private final Object lock = new Object();
    /**
     * Rolling window of accepted samples, oldest first; each read or change in this class goes
     * through lock.
     */
    private CopyOnWriteArrayList<SampleData> cache;
    /**
     * Set by initUserInfo; its toString is the ACache key for the calibration DataSet, and it is
     * printed with each logged dataset.
     */
    private Profile person;
    /**
     * Calibration values recorded once native calibration finishes; estimiate compares each result
     * against them. Both are 0 until then.
     */
    private int m_sys_cal;
    private int m_dia_cal;
    /**
     * One reused instance, so a new initCalibrationData call overwrites its values and cancels any
     * pending run before posting again.
     */
    private final CalRunnable collectDataRunnable = new CalRunnable();
    private StackHandlerThread mThread;
    private Handler mHandler;
    BPResultListener listener;


    public BPManager(BPResultListener listener) {
        cache = new CopyOnWriteArrayList<>();
        // Native calibration and estimation run on this thread; start is called before getLooper
        // so the handler below is bound to its looper.
        mThread = new StackHandlerThread("BlackGoldTookit", 20 * 1024 * 1024L);
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        this.listener = listener;
    }


    /**
     * A sample is usable only with a timestamp and non-empty ECG and acceleration arrays; other
     * keys such as accOffset are not checked here.
     */
    private boolean isValid(SampleData data) {
        Long time = data.getData(DataType.DataKey.time);
        int[] ecg = data.getData(DataType.DataKey.ecg);
        Motion[] acc = data.getData(DataType.DataKey.acc);
        return time != null && ecg != null && ecg.length != 0 && acc != null && acc.length != 0;
    }


    private void calDataSet(final Profile person, final DataSet calDataSet, final int sys_cal, final int dia_cal) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the handler thread so the native call never blocks the caller. Gender
                // and ethnicity are passed as enum ordinals, so reordering either enum changes
                // what the library receives.
                BrirotroLibrary.estimate_init_calibrate(
                        calDataSet.magnification,
                        calDataSet.acc_accuracy,
                        calDataSet.ecg,
                        calDataSet.times,
                        calDataSet.x,
                        calDataSet.y,
                        calDataSet.z,
                        sys_cal,
                        dia_cal,
                        person.age,
                        person.gender.ordinal(),
                        person.ethnicity.ordinal(),
                        person.height,
                        person.weight);
                LogUtils.d(TAG, "estimate_init_calibrate finish", new Object[0]);

                // Stored only after the native call returns; estimates queued behind this task on
                // the same thread compare against the new pair.
                BPManager.this.m_sys_cal = sys_cal;
                BPManager.this.m_dia_cal = dia_cal;

                BPPrinter.printCalDataSet(person, calDataSet, new int[]{sys_cal, dia_cal});

                if (BPManager.this.listener != null) {
                    BPManager.this.listener.onCalibrateInitComplete();
                }
            }
        });
    }

    private void estimiate(final CopyOnWriteArrayList<SampleData> list, final DataSet testDataSet) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // SampleDataCache returns null for fewer than 60 samples or an extraction error;
                // that case is logged and no onBPData is sent.
                if (testDataSet == null) {
                    LogUtils.e(TAG, "estimiate_bp: null dataset", new Object[0]);
                    return;
                }

                int[] bp = BrirotroLibrary.estimate_bp(testDataSet.magnification,
                        testDataSet.acc_accuracy,
                        testDataSet.ecg,
                        testDataSet.times,
                        testDataSet.x,
                        testDataSet.y,
                        testDataSet.z);
                LogUtils.d(TAG, "estimiate_bp: finish, sys = " + bp[0] + ", dia = " + bp[1], new Object[0]);

                // The dataset goes to the test log only when either value strays more than 15 from
                // calibration; e.g. calibration 120/80 and result 137/82 gives a systolic gap of
                // 17, so it is logged.
                if (Math.abs(bp[0] - m_sys_cal) > 15 || Math.abs(bp[1] - m_dia_cal) > 15) {
                    BPPrinter.printTestDataSet(person, testDataSet, bp);
                }

                if (BPManager.this.listener != null) {
                    listener.onBPData(new BloodPressure(bp[0], bp[1]));
                }

            }
        });

    }

    /**
     * @param data
     * @return if cache is full for estimate bp.
     */
    public boolean addSampleData(SampleData data) {

        // Null is rejected without touching the window. The result is true only when the window
        // holds exactly 60 samples after this call.
        if (data == null) return false;

        synchronized (lock) {

            // The first sample has no predecessor to compare, so it is only validated; false is
            // returned since one sample cannot fill the window.
            if (cache.size() == 0) {
                if (isValid(data)) {
                    cache.add(data);
                } else {
                    LogUtils.e(TAG, "invalid data : " + data.toString(), new Object[0]);
                }
                return false;
            }

            try {
                if (isValid(data)) {

                    Long prevTime = (Long) cache.get(cache.size() - 1).getData(DataType.DataKey.time);
                    Long curTime = data.getData(DataType.DataKey.time);

                    // Accepts a gap of 500 to 1500 ms inclusive from the newest stored sample;
                    // e.g. 10000 then 11600 gives 1600, so the window is emptied and this sample
                    // is dropped too, leaving the next valid sample to start afresh.
                    if (curTime - prevTime < 500 || curTime - prevTime > 1500) {
                        LogUtils.e(TAG, "disContinuous data: preTime = " + prevTime + ", curTime" + curTime, new Object[0]);
                        cache.clear();
                        return false;
                    }

                    cache.add(data);
                    // Keeps the newest 60, so once full each new sample pushes out the oldest and
                    // the method keeps returning true.
                    while (cache.size() > WINDOW_SIZE) {
                        cache.remove(0);
                    }

                } else {
                    LogUtils.e(TAG, "invalid data : " + data.toString(), new Object[0]);
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return cache.size() == WINDOW_SIZE;
    }

    /**
     * Clearing first makes the estimate use 60 samples that arrive after this call.
     * removeCallbacks stops repeated calls from running parallel polling loops, and each call
     * yields at most one onBPData.
     */
    public void estimiate_bp() {
        synchronized (lock) {
            cache.clear();
        }

        mHandler.removeCallbacks(estimiate_bpRunnable);
        mHandler.post(estimiate_bpRunnable);

        LogUtils.d(TAG, "estimiate_bp: start", new Object[0]);
    }

    /**
     * Persisting both values to ACache lets a later initUserInfo replay calibration without this
     * call.
     */
    public void initCalibrationData(int sys_cal, int dia_cal) {

        if (BPManager.this.listener != null) {
            listener.onCalibrateInitStart();
        }

        synchronized (lock) {
            cache.clear();
        }


        LogUtils.d(TAG, "sys_cal: " + sys_cal + ", dia_cal: " + dia_cal, new Object[0]);

        ACache.get().put(key_sys_cal, Integer.valueOf(sys_cal));
        ACache.get().put(key_dia_cal, Integer.valueOf(dia_cal));

        collectDataRunnable.setBP_Cal(sys_cal, dia_cal);
        mHandler.removeCallbacks(collectDataRunnable);
        // The first check comes after 10 s, then every 100 ms; since accepted samples are at least
        // 500 ms apart, 60 of them span at least 29.5 s, so calibration starts no sooner than that
        // after this call.
        mHandler.postDelayed(collectDataRunnable, 10 * 1000);


    }

    /**
     * @param person
     * @throws RuntimeException if error input found
     * @return if success, TRUE means already Cached, else need collectaling Data
     */
    public boolean initUserInfo(final Profile person) {

        // Every profile field must be non-null; otherwise this throws before any state changes.
        if (person == null || person.age == null || person.gender == null || person.ethnicity == null || person.height == null || person.weight == null) {
            throw new RuntimeException("error input for person: " + person);
        }

        LogUtils.d(TAG, "init person info: " + person.toString(), new Object[0]);
        this.person = person;

        try {
            // Keyed by the profile's toString, so a profile must print identically to find its
            // DataSet; a failed cast or other exception falls through to return false.
            final DataSet dataSet = (DataSet) ACache.get().getAsObject(person.toString());
            final Integer sys_cal_cache = (Integer) ACache.get().getAsObject(key_sys_cal);
            final Integer dia_cal_cache = (Integer) ACache.get().getAsObject(key_dia_cal);

            // Replays only with a non-empty stored DataSet and both calibration values; true means
            // no fresh samples are needed.
            if (dataSet != null && !dataSet.isEmpty() && sys_cal_cache != null && dia_cal_cache != null) {

                if (BPManager.this.listener != null) {
                    listener.onCalibrateInitStart();
                }

                // calDataSet posts again, so calibration runs after this delayed task and anything
                // queued before it.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        calDataSet(person, dataSet, sys_cal_cache, dia_cal_cache);
                    }
                }, 200);

                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Polling task for initCalibrationData: under lock it either builds a DataSet from a full
     * window, stores it and starts calibration, or reposts itself after 100 ms. It stops after
     * handling one full window.
     */
    class CalRunnable implements Runnable{
        int sys_cal, dia_cal;
        @Override
        public void run() {
            synchronized (lock) {
                if (cache.size() == WINDOW_SIZE) {

                    SampleDataCache sampleDataCache = new SampleDataCache();
                    sampleDataCache.addDataList(cache);
                    DataSet ds = sampleDataCache.getDataSet();

                    if (ds == null) {
                        LogUtils.e(TAG, "estimiate_bp: null dataset", new Object[0]);
                        return;
                    }

                    // Stored before calibrating so a later initUserInfo with the same profile can
                    // skip collection.
                    ACache.get().put(person.toString(), ds);

                    calDataSet(person, ds, sys_cal, dia_cal);

                } else {
                    mHandler.postDelayed(this, 100);
                }
            }
        }

        public void setBP_Cal(int sys_cal, int dia_cal) {
            this.sys_cal = sys_cal;
            this.dia_cal = dia_cal;
        }
    }

    /**
     * Polling task for estimiate_bp, like CalRunnable but without storing; a null DataSet is
     * passed on for estimiate to handle.
     */
    private Runnable estimiate_bpRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (lock) {
                if (cache.size() == WINDOW_SIZE) {

                    SampleDataCache sampleDataCache = new SampleDataCache();
                    sampleDataCache.addDataList(cache);
                    DataSet ds = sampleDataCache.getDataSet();

                    estimiate(cache, ds);

                } else {
                    mHandler.postDelayed(this, 100);
                }
            }
        }
    };


    public interface BPResultListener {

        void onCalibrateInitStart();

        void onCalibrateInitComplete();

        void onBPData(BloodPressure bp);

        void onError(Throwable throwable);
    }

}
