/*
 * Wraps one device and reports its connection events to the manager. It updates the device's
 * connectionState first, so any later syncDeviceStates reads the new state.
 */
package ble.server

import android.content.Context
import ble.ConnectionState
import ble.DeviceModel2

abstract class DeviceOperate<M : DeviceModel2>(val context: Context, device: M) {
    val device = device
    abstract val manager: DeviceManager<M>

    fun notifyReady() {
        manager.onDataReady(device)
    }

    abstract fun connect()
    abstract fun disconnect()

    fun onConnectError(exceptionCode: Int) {
        device.connectionState = ConnectionState.UnConnect
        manager.onConnectError(device, exceptionCode)
    }

    /**
     * On success this operation reaches the manager through addDevice, which stores it and
     * notifies clients.
     */
    fun onConnected() {
        device.connectionState = ConnectionState.Connected
        manager.addDevice(device,this)
    }

    fun onConnecting() {
        device.connectionState = ConnectionState.Connecting
        manager.onConnecting(device)
    }

    fun onDisconnected(isManual:Boolean) {
        device.connectionState = ConnectionState.UnConnect
        manager.onDisconnected(device,isManual)
    }
}
