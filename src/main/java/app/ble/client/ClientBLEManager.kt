package app.ble.client

import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.connection.UserManager
import app.connection.VitalsManager
import app.connection.NotiConfigManager
import vitals.device.BloodPressureManager
import ble.ConnectionState
import ble.DeviceModel2.DeviceType
import ble.server.ConnectCallback
import client.BaseClient
import client.BaseClientMessenger
import com.brirotro.sdk.Callback
import com.brirotro.sdk.base.ihealth.hs2s.HealthUser
import com.brirotro.sdk.open.ECGCallback
import com.brirotro.sdk.dataparser.newparser.bean.DataSummaryInfo
import com.brirotro.sdk.model.Device
import com.brirotro.sdk.model.cloud.SymptomEvent
import com.brirotro.sdk.repository.local.database.room.UserInfoRecordTable
import com.brirotro.vitalsmonitor.device.ScanManager
import com.brirotro.vitalsmonitor.model.BPAutoTestParamsModel
import com.brirotro.vitalsmonitor.model.BPCuffModel
import com.brirotro.vitalsmonitor.model.BloodPressureModel
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.GlucoseModel
import com.brirotro.vitalsmonitor.model.HealthData
import com.brirotro.vitalsmonitor.model.PEFModel
import com.brirotro.vitalsmonitor.model.ScaleModel
import com.brirotro.vitalsmonitor.model.SpO2Model
import com.brirotro.vitalsmonitor.model.SystemEvent
import com.brirotro.vitalsmonitor.model.TemperatureModel
import com.brirotro.vitalsmonitor.model.datasync.DataSyncModel
import com.brirotro.vitalsmonitor.model.melrevex.MelrevexCMD
import device.DeviceStatus
import kotlin.jvm.internal.Ref
import com.brirotro.vitalsmonitor.model.http.UserEventModel
import app.event.BatteryEvent
import app.event.DeviceErrorEvent
import app.event.DeviceEvent
import app.event.DeviceInfoEvent
import app.event.DeviceManualEvent
import app.event.BloodPressureEvent
import app.event.GlucoseEvent
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import vitals.device.DeviceCallback
import java.util.UUID

/**
 * The app-process face of the device service: one LiveData per device kind that the service's
 * replies keep up to date, the readings of each kind, and the commands the screens send through
 * [DeviceService]. Screens name the same LiveData in several ways; each name below returns the one
 * object of its kind.
 */
class ClientBLEManager private constructor(context: Context) : BaseClient<DeviceModel>(context) {

    val context: Context = context.applicationContext

    /** ECG patches (VV330, VV310, VVBP, VVABPM). */
    val deviceFlow: MutableLiveData<DeviceModel> by lazy(DeviceLiveDataFactory)

    /** Thermometer patches (VV200, AOJ thermometer). */
    val tempFlow: MutableLiveData<DeviceModel> by lazy(DeviceLiveDataFactory2)

    /** Oximeters. */
    val spo2Flow: MutableLiveData<DeviceModel> by lazy(DeviceLiveDataFactory3)

    /** Blood-pressure cuffs. */
    val bpFlow: MutableLiveData<DeviceModel> by lazy(DeviceLiveDataFactory4)

    val glucoseFlow: MutableLiveData<DeviceModel> by lazy(DeviceLiveDataFactory5)

    /** Peak-flow meters. */
    val pefFlow: MutableLiveData<DeviceModel> by lazy(DeviceLiveDataFactory6)

    val scaleFlow: MutableLiveData<DeviceModel> by lazy(DeviceLiveDataFactory7)

    /** The patch whose flash is being read back after a connect. */
    private val flashDevice: MutableLiveData<DeviceModel> by lazy(DeviceLiveDataFactory8)

    val leadOnLiveData: MutableLiveData<Boolean> by lazy(BooleanLiveDataFactory)

    /** Temperatures (processed, °C) received since the last clear, for calibration. */
    val temperatureLiveData: MutableLiveData<ArrayList<Float>> by lazy(EcgSampleListFactory)

    private val temperature: MutableLiveData<TemperatureModel> by lazy(TemperatureLiveDataFactory)
    private val healthData: MutableLiveData<HealthData> by lazy(HealthDataLiveDataFactory)
    private val spo2Data: MutableLiveData<SpO2Model> by lazy(SpO2LiveDataFactory)
    private val pefData: MutableLiveData<PEFModel> by lazy(PefLiveDataFactory)
    private val scaleData: MutableLiveData<ScaleModel> by lazy(ScaleLiveDataFactory)
    private val bpCuffData: MutableLiveData<BPCuffModel> by lazy(BpCuffLiveDataFactory)
    private val dataSync: MutableLiveData<DataSyncModel> by lazy(DataSyncLiveDataFactory)
    private val bluetoothState = MutableLiveData<Boolean>()

    /** The patch the screens act on ([deviceFlow]'s device); a screen may clear it without clearing [deviceFlow]. */
    private val selection by lazy {
        androidx.lifecycle.MediatorLiveData<DeviceModel>().apply { addSource(deviceFlow) { value = it }; observeForever {} }
    }

    /** The dashboard's patch-or-thermometer tile: the last change of the patch ([deviceFlow]) or the thermometer ([tempFlow]). */
    private val ecgOrTemp by lazy {
        androidx.lifecycle.MediatorLiveData<DeviceModel>().apply { addSource(deviceFlow) { value = it }; addSource(tempFlow) { value = it }; observeForever {} }
    }

    /** The active flag the service last sent for a device (message 5035); the dashboard shows it as charging. */
    private val activeFlag = MutableLiveData<Boolean>()
    private val locationState = MutableLiveData<Boolean>()

    private var scanCallback: DeviceCallback? = null
    private var summaryCallback: ((String, String, DataSummaryInfo) -> Unit)? = null
    private var uploadCallback: ((Int, String) -> Unit)? = null
    private var remainderCallback: ((Long) -> Unit)? = null
    private val uploadListeners = java.util.concurrent.ConcurrentHashMap<String, (String, String) -> Unit>()

    /** Runs when the service did not answer the liveness ping in time: binds it again. */
    val timerTask = Runnable {
        val service = DeviceService.getInstance(context)
        service.reset()
        service.startIfIdle(true, null)
    }

    val logTag = "ClientBLEManager"

    // ---- synonyms: every name below is one of the LiveData above ----
    val currentDevice get() = deviceFlow
    val firstDeviceFlow get() = tempFlow
    val secondDeviceFlow get() = spo2Flow
    val thirdDeviceFlow get() = glucoseFlow
    val fourthDeviceFlow get() = pefFlow
    val deviceService get() = deviceFlow
    val vv200Flow get() = tempFlow
    val vv200DeviceFlow get() = tempFlow
    val temDevice get() = tempFlow
    val temperatureFlow get() = tempFlow
    val checkmeO2Flow get() = spo2Flow
    val checkmeO2DeviceFlow get() = spo2Flow
    val o2DeviceFlow get() = spo2Flow
    val spo2DeviceFlow get() = spo2Flow
    val bp get() = bpFlow
    val glucoseDeviceFlow get() = glucoseFlow
    val pefDeviceFlow get() = pefFlow
    val spirometerFlow get() = pefFlow
    val scaleDeviceFlow get() = scaleFlow
    val deviceLiveData get() = scaleFlow
    val healthFlow get() = healthData
    val healthDataFlow get() = healthData
    val scaleRecordLiveData get() = scaleData
    val uploadDataFlow get() = dataSync
    val deviceDataFlow get() = flashDevice
    val connectionFlow get() = tempFlow
    val connectionStateFlow get() = spo2Flow

    fun ecgDevice() = deviceFlow
    fun getDeviceData() = deviceFlow
    fun getSelectedDevice() = selection
    fun getDeviceFlow1() = tempFlow
    fun getTempDeviceFlow() = tempFlow
    fun getEcgDeviceLiveData() = ecgOrTemp
    fun getTemperatureDeviceFlow() = tempFlow
    fun temperatureDevice() = tempFlow
    fun getDeviceFlow2() = spo2Flow
    fun getCheckmeDeviceFlow() = spo2Flow
    fun getO2Flow() = spo2Flow
    fun oximeterDevice() = spo2Flow
    fun getSpo2DeviceLiveData() = spo2Flow
    fun bloodPressureDevice() = bpFlow
    fun getBpDeviceLiveData() = bpFlow
    fun getDeviceFlow3() = glucoseFlow
    fun glucoseDevice() = glucoseFlow
    fun getGlucoseDeviceLiveData() = glucoseFlow
    fun getDeviceFlow4() = pefFlow
    fun getPefDeviceLiveData() = pefFlow
    fun getDeviceFlow5() = scaleFlow
    fun getScaleDevice() = scaleFlow
    fun scaleDevice() = scaleFlow
    fun deviceData() = scaleFlow
    fun getScaleDeviceLiveData() = scaleFlow
    fun getFlashDeviceLiveData() = flashDevice
    fun pauseSession() = flashDevice
    fun getLeadOnFlow() = leadOnLiveData
    fun leadOnState() = leadOnLiveData
    @JvmName("temperatureDataFlow")
    fun getTemperatureFlow() = temperature
    fun getHealthDataLiveData() = healthData
    fun getRealtimeHealthFlow() = healthData
    fun getSpO2LiveData() = spo2Data
    fun getPefLiveData() = pefData
    fun getScaleLiveData() = scaleData
    fun scaleData() = scaleData
    fun getScaleRecord() = scaleData
    fun getDataSyncLiveData() = dataSync
    fun getBluetoothState() = bluetoothState
    fun getLocationState() = locationState
    fun getChargingLiveData() = activeFlag

    /** Whether the phone is secured by a screen lock (PIN, pattern or password), as recording asks. */
    val isKeyguardLocked: Boolean
        get() = (context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).isDeviceSecure

    override fun getMessenger(): BaseClientMessenger<DeviceModel> = DeviceService.getInstance(context)

    private val service: DeviceService
        get() = DeviceService.getInstance(context)

    /** The LiveData that holds devices of this type. */
    private fun liveDataOf(type: DeviceType): MutableLiveData<DeviceModel> = when (type) {
        DeviceType.VV200, DeviceType.TEMP -> tempFlow
        DeviceType.Checkme_O2 -> spo2Flow
        DeviceType.BP5S -> bpFlow
        DeviceType.GLUCOSE -> glucoseFlow
        DeviceType.PEF -> pefFlow
        DeviceType.SCALE -> scaleFlow
        else -> deviceFlow
    }

    private val deviceLiveDatas
        get() = listOf(deviceFlow, tempFlow, spo2Flow, bpFlow, glucoseFlow, pefFlow, scaleFlow)

    // ---- service replies (through DeviceService) ----

    override fun onConnecting(device: DeviceModel) {
        device.connectionState = ConnectionState.Connecting
        liveDataOf(device.deviceType).postValue(device)
        super.onConnecting(device)
        EventBus.getDefault().post(DeviceInfoEvent(device))
    }

    override fun onConnected(device: DeviceModel) {
        device.connectionState = ConnectionState.Connected
        liveDataOf(device.deviceType).postValue(device)
        super.onConnected(device)
        EventBus.getDefault().post(DeviceEvent(device))
        // A connected patch: what its flash still holds is read, and the dashboard shows the sync's progress.
        if (device.isECGMode) {
            device.flashState.markQuerying()
            readFlashCount(device, FlashStateCallback(device, this))
            startHolterMonitor(device)
        }
    }

    override fun onConnectFailed(device: DeviceModel, error: Int) {
        // A connect asked of a device still connected fails (-1) and leaves its link: it stays shown connected.
        // So does a late failure of a device its kind no longer shows, while another one is shown connected.
        val shown = liveDataOf(device.deviceType).value
        if (devices[device.deviceKey]?.connectionState != ConnectionState.Connected &&
            (shown == device || shown?.connectionState != ConnectionState.Connected)) {
            device.connectionState = ConnectionState.UnConnect
            liveDataOf(device.deviceType).postValue(device)
        }
        super.onConnectFailed(device, error)
        EventBus.getDefault().post(DeviceErrorEvent(device, error))
    }

    override fun handleDisconnect(device: DeviceModel, isManual: Boolean) {
        device.connectionState = ConnectionState.UnConnect
        // A late disconnect of a device its kind no longer shows (another was paired since) leaves the other one shown.
        val flow = liveDataOf(device.deviceType)
        if (flow.value == null || flow.value == device) flow.postValue(device)
        super.handleDisconnect(device, isManual)
        EventBus.getDefault().post(DeviceManualEvent(device, isManual))
    }

    /** A device the service found or holds; a running scan hears of it too. */
    override fun addDevice(device: DeviceModel) {
        super.addDevice(device)
        scanCallback?.onDeviceUpdate(device)
    }

    fun updateDevice(device: DeviceModel) {
        liveDataOf(device.deviceType).postValue(device)
    }

    fun removeDeviceData(device: DeviceModel) {
        devices.remove(device.deviceKey)
        liveDataOf(device.deviceType).postValue(null)
    }

    /** Forgets every device: the LiveData of each kind is cleared. */
    fun disconnectAll() {
        devices.clear()
        deviceLiveDatas.forEach { it.postValue(null) }
        leadOnLiveData.postValue(false)
    }

    fun setDeviceActive(device: DeviceModel, active: Boolean) {
        device.isUsing = active
        liveDataOf(device.deviceType).postValue(device)
        activeFlag.postValue(active)
    }

    /** Temperature, health and SpO2 readings also go to VitalsManager, whose LiveData the dashboards show. */
    fun onTemperatureData(device: DeviceModel, data: TemperatureModel) {
        tempFlow.postValue(device)
        temperature.postValue(data)
        val temps = temperatureLiveData.value ?: ArrayList()
        temps.add(data.processed)
        temperatureLiveData.postValue(temps)
        VitalsManager.getInstance(context).submitTemperature(data)
        app.bp.VitalSignsStats.getInstance().recordTemperature(data.processed, data.recordTime)
    }

    fun onHealthData(device: DeviceModel, data: HealthData) {
        startMonitor(data)
        deviceFlow.postValue(device)
        healthData.postValue(data)
        // The patch's own temperature, one a second (-1 when it has none), for the DCT calibration.
        (data.dataNative?.extras?.get("temperature") as? Float)?.let {
            val temps = temperatureLiveData.value ?: ArrayList()
            temps.add(it)
            temperatureLiveData.postValue(temps)
        }
        VitalsManager.getInstance(context).submitHealthData(data)
        val time = data.recordTime ?: System.currentTimeMillis()
        data.HR?.takeIf { it > 0 }?.let { app.bp.VitalSignsStats.getInstance().recordHeartRate(it, time) }
        data.RR?.takeIf { it > 0 }?.let { app.bp.VitalSignsStats.getInstance().recordRespiration(it, time) }
    }

    fun onSpo2Data(device: DeviceModel, data: SpO2Model) {
        spo2Flow.postValue(device)
        spo2Data.postValue(data)
        VitalsManager.getInstance(context).submitSpO2(data)
        data.spo2?.takeIf { it > 0 }?.let { app.bp.VitalSignsStats.getInstance().recordSpo2(it, data.recordTime ?: System.currentTimeMillis()) }
    }

    fun onPefData(device: DeviceModel, data: PEFModel) {
        pefFlow.postValue(device)
        pefData.postValue(data)
    }

    fun onScaleData(device: DeviceModel, data: ScaleModel) {
        scaleFlow.postValue(device)
        scaleData.postValue(data)
    }

    fun onBpCuffData(device: DeviceModel, data: BPCuffModel) {
        bpFlow.postValue(device)
        bpCuffData.postValue(data)
    }

    fun saveBpData(data: BloodPressureModel) {
        EventBus.getDefault().post(BloodPressureEvent(data))
        app.bp.VitalSignsStats.getInstance().recordBloodPressure(data.systolic ?: return, data.diastolic ?: return, data.timestamp ?: System.currentTimeMillis())
    }

    /** A finished measurement; null when the cuff reported none. */
    fun onBpResult(model: BloodPressureModel?) {
        model?.let { saveBpData(it) }
        bpCallback?.onResult(model)
    }

    fun saveBloodPressures(dataList: ArrayList<BloodPressureModel>?) {
        dataList?.forEach { saveBpData(it) }
    }

    fun onGlucoseData(data: GlucoseModel) {
        app.settings.SettingsStore.setGlucoseModel(data)
        EventBus.getDefault().post(GlucoseEvent(data))
    }

    fun onLeadOnChanged(state: Boolean) {
        leadOnLiveData.postValue(state)
        deviceFlow.value?.let { it.leadOn = state; deviceFlow.postValue(it) }
    }

    fun syncData(data: DataSyncModel) {
        dataSync.postValue(data)
    }

    /** The service's list of the devices it holds (answer to a status request). */
    fun onDeviceList(list: List<Device>) {
        list.forEach { native ->
            val model = DeviceModel(native)
            model.setDeviceType(native.model)
            addDevice(model)
        }
    }

    /** The service began a data-sync session with a device. */
    fun startSession() {
        dataSync.postValue(DataSyncModel(completed = false))
    }

    /** The session ended: everything read from the device is handed on. */
    fun endSession() {
        dataSync.postValue(DataSyncModel(percent = 100.0, completed = true))
    }

    fun flushQueue() {
        endSession()
    }

    /** Upload progress of one device's records, told to the upload listeners under its kind. */
    fun onUploadProgress(
        deviceId: String?,
        deviceModel: com.brirotro.sdk.model.DeviceModel?,
        latestTime: Long?,
        uploadedThisTime: Long?,
        remainderCount: Long?
    ) {
        if (deviceModel == null) return
        val kind = DeviceModel(deviceId ?: "", "", 0)
        kind.setDeviceType(deviceModel)
        val tag = when (kind.deviceType) {
            DeviceType.VV200, DeviceType.TEMP -> "TAG_TEMPERATURE"
            DeviceType.Checkme_O2 -> "TAG_SPO2"
            DeviceType.PEF -> "TAG_PEFMANUL"
            DeviceType.BP5S -> "TAG_BPCUFF"
            DeviceType.GLUCOSE -> "TAG_GLUCOSE"
            DeviceType.SCALE -> "TAG_SCALE"
            else -> "TAG_ECG"
        }
        val message = Gson().toJson(
            mapOf("deviceId" to deviceId, "latestTime" to latestTime,
                "uploadedThisTime" to uploadedThisTime, "remainderCount" to remainderCount)
        )
        latestTime?.let { app.settings.SettingsStore.setLastUploadTime(tag, it) }
        uploadListeners.values.forEach { it(message, tag) }
    }

    fun addUploadListener(key: String, listener: (String, String) -> Unit) {
        uploadListeners[key] = listener
    }

    fun removeUploadListener(key: String) {
        uploadListeners.remove(key)
    }

    fun setUploadRecordStatus(code: Int) {
        uploadCallback?.invoke(code, "")
    }

    /** The cuff's battery answer (message 156). */
    fun notifyBatteryResult(battery: Int) {
        EventBus.getDefault().post(BatteryEvent(battery))
    }

    /** Message 5032: the count of BP samples so far (the cuff's pressure while it measures, for the dashboard). */
    fun saveCount(value: Int) {
        bpCallback?.onProgress(value)
        EventBus.getDefault().post(app.event.ProgressEvent(value))
    }

    /** Message 5033: the BP error code (a cuff's error, for the dashboard). */
    fun saveBatteryLevel(value: Int) {
        bpCallback?.onFailure(value)
        EventBus.getDefault().post(app.event.ErrorEvent(value))
    }

    fun notifySummary(deviceId: String, deviceName: String, info: DataSummaryInfo) {
        if (info.monitoringDuration / 1000 < summaryMinLimitSeconds) return
        summaryCallback?.invoke(deviceId, deviceName, info)
    }

    fun notifyUploadResult(responseCode: Int, response: String) {
        uploadCallback?.invoke(responseCode, response)
    }

    fun notifyNextReminder(value: Long) {
        remainderCallback?.invoke(value)
    }

    override fun onBluetoothStateChanged(enabled: Boolean) {
        bluetoothState.postValue(enabled)
    }

    override fun onLocationStateChanged(enabled: Boolean) {
        locationState.postValue(enabled)
    }

    // ---- commands ----

    fun connect(device: DeviceModel) {
        connect(device, null)
    }

    fun connectDevice(device: DeviceModel) {
        connect(device, null)
    }

    /** Asks the service to connect the device it connected last. */
    /** Message 172: the service reconnects the devices of last time. */
    fun connectLastDevice() {
        service.requestSaveBpRecord()
    }

    fun disconnect(device: DeviceModel, callback: ConnectCallback?) {
        disconnectWithCallback(device, callback)
    }

    fun disconnectDevice(device: DeviceModel) {
        disconnect(device)
    }

    fun disconnectAllEcg() {
        deviceFlow.value?.let { disconnect(it) }
    }

    fun disconnectAllBp() {
        bpFlow.value?.let { disconnect(it) }
    }

    /** Found devices reach [callback] until [stopScan]. */
    fun startScan(builder: ScanManager.Builder, callback: DeviceCallback) {
        scanCallback = callback
        service.requestSetup(builder)
    }

    fun stopScan() {
        scanCallback = null
        service.requestStopScan()
    }

    /**
     * Pings the service process; when no reply comes within [PROCESS_REPLY_TIMEOUT] ms,
     * [timerTask] binds the service again.
     */
    fun startMonitoring() {
        handler.removeCallbacks(timerTask)
        handler.postDelayed(timerTask, PROCESS_REPLY_TIMEOUT)
        service.requestWithCallback(ProcessAliveCallback(this))
    }

    fun startBackgroundService() {
        service.startIfIdle(false, null)
    }

    fun refreshDeviceStates() {
        service.requestRefreshAll()
    }

    fun stopAll() {
        service.requestStopAll()
    }

    fun reset() {
        service.requestRestart()
    }

    /** Drops the devices and logs out of the service; the caller then signs the user out. */
    fun resetState(): UserManager {
        disconnectAll()
        service.requestLogout()
        return UserManager.getInstance(context)
    }

    fun clearData() {
        healthData.postValue(null)
        temperature.postValue(null)
        temperatureLiveData.postValue(ArrayList())
        spo2Data.postValue(null)
        pefData.postValue(null)
        scaleData.postValue(null)
        bpCuffData.postValue(null)
    }

    /** Starts a cuff measurement: by hand (true) or as an automatic one, which the service throttles (false). */
    fun setLeadOn(device: DeviceModel, manual: Boolean) {
        service.requestCuffMeasure(device, manual)
    }

    fun startBpMeasure(device: DeviceModel, manual: Boolean) {
        setLeadOn(device, manual)
    }

    /** Manual measurement on cuffs that start from the app (AOJ); the service answers through [callback]. */
    fun startBpManual(device: DeviceModel, callback: Callback) = request(callback) { service.requestStartBpMeasure(it, device) }

    /** Starts a peak-flow test; the service answers through [callback]. */
    fun startPefTest(device: DeviceModel, callback: Callback) = request(callback) { service.requestStartSpiroMeasure(it, device) }

    /** The patch's flash status: "number" blocks and "seconds" left (message 106). */
    fun readFlashCount(device: DeviceModel, callback: Callback) = request(callback) { service.requestFirmwareCheck(it, device) }

    /** The resident notification is the device service's foreground notification, shown while it runs. */
    fun showResidentNotification(option: Int) = startBackgroundService()

    /** Starts the service's cloud upload. */
    fun uploadLogs() {
        service.requestCloudUpload()
    }

    fun updateBpTestParams(params: BPAutoTestParamsModel) {
        service.startBpAutoTest(params)
    }

    fun requestDeviceInfo(device: DeviceModel) {
        service.requestDeviceInfo(device)
    }

    fun requestSync(device: DeviceModel) {
        service.requestSyncDevice(device)
    }

    fun startEcgSync(device: DeviceModel) {
        requestSync(device)
    }

    fun setAccFrequency(device: DeviceModel, frequency: Int) {
        service.sendDataValue(device, frequency)
    }

    /** fastSend chooses real-time (on) or batched (off) upload; saving and uploading follow [setAllowDataUpload]. */
    fun setFastSend(enabled: Boolean) {
        service.sendRtsFlag(enabled)
    }

    /** The data-upload switch: whether the service saves what the SDK reads and uploads it. */
    fun setAllowDataUpload(allow: Boolean) {
        service.sendFlag(allow)
    }

    fun setSpO2PulseWave(enable: Boolean, channelCheck: Boolean) {
        service.sendBooleans(enable, channelCheck)
    }

    fun updateSubjectId(subjectId: String?) {
        service.requestSubjectSwitch(subjectId)
    }

    fun startDfu(uri: Uri?, oldPath: String?, deviceType: DeviceType, device: DeviceModel) {
        service.requestUpdateFirmware(uri, oldPath, deviceType, device)
    }

    fun uploadUserEvent(tenantId: String, userEventData: UserEventModel) {
        service.uploadUserEvent(tenantId, userEventData)
    }

    fun uploadUserInfos(records: List<UserInfoRecordTable>, callback: Callback?) {
        service.uploadUserInfoRecords(records)
    }

    fun saveUserInfoRecords(records: List<UserInfoRecordTable>, callback: Callback?) {
        uploadUserInfos(records, callback)
    }

    fun uploadSymptomEvents(events: List<SymptomEvent>): Boolean {
        service.uploadSymptomEvents(events)
        return true
    }

    fun saveSystemEvent(event: SystemEvent) {
        service.sendSystemEvent(event)
    }

    /** Binds a device to the project and subject; the service answers through [callback]. */
    fun bindDeviceWithSubject(deviceName: String, projectId: String?, subjectId: String?, callback: Callback) {
        val uuid = UUID.randomUUID()
        service.registerCallback(uuid, callback)
        service.startUpload(uuid, deviceName, projectId, subjectId)
    }

    fun bindDeviceToUser(deviceName: String, projectId: String?, subjectId: String?, callback: Callback) {
        bindDeviceWithSubject(deviceName, projectId, subjectId, callback)
    }

    /** Binds the subject (and kit) to the project; the service answers through [callback]. */
    fun bindSubject(projectId: String?, subjectId: String?, kitId: String?, callback: Callback) {
        val uuid = UUID.randomUUID()
        service.registerCallback(uuid, callback)
        service.requestKidData(uuid, projectId, subjectId, kitId)
    }

    fun bindUserInfo(projectId: String?, subjectId: String?, kitId: String?, callback: Callback) {
        bindSubject(projectId, subjectId, kitId, callback)
    }

    fun setSummaryCallback(callback: ((String, String, DataSummaryInfo) -> Unit)?) {
        summaryCallback = callback
    }

    /** [callback] first hears the patch's status (result 0, {"data": {"leadOn": ...}}), which is asked for here. */
    fun setUploadCallback(callback: ((Int, String) -> Unit)?) {
        uploadCallback = callback
        if (callback != null) service.requestStopAll()
    }

    /** [callback] gets the service's answer to the sync-all request sent here. */
    fun setRemainderCallback(callback: (Long) -> Unit) {
        remainderCallback = callback
        service.requestSyncAll()
    }

    /** The connected devices as a JSON list of {id, name, type}, for the realtime session. */
    fun getConnectedDevicesJson(): String {
        val connected = devices.values.filter { it.connectionState == ConnectionState.Connected }
            .map { mapOf("id" to it.id, "name" to it.name, "type" to it.deviceType.name) }
        return Gson().toJson(connected)
    }

    // ---- requests the service answers under a request id ----

    private fun request(callback: Callback, send: (UUID) -> Unit) {
        val uuid = UUID.randomUUID()
        service.registerCallback(uuid, callback)
        send(uuid)
    }

    fun startTempMeasure(device: DeviceModel, callback: Callback) = request(callback) { service.requestStopEcg(it, device) }

    fun stopPefMeasure(device: DeviceModel, callback: Callback) = request(callback) { service.requestStopSession(it, device) }

    /** The number of records the patch still holds, as "count". */
    fun queryDataCount(device: DeviceModel, callback: Callback) = request(callback) { service.requestUploadStop(it, device) }

    fun checkDeviceFlash(device: DeviceModel, callback: Callback) = queryDataCount(device, callback)

    fun clearFlashData(device: DeviceModel, callback: Callback) = request(callback) { service.requestUploadStart(it, device) }

    fun clearDeviceFlash(device: DeviceModel, callback: Callback) = clearFlashData(device, callback)

    fun stopSampling(device: DeviceModel, callback: Callback) = request(callback) { service.requestStatus(it, device) }

    /** Sets the patch up again (after a firmware update); nobody waits for the answer. */
    fun setupDevice(device: DeviceModel) = service.requestEcgStart(UUID.randomUUID(), device)

    /** Switches the ECG patch off (message 132); [callback] gets 0 once the patch took it, else the error code. */
    fun powerOff(callback: (Int) -> Unit) {
        val device = deviceFlow.value ?: return callback(-1)
        request(object : Callback {
            override fun onComplete(data: Map<String, Any>?) = callback(0)
            override fun onError(code: Int, message: String?) = callback(code)
        }) { service.requestStopSession(it, device) }
    }

    fun saveDevice(device: DeviceModel, active: Boolean) = setDeviceActive(device, active)

    /** [callback] hears the cuff's answers (e.g. "isMeasuring" after [syncBpState] with code 1). */
    fun queryBpMeasureState(device: DeviceModel, callback: Callback) = service.requestWithDeviceCallback(callback, device)

    fun syncBpState(device: DeviceModel, code: Int) = service.sendCode(code, device)

    /** The cuff answers no request id, so [callback] is not called. */
    fun stopBpMeasure(device: DeviceModel, callback: Callback) = service.requestDeviceInfo(device)

    fun setTemperatureOffset(offset: Float) {
        deviceFlow.value?.let { service.requestTempCalibration(it, offset) }
    }

    /** Pushes the offset stored for [subjectId] and [device] to the patch; none stored, none sent. */
    fun calibrateTemperature(subjectId: String, device: DeviceModel) {
        val offset = app.device.settings.DeviceValueReader.getValueAsFloat(subjectId, device)
        if (offset != -1f) service.requestTempCalibration(device, offset)
    }

    fun calibratePositionStep1(callback: ECGCallback) = request(callback) { service.requestCalibrateSitting(it) }

    fun calibratePositionStep2(callback: ECGCallback) = request(callback) { service.requestCalibrateLying(it) }

    fun stopCalibration() = service.requestBpBatter()

    // ---- scale ----

    /** Forgets the last weighing, so only a new one shows. */
    fun initScale(device: DeviceModel) = scaleData.postValue(null)

    fun resetDevice(device: DeviceModel) = initScale(device)

    /** Restores the scale's factory settings. */
    fun resetScale(device: DeviceModel, callback: Callback) = request(callback) { service.requestStartTrack(device, it) }

    fun resetDevice(device: DeviceModel, callback: Callback) = resetScale(device, callback)

    fun resetScaleDevice(device: DeviceModel, callback: Callback) = resetScale(device, callback)

    fun prepareDevice(device: DeviceModel, callback: Callback) = resetScale(device, callback)

    /** Sets the scale's weight unit ([unit] 0 = the first unit). */
    fun sendScaleSetting(unit: Int, device: DeviceModel, callback: Callback) = request(callback) { service.requestSetValue(unit, device, it) }

    fun measureAtIndex(unit: Int, device: DeviceModel, callback: Callback) = sendScaleSetting(unit, device, callback)

    fun setScaleUnit(unit: Int, device: DeviceModel, callback: Callback) = sendScaleSetting(unit, device, callback)

    fun sendUser(user: HealthUser, device: DeviceModel, callback: Callback) = request(callback) { service.requestUserSave(user, device, it) }

    fun initDevice(user: HealthUser, device: DeviceModel, callback: Callback) = sendUser(user, device, callback)

    fun saveScaleUser(user: HealthUser, device: DeviceModel, callback: Callback) = sendUser(user, device, callback)

    fun bindUser(user: HealthUser, device: DeviceModel, callback: Callback) = request(callback) { service.requestUserMeasure(user, device, it) }

    fun measureForUser(user: HealthUser, device: DeviceModel, callback: Callback) = bindUser(user, device, callback)

    fun syncScaleUser(user: HealthUser, device: DeviceModel, callback: Callback) = bindUser(user, device, callback)

    /** The users the scale holds, as "userInfo". */
    fun getScaleUsers(device: DeviceModel, callback: Callback) = request(callback) { service.requestScaleInfo(device, it) }

    fun deleteScaleUser(user: HealthUser, device: DeviceModel, callback: Callback) = request(callback) { service.requestUserSync(user, device, it) }

    fun setScaleFields(fields: ArrayList<String>, device: DeviceModel) = service.requestFieldsRead(fields, device)

    fun initScaleUser(user: HealthUser, fields: ArrayList<String>, unit: Int, device: DeviceModel, callback: Callback) =
        request(callback) { service.requestUserFields(user, fields, unit, device, it) }

    // ---- settings screens ----

    /** The screen waiting for the patch's blood-pressure estimate (reply 5031). */
    private var bpCallback: BloodPressureManager.BpCallback? = null

    /**
     * Patch blood-pressure calibration: without a cuff reading the service collects the samples to
     * calibrate on (115); with [model], the reading the user typed, it calibrates (116).
     */
    fun startBpMeasure(model: BloodPressureModel?, callback: BloodPressureManager.BpCallback) {
        bpCallback = callback
        if (model == null) service.requestCollectBeforeCalibrate() else service.requestBpMeasure(model)
    }

    /** Estimates blood pressure from the patch with the stored calibration (117). */
    fun startBpMeasure(callback: BloodPressureManager.BpCallback) {
        bpCallback = callback
        service.requestCollectAfterCalibrate()
    }

    /** How many records the service still holds for upload, as {"count": Long} (179). */
    fun queryUploadedCount(callback: Callback) = request(callback) { service.requestRemainCount(it) }

    fun queryUploadedDataCount(callback: Callback) = queryUploadedCount(callback)

    /** Ends the service process with its upload state; the app restarts it (message 176). */
    fun resetUploadRecord() = service.requestKillService()

    /** The SDK's ECG flash summary threshold (181): shorter downloads get no data summary; 0 leaves that to setHolterSummaryMinLimit. */
    fun setMode(mode: Int) = service.sendDataInt(mode)

    /** Pushes the SpO2 alert settings (vibration intensity, threshold) to the oximeter (125). */
    fun applyDeviceSettings(device: DeviceModel, apply: Boolean) {
        val config = NotiConfigManager.obtain(context)
        service.sendDeviceValues(device, config.getSpo2Intensity(), config.getSpo2Threshold())
    }

    /** Binds [device] to the signed-in project and subject; [callback] may be left out. */
    fun bindDevice(device: DeviceModel, callback: Callback?) {
        val account = UserManager.loadAccount(context)
        bindDeviceWithSubject(device.name, account?.organizationName, account?.userName, callback ?: object : Callback {})
    }

    private var summaryMinLimitSeconds = 0

    /** Data summaries shorter than [seconds] are not shown. */
    fun setHolterSummaryMinLimit(seconds: Int) {
        summaryMinLimitSeconds = seconds
    }

    /** A monitoring period starts on an emptied flash. */
    fun startDeviceMonitoring(device: DeviceModel, callback: Callback) = clearFlashData(device, callback)

    /** Each DCT survey done fewer times than its threshold in its check window (today unless it names one) is notified. */
    fun checkSurveyNotifications() {
        val account = UserManager.loadAccount(context) ?: return
        val today = java.util.Calendar.getInstance().apply {
            set(java.util.Calendar.HOUR_OF_DAY, 0); set(java.util.Calendar.MINUTE, 0); set(java.util.Calendar.SECOND, 0); set(java.util.Calendar.MILLISECOND, 0)
        }.timeInMillis
        app.bp.DctSettingsUtils.getSurveys().filter { it.id != null && it.notificationThreshold != null }.forEach {
            app.data.VitalRepository.getInstance(context).getSurveyCounts(UserManager.httpTokenOrEmpty, account.organizationName.toString(),
                account.userName.toString(), it.id!!, it.notificationCheckWindowStart ?: today, it.notificationCheckWindowEnd ?: System.currentTimeMillis())
                .subscribe(SurveyNotificationCallback(it, it.id!!, this, it.notificationThreshold!!, context))
        }
    }

    fun postNotificationEvent(data: app.event.DctData) {
        EventBus.getDefault().post(data)
        app.bp.NotificationHelper.getInstance(context).showDctNotification(data)
    }

    fun handleSystemEvent(event: SystemEvent) = saveSystemEvent(event)

    /** After the account token: the patch's state on the server. */
    fun onAccountTokenReady(device: DeviceModel) {
        app.data.VitalRepository.getInstance(context).getDevice(device.deviceCode)
            .subscribe(PatchStatusCallback(device, this, context))
    }

    /** The first sample of the patch whose holter monitoring is being started. */
    private var holterSample: HealthData? = null

    /** The connected patch's holter report summary, once read. */
    private var holterReport: Pair<DeviceModel, DeviceStatus>? = null

    /**
     * In a Melrevex tenant a connected patch's holter chain begins (the monitor waits for its first
     * samples): the service is told the patch and opens the ECG socket, then the holter token is asked
     * for with the account's name and password ([AccountTokenCallback], then [onAccountTokenReady]).
     */
    private fun startHolterMonitor(device: DeviceModel) {
        if (!app.settings.AppInfoStore.melrevexMode || monitorStarting) return
        val account = UserManager.loadAccount(context) ?: return
        service.sendMelrevexCommand(MelrevexCMD(MelrevexCMD.EnumCMD.CMD_SET_DEVICE_INFO, device.deviceCode))
        service.sendMelrevexCommand(MelrevexCMD(MelrevexCMD.EnumCMD.CMD_SOCK_START))
        app.data.VitalRepository.getInstance(context).login(account.userName ?: "", account.password ?: "", "password",
            app.settings.AppInfoStore.encodedAppId, app.settings.AppInfoStore.encodedSecret)
            .subscribe(AccountTokenCallback(account, this, device, context))
    }

    /**
     * A patch in use goes on with its holter report: the report summary (the patient's info, and
     * the report the setting-file parameters are set on), then [startMonitor]. A patch not in use
     * starts nothing.
     */
    fun onPatchStatusRead(device: DeviceModel) {
        if (!device.isUsing) return
        val repository = app.data.VitalRepository.getInstance(context)
        repository.getDeviceInfo(device.deviceCode).subscribe(object : app.data.ContextErrorObserver<DeviceStatus>(context) {
            override fun handleResult(t: DeviceStatus) {
                UserManager.getInstance(context).updatePatientInfo(t)
                holterReport = device to t
                holterSample?.let { startMonitor(it) }
            }

            override fun handleError(apiError: app.error.ApiError) {
                com.brirotro.vitalsmonitor.log.Logger.debug("MELREVEX_DEBUG", "setPatientInfo : read report summary error : $apiError")
            }
        })
    }

    /** Once the report is read, the patch's first samples start the monitor ([SetDeviceParameterCallback]) from the first sample's time. */
    private fun startMonitor(data: HealthData) {
        val sample = holterSample ?: data.also { holterSample = it }
        val (device, report) = holterReport ?: return
        if (monitorStarting) return
        setMonitorStarting(true)
        val startTime = Ref.ObjectRef<Long>().apply { element = sample.recordTime }
        app.data.VitalRepository.getInstance(context).uploadReport(report.reportId!!, device)
            .subscribe(SetDeviceParameterCallback(sample, device.deviceCode, startTime, context))
    }

    companion object {
        /** How long the service may take to answer the liveness ping. */
        const val PROCESS_REPLY_TIMEOUT = 3000L

        /** Code of the error event posted when a device check against the server fails. */
        const val vitalType = 4001

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: ClientBLEManager? = null

        /** One manager per process, holding the application context. */
        fun getInstance(ctx: Context): ClientBLEManager {
            if (instance == null) {
                synchronized(ClientBLEManager::class.java) {
                    if (instance == null) {
                        instance = ClientBLEManager(ctx.applicationContext)
                    }
                }
            }
            return instance!!
        }

        fun getManager(ctx: Context): ClientBLEManager = getInstance(ctx)

        /** The ErrorMessageEvent codes of the Melrevex start steps. */
        fun tokenErrorKey() = 1
        fun patchStatusErrorKey() = 2

        /** Whether a monitor start is under way (one at a time). */
        @Volatile
        private var monitorStarting = false

        fun setMonitorStarting(starting: Boolean) {
            monitorStarting = starting
        }
    }
}
