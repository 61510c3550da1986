/*
 * Routes incoming ECG records: real-time records are sent over the socket at once, and history
 * records are queued for insert into the local database. A real-time record whose send fails is
 * queued for saving too. Three HandlerThreads keep the work in order: saveThread inserts rows,
 * sendThread runs the query, send and hand-off loop for stored rows, and checkThread runs the
 * upload check, clear-all and the delayed progress check. startSendTask schedules a check every
 * second, which starts one upload cycle only while sending is enabled and no cycle is running.
 * After a successful save, a delayed progress check counts pending data and reports progress to
 * DeviceServer2 as batches go out.
 */
package app.connection

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import app.data.VitalRepository
import app.error.ApiError
import app.logging.AppLogger
import app.settings.MelrevexStore
import callback.ResponseCallback
import callback.ResultListener
import com.melrevex.realtime.detector.model.DB_Tbl_MelrevexECGData
import com.brirotro.vitalsmonitor.device.server.DeviceServer2
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.model.HealthData
import com.brirotro.vitalsmonitor.model.melrevex.MelrevexDataSandable
import com.xuhao.didi.core.iocore.interfaces.ISendable
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * The constructor is private, so instances come only from getInstance, which passes the
 * application context.
 */
class EcgDataManager private constructor(private val context: Context) {

    private val logger = AppLogger.create("DataManager")

    /**
     * checkThread serializes the upload check, clear-all and the delayed progress check, so these
     * never run at the same moment.
     */
    private val checkThread = HandlerThread("ThreadLocal_Check").apply { start() }
    /**
     * Message codes have meaning only within one handler, because MESSAGE_CHECK, MESSAGE_QUERY_TOP
     * and MESSAGE_SAVE_DATA all equal 1, so a message must be obtained from the handler whose
     * codes it uses.
     */
    private val checkHandler = Handler(checkThread.looper,
        Handler.Callback { message ->
            when (message.what) {
                MESSAGE_CLEAR -> onDataDeleteAll()
                MESSAGE_CHECK -> onDataUploadCheck()
            }
            true
        })

    private val sendThread = HandlerThread("ThreadLocal_DB_Send").apply { start() }
    private val sendHandler = Handler(sendThread.looper, Handler.Callback { message ->
        when (message.what) {
            MESSAGE_QUERY_TOP -> onDataQueryTop()
            // obj must be the list of rows just sent; the cast is not checked at run time.
            MESSAGE_DELETE_DATA -> onDataDelete(message.obj as List<DB_Tbl_MelrevexECGData>)
        }
        true
    })

    /**
     * saveThread handles inserts one at a time: history records from onHealthData and real-time
     * records whose socket send failed.
     */
    private val saveThread = HandlerThread("ThreadLocal_DB_Save").apply { start() }
    private val saveHandler = Handler(saveThread.looper, Handler.Callback { message ->
        when (message.what) {
            MESSAGE_SAVE_DATA -> onDataSave(message.obj as DB_Tbl_MelrevexECGData)
        }
        true
    })
    /**
     * Key for the stored last-send time; setDeviceCode must run before any history record or
     * real-time send response arrives, since every read here uses !!.
     */
    private var mCurrDeviceCode: String? = null
    @Volatile
    private var mSendMessageEnable: Boolean = false
    @Volatile
    private var mIsDBMessageUploading: Boolean = false
    /**
     * Runs on the executor thread and only posts, so the check itself always runs on checkThread.
     */
    private val sendRunnable = Runnable {
        checkHandler.obtainMessage(MESSAGE_CHECK).sendToTarget()
    }

    /**
     * Created by startSendTask; stopSendTask shuts it down and sets it back to null.
     */
    private var sendExecutor: ScheduledExecutorService? = null
    /**
     * 上送进度相关
     */
    private var total: Long = 0
    /**
     * Grows by the size of each successfully sent history batch and is compared with total, which
     * is whatever getLastUpdateTime returned.
     */
    private var progress: Long = 0
    @Volatile
    private var progressEnable: Boolean = false
    private val progressRunnable = Runnable {
        startProgressCheck()
    }

    /**
     * Results of saveEcgData; the thread these run on is chosen by the repository.
     */
    private val saveCallback = object : ResponseCallback<DB_Tbl_MelrevexECGData> {
        override fun onFailure(error: ApiError) {
            logger.error("onDataSave onDataNotAvailable", error)
            Logger.log("MELREVEX_DEBUG", "数据保存错误： error=$error")
        }


        override fun onResponse(data: DB_Tbl_MelrevexECGData) {
            logger.info("onDataSave onLoaded")
            data!!
            Logger.log("MELREVEX_DEBUG", "数据保存成功： data=${data.recordTime} tid=${Thread.currentThread().id}")

            // Only flash 1 moves the stored time, and only forward: stored 500 with a saved 620
            // becomes 620, while a saved 480 leaves 500, so onHealthData later drops copies at or
            // below 620.
            if (data.flash != null) {
                if (data.flash!! == 1) {
                    //   只有是历史数据的情况下，更新lastSendRecordTime
                    Logger.log("MELREVEX_DEBUG", "更新已接收的最新历史数据时间点： mCurrDeviceCode=$mCurrDeviceCode")
                    val lastSendRecordTime = MelrevexStore.getLastSendRecordTime(mCurrDeviceCode!!)
                    if (data.recordTime!! > lastSendRecordTime) {
                        //  更新历史数据最新时间
                        MelrevexStore.setLastSendRecordTime(mCurrDeviceCode!!, data.recordTime!!)
                    }
                }
            }
            //   进度条功能，以及进度条启动
            Logger.log("MELREVEX_DEBUG", "数据保存成功后检测进度条： data=${data.recordTime}")
            // Every successful save, including a failed real-time record saved as a fallback, arms
            // the delayed progress check unless reporting is already on.
            startProgressTimer()
        }
    }

    private fun onDataSave(data: DB_Tbl_MelrevexECGData) {
        logger.info("onDataSave data ")
        Logger.log("MELREVEX_DEBUG", "onDataSave start data recordTime=${data.recordTime}")
        VitalRepository.getInstance(context).saveEcgData(data, saveCallback)
    }



    /**
     * Runs on checkThread about once a second while the send task runs.
     */
    private fun onDataUploadCheck() {
        Logger.log("MELREVEX_DEBUG", "onDataSave 检测是否可以开启上传 mSendMessageEnable=$mSendMessageEnable mIsDBMessageUploading=$mIsDBMessageUploading")
        if (mSendMessageEnable && !mIsDBMessageUploading) {
            Logger.log("MELREVEX_DEBUG", "onDataUploadCheck 检测到可以开启上传本地数据库数据 tid=${Thread.currentThread().id}")
            // Set before posting so that the next tick sees a cycle in progress even if the query
            // has not started yet.
            mIsDBMessageUploading = true
            sendHandler.obtainMessage(MESSAGE_QUERY_TOP).sendToTarget()
        }
    }

    /**
     * A non-empty batch goes to sendHistory and the cycle goes on; an empty result or a failure
     * ends the cycle by clearing the uploading flag.
     */
    private val queryCallback = object : ResponseCallback<DB_Tbl_MelrevexECGData> {
        override fun onFailure(error: ApiError) {
            logger.error("onDataQueryTop onDataNotAvailable", error)
            Logger.log("MELREVEX_DEBUG", "onDataQueryTop 查询错误 error=$error")
            mIsDBMessageUploading = false
        }


        override fun onListResponse(list: List<DB_Tbl_MelrevexECGData>) {
            if (list != null && !list.isEmpty()) {
                logger.info("onDataQueryTop onLoaded")
                Logger.log("MELREVEX_DEBUG", "onDataQueryTop 查询成功 data recordTime=${list.size} tid=${Thread.currentThread().id}")
                sendHistory(list)
            } else {
                logger.info("onDataQueryTop onLoaded null")
                mIsDBMessageUploading = false
                Logger.log("MELREVEX_DEBUG", "query data onDataQueryTop onLoaded null")
            }
        }
    }

    private fun onDataQueryTop() {
        logger.info("onDataQueryTop")
        Logger.log("MELREVEX_DEBUG", "onDataQueryTop start")
        // Passes 20 as the batch size; each batch is sent, handed to uploadEcgList, and only that
        // call's success posts the next query, so one batch is in flight at a time.
        VitalRepository.getInstance(context).syncEcgData(queryCallback, 20)
    }

    private fun sendHistory(data: List<DB_Tbl_MelrevexECGData>) {
        // Sending may be switched off between the query and this point; clearing the flag lets a
        // check start a fresh cycle once it is back on.
        if (!mSendMessageEnable) {
            Logger.log("MELREVEX_DEBUG", """
                    哦豁DB！还不能发数据哦，请打开数据发送开关！
                """.trimIndent())
            mIsDBMessageUploading = false
            return
        }
        // The whole batch travels in one packet sent under its socketSendID.
        val sandata = MelrevexDataSandable(data)
        Logger.log("MELREVEX_DEBUG", "开始发送历史数据 tstat=${saveHandler.looper.thread.state} data=$sandata")
        SocketClient.getInstance(context).sendRequest(sandata.socketSendID, sandata, object : SocketClient.SendCallback {
            // The rows are not handed to uploadEcgList on failure; the cycle ends and a later
            // check starts a new query.
            override fun onFailure(sendable: ISendable) {
                Logger.log("MELREVEX_DEBUG", "socket send data failed! flashDB=true count=${(sendable as MelrevexDataSandable).socketSendCount}")
                mIsDBMessageUploading = false
            }

            override fun onResponse(sendable: ISendable) {
                val pack = sendable as MelrevexDataSandable
                pack.ecgDatas.forEachIndexed { index, data ->
                    Logger.log("MELREVEX_DEBUG", "socket send success flashDB=true (${index + 1}/${pack.ecgDatas.size}) recordTime=${data.recordTime}  tid=${Thread.currentThread().id}")
                }

                // Progress counts rows, not batches.
                progress += pack.ecgDatas.size.toLong()
                // The hand-off runs on sendThread after this callback returns; the next query is
                // posted only from its success callback.
                sendHandler.obtainMessage(MESSAGE_DELETE_DATA, pack.ecgDatas).sendToTarget()
//                对服务器发送的数据，删除本地对应的sqlite数据
                updateProgress()
            }
        })
    }

    /**
     * Callback for uploadEcgList: onResult is handled as the failure path and onCancel as success.
     */
    private val deleteCallback = object : ResultListener {
        override fun onResult(error: ApiError) {
            logger.error("onDataDelete onDataNotAvailable", error)
            Logger.log("MELREVEX_DEBUG", "onDataDelete 数据删除错误 error=$error")
            mIsDBMessageUploading = false
        }

        override fun onCancel() {
            logger.info("onDataDelete onLoaded")
            Logger.log("MELREVEX_DEBUG", "onDataDelete 数据删除成功! tid=${Thread.currentThread().id}")
            // The uploading flag stays true, so the cycle goes straight on to the next batch.
            sendHandler.obtainMessage(MESSAGE_QUERY_TOP).sendToTarget()
        }
    }

    private fun onDataDelete(list: List<DB_Tbl_MelrevexECGData>) {
        logger.info("onDataDelete data=${list.size}")
        Logger.log("MELREVEX_DEBUG", "onDataDelete data=${list.size}")
        VitalRepository.getInstance(context).uploadEcgList(list, deleteCallback)
    }

    private fun onDataDeleteAll() {
        logger.info("onDataDeleteAll")
        Logger.log("MELREVEX_DEBUG", "onDataDeleteAll 删除全部数据")
        // No callback is passed, so nothing here learns whether the call succeeded.
        VitalRepository.getInstance(context).syncPending(null)
    }

    /**
     * Example with total 50 and batches of 20, 20 and 10: reports 20/50 and 40/50, then 50/50
     * followed by the completion event, after which reporting is off.
     */
    private fun updateProgress() {
        if (progressEnable) {
            Logger.log("MELREVEX_DEBUG", "progress: sendProgressChanged enable=$progressEnable progress=$progress total=$total")
            DeviceServer2.getInstance(context).sendTimeRange(progress, total, false)
            if (progress >= total) {
                //  发送完了的情况，主动发送Complete事件
                progressEnable = false
                DeviceServer2.getInstance(context).sendTimeRange(0, 0, true)
            }
        }
    }

    /**
     * Runs on checkThread one second after the last save. It resets the counters and reads total;
     * a positive total turns reporting on, and zero or less sends the completion event at once.
     */
    private fun startProgressCheck() {
        Logger.log("MELREVEX_DEBUG", "progress: startProgressCheck 开始检测是否需要进度条")
        progressEnable = false
        progress = 0
        total = 0
        // The elapsed time is only logged.
        val start = System.currentTimeMillis()

        total = VitalRepository.getInstance(context).getLastUpdateTime()
        val duration = System.currentTimeMillis() - start
        Logger.log("MELREVEX_DEBUG", "progress: startProgressCheck total=$total duration=$duration")
        if (total > 0) {
            //  查询本地是否存在数据，存在，上送进度条
            Logger.log("MELREVEX_DEBUG", "progress: startProgressCheck 结果：需要开启进度条")
            progressEnable = true
        } else {
            //  本地无数据，直接返回完成事件
            Logger.log("MELREVEX_DEBUG", "progress: startProgressCheck 结果：不需要开启进度条，返回完成事件")
            DeviceServer2.getInstance(context).sendTimeRange(0, 0, true)
        }
    }

    //  插入一条DB记录之后，检测是否需要添加定时器检测进度条
    private fun startProgressTimer() {
        // While reporting is active, new saves leave the counters alone.
        if (progressEnable) {
            Logger.log("MELREVEX_DEBUG", "progress: startTimer_AfterInsertDB: 哦豁..进度条正在展示中哦!")
            return
        }
        // Removing the pending run first means a burst of saves leads to one check, one second
        // after the last of them.
        stopProgressTimer()
        checkHandler.postDelayed(progressRunnable, 1000)
    }

    //停止检测进度条定时器
    private fun stopProgressTimer() {
        Logger.log("MELREVEX_DEBUG", "progress: stopTimer_AfterInsertDB: 关闭进度条延迟检测！")
        checkHandler.removeCallbacks(progressRunnable)
    }

    fun setDeviceCode(deviceCode: String) {
        Logger.log("MELREVEX_DEBUG", "setDeviceCode deviceCode=$deviceCode")
        mCurrDeviceCode = deviceCode
    }


    /**
     * Setting only changes the gate; it does not start or stop the scheduler, and a running cycle
     * reads it again in sendHistory.
     */
    var isSendEnabled: Boolean
        get() = mSendMessageEnable
        set(enable) {
        Logger.log("MELREVEX_DEBUG", "设置是否可发送状态0： mSendMessageEnable=$mSendMessageEnable")
        mSendMessageEnable = enable
        Logger.log("MELREVEX_DEBUG", "设置是否可发送状态1： mSendMessageEnable=$mSendMessageEnable")
    }

    /**
     * The first check runs after 500 ms, then each next one 1000 ms after the previous one ends; a
     * failure while scheduling is only printed.
     */
    fun startSendTask() {
        logger.debug("startSendTask")
        Logger.log("MELREVEX_DEBUG", "startSendTask 启动Socket数据发送任务")
        try {
            sendExecutor = Executors.newSingleThreadScheduledExecutor()
            sendExecutor?.scheduleWithFixedDelay(sendRunnable, 500, 1000, TimeUnit.MILLISECONDS)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Only asks SocketClient to connect; stored rows go out on the next upload check.
     */
    fun flushSend() {
        SocketClient.getInstance(context).connect()
    }

    /**
     * Clearing the flag lets a later start begin a fresh cycle; shutdown stops further ticks, but
     * messages already posted to the handler threads still run.
     */
    fun stopSendTask() {
        logger.debug("stopSendTask")
        Logger.log("MELREVEX_DEBUG", "stopSendTask 停止Socket数据发送任务")
        mIsDBMessageUploading = false
        sendExecutor?.let {
            it.shutdown()
            sendExecutor = null
        }
    }

    //  清空本地数据库数据
    fun clearAll() {
        logger.debug("clearAll")
        Logger.log("MELREVEX_DEBUG", "clearAll 清空本地sqlite数据库数据")
        // Runs on checkThread, so it is not ordered with the upload steps on sendThread.
        checkHandler.obtainMessage(MESSAGE_CLEAR).sendToTarget()
    }


    //  实时数据直接发送，历史数据经检测后存入本地数据库
    fun onHealthData(healthData: HealthData) {
        Logger.log("MELREVEX_DEBUG", "onHealthData recv data hashcode=${this.hashCode()}")
        // A record is built only when the stored report id is positive; otherwise the data is
        // dropped after logging.
        val reportId = MelrevexStore.getReportId()
        if (reportId > 0) {
            val data = DB_Tbl_MelrevexECGData(healthData, reportId)
            // Only flash 0 is real-time; any other value, null included, takes the history path.
            if (data.flash != null && data.flash == 0) {
                sendRealtime(data)
            } else {
                Logger.log("MELREVEX_DEBUG", "onHealthData 尝试发送保存历史数据 mCurrDeviceCode=$mCurrDeviceCode")
                // A history row is queued for insert only if it is newer than the stored last send
                // time and MelrevexStore has no record of it.
                val lastSendRecordTime = MelrevexStore.getLastSendRecordTime(mCurrDeviceCode!!)
                if (data.recordTime!! > lastSendRecordTime) {
                    if (!MelrevexStore.hasRecord(data.recordTime!!)) {
                        val saveStat = saveHandler.looper.thread.state
                        Logger.log("MELREVEX_DEBUG", "onHealthData 发送保存历史数据的message data=${data.recordTime} tstat=$saveStat")
                        // The insert runs later on saveThread, and the stored last-send time moves
                        // only after that save succeeds.
                        saveHandler.obtainMessage(MESSAGE_SAVE_DATA, data).sendToTarget()
                    } else {
                        Logger.log("MELREVEX_DEBUG", "onHealthData 哦吼！此条历史数据已经发送过了哦，禁止插入数据库！lastSendRecordTime=$lastSendRecordTime recordTime=${data.recordTime!!} ")
                    }
                } else {
                    Logger.log("MELREVEX_DEBUG", "onHealthData 哦吼！此条历史数据已经小于实时数据采集时间，禁止插入数据库！lastSendRecordTime=$lastSendRecordTime recordTime=${data.recordTime!!} ")
                }
            }
        } else {
            Logger.log("MELREVEX_DEBUG", "onHealthData LoseData: 哦豁！！当前用户信息为空哦！数据被过滤掉，丢失了！")
        }
    }

    /**
     * Public and also called from onHealthData; nothing is sent while the gate is off.
     */
    fun sendRealtime(data: DB_Tbl_MelrevexECGData) {
        if (!mSendMessageEnable) {
            Logger.log("MELREVEX_DEBUG", """
                    哦豁RTS！还不能发数据哦，请打开数据发送开关！
                """.trimIndent())
            return
        }
        val sandata = MelrevexDataSandable(data)
        Logger.log("MELREVEX_DEBUG", "开始发送实时数据 tstat=${saveHandler.looper.thread.state} data=$data")
        SocketClient.getInstance(context).sendRequest(sandata.socketSendID, sandata, object : SocketClient.SendCallback {
            // The record is queued for insert directly, without the last-send time and hasRecord
            // checks that onHealthData applies to history.
            override fun onFailure(sendable: ISendable) {
                val pack = sendable as MelrevexDataSandable
                val data = pack.ecgDatas[0]
                Logger.log("MELREVEX_DEBUG", "socket send data failed! flashRTS=true count=${pack.socketSendCount}")
                //   发送失败的实时数据转存到本地数据库
                saveHandler.obtainMessage(MESSAGE_SAVE_DATA, data).sendToTarget()
            }

            override fun onResponse(sendable: ISendable) {
                val pack = sendable as MelrevexDataSandable
                pack.ecgDatas.forEachIndexed { index, data ->
                    Logger.log("MELREVEX_DEBUG", "socket send success flashRTS=true (${index + 1}/${pack.ecgDatas.size}) recordTime=${data.recordTime} tid=${Thread.currentThread().id}")
                }
                // socketSendID is used as the record time here and compared with the stored
                // last-send time.
                val newSendRecordTime = pack.socketSendID
                MelrevexStore.removeRecord(newSendRecordTime)
                val lastSendRecordTime = MelrevexStore.getLastSendRecordTime(mCurrDeviceCode!!)
                val deltaSec = newSendRecordTime - lastSendRecordTime
                // The stored time moves only on the first send or when the new time is at most one
                // unit past it. Example: stored 100, new 101 updates; new 105 is logged as late
                // and left out. A new time at or below the stored one is left out as well.
                if (lastSendRecordTime == 0 || (deltaSec > 0 && deltaSec <= 1)) {
                    MelrevexStore.setLastSendRecordTime(mCurrDeviceCode!!, newSendRecordTime)
                    Logger.log("MELREVEX_DEBUG", "更新实时数据时间 deltaSec=$deltaSec lastSendRecordTime=$lastSendRecordTime newSendRecordTime=${MelrevexStore.getLastSendRecordTime(mCurrDeviceCode!!)}")
                } else {
                    Logger.log("MELREVEX_DEBUG", "迟到数据不更新时间 deltaSec=$deltaSec lastSendRecordTime=$lastSendRecordTime recordTime=$newSendRecordTime")
                }
            }
        })
    }

    /**
     * The message codes repeat across handlers on purpose: each handler matches only its own set.
     */
    companion object {
        // checkHandler 消息
        private const val MESSAGE_CHECK = 0x001
        private const val MESSAGE_CLEAR = 0x002
        // sendHandler 消息
        private const val MESSAGE_QUERY_TOP = 0x001
        private const val MESSAGE_DELETE_DATA = 0x002
        // saveHandler 消息
        private const val MESSAGE_SAVE_DATA = 0x001

        @Volatile
        private var instance: EcgDataManager? = null

        /**
         * Both the method annotation and the inner block lock the class object, so the inner block
         * re-enters a lock already held.
         */
        @Synchronized
        fun getInstance(context: Context): EcgDataManager {
            if (instance == null) {
                synchronized(EcgDataManager::class.java) {
                    if (instance == null) {
                        Logger.log("MELREVEX_DEBUG", "DataManager init000")
                        instance = EcgDataManager(context.applicationContext)
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Runs after the property initializers, so all three threads have already started when these
     * lines log.
     */
    init {
        Logger.log("MELREVEX_DEBUG", "DataManager create ThreadLocal_Check")
        Logger.log("MELREVEX_DEBUG", "DataManager create ThreadLocal_DB_Send")
        Logger.log("MELREVEX_DEBUG", "DataManager create ThreadLocal_DB_Save")
    }
}
