/*
 * Binds the signed-in account's project, subject, kit and device, either on the server through
 * VitalRepository or through the ClientBLEManager SDK, and also fetches kit info, profile config
 * and project settings. Each public method loads the saved Account through UserManager, checks the
 * fields it needs, then starts an Rx call or SDK call whose result goes to a private observer or
 * callback built by a factory method below. The success handlers for subject binding, kit lookup
 * and profile registration write the changed Account back through UserManager. The subject and
 * profile handlers also restart RealtimeClient with the new project and subject. Callers get
 * results through ValueCallback2, while device binds are only logged.
 */
package app.device.settings

import android.content.Context
import app.bp.VitalSignsStats
import app.ble.client.ClientBLEManager
import app.connection.UserManager
import app.data.ErrorHandlingObserver
import app.data.VitalRepository
import app.event.EmptyEvent
import app.realtime.RealtimeClient
import com.brirotro.vitalsmonitor.R
import app.settings.AppInfoStore
import app.settings.SettingsStore
import callback.ValueCallback2
import com.brirotro.sdk.Callback
import com.brirotro.sdk.utils.GSON
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.model.Account
import com.brirotro.vitalsmonitor.model.BindInfoModel
import com.brirotro.vitalsmonitor.model.KitsInfoModel
import com.brirotro.vitalsmonitor.model.VivalinkSettingsModel
import com.brirotro.vitalsmonitor.model.http.UpdateConfigModel
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import app.error.ApiError
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Centralized account binding logic.
 */
object AccountBinder {
    /** Java and Kotlin callers reach the binder as `AccountBinder.instance`. */
    @JvmField
    val instance: AccountBinder = this

    /**
     * Links a device to the account's kit on the server. The outcome is only logged, and no caller
     * is told. It needs a saved account with an organizationName and a kitId above zero, so a
     * kitId of null or 0 ends at the check below.
     */
    fun bindDeviceWithKit(context: Context, deviceName: String) {
        val account = UserManager.loadAccount(context)
        if (account?.organizationName == null) {
            Logger.error("BindDevice", "bind deviceID with kitID: error! fatal account null")
            return
        }
        val projectID = account.organizationName
        if (account.kitId == null || account.kitId!! <= 0) {
            Logger.error(
                "BindDevice",
                (("bind deviceID with kitID: error!! not found kitID!! projectID=" +
                        projectID) + " device=" +
                        deviceName)
            )
            return
        }
        // Unlike createKit, registerProfile and getSettings, no subscribeOn or observeOn is
        // applied here, so the work runs on whatever scheduler the repository's observable uses.
        VitalRepository.getInstance(context).bindDevice(
            projectID!!, account.kitId!!, deviceName
        ).subscribe(deviceBindObserver(deviceName))
    }

    /**
     * Binds a device to the account's project and subject through the BLE SDK, using the account's
     * userName as the subject. Success and failure are only logged by sdkBindCallback.
     */
    fun bindDevice(context: Context, deviceName: String) {
        val account = UserManager.loadAccount(context)
        if (account?.organizationName == null) {
            Logger.error(
                "BindDevice",
                "bindDevice with subjectID(sdk api): error! fatal account null"
            )
            return
        }
        val pid = account.organizationName
        val sid = account.userName
        if (sid == null) {
            Logger.error(
                "BindDevice",
                (("bindDevice with subjectID(sdk api): error! no subjectID pid=" +
                        pid) + " deviceName=" +
                        deviceName)
            )
            return
        }
        ClientBLEManager.getInstance(context).bindDeviceWithSubject(
            deviceName, pid, sid, sdkBindCallback(pid, sid, deviceName)
        )
    }

    /**
     * Binds subjectID to the account's project and optional kit through the SDK. On success
     * subjectID becomes the account's userName. Both a missing account and an SDK failure are
     * reported with code 4202.
     */
    fun bindSubject(context: Context, subjectID: String, callback: ValueCallback2) {
        val account = UserManager.loadAccount(context)
        if (account?.organizationName == null) {
            Logger.error(
                "BindSubjectID",
                "bind projectID and subject ID: error! fatal account null"
            )
            callback.onError(4202, context.getString(R.string.error_profile_notfound))
            return
        }
        val pid: String = account.organizationName!!
        // The kit id goes to the SDK as a string, for example 17 becomes "17", or as null when the
        // account has no kit.
        val kitID = if (account.kitId == null) null else account.kitId.toString()
        ClientBLEManager.getInstance(context).bindSubject(
            pid,
            subjectID,
            kitID,
            subjectBindCallback(pid, subjectID, kitID, account, context, callback)
        )
    }

    /**
     * Fetches kit info for the project and kit name on the IO scheduler and delivers it on the
     * main thread. kitCreateObserver then stores the returned id and the given name in the
     * account. No saved account is required beforehand.
     */
    fun createKit(context: Context, projectID: String, kitName: String, callback: ValueCallback2) {
        VitalRepository.getInstance(context).getKitInfo(projectID, kitName).subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(
            kitCreateObserver(projectID, kitName, context, callback)
        )
    }

    /**
     * Sends body as the subject's config, using the current HTTP token. On success subjectID
     * becomes the account's userName. A missing account is reported with code 4201 before any
     * request is made.
     */
    fun registerProfile(
        context: Context,
        subjectID: String,
        body: HashMap<String, Any>,
        callback: ValueCallback2
    ) {
        val account: Account? = UserManager.loadAccount(context)
        if (account?.organizationName == null) {
            Logger.error("registerProfile", "register patient profile: error! fatal account null")
            callback.onError(4201, context.getString(R.string.error_profile_notfound))
            return
        }
        val pid: String = account.organizationName!!
        VitalRepository.getInstance(context).updateConfig(
            UserManager.httpTokenOrEmpty,
            pid,
            subjectID,
            body
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            profileRegisterCallback(
                context, pid, subjectID, body, account, callback
            )
        )
    }

    /**
     * Loads the project's settings for the encoded app id. No account is read. Success passes the
     * model through unchanged, and failure is reported with code 4200.
     */
    fun getSettings(context: Context, projectID: String, callback: ValueCallback2) {
        val encodedAppId = AppInfoStore.getEncodedAppId()
        VitalRepository.getInstance(context).getSettings(
            projectID, encodedAppId
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            settingsObserver(callback, projectID, context)
        )
    }

    /**
     * The onNext log pairs the kit and device ids returned by the server with the device name that
     * was requested.
     */
    private fun deviceBindObserver(deviceID: String): Observer<BindInfoModel> {
        return object : Observer<BindInfoModel> {
            override fun onSubscribe(disposable: Disposable) {}
            override fun onNext(model: BindInfoModel) {
                val kid = model.kitId
                val did = model.deviceId
                Logger.debug(
                    "BindDevice",
                    (("bind deviceID with kitID: Success! kitId=" +
                            kid) + " deviceId=" +
                            did) + " device=" +
                            deviceID
                )
            }

            override fun onError(error: Throwable) {
                Logger.error(
                    "BindDevice",
                    ("bind deviceID with kitID: error! msg=" + error.message) + " device=" +
                            deviceID
                )
            }

            override fun onComplete() {}
        }
    }

    /**
     * pid is nullable only by type. bindDevice checks organizationName for null before it passes
     * pid in.
     */
    private fun sdkBindCallback(
        pid: String?,
        sid: String,
        deviceID: String
    ): Callback {
        return object : Callback {
            override fun onError(errorCode: Int, msg: String?) {
                Logger.error(
                    "BindDevice", "bindDevice with subjectID(sdk api): error! pid=" + pid + " sid=" +
                            sid + " deviceName=" +
                            deviceID + " code=" +
                            errorCode.toString() + " msg=" + msg
                )
            }

            override fun onComplete(data: Map<String?, Any?>?) {
                Logger.debug(
                    "BindDevice", "bindDevice with subjectID(sdk api): success!! pid=" + pid + " sid=" + sid + " deviceName=" +
                            deviceID + " "
                )
            }
        }
    }

    /**
     * Builds the SDK callback for bindSubject. onComplete updates local state in a fixed order
     * before it notifies the caller.
     */
    private fun subjectBindCallback(
        pid: String,
        sid: String,
        kitID: String?,
        account: Account,
        appContext: Context,
        callback: ValueCallback2
    ): Callback {
        return object : Callback {
            override fun onError(errorCode: Int, msg: String?) {
                Logger.error("BindSubjectID", "bind projectID and subject ID: error! msg=" + msg)
                callback.onError(
                    4202, appContext.getString(R.string.signin_msg_fail, msg)
                )
            }

            override fun onComplete(data: Map<String?, Any?>?) {
                Logger.debug(
                    "BindSubjectID",
                    ((("bind projectID and subject ID: Success! pid=" + pid) + " sid=" + sid) + " kid=" + kitID)
                )
                // This compares the new subject with the stored one before the next step
                // overwrites userName. When the subject changes in DeviceMode.ONE, the vital-sign
                // stats are reset and an EmptyEvent is posted. Rebinding the same subject keeps
                // the stats.
                if (sid != account.userName) {
                    val appMode = SettingsStore.getAppMode(appContext)
                    if (appMode == app.bp.DeviceMode.ONE) {
                        VitalSignsStats.getInstance().resetAll()
                        EventBus.getDefault().post(EmptyEvent())
                    }
                }
                account.userName = sid
                UserManager.getInstance(appContext).saveAccount(account)
                // The "data" entry of the SDK result is serialized to JSON with GSON and stored as
                // the profile config.
                val obj = data?.get("data") ?: ""
                val config = GSON.toJson(obj)
                SettingsStore.saveProfileConfig(config)
                // organizationName was checked before the bind started, and userName was just set
                // to sid, so realtime normally restarts with the new project and subject.
                if (account.userName != null && account.organizationName != null) {
                    RealtimeClient.getInstance().restart(account.organizationName, account.userName)
                }
                // The caller receives the whole SDK result map, not only its "data" entry.
                callback.onValue(data!!)
            }
        }
    }

    /**
     * Builds the observer for createKit. On success it persists the kit id and name. On failure it
     * reports code 4201 with the error message.
     */
    private fun kitCreateObserver(
        projectID: String,
        kname: String,
        appContext: Context,
        callback: ValueCallback2
    ): Observer<KitsInfoModel> {
        return object : Observer<KitsInfoModel> {
            override fun onSubscribe(disposable: Disposable) {}
            override fun onNext(model: KitsInfoModel) {
                val kid = model.id
                val deviceID = model.name
                Logger.debug(
                    "CreateKitID",
                    (((("KitID Create: success! pid=" + projectID) + " kname=" +
                            kname) + " kid=" +
                            kid) + " deviceName=" +
                            deviceID)
                )
                // When no account has been saved yet, a fresh Account is created, so the kit id
                // and name are stored anyway.
                var account: Account? = UserManager.loadAccount(appContext)
                if (account == null) {
                    account = Account()
                }
                account.kitId = model.id
                account.kitName = kname
                UserManager.getInstance(appContext).saveAccount(account)
                callback.onValue(model)
            }

            override fun onError(error: Throwable) {
                Logger.error(
                    "CreateKitID",
                    (((("KitID Create: error!! pid=" + projectID) + " kname=" +
                            kname) + " message=" +
                            error.message))
                )
                callback.onError(
                    4201, appContext.getString(R.string.kitno_msg_fail, error.message)
                )
            }

            override fun onComplete() {}
        }
    }

    /**
     * Builds the observer for registerProfile. ErrorHandlingObserver passes failures to
     * handleError as ApiError and successful results to handleResult.
     */
    private fun profileRegisterCallback(
        appContext: Context,
        pid: String,
        sid: String,
        body: HashMap<String, Any>,
        account: Account,
        callback: ValueCallback2
    ): Observer<UpdateConfigModel> {
        return object : ErrorHandlingObserver<UpdateConfigModel>(appContext) {
            override fun handleError(error: ApiError) {
                Logger.error(
                    "registerProfile",
                    "register patient profile: error! msg=" + error.message
                )
                callback.onError(
                    4201, appContext.getString(R.string.register_msg_fail, error.message)
                )
            }

            override fun handleResult(result: UpdateConfigModel) {
                Logger.error(
                    "registerProfile",
                    ((("register patient profile: Success! pid=" + pid) + " sid=" + sid) + " body=" + body)
                )
                // As in subjectBindCallback, the subject is saved first and realtime is then
                // restarted with the project and the new subject. Here, however, stats are not
                // reset and no event is posted.
                account.userName = sid
                UserManager.getInstance(appContext).saveAccount(account)
                if (account.userName != null && account.organizationName != null) {
                    RealtimeClient.getInstance().restart(account.organizationName, account.userName)
                }
                callback.onValue(result)
            }
        }
    }

    /**
     * Builds the observer for getSettings. It only forwards the model or the error, and stores
     * nothing.
     */
    private fun settingsObserver(
        callback: ValueCallback2,
        projectID: String,
        appContext: Context
    ): Observer<VivalinkSettingsModel> {
        return object : Observer<VivalinkSettingsModel> {
            override fun onSubscribe(disposable: Disposable) {}
            override fun onNext(vivalinkSettingsModel: VivalinkSettingsModel) {
                callback.onValue(vivalinkSettingsModel)
            }

            override fun onError(error: Throwable) {
                Logger.error(
                    "SettingsGet",
                    (("GetSettings: error! pid=" + projectID) + " message=" + error.message)
                )
                callback.onError(
                    4200, appContext.getString(
                        R.string.settings_msg_fail, error.message
                    )
                )
            }

            override fun onComplete() {}
        }
    }
}
