/*
 * Shows a list model of insurance history reports.
 */
package app.vitals.view

import com.brirotro.vitalsmonitor.model.http.insure.InsureHistoryReportListModel

interface InsureReportView : BaseView2 {

    fun showInsureReports(reports: InsureHistoryReportListModel)
}
