package com.brirotro.vitalsmonitor.device.server

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.net.Uri
import ble.ConnectionState
import ble.DeviceModel2.DeviceType
import ble.server.DeviceManager
import ble.server.DeviceOperate
import com.brirotro.sdk.Callback
import com.brirotro.sdk.CommandRequest
import com.brirotro.sdk.VitalClient
import com.brirotro.sdk.base.DeviceHub
import com.brirotro.sdk.base.DeviceMaster_ECG
import com.brirotro.sdk.base.ihealth.VViHealthCmdInstance
import com.brirotro.sdk.base.ihealth.hs2s.HealthUser
import com.brirotro.sdk.base.ihealth.hs2s.VVScaleMeasure
import com.brirotro.sdk.base.ihealth.hs2s.WeightScaleUnit
import com.brirotro.sdk.base.spirolink.DeviceMaster_SpiroLink
import com.brirotro.sdk.ble.ota.OTAListener
import com.brirotro.sdk.command.base.CommandType
import com.brirotro.sdk.common.ble.connect.BleConnectOptions
import com.brirotro.sdk.dataparser.newparser.bean.DataSummaryInfo
import com.brirotro.sdk.device.aoj.AOJ_BPManager
import com.brirotro.sdk.device.aoj.AOJ_TempManager
import com.brirotro.sdk.device.bp5s.BP5SManager
import com.brirotro.sdk.device.vv330.DataStreamMode
import com.brirotro.sdk.device.vv330.config.DeviceSetup
import com.brirotro.sdk.model.Device
import com.brirotro.sdk.model.DeviceModel as SdkDeviceModel
import com.brirotro.sdk.model.PatchStatusInfo
import com.brirotro.sdk.model.cloud.SymptomEvent
import com.brirotro.sdk.open.ECGCallback
import com.brirotro.sdk.open.manager.SubjectManagerInternal
import com.brirotro.sdk.repository.Uploader
import com.brirotro.sdk.repository.cache.ViatomDeviceChannelUtils
import com.brirotro.sdk.repository.device.DataUploader
import com.brirotro.sdk.repository.device.LogUploader
import com.brirotro.sdk.repository.local.database.DatabaseManager
import com.brirotro.sdk.repository.local.database.room.LogEvent
import com.brirotro.sdk.repository.local.database.room.UserInfoRecordTable
import com.brirotro.sdk.utils.GSON
import com.brirotro.vdireader.VDICommonBleReader
import com.brirotro.vitalsmonitor.device.ScanManager
import com.brirotro.vitalsmonitor.model.BloodPressureModel
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.GlucoseModel
import com.brirotro.vitalsmonitor.model.HealthData
import com.brirotro.vitalsmonitor.model.PEFModel
import com.brirotro.vitalsmonitor.model.ScaleModel
import com.brirotro.vitalsmonitor.model.SpO2Model
import com.brirotro.vitalsmonitor.model.SystemEvent
import com.brirotro.vitalsmonitor.model.TemperatureModel
import com.brirotro.vitalsmonitor.model.http.UserEventModel
import aldano.PatchCommander
import app.bp.NotificationHelper
import app.settings.AppInfoStore
import calibration.CalibrationStore
import devicescan.AojScanner
import devicescan.GlucoseScanner
import devicescan.Hs2sScanner
import devicescan.SpiroLinkScanner
import java.io.File

/** A device-service call, made by DeviceServer2 under this name. */
typealias DeviceService = DeviceServer

/**
 * The device manager of the service process: one devicecontrol.DeviceOperate per device, the SDK
 * calls behind the client's commands, and the data saves that go back to the clients through
 * DeviceServer2.
 */
class DeviceServer private constructor(val context: Context) : DeviceManager<DeviceModel>(context) {

    /** Every operate built so far, by device key; [devices] holds the connected ones. */
    private val operates = java.util.concurrent.ConcurrentHashMap<String, DeviceOperate<DeviceModel>>()
    val connectListener = DeviceConnectListener(context)
    private val dataReceiveListener = DeviceDataReceiveListener(context)
    /** A cuff's start and stop, each for the cuff it is given (the BP5S's manager would take any device for one). */
    private val bp5sCuff by lazy {
        object : BP5SManager(context as Application) {
            override fun startMeasure(device: Device, callback: Callback) = when (device.model) {
                SdkDeviceModel.BP5S -> super.startMeasure(device, callback)
                SdkDeviceModel.AOJ_BP -> AOJ_BPManager(device).startBPMeasuring(callback)
                else -> callback.onError(2, "${device.model} measures on its own")
            }

            override fun stopMeasure(device: Device, callback: Callback) = when (device.model) {
                SdkDeviceModel.BP5S -> super.stopMeasure(device, callback)
                SdkDeviceModel.AOJ_BP -> AOJ_BPManager(device).stopBPMeasuring(callback)
                else -> serverMessenger.sendBpError(2) // answered as message 121 answers a device with no cuff link: error 2 (its callback drops errors)
            }
        }
    }
    private val subjectManager by lazy { SubjectManagerInternal() }
    private val uploader = Uploader()

    override val serverMessenger get() = DeviceServer2.getInstance(context)

    /** The VV200 reader ServerLauncher creates; it, not the SDK, links the VV200 patches. */
    var thermometerReader: VDICommonBleReader? = null

    /** The families ScanManager has no slot for, scanned with its All scan. */
    val familyScanners = listOf(GlucoseScanner(context), SpiroLinkScanner(context), Hs2sScanner(context), AojScanner(context))

    private fun newOperate(device: DeviceModel) =
        devicecontrol.DeviceOperate(context, device, connectListener, dataReceiveListener)

    private fun allOperates() = devices.values + operates.values.filter { it !in devices.values }

    /** A device seen again gets a new operate unless its old one is still connecting or connected. */
    override fun getConnectOperate(device: DeviceModel): DeviceOperate<DeviceModel> {
        val old = devices[device.deviceKey] ?: operates[device.deviceKey]
        if (old != null && old.device.connectionState != ConnectionState.UnConnect) return old
        return newOperate(device).also { operates[device.deviceKey] = it }
    }

    override fun getDisconnectOperate(device: DeviceModel): DeviceOperate<DeviceModel>? =
        devices[device.deviceKey] ?: operates[device.deviceKey]

    private fun isVv200(device: DeviceModel) = device.deviceType == DeviceType.VV200 && device.deviceNative == null

    /**
     * A VV200 the reader reported is handed to the reader (by serial), which then brings its
     * temperatures to VdiCommonListener. A SIG cuff or glucose meter is bound where the data
     * check of its model looks (the patches' bound id).
     */
    override fun connect(device: DeviceModel, iConnect: ble.DeviceCallback<DeviceModel>?) {
        val reader = thermometerReader
        if (!isVv200(device) || reader == null) {
            val model = device.deviceNative?.model
            if (model == SdkDeviceModel.BleSig_BP || model == SdkDeviceModel.BleSig_Glucose) {
                CalibrationStore.savePatchDevice(device.id, context)
            }
            return super.connect(device, iConnect)
        }
        val operate = getConnectOperate(device)
        operate.onConnected()
        if (reader.addPDList(device.name)) reader.startTemperatureUpdate() else operate.onConnectError(1000)
    }

    override fun disconnect(device: DeviceModel) {
        if (isVv200(device)) thermometerReader?.removePDList(device.name)
        super.disconnect(device)
    }

    /** The SDK's last devices, reconnected through the listener ServerLauncher gives the SDK. */
    override fun connectLastDevice() {
        VitalClient.getInstance().connectLastDevice()
    }

    /** The operate of an SDK device; one is made for a device the SDK reports first. */
    fun findOrCreateDevice(deviceSDK: Device): DeviceOperate<DeviceModel>? {
        allOperates().firstOrNull { it.device.id.equals(deviceSDK.id, true) }?.let { return it }
        val model = DeviceModel(deviceSDK)
        model.setDeviceType(deviceSDK.model)
        return getConnectOperate(model)
    }

    fun getDeviceController(device: DeviceModel) = getDisconnectOperate(device)

    fun findDeviceByName(name: String) = allOperates().firstOrNull { it.device.name == name }

    fun findDeviceBySn(sn: String) = findDeviceByName(sn)

    private fun findConnected(test: (DeviceModel) -> Boolean) =
        devices.values.firstOrNull { it.device.connectionState == ConnectionState.Connected && test(it.device) }

    fun findConnectedVv200() = findConnected { it.deviceType == DeviceType.VV200 }

    fun findConnectedVv330() = findConnected { it.isECGMode }

    fun findConnectedBp5s() = findConnected { it.deviceNative?.model == SdkDeviceModel.BP5S }

    /** Disconnects the connected devices of the same kind whose id is not the bound one. */
    private fun releaseUnmatched(boundId: String?, kind: (DeviceModel) -> Boolean) {
        devices.values.filter { kind(it.device) && boundId != null && !it.device.id.equals(boundId, true) }
            .forEach { it.disconnect() }
    }

    fun releaseUnmatchedCheckmeO2() =
        releaseUnmatched(CalibrationStore.getSpo2BoundId(context)) { it.deviceType == DeviceType.Checkme_O2 }

    fun releaseUnmatchedSpo2() = releaseUnmatchedCheckmeO2()

    fun releaseUnmatchedBp5s() =
        releaseUnmatched(CalibrationStore.getBpBoundId(context)) { it.deviceType == DeviceType.BP5S }

    fun releaseUnmatchedTemp() =
        releaseUnmatched(CalibrationStore.getTempBoundId(context)) { it.deviceType == DeviceType.TEMP }

    // ---- data saves: each goes to the clients as its reply message ----

    fun updateDeviceModel(model: DeviceModel) = serverMessenger.sendDevice(model)

    fun saveDeviceInfo(model: DeviceModel) = updateDeviceModel(model)

    fun saveTemperatureData(model: DeviceModel, data: TemperatureModel) = serverMessenger.sendTemperature(model, data)

    fun saveSpo2Data(model: DeviceModel, data: SpO2Model) = serverMessenger.sendSpO2(model, data)

    fun saveHealthData(model: DeviceModel, data: HealthData) = serverMessenger.sendHealthData(model, data)

    fun savePefData(model: DeviceModel, data: PEFModel) = serverMessenger.sendPefData(model, data)

    fun saveScaleData(model: DeviceModel, data: ScaleModel) = serverMessenger.sendScaleData(model, data)

    fun saveGlucose(data: GlucoseModel) = serverMessenger.sendGlucose(data)

    fun saveBpRecord(data: BloodPressureModel) = serverMessenger.sendBpModel(data)

    fun cacheBp(data: BloodPressureModel) = serverMessenger.sendBloodPressure(data)

    fun saveDataSummary(id: String, name: String, info: DataSummaryInfo) = serverMessenger.sendDataSummary(id, name, info)

    fun setEcgUploadEnabled(leadOn: Boolean) = serverMessenger.sendBooleanState(leadOn)

    fun setDeviceFlag(model: DeviceModel, flag: Boolean) = serverMessenger.sendDeviceFlag(model, flag)

    fun removeDevice(device: DeviceModel) {
        getDisconnectOperate(device)?.disconnect()
        devices.remove(device.deviceKey)
        operates.remove(device.deviceKey)
        serverMessenger.sendDeviceState(device)
    }

    // ---- commands ----

    fun getBp5sManager() = bp5sCuff

    /** Reads the battery of the connected BP5S cuff. */
    fun readBp5sBattery(callback: Callback) {
        val native = findConnectedBp5s()?.device?.deviceNative ?: return callback.onError(2, "no BP5S connected")
        bp5sCuff.readDeviceBattery(native, callback)
    }

    private fun operateOf(device: DeviceModel) = getDisconnectOperate(device) as? devicecontrol.DeviceOperate

    private fun ecgOperate() = findConnectedVv330() as? devicecontrol.DeviceOperate

    private fun notConnected(callback: Callback?) {
        callback?.onError(2, "device not connected")
    }

    /** Flash data status of a patch; "seconds" is what is left to upload. */
    fun queryDeviceInfo(device: DeviceModel, callback: Callback) {
        val native = device.deviceNative ?: return notConnected(callback)
        operateOf(device)?.checkFlashDataStatus(native, callback) ?: notConnected(callback)
    }

    /** The stop-sampling command of a patch. */
    fun stopSampling(device: DeviceModel, callback: Callback) {
        val native = device.deviceNative ?: return notConnected(callback)
        operateOf(device)?.stopSampling(native, callback) ?: notConnected(callback)
    }

    fun requestSettings(device: DeviceModel, callback: Callback) {
        val native = device.deviceNative ?: return notConnected(callback)
        PatchCommander.getInstance(context).readDeviceInfo(native, callback)
    }

    /** Erases the patch flash and starts its data sync again. */
    fun startDataSync(device: DeviceModel, callback: Callback? = null) {
        val native = device.deviceNative ?: return notConnected(callback)
        operateOf(device)?.startDataSync(native, callback) ?: notConnected(callback)
    }

    fun switchVv330Mode(device: DeviceModel, mode: Int, callback: Callback?) {
        val master = DeviceHub.getInstance().getDeviceMaster(device.deviceNative) as? DeviceMaster_ECG
            ?: return notConnected(callback)
        master.setDataStreamMode(DataStreamMode.values()[mode], callback)
    }

    fun setEcgFlashThreshold(threshold: Int) {
        VitalClient.getInstance().putExtra(VitalClient.Builder.Key.ecgDataSummaryFlashNumThreshold, threshold)
    }

    fun setAccFrequency(device: DeviceModel, frequency: Int) {
        val native = device.deviceNative ?: return
        operateOf(device)?.updateAccFrequencyOnly(native, frequency)
    }

    fun setSamplingRate(device: DeviceModel, samplingRate: Int, maxLead: Int) {
        val native = device.deviceNative ?: return
        operateOf(device)?.setSamplingRate(native, samplingRate, maxLead)
    }

    fun setEcgSampleMultiple(multiple: Int) {
        val native = findConnectedVv330()?.device?.deviceNative ?: return
        PatchCommander.getInstance(context).switchEcgSampleMultiple(native, multiple, null)
    }

    /** Position calibration, step 1: upright (the SDK calibrates lying only after sitting). */
    fun calibrateSitting(callback: ECGCallback) = ecgOperate()?.calibrateSitting(callback) ?: notConnected(callback)

    /** Step 2: lying. */
    fun calibrateLying(callback: ECGCallback) = ecgOperate()?.calibrateLying(callback) ?: notConnected(callback)

    fun cancelCalibration() {
        ecgOperate()?.cancelCalibration()
    }

    /** BP on an AOJ cuff; on a patch the BP samples come with its sampling. */
    fun startBpMeasuring(device: DeviceModel, callback: Callback) {
        val native = device.deviceNative ?: return notConnected(callback)
        if (native.model == SdkDeviceModel.AOJ_BP) AOJ_BPManager(native).startBPMeasuring(callback)
        else PatchCommander.getInstance(context).startSampling(native, callback)
    }

    fun stopDeviceMeasuring(device: DeviceModel) {
        val native = device.deviceNative ?: return
        if (native.model == SdkDeviceModel.AOJ_BP) AOJ_BPManager(native).stopBPMeasuring(object : Callback {})
    }

    fun stopActiveMeasuring() = devices.values.forEach { stopDeviceMeasuring(it.device) }

    fun startTempMeasuring(device: DeviceModel, callback: Callback) {
        val native = device.deviceNative ?: return notConnected(callback)
        if (native.model != SdkDeviceModel.AOJ_TEMP) return callback.onError(2, "${native.model} is not an AOJ thermometer")
        AOJ_TempManager(native).startTempMeasuring(callback)
    }

    private fun spiroLink(device: DeviceModel) =
        device.deviceNative?.let { DeviceHub.getInstance().getDeviceMaster(it) } as? DeviceMaster_SpiroLink

    fun startSpiroMeasuring(device: DeviceModel, callback: Callback) =
        spiroLink(device)?.startSPMeasure(callback) ?: notConnected(callback)

    /** A SpiroLink's test stops; a patch stops for good: it is switched off (the SDK's shutdown command). */
    fun stopSpiroMeasuring(device: DeviceModel, callback: Callback) =
        if (device.isECGMode) device.deviceNative?.let {
            VitalClient.getInstance().execute(it, CommandRequest.Builder().setTimeout(8000).setType(CommandType.shutdown).build(), callback)
        } ?: notConnected(callback)
        else spiroLink(device)?.stopSPMeasure(callback) ?: notConnected(callback)

    fun inputTempCalibration(device: DeviceModel, value: Float) = CalibrationStore.setStoredTemperature(value.toString())

    /** Re-reads battery and lead state of every connected patch; the status goes out as result 0 (message 176). */
    fun checkPatchStatus() = devices.values.filter { it.device.isECGMode }.forEach { op ->
        val native = op.device.deviceNative ?: return@forEach
        PatchCommander.getInstance(context).checkPatchStatus(native, object : Callback {
            override fun onComplete(data: Map<String, Any>?) {
                val status = data?.get("data") as? PatchStatusInfo ?: return
                op.device.batteryPercent = status.batteryInfo.percent
                op.device.leadOn = status.isLeadOn
                updateDeviceModel(op.device)
                serverMessenger.sendResult(0, com.google.gson.Gson().toJson(mapOf("data" to status)))
            }
        })
    }

    fun checkTempReconnect() = allOperates().filter {
        (it.device.deviceType == DeviceType.TEMP || it.device.deviceType == DeviceType.VV200) &&
                it.device.connectionState == ConnectionState.UnConnect && it.device.deviceNative != null
    }.forEach { it.connect() }

    fun cancelNotification() = NotificationHelper.getInstance(context).run {
        cancelDeviceNotifications()
        cancelSpo2Notification()
        cancelTempNotifications()
    }

    // ---- scanning and watching ----

    fun configureBuilder(builder: ScanManager.Builder) {
        val idle = !ScanManager.isScanning()
        ScanManager.getInstance(context).startScan(builder, object : vitals.device.DeviceCallback {
            override fun onDeviceUpdate(deviceModel: DeviceModel) = serverMessenger.notifyDataReady(deviceModel)
        })
        if (idle && builder.deviceType == ScanManager.DeviceType.All) familyScanners.forEach { it.startScan() }
    }

    fun stopScan() = ScanManager.getInstance(context).stopScan()

    /** Message 114 (startCloudUpload): the SDK's data and log uploads start again. */
    fun startCloudUpload() {
        DataUploader.getInstance().startTask()
        LogUploader.getInstance().startTask()
    }

    fun refreshWatchDevices() = VitalClient.getInstance().watchDevices.forEach {
        VitalClient.getInstance().startWatch(it, BleConnectOptions.Builder().setAutoConnect(true).build())
    }

    // ---- firmware ----

    fun startOtaUpdate(uri: Uri?, zipName: String?, deviceType: DeviceType, device: DeviceModel) {
        val file = uri?.path?.let { File(it) } ?: zipName?.let { File(it) }
        DfuProgressRelay.register(context)
        VitalClient.getInstance().startOTA(device.deviceNative, file, object : OTAListener {
            // The update drops the device's link: it comes back after it even with the ECG auto-reconnect off.
            override fun onStart(device: Device) = connectListener.setForceReconnect()
            override fun onDfuStart(device: Device) {}
            override fun onProgressChanged(device: Device, percent: Int) {}
            // The DFU service's completion reaches the clients through DfuProgressRelay (onDfuCompleted).
            override fun onComplete(device: Device) {}
            override fun onCancel(device: Device, error: String?) = serverMessenger.onDfuAborted(device.id)
            override fun onError(device: Device, errorCode: Int, error: String?) =
                serverMessenger.onError(device.id, errorCode, 0, error)
        })
    }

    // ---- scale (iHealth HS2S commands 10003-10011) ----

    /** A device of another kind is answered with error 2 (the SDK's scale measure takes an HS2S only). */
    private fun notScale(device: DeviceModel, callback: Callback) = (device.deviceNative?.model != SdkDeviceModel.HS2S)
        .also { if (it) callback.onError(2, "${device.deviceNative?.model} is not a scale") }

    private fun scaleCommand(device: DeviceModel, code: Int, user: HealthUser?, callback: Callback) {
        if (notScale(device, callback)) return
        val cmd = VViHealthCmdInstance(device.deviceNative, code)
        cmd.user = user
        VVScaleMeasure.getInstance().sendiHealthScaleCommand(cmd, callback)
    }

    fun requestScaleInfo(device: DeviceModel, callback: Callback) = scaleCommand(device, 10003, null, callback)

    fun sendScaleUserProfile(user: HealthUser, device: DeviceModel, callback: Callback) = scaleCommand(device, 10004, user, callback)

    fun sendScaleUserUnit(user: HealthUser, device: DeviceModel, callback: Callback) = scaleCommand(device, 10005, user, callback)

    fun sendScaleUserSettings(user: HealthUser, device: DeviceModel, callback: Callback) = scaleCommand(device, 10007, user, callback)

    fun requestScaleStatus(device: DeviceModel, callback: Callback) = scaleCommand(device, 10008, null, callback)

    fun sendScaleUserHistory(user: HealthUser, device: DeviceModel, callback: Callback) = scaleCommand(device, 10010, user, callback)

    fun sendScaleUserGoal(user: HealthUser, device: DeviceModel, callback: Callback) = scaleCommand(device, 10011, user, callback)

    /** The unit index is a WeightScaleUnit ordinal. */
    fun setScaleUnit(unit: Int, device: DeviceModel, callback: Callback) {
        if (notScale(device, callback)) return
        val cmd = VViHealthCmdInstance(device.deviceNative, 10006)
        cmd.scaleUnit = WeightScaleUnit.values()[unit]
        VVScaleMeasure.getInstance().sendiHealthScaleCommand(cmd, callback)
    }

    fun setScaleUploadFields(fields: ArrayList<String>, device: DeviceModel) =
        VVScaleMeasure.getInstance().setUploadFields(device.deviceNative, fields.toSet())

    /** Message 170, sync this device: the scale sends its records to the cloud; the others' records are in the SDK's store, which uploads them now. */
    fun uploadScaleData(device: DeviceModel) =
        if (device.deviceNative?.model == SdkDeviceModel.HS2S) VVScaleMeasure.getInstance().sendDataToCloud(device.deviceNative)
        else DataUploader.getInstance().startTask()

    /** A user's first setup: upload fields, then the unit, then the user. */
    fun sendScaleUserSetup(user: HealthUser, fields: ArrayList<String>, unit: Int, device: DeviceModel, callback: Callback) {
        setScaleUploadFields(fields, device)
        setScaleUnit(unit, device, object : Callback {
            override fun onComplete(data: Map<String, Any>?) = sendScaleUserProfile(user, device, callback)
            override fun onError(code: Int, message: String?) = callback.onError(code, message)
        })
    }

    // ---- account, cloud and records ----

    fun updateBaseUrl() {
        VitalClient.getInstance().builder.putExtra("baseUrl", AppInfoStore.httpHostOrDefault)
    }

    fun refreshChannelNumber() = ViatomDeviceChannelUtils.getInstance().refreshChannelNumber()

    fun setSubjectId(subjectId: String?) {
        VitalClient.getInstance().putExtra("subjectId", subjectId)
    }

    /** The SDK saves what it reads (for its uploader) while uploads are allowed. */
    fun setCloudUploadAllowed(allowed: Boolean) {
        VitalClient.getInstance().setDataToCloudEnable(allowed)
    }

    fun setRtsCloudUploadAllowed(allowed: Boolean) {
        VitalClient.getInstance().builder.allowUploadRTSDataToCloud(allowed)
    }

    fun setSpo2PulsewaveEnable(pulsewave: Boolean, channelCheck: Boolean) {
        DeviceSetup.getInstance().setPulsewaveEnable(pulsewave)
        DeviceSetup.getInstance().setSpo2ChannelCheckEnable(channelCheck)
    }

    fun registerSubject(projectId: String?, subjectId: String?, kitId: String?, callback: Callback) {
        if (kitId != null) VitalClient.getInstance().putExtra("kitId", kitId)
        subjectManager.register(projectId ?: "", subjectId, callback)
    }

    fun bindSubjectDevice(deviceId: String, projectId: String?, subjectId: String, callback: Callback) =
        subjectManager.bindDevice(deviceId, projectId, subjectId, System.currentTimeMillis(), callback)

    fun uploadUserEvent(projectId: String, event: UserEventModel) {
        DatabaseManager.postCloudEventSave(app.device.settings.UserEventUploader.buildCloudEvent(context, projectId, event))
    }

    /** Into the SDK's event log (its fields are a log row's), which LogUploader sends as system events. */
    fun logSystemEvent(event: SystemEvent) = DatabaseManager.postLogDBEvent(GSON.fromJson(GSON.toJson(event), LogEvent::class.java))

    fun postSymptomEvents(vararg events: SymptomEvent) = DatabaseManager.postSymptomEventSave(*events)

    fun saveUserInfoRecords(records: ArrayList<UserInfoRecordTable>) =
        records.forEach { DatabaseManager.getInstance().userInfoRecordTableDAO.insert(it) }

    val userInfoCount: Long get() = DatabaseManager.getInstance().userInfoRecordTableDAO.count

    fun getRemainCount(callback: Callback) = replyCount(uploader.remainCount, callback)

    fun getRemainCountForDevice(device: DeviceModel, callback: Callback) = replyCount(uploader.getRemainCount(device.id), callback)

    private fun replyCount(count: Long, callback: Callback) {
        callback.onStart()
        callback.onComplete(hashMapOf<String, Any>("count" to count))
    }

    /** Ends the service process; the client binds it again when it needs it. */
    fun killApp() = android.os.Process.killProcess(android.os.Process.myPid())

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: DeviceServer? = null

        val factory get() = this

        fun getInstance(ctx: Context): DeviceServer = instance ?: synchronized(this) {
            instance ?: DeviceServer(ctx.applicationContext).also { instance = it }
        }

        fun getOrCreate(ctx: Context) = getInstance(ctx)
    }
}
