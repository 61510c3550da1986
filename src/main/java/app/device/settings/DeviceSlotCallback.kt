/*
 * Single-method interface, usable as a lambda, that hands a DeviceSlotModel to onSlotChanged.
 */
package app.device.settings

import com.brirotro.vitalsmonitor.model.appearance.DeviceSlotModel

/**
 * 设备档位 (DeviceSlotModel) 变化回调
 */
fun interface DeviceSlotCallback {
    fun onSlotChanged(deviceSlotModel: DeviceSlotModel)
}
