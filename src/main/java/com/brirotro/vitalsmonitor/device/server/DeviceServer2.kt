/*
 * Runs in the background process as the receiving end of a messenger link. onCustomMessage unpacks
 * each numbered command Bundle, reads its typed entries and hands the work to DeviceService,
 * UserManager, EcgDataManager, BloodPressureManager, TimeCycleBPManager or a device master from
 * DeviceHub. Requests that carry a uuid are answered later from an SDK Callback, which replies
 * through sendResultMap or sendError tagged with that same uuid. Output the client did not ask
 * for, such as measurements, cuff pressure and DFU progress, is packed into Bundles by the send
 * helpers and the DfuStateListener overrides and passed to broadcastMessage or broadcastEvent
 * under fixed codes. The only mutable state is a newest-first buffer of blood pressure results and
 * the time of the last automatic cuff start, both held by one process-wide instance.
 */
package com.brirotro.vitalsmonitor.device.server

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brirotro.sdk.Callback
import com.brirotro.sdk.VitalClient
import com.brirotro.sdk.base.DeviceHub
import com.brirotro.sdk.base.DeviceMaster_ECG
import com.brirotro.sdk.base.aoj.DeviceMaster_AOJ_BP
import com.brirotro.sdk.base.ihealth.VViHealthCmdInstance
import com.brirotro.sdk.base.ihealth.hs2s.HealthUser
import com.brirotro.sdk.base.ihealth.hs2s.VVScaleMeasure
import com.brirotro.sdk.dataparser.newparser.bean.DataSummaryInfo
import com.brirotro.sdk.device.bp5s.BP5SConstant
import com.brirotro.sdk.model.Device
import com.brirotro.sdk.model.SampleData
import com.brirotro.sdk.model.cloud.SymptomEvent
import com.brirotro.sdk.model.common.DataType
import com.brirotro.sdk.repository.local.database.room.UserInfoRecordTable
import com.brirotro.sdk.utils.GSON
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.model.Account
import com.brirotro.vitalsmonitor.model.BPAutoTestParamsModel
import com.brirotro.vitalsmonitor.model.BloodPressureModel
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.GlucoseModel
import com.brirotro.vitalsmonitor.model.HealthData
import com.brirotro.vitalsmonitor.model.PEFModel
import com.brirotro.vitalsmonitor.model.ScaleModel
import com.brirotro.vitalsmonitor.model.SpO2Model
import com.brirotro.vitalsmonitor.model.SystemEvent
import com.brirotro.vitalsmonitor.model.TemperatureModel
import com.brirotro.vitalsmonitor.model.UpLoadRecordModel
import com.brirotro.vitalsmonitor.model.datasync.DataSyncModel
import com.brirotro.vitalsmonitor.model.http.UserEventModel
import com.brirotro.vitalsmonitor.model.melrevex.MelrevexCMD
import com.brirotro.vitalsmonitor.model.melrevex.MelrevexCMD.EnumCMD
import ble.DeviceModel2
import ble.server.BaseServerMessenger
import ble.server.DeviceManager
import app.connection.EcgDataManager
import app.connection.UserManager
import dfu.DfuStateListener
import vitals.device.BloodPressureManager
import com.brirotro.vitalsmonitor.device.ScanManager
import java.io.Serializable
import java.util.UUID

/**
 * Background-process side of the device messenger: handles commands sent by the client
 * and sends device results and DFU progress back to it.
 */
class DeviceServer2(context: Context) : BaseServerMessenger<DeviceModel>(context), DfuStateListener {

    /**
     * Buffer of blood pressure results filled by sendBloodPressure, with the newest at index 0.
     * Only sendPendingBloodPressures empties it, after broadcasting the whole list, and only while
     * a BP5S is found connected.
     */
    private val bloodPressureList: ArrayList<BloodPressureModel> = ArrayList()
    /**
     * Wall-clock time in milliseconds of the last automatic, non-manual cuff start accepted by
     * startAutoMeasure. The value 0 means there has been none yet, which lets the first automatic
     * start through without the interval check.
     */
    private var lastAutoMeasureTime = 0L

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: DeviceServer2? = null

        /**
         * Double-checked locking. The unlocked null test keeps later calls lock-free, and the
         * second test inside the lock stops two threads that both saw null from building two
         * servers. Only the applicationContext of the first caller's Context is kept; every later
         * call ignores its argument.
         */
        fun getInstance(ctx: Context): DeviceServer2 {
            if (instance == null) {
                synchronized(DeviceServer2::class.java) {
                    if (instance == null) {
                        instance = DeviceServer2(ctx.applicationContext)
                    }
                }
            }
            return instance!!
        }

        /**
         * Lets callers write DeviceServer2[ctx]. It returns the same singleton as getInstance.
         */
        operator fun get(ctx: Context): DeviceServer2 = getInstance(ctx)

        /** Sends a relay callback's reply to every client. */
        fun dispatchMessage(server: DeviceServer2, what: Int, data: Bundle?) {
            server.broadcastMessage(what, data)
        }
    }

    /**
     * Read again on every access instead of being cached, so each use goes to
     * DeviceService.getInstance with this server's application context.
     */
    override val deviceManager: DeviceService
        get() = DeviceService.getInstance(context)

    override val classLoader: ClassLoader get() = DeviceModel::class.java.classLoader!!

    // Dispatches the commands sent by the client
    override fun onCustomMessage(code: Int, data: Bundle) {
        // Codes with no branch fall through this when, which has no else, and are dropped
        // silently. Most branches read required entries with !! or a non-null cast. A Bundle
        // missing one of them therefore throws here, before any work starts and before any uuid
        // reply can be sent.
        when (code) {
            105 -> {
                // Only stores the account. Unlike code 108 it writes no VitalClient extras and
                // does not activate the account.
                val user = data.getSerializable("user") as Account
                saveAccount(user)
            }
            106 -> {
                // A Bundle received over IPC must be told which loader to use for app-defined
                // Parcelables before getParcelable unmarshals them. Without this line, reading
                // DeviceModel can fail with a class-not-found error. The same step comes before
                // each Parcelable read below.
                data.classLoader = DeviceModel::class.java.classLoader
                val uuid = data.getSerializable("uuid") as UUID
                val device = data.getParcelable<DeviceModel>("device")!!
                queryDeviceInfo(uuid, device)
            }
            107 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                val uuid = data.getSerializable("uuid") as UUID
                // The type argument of getParcelable is inferred from the DeviceModel parameter of
                // stopSampling.
                stopSampling(uuid, data.getParcelable("device")!!)
            }
            108 -> {
                val account = data.getSerializable("data") as Account
                // Both entries are required. A missing token throws before applyAccount runs.
                val token = data.getString("token")!!
                applyAccount(account, token)
            }
            109 -> logoutAccount()
            111 -> {
                // Here the Parcelable is ScanManager.Builder, so that class's loader is set
                // instead of DeviceModel's.
                data.classLoader = ScanManager.Builder::class.java.classLoader
                val builder = data.getParcelable<ScanManager.Builder>("data")!!
                configureBuilder(builder)
            }
            112 -> stopScan()
            113 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                // Only the device and value3 are required. The image Uri in value1 and the zip
                // name in value2 may be absent and reach startOtaUpdate as null.
                val imageUri = data.getParcelable<Uri>("value1")
                val zipName = data.getString("value2")
                val deviceType = data.getSerializable("value3") as DeviceModel2.DeviceType
                val device = data.getParcelable<DeviceModel>("data")!!
                startOtaUpdate(imageUri, zipName, deviceType, device)
            }
            114 -> startCloudUpload()
            115 -> startBpCollectionBeforeCalibrate()
            116 -> {
                data.classLoader = BloodPressureModel::class.java.classLoader
                val dataModel = data.getParcelable<BloodPressureModel>("data")!!
                startBpCalibrate(dataModel)
            }
            117 -> startBpCollectionAfterCalibrate()
            118 -> updateBpLastTime()
            119 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                val device = data.getParcelable<DeviceModel>("device")!!
                unbindDevice(device)
            }
            120 -> {
                Logger.debug("BP_TimeCycle", "血压仪：服务端收到血压测量指令 server11 ACTION_BPCUFF_START")
                data.classLoader = DeviceModel::class.java.classLoader
                val dataModel = data.getParcelable<DeviceModel>("device")!!
                // A value1 of false marks an automatic start, which startAutoMeasure limits to one
                // per four minutes. getBoolean returns false for an absent key, so a missing
                // value1 is also treated as automatic.
                startAutoMeasure(dataModel, data.getBoolean("value1"))
            }
            121 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                val dataModel = data.getParcelable<DeviceModel>("device")!!
                stopBpMeasure(dataModel)
            }
            122 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                val dataModel = data.getParcelable<DeviceModel>("device")!!
                // getInt returns 0 for an absent key, so a missing frequency reaches
                // setAccFrequency as 0.
                setAccFrequency(dataModel, data.getInt("data"))
            }
            123 -> {
                data.classLoader = BPAutoTestParamsModel::class.java.classLoader
                val dataModel = data.getParcelable<BPAutoTestParamsModel>("data")!!
                startBpAutoTest(dataModel)
            }
            124 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                val uuid = data.getSerializable("uuid") as UUID
                requestDeviceSettings(uuid, data.getParcelable("device")!!)
            }
            125 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                val dataModel = data.getParcelable<DeviceModel>("device")!!
                // value1 and value2 become samplingRate and maxLead, and each is 0 if absent.
                setSamplingRate(dataModel, data.getInt("value1"), data.getInt("value2"))
            }
            126 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                val uuid = data.getSerializable("uuid") as UUID
                calibrateSitting(uuid)
            }
            127 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                val uuid = data.getSerializable("uuid") as UUID
                calibrateLying(uuid)
            }
            128 -> stopActiveMeasuring()
            129 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                val device = data.getParcelable<DeviceModel>("device")!!
                stopDeviceMeasuring(device)
            }
            130 -> {
                data.classLoader = MelrevexCMD::class.java.classLoader
                val melrevexCMD = data.getParcelable<MelrevexCMD>("melrevexCMD")!!
                sendMelrevexCommand(melrevexCMD)
            }
            131 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                val uuid = data.getSerializable("uuid") as UUID
                // The mode is read from "data" and is 0 when absent.
                switchVv330Mode(uuid, data.getParcelable("device")!!, data.getInt("data"))
            }
            132 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                val uuid = data.getSerializable("uuid") as UUID
                stopSpiroMeasure(uuid, data.getParcelable("device")!!)
            }
            133 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                val uuid = data.getSerializable("uuid") as UUID
                startBpMeasure(uuid, data.getParcelable("device")!!)
            }
            134 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                val uuid = data.getSerializable("uuid") as UUID
                clearDevice(uuid, data.getParcelable("device")!!)
            }
            135 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                val uuid = data.getSerializable("uuid") as UUID
                startSpiroMeasure(uuid, data.getParcelable("device")!!)
            }
            136 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                val uuid = data.getSerializable("uuid") as UUID
                startTempMeasure(uuid, data.getParcelable("device")!!)
            }
            137 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                refreshChannelNumber()
            }
            138 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                // Only a measureCode of 1 produces a reply in reportMeasuringState. Any other code
                // is accepted and ignored.
                val measureCode = data.getInt("code")
                val dataModel = data.getParcelable<DeviceModel>("device")!!
                reportMeasuringState(measureCode, dataModel)
            }
            139 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                val device = data.getParcelable<DeviceModel>("device")!!
                bindSelfCallback(device)
            }
            140 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                val isEnabled = data.getBoolean("data")
                setCloudUploadAllowed(isEnabled)
            }
            141 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                val dataModel = data.getParcelable<DeviceModel>("device")!!
                // Code 141 sends an offset straight to the ECG device master, while code 142 below
                // passes a temperature value to DeviceService. The two read different keys: value1
                // here and data below.
                applyTempCalibration(dataModel, data.getFloat("value1"))
            }
            142 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                val dataModel = data.getParcelable<DeviceModel>("device")!!
                inputTempCalibration(dataModel, data.getFloat("data"))
            }
            143 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                val uuid = data.getSerializable("uuid") as UUID
                checkFlashUploadComplete(uuid, data.getParcelable("device")!!)
            }
            144 -> updateBaseUrl()
            145 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                val uuid = data.getSerializable("uuid") as UUID
                // Missing projectId, subjectId or kidId entries arrive as null. The answer comes
                // later through StringDataCallback under the request uuid.
                registerSubject(uuid, data.getString("projectId"), data.getString("subjectId"), data.getString("kidId"))
            }
            146 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                val uuid = data.getSerializable("uuid") as UUID
                // toString() on an absent entry yields the text "null", so bindSubjectDevice always
                // gets non-null deviceId and subjectId strings.
                bindSubjectDevice(uuid, data.getString("deviceId").toString(), data.getString("projectId"), data.getString("subjectId").toString())
            }
            // projectId may be null here. value1 must hold the event as a JSON string that
            // postUserEvent parses.
            147 -> postUserEvent(data.getString("projectId"), data.getString("value1").toString())
            148 -> setSubjectId(data.getString("subjectId"))
            // value1 and value2 become the notify and rawFlag arguments. Absent entries read as
            // false.
            149 -> setNotifyFlags(data.getBoolean("value1"), data.getBoolean("value2"))
            150 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                val isEnabled = data.getBoolean("data")
                setRtsCloudUploadAllowed(isEnabled)
            }
            151 -> cancelCalibration()
            // An absent value1 reaches setEcgSampleMultiple as 0.
            152 -> setEcgSampleMultiple(data.getInt("value1"))
            154 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                val uuid = data.getSerializable("uuid") as UUID
                fetchRecordCount(uuid, data.getParcelable("device")!!)
            }
            155 -> checkPatchStatus()
            // Codes 157, 158, 172 and 174 call DeviceService directly, with no wrapper method and
            // no reply.
            157 -> DeviceService.getInstance(context).cancelNotification()
            158 -> DeviceService.getInstance(context).checkTempReconnect()
            159 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                val dataModel = data.getParcelable<DeviceModel>("device")!!
                removeDevice(dataModel)
            }
            160 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                val unit = data.getInt("value1")
                val device = data.getParcelable<DeviceModel>("device")!!
                // The unit defaults to 0 when value1 is absent. The device and uuid are required.
                setScaleUnit(unit, device, data.getSerializable("uuid") as UUID)
            }
            161 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                // The list holds field names as strings. A missing list throws before anything
                // reaches DeviceService.
                val list = data.getStringArrayList("value1")!!
                val device = data.getParcelable<DeviceModel>("device")!!
                setScaleUploadFields(list, device)
            }
            162 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                data.classLoader = HealthUser::class.java.classLoader
                val user = data.getSerializable("user") as HealthUser
                val device = data.getParcelable<DeviceModel>("device")!!
                sendScaleUserHistory(user, device, data.getSerializable("uuid") as UUID)
            }
            163 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                val user = data.getSerializable("user") as HealthUser
                val device = data.getParcelable<DeviceModel>("device")!!
                // Starts the two-step scale exchange in sendScaleCommand. Its onComplete shows how
                // the reply for uuid is produced.
                sendScaleCommand(user, device, data.getSerializable("uuid") as UUID)
            }
            164 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                val device = data.getParcelable<DeviceModel>("device")!!
                requestScaleStatus(device, data.getSerializable("uuid") as UUID)
            }
            165 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                data.classLoader = HealthUser::class.java.classLoader
                val user = data.getSerializable("user") as HealthUser
                val device = data.getParcelable<DeviceModel>("device")!!
                sendScaleUserGoal(user, device, data.getSerializable("uuid") as UUID)
            }
            166 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                data.classLoader = HealthUser::class.java.classLoader
                val user = data.getSerializable("user") as HealthUser
                val device = data.getParcelable<DeviceModel>("device")!!
                sendScaleUserProfile(user, device, data.getSerializable("uuid") as UUID)
            }
            167 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                val device = data.getParcelable<DeviceModel>("device")!!
                requestScaleInfo(device, data.getSerializable("uuid") as UUID)
            }
            168 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                val user = data.getSerializable("user") as HealthUser
                val device = data.getParcelable<DeviceModel>("device")!!
                sendScaleUserSettings(user, device, data.getSerializable("uuid") as UUID)
            }
            169 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                val user = data.getSerializable("user") as HealthUser
                val list = data.getStringArrayList("value1")!!
                val type = data.getInt("value2")
                val device = data.getParcelable<DeviceModel>("device")!!
                // value1 is a string list and value2 an int type that is 0 if absent. Both are
                // passed unchanged to sendScaleUserSetup.
                sendScaleUserSetup(user, list, type, device, data.getSerializable("uuid") as UUID)
            }
            170 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                val device = data.getParcelable<DeviceModel>("device")!!
                uploadScaleRecords(device)
            }
            171 -> {
                data.classLoader = SystemEvent::class.java.classLoader
                // The event arrives as a Serializable under value1, not as a Parcelable.
                val stat = data.getSerializable("value1") as SystemEvent
                saveSystemEvent(stat)
            }
            172 -> DeviceService.getInstance(context).connectLastDevice()
            174 -> DeviceService.getInstance(context).refreshWatchDevices()
            175 -> {
                val json = data.getString("data")
                // An anonymous TypeToken subclass keeps the List<SymptomEvent> element type at
                // runtime. Gson needs that type to build SymptomEvent objects instead of generic
                // maps.
                val type = object : TypeToken<List<SymptomEvent>>() {}.type
                // Gson returns null for null input, so an absent "data" entry makes the !! below
                // throw. An empty JSON array gives an empty list, and saveSymptomEvents is then
                // called with no events.
                val model = Gson().fromJson<List<SymptomEvent>>(json, type)
                saveSymptomEvents(*model!!.toTypedArray())
            }
            176 -> killApp()
            177 -> sendLastDataTime()
            178 -> {
                val json = data.getString("data")
                val type = object : TypeToken<List<UserInfoRecordTable>>() {}.type
                // Uses the same TypeToken approach as code 175. toCollection copies the parsed
                // list into the ArrayList that saveUserInfoRecords takes.
                val model = Gson().fromJson<List<UserInfoRecordTable>>(json, type)
                saveUserInfoRecords(model!!.toCollection(ArrayList()))
            }
            179 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                val uuid = data.getSerializable("uuid") as UUID
                fetchTotalCount(uuid)
            }
            // An absent "data" entry sets a threshold of 0.
            181 -> setEcgFlashThreshold(data.getInt("data"))
            // Replies at once with code 5053 and an empty Bundle.
            182 -> sendBackgroundAck()
        }
    }

    /**
     * Sends nothing itself. The answer for uuid is left to StringDataCallback, which receives the
     * uuid and this server.
     */
    private fun registerSubject(uuid: UUID, projectId: String?, subjectId: String?, kitId: String?) {
        DeviceService.getInstance(context).registerSubject(
            projectId, subjectId, kitId,
            StringDataCallback(uuid, this)
        )
    }

    /**
     * deviceId and subjectId are non-null because the caller converts them with toString().
     * projectId may still be null.
     */
    private fun bindSubjectDevice(
        uuid: UUID,
        deviceId: String,
        projectId: String?,
        subjectId: String
    ) {
        DeviceService.getInstance(context)
            .bindSubjectDevice(
                deviceId,
                projectId,
                subjectId,
                object : Callback {
                    // onCancel, onDataPost and onStart only call the Callback defaults. A
                    // cancelled bind therefore sends the client nothing for uuid.
                    override fun onCancel() {
                        super.onCancel()
                    }

                    // The map from DeviceService is discarded. Success is reported as an empty
                    // result map under uuid, so the client learns only that the bind finished.
                    override fun onComplete(map: Map<String, Any>?) {
                        super.onComplete(map)
                        sendResultMap(uuid, HashMap())
                    }

                    override fun onDataPost(data: Map<*, *>?) {
                        super.onDataPost(data)
                    }

                    override fun onError(code: Int, msg: String) {
                        super.onError(code, msg)
                        sendError(uuid, code, msg)
                    }

                    override fun onStart() {
                        super.onStart()
                    }
                })
    }

    private fun saveSystemEvent(event: SystemEvent) {
        DeviceService.getInstance(context).logSystemEvent(event)
    }

    fun setSubjectId(subjectId: String?) {
        DeviceService.getInstance(context).setSubjectId(subjectId)
    }

    /**
     * The vararg is spread again with *, so DeviceService receives the same events as separate
     * arguments.
     */
    private fun saveSymptomEvents(vararg event: SymptomEvent) {
        DeviceService.getInstance(context).postSymptomEvents(*event)
    }

    private fun saveUserInfoRecords(list: ArrayList<UserInfoRecordTable>) {
        DeviceService.getInstance(context).saveUserInfoRecords(list)
    }

    private fun killApp() {
        DeviceService.getInstance(context).killApp()
    }

    private fun setScaleUploadFields(fields: ArrayList<String>, device: DeviceModel) {
        DeviceService.getInstance(context).setScaleUploadFields(fields, device)
    }

    fun sendMelrevexCommand(cmd: MelrevexCMD) {

        // Any command other than the five listed matches the empty else branch and is ignored
        // without a log.
        when (cmd.mCmd) {
            EnumCMD.CMD_SET_DEVICE_INFO -> {
                // 设置传感器信息
                Logger.debug("MELREVEX_DEBUG", "sendMelrevexCmd: 设置传感器信息！")
                // mParams is required for this command. A null value throws here.
                EcgDataManager.getInstance(context).setDeviceCode(cmd.mParams!!)
            }
            EnumCMD.CMD_SOCK_START -> {
                Logger.debug("MELREVEX_DEBUG", "sendMelrevexCmd: 可以开始Socket连接了")
                EcgDataManager.getInstance(context).flushSend()
            }

            EnumCMD.CMD_MSG_SEND_ENABLE_TRUE -> {
                Logger.debug("MELREVEX_DEBUG", "sendMelrevexCmd: 可发送数据状态！")
                // Sets the flag on the shared EcgDataManager instance, so it holds for later sends
                // until another enable or disable command arrives.
                EcgDataManager.getInstance(context).isSendEnabled = true
            }
            EnumCMD.CMD_MSG_SEND_ENABLE_FALSE -> {
                Logger.debug("MELREVEX_DEBUG", "sendMelrevexCmd: 设置不可发送数据状态")
                EcgDataManager.getInstance(context).isSendEnabled = false
            }
            EnumCMD.CMD_DB_CLEAR -> {
                Logger.debug("MELREVEX_DEBUG", "sendMelrevexCmd: 清空数据库")
                EcgDataManager.getInstance(context).clearAll()
            }
            else -> {}
        }
    }

    fun startOtaUpdate(
        uri: Uri?,
        zipName: String?,
        deviceType: DeviceModel2.DeviceType,
        device: DeviceModel
    ) {
        // uri and zipName may be null. They are forwarded unchecked together with the device type
        // and device.
        DeviceService.getInstance(context).startOtaUpdate(uri, zipName, deviceType, device)
    }

    fun setEcgFlashThreshold(threshold: Int) {
        DeviceService.getInstance(context).setEcgFlashThreshold(threshold)
    }

    fun setSamplingRate(device: DeviceModel, samplingRate: Int, maxLead: Int) {
        DeviceService.getInstance(context).setSamplingRate(device, samplingRate, maxLead)
    }

    fun setNotifyFlags(notify: Boolean, rawFlag: Boolean) {
        // notify becomes the first argument of setSpo2PulsewaveEnable and rawFlag the second.
        DeviceService.getInstance(context).setSpo2PulsewaveEnable(notify, rawFlag)
    }

    fun setEcgSampleMultiple(multiple: Int) {
        DeviceService.getInstance(context).setEcgSampleMultiple(multiple)
    }

    /**
     * Writes the account's identifiers into VitalClient extras before activating the account in
     * UserManager, so the extras are already in place when the account becomes active.
     */
    fun applyAccount(account: Account, token: String) {
        // projectId is always written from organizationName. subjectId and kitId are written only
        // when non-null, so a null userName or kitId leaves whatever value was stored for an
        // earlier account.
        VitalClient.getInstance().putExtra("projectId", account.organizationName)
        if (account.userName != null) {
            VitalClient.getInstance().putExtra("subjectId", account.userName)
        }
        if (account.kitId != null) {
            VitalClient.getInstance().putExtra("kitId", account.kitId)
        }
        //设置云平台数据上传策略: 1实时 0攒包
        if (account.fastSend != 0) {
            VitalClient.getInstance().getBuilder().allowUploadRTSDataToCloud(true)
        } else {
            VitalClient.getInstance().getBuilder().allowUploadRTSDataToCloud(false)
        }
        UserManager.getInstance(context).setActivateAccount(account)
    }

    fun saveAccount(account: Account) {
        UserManager.getInstance(context).saveAccount(account)
    }

    fun logoutAccount() {
        UserManager.getInstance(context).signOut()
    }

    /**
     * Sends code 173 with no Bundle at all, unlike sendNotify, which sends an empty Bundle.
     */
    fun sendEmptyEvent() {
        broadcastMessage(173, null)
    }

    fun sendNotify() {
        broadcastMessage(5048, Bundle())
    }

    private fun checkPatchStatus() {
        DeviceService.getInstance(context).checkPatchStatus()
    }

    fun refreshChannelNumber() {
        DeviceService.getInstance(context).refreshChannelNumber()
    }

    fun updateBaseUrl() {
        DeviceService.getInstance(context).updateBaseUrl()
    }

    fun stopScan() {
        DeviceService.getInstance(context).stopScan()
    }

    fun configureBuilder(builder: ScanManager.Builder) {
        DeviceService.getInstance(context).configureBuilder(builder)
    }

    /**
     * uuid is captured by the callback and sent back with whichever of onComplete or onError
     * fires. A cancel produces no reply.
     */
    fun queryDeviceInfo(uuid: UUID, device: DeviceModel) {
        DeviceService.getInstance(context).queryDeviceInfo(
            device,
            object : Callback {
                override fun onCancel() {
                    super.onCancel()
                }

                // The cast accepts null, and sendResultMap then replies without a data entry. A
                // non-null map that is not a HashMap throws ClassCastException, and no reply is
                // sent. A HashMap is needed because sendResultMap stores the map with
                // putSerializable.
                override fun onComplete(map: Map<String, Any>?) {
                    sendResultMap(uuid, map as HashMap<String, Any>?)
                }

                override fun onDataPost(data: Map<*, *>?) {
                    super.onDataPost(data)
                }

                override fun onError(code: Int, msg: String) {
                    sendError(uuid, code, msg)
                }

                override fun onStart() {
                    super.onStart()
                }
            })
    }

    fun startCloudUpload() {
        DeviceService.getInstance(context).startCloudUpload()
    }

    /**
     * This method sends nothing itself. The reply for uuid is left to JsonCodeCallback10008, which
     * receives the uuid and this server.
     */
    private fun requestScaleStatus(device: DeviceModel, uuid: UUID) {
        DeviceService.getInstance(context).requestScaleStatus(
            device,
            JsonCodeCallback10008(uuid, this)
        )
    }

    /**
     * Follows the same pattern as requestScaleStatus, with JsonCodeCallback10011 handling the
     * reply for uuid.
     */
    private fun sendScaleUserGoal(user: HealthUser, device: DeviceModel, uuid: UUID) {
        DeviceService.getInstance(context).sendScaleUserGoal(
            user,
            device,
            JsonCodeCallback10011(uuid, this)
        )
    }

    /**
     * Follows the same pattern, with JsonCodeCallback10004 handling the reply for uuid.
     */
    private fun sendScaleUserProfile(user: HealthUser, device: DeviceModel, uuid: UUID) {
        DeviceService.getInstance(context).sendScaleUserProfile(
            user,
            device,
            JsonCodeCallback10004(uuid, this)
        )
    }

    /**
     * No uuid is involved, so the client gets no direct reply to this request.
     */
    private fun uploadScaleRecords(device: DeviceModel) {
        DeviceService.getInstance(context).uploadScaleData(device)
    }

    /**
     * Follows the same pattern, with JsonCodeCallback10003 handling the reply for uuid.
     */
    private fun requestScaleInfo(device: DeviceModel, uuid: UUID) {
        DeviceService.getInstance(context).requestScaleInfo(
            device,
            JsonCodeCallback10003(uuid, this)
        )
    }

    /**
     * Sitting calibration passes EcgStatusCallback, while lying calibration below passes
     * EcgCallback. Both receive the uuid and this server.
     */
    fun calibrateSitting(uuid: UUID) {
        DeviceService.getInstance(context).calibrateSitting(
            EcgStatusCallback(uuid, this)
        )
    }

    fun calibrateLying(uuid: UUID) {
        DeviceService.getInstance(context).calibrateLying(
            EcgCallback(uuid, this)
        )
    }

    private fun sendScaleCommand(user: HealthUser, device: DeviceModel, uuid: UUID) {
        // The command carries the device's native handle, the code 10011 and the user. It goes
        // straight to VVScaleMeasure rather than through DeviceService.
        val cmd = VViHealthCmdInstance(device.deviceNative, 10011)
        cmd.user = user
        VVScaleMeasure.getInstance().sendiHealthScaleCommand(cmd, object : Callback {
            override fun onCancel() {
                super.onCancel()
            }

            // Two-step exchange: the scale user command 10011 must complete before the unit is
            // sent. A first-step error is replied under uuid here; all other replies for uuid come
            // from the second step's JsonCodeCallback10005.
            override fun onComplete(map: Map<String, Any>?) {
                // this@DeviceServer2 is needed because a bare this here would be the anonymous
                // Callback, not the server that JsonCodeCallback10005 takes.
                DeviceService.getInstance(context).sendScaleUserUnit(
                    user, device, JsonCodeCallback10005(
                        uuid, this@DeviceServer2
                    )
                )
            }

            override fun onDataPost(data: Map<*, *>?) {
                super.onDataPost(data)
            }

            // msg may be null. toString() then sends the text "null".
            override fun onError(code: Int, msg: String?) {
                super.onError(code, msg)
                sendError(uuid, code, msg.toString())
            }

            override fun onStart() {
                super.onStart()
            }
        })
    }

    /**
     * The reply for uuid is left to JsonErrorCallback10007.
     */
    private fun sendScaleUserSettings(user: HealthUser, device: DeviceModel, uuid: UUID) {
        DeviceService.getInstance(context).sendScaleUserSettings(
            user,
            device,
            JsonErrorCallback10007(uuid, this)
        )
    }

    /**
     * The reply for uuid is left to JsonCodeCallback10010.
     */
    private fun sendScaleUserHistory(user: HealthUser, device: DeviceModel, uuid: UUID) {
        DeviceService.getInstance(context).sendScaleUserHistory(
            user, device, JsonCodeCallback10010(
                uuid, this
            )
        )
    }

    private fun sendScaleUserSetup(
        user: HealthUser,
        list: ArrayList<String>,
        type: Int,
        device: DeviceModel,
        uuid: UUID
    ) {
        // The list and type are passed unchanged. The reply for uuid is left to
        // JsonResultCallback.
        DeviceService.getInstance(context).sendScaleUserSetup(
            user, list, type, device,
            JsonResultCallback(uuid, this)
        )
    }

    /**
     * The unit is forwarded as given, 0 when the command lacked it. The reply for uuid is left to
     * JsonCodeCallback10006.
     */
    private fun setScaleUnit(unit: Int, device: DeviceModel, uuid: UUID) {
        DeviceService.getInstance(context).setScaleUnit(
            unit, device, JsonCodeCallback10006(
                uuid, this
            )
        )
    }

    private fun postUserEvent(projectId: String?, event: String) {
        // projectId.toString() turns a null id into the text "null". event must be JSON that
        // GSON.fromJson maps to UserEventModel.
        DeviceService.getInstance(context)
            .uploadUserEvent(
                projectId.toString(), GSON.fromJson<UserEventModel>(
                    event,
                    UserEventModel::class.java
                )
            )
    }

    /**
     * The steps run in a fixed order. The new parameters are stored first, then any buffered blood
     * pressure results are flushed to the client, and only then is the delegate set, so battery
     * and reminder reports from now on reach this server's broadcasts.
     */
    fun startBpAutoTest(params: BPAutoTestParamsModel) {
        TimeCycleBPManager.getInstance(context).updateParams(params)
        sendPendingBloodPressures(bloodPressureList)
        TimeCycleBPManager.getInstance(context).setDelegate(object : TimeCycleBPManager.BpTestDelegate {
            override fun onBatteryResult(map: Map<String, Any>?) {
                Logger.debug("BP_TimeCycle", "血压仪：电池信息委托 server00 dlgt_onBPBatteryInfoChanged")
                try {
                    val data = Bundle()
                    // A null map, a missing battery entry or a non-Int value makes this cast
                    // throw. The empty catch swallows the exception, and no battery message is
                    // sent.
                    val battery = map?.get("battery") as Int
                    data.putInt("data", battery)
                    broadcastMessage(5038, data)
                } catch (e: Exception) {
                }
            }

            override fun onPreStart() {
                Logger.debug("BP_TimeCycle", "血压仪：提前1分钟提醒委托 server00 dlgt_onAutoBPCuffTestPreparedNotify")
                val data = Bundle()
                // The reminder always carries a fixed 0 under data and no other detail.
                data.putInt("data", 0)
                broadcastMessage(5037, data)
            }
        })
    }

    /**
     * Starts a BP cuff measurement; automatic measurements less than 4 minutes apart are skipped.
     */
    fun startAutoMeasure(device: DeviceModel, isManual: Boolean) {
        if (!isManual) {
            if (lastAutoMeasureTime != 0L) {
                // 间隔4分钟以内不可重复自动测量
                if (System.currentTimeMillis() - lastAutoMeasureTime <= 4 * 60 * 1000) {
                    Logger.debug("BP_TimeCycle", "警告：两次自动测量时间太接近(间隔4分钟以内不可重复自动测量)，放弃此次测量。。。 ")
                    return
                }
            }
            // The timestamp is taken before the device checks below, so an automatic start that
            // then fails with error 2 still opens a new 4-minute window. Manual starts (isManual ==
            // true) neither check nor move it.
            lastAutoMeasureTime = System.currentTimeMillis()
        }
        // Two separate guards both report error 2 through sendBpError: no controller, or no device
        // behind it, in DeviceService; and a DeviceModel without a native handle. Only the debug
        // log text tells the two apart.
        val deviceController = deviceManager.getDeviceController(device)
        if (deviceController?.device == null) {
            Logger.debug(
                "BP_TimeCycle",
                "血压仪：服务端启动自动测量 server11 错误 0000"
            )
            sendBpError(2)
            return
        }
        if (device.deviceNative == null) {
            Logger.debug(
                "BP_TimeCycle",
                "血压仪：服务端启动自动测量 server11 错误 1111"
            )
            sendBpError(2)
            return
        }
        Logger.debug("BP_TimeCycle", "血压仪：服务端启动自动测量0")
        // The outcome arrives only on the Callback. This command carries no uuid, so the client
        // sees errors, pressure and results only through the broadcast BP channels.
        DeviceService.getInstance(context).getBp5sManager().startMeasure(
            device.deviceNative,
            object : Callback {
                override fun onError(code: Int, message: String?) {
                    sendBpError(code)
                    Logger.debug("BP_TimeCycle", "血压仪：服务端血压测量错误：p0=$code")
                }

                override fun onCancel() {
                    super.onCancel()
                }

                override fun onStart() {
                    super.onStart()
                }

                override fun onComplete(data: Map<String, Any>?) {
                    // A null result map is ignored.
                    if (data == null) {
                        return
                    }
                    // Unrecognised action values fall through the when and are ignored. A missing
                    // action throws on the String cast.
                    val action = data["action"] as String
                    when (action) {
                        "ONLINE_PRESSURE_BP", "ONLINE_PULSEWAVE_BP" -> {
                            // Live cuff pressure and pulse-wave updates both send only the
                            // pressure value, which must be an Int.
                            val bpPress = data["pressure"] as Int
                            sendPressure(bpPress)
                        }
                        "ONLINE_RESULT_BP" -> {
                            // The SampleData values must be Int for systolic, diastolic and heart
                            // rate, and Long for time. Any other type throws, and no result is
                            // sent.
                            val sampleData = data["data"] as SampleData
                            // 收缩压
                            val sys = sampleData.getData(BP5SConstant.DataKeys.sys) as Int
                            // 舒张压
                            val dia = sampleData.getData(BP5SConstant.DataKeys.dia) as Int
                            // 心率
                            val pulse = sampleData.getData(BP5SConstant.DataKeys.heartRate) as Int
                            // 测量时间
                            val time = sampleData.getData(DataType.DataKey.time) as Long
                            // BloodPressureModel takes time before pulse, so its argument order
                            // differs from the order the values are read in.
                            val bp = BloodPressureModel(sys, dia, time, pulse)
                            // sendBloodPressure both broadcasts the reading and inserts it at the
                            // head of bloodPressureList.
                            sendBloodPressure(bp)
                            Logger.debug("BP_TimeCycle", "血压仪：服务端血压测量完成")
                        }
                    }
                }
            })
        Logger.debug("BP_TimeCycle", "血压仪：服务端启动自动测量1")
    }

    /**
     * Uses the same two guards and the same error 2 as startAutoMeasure, but leaves
     * lastAutoMeasureTime unchanged. The stop request's outcome is handled by ForwardingCallback.
     */
    fun stopBpMeasure(device: DeviceModel) {
        val deviceController = DeviceService.getInstance(context).getDeviceController(device)
        if (deviceController?.device == null) {
            sendBpError(2)
            return
        }
        if (device.deviceNative == null) {
            sendBpError(2)
            return
        }
        DeviceService.getInstance(context).getBp5sManager().stopMeasure(device.deviceNative, ForwardingCallback())
    }

    fun startBpCalibrate(bpModel: BloodPressureModel) {
        // This and the next three methods delegate blood pressure calibration to
        // BloodPressureManager and send no reply to the client.
        BloodPressureManager.getInstance(context).startCalibrate(bpModel)
    }

    fun startBpCollectionBeforeCalibrate() {
        BloodPressureManager.getInstance(context).startCollectionBeforeCalibrate()
    }

    fun startBpCollectionAfterCalibrate() {
        BloodPressureManager.getInstance(context).startCollectionAfterCalibrate()
    }

    fun updateBpLastTime() {
        BloodPressureManager.getInstance(context).updateLastTime()
    }

    fun applyTempCalibration(device: DeviceModel, tempOffset: Float) {
        Logger.debug(
            "AutoTempCali",
            "上传校准差值(service)：发送差值 tempOffset=$tempOffset"
        )
        // The cast requires the device's master in DeviceHub to be a DeviceMaster_ECG. A master of
        // another type, or none, throws here before the offset is applied.
        val ecgMaster = DeviceHub.getInstance().getDeviceMaster(device.deviceNative) as DeviceMaster_ECG
        ecgMaster.inputSkipTempCalibration(tempOffset)
    }

    fun setAccFrequency(device: DeviceModel, frequency: Int) {
        DeviceService.getInstance(context).setAccFrequency(device, frequency)
    }

    fun inputTempCalibration(device: DeviceModel, tempValue: Float) {
        DeviceService.getInstance(context).inputTempCalibration(device, tempValue)
    }

    override fun onDfuFinished() {
        // Sent with broadcastEvent, so the client receives only code 5018 and no Bundle.
        broadcastEvent(5018)
    }

    fun stopActiveMeasuring() {
        DeviceService.getInstance(context).stopActiveMeasuring()
    }

    fun cancelCalibration() {
        DeviceService.getInstance(context).cancelCalibration()
    }

    /**
     * The result map from the mode switch is discarded. Success is sent as an empty result map
     * under uuid.
     */
    fun switchVv330Mode(uuid: UUID, device: DeviceModel, mode: Int) {
        DeviceService.getInstance(context).switchVv330Mode(
            device,
            mode,
            object : Callback {
                override fun onError(code: Int, msg: String) {
                    sendError(uuid, code, msg)
                }

                override fun onCancel() {
                    super.onCancel()
                }

                override fun onStart() {
                    super.onStart()
                }

                override fun onComplete(map: Map<String, Any>?) {
                    sendResultMap(uuid, HashMap())
                }

                override fun onDataPost(data: Map<*, *>?) {
                    super.onDataPost(data)
                }

            })
    }

    /**
     * Calls startDataSync on the device without a callback, so nothing is reported back for this
     * command.
     */
    fun unbindDevice(device: DeviceModel) {
        DeviceService.getInstance(context).startDataSync(device)
    }

    fun stopDeviceMeasuring(device: DeviceModel) {
        DeviceService.getInstance(context).stopDeviceMeasuring(device)
    }

    fun removeDevice(device: DeviceModel) {
        DeviceService.getInstance(context).removeDevice(device)
    }

    /**
     * One request can produce three kinds of message: 5043 with the uuid when the measurement
     * starts, the cuff pressure through sendPressure, and finally the uuid result or error.
     */
    fun startBpMeasure(uuid: UUID, device: DeviceModel) {
        DeviceService.getInstance(context).startBpMeasuring(
            device,
            object : Callback {
                override fun onError(code: Int, msg: String) {
                    // Errors go out twice: once on the general BP error channel and once as the
                    // uuid-tagged reply.
                    sendBpError(code)
                    sendError(uuid, code, msg)
                }

                override fun onCancel() {
                    super.onCancel()
                }

                override fun onStart() {
                    sendMeasureStart(uuid)
                }

                override fun onComplete(map: Map<String, Any>?) {
                    try {
                        // A missing or non-Int pressure is swallowed, so completion still sends
                        // the empty result map for uuid.
                        val pressure = map?.get("pressure") as Int
                        sendPressure(pressure)
                    } catch (ignore: Exception) {
                    }
                    sendResultMap(uuid, HashMap())
                }

                override fun onDataPost(data: Map<*, *>?) {
                    super.onDataPost(data)
                }

            })
    }

    /**
     * Shared by the onStart handlers of several requests. Under code 5043 the client learns which
     * uuid has started.
     */
    fun sendMeasureStart(uuid: UUID) {
        val data = Bundle()
        data.putSerializable("uuid", uuid)
        broadcastMessage(5043, data)
    }

    /**
     * Forwards the SDK's result map as is, with the same HashMap cast as queryDeviceInfo.
     * stopSpiroMeasure, by contrast, replies with an empty map.
     */
    fun stopSampling(uuid: UUID, device: DeviceModel) {
        DeviceService.getInstance(context).stopSampling(
            device,
            object : Callback {
                override fun onCancel() {
                    super.onCancel()
                }

                override fun onError(code: Int, msg: String) {
                    sendError(uuid, code, msg)
                }

                override fun onStart() {
                    super.onStart()
                }

                // Same HashMap requirement as queryDeviceInfo.
                override fun onComplete(map: Map<String, Any>?) {
                    sendResultMap(uuid, map as HashMap<String, Any>?)
                }

                override fun onDataPost(data: Map<*, *>?) {
                    super.onDataPost(data)
                }
            })
    }

    /**
     * Has the same shape as startBpMeasure without the BP channels: 5043 on start, then an empty
     * result map or an error for uuid.
     */
    fun startSpiroMeasure(uuid: UUID, device: DeviceModel) {
        DeviceService.getInstance(context).startSpiroMeasuring(
            device,
            object : Callback {
                override fun onCancel() {
                    super.onCancel()
                }

                override fun onError(code: Int, msg: String) {
                    sendError(uuid, code, msg)
                }

                override fun onStart() {
                    sendMeasureStart(uuid)
                }

                override fun onComplete(map: Map<String, Any>?) {
                    sendResultMap(uuid, HashMap())
                }

                override fun onDataPost(data: Map<*, *>?) {
                    super.onDataPost(data)
                }
            })
    }

    /**
     * A stop sends no start notice. Completion replies with an empty map.
     */
    fun stopSpiroMeasure(uuid: UUID, device: DeviceModel) {
        DeviceService.getInstance(context).stopSpiroMeasuring(
            device,
            object : Callback {
                override fun onCancel() {
                    super.onCancel()
                }

                override fun onError(code: Int, msg: String) {
                    sendError(uuid, code, msg)
                }

                override fun onStart() {
                    super.onStart()
                }

                override fun onComplete(map: Map<String, Any>?) {
                    sendResultMap(uuid, HashMap())
                }

                override fun onDataPost(data: Map<*, *>?) {
                    super.onDataPost(data)
                }
            })
    }

    /**
     * Also calls startDataSync, this time with a callback. On success it first broadcasts 5047
     * with an empty Bundle, then sends the uuid reply.
     */
    fun clearDevice(uuid: UUID, device: DeviceModel) {
        DeviceService.getInstance(context).startDataSync(
            device,
            object : Callback {
                override fun onCancel() {
                    super.onCancel()
                }

                override fun onError(code: Int, msg: String) {
                    sendError(uuid, code, msg)
                }

                override fun onStart() {
                    super.onStart()
                }

                override fun onComplete(map: Map<String, Any>?) {
                    broadcastMessage(5047, Bundle())
                    sendResultMap(uuid, HashMap())
                }

                override fun onDataPost(data: Map<*, *>?) {
                    super.onDataPost(data)
                }
            })
    }

    /**
     * Unlike the BP and spirometry starts, a temperature start sends no 5043 notice. The
     * completion data is discarded.
     */
    fun startTempMeasure(uuid: UUID, device: DeviceModel) {
        DeviceService.getInstance(context).startTempMeasuring(
            device,
            object : Callback {
                override fun onCancel() {
                    super.onCancel()
                }

                override fun onComplete(map: Map<String, Any>?) {
                    sendResultMap(uuid, HashMap())
                }

                override fun onDataPost(data: Map<*, *>?) {
                    super.onDataPost(data)
                }

                override fun onError(code: Int, msg: String) {
                    sendError(uuid, code, msg)
                }

                override fun onStart() {
                    super.onStart()
                }

            })
    }

    fun fetchRecordCount(uuid: UUID, device: DeviceModel) {
        DeviceService.getInstance(context).getRemainCountForDevice(
            device,
            object : Callback {
                override fun onCancel() {
                    super.onCancel()
                }

                override fun onError(code: Int, msg: String) {
                    sendError(uuid, code, msg)
                }

                // Sends the 5043 start notice even though this is a count query, as
                // fetchTotalCount also does.
                override fun onStart() {
                    sendMeasureStart(uuid)
                }

                override fun onComplete(map: Map<String, Any>?) {
                    val result = HashMap<String, Any>()
                    // count must arrive as a Long. An Int value, a missing key or a null map makes
                    // the cast throw, and no reply is sent for uuid.
                    result["count"] = map?.get("count") as Long
                    sendResultMap(uuid, result)
                }

                override fun onDataPost(data: Map<*, *>?) {
                    super.onDataPost(data)
                }
            })
    }

    /**
     * Same as fetchRecordCount, but getRemainCount takes no device.
     */
    fun fetchTotalCount(uuid: UUID) {
        DeviceService.getInstance(context).getRemainCount(
            object : Callback {
                override fun onCancel() {
                    super.onCancel()
                }

                override fun onError(code: Int, msg: String) {
                    sendError(uuid, code, msg)
                }

                override fun onStart() {
                    sendMeasureStart(uuid)
                }

                override fun onComplete(map: Map<String, Any>?) {
                    val result = HashMap<String, Any>()
                    // Has the same Long requirement as fetchRecordCount.
                    result["count"] = map?.get("count") as Long
                    sendResultMap(uuid, result)
                }

                override fun onDataPost(data: Map<*, *>?) {
                    super.onDataPost(data)
                }
            })
    }

    /**
     * Reuses queryDeviceInfo and reduces its map to a single boolean.
     */
    fun checkFlashUploadComplete(uuid: UUID, device: DeviceModel) {
        DeviceService.getInstance(context).queryDeviceInfo(
            device,
            object : Callback {
                override fun onCancel() {
                    super.onCancel()
                }

                override fun onError(code: Int, msg: String) {
                    sendError(uuid, code, msg)
                }

                override fun onStart() {
                    super.onStart()
                }

                override fun onComplete(map: Map<String, Any>?) {
                    val result = HashMap<String, Any>()
                    // isComplete is true only when seconds is present and at most 0. Seconds of 0
                    // or -5 give true, 12 gives false, and a missing key or null map gives false.
                    // A seconds value that is not a Long throws on the cast.
                    if (map?.get("seconds") != null) {
                        if (map?.get("seconds") as Long <= 0L) {
                            result["isComplete"] = true
                            sendResultMap(uuid, result)
                        } else {
                            result["isComplete"] = false
                            sendResultMap(uuid, result)
                        }
                    } else {
                        result["isComplete"] = false
                        sendResultMap(uuid, result)
                    }
                }

                override fun onDataPost(data: Map<*, *>?) {
                    super.onDataPost(data)
                }
            })
    }

    fun setCloudUploadAllowed(isEnabled: Boolean) {
        DeviceService.getInstance(context).setCloudUploadAllowed(isEnabled)
    }

    fun setRtsCloudUploadAllowed(isEnabled: Boolean) {
        DeviceService.getInstance(context).setRtsCloudUploadAllowed(isEnabled)
    }

    fun requestDeviceSettings(uuid: UUID, device: DeviceModel) {
        DeviceService.getInstance(context).requestSettings(device,
                object : Callback {
                    override fun onCancel() {
                        super.onCancel()
                    }

                    override fun onComplete(map: Map<String, Any>?) {
                        // Uses the same HashMap cast as queryDeviceInfo. A null map replies
                        // without data, and a non-HashMap map throws.
                        sendResultMap(uuid, map as HashMap<String, Any>?)
                    }

                    override fun onDataPost(data: Map<*, *>?) {
                        super.onDataPost(data)
                    }

                    override fun onError(code: Int, msg: String) {
                        sendError(uuid, code, msg)
                    }

                    override fun onStart() {
                        super.onStart()
                    }
                })
    }

    fun reportMeasuringState(measureCode: Int, device: DeviceModel) {
        // 1: query whether the BP device is currently measuring
        if (measureCode == 1) {
            // The cast requires a DeviceMaster_AOJ_BP, and any other master type throws. The
            // answer goes through sendDeviceResult under 5046, which carries no uuid.
            val bloodPressureM = DeviceHub.getInstance().getDeviceMaster(device.deviceNative) as DeviceMaster_AOJ_BP
            val data = HashMap<String, Any>()
            data["isMeasuring"] = bloodPressureM.isMeasuring
            sendDeviceResult(data)
        }
    }

    fun bindSelfCallback(device: DeviceModel) {
        val bloodPressureM = DeviceHub.getInstance().getDeviceMaster(device.deviceNative) as DeviceMaster_AOJ_BP
        // After this, each onComplete from the master's self callback is forwarded through
        // sendDeviceResult, and each onError through sendErrorMessage. Neither carries a uuid.
        bloodPressureM.setDeviceSelfCallback(object : Callback {
            override fun onCancel() {
                super.onCancel()
            }

            override fun onComplete(data: Map<String, Any>) {
                super.onComplete(data)
                val map = HashMap<String, Any>()
                // Copied into a HashMap because sendDeviceResult takes a HashMap for
                // putSerializable, and the incoming map's concrete type is not known.
                map.putAll(data)
                sendDeviceResult(map)
            }

            override fun onDataPost(data: Map<*, *>?) {
                super.onDataPost(data)
            }

            override fun onError(code: Int, msg: String?) {
                super.onError(code, msg)
                sendErrorMessage(code, msg.toString())
            }

            override fun onStart() {
                super.onStart()
            }
        })
    }

    fun sendDeviceResult(map: HashMap<String, Any>?) {
        val data = Bundle()
        // A null map still sends code 5046, just without a data entry.
        if (map != null) {
            data.putSerializable("data", map)
        }
        broadcastMessage(5046, data)
    }

    fun sendBpModel(data: BloodPressureModel) {
        // This and the following senders put the model under data and, where one is given, the
        // device under device. Each then broadcasts under its own fixed code.
        val event = Bundle()
        event.putParcelable("data", data)
        broadcastMessage(5009, event)
    }

    fun sendGlucose(data: GlucoseModel) {
        val event = Bundle()
        event.putParcelable("data", data)
        broadcastMessage(5039, event)
    }

    fun sendHealthData(device: DeviceModel, data: HealthData) {
        val event = Bundle()
        event.putParcelable("device", device)
        event.putParcelable("data", data)
        broadcastMessage(5007, event)
    }

    fun sendPefData(device: DeviceModel, data: PEFModel) {
        val event = Bundle()
        event.putParcelable("device", device)
        event.putParcelable("data", data)
        broadcastMessage(5044, event)
    }

    fun sendPressure(pressure: Int) {
        // A plain Int under data, sent for every live cuff update.
        val pres = Bundle()
        pres.putInt("data", pressure)
        broadcastMessage(5032, pres)
    }

    fun sendBpError(error: Int) {
        // Carries only the error code. Here 2 comes from the local device checks in
        // startAutoMeasure and stopBpMeasure; other values come from the SDK callbacks.
        val err = Bundle()
        err.putInt("data", error)
        broadcastMessage(5033, err)
    }

    fun sendTemperature(device: DeviceModel, data: TemperatureModel) {
        val event = Bundle()
        event.putParcelable("device", device)
        event.putParcelable("data", data)
        broadcastMessage(5010, event)
    }

    fun sendScaleData(device: DeviceModel, data: ScaleModel) {
        val event = Bundle()
        event.putParcelable("device", device)
        event.putParcelable("data", data)
        broadcastMessage(5052, event)
    }

    fun sendUploadRecord(
        deviceId: String?,
        deviceModel: com.brirotro.sdk.model.DeviceModel?,
        latestTime: Long?,
        uploadedThisTime: Long?,
        remainderCount: Long?
    ) {
        val event = Bundle()
        // deviceModel is the SDK's com.brirotro.sdk.model.DeviceModel, not the app's DeviceModel,
        // and a null one is sent as type value 0. The other fields may be null and go into
        // UpLoadRecordModel as given.
        val data = UpLoadRecordModel(
            deviceId,
            deviceModel?.value ?: 0,
            latestTime,
            uploadedThisTime,
            remainderCount
        )
        event.classLoader = UpLoadRecordModel::class.java.classLoader
        event.putParcelable("data", data)
        broadcastMessage(153, event)
    }

    fun sendSpO2(device: DeviceModel, data: SpO2Model) {
        val event = Bundle()
        event.putParcelable("device", device)
        event.putParcelable("data", data)
        broadcastMessage(5011, event)
    }

    fun sendDataSummary(d_id: String, d_name: String, dataSummaryInfo: DataSummaryInfo) {
        // The summary travels as a Serializable under data, with the id and name under value1 and
        // value2.
        val event = Bundle()
        event.putString("value1", d_id)
        event.putString("value2", d_name)
        event.putSerializable("data", dataSummaryInfo)
        broadcastMessage(180, event)
    }

    fun sendCode(code: Int) {
        val event = Bundle()
        event.putInt("code", code)
        broadcastMessage(156, event)
    }

    fun sendDeviceCode(code: Int) {
        val event = Bundle()
        event.putInt("data", code)
        broadcastMessage(159, event)
    }

    fun sendResult(code: Int, result: String) {
        val event = Bundle()
        event.putInt("value1", code)
        event.putString("data", result)
        broadcastMessage(176, event)
    }

    fun sendDeviceList(result: List<Device>?) {
        val data = Bundle()
        // The list must be a Serializable implementation such as ArrayList. A null list, or one
        // that is not Serializable, throws on this cast before anything is sent.
        data.putSerializable("data", result as Serializable)
        broadcastMessage(158, data)
    }

    fun sendPendingBloodPressures(list: ArrayList<BloodPressureModel>?) {
        // While findConnectedBp5s returns null, nothing is sent and the buffer is kept. Otherwise
        // the whole buffer, newest first, goes out in one message under 5034 and is then cleared,
        // so each buffered reading leaves through this path at most once.
        if (DeviceService.getInstance(context).findConnectedBp5s() == null) {
            return
        }
        if (bloodPressureList != null && bloodPressureList.size > 0) {
            val data = Bundle()
            data.putParcelableArrayList("data", bloodPressureList)
            broadcastMessage(5034, data)
            bloodPressureList.clear()
        }
    }

    fun sendDeviceState(device: DeviceModel) {
        val event = Bundle()
        event.putParcelable("device", device)
        broadcastMessage(5013, event)
    }

    fun sendDevice(device: DeviceModel) {
        val event = Bundle()
        event.putParcelable("data", device)
        broadcastMessage(5017, event)
    }

    fun sendDataSync(data: DataSyncModel) {
        val event = Bundle()
        event.putParcelable("data", data)
        broadcastMessage(5014, event)
    }

    fun sendTimeRange(startTime: Long, endTime: Long, statue: Boolean) {
        val event = Bundle()
        event.putLong("value1", startTime)
        event.putLong("value2", endTime)
        // statue is passed unchanged under value3.
        event.putBoolean("value3", statue)
        broadcastMessage(5042, event)
    }

    fun sendErrorMessage(code: Int, message: String) {
        // Like sendError but without a uuid, for errors not tied to a request.
        val messageBundle = Bundle()
        messageBundle.putInt("code", code)
        messageBundle.putString("message", message)
        broadcastMessage(5045, messageBundle)
    }

    fun sendBooleanState(state: Boolean) {
        val msg = Bundle()
        msg.putBoolean("data", state)
        broadcastMessage(5041, msg)
    }

    private fun sendLastDataTime() {
        // userInfoCount is sent as a Long under data. It answers command 177 with the same code.
        val time = DeviceService.getInstance(context).userInfoCount
        val data = Bundle()
        data.putLong("data", time)
        broadcastMessage(177, data)
    }

    private fun sendBackgroundAck() {
        val data = Bundle()
        Logger.debug("ProcessCommunicationTag", "The background process has received the message")
        broadcastMessage(5053, data)
    }

    fun sendDeviceFlag(device: DeviceModel, flag: Boolean) {
        val data = Bundle()
        data.putParcelable("device", device)
        data.putBoolean("data", flag)
        broadcastMessage(5035, data)
    }

    fun sendBloodPressure(model: BloodPressureModel?) {
        // A null model sends code 5031 with no Bundle and leaves the buffer alone. A non-null
        // model is inserted at index 0, keeping bloodPressureList newest first, and is also sent
        // on its own at once.
        if (model == null) {
            broadcastEvent(5031)
        } else {
            bloodPressureList.add(0, model)
            val data = Bundle()
            data.putParcelable("data", model)
            broadcastMessage(5031, data)
        }
    }

    fun sendResultMap(uuid: UUID, map: HashMap<String, Any>?) {
        // The uuid is always present and matches the one the command carried. data is left out
        // when map is null. A HashMap is required because putSerializable needs a Serializable
        // value.
        val result = Bundle()
        result.putSerializable("uuid", uuid)
        if (map != null) {
            result.putSerializable("data", map)
        }
        broadcastMessage(5005, result)
    }

    fun sendError(uuid: UUID, code: Int, msg: String) {
        // msg must be non-null. Callers holding a nullable message convert it with toString()
        // first.
        val messageBundle = Bundle()
        messageBundle.putSerializable("uuid", uuid)
        messageBundle.putInt("code", code)
        messageBundle.putString("message", msg)
        broadcastMessage(5006, messageBundle)
    }

    override fun onDeviceConnected(deviceAddress: String) {
        // Each DFU callback below puts the device address under the Nordic DFU library's
        // EXTRA_DEVICE_ADDRESS key name and broadcasts under its own code. Only onError and
        // onProgressChanged add further extras.
        val data = Bundle()
        data.putString("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", deviceAddress)
        broadcastMessage(5020, data)
    }

    override fun onDeviceConnecting(deviceAddress: String) {
        val data = Bundle()
        data.putString("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", deviceAddress)
        broadcastMessage(5019, data)
    }

    override fun onDeviceDisconnected(deviceAddress: String) {
        // The two debug logs surround the broadcast.
        Logger.debug("DeviceOperateTest", "onDeviceDisconnected 1 deviceAddress = $deviceAddress")
        val data = Bundle()
        data.putString("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", deviceAddress)
        broadcastMessage(5027, data)
        Logger.debug("DeviceOperateTest", "onDeviceDisconnected 2 deviceAddress = $deviceAddress")
    }

    override fun onDeviceDisconnecting(deviceAddress: String?) {
        // deviceAddress may be null here, and putString stores the null as given.
        val data = Bundle()
        data.putString("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", deviceAddress)
        broadcastMessage(5026, data)
    }

    override fun onDfuAborted(deviceAddress: String) {
        val data = Bundle()
        data.putString("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", deviceAddress)
        broadcastMessage(5029, data)
    }

    override fun onDfuCompleted(deviceAddress: String) {
        val data = Bundle()
        data.putString("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", deviceAddress)
        broadcastMessage(5028, data)
    }

    override fun onDfuProcessStarted(deviceAddress: String) {
        val data = Bundle()
        data.putString("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", deviceAddress)
        broadcastMessage(5022, data)
    }

    override fun onDfuProcessStarting(deviceAddress: String) {
        val data = Bundle()
        data.putString("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", deviceAddress)
        broadcastMessage(5021, data)
    }

    override fun onEnablingDfuMode(deviceAddress: String) {
        val data = Bundle()
        data.putString("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", deviceAddress)
        broadcastMessage(5023, data)
    }

    override fun onError(deviceAddress: String, error: Int, errorType: Int, message: String?) {
        // The error and errorType values are sent; message is not put into the Bundle.
        val data = Bundle()
        data.putString("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", deviceAddress)
        data.putInt("no.nordicsemi.android.dfu.extra.EXTRA_DATA", error)
        data.putInt("no.nordicsemi.android.dfu.extra.EXTRA_ERROR_TYPE", errorType)
        broadcastMessage(5030, data)
    }

    override fun onFirmwareValidating(deviceAddress: String) {
        val data = Bundle()
        data.putString("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", deviceAddress)
        broadcastMessage(5025, data)
    }

    override fun onProgressChanged(
        deviceAddress: String,
        percent: Int,
        speed: Float,
        avgSpeed: Float,
        currentPart: Int,
        partsTotal: Int
    ) {
        // All six progress values are copied, the two speeds as floats under the library's
        // bytes-per-millisecond key names.
        val data = Bundle()
        data.putString("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", deviceAddress)
        data.putInt("no.nordicsemi.android.dfu.extra.EXTRA_DATA", percent)
        data.putFloat("no.nordicsemi.android.dfu.extra.EXTRA_SPEED_B_PER_MS", speed)
        data.putFloat("no.nordicsemi.android.dfu.extra.EXTRA_AVG_SPEED_B_PER_MS", avgSpeed)
        data.putInt("no.nordicsemi.android.dfu.extra.EXTRA_PART_CURRENT", currentPart)
        data.putInt("no.nordicsemi.android.dfu.extra.EXTRA_PARTS_TOTAL", partsTotal)
        broadcastMessage(5024, data)
    }

}
