/*
 * Registers or changes the subject ID of the signed-in account and records the profile that goes
 * with it. saveSubjectProfile stores the profile locally, sends its non-null fields to
 * AccountBinder.registerProfile and saves the synced config only on success. changeSubjectId logs
 * a system event and asks AccountBinder to bind the new ID. On success it binds each connected
 * device, updates the BLE manager, records a user info row and saves the new ID as the account's
 * userName. When the presenter is opened with is_need_back false, as createDefaultIntent does,
 * onCreate runs a BLE permission check, and the permission and activity callbacks forward their
 * results to it.
 */
package com.brirotro.vitalsmonitor.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.base2.BaseActivity
import ble.ConnectionState
import callback.ValueCallback2
import com.brirotro.baselibrary.base.MVPBasePresenter
import com.brirotro.sdk.repository.local.database.room.UserInfoRecordTable
import com.brirotro.sdk.utils.GSON
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.PatientModel
import com.brirotro.vitalsmonitor.model.SystemEvent
import com.brirotro.vitalsmonitor.ui.login.RegSubjectIDActivity
import com.brirotro.vitalsmonitor.ui.login.RegSubjectIDDefaultActivity
import app.vitals.view.PatientEditView as IRegSubjectIDPresenter
import app.vitals.view.EmptyView as IRegSubjectIDView
import app.ble.client.ClientBLEManager
import app.connection.UserManager
import app.bp.PatientStore
import app.device.settings.AccountBinder
import app.settings.SettingsStore
import util.BlePermissionChecker

class RegSubjectIDPresenter(activity: BaseActivity) : MVPBasePresenter<IRegSubjectIDView>(activity), IRegSubjectIDPresenter {

    private var permissionChecker: BlePermissionChecker? = null
    /**
     * Defaults to true when the extra is absent. Only false enables the permission checker.
     */
    private var isNeedBack = true

    /**
     * A null model, or any state other than Connected, is skipped, so only devices connected at
     * this moment are bound, under the name they report.
     */
    private fun bindIfConnected(model: DeviceModel?) {
        if (model != null && model.connectionState == ConnectionState.Connected) {
            AccountBinder.bindDevice(mContext, model.name)
        }
    }

    /**
     * Checks six device types. Each value is read from the manager at call time, so a device that
     * connects later is not bound here.
     */
    private fun bindConnectedDevices() {
        bindIfConnected(ClientBLEManager.getInstance(mContext).ecgDevice().value)
        bindIfConnected(ClientBLEManager.getInstance(mContext).temperatureDevice().value)
        bindIfConnected(ClientBLEManager.getInstance(mContext).oximeterDevice().value)
        bindIfConnected(ClientBLEManager.getInstance(mContext).bloodPressureDevice().value)
        bindIfConnected(ClientBLEManager.getInstance(mContext).scaleDevice().value)
        bindIfConnected(ClientBLEManager.getInstance(mContext).glucoseDevice().value)
    }

    override fun initData(bundle: Bundle) {
        super.initData(bundle)
        isNeedBack = bundle.getBoolean("is_need_back", true)
    }

    override fun saveSubjectProfile(subjectID: String, profile: PatientModel, callback: ValueCallback2) {
        // Stored locally before the request and kept whatever its result, as the patient of the
        // registered subject. The synced profile is updated only on success, so the two can differ
        // after a failure.
        profile.subjectId = subjectID
        PatientStore.getInstance().saveJson(GSON.toJson(profile))
        // Only non-null fields go into the map, so a profile with just weight and gender sends two
        // keys.
        val map = HashMap<String, Any>()
        val heightCM = profile.heightCM
        if (heightCM != null) {
            map["height"] = heightCM
        }
        val weight = profile.weight
        if (weight != null) {
            map["weight"] = weight
        }
        val firstName = profile.firstName
        if (firstName != null) {
            map["firstName"] = firstName
        }
        val lastName = profile.lastName
        if (lastName != null) {
            map["lastName"] = lastName
        }
        val gender = profile.gender
        if (gender != null) {
            map["gender"] = gender
        }
        val birthDate = profile.birthDate
        if (birthDate != null) {
            map["birthDate"] = birthDate
        }
        val timeZoneOffset = profile.timeZoneOffset
        if (timeZoneOffset != null) {
            map["timeZoneOffset"] = timeZoneOffset
        }
        // Both callbacks pass straight through to the caller. A success also stores the full
        // profile, including fields left out of the map.
        AccountBinder.registerProfile(mContext, subjectID, map, object : ValueCallback2 {
            override fun onValue(data: Any) {
                SettingsStore.saveProfileConfig(GSON.toJson(profile))
                callback.onValue(data)
            }

            override fun onError(code: Int, message: String) {
                callback.onError(code, message)
            }
        })
    }

    override fun changeSubjectId(subjectID: String, callback: ValueCallback2) {
        // The event is saved only when an account with a userName exists. It is saved before the
        // bind, so it stays recorded even if the bind then fails.
        if (UserManager.loadAccount(mContext) != null) {
            val account = UserManager.loadAccount(mContext)
            if (account?.userName != null) {
                val event = SystemEvent()
                event.eventType = "app_changeSubjectId"
                event.timestamp = System.currentTimeMillis()
                ClientBLEManager.getInstance(mContext).saveSystemEvent(event)
            }
        }
        AccountBinder.bindSubject(mContext, subjectID, object : ValueCallback2 {
            override fun onValue(data: Any) {
                // Bound devices and the repository switch to the new ID before it is saved in
                // the account. The caller is told last.
                bindConnectedDevices()
                ClientBLEManager.getInstance(mContext).updateSubjectId(subjectID)
                // This account is loaded before the userName is rewritten below, so the record
                // carries the subject ID that was in use before the change.
                val account = UserManager.loadAccount(mContext)
                if (account != null) {
                    val table = UserInfoRecordTable()
                    table.projectId = account.organizationName ?: ""
                    table.subjectId = account.userName ?: ""
                    table.createTime = System.currentTimeMillis()
                    Logger.info(
                        "getUserInfoCount",
                        "RegSubjectIDPresenter \u7528\u6237:" + table.createTime + " " + table.projectId + " " + table.subjectId
                    )
                    // The record is saved only when both IDs are non-empty. A missing name becomes
                    // an empty string above and is dropped here.
                    if (!table.projectId.isNullOrEmpty() && !table.subjectId.isNullOrEmpty() && table.createTime > 0L) {
                        val list = ArrayList<UserInfoRecordTable>()
                        list.add(table)
                        ClientBLEManager.getInstance(mContext).saveUserInfoRecords(list, null)
                    }
                }
                // The account is reloaded rather than reused from above. When none exists this
                // step is skipped without error, and the new ID is not saved to any account.
                UserManager.loadAccount(mContext)?.let {
                    it.userName = subjectID
                    UserManager.getInstance(mContext).saveAccount(it)
                }
                callback.onValue(data)
            }

            override fun onError(code: Int, message: String) {
                // On failure nothing local changes, and only the event saved before the bind
                // remains.
                callback.onError(code, message)
            }
        })
    }

    override fun onCreate() {
        super.onCreate()
        if (!isNeedBack) {
            // Result 0 hides the permission tip and result 2 ends loading. Other values change
            // nothing.
            val checker = BlePermissionChecker(mActivity) { result: Int ->
                if (result == 0) {
                    mView.setPermissionTipVisible(false)
                } else if (result == 2) {
                    mView.hideLoading()
                }
            }
            permissionChecker = checker
            checker.check()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (!isNeedBack) {
            permissionChecker?.onRequestPermissionsResult(requestCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (!isNeedBack) {
            permissionChecker?.onActivityResult(requestCode)
        }
    }

    companion object FACTORY {
        /**
         * Opens the default activity with the flag set to false, which turns the permission check
         * on.
         */
        fun createDefaultIntent(context: Context): Intent {
            val intent = Intent(context, RegSubjectIDDefaultActivity::class.java)
            intent.putExtra("is_need_back", false)
            return intent
        }

        /**
         * The caller's flag decides whether the permission check runs. Passing false turns it on.
         */
        fun createIntent(context: Context, isNeedBack: Boolean): Intent {
            val intent = Intent(context, RegSubjectIDActivity::class.java)
            intent.putExtra("is_need_back", isNeedBack)
            return intent
        }
    }
}
