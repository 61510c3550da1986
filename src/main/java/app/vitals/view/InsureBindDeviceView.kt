package app.vitals.view

import com.brirotro.vitalsmonitor.model.DeviceModel

/** The insurance device-binding screen: the patch it is bound to, or none. */
interface InsureBindDeviceView : BaseView2 {

    fun showDevice(device: DeviceModel)

    fun showDisconnected()
}
