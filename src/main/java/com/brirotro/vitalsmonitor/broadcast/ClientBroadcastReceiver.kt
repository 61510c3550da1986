/*
 * Handles alarm broadcasts by action string. Two wake-up actions post general notifications and
 * the warn action is ignored. The BP test action, in DeviceMode.ONE only, refreshes the auto-test
 * parameters and calls setLeadOn on a connected blood-pressure device.
 */
package com.brirotro.vitalsmonitor.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.bp.BpAutoTestConfig
import app.bp.DeviceMode
import app.bp.NotificationHelper
import app.ble.client.ClientBLEManager
import app.settings.SettingsStore
import ble.ConnectionState
import com.brirotro.vitalsmonitor.log.Logger

class ClientBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // A null action matches none of the branches, so such an intent does nothing.
        if (intent.action.equals("com.brirotro.vitalsmonitor.ecgwakeup")) {
            NotificationHelper.getInstance(context).notifyGeneralWarning()
        } else if (intent.action.equals("com.brirotro.vitalsmonitor.spo2wakeup")) {
            NotificationHelper.getInstance(context).notifyGeneralReminder()
        } else if (intent.action.equals("com.brirotro.vitalsmonitor.bptestwarn")) {
            // no action for this broadcast
        }
        else if (intent.action.equals("com.brirotro.vitalsmonitor.bptest")) {
            Logger.debug("BP_TimeCycle", "BP自动检测：血压仪自动测试闹钟启动")
            val appMode = SettingsStore.getAppMode(context)
            // Other app modes leave the parameters and the device untouched.
            if (appMode != DeviceMode.ONE) return
            val params = BpAutoTestConfig.getInstance()
                .buildAutoTestParams(context)
            val sensorService: ClientBLEManager = ClientBLEManager.getInstance(context)
            // Parameters are pushed even when no device is connected; the !! throws if the builder
            // returns null.
            sensorService.updateBpTestParams(params!!)
            val bpDevice = ClientBLEManager.getInstance(context).bpFlow.value
            // bpFlow.value is a snapshot; a missing or not-connected device ends the handling
            // here.
            if (bpDevice != null && bpDevice.connectionState == ConnectionState.Connected) {
                Logger.debug("BP_TimeCycle", "闹钟调用：血压仪自动测量启动！")
                ClientBLEManager.getInstance(context).setLeadOn(bpDevice,false)
            }
        }
    }
}
