/*
 * Loads one page of the signed-in user's insure history reports and hands it to the view. showPage
 * reads the saved account, shows loading, and requests the page by organization and user name. On
 * success or error it dismisses loading, then shows either the reports or the error message.
 */
package com.brirotro.vitalsmonitor.presenter

import app.error.ApiError
import app.base2.BaseActivity
import com.brirotro.vitalsmonitor.model.http.insure.InsureHistoryReportListModel
import app.connection.UserManager
import app.vitals.view.InsureReportView
import app.vitals.view.PagedView
import app.data.ErrorHandlingObserver
import app.data.VitalRepository

class InsureHistoryReportPresenter(activity: BaseActivity) : DevicePresenter<InsureReportView>(activity), PagedView {


    override fun showPage(pageIndex: Int, pageSize: Int) {
        // With no saved account, the request is skipped entirely and no loading indicator appears.
        UserManager.loadAccount(context)?.let {
            view.showLoading()

            VitalRepository.getInstance(context)
                .getInsureHistoryReports(
                    UserManager.httpTokenOrEmpty,
                    it.organizationName.toString(),
                    it.userName.toString(),
                    pageIndex,
                    pageSize
                )
                .subscribe(object : ErrorHandlingObserver<InsureHistoryReportListModel>(context) {
                    override fun handleResult(data: InsureHistoryReportListModel) {
                        this@InsureHistoryReportPresenter.view.dismissLoading()
                        this@InsureHistoryReportPresenter.view.showInsureReports(data)
                    }

                    override fun handleError(error: ApiError) {
                        this@InsureHistoryReportPresenter.view.dismissLoading()
                        // toString on a null message yields the text "null" rather than throwing.
                        this@InsureHistoryReportPresenter.view.showMessage(error.message.toString())
                    }
                })
        }
    }
}
