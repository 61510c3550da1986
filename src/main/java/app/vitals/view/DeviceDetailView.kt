package app.vitals.view

import mvp.MvpView

/**
 * All readings arrive as ready-made strings, so formatting belongs to the caller.
 */
interface DeviceDetailView : MvpView {

    fun showTitle(title: String)

    fun showSerialNumber(serialNumber: String)

    fun showSubtitle(subtitle: String)

    fun showBattery(battery: String)

    fun showStatus(status: String)

    fun showHeartRate(hr: String)

    fun showTemperature(temperature: String)

    fun showError(message: String)

    override fun showMessage(message: String)

    fun dismissDialog()

    fun setEnabled2(b: Boolean)

}
