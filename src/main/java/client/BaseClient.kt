/*
 * Keeps a thread-safe map of Bluetooth devices keyed by deviceKey and sends connect and disconnect
 * requests through getMessenger(), handling connection results in the on... methods and
 * handleDisconnect. connect parks a per-device callback that onConnected or onConnectFailed uses
 * once and then removes, while onConnecting leaves it in place. A disconnect races a 3000 ms
 * main-thread timeout against the reported disconnect.
 */
package client

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import ble.BluetoothLocationMonitor
import ble.DeviceCallback
import ble.DeviceModel2
import ble.server.ConnectCallback
import java.util.concurrent.ConcurrentHashMap

abstract class BaseClient<M : DeviceModel2>(context: Context) :
    BluetoothLocationMonitor<M>(context) {

    val devices = ConcurrentHashMap<String, M>()
    /**
     * Holds each disconnect timeout only until it fires or handleDisconnect claims it; a second
     * disconnect for the same key overwrites the entry, but the first post still fires.
     */
    private val timeoutTasks = ConcurrentHashMap<String, Runnable>()
    private val connectCallbacks = ConcurrentHashMap<String, DeviceCallback<M>>()
    val handler = Handler(Looper.getMainLooper())

    open fun disconnect(device: M) {
        disconnectWithCallback(device, null)
    }

    fun disconnectWithCallback(
        device: M,
        connectCallback: ConnectCallback?
    ) {
        // Finishes the disconnect locally if the service does not report it in time
        val runnable = Runnable {
            timeoutTasks.remove(device.deviceKey)
            connectCallback?.onComplete()
            handleDisconnect(device, true)
        }
        timeoutTasks[device.deviceKey] = runnable
        handler.postDelayed(runnable, 3000)
        Log.d("disconnectTag", "client开始设备断连")
        getMessenger().sendDisconnect(device)
    }

    /**
     * A null callback keeps any earlier callback for the key, and a new callback replaces it.
     */
    open fun connect(device: M, callback: DeviceCallback<M>?) {
        if (callback != null) {
            connectCallbacks[device.deviceKey] = callback
        }
        getMessenger().sendConnect(device)
    }

    open fun addDevice(device: M) {
        devices[device.deviceKey] = device
    }

    open fun handleDisconnect(device: M, isManual: Boolean) {
        devices.remove(device.deviceKey)
        // The task is removed before run(), so the nested handleDisconnect(device, true) inside it
        // finds nothing and stops. For example, a report at 1 s completes the callback at once,
        // and removeCallbacks cancels the 3000 ms post; an override therefore sees the device
        // twice.
        timeoutTasks.remove(device.deviceKey)?.run {
            run()
            handler.removeCallbacks(this)
        }
    }

    open fun onConnectFailed(device: M, error: Int) {
        connectCallbacks[device.deviceKey]?.run {
            onDeviceError(device, error)
            connectCallbacks.remove(device.deviceKey)
        }
    }

    open fun onConnecting(device: M) {
        connectCallbacks[device.deviceKey]?.run {
            onDeviceConnecting(device)
        }
    }

    open fun onConnected(device: M) {
        devices[device.deviceKey] = device
        connectCallbacks[device.deviceKey]?.run {
            onDeviceConnected(device)
            connectCallbacks.remove(device.deviceKey)
        }
    }

    abstract fun getMessenger(): BaseClientMessenger<M>

}
