/*
 * Sends edited profile settings to the server and, once they are accepted, binds the account's
 * user info through the BLE manager. It then stores a profile config and switches the view to
 * scanning. showHistory starts the chain with the update request, and its success triggers
 * loadUserConfig, so the stored config reflects the server reply when one arrives and the
 * submitted body otherwise. Outside settings mode, set by the is_settings extra in initData,
 * onCreate starts a BLE permission check, and the permission and activity results are forwarded to
 * it.
 */
package com.brirotro.vitalsmonitor.presenter

import android.content.Intent
import android.os.Bundle
import app.base2.BaseActivity
import com.brirotro.sdk.Callback
import com.brirotro.sdk.utils.GSON
import com.brirotro.vitalsmonitor.model.http.UpdateConfigModel
import app.settings.SettingsStore
import app.vitals.view.HistoryView as IProfileNewPresenter
import app.vitals.view.ScanView as IProfileNewView
import app.error.ApiError
import app.data.VitalRepository as ApiClient
import app.data.ErrorHandlingObserver as ApiObserver
import app.ble.client.ClientBLEManager
import app.connection.UserManager
import util.BlePermissionChecker

class ProfileNewPresenter(activity: BaseActivity) : DevicePresenter<IProfileNewView>(activity), IProfileNewPresenter {

    /**
     * Read from the bundle in initData. When true the permission checker is never created, so the
     * forwarding methods below do nothing.
     */
    private var isSettings = false
    private var permissionChecker: BlePermissionChecker? = null
    private var isNeedBack = true

    /**
     * Called only after the server accepted body. Both callbacks end with hideLoading and then
     * showScanning, which closes the loading that showHistory's onStart opened.
     */
    private fun loadUserConfig(body: HashMap<String, Any>, organizationName: String, userName: String, kitId: String?) {
        ClientBLEManager.getInstance(mContext).bindUserInfo(organizationName, userName, kitId, object : Callback {
            override fun onComplete(data: Map<String, Any>?) {
                try {
                    // A reply without a data entry stores nothing, so whatever config was saved
                    // before stays in place.
                    if (data?.get("data") != null) {
                        SettingsStore.saveProfileConfig(GSON.toJson(data["data"]))
                    }
                } catch (e: Exception) {
                    // keep the submitted values when the server data can't be stored
                    SettingsStore.saveProfileConfig(GSON.toJson(body))
                }
                mView.hideLoading()
                mView.showScanning()
            }

            override fun onError(code: Int, msg: String?) {
                // On a bind failure the submitted body becomes the stored config.
                SettingsStore.saveProfileConfig(GSON.toJson(body))
                mView.hideLoading()
                mView.showScanning()
            }
        })
    }

    override fun initData(bundle: Bundle) {
        super.initData(bundle)
        isSettings = bundle.getBoolean("is_settings", false)
    }

    override fun showHistory(body: HashMap<String, Any>) {
        // The account is read once here, and its names are reused in the success callback.
        // loadAccount must return an account, or the non-null assertion throws before any request
        // is made.
        val account = UserManager.loadAccount(mContext)!!.clone()
        ApiClient.getInstance(mContext!!)
            .updateConfig(UserManager.httpTokenOrEmpty, account.organizationName.toString(), account.userName.toString(), body)
            .subscribe(object : ApiObserver<UpdateConfigModel>(mContext!!) {
                override fun onStart() {
                    super.onStart()
                    mView.showLoading()
                }

                // Unlike the fetch-error path, nothing is written to the profile config here.
                override fun handleError(error: ApiError) {
                    mView.hideLoading()
                    mView.showToast(error.message.toString())
                }

                override fun handleResult(data: UpdateConfigModel) {
                    loadUserConfig(
                        body,
                        account.organizationName.toString(),
                        account.userName.toString(),
                        account.kitId?.toString()
                    )
                }
            })
    }

    override fun onCreate() {
        super.onCreate()
        if (!isSettings) {
            // Result 0 hides the permission tip and result 2 ends loading. Any other value leaves
            // the view unchanged.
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
        if (!isSettings) {
            permissionChecker?.onRequestPermissionsResult(requestCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (!isSettings) {
            permissionChecker?.onActivityResult(requestCode)
        }
    }
}
