/*
 * List-screen contract that receives devices one DeviceModel per call.
 */
package app.vitals.view

import com.brirotro.vitalsmonitor.model.DeviceModel

interface DeviceListView : BaseView2 {

    fun showDevice(device: DeviceModel)

}
