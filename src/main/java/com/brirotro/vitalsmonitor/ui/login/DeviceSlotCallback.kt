/*
 * Handed to DeviceSlotRegistry.forEachSlot after kit settings load. Each slot it reports that has
 * a device name gets that device bound to the kit via AccountBinder.
 */
package com.brirotro.vitalsmonitor.ui.login

import app.device.settings.AccountBinder
import app.device.settings.DeviceSlotCallback as DeviceSlotListener
import com.brirotro.vitalsmonitor.model.appearance.DeviceSlotModel

class DeviceSlotCallback(private val activity: DeviceSetupActivity) : DeviceSlotListener {
    override fun onSlotChanged(deviceSlot: DeviceSlotModel) {
        val deviceName = deviceSlot.deviceName
        if (deviceName != null) {
            AccountBinder.bindDeviceWithKit(activity, deviceName)
        }
    }

}
