/*
 * Stores ECG records locally through calls run on a dedicated handler thread, and sends stored
 * records to a remote uploader one at a time. recordHealthData posts MSG_SAVE to the handler. Once
 * startSendTask runs, a scheduler thread posts MSG_QUERY_TOP and blocks on condition. It stays
 * blocked until the query, upload or delete callbacks signal that the fetched record was missing,
 * failed, or was uploaded and deleted. Instances come from get, and creating one also enqueues a
 * periodic work request that needs a network connection.
 */
package com.brirotro.vitalsmonitor.control

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message

import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.melrevex.realtime.detector.model.HolterReportSummary
import com.melrevex.realtime.detector.model.RecordECGData
import com.brirotro.vitalsmonitor.model.HealthData

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

import sdk.core.common.error.DataError
import sdk.core.data.callback.DataCallback
import sdk.core.data.callback.LoadCallback
import sdk.core.data.local.LocalRecordRepository
import sdk.core.data.remote.RecordUploader
import sdk.core.data.remote.ReportRepository
import sdk.logging.api.Loggers
import sdk.logging.api.Logging

/**
 * The constructor is private, so instances come only from get, which passes the application
 * context.
 */
class DataManager private constructor(private val context: Context) {
    private val logger: Logging.Logger

    val handlerThread = HandlerThread("本地数据操作")
    val handler: Handler
    private val saveListener: DataCallback
    private val queryTopListener: LoadCallback<RecordECGData?>
    private val deleteListener: DataCallback
    val lock = ReentrantLock()
    val condition: Condition
    /**
     * Runs sendTask with a fixed delay, so a run still blocked on condition holds back the next
     * run.
     */
    val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    val sendTask =
        Runnable { requestQueryAndWait() }

    init {
        logger = Loggers.create("DataManager")
        // The thread must be started before its looper is read, because getLooper returns null for
        // a thread that is not alive.
        handlerThread.start()
        handler = Handler(
            handlerThread.looper
        ) { msg -> handleMessage(this, msg) }
        condition = lock.newCondition()
        // Runs in the constructor, so it runs once for each instance get creates.
        enqueuePeriodicCheck()
        saveListener = object : DataCallback() {
            override fun onDataNotAvailable(error: DataError) {
                logger.failure(
                    "onDataSave onDataNotAvailable",
                    error
                )
            }

            override fun onLoaded() {
                logger.debug("onDataSave onLoaded")

            }
        }
        queryTopListener =
            object : LoadCallback<RecordECGData?>() {
                override fun onDataNotAvailable(error: DataError) {
                    logger.failure(
                        "onDataQueryTop onDataNotAvailable",
                        error
                    )
                    // A failed query still wakes the waiting send task, so the scheduler can start
                    // its next cycle.
                    try {
                        lock.lock()
                        condition.signalAll()
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    } finally {
                        lock.unlock()
                    }
                }

                override fun onLoaded(
                    response: RecordECGData?
                ) {
                    // A null response means there is no record to send, so the send cycle ends
                    // here without an upload.
                    if (response == null) {
                        logger.debug("onDataQueryTop onLoaded null")
                        try {
                            lock.lock()
                            condition.signalAll()
                        } finally {
                            lock.unlock()
                        }
                        return
                    }
                    logger.debug("onDataQueryTop onLoaded")
                    // The send task keeps waiting until the upload callback or, after a successful
                    // upload, the delete callback signals.
                    sendRecord(response)
                }
            }
        deleteListener = object : DataCallback() {
            override fun onDataNotAvailable(error: DataError) {
                logger.failure(
                    "onDataDelete onDataNotAvailable",
                    error
                )
                try {
                    lock.lock()
                    condition.signalAll()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                } finally {
                    lock.unlock()
                }
            }

            override fun onLoaded() {
                logger.debug("onDataDelete onLoaded")
                try {
                    lock.lock()
                    condition.signalAll()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                } finally {
                    lock.unlock()
                }
            }
        }
    }


    /**
     * Called on the handler thread for MSG_DELETE. deleteListener signals on success and on
     * failure, and either one ends the send cycle.
     */
    private fun deleteData(data: RecordECGData?) {
        logger.debug("onDataDelete data=$data")
        LocalRecordRepository.getInstance(context)
            .deleteRecord(data, deleteListener)
    }

    /**
     * No callback is passed, so clearing all records never signals condition.
     */
    private fun deleteAll() {
        logger.debug("onDataDeleteAll")
        LocalRecordRepository.getInstance(context)
            .deleteAll(null)
    }

    private fun queryTop() {
        logger.debug("onDataQueryTop")
        LocalRecordRepository.getInstance(context)
            .queryTop(queryTopListener)
    }

    /**
     * saveListener only logs, so saving a record never wakes the send task.
     */
    private fun saveData(data: RecordECGData?) {
        logger.debug("onDataSave data=$data")
        LocalRecordRepository.getInstance(context)
            .saveRecord(data, saveListener)
    }

    /**
     * 上传
     */
    //发送数据
    fun sendRecord(response: RecordECGData) {
        // recordType() must return a value here, because !! throws when it is null.
        response.prepare()
        RecordUploader.getInstance(context).upload(response.recordType()!!, response
            , object : RecordUploader.UploadCallback {
                override fun onSuccess() { //Success
                    // The delete is posted back to the handler thread instead of running in the
                    // callback, which keeps all repository calls on that thread.
                    handler.obtainMessage(MSG_DELETE, response)
                        .sendToTarget()
                }

                override fun onFailure() {
                    // A failed upload does not delete the record; it only ends the current send
                    // cycle.
                    logger.error("sendMessage fail")
                    try {
                        lock.lock()
                        condition.signalAll()
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    } finally {
                        lock.unlock()
                    }
                }
            })
    }

    //查询数据库中的一条记录并等待处理完成
    private fun requestQueryAndWait() {
        try {
            // The lock is held from before the message is posted until await releases it. A
            // callback cannot signal in that gap, so a quick signal cannot be lost before the wait
            // begins.
            lock.lock()
            handler.obtainMessage(MSG_QUERY_TOP).sendToTarget()
            condition
                .await()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } finally {
            lock.unlock()
        }
    }

    /**
     * 注册周期性检查任务（需联网）
     */
    private fun enqueuePeriodicCheck() {
        // WorkManager runs the worker only while a network is connected, at most once every 15
        // minutes.
        val constraints =
            Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
        val checkWorkRequest: PeriodicWorkRequest =
            PeriodicWorkRequest.Builder(
                CheckWorker::class.java,
                15,
                TimeUnit.MINUTES
            )
                .setConstraints(constraints)
                .addTag("CheckWorker")
                .build()
        WorkManager.getInstance().enqueue(checkWorkRequest)
    }

    /**
     * Work manager
     */
    class CheckWorker(
        context: Context,
        workerParameters: WorkerParameters
    ) : Worker(context, workerParameters) {
        override fun doWork(): Result {
            return Result.success()
        }
    }

    fun clearAll() {
        logger.info("clearAll")
        handler.obtainMessage(MSG_DELETE_ALL).sendToTarget()
    }

    /**
     * If the report summary has no value, the data is dropped: nothing is saved or sent.
     */
    fun recordHealthData(healthData: HealthData) {
        val value: HolterReportSummary? = ReportRepository.getInstance(context)
            .reportSummary().getValue()
        if (value == null) return
        val data =
            RecordECGData(healthData, value)
        // The save is queued on the handler thread, while a priority-0 record is also uploaded at
        // once from the caller's thread; if that upload succeeds, it posts a delete whose callback
        // signals condition.
        handler.obtainMessage(MSG_SAVE, data).sendToTarget()
        // 优先上传
        if (data.priority() == 0)
            sendRecord(data)
    }

    fun startSendTask() {
        logger.info("startSendTask")
        // Example: the first run starts 500 ms after this call. Each later run starts 500 ms after
        // the previous run returns, which happens only once that run's record is handled.
        scheduler.scheduleWithFixedDelay(sendTask, 500, 500, TimeUnit.MILLISECONDS)
    }

    fun stopSendTask() {
        logger.info("stopSendTask")
        try {
            lock.lock()
            // Signalling first releases a send task blocked in await. shutdown then prevents
            // further runs but does not interrupt a run already in progress.
            condition.signalAll()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } finally {
            lock.unlock()
        }
        scheduler.shutdown()
    }

    companion object {
        const val MSG_SAVE = 1
        const val MSG_QUERY_TOP = 2
        const val MSG_DELETE = 3
        const val MSG_DELETE_ALL = 4

        @Volatile
        private var instance: DataManager? = null
        @Synchronized
        operator fun get(context: Context): DataManager {
            if (instance == null) {
                synchronized(DataManager::class.java) {
                    if (instance == null) {
                        instance = DataManager(context.applicationContext)
                    }
                }
            }
            return instance!!
        }

        private fun handleMessage(
            manager: DataManager,
            msg: Message
        ): Boolean {
            // Unknown codes are ignored. Returning true tells the Handler that every message has
            // been consumed.
            val what = msg.what
            when (what) {
                MSG_SAVE -> {
                    // For MSG_SAVE and MSG_DELETE, obj must be a RecordECGData, or the cast throws
                    // on the handler thread.
                    val saveData = msg.obj as RecordECGData
                    manager.saveData(saveData)
                }

                MSG_QUERY_TOP -> manager.queryTop()
                MSG_DELETE -> {
                    val deleteData = msg.obj as RecordECGData
                    manager.deleteData(deleteData)
                }

                MSG_DELETE_ALL -> manager.deleteAll()
                else -> {}
            }
            return true
        }
    }
}
