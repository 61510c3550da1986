package app.vitals.view

/** The insurance device-binding presenter: binds the patch whose SN the user entered. */
interface InsureBindDeviceContract : BaseView {

    fun bindDevice(deviceName: String)
}
