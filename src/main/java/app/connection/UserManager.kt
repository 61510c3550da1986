/*
 * Holds the signed-in account, the patient device status, survey settings and several tokens, each
 * kept both in memory and in default shared preferences or the local account database. Reads
 * return the in-memory value when there is one and otherwise load from storage; writes update
 * memory and storage together. The account and tokens live in companion fields, so the static
 * helpers and instance methods share them. saveAccount and signOut announce changes on EventBus,
 * and patient status reaches observers through LiveData posted by loadPatientInfo and
 * updatePatientInfo.
 */
package app.connection

import android.content.Context
import android.preference.PreferenceManager
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager as AndroidxPreferenceManager
import com.google.gson.Gson
import com.j256.ormlite.dao.Dao
import com.brirotro.sdk.VitalClient
import com.brirotro.sdk.utils.GSON
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.model.Account
import com.brirotro.vitalsmonitor.model.http.dct.DCTSurveySettingsModel
import app.settings.AccountStore
import app.settings.SettingsStore
import device.DeviceStatus
import java.sql.SQLException
import app.data.CardiacScoutDatabase
import org.greenrobot.eventbus.EventBus
import app.event.LogoutEvent
import app.bp.AppLogUtil
import app.bp.DeviceMode
import app.resources2.BoolFlags

/**
 * The constructor is private, so the only way in is getInstance, which passes the application
 * context.
 */
class UserManager private constructor(private val context: Context) {
    private val gson = Gson()

    private var patientLiveData = MutableLiveData<DeviceStatus>()

    /**
     * Kept only in memory and never written to preferences, so it is lost when the process ends.
     */
    private var sessionId: String? = null

    fun getSessionId(): String? {
        return sessionId
    }

    fun setSessionId(sessionId: String?) {
        this.sessionId = sessionId
    }

    fun getPatientLiveData(): MutableLiveData<DeviceStatus> {
        return patientLiveData
    }

    /**
     * Returns null when nothing is stored or the stored string is empty; otherwise it parses the
     * JSON with Gson.
     */
    fun readPatientInfo(): DeviceStatus? {
        val preferences = AndroidxPreferenceManager.getDefaultSharedPreferences(context)
        val patientInfo = preferences.getString(PATIENT_KEY, null)
        if (patientInfo.isNullOrEmpty()) {
            return null
        }
        return gson.fromJson(patientInfo, DeviceStatus::class.java)
    }

    private var surveySettings: DCTSurveySettingsModel? = null

    /**
     * Returns the value last given to setSurveySettings if there is one. Otherwise it parses the
     * stored JSON each call, or returns a new default model when nothing is stored.
     */
    fun getSurveySettings(): DCTSurveySettingsModel {
        if (surveySettings != null) {
            return surveySettings!!
        }
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        val settings = preferences.getString(SettingsStore.settingsKey, "")
        if (TextUtils.isEmpty(settings)) {
            return DCTSurveySettingsModel()
        }
        return GSON.fromJson(settings, DCTSurveySettingsModel::class.java)
    }

    fun setSurveySettings(settings: DCTSurveySettingsModel) {
        this.surveySettings = settings
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        preferences.edit().putString(SettingsStore.settingsKey, GSON.toJson(settings)).apply()
    }

    val isResearchUser: Boolean
        get() {
            // False when no account is loaded. Otherwise it is true when the organization name
            // matches one fixed name, ignoring case, or when the app mode is THREE. A null
            // organization name throws.
            return currentAccount?.let {
                it.organizationName!!.equals("UCSF-AF", true) ||
                        SettingsStore.getAppMode(context) == DeviceMode.THREE
            } ?: false
        }

    fun loadPatientInfo() {
        val userInfo = readPatientInfo()
        Logger.debug("DEV_DEBUG", "loadPatientInfo0 userInfo=$userInfo")
        // When nothing is stored, nothing is posted and observers keep their current value.
        if (userInfo != null) {
            Logger.debug("DEV_DEBUG", "loadPatientInfo1 userInfo=$userInfo")
            patientLiveData.postValue(userInfo)
        }
    }

    /**
     * Updates the in-memory account and the stored id only; unlike saveAccount, it writes no
     * database row and posts no event.
     */
    fun setActivateAccount(account: Account) {
        currentAccount = account
        AccountStore.saveAccountId(context, account.accountId!!)
    }

    fun signOut() {
        Logger.error("UserManager", "sign out!!!")

        // Without a loaded account this returns early, so no LogoutEvent is posted.
        currentAccount ?: return

        AccountStore.clearAccount(context)
        try {
            val accountDao: Dao<Account, String> = CardiacScoutDatabase.getInstance(context).getDao(Account::class.java)
            // A SQL error is only printed, and the in-memory state is still cleared below.
            accountDao.delete(currentAccount)
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        currentAccount = null
        // Only the in-memory step token is cleared; its preference entry is not touched here.
        stepToken = null
        EventBus.getDefault().post(LogoutEvent())
    }

    fun saveAccount(account: Account) {
        currentAccount = account
        try {
            // createOrUpdate inserts the account or overwrites the row with the same id.
            CardiacScoutDatabase.getInstance(context).getDao<Dao<Account, String>, Account>(Account::class.java)
                .createOrUpdate(account)
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        AccountStore.saveAccountId(context, account.accountId!!)
        // The Account object itself is the event, so subscribers receive it by type.
        EventBus.getDefault().post(currentAccount)
    }

    fun updatePatientInfo(status: DeviceStatus?) {
        if (status == null) {
            Logger.debug("DEV_DEBUG", "updatePatientInfo 用户信息为空，删除本地用户信息！")
            val preferences = AndroidxPreferenceManager.getDefaultSharedPreferences(context)
            // A null status removes the stored entry, and null is then posted to observers.
            preferences.edit().remove(PATIENT_KEY).apply()
        } else {
            val sp = AndroidxPreferenceManager.getDefaultSharedPreferences(context)
            sp.edit().putString(PATIENT_KEY, gson.toJson(status)).apply()
        }
        Logger.debug("DEV_DEBUG", "updatePatientInfo 更新本地用户信息00！hashcode=${hashCode()}")
        // postValue hands the value to the main thread. If several posts happen before it runs,
        // observers see only the last one.
        patientLiveData.postValue(status)
        Logger.debug("DEV_DEBUG", "updatePatientInfo 更新本地用户信息01！")

    }

    companion object {
        private var PATIENT_KEY = "patient"
        private var HTTP_TOKEN_KEY = "TAG_HTTP_TOKEN"
        private var STEP_TOKEN_KEY = "TAG_STEP_TOKEN"
        private var STEP_AUTH_KEY = "TAG_STEP_AUTH"

        /**
         * Companion state, so every caller shares one account; signOut sets it to null.
         */
        private var currentAccount: Account? = null
        private var httpToken: String? = null

        @Volatile
        private var instance: UserManager? = null

        @Synchronized
        fun getInstance(context: Context): UserManager {
            if (instance == null) {
                synchronized(UserManager::class.java) {
                    if (instance == null) {
                        instance = UserManager(context.applicationContext)

                        // Log setup runs only when the instance is first created and the flag is
                        // on.
                        if(BoolFlags.SAVE_LOG_FILES) {
                            AppLogUtil.init(context)
                            Logger.init()
                            VitalClient.getInstance().openLog()
                        }
                    }
                }
            }
            return instance!!
        }

        /**
         * Returns the cached account if there is one. Otherwise it looks up the stored id in the
         * database. The result is null when no id is stored, no row matches, or the query throws.
         */
        @Synchronized
        fun loadAccount(context: Context): Account? {
            if (currentAccount != null) {
                return currentAccount
            }
            val accountId = AccountStore.getAccountId(context) ?: return currentAccount
            try {
                val db = CardiacScoutDatabase.getInstance(context)
                val accountDao: Dao<Account, String> = db.getDao(Account::class.java)
                currentAccount = accountDao.queryForId(accountId)
            } catch (e: SQLException) {
                e.printStackTrace()
            }
            return currentAccount
        }

        fun getAuthToken(context: Context): String? {
            if (currentAccount != null && currentAccount!!.access_token != null) {
                // Joins the token type and access token with a space, for example "Bearer" and
                // "abc" give "Bearer abc". Without an account or access token it returns an empty
                // string.
                return currentAccount!!.token_type + " " + currentAccount!!.access_token
            }
            return ""
        }

        @Volatile
        private var stepAuthorized = false

        @Synchronized
        fun loadStepAuthorized(context: Context): Boolean {
            // Only true is cached: while the value is false, every call reads preferences again.
            if (!stepAuthorized) {
                val preferences = AndroidxPreferenceManager.getDefaultSharedPreferences(context)
                stepAuthorized = preferences.getBoolean(STEP_AUTH_KEY, false)
            }
            return stepAuthorized
        }

        @Volatile
        private var stepToken: String? = null

        @Synchronized
        fun loadStepToken(context: Context): String? {
            // A null token is read from preferences again on each call until a value is found.
            if (stepToken == null) {
                val preferences = AndroidxPreferenceManager.getDefaultSharedPreferences(context)
                stepToken = preferences.getString(STEP_TOKEN_KEY, null)
            }
            return stepToken
        }

        val httpTokenOrEmpty: String get() {
            if (httpToken.isNullOrEmpty()) {
                // Needs getInstance to have run first; otherwise instance!! throws.
                val preferences = AndroidxPreferenceManager.getDefaultSharedPreferences(instance!!.context)
                httpToken = preferences.getString(HTTP_TOKEN_KEY, null)
            }
            return httpToken ?: ""
        }

        fun loadHttpToken(context: Context): String? {
            if (httpToken.isNullOrEmpty()) {
                val preferences = AndroidxPreferenceManager.getDefaultSharedPreferences(context)
                httpToken = preferences.getString(HTTP_TOKEN_KEY, null)
            }
            return httpToken
        }

        @Synchronized
        fun saveHttpToken(context: Context, token: String?) {
            // Null or empty tokens are ignored, and an unchanged token skips the preference write.
            if (token.isNullOrEmpty()) {
                return
            }
            if (httpToken.equals(token)) {
                return
            }
            httpToken = token
            val preferences = AndroidxPreferenceManager.getDefaultSharedPreferences(context)
            preferences.edit().putString(HTTP_TOKEN_KEY, httpToken!!).apply()
        }


        @Synchronized
        fun saveStepAuthorized(context: Context, authorized: Boolean) {
            // Memory and preferences are updated together, so later loads return this value
            // without reading storage.
            stepAuthorized = authorized
            val preferences = AndroidxPreferenceManager.getDefaultSharedPreferences(context)
            preferences.edit().putBoolean(STEP_AUTH_KEY, authorized).apply()
        }

        @Synchronized
        fun saveStepToken(context: Context, token: String) {
            // Stored in memory and in preferences together, so loadStepToken returns it without
            // reading storage.
            stepToken = token
            val preferences = AndroidxPreferenceManager.getDefaultSharedPreferences(context)
            preferences.edit().putString(STEP_TOKEN_KEY, token).apply()
        }
    }
}
