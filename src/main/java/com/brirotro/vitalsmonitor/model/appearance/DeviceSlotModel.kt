/*
 * Tracks one named device slot: setUpDevice records its device, updateConnectState its link, and
 * clear resets both.
 */
package com.brirotro.vitalsmonitor.model.appearance

import ble.DeviceModel2

class DeviceSlotModel(
    val slotName: String, val deviceType: DeviceModel2.DeviceType, var isRequired: Boolean = false
) {
    var deviceID: String? = null
    var deviceName: String? = null
    var isConnected = false
        private set

    fun clear() {
        deviceID = null
        deviceName = null
        isConnected = false
    }

    fun isRequiredAndSetUp(): Boolean {
        // True for optional slots; a required slot needs an id or name and a live connection,
        // since && binds tighter than ||.
        return (!isRequired) || (deviceID != null || deviceName != null) && isConnected
    }


    fun setUpDevice(deviceId: String, deviceName: String) {
        this.deviceID = deviceId
        this.deviceName = deviceName
    }

    fun updateConnectState(mConnected: Boolean) {
        this.isConnected = mConnected
    }
}
