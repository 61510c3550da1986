/*
 * Bridges the Bluetooth SDK's connection callbacks to the app's device objects. Each callback gets
 * the shared DeviceServer from its factory, finds or creates the app-side device for the SDK
 * Device, and forwards the event when that device is a DeviceOperate. onConnected also releases
 * other unmatched devices of the same kind and schedules wake-up alarms. onResume decides whether
 * the SDK should stop reconnecting: it returns true to stop. The forceReconnect flag is set from
 * outside, read only by onResume for ECG models when auto-reconnect is off, and cleared on every
 * onConnected.
 */
package com.brirotro.vitalsmonitor.device.server

import android.content.Context
import android.util.Log
import com.brirotro.sdk.ble.BluetoothConnectListener
import com.brirotro.sdk.common.ble.exception.BleCode
import com.brirotro.sdk.model.Device
import com.brirotro.vitalsmonitor.log.Logger
import app.bp.AlarmScheduler
import app.settings.SettingsStore
import calibration.CalibrationStore

class DeviceConnectListener(private val context: Context): BluetoothConnectListener {

    /**
     * When true, onResume keeps reconnecting an ECG model even though the auto-reconnect setting
     * is off; set via setForceReconnect and reset to false by clearForceReconnect.
     */
    private var forceReconnect: Boolean = false

    fun clearForceReconnect() {
        forceReconnect = false
    }

    fun setForceReconnect() {
        forceReconnect = true
    }

    /**
     * Runs when the SDK reports a link: release unmatched devices by model, schedule alarms,
     * register the data receiver, then clear the force flag.
     */
    override fun onConnected(deviceSDK: Device) {
        com.brirotro.vitalsmonitor.log.Logger.error("VitalSDK", "BluetoothConnectListener onConnected")
        Log.d("Patch", "connect onConnectd: $deviceSDK")
        val deviceServer = DeviceServer.factory.getOrCreate(context)
        // The safe cast yields null for devices that are not DeviceOperate, so every later
        // device?. call is skipped for them while the alarm and release steps still run.
        val device = deviceServer.findOrCreateDevice(deviceSDK) as? devicecontrol.DeviceOperate
        // The last branch catches any model not listed before it except VV200. For example, an ECG
        // model schedules an ecgwakeup alarm of 24*60*60*1000 = 86,400,000 ms and releases
        // unmatched SpO2 devices.
        if (deviceSDK.model == com.brirotro.sdk.model.DeviceModel.Checkme_O2) {
            DeviceServer.factory.getOrCreate(context).releaseUnmatchedCheckmeO2()
            // 9*60*60*1000 = 32,400,000 ms. The third argument is true here, while onDisconnected
            // passes false for the same action string.
            AlarmScheduler.getInstance(context).scheduleAlarm(9*60*60*1000L, "com.brirotro.vitalsmonitor.spo2wakeup", true)
        } else if (deviceSDK.model == com.brirotro.sdk.model.DeviceModel.BP5S) {
            DeviceServer.factory.getOrCreate(context).releaseUnmatchedBp5s()
        } else if (deviceSDK.model == com.brirotro.sdk.model.DeviceModel.AOJ_TEMP) {
            DeviceServer.factory.getOrCreate(context).releaseUnmatchedTemp()
        } else if (deviceSDK.model != com.brirotro.sdk.model.DeviceModel.VV200) {
            AlarmScheduler.getInstance(context).scheduleAlarm(24*60*60*1000L, "com.brirotro.vitalsmonitor.ecgwakeup", true)
            DeviceServer.factory.getOrCreate(context).releaseUnmatchedSpo2()
        }
        // The data receiver is registered only after the release call for the model has run.
        device?.registerDataReceiver(deviceSDK)
        Logger.warn("AUTOReconnect", "ECG onConnected: 重置ECG强制重连标志 为 false！")
        // Resetting here means the next onResume for an ECG model follows the auto-reconnect
        // setting again unless setForceReconnect is called first.
        clearForceReconnect()
    }

    /**
     * The SDK's ready event is forwarded as the device's onConnected, not on onConnected of this
     * listener.
     */
    override fun onDeviceReady(deviceSDK: Device) {
        Log.d("Patch", "connect onDeviceReady: $deviceSDK")
        com.brirotro.vitalsmonitor.log.Logger.error("VitalSDK", "BluetoothConnectListener onDeviceReady")
        val deviceServer = DeviceServer.factory.getOrCreate(context)
        val device = deviceServer.findOrCreateDevice(deviceSDK) as? devicecontrol.DeviceOperate
        device?.onConnected(deviceSDK)
    }

    override fun onDisconnected(deviceSDK: Device, forced: Boolean) {
        Logger.debug("Patch", "connect onDisConnected:$deviceSDK $forced")
        // Alarms are rescheduled with false only for forced disconnects. VV310 models are not in
        // this list, so they schedule nothing here.
        if (forced) {
            if (deviceSDK.model == com.brirotro.sdk.model.DeviceModel.Checkme_O2) {
                AlarmScheduler.getInstance(context).scheduleAlarm(9*60*60*1000L, "com.brirotro.vitalsmonitor.spo2wakeup", false)
            } else if (deviceSDK.model == com.brirotro.sdk.model.DeviceModel.VV330||
                       deviceSDK.model == com.brirotro.sdk.model.DeviceModel.VV330_1||
                        deviceSDK.model == com.brirotro.sdk.model.DeviceModel.VV330_2
            ) {
                AlarmScheduler.getInstance(context).scheduleAlarm(24*60*60*1000L, "com.brirotro.vitalsmonitor.ecgwakeup", false)
            }
        }

        val deviceServer = DeviceServer.factory.getOrCreate(context)
        val device = deviceServer.findOrCreateDevice(deviceSDK) as? devicecontrol.DeviceOperate
        // A null device means the lookup did not produce a DeviceOperate; that case is logged as
        // not found.
        if (device != null) {
            Logger.debug("Patch", "connect onDisConnected device = $deviceSDK")
            device.onDisconnected(deviceSDK, forced)
            com.brirotro.vitalsmonitor.log.Logger.error("VitalSDK", "BluetoothConnectListener onDisconnected")
        } else {
            com.brirotro.vitalsmonitor.log.Logger.error("VitalSDK", "BluetoothConnectListener onDisconnected not found")
            Logger.error("Patch", "onDisconnected not found device = $deviceSDK")
        }
    }

    override fun onError(deviceSDK: Device, code: Int, message: String) {
        com.brirotro.vitalsmonitor.log.Logger.error("VitalSDK", "BluetoothConnectListener onError $code  $message")
        Log.d("Patch", "connect onError: $code  $message")
        val deviceServer = DeviceServer.factory.getOrCreate(context)
        val device = deviceServer.findOrCreateDevice(deviceSDK) as? devicecontrol.DeviceOperate
        // 蓝牙未打开、位置未打开则当成断开连接处理
        when(code) {
            BleCode.BLUETOOTH_NOT_ENABLED -> device?.onDisconnected(deviceSDK, false)
            BleCode.LOCATION_NOT_ENABLED -> device?.onDisconnected(deviceSDK, false)
            else -> {
             device?.onConnectError(deviceSDK, code, message)
            }
        }
    }

    /**
     * 是否终止重连
     */
    override fun onResume(device: Device?): Boolean {
        // Returning true stops reconnection and false lets it go on. The ECG group stops when
        // another ECG id is bound, or when auto-reconnect is off and no force is set. A forced ECG
        // falls through the later groups, matches none of them, and returns false.
        if (device?.model == com.brirotro.sdk.model.DeviceModel.VV330||
            device?.model == com.brirotro.sdk.model.DeviceModel.VV330_1||
            device?.model == com.brirotro.sdk.model.DeviceModel.VV310||
            device?.model == com.brirotro.sdk.model.DeviceModel.VV310_1 ) {
            // A null bound id means nothing is bound, so any ECG device may reconnect. A bound id
            // that differs from this device stops the reconnect.
            if (CalibrationStore.getEcgBoundId(context) != null &&
                CalibrationStore.getEcgBoundId(context) != device?.id ) {
                // 只能一个ECG设备
                return true
            }

            val autoReconnectEcg = SettingsStore.isAutoReconnectEcg()
            android.util.Log.e("AUTOReconnect", "onResume ECG自动重连配置=${autoReconnectEcg} 强制重连=${forceReconnect}")
            if (!autoReconnectEcg) {
                if (forceReconnect) {
                    android.util.Log.e("AUTOReconnect", "onResume ECG需要强制重连！")
                } else {
                    return true
                }
            }

        }
        
        // SpO2 models follow the same bound-id rule, using the SpO2 binding.
        if (device?.model == com.brirotro.sdk.model.DeviceModel.Checkme_O2 ||
            device?.model == com.brirotro.sdk.model.DeviceModel.ChoiceMMed_C208S ||
            device?.model == com.brirotro.sdk.model.DeviceModel.AOJ_O2 ||
            device?.model == com.brirotro.sdk.model.DeviceModel.MightySat) {
            if (CalibrationStore.getSpo2BoundId(context) != null &&
                CalibrationStore.getSpo2BoundId(context) != device?.id ) {
                // 只能一个SPO2设备
                return true
            }
        }

        // BP5S and BP_KN550BT use the BP binding. AOJ_BP is handled by the unconditional stop
        // below instead.
        if (device?.model == com.brirotro.sdk.model.DeviceModel.BP5S ||
            device?.model == com.brirotro.sdk.model.DeviceModel.BP_KN550BT  ) {
            if (CalibrationStore.getBpBoundId(context) != null &&
                CalibrationStore.getBpBoundId(context) != device?.id ) {
                // 只能一个BP设备
                return true
            }
        }

        // These models never reconnect, whatever is bound.
        if (device?.model == com.brirotro.sdk.model.DeviceModel.AOJ_TEMP
            || device?.model == com.brirotro.sdk.model.DeviceModel.AOJ_BP
            || device?.model == com.brirotro.sdk.model.DeviceModel.SpiroLink) {
            // Temperature、BP、SpiroLink 终止重连
            return true
        }

        if (device?.model == com.brirotro.sdk.model.DeviceModel.HS2S) {
            // 只能一个HS2S设备
            if (CalibrationStore.getScaleBoundId(context) != null &&
                CalibrationStore.getScaleBoundId(context) != device?.id ) {
                return true
            }
        }
        // Reached by any model in no group, by a bound or unbound device that passed its check,
        // and by a null device, since every device?.model comparison is then false.
        return false
    }

    /**
     * The service-ready event is forwarded as onDeviceUpdated.
     */
    override fun onServiceReady(deviceSDK: Device) {
        Log.d("Patch", "connect onServiceReady: $deviceSDK")
        com.brirotro.vitalsmonitor.log.Logger.error("VitalSDK", "BluetoothConnectListener onServiceReady")
        val deviceServer = DeviceServer.factory.getOrCreate(context)
        val device = deviceServer.findOrCreateDevice(deviceSDK) as? devicecontrol.DeviceOperate
        device?.onDeviceUpdated(deviceSDK)
    }

    /**
     * The SDK's onStart is forwarded as the device's onConnectionLost.
     */
    override fun onStart(deviceSDK: Device) {
        Log.d("Patch", "connect onStart:$deviceSDK")
        com.brirotro.vitalsmonitor.log.Logger.error("VitalSDK", "BluetoothConnectListener onStart")
        val deviceServer = DeviceServer.factory.getOrCreate(context)
        val device = deviceServer.findOrCreateDevice(deviceSDK) as? devicecontrol.DeviceOperate
        device?.onConnectionLost(deviceSDK)
    }

}
