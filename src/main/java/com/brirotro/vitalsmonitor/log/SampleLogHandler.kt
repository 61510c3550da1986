/*
 * Writes blood-pressure sample logs to files on whatever looper it is built with, driven entirely
 * by Message codes. A start message closes any open writer and opens a new timestamped file under
 * the BP_Recording data directory. Sample messages then append one line each while a writer is
 * open, and close and delete messages end the session. The state is shared only across
 * handleMessage calls on that one looper: the open writer, the current file, and the last sample
 * cached for pairing with a later blood-pressure message. Samples sent before any start message
 * are dropped.
 */
package com.brirotro.vitalsmonitor.log

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Parcelable
import android.util.Log
import com.google.gson.Gson
import com.brirotro.sdk.model.SampleData
import com.brirotro.vitalsmonitor.model.BloodPressureModel
import com.brirotro.vitalsmonitor.model.log.SampleDataLog
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import com.brirotro.sdk.common.utils.FileUtils
import util.TimeUtils
import app.connection.UserManager

class SampleLogHandler(context: Context, looper: Looper) : Handler(looper) {

    /**
     * Holds the latest sample from MSG_SEND_SAMPLE. It stays unset until the first such message
     * arrives, so MSG_SEND_SAMPLE_BP relies on one having been handled earlier.
     */
    private lateinit var modelCache: SampleData
    /**
     * File names have one-second resolution. Two starts within the same second produce the same
     * name, and because the writer opens in append mode they continue the same file.
     */
    private val fileNameFormat = SimpleDateFormat("yyyyMMdd_HHmmss")
    private val logTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
    private val gson = Gson()
    private val appContext = context

    private var fileWriter: FileWriter? = null
    private var recordingDir: File? = null
    private var recordFile: File? = null

    /**
     * Resolves the directory lazily and recreates it if it was removed between sessions. It runs
     * from init and again before every file open.
     */
    private fun ensureDirectory() {
        if (recordingDir == null) {
            recordingDir = File(FileUtils.getDataDir(appContext), "BP_Recording")
        }
        if (!recordingDir!!.exists()) {
            recordingDir!!.mkdirs()
        }
    }

    /**
     * Closes the writer first so the file is not held open while it is deleted. Only the most
     * recently opened file is removed, and recordFile still refers to it afterwards.
     */
    private fun deleteRecordFile() {
        closeWriter()
        recordFile?.delete()
    }

    private fun writeSample(item: SampleData?, bp: BloodPressureModel?) {

        if (item == null) {
            return
        }

        // No open writer means no session was started or it was already closed, so the sample is
        // discarded without notice. The same happens below when no account is stored.
        val writer = fileWriter ?: return

        val account = UserManager.loadAccount(appContext) ?: return

        val data = SampleDataLog(account, item, bp)

        try {
            // Each record is one line: the log timestamp, a colon, then the JSON of the account,
            // the sample and the optional blood pressure.
            writer.append(String.format("%s:%s", logTimeFormat.format(TimeUtils.now()), gson.toJson(data)))
            writer.appendLine()
            writer.flush()
        } catch (e: IOException) {
            Log.w("SampleLogHandler", "Failed to write sample", e)
            try {
                fileWriter?.flush()
            } catch (e: IOException) {
            }

        }
    }

    private fun openCalibrationFile() {
        closeWriter()
        ensureDirectory()
        recordFile = File(recordingDir, "BP_Calibration_" + fileNameFormat.format(TimeUtils.now()) + ".log")
        if (!recordFile!!.exists()) {
            recordFile!!.createNewFile()
        }
        // Append mode keeps any earlier content if a file with this name already exists.
        fileWriter = FileWriter(recordFile, true)
    }

    private fun openRecordingFile() {
        closeWriter()
        ensureDirectory()
        recordFile = File(recordingDir, "BP_Recording_" + fileNameFormat.format(TimeUtils.now()) + ".log")
        if (!recordFile!!.exists()) {
            recordFile!!.createNewFile()
        }
        fileWriter = FileWriter(recordFile, true)
    }

    /**
     * With no writer open this does nothing. Nulling the field makes writeSample drop samples
     * until the next start message.
     */
    private fun closeWriter() {
        fileWriter?.close()
        fileWriter = null
    }


    init {
        ensureDirectory()
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)

        when (msg.what) {
            MSG_START_CALIBRATION -> {
                openCalibrationFile()
            }
            MSG_START_RECORDING -> {
                openRecordingFile()
            }
            MSG_CLOSE_RECORDING -> {
                closeWriter()
            }
            MSG_SEND_SAMPLE -> {
                modelCache = msg.obj as SampleData
            }
            // Pairs this blood pressure with the sample cached by the preceding MSG_SEND_SAMPLE.
            MSG_SEND_SAMPLE_BP -> {
                val bp = msg.obj as BloodPressureModel
                writeSample(modelCache, bp)
            }
            MSG_SEND_SAMPLE_WITH_BP -> {
                val item = msg.obj as SampleData
                // The bundle key must match the one SampleLogger uses. A missing value, or one
                // that is not a BloodPressureModel, becomes null and the sample is still written.
                val blood = msg.data.getParcelable<Parcelable>("blood")
                writeSample(item, blood as? BloodPressureModel)
            }
            MSG_DELETE_FILE -> {
                deleteRecordFile()
            }
        }
    }

    companion object {
        /**
         * These codes duplicate those in SampleLogger and must stay equal to them, because each
         * message carries only the integer.
         */
        private const val MSG_SEND_SAMPLE = 0x0002
        private const val MSG_SEND_SAMPLE_WITH_BP = 0x0001
        private const val MSG_SEND_SAMPLE_BP = 0x0003

        private const val MSG_START_CALIBRATION = 0x000A

        private const val MSG_START_RECORDING = 0x000B
        private const val MSG_CLOSE_RECORDING = 0x000C
        private const val MSG_DELETE_FILE = 0x000D
    }
}
