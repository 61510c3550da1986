/*
 * Handles callbacks from the VDI reader for VV200 temperature patches. On discovery it skips
 * encrypted devices, and it auto-connects the patch whose name matches the saved SN when no VV200
 * is connected. It then hands every other discovered device to ScanManager. The three temperature
 * callbacks share one path: build a TemperatureModel stamped at receipt, find the device by SN,
 * and update battery, RSSI, firmware and id. Then they publish through onDataReady and save the
 * reading. Charger, missed-reading and lost-device callbacks raise notifications or hand off to
 * the device's own handler.
 */
package com.brirotro.vitalsmonitor.device.server

import android.content.Context
import android.util.Log
import ble.ConnectionState
import ble.DeviceModel2.DeviceType
import com.brirotro.model.CacheTempData
import com.brirotro.model.ChargerInfo
import com.brirotro.model.DeviceInfo
import com.brirotro.model.TemperatureInfo
import com.brirotro.sdk.utils.GSON
import com.brirotro.vdireader.VDICommonBleListener
import com.brirotro.vdireader.VDIType
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.TemperatureModel
import devicecontrol.LostDeviceHandler
import com.brirotro.vitalsmonitor.device.ScanManager
import app.bp.NotificationHelper
import app.bp.VitalSignsStats
import app.settings.SettingsStore
import util.TimeUtils

class VdiCommonListener(private val context: Context): VDICommonBleListener {

    override fun onNewDeviceDiscovered(deviceInfo: DeviceInfo) {
        // Encrypted devices are neither connected nor passed to ScanManager.
        if (deviceInfo.deviceType == VDIType.DEVICE_TYPE.ENCRYPTED) {
            return
        }
        val device = DeviceModel(deviceInfo.macAddress, deviceInfo.sn, deviceInfo.rssi)
        Log.d("Temperature", "onNewDeviceDiscovered: ${device}")

        // Every non-encrypted discovery is typed as VV200, whatever it reports.
        device.deviceType = DeviceType.VV200

        val savedSN: String? = SettingsStore.getDeviceSN(context)
        // Auto-connect is attempted only when an SN was saved before; a null or blank value skips
        // it.
        if (!savedSN.isNullOrBlank()) {
            val deviceManager = DeviceServer.factory.getOrCreate(context)
            val connectedDevice = deviceManager.findConnectedVv200()
            val connectedModel = connectedDevice?.device
            // Only a missing VV200, or one in UnConnect, allows a new connect; a VV200 in any
            // other state blocks it.
            if (connectedModel == null || connectedModel.connectionState == ConnectionState.UnConnect) {
                // Compares the discovered device's name with the saved SN.
                if (device.name == SettingsStore.getDeviceSN(context)) {
                    //对应上次连接的设备的操作
                    VitalSignsStats.getInstance().clearTemperature()
                    deviceManager.connect(device, null)
                }
            }
        }
        // Runs for every non-encrypted discovery, whether or not a connect was started above.
        ScanManager.getInstance(context).onDeviceScanned(device)
    }

    /**
     * Uses finalTemperature as the reported value. The record time comes from TimeUtils.now() at
     * receipt, not from the device.
     */
    override fun onTemperatureUpdated(temperatureInfo: TemperatureInfo) {
        var tempData =
            TemperatureModel(
                temperatureInfo!!.sn,
                temperatureInfo!!.rawTemperature,
                temperatureInfo!!.finalTemperature,
                TimeUtils.now()
            )
        Log.d("Temperature", "onTemperatureUpdated: ${GSON.toJson(tempData)}")
        val deviceServer = DeviceServer.factory.getOrCreate(context)
        // When no device matches the SN, the reading is logged only: not stored, not published,
        // and the last-data time is left unchanged.
        val device = deviceServer.findDeviceByName(temperatureInfo!!.sn)
        val deviceModel = device?.device
        if (deviceModel != null) {
            // The threshold includes 10: a level of 10 notifies, and 11 does not.
            if (temperatureInfo.patchBatteryLevel <= 10) {
                NotificationHelper.getInstance(context).notifyTempLowBattery()
            }
            SettingsStore.setLastTempDataTime(tempData.recordTime)
            // 电量更新
            deviceModel.batteryPercent = temperatureInfo.patchBatteryLevel
            deviceModel.rssi = temperatureInfo.rssi
            deviceModel.fwVersion = temperatureInfo.patchFW
            // The model's id is overwritten with the MAC address reported in this reading.
            deviceModel.id = temperatureInfo.macAddress
            // Listeners get the updated model through onDataReady before the reading is saved.
            DeviceServer.factory.getOrCreate(context).onDataReady(deviceModel)
            // 存储数据
            DeviceServer.factory.getOrCreate(context).saveTemperatureData(deviceModel, tempData)
        }
    }

    /**
     * 缓存的实时温度信息更新
     */
    override fun onCachedRealTemperatureUpdated(cachedTemperatureInfo: CacheTempData?) {
        // Same path as onTemperatureUpdated, but the value is displayTemperature from the cached
        // record.
        val tempData =
            TemperatureModel(
                cachedTemperatureInfo!!.sn,
                cachedTemperatureInfo!!.rawTemperature,
                cachedTemperatureInfo!!.displayTemperature,
                TimeUtils.now()
            )
        Log.d("Temperature", "onTemperatureUpdated: ${tempData}")
        val deviceServer = DeviceServer.factory.getOrCreate(context)
        val device = deviceServer.findDeviceByName(cachedTemperatureInfo!!.sn)
        val deviceModel = device?.device
        if (deviceModel != null) {
            // A level of -1 skips the low-battery check, but it is still assigned to
            // batteryPercent below.
            if (cachedTemperatureInfo.patchBatteryLevel != -1) {
                if (cachedTemperatureInfo.patchBatteryLevel <= 10) {
                    NotificationHelper.getInstance(context).notifyTempLowBattery()
                }
            }
            SettingsStore.setLastTempDataTime(tempData.recordTime)
            // 电量更新
            deviceModel.batteryPercent = cachedTemperatureInfo.patchBatteryLevel
            deviceModel.rssi = cachedTemperatureInfo.rssi
            deviceModel.fwVersion = cachedTemperatureInfo.patchFW
            deviceModel.id = cachedTemperatureInfo.macAddress
            DeviceServer.factory.getOrCreate(context).onDataReady(deviceModel)
            // 存储数据
            DeviceServer.factory.getOrCreate(context).saveTemperatureData(deviceModel, tempData)
        }

    }

    /**
     * 缓存的历史温度信息更新
     */
    override fun onCachedHistoryTemperatureUpdated(cachedTemperatureInfo: CacheTempData?, cacheDataList: MutableList<CacheTempData>?) {
        // Follows the cached real-time path, building one record from cachedTemperatureInfo.
        var tempData =
            TemperatureModel(
                cachedTemperatureInfo!!.sn,
                cachedTemperatureInfo!!.rawTemperature,
                cachedTemperatureInfo!!.displayTemperature,
                TimeUtils.now()
            )
        Log.d("Temperature", "onTemperatureUpdated: ${tempData}")
        val deviceServer = DeviceServer.factory.getOrCreate(context)
        val device = deviceServer.findDeviceByName(cachedTemperatureInfo!!.sn)
        val deviceModel = device?.device
        if (deviceModel != null) {
            if (cachedTemperatureInfo.patchBatteryLevel != -1) {
                if (cachedTemperatureInfo.patchBatteryLevel <= 10) {
                    NotificationHelper.getInstance(context).notifyTempLowBattery()
                }
            }
            SettingsStore.setLastTempDataTime(tempData.recordTime)
            // 电量更新
            deviceModel.batteryPercent = cachedTemperatureInfo.patchBatteryLevel
            deviceModel.rssi = cachedTemperatureInfo.rssi
            deviceModel.fwVersion = cachedTemperatureInfo.patchFW
            deviceModel.id = cachedTemperatureInfo.macAddress
            DeviceServer.factory.getOrCreate(context).onDataReady(deviceModel)
            // 存储数据
            DeviceServer.factory.getOrCreate(context).saveTemperatureData(deviceModel, tempData)
        }
    }

    override fun onTemperatureAbnormalStatusUpdate(deviceSN: String?, status: VDIType.ABNORMAL_TEMPERATURE_STATUS?) {
    }

    override fun onTemperatureMissed(deviceSN: String?) {
        // When isTempRecent reports a recent reading, no reminder is shown.
        if (SettingsStore.isTempRecent(context)) {
            return
        }
        var deviceServer = DeviceServer.factory.getOrCreate(context)
        var connectedModel = deviceServer.findConnectedVv200()
        // Reminders are raised only while a VV200 is connected.
        if (connectedModel == null) {
            return
        }
        NotificationHelper.getInstance(context).notifyTempReminder()
        // Stamps now as the last temperature time, the same setting the temperature callbacks
        // update.
        SettingsStore.setLastTempDataTime(System.currentTimeMillis())
    }

    /**
     * Charger updates are looked up with findDeviceBySn, whereas temperature updates use
     * findDeviceByName. They are published through onDataReady but not saved.
     */
    override fun onChargerInfoUpdate(chargerInfo: ChargerInfo) {
        Log.d("Patch", "onChargerInfoUpdate: ${chargerInfo}")
        val deviceServer = DeviceServer.factory.getOrCreate(context)
        val device = deviceServer.findDeviceBySn(chargerInfo.sn)
        val deviceModel = device?.device
        if (deviceModel != null) {
            // Only the LOW charger battery status raises a notification.
            if (chargerInfo.chargerBatteryStatus == VDIType.CHARGER_BATTERY_STATUS.LOW) {
                NotificationHelper.getInstance(context).notifyTempCharger()
            }
            deviceModel.fwChargeVersion = chargerInfo.chargerFW
            deviceModel.chargerInfo_200 = chargerInfo
            DeviceServer.factory.getOrCreate(context).onDataReady(deviceModel)
        }
    }

    /**
     * Delegates loss handling to the device found by name, through its LostDeviceHandler
     * interface.
     */
    override fun onDeviceLost(deviceSN: String?) {
        val deviceServer = DeviceServer.factory.getOrCreate(context)
        val device = deviceServer.findDeviceByName(deviceSN!!)
        (device as? LostDeviceHandler)!!.handleLost()
    }

    override fun phoneBluetoothOff() {

    }

    override fun phoneLocationOff() {
    }
}
