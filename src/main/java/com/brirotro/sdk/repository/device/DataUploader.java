/*
 * Drains locally stored vital-sign rows to the cloud on a self-rescheduling timer and reports
 * progress to an UploadListener. Each pass in queryAndupLoadData checks the network, the database
 * size and the upload permission, then reads up to mUnitCount × 150 rows, splits them into 150-row
 * chunks, sends the chunks on the io scheduler and blocks on a CountDownLatch until every chunk
 * has answered. Successful chunks are deleted from the database inside the response mapping. The
 * collected Responses then decide token refresh, error logging, listener notifications, the next
 * chunk count and the delay before the next pass. A separate 30-second interval timer turns the
 * accumulated ECG counts and timing into a progress fraction and a remaining-time estimate. init
 * must run before startTask, because it supplies the Context, repository and device metadata that
 * every pass uses.
 */
package com.brirotro.sdk.repository.device;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.brirotro.sdk.Callback;
import com.brirotro.sdk.CallbackNotifier;
import com.brirotro.sdk.VitalClient;
import com.brirotro.sdk.common.ble.exception.BleException;
import com.brirotro.sdk.common.utils.ArrayUtils;
import com.brirotro.sdk.common.utils.FileUtils;
import com.brirotro.sdk.common.utils.ListUtils;
import com.brirotro.sdk.common.utils.StringUtils;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.model.DeviceModel;
import com.brirotro.sdk.open.VivaLINKMMKV;
import com.brirotro.sdk.open.repository.UploadListener;
import com.brirotro.sdk.repository.CloudRepository;
import com.brirotro.sdk.repository.IDataUploader;
import com.brirotro.sdk.repository.local.database.DatabaseManager;
import com.brirotro.sdk.repository.local.database.VitalData;
import com.brirotro.sdk.repository.local.database.bean.DeviceInfoBean;
import com.brirotro.sdk.repository.local.database.room.VitalDataNewRoom;
import com.brirotro.sdk.repository.model.EventData;
import com.brirotro.sdk.repository.remote.UploaderManager;
import com.brirotro.sdk.utils.Arith;
import com.brirotro.sdk.utils.CreateEventDataUtils;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.sdk.utils.NetworkUtils;
import com.brirotro.sdk.utils.RxTimer;


import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;


/**
 * Single shared instance obtained through getInstance; the holder class defers construction to the
 * first call, and JVM class initialization creates it exactly once.
 */
public class DataUploader implements IDataUploader {

    private static final String TAG = "DataUploader";
    /**
     * Upper bound on chunks per pass; with 150 rows per chunk, one pass reads at most 6 × 150 =
     * 900 rows.
     */
    private static final int sUnitCountMax = 6;
    /**
     * Rows per request chunk; also the split size handed to ArrayUtils.spliceArrays and the unit
     * for the follow-up availability check.
     */
    private static final int sUploadCountPerUnit = 150;
    /**
     * Delay in ms after a failed token refresh and after a partial pass without any 429 response;
     * it has the same 5 s value as sUploadFrequencyLong.
     */
    private static final int sUploadFrequencyShort = 5 * 1000;
    private static final int sUploadFrequencyLong = 5 * 1000;
    /**
     * 30 s wait used whenever a pass has nothing to do: no network, empty query, no projectId,
     * uploads disallowed or a vacuum just run. Also used when a full pass leaves less than a batch
     * behind.
     */
    private static final int sUploadFrequencyMaxLong = 30 * 1000;
    /**
     * Zero delay: the next pass is scheduled at once.
     */
    private static final int sUploadFrequencyMinShort = 0;
    /**
     * Adaptive chunk count shared by both upload paths. It doubles, capped at 6, after a pass that
     * uploads every queried row, and halves, with a floor of 1, otherwise. Being static, it keeps
     * its value across passes.
     */
    private static int mUnitCount = sUnitCountMax;
    /**
     * MMKV key holding the wall-clock time in ms of the last database vacuum.
     */
    private static final String mmkv_key_lastVacuumTime = "key_last_vacuum_time";
    private Context mContext;
    private CloudRepository repository;
    private UploaderStrategy uploadStrategy;
    Map<String, Object> solidCustomDataItemMap;
    private SimpleDateFormat simpleDateFormat;
    /**
     * Rate-limit code: rows answered with it stay in the table, and a partial pass that met it
     * restarts without delay.
     */
    private int ignoreCode = 429;
    /**
     * Keyed by device id; the progress helpers fill it and prune a device once it is finished or
     * nearly so.
     */
    private Map<String, UploaderInfoBean> allUploadEcgInfoMap;//所有设备的上传进度 ecg总进度确认
    private volatile long upLoadTotalTime = 0;//总上传时间 不包括时钟延时。仅表示调用api上传花费的时候
    private volatile long uploadTotalData = 0;//总上传数据 仅包括上传成功的。上传失败（包括429） 不算
    private volatile long uploadDelayTime = 0;//上传延时时间 无法正常上传时的延时
    private volatile double uploadSpeed = 0;//上传速度
    private volatile long totalRemainUploadTime = 0;//预估剩余上传时间
    private volatile long totalUploadedCount = 0;//总已上传上ecg数量
    private volatile double totalUploadPercent = 0;//总进度
    private volatile boolean preOtherNetError = false;//上一次otherNetError
    private volatile boolean otherNetError = false;//非no_network网络异常 如 服务器异常404 500 等

    private UploadListener listener;
    /**
     * Id of the pending one-shot upload timer; each startTimer call cancels it and stores the new
     * one.
     */
    private long timerId;
    /**
     * Set by stopTask and checked in startTimer. Each pass ends by scheduling the next, so this
     * flag is what breaks the chain.
     */
    private volatile boolean taskStopped = false;
    /**
     * -1000 marks that no progress interval has been scheduled yet, so startPercentTimer skips the
     * cancel.
     */
    private long timerPercentId = -1000;

    /**
     * Also the unit, as 30 seconds, for rounding remaining-time estimates and for the fixed
     * 900-rows-per-interval guess.
     */
    private long percentTimerInterval = 30 * 1000;//计算百分比的时间间隔 30秒
    /**
     * Device-name prefix that selects which devices count toward ECG progress, both in memory and
     * in the name-filtered DAO queries.
     */
    private String startWithECG = "ECG";

    private volatile Long upLoadTotalCount = 0L;
    private volatile long upLoadErrorCount = 0L;
    private volatile long upload429ErrorCount = 0L;
    private volatile long uploadNetTotalTime = 0L;

    //日志缓存 用于debug时定位上传故障
    private StringBuffer stringLogBuffer = new StringBuffer();
    /**
     * Millisecond timestamp pattern used by appendLog for each debug line.
     */
    private SimpleDateFormat simpleDateFormatLog = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    /**
     * Target file for writeFile; when null or empty nothing is written.
     */
    private String logPath;

    /**
     * Private so that getInstance is the only way to obtain the uploader.
     */
    private DataUploader() {

    }

    private static class SingletonHolder {
        private final static DataUploader INSTANCE = new DataUploader();

        static DataUploader getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Returns the lazily created singleton without initializing it, so callers still need init
     * before startTask.
     */
    public static DataUploader getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * mContext must be assigned before createCustomData, because the app version lookups read it.
     * Each call recreates allUploadEcgInfoMap as a ConcurrentHashMap, so a second init discards
     * any per-device ECG progress.
     */
    @Override
    public void init(Context context, UploaderStrategy strategy) {
        mContext = context;
        uploadStrategy = strategy;
        repository = CloudRepository.getInstance();
        solidCustomDataItemMap = createCustomData();
        allUploadEcgInfoMap = new ConcurrentHashMap<>();

    }

    /**
     * Delegates to the interface's shared refresh routine; both upload paths call it with
     * interrupt = true.
     */
    @Override
    public void refreshToken(Callback callback, boolean interrupt) {
        IDataUploader.defaultRefreshToken(this, callback, interrupt);
    }

    /**
     * Clears the stop flag first; otherwise startTimer would return at once after an earlier
     * stopTask. The first pass runs with zero delay, and the progress check is scheduled on a 30 s
     * interval.
     */
    @Override
    public void startTask() {
        taskStopped = false;
        startTimer(0);
        startPercentTimer(percentTimerInterval);
    }

    /**
     * Synchronized with startTimer, so a pass finishing on another thread can't slip in a new
     * timer between the flag change and the cancel. A pass already running is not interrupted; its
     * closing startTimer call returns because taskStopped is set.
     */
    @Override
    public synchronized void stopTask() {
        taskStopped = true;
        timer.cancel(timerId);
        timerPercent.cancel(timerPercentId);
    }

    /**
     * Same as stopTask; the listener and the progress map are kept.
     */
    @Override
    public void destroy() {
        stopTask();
    }

    /**
     * One-shot timer that drives upload passes; timerPercent drives the periodic progress
     * computation.
     */
    private RxTimer timer = new RxTimer();
    private RxTimer timerPercent = new RxTimer();

    /**
     * Schedules one queryAndupLoadData call after delayTime ms and cancels any pending one first.
     * Every exit of a pass calls this, which is how the loop continues; once taskStopped is true
     * it does nothing.
     */
    private synchronized void startTimer(long delayTime) {
        if (taskStopped) {
            return;
        }
        timer.cancel(timerId);
        timerId = timer.timer(delayTime, new RxTimer.RxAction() {
            @Override
            public void action(long number) {
                queryAndupLoadData();
            }
        });
    }

    /**
     * Replaces any existing progress interval with one that fires every delayTime ms; each tick
     * runs caculateTotalUploadTimeAndPercent.
     */
    private void startPercentTimer(long delayTime) {
        if (timerPercentId != -1000) {
            timerPercent.cancel(timerPercentId);
        }
        timerPercentId = timerPercent.interval(delayTime, new RxTimer.RxAction() {
            @Override
            public void action(long number) {

                caculateTotalUploadTimeAndPercent();
            }
        });
    }

    /**
     * One upload pass. Each early exit reschedules 30 s later. The legacy table is drained first:
     * while it holds any row, the new table is not uploaded.
     */
    private void queryAndupLoadData() {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            LogUtils.d(TAG, "network is not available");
            startTimer(sUploadFrequencyMaxLong);
            return;
        }

        // With the -1 default, the first empty check vacuums at once, because currentTime minus -1
        // exceeds 12 hours.
        long key_last_vacuum_time = VivaLINKMMKV.defaultMMKV().getLong(mmkv_key_lastVacuumTime, -1);
        long currentTime = +System.currentTimeMillis();
        long count = DatabaseManager.getInstance().getIDataNewDAO().getCount();
        LogUtils.d(TAG, "new getDataDAO().getCount()=" + count);
        // 12 h = 43,200,000 ms. The vacuum runs only when the new table is empty, at most once per
        // 12 hours, and the pass then waits 30 s instead of uploading.
        if (count == 0 && (currentTime - key_last_vacuum_time > 1 * 12 * 60 * 60 * 1000)) {  //无数据时每12小时优化一次数据库。

            LogUtils.i("start to vacuum data");
            DatabaseManager.getInstance().vacuum();
            VivaLINKMMKV.defaultMMKV().putLong(mmkv_key_lastVacuumTime, currentTime);
            startTimer(sUploadFrequencyMaxLong);
            return;
        }
        // Checked after the vacuum step, so the vacuum still runs while cloud upload is disabled.
        if (!VitalClient.getInstance().getBuilder().isAllowUploadDataToCloud()) {
            startTimer(sUploadFrequencyMaxLong);
            return;
        }
        // The legacy path wins whenever its count is positive, even if the new table holds many
        // more rows.
        if (DatabaseManager.getInstance().getDataDAO().getCount() > 0) { //旧dao中是否有数据
            oldDaoDataUpload();
        } else {
            theLatestDaoDataUpLoad();
        }


    }

    //列表为null时从数据库查询
    private long getRemainCountsById(List<DeviceInfoBean> deviceInfoBeans, String deviceId) {

        // With a list, the count comes from the first bean whose d_id matches; a device absent
        // from the list yields 0, with no DB lookup. deviceId must be non-null because equals is
        // called on it.
        if (null == deviceInfoBeans) {
            return DatabaseManager.getInstance().getIDataNewDAO().getCount(deviceId);
        }

        for (DeviceInfoBean deviceInfoBean : deviceInfoBeans) {
            if (deviceId.equals(deviceInfoBean.d_id)) {
                return deviceInfoBean.count;
            }
        }
        return 0;

    }

    /**
     * use new dao
     */
    private void theLatestDaoDataUpLoad() {
        // Pass over the new table. unitCount is copied from the static mUnitCount, so the query
        // size stays fixed for this pass; for example, mUnitCount = 6 reads up to 900 rows, sent
        // as six 150-row chunks.
        int unitCount = mUnitCount;
        long queryStartTime = System.currentTimeMillis();
        List<VitalDataNewRoom> queryOldestAllCounts = DatabaseManager.getInstance().getIDataNewDAO().queryOldestAll(unitCount * sUploadCountPerUnit);
        int counts = queryOldestAllCounts.size();
        LogUtils.d(TAG, "new " + " queryOldestAllCounts=" + counts + " queryTime=" + (System.currentTimeMillis() - queryStartTime));

        // Rows are read before the projectId check, so a missing projectId still costs one query
        // every 30 s.
        if (ListUtils.isEmpty(queryOldestAllCounts)) {
            startTimer(sUploadFrequencyMaxLong);
            return;
        }

        // projectId is read from the builder's extras and cast to String; without it nothing is
        // sent and the rows stay in the table.
        String projectId = (String) VitalClient.getInstance().getBuilder().getExtra("projectId");
        if (projectId == null) {
            startTimer(sUploadFrequencyMaxLong);
            return;
        }
        //for upload time  总上传时间
        long upLoadStartTime = System.currentTimeMillis();
        List<List<VitalDataNewRoom>> splitedList = ArrayUtils.spliceArrays(queryOldestAllCounts, sUploadCountPerUnit);
        int splitedSize = splitedList.size();//    拆分任务。 每个子任务 150 个sample
        SubjectUploader.getInstance().startTask();
        //因为成功和代码完成顺序不一样
        Vector<Response> responseList = new Vector<>();
        // The token is read once and shared by every chunk of this pass. A 401 on any chunk
        // triggers a refresh, and the next pass reads the new token.
        final String token = UploaderManager.getToken();

        // Each wrapper holds the JSON array body, the source rows used for deletion and reporting,
        // and the token.
        List<WrapperData<String>> wrapperDataList = new ArrayList<>();
        WrapperData<String> wrapperData = null;
        for (int i = 0; i < splitedSize; i++) {
            List<VitalDataNewRoom> list = splitedList.get(i);
            wrapperData = new WrapperData<>();
            wrapperData.obj = createUploadDataList(list);
            wrapperData.srcNew = list;
            wrapperData.res = token;
            wrapperDataList.add(wrapperData);
        }
        // The latch is sized to the chunk count. Each chunk's observer counts down once, in
        // onComplete or onError, so await returns only after every request has answered or failed.
        CountDownLatch countDownLatch = new CountDownLatch(wrapperDataList.size());// 获取原子计数器


        for (int i = 0; i < wrapperDataList.size(); i++) {
            // Requests are subscribed on the io scheduler and run concurrently. Responses land in
            // the Vector in completion order, not chunk order, which is why each Response carries
            // its index.
            createNewUploadObservables(projectId, i, wrapperDataList.get(i), countDownLatch, responseList);
        }


        try {
            // Blocks the timer's thread for the whole pass; an interrupt is only logged, and
            // processing continues with whatever responses have arrived.
            countDownLatch.await();//等待所有子任务完成
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.w(TAG, "error countDownLatch.await");
        }
        splitedList.clear();
        wrapperDataList.clear();

        StringBuilder errorBuffer = new StringBuilder();
        List<VitalDataNewRoom> totalUploadedList = new ArrayList<>();
        boolean isTokenNeedRefresh = false;
        boolean hasRetryException = false;
        boolean isOtherNetError = false;
        Map<String, List<Integer>> tempMap = new HashMap<>();
        // Success rows are gathered for reporting; 429 marks a retryable pass; -1 marks a network
        // error other than a missing connection. Every failure's chunk index is grouped under its
        // message.
        for (Response response : responseList) {
            if (response.code == Code.SUCCESS) {
                totalUploadedList.addAll(response.data);
            } else {
                if (response.code == ignoreCode) {
                    hasRetryException = true;
                }
                if (response.code == com.brirotro.sdk.repository.device.DataUploader.Code.ERROR) {
                    isOtherNetError = true;//error code  -1 即默认其他网络错误
                }
                combineErrorMessage(tempMap, response.index, response.e);
            }
            // Checked outside the else, but SUCCESS is 0, so only failure responses can carry 401.
            if (response.code == 401) {
                isTokenNeedRefresh = true;
            }
        }
        responseList.clear();

        // Publishes the error state before the possible early return for token refresh, so
        // listeners see it either way.
        checkIsOtherNetError(isOtherNetError);


        // On 401 the pass ends here: no grouped error log, no listener notifications, no change to
        // mUnitCount or speed statistics. A successful refresh restarts at once, a failed one
        // after 5 s.
        if (isTokenNeedRefresh) {
            LogUtils.w(TAG, "token expire");
            refreshToken(new Callback() {
                @Override
                public void onStart() {
                    CallbackNotifier.notifyStart(this);
                }

                @Override
                public void onComplete(Map<String, Object> nextRes) {
                    startTimer(sUploadFrequencyMinShort);
                }

                @Override
                public void onError(int error, String message) {
                    startTimer(sUploadFrequencyShort);
                }

                @Override
                public void onCancel() {
                    CallbackNotifier.notifyComplete(this);
                }

                @Override
                public void onDataPost(Map data) {
                    CallbackNotifier.notifyData(this, data);
                }
            }, true);
            return;
        }

        // One log entry per distinct message; for example, {"429 error": [0, 2]} becomes "{ task
        // index = [0,2], error msg: 429 error }, ".
        for (Map.Entry<String, List<Integer>> entry : tempMap.entrySet()) {
            errorBuffer.append("{ ").append("task index = ").append(GSON.toJson(entry.getValue()))
                    .append(", ")
                    .append("error msg: ")
                    .append(entry.getKey())
                    .append(" }")
                    .append(", ");
        }
        tempMap.clear();
        if (!StringUtils.isEmpty(errorBuffer.toString())) {
            LogUtils.w(TAG, errorBuffer.toString());
        }
        int uploadedCount = totalUploadedList.size();
        if (uploadedCount > 0) {
            // The remaining counts read inside notifyNewDataUpload already exclude this pass's
            // rows, because the deletes ran inside the response mapping.
            notifyNewDataUpload(totalUploadedList);
        }
        totalUploadedList.clear();
        // Measured from just before chunking to after reporting, so it covers request time and
        // listener callbacks but not the timer delay.
        long upLoadPeriodTime = System.currentTimeMillis() - upLoadStartTime;
        // Example with mUnitCount = 3: if all 450 rows succeed, mUnitCount becomes 6, and the next
        // pass starts now if the table still holds at least 900 rows, else after 30 s. If only 300
        // of 450 succeed, mUnitCount becomes 1, and the next pass is immediate when any chunk got
        // 429, else 5 s later.
        if (uploadedCount >= counts) {
            mUnitCount = Math.min(mUnitCount * 2, sUnitCountMax);
            long availableCount = DatabaseManager.getInstance().getIDataNewDAO().getCount();
            if (availableCount >= mUnitCount * sUploadCountPerUnit) {
                startTimer(sUploadFrequencyMinShort);
                // uploadDelayTime records the wait just chosen; caculateTotalUploadTimeAndPercent
                // adds it, in seconds, to the remaining-time estimate.
                uploadDelayTime = 0;
            } else {
                uploadDelayTime = sUploadFrequencyMaxLong;
                startTimer(sUploadFrequencyMaxLong);
            }

        } else {
            mUnitCount = Math.max(1, mUnitCount / 2);
            if (hasRetryException) {
                startTimer(sUploadFrequencyMinShort);
                uploadDelayTime = 0;
            } else {
                uploadDelayTime = sUploadFrequencyLong;
                startTimer(sUploadFrequencyLong);
            }

        }
        // Speed statistics skip any pass with a -1 error. uploadTotalData grows by uploadedCount,
        // the number of rows uploaded this pass.
        if (!isOtherNetError) {
            // Holds the same lock as resetSpeedCacheData, so a reset never lands between the two
            // additions.
            synchronized (this) {
                upLoadTotalTime += upLoadPeriodTime;
                uploadTotalData += uploadedCount;
            }
        }
    }

    /**
     * Fires onNetError only on transitions: passes reporting false, true, true, false call
     * onNetError(true) once and onNetError(false) once. otherNetError is also passed with each
     * progress callback.
     */
    private void checkIsOtherNetError(boolean isOtherNetError) {
        otherNetError = isOtherNetError;
        if (preOtherNetError != otherNetError) {
            LogUtils.e(TAG, "net" + (otherNetError ? "abnormal======" : "normal======"));
            if (null != listener) {
                listener.onNetError(otherNetError);
            }
        }
        preOtherNetError = otherNetError;
    }

    /**
     * Pass over the legacy table, with the same batching, latch and scheduling rules as
     * theLatestDaoDataUpLoad. Here the payload is an EventData list, and the pass tracks no -1
     * network errors, speed statistics or delay bookkeeping.
     */
    private void oldDaoDataUpload() {


        long queryStartTime = System.currentTimeMillis();
        //每次最多上传 mUnitCount * 150 即 6 * 150 = 900 条数据。
        int unitCount = mUnitCount;
        List<VitalData> queryOldestAllCounts = DatabaseManager.getInstance().getDataDAO().queryOldestAll(unitCount * sUploadCountPerUnit);
        int counts = queryOldestAllCounts.size();
        LogUtils.d(TAG, "old  queryOldestAllCounts=" + counts + " timeConsuming=" + (System.currentTimeMillis() - queryStartTime));

        if (ListUtils.isEmpty(queryOldestAllCounts)) {
            startTimer(sUploadFrequencyMaxLong);
            return;
        }
        String projectId = (String) VitalClient.getInstance().getBuilder().getExtra("projectId");
        if (projectId == null) {
            startTimer(sUploadFrequencyMaxLong);
            return;
        }

        List<List<VitalData>> splitedList = ArrayUtils.spliceArrays(queryOldestAllCounts, sUploadCountPerUnit);
        int splitedSize = splitedList.size();//  拆分任务。 每个子任务 150 个sample
        LogUtils.d(TAG, "old splicedSize = " + splitedSize);
        SubjectUploader.getInstance().startTask();
        CountDownLatch countDownLatch = new CountDownLatch(splitedSize);// 获取原子计数器
        Vector<Response> responseList = new Vector<>();
        final String token = UploaderManager.getToken();

        List<WrapperData<List<EventData>>> wrapperDataList = new ArrayList<>();
        WrapperData<List<EventData>> wrapperData;
        for (int i = 0; i < splitedSize; i++) {
            List<VitalData> list = splitedList.get(i);
            wrapperData = new WrapperData<>();
            wrapperData.obj = CreateEventDataUtils.createEventDataList(list);
            wrapperData.src = list;
            wrapperData.res = token;
            wrapperDataList.add(wrapperData);
        }
        // Here a request that fails only counts down the latch and adds no Response, so its rows
        // appear neither as uploaded nor in the error log; the shortfall still halves mUnitCount.
        for (int i = 0; i < wrapperDataList.size(); i++) {
            createUploadObservables(projectId, i, wrapperDataList.get(i), countDownLatch, responseList);
        }


        try {
            countDownLatch.await();//等待所有子任务完成
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.w(TAG, "error countDownLatch.await");
        }
        splitedList.clear();
        wrapperDataList.clear();
        StringBuilder errorBuffer = new StringBuilder();
        List<VitalData> totalUploadedList = new ArrayList<>();
        boolean isTokenNeedRefresh = false;
        boolean hasRetryException = false;
        Map<String, List<Integer>> tempMap = new HashMap<>();
        for (Response response : responseList) {
            if (response.code == Code.SUCCESS) {
                totalUploadedList.addAll(response.data);
            } else {
                if (response.code == ignoreCode) {
                    hasRetryException = true;
                }
                combineErrorMessage(tempMap, response.index, response.e);
            }
            if (response.code == 401) {
                isTokenNeedRefresh = true;
            }
        }
        responseList.clear();
        if (isTokenNeedRefresh) {
            LogUtils.w(TAG, "token expire");
            refreshToken(new Callback() {
                @Override
                public void onStart() {
                    CallbackNotifier.notifyStart(this);
                }

                @Override
                public void onComplete(Map<String, Object> nextRes) {
                    startTimer(sUploadFrequencyMinShort);
                }

                @Override
                public void onError(int error, String message) {
                    startTimer(sUploadFrequencyShort);
                }

                @Override
                public void onCancel() {
                    CallbackNotifier.notifyComplete(this);
                }

                @Override
                public void onDataPost(Map data) {
                    CallbackNotifier.notifyData(this, data);
                }
            }, true);
            return;
        }

        for (Map.Entry<String, List<Integer>> entry : tempMap.entrySet()) {
            errorBuffer.append("{ ")
                    .append("task index = ").append(GSON.toJson(entry.getValue()))
                    .append(", ")
                    .append("error msg: ")
                    .append(entry.getKey())
                    .append(" }")
                    .append(", ");
        }
        tempMap.clear();
        if (!StringUtils.isEmpty(errorBuffer.toString())) {
            LogUtils.w(TAG, errorBuffer.toString());
        }
        int uploadedCount = totalUploadedList.size();
        if (uploadedCount > 0) {
            // Logs the uploaded rows' timestamps grouped by device name.
            LogUtils.d(TAG, getListTimeString(totalUploadedList));
            // Reports through notifyDataUpload, which does no ECG progress accumulation.
            notifyDataUpload(totalUploadedList);
        }
        totalUploadedList.clear();
        // Same doubling and halving as the new path, but the follow-up availability count comes
        // from the legacy table.
        if (uploadedCount >= counts) {
            mUnitCount = Math.min(mUnitCount * 2, sUnitCountMax);
            long availableCount = DatabaseManager.getInstance().getDataDAO().getCount();
            if (availableCount >= mUnitCount * sUploadCountPerUnit) {
                startTimer(sUploadFrequencyMinShort);
            } else {
                startTimer(sUploadFrequencyMaxLong);
            }

        } else {
            mUnitCount = Math.max(1, mUnitCount / 2);
            if (hasRetryException) {
                startTimer(sUploadFrequencyMinShort);
            } else {
                startTimer(sUploadFrequencyLong);
            }
        }
    }

    /**
     * Fixed metadata merged into every getCustomData result: the phone's build identifiers, the
     * host app's version name under two keys, its version code, and the fixed SDK version strings.
     * The app version values are null when the package lookup fails.
     */
    private Map<String, Object> createCustomData() {
        Map<String, Object> customDataItemMap = new HashMap<>();
        customDataItemMap.put("device", Build.DEVICE);
        customDataItemMap.put("brand", Build.BRAND);
        customDataItemMap.put("manufacturer", Build.MANUFACTURER);
        customDataItemMap.put("model", Build.MODEL);
        customDataItemMap.put("product", Build.PRODUCT);
        customDataItemMap.put("ID", Build.ID);
        customDataItemMap.put("appVersionName", getAppVersionName());
        customDataItemMap.put("appVersion", getAppVersionName());
        customDataItemMap.put("appVersionCode", getAppVersionCode());
        customDataItemMap.put("sdkVersionName", "3.5.0-mvm");

        customDataItemMap.put("sdkVersionCode", "2982");
        return customDataItemMap;
    }

    /**
     * Sends one legacy chunk. The mapping runs on an io thread and deletes the chunk's rows before
     * building a successful Response, so the rows are gone by the time the pass sees that
     * Response.
     */
    private void createUploadObservables(String projectId, int index, WrapperData<List<EventData>> data, CountDownLatch countDownLatch, Vector<Response> responseList) {
        // The server counts a chunk as handled when the body contains "Batch ingestion done" or
        // the code is 200 or 429. Any other code becomes a BleException carrying that code. A
        // missing "code" defaults to -1, as on the new path.
        repository.dataEvent(data.res, projectId, data.obj).map(new Function<JsonObject, Response>() {
            @Override
            public Response apply(JsonObject o) {
                // The payload list is cleared as soon as a reply arrives; the rows in data.src
                // stay referenced until the Response is built.
                data.obj.clear();
                data.obj = null;
                Response response;
                // Worked cases: {"code":200} deletes the rows and yields SUCCESS; {"code":429}
                // keeps the rows and yields 429; {"code":500} without the phrase yields a
                // BleException(500) and keeps the rows.
                int code = o.has("code") ? o.get("code").getAsInt() : -1;
                if (!o.toString().contains("Batch ingestion done") &&
                        code != 200 && code != ignoreCode) {
                    Exception e = new BleException(code, "ingestion error: " + o.toString());
                    response = new Response(index, data.src);
                    response.code = code;
                    response.e = e;

                } else {
                    //delete only success

                    if (code != ignoreCode) {
                        // Deleting inside map removes each chunk's rows as soon as that chunk
                        // succeeds, whatever happens to the other chunks of the pass.
                        DatabaseManager.getInstance().getDataDAO().delete(data.src);
                    }
                    response = new Response(index, data.src);
                    if (code == ignoreCode) {
                        response.code = ignoreCode;
                        response.e = new Throwable("429 error");
                    }

                }
                // Drops the wrapper's reference to the rows; the Response still holds them.
                data.src = null;
                return response;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Observer<Response>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Response response) {
                // Vector.add is synchronized, so appends from concurrent io threads don't
                // interleave.
                responseList.add(response);

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.d(TAG, "upLoadError : msg=" + e.getMessage());

                countDownLatch.countDown();

            }

            @Override
            public void onComplete() {
                // Counting down in both terminal callbacks keeps the number of countdowns equal to
                // the chunk count.
                countDownLatch.countDown();

            }
        });
    }


    /**
     * Sends one chunk of the new table as a prebuilt JSON array string, with the same success rule
     * as the legacy sender.
     */
    private void createNewUploadObservables(String projectId, int index, WrapperData<String> wrapperData, CountDownLatch countDownLatch, Vector<Response> vectorList) {
        long startTime = System.currentTimeMillis();
        repository.dataEventNew(wrapperData.res, projectId, wrapperData.obj).map(new Function<JsonObject, Response>() {
            @Override
            public Response apply(JsonObject o) {
                // Releases the request body once the reply is parsed.
                wrapperData.obj = null;

                int code = -1;
                if (o.has("code")) {
                    code = o.get("code").getAsInt();
                }
                LogUtils.d(TAG, "code= " + code);
                Response response;
                // The checks run in a different order from the legacy sender but reach the same
                // outcome: success when the code is 200 or 429 or the body contains the phrase. A
                // reply with no "code" but with the phrase therefore counts as success, and its
                // rows are deleted.
                if (code != 200 && code != ignoreCode && !o.toString().contains("Batch ingestion done")) {
                    Exception e = new BleException(code, "ingestion error: " + o.toString());
                    response = new Response(index, wrapperData.srcNew);
                    response.code = code;
                    response.e = e;
                } else {
                    //delete only success
                    if (code != ignoreCode) {
                        // Deletes by the source row objects; a 429 leaves them in the table for
                        // the next pass.
                        DatabaseManager.getInstance().getIDataNewDAO().delete(wrapperData.srcNew);
                    }
                    response = new Response(index, wrapperData.srcNew);
                    if (code == ignoreCode) {
                        response.code = ignoreCode;
                        response.e = new Throwable("429 error");
                    }

                }

                wrapperData.src = null;
                return response;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Observer<Response>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Response response) {
                vectorList.add(response);

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.d(TAG, "new upLoadError : msg=" + e.getMessage());
                // A failure of the request itself also becomes a Response. A BleException keeps
                // its code, so a 401 or 429 arriving that way is handled like a reply with that
                // code; anything else becomes -1, which the pass reports as a network error.
                Response response = new Response(index, e);
                response.e = e;
                vectorList.add(response);
                countDownLatch.countDown();

            }

            @Override
            public void onComplete() {
                countDownLatch.countDown();

            }
        });
    }

    /**
     * projectId and subjectId are put first and the fixed map is merged after them. init must have
     * run, since solidCustomDataItemMap is built only there.
     */
    public Map<String, Object> getCustomData(String sensorId, String projectId, String subjectId) {
        Map<String, Object> customDataItemMap = new HashMap<>();
        customDataItemMap.put("projectId", projectId);
        customDataItemMap.put("subjectId", subjectId);
        customDataItemMap.putAll(solidCustomDataItemMap);
        return customDataItemMap;
    }

    /**
     * versionCode as a decimal string; null when the package is not found or no PackageInfo comes
     * back. It reads mContext, so it needs init.
     */
    public String getAppVersionCode() {
        PackageManager manager = mContext.getPackageManager();
        try {
            PackageInfo packageInfo = manager.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (null != packageInfo) {
                return "" + packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.w(e);
        }
        return null;
    }

    /**
     * versionName of the host app; null under the same conditions as getAppVersionCode.
     */
    public String getAppVersionName() {
        PackageManager manager = mContext.getPackageManager();
        try {
            PackageInfo packageInfo = manager.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (null != packageInfo) {
                return packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.w(e);
        }
        return null;
    }

    /**
     * Groups chunk indices by error message; for example, chunks 0 and 2 failing with "429 error"
     * give {"429 error": [0, 2]}. A null message also becomes a key, which HashMap accepts.
     */
    private void combineErrorMessage(Map<String, List<Integer>> map, int index, Throwable throwable) {
        List<Integer> tempList;
        tempList = map.get(throwable.getMessage());
        if (null == tempList) {
            tempList = new ArrayList<>();
        }
        tempList.add(index);
        map.put(throwable.getMessage(), tempList);
    }

    /**
     * Joins each row's already serialized data string into a JSON array without re-encoding: rows
     * with data a, b, c give "[a,b,c]". The closing bracket is added after the last element.
     */
    private String createUploadDataList(List<VitalDataNewRoom> subList) {
        final int count = subList.size();
        StringBuilder uploadDatas = new StringBuilder();
        uploadDatas.append("[");
        for (int i = 0; i < count; i++) {
            uploadDatas.append(subList.get(i).getData());
            if (i == count - 1) {
                uploadDatas.append("]");
            } else {
                uploadDatas.append(",");
            }

        }
        return uploadDatas.toString();
    }

    /**
     * Debug summary grouped by device name: two D1 rows at 5 and 9 and one D2 row at 7 give
     * "upload finish, data size = 3, [D1{5,9}, D2{7}]", in map order. The builder ends with "}, ",
     * trim leaves "},", and substring drops the comma. An empty list gives "upload finish, data
     * size = 0, []".
     */
    public String getListTimeString(List<VitalData> list) {
        StringBuilder builder = new StringBuilder();
        builder.append("upload finish, data size = ").append(list.size()).append(", ").append("[");
        Map<String, List<VitalData>> deviceDataMap = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            VitalData vitalData = list.get(i);
            String deviceName = vitalData.getDeviceName();
            List<VitalData> deviceDataList = deviceDataMap.get(deviceName);
            if (null == deviceDataList) {
                deviceDataList = new ArrayList<>();
                deviceDataMap.put(deviceName, deviceDataList);
            }
            deviceDataList.add(vitalData);
        }
        for (Map.Entry<String, List<VitalData>> entry : deviceDataMap.entrySet()) {
            builder.append(entry.getKey()).append("{");
            List<VitalData> deviceDataList = entry.getValue();
            for (int i = 0; i < deviceDataList.size(); i++) {
                builder.append(deviceDataList.get(i).getTime());
                if (i != deviceDataList.size() - 1) {
                    builder.append(",");
                }
            }
            builder.append("}, ");
        }
        String result = builder.toString().trim();
        //去掉末尾的逗号
        return (!result.endsWith("[") ? result.substring(0, result.length() - 1) : result) + "]";
    }

    /**
     * Same summary for rows of the new table, with the same trimming and empty-list result.
     */
    public String getNewDataListTimeString(List<VitalDataNewRoom> list) {
        StringBuilder builder = new StringBuilder();
        builder.append("upload finish, data size = ").append(list.size()).append(", ").append("[");
        Map<String, List<VitalDataNewRoom>> deviceDataMap = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            VitalDataNewRoom vitalData = list.get(i);
            String deviceName = vitalData.getDeviceName();
            List<VitalDataNewRoom> deviceDataList = deviceDataMap.get(deviceName);
            if (null == deviceDataList) {
                deviceDataList = new ArrayList<>();
                deviceDataMap.put(deviceName, deviceDataList);
            }
            deviceDataList.add(vitalData);
        }
        for (Map.Entry<String, List<VitalDataNewRoom>> entry : deviceDataMap.entrySet()) {
            builder.append(entry.getKey()).append("{");
            List<VitalDataNewRoom> deviceDataList = entry.getValue();
            for (int i = 0; i < deviceDataList.size(); i++) {
                builder.append(deviceDataList.get(i).getTime());
                if (i != deviceDataList.size() - 1) {
                    builder.append(",");
                }
            }
            builder.append("}, ");
        }
        String result = builder.toString().trim();
        //去掉末尾的逗号
        return (!result.endsWith("[") ? result.substring(0, result.length() - 1) : result) + "]";
    }


    /**
     * Outcome of one chunk. The list constructor presets SUCCESS, and callers overwrite code and e
     * for rejected replies. The Throwable constructor maps a BleException to its code and anything
     * else to -1, leaving data null.
     */
    public static class Response<T> {
        public Response(int index, List<T> data) {
            this.index = index;
            this.data = data;

            this.code = com.brirotro.sdk.repository.device.DataUploader.Code.SUCCESS;
        }

        public Response(int index, Throwable e) {
            this.index = index;
            if (e instanceof BleException) {
                this.code = ((BleException) e).getCode();
            } else {
                this.code = com.brirotro.sdk.repository.device.DataUploader.Code.ERROR;
            }
            this.e = e;
        }

        public int code;
        public int index;
        public List<T> data;
        public Throwable e;
    }

    /**
     * Per-chunk carrier: obj is the request payload, either a JSON string or an EventData list;
     * src or srcNew holds the rows to delete and report; res is the access token.
     */
    private static class WrapperData<T> {
        public T obj;
        public List<VitalData> src;
        public List<VitalDataNewRoom> srcNew;
        public String res;
    }

    /**
     * Local codes next to the server's own: 0 means the chunk succeeded, -1 means a failure
     * without a usable code.
     */
    public static class Code {
        public static int SUCCESS = 0;
        public static int ERROR = -1;
    }


    /**
     * The listener is called from upload passes and from the progress timer. Leaving it null
     * silences callbacks but does not stop the ECG counting in notifyNewDataUpload.
     */
    public void setUploadListener(UploadListener listener) {
        this.listener = listener;
    }

    /**
     * Builds one UploaderInfoBean per device id holding the newest row time, the rows uploaded
     * this pass and the rows still stored. It then reports the pass total and the table size,
     * followed by three onUpload overloads per device; the remaining counts and the table size
     * come from the new table.
     */
    private void notifyDataUpload(List<VitalData> totalUploadedList) {
        if (listener == null) {
            return;
        }
        Map<String, UploaderInfoBean> uploadInfo = new HashMap<>();
        for (VitalData vitalData : totalUploadedList) {
            UploaderInfoBean bean = uploadInfo.get(vitalData.getDeviceID());
            if (null == bean) {
                bean = new UploaderInfoBean();
                bean.deviceId = vitalData.getDeviceID();
                bean.deviceModel = vitalData.getDeviceModel();
                bean.time = vitalData.time;
                bean.deviceName = vitalData.getDeviceName();
                // 更新保存 剩余数量
                bean.remainderCount = DatabaseManager.getInstance().getIDataNewDAO().getCount(vitalData.getDeviceID());
                uploadInfo.put(vitalData.getDeviceID(), bean);
            }
            // Keeps the largest time seen for the device.
            if (bean.time < vitalData.time) {
                bean.time = vitalData.time;
            }
            bean.uploadedCountThisTime += 1;
        }
        long dbDataCount = DatabaseManager.getInstance().getIDataNewDAO().getCount();
        listener.onTotalDataCountChange(totalUploadedList.size(), dbDataCount);
        for (Map.Entry<String, UploaderInfoBean> entry : uploadInfo.entrySet()) {
            UploaderInfoBean bean = entry.getValue();
            listener.onUpload(bean.deviceId, bean.time);
            listener.onUpload(bean.deviceId, bean.time, bean.uploadedCountThisTime, bean.remainderCount);
            listener.onUpload(bean.deviceId, bean.deviceModel, bean.time, bean.uploadedCountThisTime, bean.remainderCount);
        }
    }

    /**
     * Beyond notifyDataUpload's reporting, this adds each pass's count for devices whose name
     * starts with "ECG" to totalUploadedCount, before the null-listener check, so progress
     * accumulates with no listener set. deviceName must be non-null for startsWith.
     */
    private void notifyNewDataUpload(List<VitalDataNewRoom> totalUploadedList) {
        Map<String, UploaderInfoBean> uploadInfo = new HashMap<>();
        for (VitalDataNewRoom vitalData : totalUploadedList) {
            UploaderInfoBean bean = uploadInfo.get(vitalData.getDeviceID());
            if (null == bean) {
                bean = new UploaderInfoBean();
                bean.deviceId = vitalData.getDeviceID();
                bean.deviceName = vitalData.getDeviceName();
                bean.deviceModel = vitalData.getDeviceModel();
                bean.time = vitalData.time;
                // 更新保存 剩余数量
                bean.remainderCount = DatabaseManager.getInstance().getIDataNewDAO().getCount(vitalData.getDeviceID());
                uploadInfo.put(vitalData.getDeviceID(), bean);
            }
            if (bean.time < vitalData.time) {
                bean.time = vitalData.time;
            }
            bean.uploadedCountThisTime += 1;
        }

        // Example: 150 rows of "ECG-1" and 150 rows of another device raise totalUploadedCount by
        // 150.
        for (Map.Entry<String, UploaderInfoBean> entry : uploadInfo.entrySet()) {
            if (entry.getValue().deviceName.startsWith(startWithECG)) {
                synchronized (this) {
                    totalUploadedCount = totalUploadedCount + entry.getValue().uploadedCountThisTime;
                }
            }

        }

        //listener 为空时不通知
        if (listener == null) {
            return;
        }
        long dbDataCount = DatabaseManager.getInstance().getIDataNewDAO().getCount();
        listener.onTotalDataCountChange(totalUploadedList.size(), dbDataCount);
        for (Map.Entry<String, UploaderInfoBean> entry : uploadInfo.entrySet()) {
            UploaderInfoBean bean = entry.getValue();
            listener.onUpload(bean.deviceId, bean.time);
            listener.onUpload(bean.deviceId, bean.time, bean.uploadedCountThisTime, bean.remainderCount);
            listener.onUpload(bean.deviceId, bean.deviceModel, bean.time, bean.uploadedCountThisTime, bean.remainderCount);
        }
    }


    public UploadListener getUploadListener() {
        return listener;
    }

    public UploaderStrategy getUploadStrategy() {
        return uploadStrategy;
    }

    /**
     * Per-device progress record: uploadedCount accumulates across passes, uploadedCountThisTime
     * covers one pass, and uploadPercent and remainTime (in seconds) are filled by the progress
     * helpers.
     */
    public static class UploaderInfoBean {
        public String deviceId;
        public String deviceName;
        public DeviceModel deviceModel;
        public long uploadedCount;//总数量 即已经上传数量
        public long uploadedCountThisTime;//新上传数量
        public long remainderCount;//未上传数量
        public long time;
        public double uploadPercent;
        public long remainTime;
    }


    /**
     * Fraction uploaded out of uploaded plus remaining, passed through Arith.round; 0 when nothing
     * has been uploaded. For example, 300 uploaded and 600 remaining give 300/900 ≈ 0.333 before
     * rounding. If rounding throws, 0 is returned.
     */
    private double caculatePercent(long uploadedCount, long remainderCount) {
        if (uploadedCount == 0) {
            return 0;
        }
        long totalCount = uploadedCount + remainderCount;
        if (totalCount == 0) {
            return 0;
        }
        double dval = 1.0 * uploadedCount / totalCount;
        if (dval > 0D) {
            try {
                return Arith.round(dval);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;


    }

    /**
     * Same fraction, written into the bean. If Arith.round throws, the unrounded value stays.
     */
    private void caculatePercent(UploaderInfoBean item) {
        LogUtils.d(TAG, item.deviceName + " 上传数量=" + item.uploadedCount + " 剩余数量=" + item.remainderCount);
        if (item.uploadedCount == 0) {
            item.uploadPercent = 0;
        } else if ((item.uploadedCount + item.remainderCount) == 0) {
            item.uploadPercent = 0;
        } else {
            double dval = 1.0 * item.uploadedCount / (item.uploadedCount + item.remainderCount);
            item.uploadPercent = dval;
            if (dval > 0D) {
                try {
                    item.uploadPercent = Arith.round(dval);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Estimate in seconds. With a measured speed in rows per second it is remainCount / speed,
     * e.g. 900 / 300 = 3. Without one it assumes 900 rows per 30 s interval, rounded up: 1000 rows
     * give 2 × 30 = 60 s.
     */
    private long caculateRemainTime(long remainCount) {
        long time = 0;
        if (remainCount == 0) {
            return 0;
        }
        if (uploadSpeed > 0) {
            LogUtils.d(TAG, "Upload speed=" + uploadSpeed);
            time = Math.round(remainCount / uploadSpeed);

        } else {
            LogUtils.d(TAG, "Upload speed=" + uploadSpeed);
            time = ((remainCount % 900) > 0 ? (remainCount / 900 + 1) * (percentTimerInterval / 1000) : (remainCount / 900) * (percentTimerInterval / 1000));

        }
        return time;
    }

    //    无网络时计算剩余数量和进度

    private double caculateRemainCountAndProgressIfNoNet() {
        // Rebuilds ECG state from the database alone. Grouped counts for device names starting
        // with "ECG" become remainder counts, unknown devices are added, and the summed remainder
        // feeds the overall percent.
        long queryStartTime = System.currentTimeMillis();
        List<DeviceInfoBean> deviceInfoBeans = DatabaseManager.getInstance().getIDataNewDAO().queryDeviceInfoGroupByd_id(startWithECG);
        LogUtils.e(TAG, "无网络  获取ecg设备分组=" + (null == deviceInfoBeans ? "null" : "" + deviceInfoBeans.size()) + " 查询分组时间=" + (System.currentTimeMillis() - queryStartTime));
        long totalRemainCount = 0;
        if (deviceInfoBeans != null && deviceInfoBeans.size() > 0) {
            for (DeviceInfoBean bean : deviceInfoBeans) {
                totalRemainCount = totalRemainCount + bean.count;
                if (allUploadEcgInfoMap.containsKey(bean.d_id) == false) {
                    UploaderInfoBean item = new UploaderInfoBean();
                    item.deviceId = bean.d_id;
                    item.deviceName = bean.d_name;
                    item.remainderCount = bean.count;//剩余数量
                    allUploadEcgInfoMap.put(item.deviceId, item);
                } else {
                    allUploadEcgInfoMap.get(bean.d_id).remainderCount = bean.count;
                }
                LogUtils.d(TAG, "无网络  ecg设备分组：" + bean.d_name + " 剩余数量=" + bean.count);

            }
        }
        return caculatePerEcgPercentAndAllEcgPercent(totalRemainCount);
    }


    //    将本次上传数量累计到ecg设备进度中 返回进度
    private double filterEcgCaculatePercentToMap(Map<String, UploaderInfoBean> uploaderInfoMap, long totalRemainCount) {
        // Adds this pass's per-device counts into existing ECG entries and replaces their
        // remainder; devices not yet in allUploadEcgInfoMap are skipped.
        for (Map.Entry<String, UploaderInfoBean> entry : uploaderInfoMap.entrySet()) {
            UploaderInfoBean item = entry.getValue();

            if (item.deviceName.startsWith(startWithECG)) {
                if (allUploadEcgInfoMap.containsKey(entry.getKey())) {
                    UploaderInfoBean curItem = allUploadEcgInfoMap.get(entry.getKey());

                    curItem.uploadedCount = curItem.uploadedCount + item.uploadedCountThisTime;
                    curItem.remainderCount = item.remainderCount;

                }
            }

        }
        return caculatePerEcgPercentAndAllEcgPercent(totalRemainCount);
    }

    /**
     * Updates each tracked device's percent and remaining time, then compares the summed uploaded
     * counts with totalRemainCount for the overall ECG percent. Pruning runs afterwards, so
     * removed devices still had their last values computed. An overall result of exactly 1 resets
     * the speed statistics.
     */
    private double caculatePerEcgPercentAndAllEcgPercent(long totalRemainCount) {
        long totalUploadedEcgSize = 0;
        for (Map.Entry<String, UploaderInfoBean> entry : allUploadEcgInfoMap.entrySet()) {
            totalUploadedEcgSize = totalUploadedEcgSize + entry.getValue().uploadedCount;
            caculatePercent(allUploadEcgInfoMap.get(entry.getKey()));
            long remainTimeOnePerEcg = caculateRemainTime(allUploadEcgInfoMap.get(entry.getKey()).remainderCount);
            allUploadEcgInfoMap.get(entry.getKey()).remainTime = remainTimeOnePerEcg;
            LogUtils.d(TAG, entry.getValue().deviceName + " 上传进度=" + entry.getValue().uploadPercent);
        }

        //cal total
        long allUploadEcgRemaintime = caculateRemainTime(totalRemainCount);
        double allEcgPercent = caculatePercent(totalUploadedEcgSize, totalRemainCount);
        LogUtils.e(TAG, "本轮上传 ecg上传总进度=" + allEcgPercent + " 剩余时间=" + allUploadEcgRemaintime);
        //去除已经完成的上传设备
        removeUploadCompleteDevice();

        //上传完成 重置数据
        if (allEcgPercent == 1) {
            LogUtils.e(TAG, "所有ecg数据上传完成 重置速度相关缓存====");
            resetSpeedCacheData();
        }
        return allEcgPercent;
    }

    /**
     * 去除已经上传完成的设备
     * <p>
     * - 将进度为1 或者 剩余数量<30的设备 从map中删除。
     */
    private void removeUploadCompleteDevice() {
        // ConcurrentHashMap iterators tolerate removal inside the loop. A device drops out when
        // finished or when fewer than 30 rows remain; one with 12 rows left is removed even at
        // 0.9.
        for (Map.Entry<String, UploaderInfoBean> entry : allUploadEcgInfoMap.entrySet()) {
            if (entry.getValue().uploadPercent == 1 || entry.getValue().remainderCount < 30) {
                allUploadEcgInfoMap.remove(entry.getKey());
            }
        }
    }

    //    将用于预计完成时间计算的速度缓存重置，以便下次上传时重新计算
    private synchronized void resetSpeedCacheData() {
        // Clears every counter behind the speed and remaining-time estimates. Synchronized with
        // the accumulation in the upload pass, so a pass's two totals are never half cleared.
        totalUploadedCount = 0;
        totalRemainUploadTime = 0;
        totalUploadPercent = 0;
        uploadSpeed = 0;
        upLoadTotalTime = 0;
        uploadTotalData = 0;
        uploadDelayTime = 0;
    }


    /**
     * Runs on each progress tick. With no ECG rows counted since the last reset, it reports finish
     * when no ECG-named rows remain, otherwise 0 progress with a fixed-rate time guess. Otherwise
     * it derives speed, remaining time and percent from the accumulated totals.
     */
    private void caculateTotalUploadTimeAndPercent() {
        if (listener == null) {
            return;
        }


        if (totalUploadedCount <= 0) {
            //无ecg数据上传
            LogUtils.e(TAG, "every" + percentTimerInterval / 1000 + "seconds check No ECG data uploaded===");
            long queryStartTime = System.currentTimeMillis();
            // Counts the rows left in the new table whose device name starts with "ECG".
            long remainOtherCount = DatabaseManager.getInstance().getIDataNewDAO().queryCountByd_name(startWithECG);
            LogUtils.e(TAG, "Query the total remaining amount of ECG：" + remainOtherCount + " query time=" + (System.currentTimeMillis() - queryStartTime) + " net" + (otherNetError ? "abnormal======" : "normal======"));

            if (remainOtherCount == 0) {
                listener.onEcgUploadFinished();
                // Resetting on finish makes the next upload session start its statistics from
                // zero.
                resetSpeedCacheData();
            } else {
                long totalTime = 0;
                // 900 rows per 30 s, rounded up: 1801 rows give 3 × 30 = 90 s.
                totalTime = ((remainOtherCount % 900) > 0 ? (remainOtherCount / 900 + 1) * (percentTimerInterval / 1000) : (remainOtherCount / 900) * (percentTimerInterval / 1000));
                listener.onEcgUploadProgress(0, totalTime, remainOtherCount, otherNetError);

            }

        } else {
            long queryStartTime = System.currentTimeMillis();
            long remainOtherCount = DatabaseManager.getInstance().getIDataNewDAO().queryCountByd_name(startWithECG);
            LogUtils.e(TAG, "There is ECG data uploaded every" + percentTimerInterval / 1000 + "seconds check  Query the total remaining amount of ECG：" + remainOtherCount + " query time=" + (System.currentTimeMillis() - queryStartTime) + " net" + (otherNetError ? "abnormal======" : "normal======"));

            if (uploadTotalData > 0 && upLoadTotalTime > 0) {

                // Rows per second: uploadTotalData rows over upLoadTotalTime ms; 900 rows in 3000
                // ms give 300.
                uploadSpeed = uploadTotalData * 1000.0 / upLoadTotalTime; // 计算速度
            } else {
                uploadSpeed = 0;
            }
            // Adds the last chosen delay in seconds; 30000 ms adds 30.
            totalRemainUploadTime = caculateRemainTime(remainOtherCount) + uploadDelayTime / 1000;

            //时间小于一个周期时 设定为一个周期
            if (totalRemainUploadTime < percentTimerInterval / 1000) {
                // Minimum of one interval: an estimate of 10 s is reported as 30.
                totalRemainUploadTime = percentTimerInterval / 1000;
            }
            //等于周期的倍数
            if (totalRemainUploadTime % (percentTimerInterval / 1000) > 0) {
                // Rounds up to a whole number of intervals: 45 s becomes (45 / 30 + 1) × 30 = 60,
                // while 60 stays 60.
                totalRemainUploadTime = (totalRemainUploadTime / (percentTimerInterval / 1000) + 1) * (percentTimerInterval / 1000);
            }
            //计算进度
            totalUploadPercent = caculatePercent(totalUploadedCount, remainOtherCount);
            LogUtils.e(TAG, "Overall progress of ECG upload=" + totalUploadPercent + " remaining time=" + totalRemainUploadTime + " Number uploaded=" + totalUploadedCount + " Total remaining quantity=" + remainOtherCount + " Upload speed=" + uploadSpeed);


            // Either condition ends the session: onEcgUploadFinished fires and all speed counters
            // reset.
            if (totalUploadPercent == 1 || remainOtherCount == 0) {
                LogUtils.e(TAG, "All ECG" + " data upload completed====");
                listener.onEcgUploadFinished();
                resetSpeedCacheData();
            } else {
                listener.onEcgUploadProgress(totalUploadPercent, totalRemainUploadTime, remainOtherCount, otherNetError);
            }

        }
    }

    /**
     * Appends a line of thread name, timestamp and content to the in-memory debug buffer.
     */
    private void appendLog(String content) {
        stringLogBuffer.append(Thread.currentThread().getName()).append(" ").append(simpleDateFormatLog.format(new Date()))
                .append(" ").append(content).append("\n");
    }

    /**
     * Empties the debug buffer in place, keeping the same StringBuffer.
     */
    private void clearBuffer() {
        stringLogBuffer.delete(0, stringLogBuffer.length());

    }

    /**
     * Writes the whole buffer content to logPath when a path is set.
     */
    private void writeFile() {
        if (!TextUtils.isEmpty(logPath)) {
            FileUtils.writeFile(logPath, stringLogBuffer.toString());
        }
    }


    /**
     * @return 返回内存占用的百分比
     */
    private double getMemoryUsage() {
        // Heap in use as a percentage of the maximum heap, where used = total − free; for example,
        // 64 MB used of a 256 MB maximum gives 25.0.
        double result = 0;
        Runtime runtime = Runtime.getRuntime();
        double total = runtime.maxMemory();
        long used = runtime.totalMemory() - runtime.freeMemory();
        // 计算内存的使用率
        result = used * 100.0 / total;

        return result;
    }
}
