/*
 * Connection-screen contract on BaseView2 for showing a device, a DeviceModel2.DeviceType state
 * and loading, done and retry feedback; hideLoading is redeclared from BaseView2.
 */
package app.vitals.view

import ble.DeviceModel2
import com.brirotro.vitalsmonitor.model.DeviceModel

interface ConnectionView : BaseView2 {

    fun showDevice(deviceModel: DeviceModel)

    fun showLoading2()

    fun showDone()

    fun showState(state: DeviceModel2.DeviceType)

    override fun hideLoading()

    fun showRetry()

}
