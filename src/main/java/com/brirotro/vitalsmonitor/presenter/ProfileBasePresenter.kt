/*
 * Runs a profile-editing screen that works on a cloned copy of the stored account and sends the
 * saved result to the server and to connected BLE devices. onAttach loads the account and fills
 * the view, and subclasses supply the field layout and values through the abstract hooks. Saving
 * is a chain of asynchronous steps: saveProfile validates and may ask for confirmation,
 * updateVivalinkSettings fetches and applies the organization settings, submitProfile binds the
 * user info, and fetchAccount registers the account. The registration result then sets the app
 * mode and either saves at once or rebinds connected devices first, and saveAndNavigate persists
 * the account and closes the screen. readArguments must run before onAttach, because newRegister
 * and connectCompletedIntent decide the header texts and where the screen goes after saving.
 */
package com.brirotro.vitalsmonitor.presenter

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import app.base2.BaseActivity
import ble.ConnectionState
import ble.DeviceModel2
import app.bp.DeviceMode
import app.bp.VitalSignsStats
import calibration.CalibrationStore
import callback.ValueCallback2
import app.ble.client.ClientBLEManager
import app.ble.client.DeviceService
import com.brirotro.baselibrary.base.MVPBasePresenter
import com.brirotro.sdk.Callback
import com.brirotro.sdk.utils.GSON
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.model.Account
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.VivalinkSettingsModel
import com.brirotro.vitalsmonitor.ui.insure.InsureOtherInfoActivity
import com.brirotro.vitalsmonitor.ui.settings.ProfileActivity
import com.brirotro.vitalsmonitor.ui.settings.ProfileNewActivity
import app.connection.UserManager
import app.data.ErrorHandlingObserver
import app.data.VitalRepository
import app.device.settings.AccountBinder
import app.device.settings.SettingsApplier
import app.event.EmptyEvent
import org.greenrobot.eventbus.EventBus
import lifecycle.LifecycleBinder
import app.error.ApiError
import app.bp.NetworkMonitor
import app.realtime.RealtimeClient
import app.resources2.Layouts
import app.resources2.ResourceIds
import app.settings.SettingsStore
import app.vitals.view.DeviceDetailView
import app.vitals.view.ProfileContract

abstract class ProfileBasePresenter(activity: BaseActivity) : MVPBasePresenter<DeviceDetailView>(activity), ProfileContract {
    /**
     * Assigned in onAttach, so any save or display method called before onAttach throws
     * UninitializedPropertyAccessException. The !! operators used on it elsewhere never trigger,
     * because the type is non-null.
     */
    lateinit var account: Account
    /**
     * Stays false unless the launching bundle sets "newRegister". It switches the header texts,
     * disables the view through setEnabled2, and makes saveAndNavigate open pairing instead of
     * showing a saved message.
     */
    private var newRegister = false
    /**
     * Set to true both by setGender and by choosing an ethnicity in the dialog.
     */
    private var genderChanged = false
    /**
     * Only read in saveAndNavigate for a new registration, where it is unwrapped with !!. A bundle
     * that sets newRegister must therefore also carry this intent, or saving ends in a
     * NullPointerException.
     */
    private var connectCompletedIntent: Intent? = null
    /**
     * Hands control to the subclass on every resume, so values edited on another screen are shown
     * again.
     */
    override fun onResume() {
        refreshView()
    }

    abstract fun loadProfile()
    protected abstract fun loadFieldValues()
    abstract override fun refreshView()
    override fun onAttach() {
        super.onAttach()
        // The screen edits the result of clone() instead of the loaded object. Changes reach
        // UserManager only through the saveAccount calls in submitProfile and saveAndNavigate. If
        // no account is stored, loadAccount returns null and the !! throws.
        account = UserManager.loadAccount(context)!!.clone()
        showProfile()
        view.dismissDialog()
    }

    override fun isNewRegister(): Boolean {
        return newRegister
    }

    /** A new registration has no back arrow (see showProfile), so back is taken until it is saved. */
    override fun handleBackPressed(): Boolean = isNewRegister()

    /**
     * Changes only the in-memory account; nothing is persisted until a save succeeds.
     */
    override fun setGender(value: String) {
        genderChanged = true
        account!!.gender = value
    }

    /**
     * Missing keys leave the defaults in place: newRegister stays false and connectCompletedIntent
     * stays null.
     */
    override fun readArguments(bundle: Bundle) {
        newRegister = bundle.getBoolean("newRegister", false)
        if (bundle.containsKey("connectCompletedIntent")) {
            connectCompletedIntent = bundle.getParcelable("connectCompletedIntent")
        }
    }

    override fun onConnectClicked() {
        loadProfile()
    }

    override fun onEthnicityClicked() {
        showEthnicityDialog()
    }

    protected abstract fun showFields()
    /**
     * Fills the view in a fixed order: header and action texts, then the account values, then the
     * subclass fields, then ethnicity and gender.
     */
    private fun showProfile() {
        if (isNewRegister()) {
            view.showBattery(context.getString(ResourceIds.newRegisterHeader))
            view.showTemperature(context.getString(ResourceIds.newRegisterAction))
            // A new registration disables this part of the view through setEnabled2, while editing
            // an existing profile enables it.
            view.setEnabled2(false)
        } else {
            view.showBattery(context.getString(ResourceIds.editProfileHeader))
            view.showTemperature(context.getString(ResourceIds.editProfileAction))
            view.setEnabled2(true)
        }
        // The view methods are reused for profile data: the organization goes through showError,
        // the user name through showTitle, and the age through showSerialNumber. A null name is
        // shown as an empty string.
        view.showError(account!!.organizationName ?: "")
        view.showTitle(account!!.userName ?: "")
        view.showSerialNumber(account!!.age.toString())
        // showFields runs before loadFieldValues, so a subclass can create its fields before
        // values are written into them.
        showFields()
        loadFieldValues()
        val ethnicities = context.resources.getStringArray(Layouts.ethnicityArray)
        var ethStr = ""
        // Maps the stored English key to the localized label at the same index, so the string
        // array must keep this order and hold at least six entries. For example, "Hispanic" shows
        // ethnicities[2]. A null or unknown value leaves the label empty.
        when (account!!.ethnicity) {
            "Asian" -> ethStr = ethnicities[0]
            "Black" -> ethStr = ethnicities[1]
            "Hispanic" -> ethStr = ethnicities[2]
            "Native American" -> ethStr = ethnicities[3]
            "Pacific Islander" -> ethStr = ethnicities[4]
            "White" -> ethStr = ethnicities[5]
        }
        view.showEthnicity(ethStr)
        view.showSubtitle(account!!.gender)
    }

    private fun showEthnicityDialog() {
        val ethnicities = context.resources.getStringArray(Layouts.ethnicityArray)
        // Picking an item reverses the mapping used in showProfile. Index 3, for example, stores
        // "Native American" and displays ethnicities[3].
        AlertDialog.Builder(context).setTitle(ResourceIds.ethnicityTitle)
                .setItems(ethnicities) { dialog: DialogInterface?, i: Int ->
                    genderChanged = true
                    when (i) {
                        0 -> account!!.ethnicity = "Asian"
                        1 -> account!!.ethnicity = "Black"
                        2 -> account!!.ethnicity = "Hispanic"
                        3 -> account!!.ethnicity = "Native American"
                        4 -> account!!.ethnicity = "Pacific Islander"
                        5 -> account!!.ethnicity = "White"
                    }
                    view.showEthnicity(ethnicities[i])
                }.show()
    }

    /**
     * Validation runs in order and stops at the first failure. First, an empty organization is
     * rejected. Second, an empty user name is rejected unless the organization matches the fixed
     * name, ignoring case. Third, the user name must pass the subject-ID rule. The *_filedName
     * arguments are used only to build the "field required" messages.
     */
    override fun saveProfile(organization_filedName: String, organization: String, userName_filedName: String, userName: String) {
        if (TextUtils.isEmpty(organization)) {
            view.showMessage(context.getString(ResourceIds.fieldRequired, organization_filedName))
        } else if (!organization.equals("Acmecorp", true) && userName.isBlank()) {
            view.showMessage(context.getString(ResourceIds.fieldRequired, userName_filedName))
        } else if (!SettingsStore.isSubjectIdValid(userName)) {
            // Shows the configured rule text when there is one, and otherwise a generic failure
            // message.
            val tips = SettingsStore.getSubjectIdRuleMessage()
            if (!TextUtils.isEmpty(tips)) {
                view.showMessage(tips!!)
            } else {
                view.showMessageRes(ResourceIds.operationFailed)
            }
        } else {
            // Reads the current value of the device flow once. A device that connects after this
            // point is not covered by the confirmation dialog.
            val info = ClientBLEManager.getInstance(context).deviceFlow.value
            // A connected device is bound to the current user, so the change has to be confirmed first
            if (info != null && info.connectionState === ConnectionState.Connected) {
                AlertDialog.Builder(context).setTitle(ResourceIds.changeUserTitle).setMessage(ResourceIds.changeUserMessage).setPositiveButton(context.getString(ResourceIds.changeUserConfirm)
                ) { dialog: DialogInterface?, which: Int ->
                    account!!.organizationName = organization
                    if (!userName.equals(account!!.userName)) {
                        if (SettingsStore.getAppMode(context) === DeviceMode.ONE) {
                            VitalSignsStats.getInstance().resetAll()
                            EventBus.getDefault().post(EmptyEvent())
                        }
                    }
                    account!!.userName = userName
                    // The connected device is passed on so that submitProfile can bind it again
                    // after the user info is accepted.
                    updateVivalinkSettings(info)
                }.setNegativeButton(context.getString(ResourceIds.changeUserCancel), null).show()
            } else {
                account!!.organizationName = organization
                if (!userName.equals(account!!.userName)) {
                    if (SettingsStore.getAppMode(context) === DeviceMode.ONE) {
                        VitalSignsStats.getInstance().resetAll()
                        EventBus.getDefault().post(EmptyEvent())
                    }
                }
                account!!.userName = userName
                // With no connected device, nothing needs to be rebound after submitProfile.
                updateVivalinkSettings(null)
            }
        }
    }

    /**
     * Shows loading first. Every exit path dismisses it: the offline return, the settings error,
     * or the result of submitProfile. organizationName is non-null here because saveProfile has
     * just set it from a non-empty string.
     */
    private fun updateVivalinkSettings(info: DeviceModel?) {
        view.showLoading()
        if (!NetworkMonitor.isNetworkAvailable(context)) {
            view.dismissLoading()
            view.showMessage(context.getString(ResourceIds.networkUnavailable))
            return
        }
        AccountBinder.getSettings(context, account!!.organizationName!!, object : ValueCallback2 {
            override fun onValue(data: Any) {
                // The settings value is cast without a check, so a callback value of any other
                // type throws ClassCastException.
                val settings = data as VivalinkSettingsModel
                // Settings are applied before the profile is submitted, so values read later, such
                // as isProfileDisplay and isInsureMode, reflect the new organization.
                SettingsApplier.applyAndInitialize(context, account, settings)
                submitProfile(info)
            }

            override fun onError(code: Int, msg: String) {
                view.dismissLoading()
                Logger.error("SettingsUpdate", "Error: update settings error on ProfileBasePresenter! msg=" + msg)
                view.showMessage(msg)
            }
        })
    }

    /**
     * Handles the result of registerAccount and ends the save chain. The mode is set from the
     * returned account, while routing uses the presenter's own account.
     */
    private class SettingsLoadCallback internal constructor(private val presenter: ProfileBasePresenter, private val openNewProfile: Boolean, context: Context, view: DeviceDetailView) : ErrorHandlingObserver<Account>(context, view) {
        override fun handleResult(t: Account) {
            val userName = t.userName
            // A user name containing "admin" takes priority and sets mode TWO. Otherwise the
            // second fixed organization name, ignoring case, sets mode THREE. Any other result
            // leaves the mode unchanged. When userName lacks "admin", t.organizationName!! throws
            // if the returned organization is null.
            if (userName != null && userName.contains("admin")) {
                SettingsStore.setAppMode(context, DeviceMode.TWO)
            } else if (t.organizationName!!.equals("Studysite-Beta", true)) {
                SettingsStore.setAppMode(context, DeviceMode.THREE)
            }
            // This prefix test is case-sensitive, unlike the ignore-case comparison in
            // saveProfile. Matching accounts skip device rebinding entirely.
            if (presenter.account!!.organizationName!!.startsWith("Acmecorp")) {
                presenter.saveAndNavigate(openNewProfile)
            } else {
                presenter.rebindDevices(openNewProfile)
            }
        }

        override fun handleError(error: ApiError) {}
    }

    /**
     * Checks six device flows in a fixed order: first, device, second, bp, third, fourth. Each
     * connected device is bound to the current organization and user name. Disconnected or null
     * entries are skipped.
     */
    private fun rebindDevices(openNewProfile: Boolean) {
        var vv = ClientBLEManager.getInstance(context).firstDeviceFlow.value
        if (vv != null) {
            if (vv.connectionState === ConnectionState.Connected) {
                // The device name is captured so the success and error logs can name the device.
                val key = vv.name
                ClientBLEManager.getInstance(context).bindDeviceToUser(vv.name,
                        account!!.organizationName, account!!.userName, object : Callback {
                    override fun onStart() {
                        super.onStart()
                    }

                    override fun onCancel() {
                        super.onCancel()
                    }

                    override fun onComplete(data: Map<String, Any>?) {
                        Logger.error(TAG, "bindDevice Success : name=$key ")
                    }

                    override fun onError(code: Int, msg: String?) {
                        Logger.error(TAG, "bindDevice Error : name=" + key + " code=" + code
                                + " msg=" + msg)
                    }

                    override fun onDataPost(data: Map<*, *>?) {
                        super.onDataPost(data)
                    }
                })
            }
        }
        vv = ClientBLEManager.getInstance(context).deviceFlow.value
        if (vv != null) {
            if (vv.connectionState === ConnectionState.Connected) {
                val key = vv.name
                ClientBLEManager.getInstance(context).bindDeviceToUser(vv.name,
                        account!!.organizationName, account!!.userName, object : Callback {
                    override fun onStart() {
                        super.onStart()
                    }

                    override fun onCancel() {
                        super.onCancel()
                    }

                    override fun onComplete(data: Map<String, Any>?) {
                        Logger.error(TAG, "bindDevice Success : name=$key ")
                    }

                    override fun onError(code: Int, msg: String?) {
                        Logger.error(TAG, "bindDevice Error : name=" + key + " code=" + code
                                + " msg=" + msg)
                    }

                    override fun onDataPost(data: Map<*, *>?) {
                        super.onDataPost(data)
                    }
                })
            }
        }
        vv = ClientBLEManager.getInstance(context).secondDeviceFlow.value
        if (vv != null) {
            if (vv.connectionState === ConnectionState.Connected) {
                val key = vv.name
                ClientBLEManager.getInstance(context).bindDeviceToUser(vv.name,
                        account!!.organizationName, account!!.userName, object : Callback {
                    override fun onStart() {
                        super.onStart()
                    }

                    override fun onCancel() {
                        super.onCancel()
                    }

                    override fun onComplete(data: Map<String, Any>?) {
                        Logger.error(TAG, "bindDevice Success : name=$key ")
                    }

                    override fun onError(code: Int, msg: String?) {
                        Logger.error(TAG, "bindDevice Error : name=" + key + " code=" + code
                                + " msg=" + msg)
                    }

                    override fun onDataPost(data: Map<*, *>?) {
                        super.onDataPost(data)
                    }
                })
            }
        }
        vv = ClientBLEManager.getInstance(context).bpFlow.value
        if (vv != null) {
            if (vv.connectionState === ConnectionState.Connected) {
                val key = vv.name
                ClientBLEManager.getInstance(context).bindDeviceToUser(vv.name,
                        account!!.organizationName, account!!.userName, object : Callback {
                    override fun onStart() {
                        super.onStart()
                    }

                    override fun onCancel() {
                        super.onCancel()
                    }

                    override fun onComplete(data: Map<String, Any>?) {
                        Logger.error(TAG, "bindDevice Success : name=$key ")
                    }

                    override fun onError(code: Int, msg: String?) {
                        Logger.error(TAG, "bindDevice Error : name=" + key + " code=" + code
                                + " msg=" + msg)
                    }

                    override fun onDataPost(data: Map<*, *>?) {
                        super.onDataPost(data)
                    }
                })
            }
        }
        vv = ClientBLEManager.getInstance(context).thirdDeviceFlow.value
        if (vv != null) {
            if (vv.connectionState == ConnectionState.Connected) {
                val key = vv.name
                ClientBLEManager.getInstance(context).bindDeviceToUser(vv.name,
                        account!!.organizationName, account!!.userName, object : Callback {
                    override fun onStart() {
                        super.onStart()
                    }

                    override fun onCancel() {
                        super.onCancel()
                    }

                    override fun onComplete(data: Map<String, Any>?) {
                        Logger.error(TAG, "bindDevice Success : name=$key ")
                    }

                    override fun onError(code: Int, msg: String?) {
                        Logger.error(TAG, "bindDevice Error : name=" + key + " code=" + code
                                + " msg=" + msg)
                    }

                    override fun onDataPost(data: Map<*, *>?) {
                        super.onDataPost(data)
                    }
                })
            }
        }
        vv = ClientBLEManager.getInstance(context).fourthDeviceFlow.value
        if (vv != null) {
            if (vv.connectionState == ConnectionState.Connected) {
                val key = vv.name
                ClientBLEManager.getInstance(context).bindDeviceToUser(vv.name,
                        account!!.organizationName, account!!.userName, object : Callback {
                    override fun onStart() {
                        super.onStart()
                    }

                    override fun onCancel() {
                        super.onCancel()
                    }

                    override fun onComplete(data: Map<String, Any>?) {
                        Logger.error(TAG, "bindDevice Success : name=$key ")
                    }

                    override fun onError(code: Int, msg: String?) {
                        Logger.error(TAG, "bindDevice Error : name=" + key + " code=" + code
                                + " msg=" + msg)
                    }

                    override fun onDataPost(data: Map<*, *>?) {
                        super.onDataPost(data)
                    }
                })
            }
        }
        // Runs right after the bind requests are issued. Their callbacks only log, so navigation
        // does not wait for binding to succeed or fail.
        saveAndNavigate(openNewProfile)
    }

    /**
     * The kit ID is sent as a string, or as null when the account has none.
     */
    private fun submitProfile(info: DeviceModel?) {
        ClientBLEManager.getInstance(context).bindUserInfo(account!!.organizationName, account!!.userName, account!!.kitId?.toString(), object : Callback {
            override fun onStart() {
                super.onStart()
            }

            override fun onCancel() {
                super.onCancel()
            }

            // The success steps run in order: dismiss loading, clear calibration, store the
            // profile config, log in, rebind the device, handle the insure flag, then
            // fetchAccount. fetchAccount is asynchronous, so the temperature calibration, realtime
            // restart and account save below may run before its result arrives.
            override fun onComplete(data: Map<String, Any>?) {
                super.onComplete(data)
                view.dismissLoading()
                CalibrationStore.clear()
                // A response such as {"data": {...}} stores the inner object as JSON. A missing or
                // null "data" entry stores an empty string, which replaces any earlier config.
                if (data?.get("data") != null) {
                    val json = GSON.toJson(data["data"])
                    SettingsStore.saveProfileConfig(json)
                } else {
                    SettingsStore.saveProfileConfig("")
                }
                // Called with an empty token.
                DeviceService.obtain(context).loginWithToken(account, "")
                if (info != null) {
                    ClientBLEManager.getInstance(context).bindDevice(info, null)
                }
                // The insure flag is reset for every save, and the insure screen opens only when
                // insure mode is on.
                SettingsStore.setInsureOtherInfo(false)
                if (SettingsStore.isInsureMode()) {
                    context.startActivity(InsureOtherInfoActivity.createIntent(context, false))
                }
                // Read after the settings were applied in updateVivalinkSettings, so it follows
                // the new organization's settings.
                val openNewProfile = SettingsStore.isProfileDisplay()
                fetchAccount(openNewProfile)
                val model = ClientBLEManager.getInstance(context).deviceFlow.value
                if (model != null) {
                    val userName = account!!.userName
                    if (userName != null) {
                        ClientBLEManager.getInstance(context).calibrateTemperature(userName, model)
                    }
                }
                RealtimeClient.getInstance().restart(account!!.organizationName, account!!.userName)
                UserManager.getInstance(context).saveAccount(account)
            }

            // Shows one generic failure message whatever the code; the account is not saved here.
            override fun onError(code: Int, msg: String?) {
                super.onError(code, msg)
                view.dismissLoading()
                view.showMessage(context.getString(ResourceIds.operationFailed))
            }

            override fun onDataPost(data: Map<*, *>?) {
                super.onDataPost(data)
            }
        })
    }

    /**
     * Registers the edited account and subscribes through LifecycleBinder with the presenter's
     * lifecycleOwner. The result is handled by SettingsLoadCallback.
     */
    private fun fetchAccount(openNewProfile: Boolean) {
        val call = VitalRepository.getInstance(context).registerAccount(account)
        LifecycleBinder.bind(call, lifecycleOwner).subscribe(SettingsLoadCallback(this, openNewProfile, context, view))
    }

    /**
     * Persists the account first, so the stored copy is current before any screen change. A new
     * registration opens pairing for VV330 and otherwise shows a saved message. If openNewProfile
     * is also true, a second activity starts, and the screen always exits at the end.
     */
    private fun saveAndNavigate(openNewProfile: Boolean) {
        UserManager.getInstance(context).saveAccount(account)
        if (isNewRegister()) {
            val pairPrepareIntent = PairPreparePresenter.createIntent(context, newRegister, connectCompletedIntent!!, DeviceModel2.DeviceType.VV330)
            view.startActivity(pairPrepareIntent)
        } else {
            view.showMessageRes(ResourceIds.profileSaved)
        }
        if (openNewProfile) {
            val intent = ProfileNewActivity.createIntent(context, false)
            view.startActivity(intent)
        }
        view.exit()
    }

    companion object {
        private val TAG = "ProfileBasePresenter"

        /**
         * The intent carries no extras, so a screen opened this way reads newRegister as false and
         * has no connectCompletedIntent.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, ProfileActivity::class.java)
        }
    }
}
