package gc

import app.vitals.view.BaseView
import app.vitals.view.BaseView2

/** The monitoring-timer screen and its presenter, which submits the monitoring when it ends. */
interface InsureUnderMonitoringContract {

    interface View : BaseView2 {
        fun showError(message: String) = showMessage(message)

        /** The submission went through: the screen closes. */
        fun onSubmitSuccess() = finishPage()
    }

    interface Presenter : BaseView {
        fun submitInsureMonitoring(deviceId: String)
    }
}
