/*
 * Gives the app one shared logger that forwards work to a SampleLogHandler on a dedicated
 * low-priority background thread. Each send or control method only wraps its arguments in a
 * Message and queues it. File I/O therefore happens off the caller's thread, in the order the
 * messages were queued from a given thread. Callers start a calibration or recording session
 * first, then send samples, then close or delete. logSample differs: it builds and logs its JSON
 * on the caller's thread and never touches the file session.
 */
package com.brirotro.vitalsmonitor.log

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.HandlerThread
import android.os.Message
import com.google.gson.Gson
import com.brirotro.sdk.model.SampleData
import com.brirotro.sdk.model.common.DataType
import com.brirotro.vitalsmonitor.model.BloodPressureModel
import com.brirotro.vitalsmonitor.model.log.SampleDataLog
import app.connection.UserManager

class SampleLogger private constructor(ctx: Context) {

    private val context = ctx
    private val handler: SampleLogHandler
    private val gson = Gson()

    init {
        // The thread is started once and never quit, so it lives as long as the singleton.
        val handlerThread = HandlerThread("Log")
        handlerThread.priority = Thread.MIN_PRIORITY
        handlerThread.start()
        handler = SampleLogHandler(ctx, handlerThread.looper)
    }

    companion object {

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: SampleLogger? = null

        /**
         * Double-checked locking on the volatile field creates exactly one instance. Only the
         * application context is stored, so the static field holds no short-lived context.
         */
        fun from(ctx: Context): SampleLogger {
            if (instance == null) {
                synchronized(SampleLogger::class.java) {
                    if (instance == null) {
                        instance = SampleLogger(ctx.applicationContext)
                    }
                }
            }
            return instance!!
        }

        /**
         * Must match the codes in SampleLogHandler.
         */
        private const val MSG_SEND_SAMPLE = 0x0002
        private const val MSG_SEND_SAMPLE_WITH_BP = 0x0001
        private const val MSG_SEND_SAMPLE_BP = 0x0003
        private const val MSG_START_CALIBRATION = 0x000A
        private const val MSG_START_RECORDING = 0x000B
        private const val MSG_CLOSE_RECORDING = 0x000C
        private const val MSG_DELETE_FILE = 0x000D
    }

    /**
     * Only caches the sample in the handler. Nothing is written until a sendBloodPressure call
     * follows it.
     */
    fun sendSample(model: SampleData) {
        val message = Message.obtain(handler, MSG_SEND_SAMPLE, model)
        message.sendToTarget()
    }

    fun sendBloodPressure(model: BloodPressureModel) {
        val message = Message.obtain(handler, MSG_SEND_SAMPLE_BP, model)
        message.sendToTarget()
    }

    /**
     * Writes immediately, with or without blood pressure. A null bp leaves the bundle empty, and
     * the handler then logs the sample alone.
     */
    fun sendSampleWithBp(model: SampleData, bp: BloodPressureModel?) {
        val data = Bundle()
        if (bp != null) {
            data.putParcelable("blood", bp)
        }
        val message = Message.obtain(handler, MSG_SEND_SAMPLE_WITH_BP, model)
        message.data = data
        message.sendToTarget()
    }

    fun startCalibration() {
        val message = Message.obtain(handler, MSG_START_CALIBRATION)
        message.sendToTarget()
    }

    fun startRecording() {
        val message = Message.obtain(handler, MSG_START_RECORDING)
        message.sendToTarget()
    }

    fun closeRecording() {
        val message = Message.obtain(handler, MSG_CLOSE_RECORDING)
        message.sendToTarget()
    }

    fun deleteLog() {
        val message = Message.obtain(handler, MSG_DELETE_FILE)
        message.sendToTarget()
    }


    fun logSample(model: SampleData, button: Long?, bpModel: BloodPressureModel?) {
        val account = UserManager.loadAccount(context) ?: return
        val data = SampleDataLog(account, model, bpModel)
        // button is set after construction, so it appears in the JSON produced on the next line.
        data.button = button
        val sampleJson = gson.toJson(data)
        // The cast assumes the flash entry is a Boolean; any other value throws here. The result
        // picks the Flash or Live tag.
        val flash = model.getData(DataType.DataKey.flash) as Boolean
        if (flash) {
            Logger.log("Flash", sampleJson)
        } else {
            Logger.log("Live", sampleJson)
        }
    }
}
