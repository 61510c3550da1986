/*
 * Submits an insurance monitoring report and then fetches the device's data, as two server calls
 * chained one after the other. submitInsureMonitoring reads the stored monitoring start time,
 * takes the current time as the end and sends the report. Only when that succeeds does it call
 * requestInsureMonitoring with the same end time and timezone offset. The end time and the new
 * monitor state are saved only after the second call succeeds. An error from either call hides the
 * loading indicator and passes the error message to the view.
 */
package com.brirotro.vitalsmonitor.presenter

import com.brirotro.vitalsmonitor.model.http.ResponeModel
import app.bp.InsureMonitorManager
import app.settings.SettingsStore
import gc.InsureUnderMonitoringContract
import app.connection.UserManager
import app.data.VitalRepository
import app.data.ErrorHandlingObserver
import monitor.MonitorState
import app.error.ApiError
import java.util.TimeZone
import app.base2.BaseActivity

class InsureUnderMonitoringPresenter(activity: BaseActivity) :
    DevicePresenter<InsureUnderMonitoringContract.View>(activity),
    InsureUnderMonitoringContract.Presenter {


    /**
     * Second step of the submission, reached only from a successful report. Both callbacks hide
     * the loading indicator that submitInsureMonitoring showed, so this is the only place that
     * indicator is closed on the success path.
     */
    private fun requestInsureMonitoring(orgName: String, userName: String, devId: String, endTime: Long, timeZone: Long) {
        VitalRepository.getInstance(context!!)
            .getDeviceData(
                UserManager.httpTokenOrEmpty,
                orgName,
                userName,
                devId,
                endTime,
                timeZone
            )
            .subscribe(object :
                ErrorHandlingObserver<ResponeModel>(
                    context!!
                ) {
                override fun handleError(error: ApiError) {
                    (mIView as InsureUnderMonitoringContract.View).hideLoading()
                    (mIView as InsureUnderMonitoringContract.View).showError(error.message.toString())
                }

                override fun handleResult(data: ResponeModel) {
                    (mIView as InsureUnderMonitoringContract.View).hideLoading()
                    // The end time and state are saved before the view is notified, so the next
                    // screen already reads UPDATING_MONITORING and reports up to the submitted end.
                    InsureMonitorManager.getInstance().setEndTime(endTime)
                    SettingsStore.saveInsureMonitorStatus(MonitorState.UPDATING_MONITORING)
                    (mIView as InsureUnderMonitoringContract.View).onSubmitSuccess()
                }
            });
    }

    override fun submitInsureMonitoring(deviceId: String) {
        // With no stored account the method returns before showing loading, so the view receives
        // no callback at all.
        val account = UserManager.loadAccount(context) ?: return
        // getOffset gives the zone's offset in milliseconds at this instant, including daylight
        // saving, and dividing by 1000L gives seconds as a Long. For example, UTC+2 gives 7200000
        // ms, which becomes 7200.
        val timeZone =
            TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000L
        // Captured once, so the report, the device-data request and the end time saved afterwards
        // all use the same instant.
        val endTime = System.currentTimeMillis()
        mIView.showLoading(false)
        VitalRepository.getInstance(context!!)
            .submitInsureReport(
                UserManager.httpTokenOrEmpty,
                account.organizationName.toString(),
                account.userName.toString(),
                hashMapOf("startTime" to SettingsStore.getInsureMonitorData().startTime,
                    "endTime" to endTime,
                    "timezone" to timeZone)
            )
            .subscribe(object : ErrorHandlingObserver<ResponeModel>(context!!) {
                override fun handleError(error: ApiError) {
                    (mIView as InsureUnderMonitoringContract.View).hideLoading()
                    (mIView as InsureUnderMonitoringContract.View).showError(error.message.toString())
                }

                override fun handleResult(data: ResponeModel) {
                    // The endTime and timeZone captured at submission are forwarded, not
                    // recomputed, so both requests describe the same time window.
                    requestInsureMonitoring(account.organizationName.toString(), account.userName.toString(), deviceId, endTime, timeZone)
                }
            })
    }

}
