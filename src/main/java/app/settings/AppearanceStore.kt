/*
 * Keeps the tenant's appearance settings and each device's set-up as Gson JSON in a multi-process
 * MMKV store, alongside a set-up-completed flag. Each read parses the stored JSON again, so the
 * healthcare flag and the set-up field list always follow the last saved appearance.
 */
package app.settings

import com.google.gson.Gson
import com.brirotro.vitalsmonitor.model.VivalinkSettingsModel
import com.brirotro.vitalsmonitor.model.appearance.DeviceSetUpModel
import com.tencent.mmkv.MMKV

/**
 * The tenant's appearance settings (healthcare build, the device set-up fields) and the devices
 * the user set up per alias, kept in MMKV.
 */
object AppearanceStore {
    private const val KEY_APPEARANCE = "appearance"
    private const val KEY_SETUP_COMPLETED = "device_setup_completed"
    /**
     * A per-device key is this prefix plus the alias, so alias "A1" is stored under
     * "device_setup_A1".
     */
    private const val KEY_SETUP_PREFIX = "device_setup_"

    private val gson = Gson()

    @JvmField
    val instance: AppearanceStore = this

    private val store: MMKV
        get() = MMKV.mmkvWithID("AppearanceStore", MMKV.MULTI_PROCESS_MODE)

    fun saveAppearance(appearance: VivalinkSettingsModel.AppearanceModel?) {
        // Saving null removes the key, after which getAppearance returns null and isHealthcare is
        // false.
        if (appearance == null) {
            store.remove(KEY_APPEARANCE)
        } else {
            store.putString(KEY_APPEARANCE, gson.toJson(appearance))
        }
    }

    private fun getAppearance(): VivalinkSettingsModel.AppearanceModel? {
        val json = store.getString(KEY_APPEARANCE, null) ?: return null
        return gson.fromJson(json, VivalinkSettingsModel.AppearanceModel::class.java)
    }

    /**
     * True only when the saved flag is true; a missing appearance or a null flag gives false.
     */
    val isHealthcare: Boolean
        get() = getAppearance()?.healthcare == true

    /**
     * The JvmName keeps this Java-facing method from clashing with the property's own getter.
     */
    @JvmName("healthcareValue")
    fun isHealthcare(): Boolean = isHealthcare

    /** The device set-up fields the tenant asks for; null when it asks for none. */
    val deviceSetUpFields: List<VivalinkSettingsModel.FieldModel>?
        get() = getAppearance()?.deviceSetUp

    @JvmName("deviceSetUpFieldsValue")
    fun getDeviceSetUpFields(): List<VivalinkSettingsModel.FieldModel>? = deviceSetUpFields

    val isDeviceSetUpCompleted: Boolean
        get() = store.getBoolean(KEY_SETUP_COMPLETED, false)

    fun markDeviceSetUpCompleted() {
        store.putBoolean(KEY_SETUP_COMPLETED, true)
    }

    fun saveDeviceSetUp(deviceAlias: String, model: DeviceSetUpModel) {
        store.putString(KEY_SETUP_PREFIX + deviceAlias, gson.toJson(model))
    }

    fun getDeviceSetUp(deviceAlias: String): DeviceSetUpModel? {
        val json = store.getString(KEY_SETUP_PREFIX + deviceAlias, null) ?: return null
        return gson.fromJson(json, DeviceSetUpModel::class.java)
    }

    /**
     * Also drops the completion flag and every per-alias set-up.
     */
    fun clear() {
        store.clear()
    }

    fun clearAll() {
        clear()
    }
}
