/*
 * Turns incoming sample batches into processed, posted and stored samples on a per-device
 * background thread. onComplete groups raw samples by the current multiple, appends each full
 * batch to a queue kept under the device's queue directory and wakes the worker through the lock's
 * condition. The worker started by onDeviceReady calls handleData in a loop. Each call waits for a
 * batch, runs it through the interceptor chain from initDataChain, posts samples newer than the
 * last stored output time, saves to the database and keeps recent raw samples for replay.
 * onDestroy interrupts the worker and closes the queues, and event-bus events change the chain's
 * baseline flag or reset the stored times.
 */
package com.brirotro.sdk.dataparser.newparser;

import com.brirotro.sdk.base.DeviceMaster_ECG;
import com.brirotro.sdk.command.vv330_1.ResumeFlashData;
import org.greenrobot.eventbus.Subscribe;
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
import com.brirotro.sdk.repository.device.DataRTSUploader;
import com.brirotro.sdk.repository.local.database.DatabaseManager;
import com.brirotro.sdk.repository.local.database.VitalData;
import com.brirotro.sdk.utils.GSON;
import com.brirotro.sdk.utils.LogCommon;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * : RTS数据处理类
 *
 This class is responsible for processing RTS data
 *
 **/
public class DataHandlerRTS extends IDataHandler {

    /**
     * Upper bound for mAlgorithmDataQueue; enqueueToAlgorithmCacheQueue trims after every add, so
     * at most 10 cached samples are left for replay.
     */
    private static final int QUEUE_SIZE = 10;
    private static final String TAG = DataHandlerRTS.class.getSimpleName();
    private DataInterceptorChain dataChain;
    protected IQueue<SampleData> mAlgorithmDataQueue; //存放实时算法数据
    protected IArrayQueue<SampleData> dataArrayQueue; //原始数据队列
    protected IQueue<SampleData> mMultipleQueue; //存放待按倍数合并的RTS数据
    /**
     * Volatile so that a value set through setSamplingFrequencyMultiple is seen by whichever
     * thread next calls onComplete.
     */
    protected volatile int multiple = 1;
    private DeviceMaster_ECG deviceMaster;
    private Device device;
    private PostInterceptor postInterceptor;
    private DataPoster poster;
    private Profile profile;

    /**
     * Fair lock that only guards the notEmpty condition: onComplete signals it after adding a
     * batch, and the worker waits on it while dataArrayQueue is empty.
     */
    private final ReentrantLock lock;
    private final Condition notEmpty;
    private Thread rtsDataThread;
    private String preInputDataKey;
    private String preOutputDataKey;

    public DataHandlerRTS(DeviceMaster_ECG deviceMaster, Device device, DataPoster poster) {
        this.device = device;
        this.deviceMaster = deviceMaster;
        this.lock = new ReentrantLock(true);
        this.notEmpty = lock.newCondition();
        this.poster = poster;
        this.postInterceptor = new PostInterceptor(this.device, poster);
        // All three queues live in the same directory from getQueueDir and are told apart only by
        // their names.
        String dir = getQueueDir(device);
        this.mAlgorithmDataQueue = new FBS_SampleDataQueue(dir, "RTS_AlgorithmDataQueue");
        this.dataArrayQueue = new FBS_SampleDataArrayQueue(dir, "RTS_DataQueue");
        this.mMultipleQueue = new FBS_SampleDataQueue(dir, "RTS_MultipleDataQueue");
        // Keys are the device id without colons plus the literal "false", so id "AB:CD" gives
        // "input_distinct_key_ABCDfalse". The input key holds the time of the last queued sample,
        // and the output key holds the time of the last posted sample.
        preInputDataKey = "input_distinct_key_" + device.getId().replace(":", "") + false;
        preOutputDataKey = "output_distinct_key_" + device.getId().replace(":", "") + false;
    }

    /**
     * dataQueue非空则执行队列处理逻辑
     */
    private void awaitWhenEmpty() {
        // Returns once dataArrayQueue has a batch or is null. The while loop re-checks after every
        // wake-up, because signalAll also fires from onDestroy. On interruption it restores the
        // interrupt flag, so the check in handleData and the worker loop both stop.
        final ReentrantLock lock = this.lock;
        try {
            lock.lockInterruptibly();
            try {
                while (dataArrayQueue != null && dataArrayQueue.isEmpty()) {
                    notEmpty.await();
                }
            } finally {
                lock.unlock();
            }
        } catch (InterruptedException e) {
            LogUtils.e(LogCommon.getPrefix(device, this) + ", e = " + e);
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 放入缓存队列
     */
    private void enqueueToAlgorithmCacheQueue(SampleData... data) {
        // An IOException on any add ends the loop, so the rest of that batch is not cached; the
        // error is only logged.
        try {
            if (data != null && data.length > 0) {
                for (SampleData v : data) {
                    mAlgorithmDataQueue.add(v);
                    // Trimming runs after each single add, so the size is back within QUEUE_SIZE
                    // before the next sample goes in.
                    while (mAlgorithmDataQueue.size() > QUEUE_SIZE) {
                        mAlgorithmDataQueue.remove(false);
                    }
                }
            }
        } catch (IOException e2) {
            LogUtils.e(TAG, e2);
        }
    }

    /**
     * 过滤数据（目前根据mode决定不同数据是否存入数据库）
     */
    private VitalData[] filter(List<SampleData> datas) {
        // No config or no mode saves everything, None saves nothing, and FullDualMode keeps only
        // flash samples. For example, five samples with two flagged isFlash give a two-element
        // array; every other mode saves all of them.
        if (deviceMaster.getDataStreamConfig() == null || deviceMaster.getDataStreamConfig().getDataStreamMode() == null) {
            return convertToArray(datas);
        }
        if (deviceMaster.getDataStreamMode() == DataStreamMode.None) {
            return null;
        } else {
            if (deviceMaster.getDataStreamMode() != DataStreamMode.FullDualMode) {
                return convertToArray(datas);
            } else {
                List<SampleData> filterData = new ArrayList<>();
                for (SampleData sampleData : datas) {
                    if (sampleData.isFlash()) {
                        filterData.add(sampleData);
                    }
                }
                return convertToArray(filterData);
            }
        }
    }

    /**
     * 根据设备ID得到线程名字
     */
    private String getThreadName() {
        // Hyphens are stripped here, while the constructor strips colons for the store keys; id
        // "12-34" names the thread "1234_rts".
        return device.getId().replace("-", "") + "_rts";
    }

    /**
     * 存放最后一个数据的时间
     *
     */
    private void putLastTimeOfList(SampleData... rawData) {
        // Only the time of the batch's last element is stored; an empty batch leaves the key
        // unchanged.
        if (rawData.length > 0) {
            SampleData data = rawData[rawData.length - 1];
            long lastTime = data.getTime();
            VivaLINKMMKV.defaultMMKV().putLong(preInputDataKey, lastTime);
        }
    }

    /**
     * 重放数据逻辑
     */
    private void replay() {
        // Runs the cached samples through a newly built chain, so interceptors that keep state
        // start from recent data. The chain's output is discarded, so nothing is posted or saved.
        // The QRS cache is read first; if none existed before the replay, the one the replay
        // created is removed again.
        if (mAlgorithmDataQueue != null && !mAlgorithmDataQueue.isEmpty()) {
            SampleData cacheData = QRSInterceptor.getPreQRSCacheData(device.getId(), false);
            List<SampleData> list = mAlgorithmDataQueue.peekAll();
            LogUtils.d(LogCommon.getPrefix(device, this) + ", start replay rts queue, count = %d" + list.size());
            for (SampleData sampleData : list) {
                dataChain.process(sampleData);
            }
            if (cacheData == null) {
                QRSInterceptor.removeQRSCacheData(device.getId(), false);
            }
        }
    }


    /**
     * 发送更新数据库事件
     */
    private void saveToDB(List<SampleData> datas) {
        // A null result, which means mode None, posts no save event.
        VitalData[] vitalData = filter(datas);
        if (vitalData != null) {
            DatabaseManager.postDataSaveEvent(vitalData);
        }
    }

    /**
     * 发送signalAll事件
     */
    private void signalNotEmpty() {
        // Wakes every thread waiting in awaitWhenEmpty. If the thread is interrupted while taking
        // the lock, the signal is not sent and the error is only logged.
        final ReentrantLock lock = this.lock;
        try {
            lock.lockInterruptibly();
            try {
                notEmpty.signalAll();
            } finally {
                lock.unlock();
            }
        } catch (InterruptedException e) {
            LogUtils.e(LogCommon.getPrefix(device, this) + ", e = " + e);
        }
    }

    @Override
    long getPreInputTime() {
        // Gives -1 when no input time has been stored for this device.
        return VivaLINKMMKV.defaultMMKV().getLong(preInputDataKey, -1);
    }

    /**
     * 实际的数据处理逻辑
     *
     * @param dataChain 数据处理器
     * @param rtsQueue  原始数据
     */
    public void handleData(DataInterceptorChain dataChain, IArrayQueue<SampleData> rtsQueue) {
        //数据队列验证
        awaitWhenEmpty();
        // Leaves the batch queued when the device is not ready or the worker is stopping.
        if (!deviceMaster.isDeviceReady() || Thread.currentThread().isInterrupted()) return;

        // UNRECOGNIZED or None skips processing and leaves the batch queued, so it is handled once
        // the mode changes.
        DataStreamMode dataStreamMode = deviceMaster.getDataStreamConfig().getDataStreamMode();
        if (DataStreamMode.UNRECOGNIZED != dataStreamMode && DataStreamMode.None != dataStreamMode) {
            long startTime = System.currentTimeMillis();
            // The batch is only peeked here. It stays in the queue until the removal near the end,
            // so returning early on a disconnect keeps it for a later pass.
            SampleData[] rtsData = dataArrayQueue.peek();
            if (rtsData == null) {
                LogUtils.d(true, LogCommon.getPrefix(device, this) + ", rtsQueue.peek() = null");
                return;
            }
            // An empty batch is dropped at once so that it cannot block the batches behind it.
            if (rtsData.length <= 0) {
                dataArrayQueue.remove(false);
                LogUtils.d(true, LogCommon.getPrefix(device, this) + ", rtsQueue.peek() = empty array");
                return;
            }
            // Last posted time, or -1 if none; samples at or before it count as already posted.
            long key = VivaLINKMMKV.defaultMMKV().getLong(preOutputDataKey, -1);
            List<SampleData> allDatas = new ArrayList<>();
            for (SampleData sampleData : rtsData) {
                // Returning here leaves the whole batch queued, so the samples already run through
                // the chain will pass through it again on the next try.
                if (!deviceMaster.isDeviceReady()) {
                    LogUtils.d(TAG, LogCommon.getPrefix(device, this) + ", deviceReady = " + deviceMaster.isDeviceReady() + ", device disconnected, rts.rawDataTime = " + sampleData.getTime());
                    return;
                }
                // processData returns null for a sample without a time, and such a sample is left
                // out of every later step.
                if (isUseAlgorithm()) {
                    sampleData = processData(sampleData);
                }
                if (sampleData != null) {
                    // The rwl entry is replaced by what checkRWL returns for it.
                    sampleData.putData(DataType.DataKey.rwl, checkRWL(sampleData.getData(DataType.DataKey.rwl)));
                    allDatas.add(sampleData);
                }
            }
            long afterProcessTime = System.currentTimeMillis();
            for (SampleData data : allDatas) {
                // Only samples strictly newer than key are posted, and key moves forward with each
                // one. With key 1000 and times 990, 1000, 1010 and 1020, only 1010 and 1020 are
                // posted, and key ends at 1020.
                if (data.getTime() > key) {
                    if (!deviceMaster.isDeviceReady()) {
                        LogUtils.d(TAG, LogCommon.getPrefix(device, this) + ", deviceReady = " + deviceMaster.isDeviceReady() + ", device disconnected, rts.dataTime = " + data.getTime());
                        return;
                    }
                    postForCalibration(device, data);
                    postInterceptor.intercept(data);
                    key = data.getTime();
                    // The output time is stored after each post, so a disconnect partway through
                    // does not post the same sample twice when the batch is retried.
                    VivaLINKMMKV.defaultMMKV().putLong(preOutputDataKey, data.getTime());
                }
            }
            long afterPostDataTime = System.currentTimeMillis();
            // The database receives every processed sample, including those skipped for posting
            // above.
            saveToDB(allDatas);
            long afterSaveTime = System.currentTimeMillis();
            // The peeked raw array is cached, not allDatas, so replay feeds the chain the same
            // kind of input.
            enqueueToAlgorithmCacheQueue(rtsData);
            long afterEnqueueTime = System.currentTimeMillis();
            // Removal comes last, after posting, saving and caching have all finished. In this
            // class rtsQueue is the same queue that was peeked, because the worker passes
            // dataArrayQueue.
            rtsQueue.remove(false);
            long afterRemoveTime = System.currentTimeMillis();
            LogUtils.i(
                    true,
                    true,
                    true,
                    TAG,
                    LogInfo.LogType.Frame,
                    null,
                    LogCommon.getPrefix(device) + ", onComplete: " + GSON.toJson(allDatas));
            LogUtils.d(TAG, LogCommon.getPrefix(device, this) + ", rts_handleData(" + allDatas.size() + "): " + getTimeString(allDatas));
            LogUtils.d(TAG, LogCommon.getPrefix(device, this) + ", rts_handleDataTime>>> total:" + (afterRemoveTime - startTime)
                    + ", process:" + (afterProcessTime - startTime)
                    + ", post:" + (afterPostDataTime - afterProcessTime)
                    + ", saveToDB:" + (afterSaveTime - afterPostDataTime)
                    + ", enqueue:" + (afterEnqueueTime - afterSaveTime)
                    + ", remove:" + (afterRemoveTime - afterEnqueueTime)
                    + ", size = " + allDatas.size());
            // Every processed sample goes to the uploader, whether or not it passed the posting
            // time check.
            for (SampleData sampleData : allDatas) {
                DataRTSUploader.getInstance().addRTSData(sampleData);
            }
        }
    }


    @Override
    public void initDataChain(Device device, boolean fwBaseOpen) {
        // Interceptors are added in the order the chain runs them. The baseline flag is set and
        // the cache replayed before the event-bus registration, so events only reach a finished
        // chain. initProfile and processData need this method to have run first.
        dataChain = new DataInterceptorChain();
        dataChain.addInterceptor("key_package_lost", new PackageLostInterceptor(device, false))
                .addInterceptor("align", new AlignInterceptor(device, false))
                .addInterceptor("key_qrs", new QRSInterceptor(device, false))
                .addInterceptor("RR", new RR_Interceptor(device, false))
                .addInterceptor("rri", new RRI_Interceptor(device, false))
                .addInterceptor("fb", new FBInterceptor(device, false))
                .addInterceptor("activityScore", new NewActivityInterceptor(device, false))
                .addInterceptor("activity", new ActivityInterceptor(device, false))
                .addInterceptor("posture", new PostureInterceptor(device, false))
                .addInterceptor("ecgSmooth", new EcgSmoothInterceptor(device, false, false))
                .addInterceptor("temp_compensation", new TemperatureCompensationInterceptor(device, false, deviceMaster))
                .build();
        dataChain.setFWBaselineOpen(fwBaseOpen);
        replay();
        EventBusHelper.register(this);
    }


    @Override
    public void initProfile(Profile profile) {
        this.profile = profile;
        // dataChain is used without a null check, so initDataChain must already have run.
        dataChain.initProfile(this.profile);
    }

    @Subscribe
    public void onBaselineOpenChange(ReceiveDataParser_VV330.BaselineOpen open) {
        // Events for other devices are ignored.
        if (!open.device.equals(device)) return;
        if (dataChain != null) {
            dataChain.setFWBaselineOpen(open.baselineOpen);
        }
    }

    @Override
    public boolean onComplete(SampleData... rawData) {
        long start = System.currentTimeMillis();
        // combineTheQueue buffers samples in mMultipleQueue. A null or empty result means the
        // multiple is not yet reached; that still counts as success, and nothing is queued or
        // signalled.
        SampleData[] datas = combineTheQueue(device, multiple, mMultipleQueue, rawData);
        if (datas == null || datas.length == 0) {
            LogUtils.d(TAG, "waiting for full multiple(" + multiple + ") queue(rts) size: " + mMultipleQueue.size());
            return true;
        }
        try {
            // The batch is queued, then its last time is stored, then the worker is signalled;
            // false is returned only when adding to the queue fails.
            dataArrayQueue.add(datas);
            putLastTimeOfList(datas);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e(true, e);
            return false;
        }
        long finish = System.currentTimeMillis();
        signalNotEmpty();
        return true;
    }

    @Override
    public synchronized void onDestroy() {
        // Stops the worker and wakes it if it is waiting, before the queues are closed.
        if (rtsDataThread != null) {
            rtsDataThread.interrupt();
        }
        // Also wakes a worker that is blocked in await before the interrupt is noticed.
        signalNotEmpty();
        EventBusHelper.unregister(this);
        if (dataChain != null) {
            dataChain.clear();
            dataChain.destroy();
        }
        if (mAlgorithmDataQueue != null) {
            mAlgorithmDataQueue.gc();
            mAlgorithmDataQueue.close();
        }
        if (dataArrayQueue != null) {
            dataArrayQueue.gc();
            dataArrayQueue.close();
        }
        if (mMultipleQueue != null) {
            mMultipleQueue.gc();
            mMultipleQueue.close();
        }
        // Clearing the field lets a later onDeviceReady start a new worker; both methods are
        // synchronized, so the field is never read and set at the same time.
        rtsDataThread = null;
    }

    @Override
    public synchronized void onDeviceReady() {
        try {

            // Only one worker exists per handler. A worker that ended because the device stopped
            // being ready still leaves the field non-null, so no new thread starts until onDestroy
            // clears it.
            if (rtsDataThread == null) {
                rtsDataThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The worker ends once the device is no longer ready or it is interrupted.
                        while (deviceMaster.isDeviceReady() && !Thread.currentThread().isInterrupted()) {
                            handleData(dataChain, dataArrayQueue);
                        }
                    }
                }, getThreadName());
                rtsDataThread.start();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, LogUtils.getStackTraceString(e));
        }
    }

    @Subscribe
    public void onResumeFlashDataEvent(ResumeFlashData.ResumeFlashDataEvent event) {
        if (!event.device.equals(device)) return;
        // Resetting both times to -1 makes every following sample count as new for posting. The
        // QRS cache and any partly filled multiple batch are dropped with them.
        VivaLINKMMKV.defaultMMKV().putLong(preInputDataKey, -1);
        VivaLINKMMKV.defaultMMKV().putLong(preOutputDataKey, -1);
        QRSInterceptor.removeQRSCacheData(device.getId(), false);
        mMultipleQueue.clear();
    }

    @Override
    public SampleData processData(SampleData sampleData) {
        // A sample without a time entry is logged and mapped to null rather than sent through the
        // chain.
        Long time = sampleData.getData(DataType.DataKey.time);
        if (time == null) {
            LogUtils.e(LogCommon.getPrefix(device, this) + ", error data, no timestamp: " + sampleData.toString());
            return null;
        }
        return dataChain.process(sampleData);
    }


    @Override
    public void resetRuntimeParameters() {
        // Clears the chain's runtime state; does nothing if initDataChain has not run.
        if (dataChain != null) dataChain.clear();
    }

    @Override
    public void setSamplingFrequencyMultiple(int multiple) {
        // Takes effect at the next onComplete; samples already buffered in mMultipleQueue stay
        // there.
        this.multiple = multiple;
    }

}
