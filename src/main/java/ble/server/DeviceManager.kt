/*
 * Tracks device operations by deviceKey and relays their lifecycle events to the server messenger.
 * Connect and disconnect requests go to operations the subclass supplies, and those operations
 * call back into the on* methods, which forward each state change to clients. A device enters the
 * map only when it connects, through addDevice, and leaves it only on a manual disconnect.
 * syncDeviceStates can then replay the last known state of every tracked device.
 */
package ble.server

import android.content.Context
import android.util.Log
import ble.BluetoothLocationMonitor
import ble.ConnectionState
import ble.DeviceCallback
import ble.DeviceModel2
import java.util.concurrent.ConcurrentHashMap

abstract class DeviceManager<M : DeviceModel2>(context: Context) :
    BluetoothLocationMonitor<M>(context) {
    /**
     * A device that disconnects with isManual false stays here with state UnConnect.
     */
    val devices = ConcurrentHashMap<String, DeviceOperate<M>>()
    abstract val serverMessenger:BaseServerMessenger<M>

    override fun onBluetoothStateChanged(enabled: Boolean) {
        super.onBluetoothStateChanged(enabled)
    }

    override fun onLocationStateChanged(enabled: Boolean) {
        super.onLocationStateChanged(enabled)
    }

    fun syncDeviceStates() {
        for (deviceOperate in devices.values) {
            // A connected device is reported as both connected and data ready. UnConnect is always
            // replayed with isManual true, whatever caused the disconnect, and any other state
            // sends nothing.
            when(deviceOperate.device.connectionState){
                ConnectionState.UnConnect->{ serverMessenger.notifyDisconnected(deviceOperate.device,true)}
                ConnectionState.Connecting->{serverMessenger.notifyConnecting(deviceOperate.device)}
                ConnectionState.Connected->{
                    serverMessenger.notifyConnected(deviceOperate.device)//连接
                    serverMessenger.notifyDataReady(deviceOperate.device)//数据准备好
                }
                else -> {}
            }
        }
    }

    open fun connect(device: M, iConnect: DeviceCallback<M>?) {
        Log.d("BLE", "connect: $device")
        getConnectOperate(device).connect()
    }

    abstract fun getConnectOperate(device:M): DeviceOperate<M>

    /** Reconnects the devices connected last time (message 103). */
    abstract fun connectLastDevice()


    open fun disconnect(device: M) {
        Log.d("BLE", "disconnect: $device")
        // When getDisconnectOperate returns null, no disconnect is issued.
        getDisconnectOperate(device)?.disconnect()
    }

    abstract fun getDisconnectOperate(device:M): DeviceOperate<M>?

    fun getDevice(id: String): DeviceOperate<M>? {
        return devices[id]
    }

    open fun onConnectError(device: M, code: Int) {
        Log.d("BLE", "onConnectError: $device $code")
        serverMessenger.notifyConnectError(device, code)
    }

    open fun onConnected(device: M) {
        Log.d("BLE", "onConnected: $device")
        serverMessenger.notifyConnected(device)
    }

    /**
     * Success path: the device is stored before onConnected notifies clients, so it is already in
     * the map when clients hear about it.
     */
    fun addDevice(device: M, deviceOperate: DeviceOperate<M>) {
        devices[device.deviceKey] = deviceOperate
        onConnected(device)
    }

    open fun onConnecting(device: M) {
        Log.d("BLE", "onConnecting: $device")
        serverMessenger.notifyConnecting(device)
    }

    open fun onDataReady(device: M) {
        serverMessenger.notifyDataReady(device)
    }

    open fun onDisconnected(device: M, isManual: Boolean) {
        Log.d("BLE", "onDisConnected: $device $isManual")
        serverMessenger.notifyDisconnected(device, isManual)
        // 仅在主动断开时从map中移除
        if (isManual) {
            devices.remove(device.deviceKey)
        }
    }
}
