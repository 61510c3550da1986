/*
 * Runs blood-pressure measurements in two modes. startCollectionBeforeCalibrate starts device
 * measuring, and once the device answers, onSample gathers 60 raw samples; startCalibrate then
 * replays them into bpManager together with a reference reading. startCollectionAfterCalibrate
 * starts measuring and then estimateBp, after which onSample feeds each sample to bpManager, whose
 * listener reports the result or an error. Progress, results and error codes go out through
 * DeviceServer2, while the flags collecting, calibrating and estimating coordinate onSample, the
 * listener and one 80-second timeout on the main-thread handler. The manager is a per-process
 * singleton; the last result and a timestamp live in the companion.
 */
package vitals.device

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.connection.UserManager
import ble.DeviceModel2.DeviceType
import com.brirotro.sdk.Callback
import com.brirotro.sdk.model.DeviceModel.VV330_1
import com.brirotro.sdk.model.Profile
import com.brirotro.sdk.model.SampleData
import com.brirotro.sdk.open.BPManager
import com.brirotro.sdk.open.BloodPressure
import com.brirotro.vitalsmonitor.device.server.DeviceServer
import com.brirotro.vitalsmonitor.device.server.DeviceServer2
import com.brirotro.vitalsmonitor.log.SampleLogger
import com.brirotro.vitalsmonitor.model.Account
import com.brirotro.vitalsmonitor.model.BloodPressureModel
import util.TimeUtils

class BloodPressureManager private constructor(private val context: Context) {
    /**
     * Raw samples from the pre-calibration collection; they are cleared when a new collection
     * starts and replayed in order by startCalibrate.
     */
    @Volatile
    private var samples = ArrayList<SampleData>()

    /**
     * Set by either measuring callback in startCollectionBeforeCalibrate and cleared by onSample
     * at 60 samples; while it is set, onSample stores each sample.
     */
    @Volatile
    private var collecting: Boolean = false

    /**
     * True from startCalibrate until calibration completes, errors or times out; a second
     * startCalibrate within that window is refused with code 4.
     */
    @Volatile
    private var calibrating: Boolean = false

    /**
     * True from estimateBp until a result, an error or the timeout; while it is set, onSample
     * feeds samples to bpManager, and the end of collection or calibration leaves the timeout
     * running.
     */
    @Volatile
    private var estimating: Boolean = false

    /**
     * Counts samples fed to the current estimate; estimateBp resets it and each sample sends it as
     * progress.
     */
    @Volatile
    private var estimateCount: Int = 0

    /**
     * Bound to the main looper, so timeoutTask runs on the main thread, and removeCallbacks with
     * the same Runnable cancels the pending post.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val timeoutTask = Runnable { resetOnTimeout() }

    /**
     * Each end state reached here removes timeoutTask, so a finished run does not also report code
     * 1000.
     */
    private val bpManager = BPManager(object : BPManager.BPResultListener {
        override fun onCalibrateInitStart() {
            Log.d("BP", "onCalibrateInitStart")
        }

        // If no estimate is running, the timeout ends and a null reading reports that calibration
        // is done; during an estimate the timeout keeps guarding it.
        override fun onCalibrateInitComplete() {
            Log.d("BP", "onCalibrateInitComplete")
            calibrating = false
            if (!estimating) {
                handler.removeCallbacks(timeoutTask)
                DeviceServer2.getInstance(context).sendBloodPressure(null)
            }
        }

        // Any bpManager error ends both calibration and estimation, drops the sample log and
        // reports code 0.
        override fun onError(e: Throwable?) {
            Log.d("BP", "onError:$e")
            handler.removeCallbacks(timeoutTask)
            estimating = false
            calibrating = false
            handler.removeCallbacks(timeoutTask)
            SampleLogger.from(context).deleteLog()
            handleError(0)
        }

        // A null result is ignored and leaves the timeout running. A result is stored as the last
        // model and sent; the log is deleted only when both values are negative, so -1/-1 deletes
        // it while -1/80 is still logged and the recording closed.
        override fun onBPData(bloodPressure: BloodPressure?) {
            bloodPressure?.let {
                Log.d("BP", "onBPData:${it.diastolic} ${it.systolic}")
                handler.removeCallbacks(timeoutTask)
                estimating = false
                val model = BloodPressureModel(it)
                setLastModel(model)
                DeviceServer2.getInstance(context).sendBloodPressure(model)
                if (it.diastolic < 0 && it.systolic < 0) {
                    SampleLogger.from(context).deleteLog()
                } else {
                    SampleLogger.from(context).sendBloodPressure(model)
                    SampleLogger.from(context).closeRecording()
                }
            }
        }
    })

    /**
     * Every mode start calls this, so at most one deadline is pending at a time.
     */
    private fun scheduleTimeout() {
        // 80000 ms is 80 s on the main thread. An earlier post is cancelled first.
        handler.removeCallbacks(timeoutTask)
        handler.postDelayed(timeoutTask, 80000L)
    }

    /**
     * Recording starts before estimating is set so later samples are logged; the count resets so
     * progress starts at 1, and the timeout is armed before bpManager begins.
     */
    private fun estimateBp() {
        Log.d("BP", "estimiate_bp")
        SampleLogger.from(context).startRecording()
        estimating = true
        estimateCount = 0
        scheduleTimeout()
        bpManager.estimiate_bp()
    }

    /**
     * Builds a Profile from the account and returns what bpManager.initUserInfo returns. Gender is
     * F only for Account.GENDER_FEMALE and M otherwise; an ethnicity string outside the listed
     * ones, including a different case such as "white", maps to A.
     */
    private fun applyUserInfo(account: Account): Boolean {
        val age = account.age
        val gender = if (Account.GENDER_FEMALE == account.gender) Profile.Gender.F else Profile.Gender.M
        val ethnicity = when (account.ethnicity) {
            "Asian" -> Profile.Ethnicity.A
            "Black" -> Profile.Ethnicity.B
            "Hispanic" -> Profile.Ethnicity.H
            "Native American" -> Profile.Ethnicity.N
            "Pacific Islander" -> Profile.Ethnicity.P
            "White" -> Profile.Ethnicity.W
            else -> Profile.Ethnicity.A
        }
        val profile = Profile(
            account.accountId.toString(),
            account.firstName,
            age,
            gender,
            account.height.toInt(),
            account.weight.toInt(),
            ethnicity
        )
        return bpManager.initUserInfo(profile)
    }

    /**
     * Every failure goes out through sendBpError; the code is chosen by the caller.
     */
    private fun handleError(code: Int) {
        Log.d("BP", "onBPError $code")
        DeviceServer2.getInstance(context).sendBpError(code)
    }

    /**
     * Runs when 80 s pass without an end state: it clears calibrating and estimating, drops the
     * sample log and reports 1000.
     */
    private fun resetOnTimeout() {
        estimating = false
        calibrating = false
        SampleLogger.from(context).deleteLog()
        handleError(1000)
    }

    /**
     * Writes the companion's lastTime, so the stamp is shared process-wide.
     */
    fun updateLastTime() {
        lastTime = TimeUtils.now()
    }

    /**
     * Both branches can run for one sample when collecting and estimating are both set. During
     * collection the progress sent is the stored count, 1 to 60.
     */
    fun onSample(model: SampleData) {
        if (collecting) {
            samples.add(model)
            DeviceServer2.getInstance(context).sendPressure(samples.size)
            // Collection stops at 60 samples, and a null reading is sent to signal that it has
            // finished. Its timeout ends with it, unless it also guards a running estimate.
            if (samples.size >= 60) {
                collecting = false
                if (!estimating) handler.removeCallbacks(timeoutTask)
                Log.d("BP", "onBPCompleted")
                DeviceServer2.getInstance(context).sendBloodPressure(null)
            }
        }
        if (estimating) {
            estimateCount++
            DeviceServer2.getInstance(context).sendPressure(estimateCount)
            // A sample that bpManager rejects is logged through sendSampleWithBp with no reading;
            // an accepted one is logged through sendSample.
            if (!bpManager.addSampleData(model)) {
                SampleLogger.from(context).sendSampleWithBp(model,null)
            } else {
                SampleLogger.from(context).sendSample(model)
            }
        }
    }

    /**
     * Requires a stored account (code 1) and no calibration in progress (code 4). systolic and
     * diastolic must be non-null, or !! throws. Samples are replayed in order with progress
     * indices 0 to size-1, and only the last carries bpModel in the log: with 60 samples, index
     * 59. With no samples the loop is skipped and the recording is just closed. The outcome
     * arrives later through onCalibrateInitComplete or onError.
     */
    fun startCalibrate(bpModel: BloodPressureModel) {
        val account = UserManager.loadAccount(context)
        if (account == null) {
            handleError(1)
            return
        }
        if (calibrating) {
            handleError(4)
            return
        }
        applyUserInfo(account)
        Log.d("BP", "startCalibrate $bpModel")
        bpManager.initCalibrationData(bpModel.systolic!!, bpModel.diastolic!!)
        Log.d("BP", "startCalibrate addSampleData size=${samples.size}")
        scheduleTimeout()
        calibrating = true
        SampleLogger.from(context).startCalibration()
        for (i in 0..samples.size - 1) {
            DeviceServer2.getInstance(context).sendPressure(i)
            val sampleData = samples[i]
            if (i == samples.size - 1) {
                SampleLogger.from(context).sendSampleWithBp(sampleData, bpModel)
            } else {
                SampleLogger.from(context).sendSampleWithBp(sampleData, null)
            }
            bpManager.addSampleData(sampleData)
        }
        SampleLogger.from(context).closeRecording()
        Log.d("BP", "startCalibrate addSampleData completed")
    }

    /**
     * Checks run in order and send codes 1 (no account), 2 (no connected device), 3 (device check)
     * and 5 (profile rejected). The completion and error callbacks of startBpMeasuring both call
     * estimateBp, so a measuring error does not stop the estimate.
     */
    fun startCollectionAfterCalibrate() {
        Log.d("BP", "startCollectionAfterCalibrate")
        val account = UserManager.loadAccount(context)
        if (account == null) {
            handleError(1)
            return
        }
        val deviceOperate = DeviceServer.getOrCreate(context).findConnectedVv330()
        if (deviceOperate == null || deviceOperate.device == null) {
            handleError(2)
            return
        }
        // Code 3 is sent only when all four conditions hold; meeting any one of VVBP, VVABPM,
        // model VV330_1 or accFrequency 250 passes.
        if (deviceOperate.device.deviceType != DeviceType.VVBP && deviceOperate.device.deviceType != DeviceType.VVABPM &&
            deviceOperate.device.deviceNative?.model != VV330_1 && deviceOperate.device.accFrequency != 250) {
            handleError(3)
            return
        }
        if (!applyUserInfo(account)) {
            handleError(5)
            return
        }
        DeviceServer.getOrCreate(context).startBpMeasuring(deviceOperate.device, object : Callback {
            override fun onComplete(map: Map<String, Any>?) {
                estimateBp()
            }

            override fun onError(code: Int, errorMessage: String?) {
                estimateBp()
            }
        })
    }

    /**
     * Uses the same account and device checks as the post-calibration path, with no profile step.
     * The timeout is armed before measuring starts, and either callback clears samples and turns
     * collecting on, so onSample gathers a fresh set.
     */
    fun startCollectionBeforeCalibrate() {
        Log.d("BP", "startCollectionBeforeCalibrate")
        val account = UserManager.loadAccount(context)
        if (account == null) {
            handleError(1)
            return
        }
        val deviceOperate = DeviceServer.getOrCreate(context).findConnectedVv330()
        if (deviceOperate == null || deviceOperate.device == null) {
            handleError(2)
            return
        }
        if (deviceOperate.device.deviceType != DeviceType.VVBP && deviceOperate.device.deviceType != DeviceType.VVABPM &&
            deviceOperate.device.deviceNative?.model != VV330_1 && deviceOperate.device.accFrequency != 250) {
            handleError(3)
            return
        }
        scheduleTimeout()
        DeviceServer.getOrCreate(context).startBpMeasuring(deviceOperate.device, object : Callback {
            override fun onComplete(map: Map<String, Any>?) {
                samples.clear()
                collecting = true
            }

            override fun onError(code: Int, errorMessage: String?) {
                samples.clear()
                collecting = true
            }
        })
    }

    /**
     * State here belongs to the process and outlives any one measurement.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: BloodPressureManager? = null
        @Volatile
        private var lastTime: Long? = null
        @Volatile
        private var lastModel: BloodPressureModel? = null

        /**
         * Only the application context is kept, and the first caller's context serves for the
         * whole process.
         */
        @Synchronized
        fun getInstance(ctx: Context): BloodPressureManager {
            if (instance == null) {
                synchronized(BloodPressureManager::class.java) {
                    if (instance == null) {
                        instance = BloodPressureManager(ctx.applicationContext)
                    }
                }
            }
            return instance!!
        }

        fun getLastModel(): BloodPressureModel? = lastModel

        fun setLastModel(model: BloodPressureModel?) {
            lastModel = model
        }

        /**
         * Reads, then clears, so a stored result is handed out once; it returns null when nothing
         * is stored.
         */
        fun takeLastModel(): BloodPressureModel? {
            val model = getLastModel()
            setLastModel(null)
            return model
        }

        fun peekLastTime(): Long? = lastTime

        /**
         * Same read-then-clear pattern as takeLastModel, for the timestamp set by updateLastTime.
         */
        fun takeLastTime(): Long? {
            val time = peekLastTime()
            setLastTime(null)
            return time
        }

        fun setLastTime(time: Long?) {
            lastTime = time
        }
    }

    /**
     * Carries a progress count, a failure code and a result, which may be null.
     */
    interface BpCallback {
        fun onProgress(progress: Int)
        fun onFailure(code: Int)
        fun onResult(model: BloodPressureModel?)
    }
}
