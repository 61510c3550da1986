package calibration

import android.content.Context
import app.settings.SettingsStore
import com.tencent.mmkv.MMKV

/**
 * The sensor configuration kept across restarts: the temperature calibration offset and the
 * position calibration per user and device ([buildKey]), the devices bound per kind, the model
 * chosen per device type, and the state of the temperature-calibration prompt (last ECG-patch
 * temperature, live ECG sample count, whether the prompt was sent). Kept in MMKV, which both
 * the app and the device service process read.
 */
object CalibrationStore {
    /** Live lead-on ECG samples needed before the calibration prompt (one a second: 5 minutes). */
    private const val ECG_COUNT_READY = 300

    private const val KEY_OFFSET = "offset_"
    private const val KEY_POSITION = "position_"
    private const val KEY_MODEL = "model_"
    private const val KEY_BOUND = "bound_"
    private const val KEY_TEMPERATURE = "temperature"
    private const val KEY_TEMPERATURE_TIME = "temperature_time"
    private const val KEY_ECG_COUNT = "ecg_count"
    private const val KEY_PUSH_SENT = "push_sent"
    private const val KEY_ECG_ENABLED = "ecg_enabled"
    private const val KEY_ECG_NAME = "ecg_name"
    private const val KEY_SUBJECT_ID = "subject_id"
    private const val KEY_ACC_TARGET = "acc_target_frequency"
    private const val KEY_FB_OPEN = "fb_algo_open"
    private const val KEY_ECG_TARGET = "ecg_target_frequency"

    private const val ECG = "ecg"
    private const val TEMP = "temp"
    private const val SPO2 = "spo2"
    private const val BP = "bp"
    private const val SCALE = "scale"

    private val store: MMKV
        get() = MMKV.mmkvWithID("CalibrationStore", MMKV.MULTI_PROCESS_MODE)

    // ---- per user and device ----

    /** The key of one user's record for one device. */
    fun buildKey(userId: String, deviceName: String): String = "$userId|$deviceName"

    fun calibrationKey(userId: String, deviceName: String): String = buildKey(userId, deviceName)

    fun getCalibrationKey(userId: String, deviceName: String): String = buildKey(userId, deviceName)

    fun buildOffsetKey(userId: String, deviceName: String): String = buildKey(userId, deviceName)

    fun buildTempKey(userId: String, deviceName: String): String = buildKey(userId, deviceName)

    /** Stores the temperature offset (°C, as text) of a user's device; false if it was not kept. */
    fun saveValue(key: String, value: String): Boolean {
        store.putString(KEY_OFFSET + key, value)
        return getValue(key) == value
    }

    /** The temperature offset of a user's device, null while it is not calibrated. */
    fun getValue(key: String): String? = store.getString(KEY_OFFSET + key, null)

    fun getCalibration(key: String): String? = getValue(key)

    fun loadCalibration(key: String): String? = getValue(key)

    fun getTempOffset(key: String): String? = getValue(key)

    fun readTempOffset(key: String): String? = getValue(key)

    /** Records one finished position calibration of a user's device. */
    fun saveCalibrated(key: String) {
        store.putInt(KEY_POSITION + key, readCount(key) + 1)
    }

    /** How many position calibrations a user's device has had. */
    fun readCount(key: String): Int = store.getInt(KEY_POSITION + key, 0)

    // ---- temperature-calibration prompt ----

    /** The ECG patch's last temperature (lead on). */
    fun saveTempValue(value: String) {
        store.putString(KEY_TEMPERATURE, value)
        store.putLong(KEY_TEMPERATURE_TIME, System.currentTimeMillis())
    }

    fun setStoredTemperature(value: String) {
        saveTempValue(value)
    }

    fun getStoredTemperature(): String? = store.getString(KEY_TEMPERATURE, null)

    fun getTemperature(): String? = getStoredTemperature()

    fun getLastCalibrationTemp(): String? = getStoredTemperature().takeUnless { it.isNullOrEmpty() }

    fun getLastDataUpdateTime(): Long = store.getLong(KEY_TEMPERATURE_TIME, 0L)

    /** Lead off: the temperature and the sample count start again. */
    fun clearTempValue() {
        store.remove(KEY_TEMPERATURE)
        store.remove(KEY_TEMPERATURE_TIME)
        store.putInt(KEY_ECG_COUNT, 0)
    }

    fun reset() {
        clearTempValue()
    }

    fun incEcgCount() {
        store.putInt(KEY_ECG_COUNT, store.getInt(KEY_ECG_COUNT, 0) + 1)
    }

    fun isEcgCountReady(): Boolean = store.getInt(KEY_ECG_COUNT, 0) >= ECG_COUNT_READY

    /** On connect: no prompt is due, and the samples are counted again. */
    fun resetPushState() {
        store.putBoolean(KEY_PUSH_SENT, true)
        store.putInt(KEY_ECG_COUNT, 0)
    }

    /** The connected device is not calibrated for this user: the prompt is due. */
    fun markPushNeeded() {
        store.putBoolean(KEY_PUSH_SENT, false)
    }

    fun setPushMessageSent(sent: Boolean) {
        store.putBoolean(KEY_PUSH_SENT, sent)
    }

    fun setUploadPending(sent: Boolean) {
        setPushMessageSent(sent)
    }

    fun isPushMessageSent(): Boolean = store.getBoolean(KEY_PUSH_SENT, true)

    fun isTempUploaded(): Boolean = isPushMessageSent()

    // ---- connected ECG patch ----

    /** Whether the connected ECG patch measures steps (firmware 300+, not legacy, hardware below 08). */
    fun setEcgEnabled(enabled: Boolean) {
        store.putBoolean(KEY_ECG_ENABLED, enabled)
    }

    fun isEnabled(): Boolean = store.getBoolean(KEY_ECG_ENABLED, false)

    fun isCalibrated(): Boolean = isEnabled()

    fun isTemperatureEnabled(): Boolean = isEnabled()

    fun isLoading(): Boolean = isEnabled()

    fun saveEcgName(name: String) {
        store.putString(KEY_ECG_NAME, name)
    }

    fun getConnectedEcgName(): String? = store.getString(KEY_ECG_NAME, null)

    fun setSubjectId(subjectId: String) {
        store.putString(KEY_SUBJECT_ID, subjectId)
    }

    fun setAccTargetFrequency(frequency: Int) {
        store.putInt(KEY_ACC_TARGET, frequency)
    }

    fun setEcgTargetFrequency(frequency: Int) {
        store.putInt(KEY_ECG_TARGET, frequency)
    }

    fun getAccFrequency(): Int = store.getInt(KEY_ACC_TARGET, -1)

    fun getEcgMultiple(): Int = store.getInt(KEY_ECG_TARGET, -1)

    /** The tenant's EEAlgo setting: -1 none, otherwise the first-beat algorithm index. */
    fun setFbOpen(algo: Int) {
        store.putInt(KEY_FB_OPEN, algo)
    }

    fun getFbOpen(): Int = store.getInt(KEY_FB_OPEN, -1)

    // ---- model per device type ----

    fun saveSelectedModel(deviceType: String, modelName: String) {
        store.putString(KEY_MODEL + deviceType, modelName)
    }

    fun saveCalibrationType(deviceType: String, modelName: String) {
        saveSelectedModel(deviceType, modelName)
    }

    fun getSelectedModel(deviceType: String): String? = store.getString(KEY_MODEL + deviceType, null)

    fun getModelName(deviceType: String): String? = getSelectedModel(deviceType)

    fun toModelCode(deviceType: String): String? = getSelectedModel(deviceType)

    // ---- bound devices ----

    private fun saveBound(kind: String, deviceId: String?) {
        store.putString(KEY_BOUND + kind, deviceId)
    }

    private fun getBound(kind: String): String? = store.getString(KEY_BOUND + kind, null)

    fun savePatchDevice(deviceId: String?, context: Context) = saveBound(ECG, deviceId)

    fun saveTempDevice(deviceId: String?, context: Context) = saveBound(TEMP, deviceId)

    fun saveOxygenDevice(deviceId: String?, context: Context) = saveBound(SPO2, deviceId)

    fun saveBpDevice(deviceId: String?, context: Context) = saveBound(BP, deviceId)

    fun saveScaleDevice(deviceId: String?, context: Context) = saveBound(SCALE, deviceId)

    fun getBindEcgId(context: Context): String? = getBound(ECG)

    fun getEcgBoundId(context: Context): String? = getBound(ECG)

    fun getBindSpo2Id(context: Context): String? = getBound(SPO2)

    fun getSpo2BoundId(context: Context): String? = getBound(SPO2)

    fun getTempBoundId(context: Context): String? = getBound(TEMP)

    fun getBindBpCuffId(context: Context): String? = getBound(BP)

    fun getBpBoundId(context: Context): String? = getBound(BP)

    fun getBindScaleDeviceId(context: Context): String? = getBound(SCALE)

    fun getScaleBoundId(context: Context): String? = getBound(SCALE)

    /** The ECG patch last set up: its name and id (a MAC is not kept). */
    fun getSavedDeviceName(context: Context): String? = getConnectedEcgName()

    fun getSavedDeviceId(context: Context): String? = getBound(ECG)

    fun getSavedDeviceMac(context: Context): String? = null

    /** The insure device's serial number is the one SettingsStore keeps. */
    fun setSn(sn: String, context: Context) {
        SettingsStore.setDeviceSN(context, sn)
    }

    fun clear() {
        store.clear()
    }

    fun clearAll() {
        clear()
    }
}
