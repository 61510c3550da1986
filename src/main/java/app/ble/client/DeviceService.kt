/*
 * Carries commands from the app process to the service returned by getServiceClass, and carries
 * the service's replies back. Each request method packs its arguments into a Bundle under fixed
 * keys and sends it with a numeric code through sendMessage. Replies come into onMessage, which
 * switches on the code, unparcels the payload and passes it to ClientBLEManager, EventBus, the DFU
 * listener or a callback. Callers first go through startIfIdle: it moves state from idle to busy
 * and binds, and onServiceConnected2 then sets it to ready, runs the stored callback and logs in
 * if that was asked. Callbacks kept under a request UUID stay in the callbacks map from
 * registerCallback until a completion, failure or ending ECG event removes them.
 */
package app.ble.client

import org.greenrobot.eventbus.EventBus
import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Bundle
import ble.DeviceModel2
import client.BaseClient
import client.BaseClientMessenger
import com.google.gson.Gson
import com.brirotro.sdk.Callback
import com.brirotro.sdk.base.ihealth.hs2s.HealthUser
import com.brirotro.sdk.dataparser.newparser.bean.DataSummaryInfo
import com.brirotro.sdk.model.Device
import com.brirotro.sdk.model.cloud.SymptomEvent
import com.brirotro.sdk.open.ECGCallback
import com.brirotro.sdk.repository.local.database.room.UserInfoRecordTable
import com.brirotro.sdk.utils.GSON
import com.brirotro.vitalsmonitor.device.server.TransmissionServer
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.model.Account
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
import com.brirotro.vitalsmonitor.model.UpLoadRecordModel
import com.brirotro.vitalsmonitor.model.datasync.DataSyncModel
import com.brirotro.vitalsmonitor.model.http.ProfileModel
import com.brirotro.vitalsmonitor.model.http.UserEventModel
import com.brirotro.vitalsmonitor.model.melrevex.MelrevexCMD
import app.settings.SettingsStore
import app.connection.UserManager
import app.devices.TaskState
import app.event.DeviceTypeEvent
import app.event.BatteryEvent
import app.event.ErrorMessageEvent
import app.event.LeadStateEvent
import app.event.ProgressTotalEvent
import app.event.SyncStartEvent
import app.event.SyncStopEvent
import app.event.ConnectionChangedEvent
import app.bp.DeviceMode
import dfu.DfuListenerHolder
import dfu.DfuStateListener
import no.nordicsemi.android.error.GattError
import com.brirotro.vitalsmonitor.device.ScanManager
import com.alibaba.fastjson.JSON
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID

/** App-process client of [TransmissionServer]: sends commands to the service, dispatches its replies and forwards DFU progress. */
class DeviceService private constructor(context: Context) : BaseClientMessenger<DeviceModel>(context), DfuStateListener {
    /**
     * onMessage calls this for code 156 with the int stored under "code". The value goes to
     * ClientBLEManager.notifyBatteryResult unchanged, and nothing is sent back to the service.
     */
    fun setDeviceMode(mode: Int) {
        ClientBLEManager.getInstance(context).notifyBatteryResult(mode)
    }
    /** Run once the service is connected; set by [startIfIdle]. */
    private var onDone: (() -> Unit)? = null

    /** Whether to log in again once the service is connected. */
    private var loginPending: Boolean = false

    /**
     * A process-wide singleton. getInstance and obtain return the same object, so state, the
     * pending callbacks and the stored reply callbacks are shared by every caller in the process.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: DeviceService? = null

        fun getInstance(ctx: Context): DeviceService {
            if (instance == null) {
                synchronized(DeviceService::class.java) {
                    if (instance == null) {
                        // Only the application context is kept, so a static field never holds an
                        // Activity passed in as ctx. This is why the StaticFieldLeak lint warning
                        // is suppressed.
                        instance = DeviceService(ctx.applicationContext)
                    }
                }
            }
            return instance!!
        }

        /**
         * Same as getInstance.
         */
        fun obtain(ctx: Context): DeviceService = getInstance(ctx)
    }

    /**
     * The idle value is public, while the busy and ready values are private. Outside code can test
     * for idle directly but must use isStateReady to test for ready.
     */
    val stateIdle = 0

    /** Pending callbacks by request id; dropped by [removeCallback]. */
    private val callbacks = HashMap<UUID, Callback>()

    /** Set by [startIfIdle] until [onServiceConnected2]. */
    private val stateBusy = 1
    /**
     * stateIdle, stateBusy and stateReady are the only values state is ever given, so the when in
     * startIfIdle covers every case that can occur.
     */
    private val stateReady = 2
    /** 0 idle, 1 connecting to the service, 2 connected. */
    @Volatile
    var state: Int =  stateIdle

    /** Callback for the reply to [requestWithCallback]. */
    private var replyCallback: Callback? = null

    /**
     * Set by requestWithDeviceCallback and never cleared here. Once it has been set, every 5045
     * error goes to it instead of EventBus, and every 5046 result goes to it as well.
     */
    private var deviceCallback: Callback? = null

    /**
     * The connection state picks the path. When idle, the callback and login flag are stored and
     * the service is started and bound, and the callback runs later in onServiceConnected2. When
     * ready, the callback runs at once. When busy, the call returns and its callback and login
     * flag are dropped, so only the first caller's callback runs after connecting.
     */
    fun startIfIdle(login: Boolean, callback: (() -> Unit)?){
        when (state) {
            // The state changes before startService and bindService are called, so a second
            // startIfIdle made during binding takes the busy branch and does not bind twice.
            stateIdle  -> {  // 0 -> 1
                state = stateBusy
                onDone = callback
                loginPending = login
                startService()
                bindService()
            }

            // A login is only made here if none is pending yet. After that loginPending stays
            // true, so later calls with login=true skip this block unless reset has cleared the
            // flag.
            stateReady  -> {    // 2
                // Already connected: log in if newly requested, then run the callback
                if (login && !loginPending) {
                    loginPending = login
                    // Logs in with an empty token. If loadAccount returns null there is no stored
                    // account, and the login is skipped without an error.
                    UserManager.loadAccount(context)?.let { loginWithToken(it, "") }
                }
                callback?.invoke()
            }

            // Returns at once, without calling or saving the callback.
            stateBusy  -> {  // 1, still connecting
                return
            }
        }
    }

    /**
     * Drops what an earlier binding left behind (its pending callback and login request), so the
     * next [startIfIdle] starts from a clean idle state.
     */
    fun reset() {
        // Nothing here unbinds the service. Only the local bookkeeping goes back to idle, so the
        // next startIfIdle starts and binds again.
        state = stateIdle
        onDone = null
        loginPending = false
    }

    /**
     * Called once the service is connected.
     */
    override fun onServiceConnected2() {
        // The base class runs first, so its binding setup is finished before the stored callback
        // can send messages.
        super.onServiceConnected2()
        // The state is set to ready before onDone runs. A startIfIdle made from inside onDone
        // therefore takes the ready branch and runs its callback, instead of returning on busy.
        state = stateReady
        // onDone is not cleared after it runs. It runs again on any later onServiceConnected2
        // unless reset or an idle startIfIdle replaces it.
        onDone?.let { it.invoke(); }
        // The login comes after the callback, and it uses the flag stored by the startIfIdle that
        // began the binding.
        if (loginPending) {
            UserManager.loadAccount(context)?.let { loginWithToken(it, "") }
        }
    }

    override fun onServiceDisconnected2() {
        super.onServiceDisconnected2()
        // Going back to idle lets the next startIfIdle start and bind again. onDone and
        // loginPending are kept until that call or reset replaces them.
        state = stateIdle
    }

    override fun getServiceClass(): Class<*> = TransmissionServer::class.java

    /**
     * Returns the class loader of the app's DeviceModel class. The !! throws if that class has no
     * loader.
     */
    override fun getClassLoader(): ClassLoader = DeviceModel::class.java.classLoader!!

    override fun getClient(): BaseClient<DeviceModel> = ClientBLEManager.getInstance(context)

    /**
     * The base binding step finishes first. Then the ClientBLEManager instance is told to
     * disconnectAll.
     */
    override fun onServiceBound() {
        super.onServiceBound()
        ClientBLEManager.getInstance(context).disconnectAll()
    }


    /**
     * The account goes in as a Serializable under "data" and the token under "token", with message
     * code 108. Both internal login paths pass an empty token.
     */
    fun loginWithToken(account: Account, token: String) {
        var b = Bundle();
        b.putSerializable("data", account)
        b.putString("token", token);
        sendMessage(108, b)
    }

    fun setUserAccount(account: Account) {
        var b = Bundle();
        b.putSerializable("user", account)
        sendMessage(105, b)
    }

    fun requestLogout() {
        sendMessage(137, Bundle())
    }

    fun requestStopScan() {
        sendMessage(112)
    }

    fun requestCloudUpload() {
        sendMessage(114)
    }

    fun requestCollectBeforeCalibrate() {
        sendMessage(115)
    }

    /**
     * Only one reply callback is held at a time, so a second call replaces the first. The next
     * 5053 message completes whichever callback is stored then, with null data, and does not clear
     * it.
     */
    fun requestWithCallback(callback: Callback) {
        replyCallback = callback;
        sendMessage(182, Bundle())
    }

    /**
     * Stores the callback in the single deviceCallback field, not under a UUID. It receives 5045
     * errors and 5046 completions until another call replaces it.
     */
    fun requestWithDeviceCallback(callback: Callback, device: DeviceModel) {
        deviceCallback = callback;
        var b = Bundle();
        b.putParcelable("device", device)
        sendMessage(139, b)
    }

    fun requestSetup(builder: ScanManager.Builder) {
        val b = Bundle()
        b.putParcelable("data", builder)
        sendMessage(111, b)
    }

    /**
     * The four arguments go under "value1" to "value3" and "data". The uri and oldPath may be
     * null, and a null value is still stored under its key.
     */
    fun requestUpdateFirmware(
        uri: Uri?,
        oldPath: String?,
        deviceType: DeviceModel2.DeviceType,
        device: DeviceModel
    ) {
        val b = Bundle()
        b.putParcelable("value1", uri)
        b.putString("value2", oldPath)
        b.putSerializable("value3", deviceType)
        b.putParcelable("data", device)
        sendMessage(113, b)
    }

    fun requestStopBpMeasuring(device: DeviceModel) {
        val b = Bundle()
        b.putParcelable("device", device)
        sendMessage(119, b)
    }

    /**
     * onMessage calls this for code 159 with the int stored under "data".
     */
    fun setCode(code: Int) {
        ClientBLEManager.getInstance(context).setUploadRecordStatus(code)
    }

    fun requestKillService(){
        sendMessage(176, null)
    }

    fun handleTemperature(device: DeviceModel, data: TemperatureModel) {
        ClientBLEManager.getInstance(context).onTemperatureData(device, data)
    }

    fun sendDataValue(device: DeviceModel, value: Int) {
        var b = Bundle()
        b.putParcelable("device", device)
        b.putInt("data", value)
        sendMessage(122, b)
    }

    fun sendCode(code: Int, device: DeviceModel) {
        val b = Bundle()
        b.putSerializable("code", code)
        b.putParcelable("device", device)
        sendMessage(138, b)
    }

    /**
     * The state parameter hides the class's connection state field of the same name, so state here
     * means the ECG task state. The entry for uuid must be an ECGCallback or absent. Any other
     * Callback type makes the cast throw a ClassCastException.
     */
    private fun dispatchEcgEvent(uuid: UUID, state: Int, code: Int, msgCode: Int, message: String?) {
        // If nothing is registered for the uuid, the event is ignored.
        val ecg = callbacks[uuid] as ECGCallback? ?: return
        // The state is compared with TaskState ordinals. START and PROGRESS keep the callback
        // registered. COMPLETE, CANCEL and any other value end the task and remove it. For
        // example, state = PROGRESS.ordinal with code 40 calls onProgress(40), and the callback
        // stays in the map.
        when (state) {
            TaskState.START.ordinal -> ecg.onStart()
            TaskState.PROGRESS.ordinal -> ecg.onProgress(code)
            // onComplete is always called with null, because the ECG result is not carried through
            // this path.
            TaskState.COMPLETE.ordinal -> { ecg.onComplete(null); removeCallback(uuid) }
            TaskState.CANCEL.ordinal -> { ecg.onCancel(); removeCallback(uuid) }
            else -> { ecg.onError(msgCode, message); removeCallback(uuid) }
        }
    }

    /**
     * The lead state goes two ways: it is stored in ClientBLEManager first, and then posted on
     * EventBus for screens that subscribe to it.
     */
    fun updateSensorState(state: Boolean) {
        ClientBLEManager.getInstance(context).onLeadOnChanged(state)
        EventBus.getDefault().post(LeadStateEvent(state))
    }

    fun postProgress(total: Long, count: Long, finished: Boolean) {
        EventBus.getDefault().post(ProgressTotalEvent(total, count, finished))
    }

    /** Registers [callback] for the request [uuid]. */
    fun registerCallback(uuid: UUID, callback: Callback) {
        callbacks[uuid] = callback
    }

    fun removeCallback(uuid: UUID) {
        callbacks.remove(uuid);
    }

    /**
     * If data is null, onComplete is skipped, but the uuid is still removed. The caller then gets
     * neither a result nor an error.
     */
    fun completeCallback(uuid: UUID, data: HashMap<String, Any>?) {
        data?.let {
            callbacks[uuid]?.onComplete(it)
        }
        // Removal happens in both cases, so a later message with the same uuid finds no callback.
        removeCallback(uuid)
    }

    /**
     * The profile is wrapped in a one-entry map under "data", so callers read it as result["data"]
     * and cast it to ProfileModel.
     */
    fun completeWithProfile(uuid: UUID, data: ProfileModel) {
        val b = HashMap<String, Any>();
        b["data"] = data
        callbacks[uuid]?.onComplete(b)
        removeCallback(uuid)
    }

    /**
     * The callback gets the code and message and is then removed. If no callback is registered,
     * the error is dropped.
     */
    fun failCallback(uuid: UUID, code: Int, msg: String) {
        callbacks[uuid]?.onError(code, msg)
        removeCallback(uuid)
    }

    /** A service error for the waiting device request, or, with none waiting, for the screen. */
    fun notifyError(errorCode: Int, message: String) {
        // The field is copied into a local first, so the null check and the call use the same
        // reference even if another thread replaces deviceCallback between them.
        val callback = deviceCallback
        if (callback != null) callback.onError(errorCode, message) else notifyEvent(errorCode, message)
    }

    /**
     * Unlike completion or failure, a start notice leaves the callback registered.
     */
    fun notifyStart(uuid: UUID) {
        callbacks[uuid]?.onStart()
    }

    /**
     * data may be null and is passed on as it is. With no device callback set, the result is
     * dropped.
     */
    fun notifyComplete(data: HashMap<String, Any>?) {
        deviceCallback?.onComplete(data)
    }

    fun notifyEvent(code: Int, msg: String) {
        EventBus.getDefault().post(ErrorMessageEvent(code, msg))
    }

    /**
     * The parameter names differ from the bundle keys: tenantId goes under "projectId" and userId
     * under "kidId".
     */
    fun requestKidData(uuid: UUID, tenantId: String?, subjectId: String?, userId: String?) {
        val b = Bundle()
        b.putSerializable("uuid", uuid)
        b.putString("projectId", tenantId)
        b.putString("subjectId", subjectId)
        b.putString("kidId", userId)
        sendMessage(145, b)
    }

    fun requestSubjectSwitch(subject: String?) {
        val b = Bundle()
        b.putString("subjectId", subject)
        sendMessage(148, b)
    }

    fun requestCuffMeasure(device: DeviceModel, manual: Boolean) {
        val b = Bundle();
        b.putBoolean("value1", manual)
        b.putParcelable("device", device)
        sendMessage(120, b)
    }

    fun requestFirmwareCheck(uuid: UUID, device: DeviceModel) {
        val b = Bundle()
        b.putSerializable("uuid", uuid)
        b.putParcelable("device", device)
        sendMessage(106, b)
    }

    fun requestStopDeviceMeasuring(device: DeviceModel) {
        val b = Bundle()
        b.putParcelable("device", device)
        sendMessage(129, b)
    }

    /**
     * The flag is stored with putSerializable as a boxed Boolean, while sendRtsFlag uses
     * putBoolean.
     */
    fun sendFlag(enabled: Boolean) {
        val b = Bundle();
        b.putSerializable(
            "data",
            enabled
        );
        sendMessage(140, b);
    }

    /** The real-time upload flag (150), which the service's setRtsCloudUploadAllowed applies. */
    fun sendRtsFlag(enabled: Boolean) {
        val b = Bundle()
        b.putBoolean("data", enabled)
        sendMessage(150, b)
    }

    fun requestRestart() {
        sendMessage(118)
    }

    fun startSession() {
        ClientBLEManager.getInstance(context).startSession()
    }

    fun endSession() {
        ClientBLEManager.getInstance(context).endSession()
    }

    fun refreshUser() {
        UserManager.getInstance(context).loadPatientInfo()
    }

    fun requestStartTrack(device: DeviceModel, uuid: UUID) {
        val b = Bundle(); 
        b.putSerializable("uuid", uuid)
        b.putParcelable("device", device)
        sendMessage(164, b)
    }

    fun requestScaleInfo(device: DeviceModel, uuid: UUID) {
        val b = Bundle()
        b.putSerializable("uuid", uuid)
        b.putParcelable("device", device)
        sendMessage(167, b)
    }

    fun requestStatus(uuid: UUID, device: DeviceModel) {
        val b = Bundle();
        b.putSerializable("uuid", uuid);
        b.putParcelable("device", device)
        sendMessage(107, b)
    }

    fun requestCalibrateLying(uuid: UUID) {
        val b = Bundle();
        b.putSerializable("uuid", uuid);
        sendMessage(127, b);
    }

    fun requestCalibrateSitting(uuid: UUID) {
        val b = Bundle();
        b.putSerializable("uuid", uuid);
        sendMessage(126, b);
    }

    fun requestDeviceInfo(device: DeviceModel) {
        val b = Bundle()
        b.putParcelable("device", device)
        sendMessage(121, b)
    }

    fun requestStartBpMeasure(uuid: UUID, device: DeviceModel) {
        val b = Bundle();
        b.putSerializable("uuid", uuid);
        b.putParcelable("device", device)
        sendMessage(133, b)
    }

    fun requestCollectAfterCalibrate() {
        sendMessage(117)
    }

    fun requestBpMeasure(bpModel: BloodPressureModel) {
        val b = Bundle()
        b.putParcelable("data", bpModel)
        sendMessage(116, b)
    }

    fun startBpAutoTest(params: BPAutoTestParamsModel) {
        val b = Bundle()
        b.putParcelable("data", params)
        sendMessage(123, b)
    }

    fun requestEcgStart(uuid: UUID, device: DeviceModel) {
        val b = Bundle();
        b.putSerializable("uuid", uuid)
        b.putParcelable("device", device)
        sendMessage(124, b);
    }

    fun requestStopEcg(uuid: UUID, device: DeviceModel) {
        val b = Bundle(); 
        b.putSerializable("uuid", uuid)
        b.putParcelable("device", device); 
        sendMessage(136, b)
    }

    fun requestDataSend(device: DeviceModel) {
        val b = Bundle();
        b.putParcelable("device", device)
        sendMessage(159, b)
    }

    fun requestSyncStop() {
        sendMessage(128)
    }

    fun sendMelrevexCommand(cmd: MelrevexCMD) {
        val b = Bundle()
        b.putParcelable("melrevexCMD", cmd)
        sendMessage(130, b)
    }

    fun handleResponse(responseCode: Int, res: String) {
        ClientBLEManager.getInstance(context).notifyUploadResult(responseCode, res)
    }

    fun requestUploadStop(uuid: UUID, device: DeviceModel) {
        val b = Bundle();
        b.putSerializable("uuid", uuid);
        b.putParcelable("device", device)
        sendMessage(154, b)
    }

    fun setVolume(device: DeviceModel, value: Float) {
        val b = Bundle();
        b.putParcelable("device", device);
        b.putFloat("data", value)
        sendMessage(142, b)
    }

    fun requestStartSpiroMeasure(uuid: UUID, device: DeviceModel) {
        val b = Bundle()
        b.putSerializable("uuid", uuid)
        b.putParcelable("device", device)
        sendMessage(135, b)
    }

    /**
     * The field names go under "value1" as a string list, with message code 161.
     */
    fun requestFieldsRead(fields: ArrayList<String>, device: DeviceModel) {
        val b = Bundle()
        b.putStringArrayList("value1", fields)
        b.putParcelable("device", device)
        sendMessage(161, b)
    }

    /**
     * The code goes under "value1", with the request uuid and the device.
     */
    fun requestSetValue(code: Int, device: DeviceModel, uuid: UUID) {
        val b = Bundle()
        b.putSerializable("uuid", uuid)
        b.putInt("value1", code)
        b.putParcelable("device", device)
        sendMessage(160, b)
    }

    /**
     * The field list goes under "value1" and switch under "value2". The user is stored as a
     * Serializable.
     */
    fun requestUserFields(
        user: HealthUser, fields: ArrayList<String>, switch: Int,
        device: DeviceModel, uuid: UUID
    ) {
        val b = Bundle(); 
        b.putSerializable("user", user);
        b.putSerializable("uuid", uuid)
        b.putParcelable("device", device)
        b.putStringArrayList("value1", fields)
        b.putInt("value2", switch);
        sendMessage(169, b)
    }

    fun requestStatusAll() {
        sendMessage(157)
    }

    fun requestStopAll() {
        sendMessage(155, null)
    }

    fun requestSyncAll() {
        sendMessage(177, null);
    }

    fun requestRemainCount(uuid: UUID) {
        val b = Bundle();
        b.putSerializable("uuid", uuid);
        sendMessage(179, b)
    }

    fun requestUserInfo(user: HealthUser, device: DeviceModel, uuid: UUID) {
        val b = Bundle();
        b.putSerializable("uuid", uuid);
        b.putSerializable("user", user);
        b.putParcelable("device", device)
        sendMessage(162, b)
    }

    /**
     * The event is turned into a JSON string with the SDK's shared GSON, and the tenant id goes
     * under "projectId".
     */
    fun uploadUserEvent(tanentId: String, userEventData: UserEventModel) {
        val b = Bundle();
        b.putString("projectId", tanentId); 
        b.putString("value1", GSON.toJson(userEventData))
        sendMessage(147, b)
    }

    /**
     * The list goes as a single JSON array string under "data", built with a new Gson each time.
     * An empty list becomes "[]".
     */
    fun uploadUserInfoRecords(symptomEvents: List<UserInfoRecordTable>) {
        val b = Bundle()
        b.putString("data", Gson().toJson(symptomEvents))
        sendMessage(178, b)
    }

    fun uploadSymptomEvents(symptomEvents: List<SymptomEvent>) {
        val b = Bundle()
        b.putString("data", Gson().toJson(symptomEvents))
        sendMessage(175, b)
    }

    fun requestRefreshAll(){
        sendMessage(144)
    }

    fun requestSyncDevice(device: DeviceModel) {
        val b = Bundle()
        b.putParcelable("device", device)
        sendMessage(170, b)

    }

    fun requestUserDelete(user: HealthUser, device: DeviceModel, uuid: UUID) {
        val b = Bundle()
        b.putSerializable("uuid", uuid)
        b.putSerializable("user", user)
        b.putParcelable("device", device)
        sendMessage(165, b)
    }

    fun requestStopSession(uuid: UUID, device: DeviceModel) {
        val b = Bundle()
        b.putSerializable("uuid", uuid)
        b.putParcelable("device", device)
        sendMessage(132, b)
    }

    /**
     * deviceId is required, while tenantId and subjectId may be null. They go under "deviceId",
     * "projectId" and "subjectId".
     */
    fun startUpload(uuid: UUID, deviceId: String, tenantId: String?, subjectId: String?) {
        val b = Bundle();
        b.putSerializable("uuid", uuid)
        b.putString("projectId", tenantId)
        b.putString("subjectId", subjectId)
        b.putString("deviceId", deviceId)
        sendMessage(146, b)
    }

    /** The patch's temperature is corrected by [offset] from now on. */
    fun requestTempCalibration(device: DeviceModel, offset: Float) {
        val b = Bundle()
        b.putParcelable("device", device)
        b.putFloat("value1", offset)
        sendMessage(141, b)
    }

    fun requestPowerOff(uuid: UUID, device: DeviceModel) {
        val b = Bundle()
        b.putSerializable("uuid", uuid)
        b.putParcelable("device", device)
        sendMessage(143, b)
    }

    /** Creates or updates [user] on the scale. */
    fun requestUserSave(user: HealthUser, device: DeviceModel, uuid: UUID) {
        val b = Bundle()
        b.putSerializable("uuid", uuid)
        b.putSerializable("user", user)
        b.putParcelable("device", device)
        sendMessage(166, b)
    }

    /** The scale measures for [user] next. */
    fun requestUserMeasure(user: HealthUser, device: DeviceModel, uuid: UUID) {
        val b = Bundle()
        b.putSerializable("uuid", uuid)
        b.putSerializable("user", user)
        b.putParcelable("device", device)
        sendMessage(168, b)
    }

    fun requestUserSync(user: HealthUser, device: DeviceModel, uuid: UUID) {
        val b = Bundle()
        b.putSerializable("uuid", uuid)
        b.putSerializable("user", user)
        b.putParcelable("device", device)
        sendMessage(163, b)
    }

    fun requestUploadStart(uuid: UUID, device: DeviceModel) {
        val b = Bundle()
        b.putSerializable("uuid", uuid)
        b.putParcelable("device", device)
        sendMessage(134, b)
    }

    /**
     * From here on, most save and handle methods are called from onMessage. Each one forwards a
     * payload from the service to the ClientBLEManager singleton in this process, without sending
     * anything back.
     */
    fun syncData(data: DataSyncModel) {
        ClientBLEManager.getInstance(context).syncData(data)
    }

    private fun flushQueue() {
        ClientBLEManager.getInstance(context).flushQueue()
    }

    private fun handleDeviceList(list: List<Device>) {
        ClientBLEManager.getInstance(context).onDeviceList(list)
    }

    /**
     * Every argument may be null. onMessage passes through whatever the UpLoadRecordModel held,
     * with the device model already converted from its name.
     */
    fun reportUploadProgress(
        deviceId: String?,
        deviceModel: com.brirotro.sdk.model.DeviceModel?,
        latestTime: Long?,
        uploadedThisTime: Long?,
        remainderCount: Long?
    ) {
        ClientBLEManager.getInstance(context)
            .onUploadProgress(deviceId, deviceModel, latestTime, uploadedThisTime, remainderCount)
    }


    fun saveSpO2(device: DeviceModel, data: SpO2Model) {
        ClientBLEManager.getInstance(context).onSpo2Data(device, data)
    }

    fun saveBpData(data: BloodPressureModel) {
        ClientBLEManager.getInstance(context).saveBpData(data)
    }

    fun saveScaleData(device: DeviceModel, data: ScaleModel) {
        ClientBLEManager.getInstance(context).onScaleData(device, data)
    }

    fun savePefData(device: DeviceModel, data: PEFModel) {
        ClientBLEManager.getInstance(context).onPefData(device, data)
    }

    fun saveGlucose(data: GlucoseModel) {
        ClientBLEManager.getInstance(context).onGlucoseData(data)
    }

    fun saveCuffData(device: DeviceModel, data: BPCuffModel) {
        ClientBLEManager.getInstance(context).onBpCuffData(device, data)
    }

    fun saveBpModel(model: BloodPressureModel?) {
        ClientBLEManager.getInstance(context).onBpResult(model)
    }

    fun saveCount(value: Int) {
        ClientBLEManager.getInstance(context).saveCount(value)
    }

    fun saveBatteryLevel(value: Int) {
        ClientBLEManager.getInstance(context).saveBatteryLevel(value)
    }

    /**
     * A single int goes under "value1", with message code 152 and no device.
     */
    fun sendValue(value: Int) {
        var b = Bundle()
        b.putInt("value1", value)
        sendMessage(152, b)
    }

    /**
     * Two ints go under "value1" and "value2", together with the device, using message code 125.
     */
    fun sendDeviceValues(device: DeviceModel, value: Int, value1: Int) {
        val b = Bundle()
        b.putParcelable("device", device)
        b.putInt("value1", value)
        b.putInt("value2", value1)
        sendMessage(125, b)
    }

    /**
     * The show flag goes under "value1" and the enable flag under "value2".
     */
    fun sendBooleans(show: Boolean, enable: Boolean) {
        val b = Bundle();
        b.putBoolean("value1", show)
        b.putBoolean("value2", enable)
        sendMessage(149, b)
    }

    fun saveHealthData(device: DeviceModel, data: HealthData) {
        ClientBLEManager.getInstance(context).onHealthData(device, data)
    }

    fun saveBpList(dataList: ArrayList<BloodPressureModel>?) {
        ClientBLEManager.getInstance(context).saveBloodPressures(dataList)
    }

    fun requestBpBatter() {
        sendMessage(151, null)
    }

    fun requestSaveBpRecord() {
        sendMessage(172, null)
    }

    fun requestBpMeasureTimeJudge() {
        sendMessage(174, null)
    }

    /**
     * The same shape as sendDataValue but with a request uuid added, using message code 131
     * instead of 122.
     */
    fun sendDataToDevice(uuid: UUID, device: DeviceModel, value: Int) {
        val b = Bundle();
        b.putSerializable("uuid", uuid);
        b.putParcelable("device", device);
        b.putInt("data", value);
        sendMessage(131, b)
    }

    fun removeDeviceData(device: DeviceModel) {
        ClientBLEManager.getInstance(context).removeDeviceData(device)
    }

    fun updateDevice(device: DeviceModel) {
        ClientBLEManager.getInstance(context).updateDevice(device)
    }

    fun saveDataSummary(d_id: String, d_name: String, dataSummaryInfo: DataSummaryInfo) {
        ClientBLEManager.getInstance(context).notifySummary(d_id, d_name, dataSummaryInfo)
    }

    fun sendSystemEvent(systemEvent: SystemEvent) {
        val b = Bundle()
        b.putSerializable("value1", systemEvent)
        sendMessage(171, b)
    }

    /**
     * A single int goes under "data", with message code 181.
     */
    fun sendDataInt(value: Int) {
        var b = Bundle(); b.putInt(
            "data",
            value
        ); sendMessage(181, b)
    }

    /**
     * The event is posted only when activating, and only in app modes ZERO or FOUR. Deactivating
     * never posts it. ClientBLEManager is updated in every case, after the event.
     */
    fun setDeviceActive(device: DeviceModel, active: Boolean) {
        if (active){
            if (SettingsStore.getAppMode(context) == DeviceMode.ZERO || SettingsStore.getAppMode(context) == DeviceMode.FOUR){
                EventBus.getDefault().post(ConnectionChangedEvent())
            }
        }
        ClientBLEManager.getInstance(context).setDeviceActive(device, active)
    }


    /**
     * Callers outside the class use this to check the ready state, since stateReady is private.
     */
    fun isStateReady(): Boolean = state == stateReady

    /**
     * Each DfuStateListener method below hands the event to whatever listener DfuListenerHolder
     * holds at that moment. If none is set, the event is dropped. onMessage turns service messages
     * 5018 to 5030 into these calls.
     */
    override fun onDeviceConnecting(deviceAddress: String) {
        DfuListenerHolder.getListener()?.onDeviceConnecting(deviceAddress)
    }

    override fun onDeviceConnected(deviceAddress: String) {
        DfuListenerHolder.getListener()?.onDeviceConnected(deviceAddress)
    }

    override fun onDfuProcessStarting(deviceAddress: String) {
        DfuListenerHolder.getListener()?.onDfuProcessStarting(deviceAddress)
    }

    override fun onDfuProcessStarted(deviceAddress: String) {
        DfuListenerHolder.getListener()?.onDfuProcessStarted(deviceAddress)
    }

    override fun onEnablingDfuMode(deviceAddress: String) {
        DfuListenerHolder.getListener()?.onEnablingDfuMode(deviceAddress)
    }

    override fun onProgressChanged(
        deviceAddress: String,
        percent: Int,
        speed: Float,
        avgSpeed: Float,
        currentPart: Int,
        partsTotal: Int
    ) {
        DfuListenerHolder.getListener()?.onProgressChanged(
            deviceAddress, percent, speed, avgSpeed, currentPart,
            partsTotal
        )
    }

    override fun onDfuCompleted(deviceAddress: String) {
        DfuListenerHolder.getListener()?.onDfuCompleted(deviceAddress)
    }

    override fun onDfuAborted(deviceAddress: String) {
        DfuListenerHolder.getListener()?.onDfuAborted(deviceAddress)
    }

    override fun onFirmwareValidating(deviceAddress: String) {
        DfuListenerHolder.getListener()?.onFirmwareValidating(deviceAddress)
    }

    override fun onDeviceDisconnecting(deviceAddress: String?) {
        DfuListenerHolder.getListener()?.onDeviceDisconnecting(deviceAddress)
    }

    override fun onDeviceDisconnected(deviceAddress: String) {
        DfuListenerHolder.getListener()?.onDeviceDisconnected(deviceAddress)
    }

    override fun onDfuFinished() {
        DfuListenerHolder.getListener()?.onDfuFinished()
    }

    override fun onError(deviceAddress: String, error: Int, errorType: Int, message: String?) {
        DfuListenerHolder.getListener()?.onError(deviceAddress, error, errorType, message)
    }


    /**
     * The unchecked casts in this method cover the Serializable HashMap and List payloads sent by
     * the service.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onMessage(code: Int, data: Bundle) {
        // Any code without a branch is ignored. Inside a branch, a missing required key usually
        // throws, through !! or a non-null cast, except where a default is given. Before
        // getParcelable, the bundle's classLoader is set so that app model classes can be
        // unparcelled in this process.
        when (code) {
            153 -> {
                // A missing "data" parcel gives null, and the whole branch is skipped.
                data.classLoader = UpLoadRecordModel::class.java.classLoader
                val uploadData = data.getParcelable<UpLoadRecordModel>("data")
                if (uploadData != null) {
                    val deviceModel = uploadData.deviceModel
                    val model: com.brirotro.sdk.model.DeviceModel? =
                        if (deviceModel != null) com.brirotro.sdk.model.DeviceModel.valueOf(deviceModel) else null
                    reportUploadProgress(
                        uploadData.deviceId,
                        model,
                        uploadData.latestTime,
                        uploadData.uploadedThisTime,
                        uploadData.remainderCount
                    )
                }
            }

            // The value under "code" goes to setDeviceMode. If the key is absent, getInt returns
            // 0.
            156 -> setDeviceMode(data.getInt("code"))

            173 -> flushQueue()

            180 -> {
                // The summary is required, but missing id and name strings become empty strings.
                val info = data.getSerializable("data") as DataSummaryInfo
                val deviceId = data.getString("value1") ?: ""
                saveDataSummary(deviceId, data.getString("value2") ?: "", info)
            }

            158 -> handleDeviceList(data.getSerializable("data") as List<Device>)

            159 -> setCode(data.getInt("data"))

            176 -> {
                val requestCode = data.getInt("value1")
                // With the default value, a missing "data" string becomes "". The request code
                // comes from "value1" and is 0 if absent.
                handleResponse(requestCode, data.getString("data", "")!!)
            }

            177 -> {
                // A missing value is read as 0L.
                val fatNeedTime = data.getLong("data", 0L)
                ClientBLEManager.getInstance(context).notifyNextReminder(fatNeedTime)
            }

            5005 -> {
                val uuid = data.getSerializable("uuid") as UUID
                // The result map may be absent. completeCallback then skips onComplete but still
                // removes the uuid.
                completeCallback(uuid, data.getSerializable("data") as HashMap<String, Any>?)
            }

            5006 -> {
                val uuid = data.getSerializable("uuid") as UUID
                val errorCode = data.getInt("code")
                // The message must be present. A missing one throws here before any callback runs.
                val message = data.getString("message")!!
                failCallback(uuid, errorCode, message)
            }

            5007 -> {
                // Both the device and the payload are required. A missing parcel throws through
                // !!.
                data.classLoader = HealthData::class.java.classLoader
                val device = data.getParcelable<DeviceModel>("device")!!
                saveHealthData(device, data.getParcelable<HealthData>("data")!!)
            }

            5008 -> {
                data.classLoader = BPCuffModel::class.java.classLoader
                val device = data.getParcelable<DeviceModel>("device")!!
                saveCuffData(device, data.getParcelable<BPCuffModel>("data")!!)
            }

            5009 -> {
                data.classLoader = BloodPressureModel::class.java.classLoader
                saveBpData(data.getParcelable<BloodPressureModel>("data")!!)
            }

            5010 -> {
                data.classLoader = TemperatureModel::class.java.classLoader
                val device = data.getParcelable<DeviceModel>("device")!!
                handleTemperature(device, data.getParcelable<TemperatureModel>("data")!!)
            }

            5011 -> {
                data.classLoader = HealthData::class.java.classLoader
                val device = data.getParcelable<DeviceModel>("device")!!
                saveSpO2(device, data.getParcelable<SpO2Model>("data")!!)
            }

            5012 -> refreshUser()

            5013 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                // Only the device is read, from the "device" key. 5017 reads its device from
                // "data".
                removeDeviceData(data.getParcelable<DeviceModel>("device")!!)
            }

            5014 -> {
                data.classLoader = DataSyncModel::class.java.classLoader
                syncData(data.getParcelable<DataSyncModel>("data")!!)
            }

            5015 -> startSession()

            5016 -> endSession()

            5017 -> {
                data.classLoader = DeviceModel::class.java.classLoader
                updateDevice(data.getParcelable<DeviceModel>("data")!!)
            }

            5018 -> onDfuFinished()

            // The DFU events carry the device address under the DFU library's extra key, and a
            // missing address becomes "".
            5019 -> onDeviceConnecting(
                data.getString("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS") ?: ""
            )

            5020 -> onDeviceConnected(
                data.getString("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS") ?: ""
            )

            5021 -> onDfuProcessStarting(
                data.getString("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS") ?: ""
            )

            5022 -> onDfuProcessStarted(
                data.getString("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS") ?: ""
            )

            5023 -> onEnablingDfuMode(
                data.getString("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS") ?: ""
            )

            // Each value is read with a default of 0 or 0.0f, so a partial bundle still produces a
            // progress call instead of an exception.
            5024 -> onProgressChanged(
                data.getString("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS") ?: "",
                data.getInt("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0),
                data.getFloat("no.nordicsemi.android.dfu.extra.EXTRA_SPEED_B_PER_MS", 0.0f),
                data.getFloat("no.nordicsemi.android.dfu.extra.EXTRA_AVG_SPEED_B_PER_MS", 0.0f),
                data.getInt("no.nordicsemi.android.dfu.extra.EXTRA_PART_CURRENT", 0),
                data.getInt("no.nordicsemi.android.dfu.extra.EXTRA_PARTS_TOTAL", 0)
            )

            5025 -> onFirmwareValidating(
                data.getString("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS") ?: ""
            )

            5026 -> onDeviceDisconnecting(
                data.getString("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS") ?: ""
            )

            5027 -> onDeviceDisconnected(
                data.getString("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS") ?: ""
            )

            5028 -> onDfuCompleted(
                data.getString("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS") ?: ""
            )

            5029 -> onDfuAborted(
                data.getString("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS") ?: ""
            )

            // The message is looked up locally from the error code through the DFU library; the bundle
            // carries no message. An absent code or type reads as 0.
            5030 -> {
                val address = data.getString("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS") ?: ""
                val error = data.getInt("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0)
                onError(
                    address,
                    error,
                    data.getInt("no.nordicsemi.android.dfu.extra.EXTRA_ERROR_TYPE", 0),
                    GattError.parse(error)
                )
            }

            5031 -> {
                data.classLoader = BloodPressureModel::class.java.classLoader
                // A missing "data" key passes null to saveBpModel. A key that is present but holds
                // null throws through !!.
                val bp: BloodPressureModel? = if (data.containsKey("data")) {
                    data.getParcelable<BloodPressureModel>("data")!!
                } else {
                    null
                }
                saveBpModel(bp)
            }

            5032 -> saveCount(data.getInt("data"))

            5033 -> saveBatteryLevel(data.getInt("data"))

            5034 -> {
                data.classLoader = BloodPressureModel::class.java.classLoader
                // The same rule as 5031, applied to a list. A missing key gives null, and a
                // present key must hold a list.
                val dataList: ArrayList<BloodPressureModel>? = if (data.containsKey("data")) {
                    data.getParcelableArrayList<BloodPressureModel>("data")!!
                } else {
                    null
                }
                saveBpList(dataList)
            }

            // Any exception, such as a missing device, is swallowed, so this message can fail
            // without any sign.
            5035 -> try {
                data.classLoader = DeviceModel::class.java.classLoader
                val device = data.getParcelable<DeviceModel>("device")!!
                setDeviceActive(device, data.getBoolean("data"))
            } catch (e: Exception) {
                // Ignored
            }

            5037 -> {
                Logger.debug(
                    "BP_TimeCycle",
                    "血压仪：自动测量委托 客户端接收00 ACTION_ON_BP_TEST_AUTOSTART"
                )
                // The int under "data" is posted as it is in a DeviceTypeEvent, and the log line
                // is written first.
                EventBus.getDefault().post(DeviceTypeEvent(data.getInt("data")))
            }

            5038 -> {
                Logger.debug("BP_TimeCycle", "血压仪：电量信息委托 客户端接收11 ACTION_ON_BP_BATTERYINFO_CHANGED")
                // The int under "data" is posted as a BatteryEvent. Its value is not stored in
                // ClientBLEManager.
                EventBus.getDefault().post(BatteryEvent(data.getInt("data")))
            }

            5039 -> {
                data.classLoader = GlucoseModel::class.java.classLoader
                saveGlucose(data.getParcelable<GlucoseModel>("data")!!)
            }

            5040 -> {
                // The bundle holds the task state in "value1", the progress value in "value2", and
                // the error code and message in "code" and "message". A missing int reads as 0,
                // which matches whichever TaskState has ordinal 0.
                val uuid = data.getSerializable("uuid") as UUID
                dispatchEcgEvent(
                    uuid,
                    data.getInt("value1"),
                    data.getInt("value2"),
                    data.getInt("code"),
                    data.getString("message")
                )
            }

            5041 -> updateSensorState(data.getBoolean("data"))

            // The total and the count done come from "value1" and "value2" as longs, and the
            // finished flag from "value3". Missing values read as 0 and false.
            5042 -> postProgress(data.getLong("value1"), data.getLong("value2"), data.getBoolean("value3"))

            5043 -> {
                val uuid = data.getSerializable("uuid") as UUID;
                notifyStart(uuid)
            }

            5044 -> {
                data.classLoader = PEFModel::class.java.classLoader
                val device = data.getParcelable<DeviceModel>("device")!!
                savePefData(device, data.getParcelable<PEFModel>("data")!!)
            }

            5045 -> {
                val errorCode = data.getInt("code")
                val message = data.getString("message")!!
                notifyError(errorCode, message)
            }

            5046 -> notifyComplete(data.getSerializable("data") as HashMap<String, Any>?)

            5047 -> EventBus.getDefault().post(SyncStartEvent())

            5048 -> EventBus.getDefault().post(SyncStopEvent())

            5049 -> {
                data.classLoader = ProfileModel::class.java.classLoader
                val profile = data.getString("data")!!
                // An empty string gives a default ProfileModel. Otherwise the JSON is parsed with
                // GSON. The "data" string itself must be present.
                if (profile.isEmpty()) {
                    val uuid = data.getSerializable("uuid") as UUID;
                    completeWithProfile(uuid, ProfileModel())
                } else {
                    val uuid = data.getSerializable("uuid") as UUID;
                    completeWithProfile(
                        uuid, GSON.fromJson(
                            profile,
                            ProfileModel::class.java
                        )
                    )
                }
            }

            5050 -> {
                data.classLoader = UpLoadRecordModel::class.java.classLoader
                val uuid = data.getSerializable("uuid") as UUID;
                // If the key is absent, the text "{}" is parsed, which gives an empty object. The
                // map then holds only "request".
                val responseString = data.getString("data") ?: "{}"
                val responseCode = data.getInt("code")
                val jsonObject = JSON.parseObject(responseString)
                val resultDataMap =
                    HashMap<String, Any>()


                // "request" is always set to the response code, so callers can tell which reply
                // they got.
                resultDataMap["request"] = responseCode
                // Users are parsed only when the response code is 10003 and the reply has a
                // "userInfo" array. For any other code, the users are ignored even if present.
                if (responseCode == 10003 && jsonObject.containsKey("userInfo")) {
                    val userListArray = jsonObject.getJSONArray("userInfo")
                    val userResultList = ArrayList<HealthUser>()
                    for (userIndex in 0 until userListArray.size) {
                        val userInfoJson = userListArray.getJSONObject(userIndex)
                        val healthUser = HealthUser(userInfoJson.getString("userId"))
                        // fastjson's getFloatValue, getLongValue and getIntValue read a missing
                        // field as zero. Only userId may come through as null.
                        healthUser.weight = userInfoJson.getFloatValue("weight")
                        healthUser.createTS = userInfoJson.getLongValue("createTS")
                        healthUser.sex = userInfoJson.getIntValue("sex")
                        healthUser.age = userInfoJson.getIntValue("age")
                        healthUser.height = userInfoJson.getIntValue("height")
                        healthUser.impedanceMark = userInfoJson.getIntValue("impedanceMark")
                        healthUser.fitness = userInfoJson.getIntValue("fitness")
                        userResultList.add(healthUser)
                    }
                    // An empty array adds no "userInfo" key. For example, code 10003 with two user
                    // entries gives {request=10003, userInfo=[2 users]}, and with zero entries it
                    // gives {request=10003}.
                    if (userResultList.size > 0) {
                        resultDataMap["userInfo"] = userResultList
                    }
                }
                // Unlike completeCallback, this leaves the callback registered, so a later reply
                // with the same uuid reaches it again.
                callbacks[uuid]?.onComplete(resultDataMap)
            }

            5051 -> {
                data.classLoader = UpLoadRecordModel::class.java.classLoader
                val uuid = data.getSerializable("uuid") as UUID;
                val errorCode = data.getInt("code")
                val message = data.getString("message")!!
                // Also leaves the callback registered. The message is required and throws if
                // absent.
                callbacks[uuid]?.onError(errorCode, message)
            }

            5052 -> {
                data.classLoader = PEFModel::class.java.classLoader
                // The class loader is taken from PEFModel, then the device and the ScaleModel are
                // read. Both are required.
                val device = data.getParcelable<DeviceModel>("device")!!
                saveScaleData(device, data.getParcelable<ScaleModel>("data")!!)
            }

            5053 -> {
                Logger.debug(
                    "ProcessCommunicationTag",
                    "The front process has received a reply message"
                )
                // Completes the single reply callback set by requestWithCallback with null data.
                // If none was set, only the log line is written.
                replyCallback?.onComplete(null)
            }
        }
    }
}
