/*
 * Report-screen contract that displays an AboutInfoItem given by the caller.
 */
package app.vitals.view

import vitals.ui.view.AboutInfoItem

interface ReportView : BaseView2 {

    fun showReport(item: AboutInfoItem)

}
