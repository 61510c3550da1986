/*
 * Callback that receives an updated DeviceModel through onDeviceUpdate.
 */
package vitals.device

import com.brirotro.vitalsmonitor.model.DeviceModel

interface DeviceCallback {
    fun onDeviceUpdate(deviceModel: DeviceModel)
}
