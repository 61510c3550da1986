package app.settings

import android.Manifest
import android.content.Context
import android.os.Build
import app.ble.client.ClientBLEManager
import app.ble.client.SystemEventCallback
import app.bp.DeviceMode
import app.bp.RecordingHistoryManager
import app.connection.UserManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.brirotro.vitalsmonitor.model.BloodPressureModel
import com.brirotro.vitalsmonitor.model.GlucoseModel
import com.brirotro.vitalsmonitor.model.InsureMonitorDataModel
import com.brirotro.vitalsmonitor.model.MsgOfLanguage
import com.brirotro.vitalsmonitor.model.PEFModel
import com.brirotro.vitalsmonitor.model.SubjectIdValidation
import com.brirotro.vitalsmonitor.model.SymptomModel
import com.brirotro.vitalsmonitor.model.VivalinkSettingsModel
import com.brirotro.vitalsmonitor.model.http.ProfileModel
import com.tencent.mmkv.MMKV
import monitor.MonitorState
import java.text.DateFormatSymbols
import java.util.Locale

/**
 * The app's settings: app mode, units, the tenant's subject-id rule, DCT/insure/profile state,
 * the last vitals and the BP auto-measure schedule. Values live in MMKV (read on every call, so
 * both processes and a restarted app see them); the channel status and the symptom list are
 * working state of the running app and live in memory.
 */
object SettingsStore {
    private const val STATE_ON = 1
    private const val STATE_TWO = 2
    private const val RECENT_MILLIS = 5 * 60 * 1000L

    /** Key of the DCT survey settings that UserManager keeps in the default preferences. */
    const val settingsKey = "TAG_DCT_SURVEY_SETTINGS"

    private val gson = Gson()

    private val store: MMKV
        get() = MMKV.mmkvWithID("SettingsStore", MMKV.MULTI_PROCESS_MODE)

    private fun <T> readJson(key: String, type: Class<T>): T? {
        val json = store.getString(key, null)
        if (json.isNullOrEmpty()) return null
        return gson.fromJson(json, type)
    }

    private fun writeJson(key: String, value: Any?) {
        if (value == null) store.remove(key) else store.putString(key, gson.toJson(value))
    }

    fun clearAll() {
        store.clear()
        channelStatus.clear()
        symptomList.clear()
    }

    // ---- app mode ----

    fun getAppMode(context: Context): DeviceMode =
        DeviceMode.fromValue(store.getInt("app_mode", DeviceMode.ZERO.ordinal))

    fun getMode(context: Context): DeviceMode = getAppMode(context)

    fun setAppMode(context: Context, mode: DeviceMode) {
        store.putInt("app_mode", mode.ordinal)
    }

    /** Insure monitoring is the FOUR mode with auto start (FOUR without Melrevex). */
    val isInsureMode: Boolean
        get() = DeviceMode.fromValue(store.getInt("app_mode", DeviceMode.ZERO.ordinal)) == DeviceMode.FOUR &&
                store.getBoolean("four_mode_auto_start", false)

    @JvmName("insureModeValue")
    fun isInsureMode(): Boolean = isInsureMode

    fun setFourModeAutoStart(autoStart: Boolean) {
        store.putBoolean("four_mode_auto_start", autoStart)
    }

    /** Set when the tenant names an app version other than this one; the main screen then asks to update. */
    fun setReadyFlag(ready: Boolean) {
        store.putBoolean("ready_flag", ready)
    }

    fun isDataUploadReady(context: Context): Boolean = store.getBoolean("ready_flag", false)

    fun saveUpdateSettingsTime(time: Long) {
        store.putLong("update_settings_time", time)
    }

    // ---- units and language ----

    fun getTimeMode(context: Context): Int = store.getInt("time_mode", 1)

    fun setTimeMode(context: Context, mode: Int) {
        store.putInt("time_mode", mode)
    }

    /** 1 = Celsius, otherwise Fahrenheit. */
    fun getTemperatureMode(context: Context): Int = store.getInt("temperature_mode", 1)

    fun setTemperatureMode(context: Context, mode: Int) {
        store.putInt("temperature_mode", mode)
    }

    var weightUnit: Int
        get() = store.getInt("weight_unit", 1)
        set(value) {
            store.putInt("weight_unit", value)
        }

    @JvmName("weightUnitValue")
    fun getWeightUnit(): Int = weightUnit

    @JvmName("weightUnitUpdate")
    fun setWeightUnit(unit: Int) {
        weightUnit = unit
    }

    var heightUnit: Int
        get() = store.getInt("height_unit", 1)
        set(value) {
            store.putInt("height_unit", value)
        }

    @JvmName("heightUnitValue")
    fun getHeightUnit(): Int = heightUnit

    @JvmName("heightUnitUpdate")
    fun setHeightUnit(unit: Int) {
        heightUnit = unit
    }

    /** The language the units were last set for (1 other, 2 English; 0 none yet). */
    var languageMode: Int
        get() = store.getInt("language_mode", 0)
        set(value) {
            store.putInt("language_mode", value)
        }

    fun getSystemLanguage(): String = Locale.getDefault().language

    fun isChineseLanguage(): Boolean = getSystemLanguage() == Locale("zh").language

    /** The Chinese profile screens are the local feature. */
    fun isLocalFeatureOn(context: Context): Boolean = isChineseLanguage()

    /** The legal screen hides its "data use only" note when this stored flag is set. */
    fun shouldHideDataUseOnly(context: Context): Boolean = store.getBoolean("hide_data_use_only", false)

    fun getMonthAbbreviation(month: Int): String = DateFormatSymbols.getInstance(Locale.getDefault()).shortMonths[month - 1]

    fun celsiusToFahrenheit(celsius: Float): Float = celsius * 9f / 5f + 32f

    fun toFahrenheit(celsius: Float): Float = celsiusToFahrenheit(celsius)

    fun getAmplitude(context: Context): Int = store.getInt("amplitude", 10)

    fun setAmplitude(amplitude: Int, context: Context) {
        store.putInt("amplitude", amplitude)
    }

    /** The text shown for a heart rate: none for -1 (no reading), "--" for no beat, else the rate. */
    fun getHeartRateMessage(hr: Int, context: Context): String? = when {
        hr == -1 -> null
        hr <= 0 -> "--"
        else -> hr.toString()
    }

    fun getDeviceModel(): String = Build.MODEL

    // ---- versions ----

    private fun compareVersions(a: String, b: String): Int {
        val pa = a.trim().removePrefix("v").removePrefix("V").split('.', '-', '_')
        val pb = b.trim().removePrefix("v").removePrefix("V").split('.', '-', '_')
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val x = pa.getOrNull(i)?.toIntOrNull() ?: 0
            val y = pb.getOrNull(i)?.toIntOrNull() ?: 0
            if (x != y) return x.compareTo(y)
        }
        return 0
    }

    /** True when [target] is a later version than [current]. */
    fun isNewerVersion(current: String, target: String): Boolean = compareVersions(target, current) > 0

    fun isVersionAtLeast(version: String, minimum: String): Boolean = compareVersions(version, minimum) >= 0

    fun isVersionAtMost(version: String, maximum: String): Boolean = compareVersions(version, maximum) <= 0

    // ---- permissions ----

    fun getBluetoothScanPermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        }

    fun getBluetoothConnectPermissions(): Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            arrayOf(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN)
        }

    fun getBluetoothPermissions(): Array<String> =
        (getBluetoothScanPermissions() + getBluetoothConnectPermissions()).distinct().toTypedArray()

    fun getCameraPermissions(): Array<String> = arrayOf(Manifest.permission.CAMERA)

    fun getNotificationPermissions(): Array<String> = arrayOf(Manifest.permission.POST_NOTIFICATIONS)

    // ---- notification prompt ----

    fun hasReqNotification(): Boolean = store.getBoolean("req_notification", false)

    fun setNotificationEnabled(requested: Boolean) {
        store.putBoolean("req_notification", requested)
    }

    val notificationEnabledTime: Long
        get() = store.getLong("notification_enabled_time", 0L)

    @JvmName("notificationEnabledTimeValue")
    fun getNotificationEnabledTime(): Long = notificationEnabledTime

    fun saveNotificationEnabledTime() {
        store.putLong("notification_enabled_time", System.currentTimeMillis())
    }

    // ---- subject id rule (tenant settings) ----

    /** 0 = none, 1 = regular expression, 2 = segmented validation. */
    var subjectIdChoiceType: Int
        get() = store.getInt("subject_id_choice_type", 0)
        set(value) {
            store.putInt("subject_id_choice_type", value)
        }

    @JvmName("subjectIdChoiceTypeValue")
    fun getSubjectIdChoiceType(): Int = subjectIdChoiceType

    @JvmName("subjectIdChoiceTypeUpdate")
    fun setSubjectIdChoiceType(type: Int) {
        subjectIdChoiceType = type
    }

    fun saveSubjectIdRegex(regex: String) {
        store.putString("subject_id_regex", regex)
    }

    fun saveSubjectIdErrorMsg(messages: List<MsgOfLanguage>) {
        writeJson("subject_id_error_msg", messages)
    }

    private fun getSubjectIdErrorMsg(): List<MsgOfLanguage>? {
        val json = store.getString("subject_id_error_msg", null) ?: return null
        return gson.fromJson(json, object : TypeToken<List<MsgOfLanguage>>() {}.type)
    }

    /** The tenant's message for an id that breaks its rule, in the user's language. */
    fun getSubjectIdRuleMessage(): String? = pickLocalizedMessage(getSubjectIdErrorMsg())

    /** True when [value] matches [regex] (the tenant's subject-id regex when null); no rule accepts all. */
    fun matchesRegex(value: String, regex: String?): Boolean {
        val pattern = regex ?: store.getString("subject_id_regex", null)
        if (pattern.isNullOrEmpty()) return true
        return Regex(pattern).matches(value)
    }

    fun isSubjectIdValid(subjectId: String): Boolean = matchesRegex(subjectId, null)

    /** True when the saved account's organization is an MGB one (its id starts with "MGB"). */
    fun isMgbOrganization(context: Context): Boolean =
        app.connection.UserManager.loadAccount(context)?.organizationName?.startsWith("MGB", true) == true

    /** The message for the user's language, else English, else the first one. */
    fun pickLocalizedMessage(messages: List<MsgOfLanguage>?): String? {
        if (messages.isNullOrEmpty()) return null
        val language = getSystemLanguage()
        val match = messages.firstOrNull { it.language.equals(language, true) }
            ?: messages.firstOrNull { it.language?.startsWith(language, true) == true }
            ?: messages.firstOrNull { it.language?.startsWith("en", true) == true }
            ?: messages.first()
        return match.msg
    }

    val subjectIdValidation: SubjectIdValidation?
        get() = readJson("subject_id_validation", SubjectIdValidation::class.java)

    @JvmName("subjectIdValidationValue")
    fun getSubjectIdValidation(): SubjectIdValidation? = subjectIdValidation

    fun saveSubjectIdValidation(validation: SubjectIdValidation) {
        writeJson("subject_id_validation", validation)
    }

    fun getLastSubjectIdValidation(): SubjectIdValidation? =
        readJson("last_subject_id_validation", SubjectIdValidation::class.java)

    fun saveLastSubjectIdValidation(validation: SubjectIdValidation) {
        writeJson("last_subject_id_validation", validation)
    }

    fun getCurrentSubjectIdDelimiter(): String = store.getString("current_subject_id_delimiter", null) ?: "-"

    fun setCurrentSubjectIdDelimiter(delimiter: String) {
        store.putString("current_subject_id_delimiter", delimiter)
    }

    fun getLastSubjectIdDelimiter(): String = store.getString("last_subject_id_delimiter", null) ?: "-"

    fun setLastSubjectIdDelimiter(delimiter: String) {
        store.putString("last_subject_id_delimiter", delimiter)
    }

    /** After an id is accepted, the current rule becomes the one its segments were entered under. */
    fun syncLastSubjectId() {
        getSubjectIdValidation()?.let { saveLastSubjectIdValidation(it) }
        setLastSubjectIdDelimiter(getCurrentSubjectIdDelimiter())
    }

    fun saveSegmentSubjectIdValues(values: List<String>) {
        writeJson("segment_subject_id_values", values)
    }

    fun getSegmentSubjectIdValues(): List<String>? {
        val json = store.getString("segment_subject_id_values", null) ?: return null
        return gson.fromJson(json, object : TypeToken<List<String>>() {}.type)
    }

    fun isMgbTenant(context: Context): Boolean = isMgbOrganization(context)

    /** MGB accepts the test ids "null" and "test" without the rule. */
    fun allowsTestSubjectIds(context: Context): Boolean = isMgbOrganization(context)

    val isProjectIdLocked: Boolean
        get() = !getLockProjectId().isNullOrEmpty()

    fun getLockProjectId(): String? = store.getString("lock_project_id", null)

    /** The study the DCT surveys belong to: the locked project, else the tenant itself. */
    fun getEffectiveTenantId(tenantId: String): String = getLockProjectId().takeUnless { it.isNullOrEmpty() } ?: tenantId

    // ---- tenant device settings ----

    val isSpO2PulseWaveEnabled: Boolean
        get() = store.getBoolean("spo2_pulse_wave", false)

    fun setSpO2PulseWaveEnabled(enabled: Boolean) {
        store.putBoolean("spo2_pulse_wave", enabled)
    }

    val isSpO2ChannelCheckEnabled: Boolean
        get() = store.getBoolean("spo2_channel_check", true)

    fun setSpO2ChannelCheckEnabled(enabled: Boolean) {
        store.putBoolean("spo2_channel_check", enabled)
    }

    fun setVideoChatSettings(testWeb: Int?) {
        if (testWeb == null) store.remove("video_chat") else store.putInt("video_chat", testWeb)
    }

    fun getVideoChatSettings(): Int? = if (store.contains("video_chat")) store.getInt("video_chat", 0) else null

    fun saveHolterSettings(holter: VivalinkSettingsModel.HolterSettings?) {
        writeJson("holter_settings", holter)
    }

    private fun getHolterSettings(): VivalinkSettingsModel.HolterSettings? =
        readJson("holter_settings", VivalinkSettingsModel.HolterSettings::class.java)

    fun isHolterSummaryInfo(): Boolean = getHolterSettings()?.dataSummaryInfo == 1

    fun getHolterSummaryMinLimit(): Int = getHolterSettings()?.dataSummaryMinLimit ?: VivalinkSettingsModel.HolterSettings().dataSummaryMinLimit

    fun saveAutoReconnect(autoReconnect: VivalinkSettingsModel.AutoReconnect?) {
        writeJson("auto_reconnect", autoReconnect)
    }

    fun isAutoReconnectEcg(): Boolean =
        readJson("auto_reconnect", VivalinkSettingsModel.AutoReconnect::class.java)?.ecg == 1

    fun saveWebSocketSettings(settings: VivalinkSettingsModel.WebSocketSettings?) {
        writeJson("web_socket_settings", settings)
    }

    fun getWebSocketSettings(): VivalinkSettingsModel.WebSocketSettings? =
        readJson("web_socket_settings", VivalinkSettingsModel.WebSocketSettings::class.java)

    // ---- profile ----

    val isProfileDisplay: Boolean
        get() = store.getBoolean("profile_display", false)

    @JvmName("profileDisplayValue")
    fun isProfileDisplay(): Boolean = isProfileDisplay

    fun setProfileDisplay(display: Boolean) {
        store.putBoolean("profile_display", display)
    }

    val isProfileConfigComplete: Boolean
        get() = store.getBoolean("profile_config_complete", false)

    fun setProfileConfigComplete(complete: Boolean) {
        store.putBoolean("profile_config_complete", complete)
    }

    /** The profile the server returned, as JSON ("" for none). */
    fun saveProfileConfig(json: String) {
        store.putString("profile_config", json)
    }

    /** Whether the profile kept here was sent back to the server since it came. */
    fun setProfileSynced(synced: Boolean) {
        store.putBoolean("profile_synced", synced)
    }

    /** The profile as entered, kept before it is sent to the server. */
    fun saveLocalProfile(json: String) {
        store.putString("local_profile", json)
    }

    fun getProfileConfig(): ProfileModel {
        val json = store.getString("profile_config", null)
        if (json.isNullOrEmpty()) return ProfileModel()
        return gson.fromJson(json, ProfileModel::class.java) ?: ProfileModel()
    }

    // ---- insure ----

    var insureOtherInfo: Boolean
        get() = store.getBoolean("insure_other_info", false)
        set(value) {
            store.putBoolean("insure_other_info", value)
        }

    val isInsureOtherInfo: Boolean
        get() = insureOtherInfo

    @JvmName("insureOtherInfoUpdate")
    fun setInsureOtherInfo(done: Boolean) {
        insureOtherInfo = done
    }

    /** Set once the monitoring-timer screen was shown. */
    fun setInsureUnderMonitoring(shown: Boolean) {
        store.putBoolean("insure_under_monitoring", shown)
    }

    fun saveInsureMonitorStatus(state: MonitorState) {
        store.putString("insure_monitor_status", state.name)
    }

    fun getInsureMonitorStatus(): String = store.getString("insure_monitor_status", null) ?: MonitorState.ADD_MONITOR.name

    fun getInsureMonitorData(): InsureMonitorDataModel =
        readJson("insure_monitor_data", InsureMonitorDataModel::class.java) ?: InsureMonitorDataModel()

    fun saveInsureMonitorData(data: InsureMonitorDataModel) {
        writeJson("insure_monitor_data", data)
    }

    /** When the current recording started; -1 while none runs. */
    var startRecordingTime: Long
        get() = store.getLong("start_recording_time", -1L)
        set(value) {
            store.putLong("start_recording_time", value)
        }

    // ---- DCT ----

    fun saveDctLoginSettings(json: String) {
        store.putString("dct_login_settings", json)
    }

    fun getDctLoginSettings(): String? = store.getString("dct_login_settings", null)

    /** The surveys just listed are checked for their reminders. */
    fun saveDctSurveyList(json: String) {
        store.putString("dct_survey_list", json)
        ClientBLEManager.getInstance(com.brirotro.vitalsmonitor.MyApplication.application).checkSurveyNotifications()
    }

    fun getDctSurveyList(): String? = store.getString("dct_survey_list", null)

    fun saveDctProjectedTime(time: Long) {
        store.putLong("dct_projected_time", time)
    }

    fun isDctStarted(): Boolean = store.getBoolean("dct_started", false)

    fun setDctStarted(started: Boolean) {
        store.putBoolean("dct_started", started)
    }

    fun getStateOn(): Int = STATE_ON

    val stateTwo: Int
        get() = STATE_TWO

    @JvmName("stateTwoValue")
    fun getStateTwo(): Int = stateTwo

    fun saveDctUploadTempCalibrationState(state: Int) {
        store.putInt("dct_upload_temp_calibration_state", state)
    }

    fun getDctUploadTempCalibrationState(): Int = store.getInt("dct_upload_temp_calibration_state", 0)

    fun isDctDeviceConnected(): Boolean = store.getBoolean("dct_device_connected", false)

    fun saveDctDeviceConnected(connected: Boolean) {
        store.putBoolean("dct_device_connected", connected)
    }

    /** The name of the temperature patch paired in DCT; "" for none. */
    fun saveDeviceName(name: String?) {
        store.putString("v200_device_connected", name ?: "")
    }

    fun getV200DeviceConnected(): String = store.getString("v200_device_connected", null) ?: ""

    fun isVv200TemConnected(): Boolean = getV200DeviceConnected().isNotEmpty()

    fun isDeviceConnected(index: Int): Boolean = store.getBoolean("device_connected_$index", false)

    fun isAnyEcgConnected(): Boolean = isDeviceConnected(0) || isDeviceConnected(1)

    // ---- devices and measurements ----

    private val channelStatus = HashMap<String, Boolean>()

    /** Device names whose channel was started in this run of the app. */
    fun getChannelStatusMap(context: Context): MutableMap<String, Boolean> = channelStatus

    fun clearChannelStatus() {
        channelStatus.clear()
    }

    fun getDeviceSN(context: Context): String? = store.getString("device_sn", null)

    fun setDeviceSN(context: Context, sn: String) {
        store.putString("device_sn", sn)
    }

    /** The BP cuff's battery, shown while it is not connected. */
    fun getSelectedIndex(): Int = store.getInt("selected_index", 0)

    fun setSelectedIndex(index: Int) {
        store.putInt("selected_index", index)
    }

    fun isBpCuffManual(context: Context): Boolean = store.getBoolean("bp_cuff_manual", false)

    fun setBpCuffManual(manual: Boolean, context: Context) {
        store.putBoolean("bp_cuff_manual", manual)
    }

    fun isBpMeasuring(context: Context): Boolean = store.getBoolean("bp_measuring", false)

    fun setBpMeasuring(measuring: Boolean, context: Context) {
        store.putBoolean("bp_measuring", measuring)
    }

    fun setPefMeasuring(measuring: Boolean, context: Context) {
        store.putBoolean("pef_measuring", measuring)
    }

    fun setPefManualStart(manual: Boolean, context: Context) {
        store.putBoolean("pef_manual_start", manual)
    }

    fun isTipHighlightEnabled(): Boolean = true

    fun isBpAutoMeasureEnabled(context: Context): Boolean = store.getBoolean("bp_auto_measure", false)

    fun isBpAutoMeasure(context: Context): Boolean = isBpAutoMeasureEnabled(context)

    fun setBpAutoMeasureEnabled(enabled: Boolean, context: Context) {
        store.putBoolean("bp_auto_measure", enabled)
    }

    /** The BP auto-measure schedule, in hours since midnight (night past midnight as 24 + hour). */
    fun saveFloat(key: String, value: Float, context: Context) {
        store.putFloat(key, value)
    }

    fun getBpDayLow(context: Context): Float = store.getFloat("TAG_BP_DAY_LOW", 8.0f)

    fun getBpDayHigh(context: Context): Float = store.getFloat("TAG_BP_DAY_HIGH", 20.0f)

    fun getBpDayInterval(context: Context): Float = store.getFloat("TAG_BP_DAY_INTERVAL", 0.5f)

    fun getBpNightLow(context: Context): Float = store.getFloat("TAG_BP_NIGHT_LOW", 20.0f)

    fun getBpNightHigh(context: Context): Float = store.getFloat("TAG_BP_NIGHT_HIGH", 32.0f)

    fun getBpNightInterval(context: Context): Float = store.getFloat("TAG_BP_NIGHT_INTERVAL", 1.0f)

    // ---- last vitals ----

    /** The last blood pressure, glucose and PEF readings, shown while their device is away. */
    var bloodPressureModel: BloodPressureModel?
        get() = readJson("blood_pressure_model", BloodPressureModel::class.java)
        set(value) = writeJson("blood_pressure_model", value)

    @JvmName("bloodPressureModelValue")
    fun getBloodPressureModel(): BloodPressureModel? = bloodPressureModel

    @JvmName("bloodPressureModelUpdate")
    fun setBloodPressureModel(model: BloodPressureModel?) {
        bloodPressureModel = model
    }

    var glucoseModel: GlucoseModel?
        get() = readJson("glucose_model", GlucoseModel::class.java)
        set(value) = writeJson("glucose_model", value)

    @JvmName("glucoseModelValue")
    fun getGlucoseModel(): GlucoseModel? = glucoseModel

    @JvmName("glucoseModelUpdate")
    fun setGlucoseModel(model: GlucoseModel?) {
        glucoseModel = model
    }

    var pefModel: PEFModel?
        get() = readJson("pef_model", PEFModel::class.java)
        set(value) = writeJson("pef_model", value)

    @JvmName("pefModelUpdate")
    fun setPefModel(model: PEFModel?) {
        pefModel = model
    }

    fun saveBpData(json: String) {
        store.putString("last_bp_data", json)
    }

    fun getLastBpData(): String? = store.getString("last_bp_data", null)

    fun saveHealthData(json: String) {
        store.putString("last_health_data", json)
    }

    fun saveSpO2Data(json: String) {
        store.putString("last_spo2_data", json)
        store.putLong("last_spo2_time", System.currentTimeMillis())
    }

    /** Hands the system events kept on the phone to the device service, which uploads them (main screen, on resume). */
    fun uploadPendingRecords(context: Context) {
        RecordingHistoryManager.getInstance().uploadSystemEvents(SystemEventCallback(ClientBLEManager.getInstance(context)))
    }

    fun isSpO2Recent(context: Context): Boolean =
        System.currentTimeMillis() - store.getLong("last_spo2_time", 0L) < RECENT_MILLIS

    fun setEcgDataTime(time: Long) {
        store.putLong("ecg_data_time", time)
    }

    fun setLastTempDataTime(time: Long) {
        store.putLong("last_temp_data_time", time)
    }

    fun isTempRecent(context: Context): Boolean =
        System.currentTimeMillis() - store.getLong("last_temp_data_time", 0L) < RECENT_MILLIS

    /** When data of the given kind ("TAG_ECG", "TAG_BPCUFF", ...) was last uploaded; -1 for never. */
    fun getLastUploadTime(tag: String): Long = store.getLong("last_upload_time_$tag", -1L)

    fun setLastUploadTime(tag: String, time: Long) {
        store.putLong("last_upload_time_$tag", time)
    }

    fun isAllowDataUpload(): Boolean = store.getBoolean("allow_data_upload", true)

    /** The service's upload flag follows the switch, sent as the settings send it. */
    fun setAllowDataUpload(allow: Boolean) {
        store.putBoolean("allow_data_upload", allow)
        app.device.settings.SettingsApplier.refreshServices(com.brirotro.vitalsmonitor.MyApplication.application)
    }

    fun savePatientData(json: String?) {
        if (json == null) store.remove("patient_data") else store.putString("patient_data", json)
    }

    /** The patient as JSON; "" when none is stored. */
    fun getPatientData(): String = store.getString("patient_data", null) ?: ""

    // ---- symptoms ----

    /** The symptoms offered on the symptom screen, rebuilt each time it opens. */
    val symptomList: MutableList<SymptomModel> = ArrayList()

    @JvmName("symptomListValue")
    fun getSymptomList(): MutableList<SymptomModel> = symptomList
}
