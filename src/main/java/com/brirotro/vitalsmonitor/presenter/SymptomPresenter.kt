/*
 * Records a user-reported symptom as an event and sends it to the server, or queues it when
 * offline. isSupported builds a UserEventModel from the stored account, the selected device and
 * the current time. With no network the event goes straight to UserEventUploader; otherwise
 * validateAccount must pass before uploadEvent posts it through VitalRepository. A failed upload
 * falls back to UserEventUploader, and the view refreshes on every path that hands the event off.
 */
package com.brirotro.vitalsmonitor.presenter

import app.device.settings.UserEventUploader
import app.base2.BaseActivity
import ble.ConnectionState
import app.ble.client.ClientBLEManager
import com.brirotro.baselibrary.base.MVPBasePresenter
import com.brirotro.vitalsmonitor.model.http.UserEventModel
import app.connection.UserManager
import app.vitals.view.FilterView
import app.vitals.view.RefreshView
import app.data.ErrorHandlingObserver
import app.data.VitalRepository
import app.error.ApiError
import app.bp.NetworkMonitor
import app.resources2.ResourceIds2
import util.TimeUtils
import java.util.TimeZone

open class SymptomPresenter(activity: BaseActivity) : MVPBasePresenter<RefreshView>(activity), FilterView {

    /**
     * Uses the selected device's name when one is selected, otherwise the given default.
     */
    private fun resolveSensorName(defaultName: String): String {
        val dm = ClientBLEManager.getInstance(context).getSelectedDevice().value
        return if (dm != null) dm.name else defaultName
    }

    private fun uploadEvent(organizationName: String, model: UserEventModel) {
        view.showLoading(false)
        VitalRepository.getInstance(context)
                .uploadUserEvent(organizationName, model)
                .subscribe(object : ErrorHandlingObserver<Any>(context) {
                    override fun handleResult(data: Any) {
                        view.hideLoading()
                        view.refresh()
                    }

                    // A failed upload is handed to UserEventUploader, and the view is refreshed
                    // just as on success.
                    override fun handleError(error: ApiError) {
                        view.hideLoading()
                        UserEventUploader.uploadUserEvent(context, organizationName, model)
                        view.refresh()
                    }
                })
    }

    /**
     * Passes only with a stored account whose userName is non-empty and a selected device in any
     * state other than UnConnect; each failing check shows its own toast.
     */
    fun validateAccount(): Boolean {
        val account = UserManager.loadAccount(context)

        if (account != null && account.userName.isNullOrEmpty().not()) {
            var selectedDevice = ClientBLEManager.getInstance(context).getSelectedDevice().value
            if (selectedDevice != null && selectedDevice.connectionState != ConnectionState.UnConnect) {
                return true
            } else {
                view.showToastRes(ResourceIds2.resIdDeviceNotConnected)
                return false
            }
        } else {
            view.showToastRes(ResourceIds2.resIdNoAccount)
            return false
        }
    }

    /**
     * Returns true only when online and validateAccount passes; offline it returns false even
     * though the event has been queued.
     */
    override fun isSupported(subType: String): Boolean {
        // A stored account is required here; the non-null assertion throws when there is none,
        // before validateAccount runs.
        val account = UserManager.loadAccount(context)!!
        val organizationName = account.organizationName
        // One timestamp fills recordTime, start and end, so the event has no duration.
        val time = TimeUtils.now().toString()

        val model = UserEventModel()
        model.subjectId = account.userName
        model.sensorId = resolveSensorName(model.subjectId.orEmpty())
        model.recordTime = time
        model.start = time
        model.end = time
        model.subtype = subType
        // getOffset gives milliseconds including daylight saving; dividing by 1000 gives seconds,
        // so UTC+2 is sent as 7200.
        var offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000
        model.timezone = offset.toString()

        if (NetworkMonitor.isNetworkAvailable(context).not()) {
            // offline: hand the event to the uploader instead of sending it now
            UserEventUploader.uploadUserEvent(context, organizationName!!, model)
            view.refresh()
            return false
        } else {
            if (validateAccount()) {
                uploadEvent(organizationName!!, model)
            } else {
                return false
            }
        }
        return true
    }

    override fun showFilter() {
        view.showToastRes(ResourceIds2.resIdFinished)
        view.close()
    }
}
