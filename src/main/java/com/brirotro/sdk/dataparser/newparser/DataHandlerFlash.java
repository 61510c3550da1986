/*
 * Buffers flash-downloaded device samples, removes repeated or backward timestamps, runs them
 * through an interceptor chain, then posts and stores the results. onComplete is the producer. It
 * combines incoming samples up to the sampling multiple, filters them in distinct, appends the
 * batch to a persistent array queue, stores the last accepted time in MMKV and signals the
 * notEmpty condition. One consumer thread, started by onDeviceReady, repeatedly calls handleData
 * while the device is ready. handleData processes the head batch, posts samples newer than the
 * stored output time, saves them, caches the raw samples for replay and only then removes the
 * batch. initDataChain must run before the consumer processes anything, dataHandleLock serializes
 * batch handling with the event handlers, and onDestroy stops the thread and closes the queues.
 */
package com.brirotro.sdk.dataparser.newparser;

import com.brirotro.sdk.base.DeviceMaster_ECG;
import com.brirotro.sdk.base.handler.VV330_VitalBleManager;
import com.brirotro.sdk.command.vv330_1.ResumeFlashData;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.brirotro.sdk.common.utils.EventBusHelper;
import com.brirotro.sdk.common.utils.log.LogInfo;
import com.brirotro.sdk.common.utils.log.LogUtils;
import com.brirotro.sdk.data.stream.DataInterceptorChain;
import com.brirotro.sdk.data.stream.activity.ActivityInterceptor;
import com.brirotro.sdk.data.stream.activity.NewActivityInterceptor;
import com.brirotro.sdk.data.stream.align.AlignInterceptor;
import com.brirotro.sdk.data.stream.ecgsmooth.EcgSmoothInterceptor;
import com.brirotro.sdk.data.stream.hr.FBInterceptor;
import com.brirotro.sdk.data.stream.hr.RRI_Interceptor;
import com.brirotro.sdk.data.stream.packagelost.PackageLostInterceptor;
import com.brirotro.sdk.data.stream.post.PostInterceptor;
import com.brirotro.sdk.data.stream.posture.PostureInterceptor;
import com.brirotro.sdk.data.stream.process.TemperatureCompensationInterceptor;
import com.brirotro.sdk.data.stream.qrs.QRSInterceptor;
import com.brirotro.sdk.data.stream.rr.RR_Interceptor;
import com.brirotro.sdk.dataparser.DataPoster;
import com.brirotro.sdk.dataparser.newparser.bean.DataSummaryInfo;
import com.brirotro.sdk.dataparser.vv330.ReceiveDataParser_VV330;
import com.brirotro.sdk.device.vv330.DataStreamMode;
import com.brirotro.sdk.model.Device;
import com.brirotro.sdk.model.Profile;
import com.brirotro.sdk.model.SampleData;
import com.brirotro.sdk.model.common.DataType;
import com.brirotro.sdk.open.VivaLINKMMKV;
import com.brirotro.sdk.open.queue.FBS_SampleDataArrayQueue;
import com.brirotro.sdk.open.queue.FBS_SampleDataQueue;
import com.brirotro.sdk.open.queue.IArrayQueue;
import com.brirotro.sdk.open.queue.IQueue;
import com.brirotro.sdk.repository.local.database.DatabaseManager;
import com.brirotro.sdk.repository.local.database.VitalData;
import com.brirotro.sdk.utils.DataPools;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.sdk.utils.LogCommon;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class DataHandlerFlash extends IDataHandler {
    /**
     * Cap on the algorithm cache queue; enqueueToAlgorithmCacheQueue drops the oldest entries
     * until at most 40 remain.
     */
    private static final int QUEUE_SIZE = 40;
    private static final String TAG = "DataHandlerFlash";
    private Device device;

    private DataInterceptorChain dataChain;
    private Profile profile;
    /**
     * MMKV key holding the time of the last sample accepted by onComplete (-1 when none), so the
     * filter survives restarts; built from the device id without colons plus the distinct flag.
     */
    private String preInputDataKey;
    /**
     * MMKV key holding the time of the last sample posted by distinctAndPostData; samples at or
     * before it are not posted again.
     */
    private String preOutputDataKey;
    private DataSummaryInfo dataIntegritySummaryInfo;
    /**
     * Last sample kept by distinct; its recordTime is used to detect gaps before the next kept
     * sample.
     */
    private SampleData lastRecordData;
    protected IQueue<SampleData> mAlgorithmDataQueue;
    /**
     * Persistent queue of sample batches; onComplete appends, handleData peeks and removes the
     * head.
     */
    protected IArrayQueue<SampleData> dataArrayQueue;
    protected Runnable handlerRunnable;
    /**
     * Sampling frequency multiple, used both to combine samples and to judge backward timestamps.
     */
    protected volatile int multiple = 1;
    /**
     * Holds samples until combineTheQueue has a full multiple to return.
     */
    protected IQueue<SampleData> mMultipleQueue;
    /**
     * Serializes handleData with the resume, baseline and flash-empty event handlers so chain
     * state and MMKV times are not changed mid-batch.
     */
    private final Object dataHandleLock = new Object();
    private boolean distinct = true;
    /**
     * Progress counters: consumeCounts sums consumed samples, totalFlashNum counts onComplete
     * calls, startTime is the first call's time, and isDownFinishedTag stops the per-device MMKV
     * item counting once set.
     */
    private volatile long consumeCounts = 0;
    private volatile long totalFlashNum = 0;
    private volatile long startTime = 0;
    private volatile boolean isDownFinishedTag = false;
    /**
     * Samples whose time is below this value are dropped by distinct; starts at 0 and persists
     * across calls.
     */
    private long moreRemoveDataTime = 0L;

    private Thread dataThread;

    private PostInterceptor postInterceptor;
    private DataPoster poster;
    private DeviceMaster_ECG deviceMaster;

    private final ReentrantLock lock;
    private final Condition notEmpty;

    public DataHandlerFlash(DeviceMaster_ECG deviceMaster, Device device, DataPoster poster) {
        this.device = device;
        this.deviceMaster = deviceMaster;

        // A fair lock; notEmpty is its condition, awaited by the consumer and signalled by
        // onComplete and onDestroy.
        lock = new ReentrantLock(true);
        notEmpty = lock.newCondition();

        this.poster = poster;
        this.postInterceptor = new PostInterceptor(device, poster);
        String dir = getQueueDir(device);

        // The three queues share one directory per device and differ only by name.
        mAlgorithmDataQueue = new FBS_SampleDataQueue(dir, "Flash_AlgorithmDataQueue");
        dataArrayQueue = new FBS_SampleDataArrayQueue(dir, "Flash_DataQueue");
        mMultipleQueue = new FBS_SampleDataQueue(dir, "Flash_MultipleDataQueue");

        preInputDataKey = "distinct_key_" + device.getId().replace(":", "") + distinct;
        preOutputDataKey = "output_distinct_key_" + device.getId().replace(":", "") + distinct;
    }

    @Override
    public void initDataChain(Device device, boolean isFWBaselineOpen) {
        dataChain = new DataInterceptorChain();
        dataChain.addInterceptor("key_package_lost", new PackageLostInterceptor(device, true))
                .addInterceptor("align", new AlignInterceptor(device, true))
                .addInterceptor("key_qrs", new QRSInterceptor(device, true))
                .addInterceptor("RR", new RR_Interceptor(device, true))
                .addInterceptor("rri", new RRI_Interceptor(device, true))
                .addInterceptor("fb", new FBInterceptor(device, true))
                .addInterceptor("activityScore", new NewActivityInterceptor(device, true))
                .addInterceptor("activity", new ActivityInterceptor(device, true))
                .addInterceptor("posture", new PostureInterceptor(device, true))
                .addInterceptor("ecgSmooth", new EcgSmoothInterceptor(device, true, false))
                .addInterceptor("temp_compensation", new TemperatureCompensationInterceptor(device, true, deviceMaster))
                .build();

        dataChain.setFWBaselineOpen(isFWBaselineOpen);
        replay();

        EventBusHelper.register(this);
    }

    /**
     * Loops rather than waiting once, so a spurious or early wakeup re-checks the queue. The
     * interrupt sent by onDestroy makes await throw InterruptedException, which ends the consumer
     * loop.
     */
    private void awaitWhenEmpty() throws InterruptedException {
        lock.lock();
        try {
            while (dataArrayQueue != null && dataArrayQueue.isEmpty()) {
                notEmpty.await();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * signal wakes a single waiter, which is enough because only one consumer thread exists.
     */
    private void signalNotEmpty() {
        lock.lock();
        try {
            notEmpty.signal();
        } finally {
            lock.unlock();
        }
    }

    public DataSummaryInfo getDataIntegritySummaryInfo() {
        return dataIntegritySummaryInfo;
    }

    private String commonLog() {
        return "DataHandlerFlash deviceId=" + device.getId() + " deviceName=" + device.getName();
    }

    public void clearMultipleQueue() {
        mMultipleQueue.clear();
    }

    /**
     * Keeps samples whose timestamps move forward from the stored input time. When isBeforeIndex
     * judges a sample earlier, every sample below its time + 2000 ms is skipped. Example: stored
     * 10000, sample 9000 falls back, so samples 9000–10999 are dropped and the one at exactly
     * 11000 gets timeDiff 2000 and clears the QRS cache. With no stored time (≤ 0) every sample
     * passes without gap checks.
     */
    private List<SampleData> distinct(SampleData... datas) {
        long preInputDataTime = getPreInputTime();
        LogUtils.d(LogCommon.getPrefix(device, this) + ", flash_onComplete_distinct(" + datas.length + "): " +
                "preInputDataTime = " + preInputDataTime + ", multiple = " + multiple);

        List<SampleData> filteredList = new ArrayList<>();
        if (!distinct) {
            filteredList.addAll(Arrays.asList(datas));
            return filteredList;
        }

        long tsInSeconds;
        for (SampleData part : datas) {
            tsInSeconds = part.getTime();

            if (IDataHandler.isBeforeIndex(multiple, preInputDataTime, tsInSeconds)) {
                // data is falling back, should skip the following moreRemoveDataTime data
                moreRemoveDataTime = tsInSeconds + 2 * 1000L;
            }

            if (moreRemoveDataTime <= tsInSeconds) {
                if (preInputDataTime <= 0) {
                    lastRecordData = part;
                    filteredList.add(part);
                } else {
                    // 进一步确定颠倒
                    if (IDataHandler.isBeforeIndex(multiple, preInputDataTime, tsInSeconds)) {
                        LogUtils.w(LogCommon.getPrefix(device, this) + ", an earlier timestamp: " + tsInSeconds +
                                ", pre-cache time: " + preInputDataTime);
                        continue;
                    }
                    if (tsInSeconds == moreRemoveDataTime) {
                        part.putData(DataType.DataKey.timeDiff, 2 * 1000L);
                        QRSInterceptor.removeQRSCacheData(device.getId(), true);
                    }

                    // A gap of more than 1025 ms between two lead-on samples is recorded as
                    // timeDiff. For example, last at 1000 and current at 3000 gives timeDiff 2000.
                    if (null != lastRecordData && tsInSeconds - lastRecordData.recordTime > 1025 && lastRecordData.isLeadOn() && part.isLeadOn()) {
                        part.putData(DataType.DataKey.timeDiff, tsInSeconds - lastRecordData.recordTime);
                    }
                    lastRecordData = part;
                    filteredList.add(part);
                }
                // Advances only for kept samples; onComplete persists the final value through
                // putLastTimeOfList.
                preInputDataTime = tsInSeconds;
            }
        }
        return filteredList;
    }


    /**
     * Returns true only when the sample is newer than the stored output time and the device is
     * ready. The stored time advances only after posting, so a sample refused while disconnected
     * can still be posted later. The default of -1 lets any positive time through.
     */
    private boolean distinctAndPostData(SampleData data) {
        long preOutputDataTime = VivaLINKMMKV.defaultMMKV().getLong(preOutputDataKey, -1);

        // 与上一次保存的去重
        if (distinct && data.getTime() <= preOutputDataTime) {
            return false;
        }
        if (deviceMaster.isDeviceReady()) {
            postForCalibration(device, data);
            postInterceptor.intercept(data);
            VivaLINKMMKV.defaultMMKV().putLong(preOutputDataKey, data.getTime());
            return true;
        }
        LogUtils.d(TAG, LogCommon.getPrefix(device, this) + ", deviceReady = " + deviceMaster.isDeviceReady() +
                ", device disconnected, dataTime = " + data.getTime());
        return false;
    }

    /**
     * Blocks until a batch exists, then under dataHandleLock takes the head batch. It processes
     * each sample through the chain, posts, saves, caches the raw batch and finally removes it.
     * Any return before the removal leaves the batch at the head for the next call.
     */
    public void handleData(DataInterceptorChain dataChain, IArrayQueue<SampleData> arrayQueue) throws InterruptedException {
        // 没有数据时阻塞等待
        awaitWhenEmpty();
        // Outside a streaming mode the batch is left untouched in the queue.
        if (!shouldProcessData()) {
            return;
        }
        synchronized (dataHandleLock) {
            long start = System.currentTimeMillis();
            SampleData[] datas = arrayQueue.peek();
            if (datas == null) {
                LogUtils.d(LogCommon.getPrefix(device, this) + ", queue.peek() = null");
                // The short sleep and return let the run loop retry instead of failing on a
                // missing head.
                Thread.sleep(10);
                return;
            }

            if (datas.length <= 0) {
                // An empty batch is removed so it cannot block the head of the queue.
                arrayQueue.remove(false);
                LogUtils.d(LogCommon.getPrefix(device, this) + ", queue.peek() = empty array");
                Thread.sleep(10);
                return;
            }

            consumeCounts = consumeCounts + datas.length;

            // Decrements the per-device pending count that onComplete incremented, until
            // resetAllAboutFlashFileds sets the tag.
            if (!isDownFinishedTag) {
                VivaLINKMMKV.minusItemsToMMKVByd_id(device.getId(), datas.length);
            }

            long peek = System.currentTimeMillis();
            long preOutputDataTime = VivaLINKMMKV.defaultMMKV().getLong(preOutputDataKey, -1);
            LogUtils.d(TAG, LogCommon.getPrefix(device, this) + ", flash_handleData_peekAll(" + datas.length + "): " +
                    "preOutputDataTime = " + preOutputDataTime + ", queueSize = " + arrayQueue.size() + ", " + getTimeString(Arrays.asList(datas)));

            List<SampleData> realTimeList = new ArrayList<>();
            for (SampleData rawData : datas) {
                // A disconnect mid-batch returns before anything is posted, saved or removed.
                if (!deviceMaster.isDeviceReady()) {
                    LogUtils.d(TAG, LogCommon.getPrefix(device, this) + ", deviceReady = " + deviceMaster.isDeviceReady() +
                            ", device disconnected, rawDataTime = " + rawData.getTime());
                    return;
                }
                SampleData data = rawData;
                if (isUseAlgorithm()) {
                    data = processData(data);
                }
                // A null result means processData rejected the sample or the chain produced no
                // output for it, so it is skipped.
                if (data == null) {
                    continue;
                }

                data.putData(DataType.DataKey.rwl, checkRWL((int[]) data.getData(DataType.DataKey.rwl)));
                realTimeList.add(data);
            }
            long process = System.currentTimeMillis();

            // The return value is not checked, so saveToDB receives every processed sample,
            // including ones not posted.
            for (int i = 0; i < realTimeList.size(); i++) {
                distinctAndPostData(realTimeList.get(i));
            }
            long post = System.currentTimeMillis();

            saveToDB(realTimeList);
            long saveToDB = System.currentTimeMillis();

            // The raw peeked samples are cached, not the processed list, so replay can feed them
            // through the chain again.
            enqueueToAlgorithmCacheQueue(datas);
            long enqueue = System.currentTimeMillis();

            arrayQueue.remove(false);
            long remove = System.currentTimeMillis();
            LogUtils.d(TAG, LogCommon.getPrefix(device, this) + ", flash_handleData(" + realTimeList.size() + "): " + getTimeString(realTimeList));
            LogUtils.d(TAG, LogCommon.getPrefix(device, this)
                    + ", flash_handleDataTime>>>"
                    + " total:" + (remove - start)
                    + ", peek:" + (peek - start)
                    + ", process:" + (process - peek)
                    + ", post:" + (post - process)
                    + ", saveToDB:" + (saveToDB - post)
                    + ", enqueue:" + (enqueue - saveToDB)
                    + ", remove:" + (remove - enqueue)
                    + ", size = " + realTimeList.size());

            // Processed samples go back to the pool only after posting and saving are done.
            DataPools.recycle(realTimeList);
        }
    }

    /**
     * Each sample is added and the queue trimmed to QUEUE_SIZE, so only the most recent 40
     * survive. An IOException is logged and the rest of that call's samples are not added.
     */
    private void enqueueToAlgorithmCacheQueue(SampleData... datas) {
        try {
            if (datas != null && datas.length > 0) {
                for (SampleData algorithmData : datas) {
                    mAlgorithmDataQueue.add(algorithmData);
                    while (mAlgorithmDataQueue.size() > QUEUE_SIZE) {
                        mAlgorithmDataQueue.remove(false);
                    }
                }
            }
        } catch (IOException e) {
            LogUtils.e(TAG, e);
        }
    }

    @Override
    public void initProfile(Profile profile) {
        this.profile = profile;
        dataChain.initProfile(profile);
    }

    @Override
    public SampleData processData(SampleData data) {
        if (((Long) data.getData(DataType.DataKey.time)) == null) {
            if (data.getTime() == null) {
                LogUtils.e(LogCommon.getPrefix(device, this) + ", error data, no timestamp: " + data.toString());
                return null;
            }
            data.putData(DataType.DataKey.time, data.getTime());
        }
        return dataChain.process(data);
    }

    /**
     * True only when the device is ready and the stream mode is neither UNRECOGNIZED nor None.
     */
    private boolean shouldProcessData() {
        if (!deviceMaster.isDeviceReady()) {
            return false;
        }
        DataStreamMode dataStreamMode = deviceMaster.getDataStreamConfig().getDataStreamMode();
        return DataStreamMode.UNRECOGNIZED != dataStreamMode
                && DataStreamMode.None != dataStreamMode;
    }

    /**
     * With no stream config or mode, all samples are saved. In None mode nothing is saved (null).
     * In FullDualMode only flash-flagged samples are kept, and in any other mode all are kept.
     */
    private VitalData[] filter(List<SampleData> data) {
        if (deviceMaster.getDataStreamConfig() == null || deviceMaster.getDataStreamConfig().getDataStreamMode() == null) {
            return convertToArray(data);
        }

        if (deviceMaster.getDataStreamMode() == DataStreamMode.None) {
            return null;
        }

        if (deviceMaster.getDataStreamMode() != DataStreamMode.FullDualMode) {
            return convertToArray(data);
        }

        List<SampleData> result = new ArrayList<>();
        for (SampleData sampleData : data) {
            if (sampleData.isFlash()) {
                result.add(sampleData);
            }
        }
        return convertToArray(result);
    }

    private void saveToDB(List<SampleData> data) {
        VitalData[] result = filter(data);
        if (result != null) {
            DatabaseManager.postDataSaveEvent(result);
        }
    }

    @Override
    public void resetRuntimeParameters() {
        dataChain.clear();
    }

    @Override
    public void onDestroy() {
        LogUtils.d(TAG, LogCommon.getPrefix(device, this) + ", onDestroy.deviceReady = " + deviceMaster.isDeviceReady());
        // Stops the consumer (it ends on the interrupt); clearing the field lets a later
        // onDeviceReady start a new one.
        if (dataThread != null) {
            dataThread.interrupt();
        }
        dataThread = null;

        // Wakes a consumer still blocked in awaitWhenEmpty so it can see the interrupt.
        signalNotEmpty();

        if (dataChain != null) {
            dataChain.clear();
            dataChain.destroy();
        }
        if (mAlgorithmDataQueue != null) {
            // Each queue is flushed before closing so pending writes reach storage.
            mAlgorithmDataQueue.flush();
            mAlgorithmDataQueue.close();
            mAlgorithmDataQueue.gc();
        }
        if (dataArrayQueue != null) {
            dataArrayQueue.flush();
            dataArrayQueue.close();
            dataArrayQueue.gc();
        }
        if (mMultipleQueue != null) {
            mMultipleQueue.flush();
            mMultipleQueue.close();
            mMultipleQueue.gc();
        }
        EventBusHelper.unregister(this);
    }

    @Override
    public void onDeviceReady() {
        try {
            if (dataThread == null) {
                dataThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            while (deviceMaster.isDeviceReady()) {
                                handleData(dataChain, dataArrayQueue);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }, getThreadName());
                dataThread.start();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, LogUtils.getStackTraceString(e));
        }
    }

    private String getThreadName() {
        // Thread name is the device id without hyphens plus "_flash".
        return device.getId().replace("-", "") + "_flash";
    }

    @Subscribe
    public void onResumeFlashDataEvent(ResumeFlashData.ResumeFlashDataEvent event) {
        if (!event.device.equals(device)) return;
        synchronized (dataHandleLock) {
            VivaLINKMMKV.defaultMMKV().putLong(preInputDataKey, -1);
            VivaLINKMMKV.defaultMMKV().putLong(preOutputDataKey, -1);
            QRSInterceptor.removeQRSCacheData(device.getId(), true);
            mMultipleQueue.clear();
        }
    }

    @Subscribe
    public void onBaselineOpenChange(ReceiveDataParser_VV330.BaselineOpen event) {
        if (!event.device.equals(device)) return;
        synchronized (dataHandleLock) {
            if (dataChain != null)
                dataChain.setFWBaselineOpen(event.baselineOpen);
        }
    }

    @Override
    public void setSamplingFrequencyMultiple(int multiple) {
        this.multiple = multiple;
    }

    @Override
    long getPreInputTime() {
        return VivaLINKMMKV.defaultMMKV().getLong(preInputDataKey, -1);
    }

    @Override
    public boolean onComplete(SampleData... datas) {
        long start = System.currentTimeMillis();
        if (startTime == 0) {
            LogUtils.d("flashProgress", commonLog() + " init the first accept data startTime=" + startTime);
            startTime = start;
        }
        totalFlashNum++;

        datas = combineTheQueue(device, multiple, mMultipleQueue, datas);
        if (datas == null || datas.length == 0) {
            // FIXME There should be optimization here, no need to wait, directly use the data arrived, even if there is only one piece of data
            LogUtils.d(TAG, "flashProgress waiting for full multiple(" + multiple + ") queue(flash) size: " + mMultipleQueue.size());
            return true;
        }

        long compile = System.currentTimeMillis();

        List<SampleData> filteredList = distinct(datas);
        long filter = System.currentTimeMillis();

        try {
            // The summary is created lazily; on any error it is reset to null so the next call
            // starts a fresh one.
            if (dataIntegritySummaryInfo == null) {
                dataIntegritySummaryInfo = new DataSummaryInfo();
                dataIntegritySummaryInfo.setCommonLog(commonLog());
            }
            if (dataIntegritySummaryInfo != null) {
                dataIntegritySummaryInfo.caculateDataSummaryInfo(filteredList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("flashProgress", commonLog() + " summary Info error========");
            dataIntegritySummaryInfo = null;
        }

        try {
            if (!isDownFinishedTag) {
                // Increments the per-device pending count, matched by the decrement in handleData.
                VivaLINKMMKV.addItemsToMMKVByd_id(device.getId(), filteredList.size());
            }
            dataArrayQueue.add(SampleData.class, filteredList);
            // Saved only after the batch is enqueued, so a failed enqueue leaves the previous
            // input time for the next distinct pass.
            putLastTimeOfList(filteredList);
        } catch (Exception e) {
            LogUtils.e(true, e);
            return false;
        }
        long enqueue = System.currentTimeMillis();
        LogUtils.d(false, LogCommon.getPrefix(device, this) + ", flash_onComplete_enqueue(" + filteredList.size() + "): " + getTimeString(filteredList), new Object[0]);
        LogUtils.d(false, TAG, LogCommon.getPrefix(device, this)
                + ", flash_onComplete>>>"
                + " total:" + (enqueue - start)
                + ", combine:" + (compile - start)
                + ", distinct:" + (filter - compile)
                + ", enqueue:" + (enqueue - filter)
                + ", size = " + filteredList.size(), new Object[0]);

        // 拼包或补包成功后, 再提示数据可用
        signalNotEmpty();
        return true;
    }

    /**
     * Stores the time of the list's last element, not its maximum; an empty list leaves the stored
     * time unchanged.
     */
    private void putLastTimeOfList(List<SampleData> filterList) {
        if (filterList.size() > 0) {
            SampleData lastSample = filterList.get(filterList.size() - 1);
            long sampleLastTime = lastSample.getTime();
            VivaLINKMMKV.defaultMMKV().putLong(preInputDataKey, sampleLastTime);
        }
    }

    /**
     * Feeds the cached raw samples back through the new chain to restore interceptor state,
     * discarding outputs. If the QRS cache was empty before replay, whatever replay left there is
     * cleared.
     */
    private void replay() {
        if (mAlgorithmDataQueue == null || mAlgorithmDataQueue.isEmpty()) return;

        SampleData cacheResidualEcgDataForQRS = QRSInterceptor.getPreQRSCacheData(device.getId(), true);
        List<SampleData> datas = mAlgorithmDataQueue.peekAll();
        LogUtils.d(LogCommon.getPrefix(device, this) + ", start replay flash queue, count = %d", datas.size());

        for (SampleData data : datas) {
            dataChain.process(data);
        }

        if (cacheResidualEcgDataForQRS == null) {
            QRSInterceptor.removeQRSCacheData(device.getId(), true);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onFlashUploadFinish(VV330_VitalBleManager.FlashEmptyEvent event) {
        // 在后台线程执行, 与onComplete不在同一线程
        if (!event.device.equals(device)) return;
        if (!shouldProcessData()) return;
        synchronized (dataHandleLock) {
            // 空的flash结束标记数据, 用于冲出算法链中缓存的数据
            SampleData lastFlash = DataPools.obtain();
            lastFlash.setTime(-1L);
            lastFlash.setFlash(Boolean.TRUE);
            lastFlash.setDeviceID(device.getId());
            lastFlash.setDeviceName(device.getName());
            lastFlash.setDeviceModel(device.getModel());
            SampleData realTime = dataChain.process(lastFlash);
            if (realTime == null || realTime.getTime() <= 0) {
                return;
            }
            if (dataArrayQueue != null && !dataArrayQueue.isEmpty()) {
                return;
            }
            realTime.putData(DataType.DataKey.rwl, checkRWL((int[]) realTime.getData(DataType.DataKey.rwl)));
            if (distinctAndPostData(realTime)) {
                List<SampleData> filteredList = new ArrayList<>();
                filteredList.add(realTime);
                saveToDB(filteredList);
                QRSInterceptor.removeQRSCacheData(device.getId(), true);
                LogUtils.i(true, true, true, TAG, LogInfo.LogType.Data, null, LogCommon.getPrefix(device) + ", onComplete: " + GSON.toJson(realTime));
                LogUtils.d(TAG, LogCommon.getPrefix(device) + ", onFlashEmptyPost, " + realTime.getTime());
                DataPools.recycle(realTime);
            }
        }
    }

    /**
     * Clear all flash related data
     */
    public void resetAllAboutFlashFileds() {
        // Setting the tag stops further MMKV pending-count updates. Counters restart from zero and
        // the stored count is reset.
        isDownFinishedTag = true;
        consumeCounts = 0;
        totalFlashNum = 0;
        startTime = 0;
        VivaLINKMMKV.resetItemsToMMKVByd_id(device.getId());
    }

    /**
     * onComplete calls per millisecond since the first call. For example, 500 calls over 10000 ms
     * gives 0.05. It returns 0 when no calls have been counted.
     */
    public double gerUploadSpeed() {
        long end = System.currentTimeMillis();
        long takenTime = end - startTime;
        LogUtils.d("flashProgress", commonLog() + " totalFlashNum=" + totalFlashNum);
        if (totalFlashNum == 0) return 0.0;
        return (totalFlashNum * 1.0 / takenTime);
    }

    /**
     * Total samples taken from batches by handleData since the last reset.
     */
    public long getConsumeFlashNum() {
        LogUtils.d("flashProgress", commonLog() + " totalConsumeCounts=" + consumeCounts);
        return consumeCounts;
    }

    /**
     * Clears the summary's cached data before dropping it, so onComplete creates a new summary on
     * its next call.
     */
    public void resetDataIntegrityCacheData() {
        if (dataIntegritySummaryInfo != null) {
            dataIntegritySummaryInfo.resetDataIntegrityCacheData();
        }
        this.dataIntegritySummaryInfo = null;
    }
}
