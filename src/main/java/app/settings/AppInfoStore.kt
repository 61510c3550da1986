package app.settings

import com.tencent.mmkv.MMKV

/**
 * App-wide settings that the login and tenant settings set: the cloud hosts (the tenant's own
 * hosts, each falling back to the default host), the app's credentials for "auth", the privacy
 * consent and the study modes. Kept in MMKV, so every process reads the same values and they
 * survive a restart.
 */
object AppInfoStore {
    private const val DEFAULT_HTTP_HOST = "https://cloud.vendor.example/"
    private const val DEFAULT_WS_HOST = "wss://ws.vendor.example/"

    private const val KEY_DEFAULT_HTTP_HOST = "default_http_host"
    private const val KEY_HTTP_HOST = "http_host"
    private const val KEY_WS_HOST = "ws_host"
    private const val KEY_GARMIN_NAME = "garmin_name"
    private const val KEY_STEP_COUNT = "step_count_mode"
    private const val KEY_SIMULATION = "simulation_mode"
    private const val KEY_PRIVACY = "privacy_policy_accepted"
    private const val KEY_MELREVEX = "melrevex_mode"
    private const val KEY_SYMPTOM = "symptom_mode"

    /** Java reads the store as `AppInfoStore.instance`. */
    @JvmField
    val instance: AppInfoStore = this

    private val store: MMKV
        get() = MMKV.mmkvWithID("AppInfoStore", MMKV.MULTI_PROCESS_MODE)

    /** The app's credentials sent to "auth" as id and key; the real values are not in the code. */
    const val encodedAppId = "APP_ID_PLACEHOLDER"
    const val encodedSecret = "APP_SECRET_PLACEHOLDER"

    fun getEncodedAppId(): String = encodedAppId

    /** The host the tenant settings are read from before any tenant host is known. */
    var defaultHttpHost: String
        get() = store.getString(KEY_DEFAULT_HTTP_HOST, null) ?: DEFAULT_HTTP_HOST
        set(value) {
            store.putString(KEY_DEFAULT_HTTP_HOST, value)
        }

    /** The tenant's HTTP host ("https://.../"), set from the tenant settings' baseUrl. */
    var httpHostBase: String?
        get() = store.getString(KEY_HTTP_HOST, null)
        set(value) {
            store.putString(KEY_HTTP_HOST, value)
        }

    /** The tenant's WebSocket host ("wss://.../"), set from the tenant settings' wsUrl. */
    var wsHostBase: String?
        get() = store.getString(KEY_WS_HOST, null)
        set(value) {
            store.putString(KEY_WS_HOST, value)
        }

    val httpHostOrDefault: String
        get() = httpHostBase.takeUnless { it.isNullOrEmpty() } ?: defaultHttpHost

    @JvmName("httpHostOrDefaultValue")
    fun getHttpHostOrDefault(): String = httpHostOrDefault

    val wsHostOrDefault: String
        get() = wsHostBase.takeUnless { it.isNullOrEmpty() } ?: DEFAULT_WS_HOST

    var garminName: String?
        get() = store.getString(KEY_GARMIN_NAME, null)
        set(value) {
            store.putString(KEY_GARMIN_NAME, value)
        }

    val isStepCountMode: Boolean
        get() = store.getBoolean(KEY_STEP_COUNT, false)

    fun setStepCountMode(enabled: Boolean) {
        store.putBoolean(KEY_STEP_COUNT, enabled)
    }

    val isSimulationMode: Boolean
        get() = store.getBoolean(KEY_SIMULATION, false)

    fun setSimulationMode(enabled: Boolean) {
        store.putBoolean(KEY_SIMULATION, enabled)
    }

    fun getPrivacyPolicyAccepted(): Boolean = store.getBoolean(KEY_PRIVACY, false)

    fun setPrivacyPolicyAccepted(accepted: Boolean) {
        store.putBoolean(KEY_PRIVACY, accepted)
    }

    var melrevexMode: Boolean
        get() = store.getBoolean(KEY_MELREVEX, false)
        set(value) {
            store.putBoolean(KEY_MELREVEX, value)
        }

    @JvmName("melrevexModeValue")
    fun isMelrevexMode(): Boolean = melrevexMode

    /** Partner mode is the Melrevex holter backend: the patient info comes from its service. */
    fun isPartnerMode(): Boolean = melrevexMode

    var symptomMode: Int
        get() = store.getInt(KEY_SYMPTOM, 1)
        set(value) {
            store.putInt(KEY_SYMPTOM, value)
        }

    fun clear() {
        store.clear()
    }

    fun clearAll() {
        clear()
    }
}
