/*
 * Receives callbacks from the device SDK and turns readings, battery reports, lead changes and
 * flash-download progress into app models, which it hands to DeviceServer and the settings stores.
 * onReceiveData looks up the DeviceOperate for the SDK device through
 * DeviceServer.findOrCreateDevice and disconnects the device if its id is not the one bound for
 * its class. Otherwise it picks one save method by model, which reads the "data" SampleData or raw
 * map keys. onBatteryChange picks a battery updater by model in the same way. onFlashStatusChange
 * and onFlashUploadFinish share the flashDownloading flag: the first sets it while progress
 * arrives, the second writes it into the final download info and clears it.
 */
package com.brirotro.vitalsmonitor.device.server

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.brirotro.sdk.DataReceiveListener
import com.brirotro.sdk.command.checkmeo2.CheckmeO2Constants
import com.brirotro.sdk.common.utils.log.LogUtils
import com.brirotro.sdk.dataparser.newparser.bean.DataSummaryInfo
import com.brirotro.sdk.model.BatteryInfo
import com.brirotro.sdk.model.Device
import com.brirotro.sdk.model.DeviceInfoUtils
import com.brirotro.sdk.model.DeviceModel
import com.brirotro.sdk.model.SampleData
import com.brirotro.sdk.model.common.DataType
import com.brirotro.sdk.model.common.IVitalData
import com.brirotro.sdk.repository.Uploader
import com.brirotro.sdk.utils.GSON
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.log.SampleLogger
import com.brirotro.vitalsmonitor.model.Account
import com.brirotro.vitalsmonitor.model.BloodPressureModel
import com.brirotro.vitalsmonitor.model.HealthData
import com.brirotro.vitalsmonitor.model.PEFModel
import com.brirotro.vitalsmonitor.model.ScaleModel
import com.brirotro.vitalsmonitor.model.SpO2Model
import com.brirotro.vitalsmonitor.model.TemperatureModel
import com.brirotro.vitalsmonitor.model.datasync.DSDownloadModel
import com.brirotro.vitalsmonitor.model.datasync.DSUploadModel
import com.brirotro.vitalsmonitor.model.DeviceModel as VitalsDeviceModel
import util.TimeUtils
import calibration.CalibrationStore
import app.bp.DeviceTypeChecker
import app.bp.NotificationHelper
import app.bp.ScaleUserManager
import app.connection.EcgDataManager
import app.connection.UserManager
import app.settings.AppInfoStore
import app.settings.DataSyncStore
import app.device.settings.SyncProgressFormatter
import devicecontrol.DeviceOperate
import vitals.device.BloodPressureManager

/**
 * One instance holds per-listener state (the flash flag and an Uploader), so callbacks for every
 * device this listener is registered for share that state.
 */
class DeviceDataReceiveListener(private val context: Context) : DataReceiveListener {

    /**
     * Used only to serialise battery maps for the debug log in onBatteryChange.
     */
    private val gson = Gson()

    private val logTag = "DeviceDataReceiveListener_TAG"

    /**
     * Set by onFlashStatusChange once any progress arrives, then passed into the final
     * DSDownloadModel and cleared by onFlashUploadFinish. So it tells whether this sync actually
     * streamed flash blocks.
     */
    private var flashDownloading = false

    /**
     * Queried for the count of records still to upload, which goes into syncCount.
     */
    private var uploader: Uploader = Uploader()


    /**
     * Returns true, after logging and disconnecting, when the SDK device's id differs from the id
     * CalibrationStore has bound for its class. Callers must stop processing the data on true.
     */
    private fun rejectUnboundDevice(
        deviceSDK: Device, deviceOperate: DeviceOperate
    ): Boolean {
        // Picks the bound id by model: SpO2 models use the SpO2 id, the listed BP models use the
        // cuff id, HS2S uses the scale id, and every unlisted model is checked against the ECG id.
        // For example, an HS2S with id "B" while the stored scale id is "A" gives true.
        val isNotRealConnectedDevice =
            if (deviceSDK.model == DeviceModel.Checkme_O2
                || deviceSDK.model == DeviceModel.ChoiceMMed_C208S
                || deviceSDK.model == DeviceModel.MightySat || deviceSDK.model == DeviceModel.AOJ_O2) {
                if (CalibrationStore.getBindSpo2Id(context) != deviceSDK.id) {
                    Logger.error(
                        logTag, "isNotRealConnectedDevice CfgSensor.getBindSPO2ID=" + CalibrationStore.getBindSpo2Id(
                            context
                        ) + ", deviceId=" + deviceSDK.id
                    )
                    true
                } else {
                    false
                }
            } else if (deviceSDK.model == DeviceModel.AOJ_TEMP
                || deviceSDK.model == DeviceModel.SpiroLink) {
                // Temperature and spirometer models have no bound id here, so they are never
                // rejected.
                false
            } else if (deviceSDK.model == DeviceModel.AOJ_BP
                || deviceSDK.model == DeviceModel.BP5S
                || deviceSDK.model == DeviceModel.BP_KN550BT) {
                if (CalibrationStore.getBindBpCuffId(context) != deviceSDK.id) {
                    Logger.error(
                        logTag, "isNotRealConnectedDevice CfgSensor.getBindBPCuffID=" + CalibrationStore.getBindBpCuffId(
                            context
                        ) + ", deviceId=" + deviceSDK.id
                    )
                    true
                } else {
                    false
                }
            } else if (deviceSDK.model == DeviceModel.HS2S) {
                if (CalibrationStore.getBindScaleDeviceId(context) != deviceSDK.id) {
                    Logger.error(
                        logTag, "isNotRealConnectedDevice CfgSensor.getBindScaleDeviceId=" + CalibrationStore.getBindScaleDeviceId(
                            context
                        ) + ", deviceId=" + deviceSDK.id
                    )
                    true
                } else {
                    false
                }
            } else {
                if (CalibrationStore.getBindEcgId(context) != deviceSDK.id) {
                    Logger.error(
                        logTag, "isNotRealConnectedDevice CfgSensor.getBindECGID=" + CalibrationStore.getBindEcgId(
                            context
                        ) + ", deviceId=" + deviceSDK.id
                    )
                    true
                } else {
                    false
                }
            }
        // The disconnect happens here, so callers only need to return on true.
        if (isNotRealConnectedDevice) {
            deviceOperate.disconnect()
        }
        return isNotRealConnectedDevice
    }

    /**
     * Stores one live reading from the AOJ_BP cuff in the DeviceServer BP cache; device and model
     * are not used.
     */
    private fun saveBloodPressure(
        device: Device,
        map: Map<String, Any>?,
        model: VitalsDeviceModel
    ) {
        // The map must carry a SampleData under "data"; anything else fails the cast.
        val sampleData = map?.get("data") as SampleData
        // Readings replayed from device memory (flash) are dropped, so only live measurements
        // reach the cache.
        if (sampleData.isFlash) {
            return
        }
        // Values are read as Number and truncated, so 120.7 becomes 120. They are passed to
        // BloodPressureModel in sys, dia, time, pulse order, the same order saveKn550btData uses.
        val DBP = (sampleData.getData("sys") as Number).toInt()
        val SBP = (sampleData.getData("dia") as Number).toInt()
        val recordTime = sampleData.recordTime
        val Pulse = (sampleData.getData("heartRate") as Number).toInt()
        val bpModel = BloodPressureModel(DBP, SBP, recordTime.toLong(), Pulse)
        DeviceServer.getInstance(context).cacheBp(bpModel)
    }

    /**
     * Saves an AOJ_O2 SpO2 sample, then copies the battery level from the same sample and the SDK
     * device object onto the app model before pushing the update.
     */
    private fun saveAojSpo2(
        device: Device,
        map: Map<String, Any>?,
        model: VitalsDeviceModel
    ) {
        var account = UserManager.loadAccount(context)
        // Without a stored account a throwaway Account is built whose id is the current
        // millisecond count as text, for example "1234567890123". The same fallback recurs in the
        // other save methods.
        if (account == null) {
            account = Account()
            account.accountId = System.currentTimeMillis().toString() + ""
        }
        val sampleData = map?.get("data") as SampleData
        val spo2Model = SpO2Model(account, model, sampleData)
        DeviceServer.getInstance(context).saveSpo2Data(model, spo2Model)
        // A missing battery key leaves batteryPercent null rather than failing.
        model.batteryPercent = sampleData.getData(DataType.DataKey.battery) as Int?
        model.deviceNative = device
        DeviceServer.getInstance(context).updateDeviceModel(model)
    }

    /**
     * Sends an AOJ_TEMP reading to DeviceServer2; it is not stored through DeviceServer like the
     * other readings.
     */
    private fun saveTemperature(
        device: Device,
        map: Map<String, Any>?,
        model: VitalsDeviceModel
    ) {
        model.deviceNative = device
        val sampleData = map?.get("data") as SampleData
        // The temperature comes from the "displayTemp" extra as a string, so "36.5" becomes 36.5f.
        // A missing or non-numeric extra throws.
        val value = (sampleData.extras["displayTemp"] as String).toFloat()
        val temperatureModel = TemperatureModel(
            sampleData.deviceId, -1.0F, value, TimeUtils.now()
        )
        DeviceServer2.getInstance(context).sendTemperature(model, temperatureModel)
    }

    /**
     * Unlike saveAojSpo2, this builds SpO2Model from the whole map rather than from a SampleData,
     * and it does not touch battery or device fields.
     */
    private fun saveChoiceSpo2(
        device: Device,
        map: Map<String, Any>?,
        model: VitalsDeviceModel
    ) {
        var account = UserManager.loadAccount(context)
        if (account == null) {
            account = Account()
            account.accountId = System.currentTimeMillis().toString() + ""
        }
        val spo2Model = SpO2Model(account, model, map!!)
        DeviceServer.getInstance(context).saveSpo2Data(model, spo2Model)
    }

    /**
     * Battery callbacks for the C208S carry a plain Int under "batteryLevel". Its value goes into
     * the stored device model as the battery percentage.
     */
    private fun updateC208Battery(
        device: Device,
        map: Map<String, Any>?
    ) {
        val batteryLevel = map?.get("batteryLevel") as Int
        // Both the operate wrapper and its device model may be missing; each case is logged and
        // the update dropped.
        val deviceOperate = DeviceServer.getInstance(context).findOrCreateDevice(device)
        if (deviceOperate == null) {
            Logger.debug(
                logTag,
                "onC208DeviceInfo deviceOperate is null, deviceName = " + device.name + "  deviceId=" + device.id + "  saveDeviceId=" + CalibrationStore.getBindSpo2Id(
                    context
                )
            )
            return
        }
        val deviceModel = deviceOperate.device
        if (deviceModel == null) {
            Logger.debug(
                logTag,
                "onC208DeviceInfo device is null, deviceName = " + device.name + "  deviceId=" + device.id + "  saveDeviceId=" + CalibrationStore.getBindSpo2Id(
                    context
                )
            )
            return
        }
        deviceModel.batteryPercent = batteryLevel
        DeviceServer.getInstance(context).updateDeviceModel(deviceModel)

    }

    /**
     * MightySat data is saved only when a map is present. The device model is still pushed to
     * DeviceServer when it is null.
     */
    private fun saveMightySat(
        device: Device,
        map: Map<String, Any>?,
        model: VitalsDeviceModel
    ) {
        var account = UserManager.loadAccount(context)
        if (account == null) {
            account = Account()
            account.accountId = System.currentTimeMillis().toString() + ""
        }
        val spo2Model = if (map != null) {
            SpO2Model(account, model, map)
        } else {
            null
        }
        if (spo2Model != null) {
            DeviceServer.getInstance(context).saveSpo2Data(model, spo2Model)
        }
        DeviceServer.getInstance(context).updateDeviceModel(model)
    }

    /**
     * Saves a SpiroLink peak-flow sample built from the "data" SampleData, after recording the SDK
     * device on the model.
     */
    private fun savePefData(
        device: Device,
        map: Map<String, Any>?,
        model: VitalsDeviceModel
    ) {
        var account = UserManager.loadAccount(context)
        if (account == null) {
            account = Account()
            account.accountId = System.currentTimeMillis().toString() + ""
        }
        val sampleData = map?.get("data") as SampleData
        model.deviceNative = device
        val pefModel = PEFModel(account, sampleData)
        DeviceServer.getInstance(context).savePefData(model, pefModel)
    }

    /**
     * Handles VVBP samples, and any device whose model reports accFrequency 250. It follows the
     * ECG flow, and also feeds every saved sample to the sample logger and BloodPressureManager.
     */
    private fun saveVvbpData(
        device: Device,
        map: Map<String, Any>?,
        model: VitalsDeviceModel
    ) {
        // A missing or non-SampleData "data" entry ends the call quietly.
        val sampleData = (map?.get("data") as? SampleData) ?: return
        val leadOn = sampleData.getData(DataType.DataKey.leadOn) as Boolean?
        val flash = sampleData.getData(DataType.DataKey.flash) as Boolean?
        if (leadOn == true) {
            if (AppInfoStore.isMelrevexMode()) {
                var account = UserManager.loadAccount(context)
                if (account == null) {
                    account = Account()
                    account.accountId = System.currentTimeMillis().toString() + ""
                }
                val healthDataModel = HealthData(account, model, sampleData)
                // logSample runs before onSample, so it records what takeLastTime and
                // takeLastModel return before this sample is handed to BloodPressureManager.
                SampleLogger.from(context).logSample(
                    sampleData,
                    BloodPressureManager.takeLastTime(),
                    BloodPressureManager.takeLastModel()
                )
                BloodPressureManager.getInstance(context).onSample(sampleData)
                DeviceServer.getInstance(context).saveHealthData(model, healthDataModel)
                EcgDataManager.getInstance(context).onHealthData(healthDataModel)
            } else if (flash == false) {
                var account = UserManager.loadAccount(context)
                if (account == null) {
                    account = Account()
                    account.accountId = System.currentTimeMillis().toString() + ""
                }
                val healthDataModel = HealthData(account, model, sampleData)
                SampleLogger.from(context).logSample(
                    sampleData,
                    BloodPressureManager.takeLastTime(),
                    BloodPressureManager.takeLastModel()
                )
                BloodPressureManager.getInstance(context).onSample(sampleData)
                DeviceServer.getInstance(context).saveHealthData(model, healthDataModel)
            }
        }
        // The lead state follows live samples only and changes in both directions here. The model
        // is pushed only when the value actually changes, which avoids an update for every sample.
        if (flash == false && leadOn != null && model.leadOn != leadOn) {
            model.leadOn = leadOn!!
            DeviceServer.getInstance(context).updateDeviceModel(model)
        }
    }

    /**
     * Converts the raw scale map into a ScaleModel by serialising it to JSON and parsing it back,
     * so map keys must match ScaleModel's field names.
     */
    private fun saveScaleData(
        device: Device,
        map: Map<String, Any>?,
        model: VitalsDeviceModel
    ) {
        var account = UserManager.loadAccount(context)
        if (account == null) {
            account = Account()
            account.accountId = System.currentTimeMillis().toString() + ""
        }
        val bpModel = GSON.fromJson(GSON.toJson(map), ScaleModel::class.java)
        // Logs the raw SDK map so the scale-user flow can be traced against what was parsed.
        ScaleUserManager.getInstance().logDebug("sdk:" + GSON.toJson(map))
        DeviceServer.getInstance(context).saveScaleData(model, bpModel!!)
    }

    private fun updateScaleBattery(
        device: Device,
        map: Map<String, Any>?
    ) {
        val batteryLevel = map?.get("batteryLevel") as Int
        val deviceOperate = DeviceServer.getInstance(context).findOrCreateDevice(device)
        if (deviceOperate == null) {
            Logger.debug(
                logTag,
                "onScaleDeviceInfo deviceOperate is null, deviceName = " + device.name + "  deviceId=" + device.id + "  saveDeviceId=" + CalibrationStore.getBindSpo2Id(
                    context
                )
            )
            return
        }
        val deviceModel = deviceOperate.device
        if (deviceModel == null) {
            Logger.debug(
                logTag,
                "onScaleDeviceInfo device is null, deviceName = " + device.name + "  deviceId=" + device.id + "  saveDeviceId=" + CalibrationStore.getBindSpo2Id(
                    context
                )
            )
            return
        }
        deviceModel.batteryPercent = batteryLevel
        DeviceServer.getInstance(context).updateDeviceModel(deviceModel)
    }

    private fun updateSigBpBattery(
        device: Device,
        map: Map<String, Any>?
    ) {
        val batteryLevel = map?.get("batteryLevel") as Int
        val deviceOperate = DeviceServer.getInstance(context).findOrCreateDevice(device)
        if (deviceOperate == null) {
            Logger.debug(
                logTag,
                "onSigBPDeviceInfo deviceOperate is null, deviceName = " + device.name + "  deviceId=" + device.id + "  saveDeviceId=" + CalibrationStore.getBindSpo2Id(
                    context
                )
            )
            return
        }
        val deviceModel = deviceOperate.device
        if (deviceModel == null) {
            Logger.debug(
                logTag,
                "onSigBPDeviceInfo device is null, deviceName = " + device.name + "  deviceId=" + device.id + "  saveDeviceId=" + CalibrationStore.getBindSpo2Id(
                    context
                )
            )
            return
        }
        deviceModel.batteryPercent = batteryLevel
        DeviceServer.getInstance(context).updateDeviceModel(deviceModel)

    }

    /**
     * Saves a Checkme O2 reading, then takes battery level and charger status from the same sample
     * and pushes the device model once with both.
     */
    private fun saveCheckmeO2Data(
        device: Device,
        map: Map<String, Any>?,
        model: VitalsDeviceModel
    ) {
        var account = UserManager.loadAccount(context)
        if (account == null) {
            account = Account()
            account.accountId = System.currentTimeMillis().toString() + ""
        }
        val sampleData: IVitalData = map?.get("data") as SampleData
        val spo2Model = SpO2Model(account, model, map)
        DeviceServer.getInstance(context).saveSpo2Data(model, spo2Model)
        // The battery key is required here: a null value fails at the low-battery check below.
        model.batteryPercent = sampleData.getData(DataType.DataKey.battery) as Int?
        if (model.batteryPercent!! < 10) {
            NotificationHelper.getInstance(context).notifySpo2LowBattery()
        }
        // Charger codes 0, 1 and 2 map to not charging, charging and charged; null or any other
        // code, such as 3, maps to UNKNOW.
        val chargerStatus =
            sampleData.getData(CheckmeO2Constants.DataKeys.chargerStatus) as Int?
        model.batteryStatus =
            if (chargerStatus != null && chargerStatus == 0) {
                VitalsDeviceModel.ChargeStatus.NOT_INCHARGING
            } else if (chargerStatus != null && chargerStatus == 1) {
                VitalsDeviceModel.ChargeStatus.INCHARGING_NOT_COMPLETE
            } else if (chargerStatus != null && chargerStatus == 2) {
                VitalsDeviceModel.ChargeStatus.INCHARGING_COMPLETE
            } else {
                VitalsDeviceModel.ChargeStatus.UNKNOW
            }
        DeviceServer.getInstance(context).updateDeviceModel(model)
    }

    /**
     * Checkme O2 battery callbacks report "CurBAT" as a string and "CurBatState" as a code, unlike
     * the Int "batteryLevel" of other models.
     */
    private fun updateCheckmeO2Battery(
        device: Device,
        map: Map<String, Any>?
    ) {
        val curBAT = map?.get("CurBAT") as String
        val deviceOperate = DeviceServer.getInstance(context).findOrCreateDevice(device)
        if (deviceOperate == null) {
            Logger.debug(
                logTag,
                "onSpO2DeviceInfo deviceOperate is null, deviceName = " + device.name + "  deviceId=" + device.id + "  saveDeviceId=" + CalibrationStore.getBindSpo2Id(
                    context
                )
            )
            return
        }
        val deviceModel = deviceOperate.device
        if (deviceModel == null) {
            Logger.debug(
                logTag,
                "onSpO2DeviceInfo device is null, deviceName = " + device.name + "  deviceId=" + device.id + "  saveDeviceId=" + CalibrationStore.getBindSpo2Id(
                    context
                )
            )
            return
        }
        // The last character is dropped before parsing, so a value such as "85%" gives 85. A value
        // of one character or a non-number left over throws.
        deviceModel.batteryPercent = curBAT.substring(0, curBAT.length - 1).toInt()

        // Going through toString lets both an Int 1 and a String "1" parse to 1.
        val curBATState = map["CurBatState"].toString().toInt()
        deviceModel.batteryStatus = if (curBATState == 0) {
            VitalsDeviceModel.ChargeStatus.NOT_INCHARGING
        } else if (curBATState == 1) {
            VitalsDeviceModel.ChargeStatus.INCHARGING_NOT_COMPLETE
        } else if (curBATState == 2) {
            VitalsDeviceModel.ChargeStatus.INCHARGING_COMPLETE
        } else {
            VitalsDeviceModel.ChargeStatus.UNKNOW
        }

        // The check runs after both fields are set, so the notification reflects this report.
        if (deviceModel.batteryPercent!! < 10) {
            NotificationHelper.getInstance(context).notifySpo2LowBattery()
        }

        DeviceServer.getInstance(context).updateDeviceModel(deviceModel)
    }


    /**
     * Picks a battery handler by model. BleSig_BP and BP_KN550BT share one handler, and every
     * model not listed falls to updateBatteryInfo, which expects a BatteryInfo under "data".
     */
    override fun onBatteryChange(deviceSDK: Device, map: Map<String, Any>) {
        Log.d("Battery", "onBatteryChange: " + gson.toJson(map))
        if (deviceSDK.model == DeviceModel.Checkme_O2) {
            updateCheckmeO2Battery(deviceSDK, map)
        } else if (deviceSDK.model == DeviceModel.ChoiceMMed_C208S) {
            updateC208Battery(deviceSDK, map)
        } else if (deviceSDK.model == DeviceModel.BleSig_Glucose) {
            updateGlucoseBattery(deviceSDK, map)
        } else if (deviceSDK.model == DeviceModel.BleSig_BP
            || deviceSDK.model == DeviceModel.BP_KN550BT) {
            updateSigBpBattery(deviceSDK, map)
        } else if (deviceSDK.model == DeviceModel.HS2S) {
            updateScaleBattery(deviceSDK, map)
        } else {
            updateBatteryInfo(deviceSDK, map)
        }
    }

    /**
     * Same shape as the other Int "batteryLevel" updaters, used for BleSig_Glucose.
     */
    private fun updateGlucoseBattery(
        device: Device,
        map: Map<String, Any>?
    ) {
        val batteryLevel = map?.get("batteryLevel") as Int
        val deviceOperate = DeviceServer.getInstance(context).findOrCreateDevice(device)
        if (deviceOperate == null) {
            Logger.debug(
                logTag,
                "onGlucoseDeviceInfo deviceOperate is null, deviceName = " + device.name + "  deviceId=" + device.id + "  saveDeviceId=" + CalibrationStore.getBindSpo2Id(
                    context
                )
            )
            return
        }
        val deviceModel = deviceOperate.device
        if (deviceModel == null) {
            Logger.debug(
                logTag,
                "onGlucoseDeviceInfo device is null, deviceName = " + device.name + "  deviceId=" + device.id + "  saveDeviceId=" + CalibrationStore.getBindSpo2Id(
                    context
                )
            )
            return
        }
        deviceModel.batteryPercent = batteryLevel
        DeviceServer.getInstance(context).updateDeviceModel(deviceModel)

    }

    /**
     * Copies the SDK download summary into a fresh DataSummaryInfo and stores it for the device by
     * id and name. A null device is ignored.
     */
    override fun onDataDownloadSummaryInfo(device: Device?, dataSummaryInfo: DataSummaryInfo) {
        LogUtils.e("flashProgress", "收到回调 完成下载数据量(一个sampleData 一秒计)=" + dataSummaryInfo.competedDownloadedData
                + " 采集时长(endRecordTime-startRecordTime)=" + dataSummaryInfo.monitoringDuration
                + " startRecordTime=" + dataSummaryInfo.startTime
                + " endRecordTime=" + dataSummaryInfo.endTime
                + " leadOffDuration=" + dataSummaryInfo.allLeadOffDuration)
        if (device != null) {
            val competedDownloadedData = dataSummaryInfo.competedDownloadedData
            val startTime = dataSummaryInfo.startTime
            val endTime = dataSummaryInfo.endTime
            val allLeadOffDuration = dataSummaryInfo.allLeadOffDuration
            // Both start and end time must be non-zero; a summary with either missing, such as
            // startTime 0, is only logged.
            if (startTime != 0L && endTime != 0L) {
                val summaryInfo = DataSummaryInfo()
                // The downloaded count is stored as the received sample total, and startTime as
                // the first time.
                summaryInfo.setReceivedAllSampleData(competedDownloadedData)
                summaryInfo.setFirstTime(startTime)
                summaryInfo.setEndTime(endTime)
                summaryInfo.setAllLeadOffDuration(allLeadOffDuration)
                DeviceServer.getInstance(context).saveDataSummary(device.id, device.name, summaryInfo)
            } else {
                LogUtils.e("flashProgress", "收到回调 数据不合规 无需弹SummaryInfo=======")
            }
        }
    }


    /**
     * Progress callback for pulling recorded blocks from the device's flash memory. It updates the
     * device's flashState, saves download progress to DataSyncStore and persists the device.
     */
    @Deprecated("")
    override fun onFlashStatusChange(
        device: Device, block: Long, percent: Double,
        remainTime: Long
    ) {
        var deviceOperate = DeviceServer.getInstance(context).findOrCreateDevice(device)
        // The type check also catches a null result from findOrCreateDevice.
        if (deviceOperate !is DeviceOperate) {
            Logger.error(
                "ComDataSyncProgress",
                "(From SDK 下载) onFlashStatusChange deviceOperate is null, deviceName = " + device.name + "  deviceId=" + device.id + "  saveDeviceId=" + CalibrationStore.getBindEcgId(
                    context
                )
            )
            return
        }
        // Marks that flash data is streaming; onFlashUploadFinish reads and then clears this.
        flashDownloading = true
        Logger.error(
            "ComDataSyncProgress",
            "(From SDK 下载) onFlashStatusChange block=$block per=$percent remainTime=$remainTime tid=" + Thread.currentThread().id
        )
        // The SDK fraction is scaled and truncated, so 0.456 gives 45.
        var percentInt = (percent * 100).toInt()
        deviceOperate.device.flashState.progress = percentInt
        val ecgFrequency = DeviceInfoUtils.getEcgSamplingFrequency(device);
        val accFrequency = DeviceInfoUtils.getAccSamplingFrequency(device);
        // Both sampling frequencies must be known for the device; a null frequency throws here.
        var remainBlockSecs = SyncProgressFormatter.computeBlockTime(ecgFrequency!!, accFrequency!!, block)
        Logger.error("ComDataSyncProgress","(From SDK 下载) onFlashStatusChange block=${block} percent=${percentInt} remainTime=${remainTime} frequency=${ecgFrequency}+${accFrequency} remainBlockSecs=${remainBlockSecs}" )

        // The block count becomes the progress maximum, and the remaining time is kept both as the
        // block-derived seconds and as the SDK's remainTime.
        deviceOperate.device.flashState.setMaximum(block.toInt())
        deviceOperate.device.flashState.setRemainTimes(remainBlockSecs, remainTime)
        DataSyncStore.saveDownloadInfo(
            DSDownloadModel(
                device.sn,
                percentInt,
                remainBlockSecs
            )
        )
        // If the stored download and upload from the last sync both read as complete, the upload
        // progress is reset to zero so a new sync starts counting from nothing.
        if (DataSyncStore.isDownloadComplete() && DataSyncStore.isUploadComplete()) {
            Logger.error("ComDataSyncProgress","(From SDK 下载) onFlashStatusChange 检测到上一次数据同步全部完成！ 上一次上云进度归零！！");
            DataSyncStore.saveUploadInfo(DSUploadModel(0, 0));
        }
        DeviceServer.getInstance(context).saveDeviceInfo(
            deviceOperate.device
        )
    }

    /**
     * Final callback of a flash sync. It resets the device's flashState, saves the device, and
     * records a 100 percent download with no time left.
     */
    override fun onFlashUploadFinish(deviceSDK: Device) {
        val deviceOperate = DeviceServer.getInstance(context).findOrCreateDevice(deviceSDK)
        if (deviceOperate == null) {
            Logger.error(
                "ComDataSyncProgress",
                "(From SDK 下载) onFlashUploadFinish deviceOperate is null, deviceName = " + deviceSDK.name + "  deviceId=" + deviceSDK.id + "  saveDeviceId=" + CalibrationStore.getBindSpo2Id(
                    context
                )
            )
            return
        }
        val deviceModel = deviceOperate.device
        if (deviceModel == null) {
            Logger.error(
                "ComDataSyncProgress",
                "(From SDK 下载) onFlashUploadFinish device is null, deviceName = " + deviceSDK.name + "  deviceId=" + deviceSDK.id + "  saveDeviceId=" + CalibrationStore.getBindSpo2Id(
                    context
                )
            )
            return
        }
        Logger.error("ComDataSyncProgress","(From SDK 下载) DeviceDataReceiverListener onFlashUploadFinish 完成！ deviceName=" + deviceSDK.name + " deviceId=" + deviceSDK.id)
        deviceModel.flashState.reset()
        DeviceServer.getInstance(context).saveDeviceInfo(deviceModel)
        // flashDownloading is read here before it is cleared, so the saved record shows whether
        // progress callbacks came in during this sync.
        DataSyncStore.saveDownloadInfo(DSDownloadModel(deviceModel.name, 100, 0, flashDownloading))
        flashDownloading = false
    }

    /**
     * Checkme O2 lead changes are ignored. For other devices lead-off raises the ECG alert, and
     * ECG upload is turned on or off to match the lead state.
     */
    override fun onLeadStatusChange(device: Device, leadOn: Boolean) {
        if (device.model !== DeviceModel.Checkme_O2) {
            if (!leadOn) {
                NotificationHelper.getInstance(context).notifyEcgAlert()
            }
            DeviceServer.getInstance(context).setEcgUploadEnabled(leadOn)
        }
    }


    /**
     * Default battery path. It maps the SDK BatteryInfo onto the app model, including OTA
     * eligibility and the pending upload count, then saves the device info.
     */
    private fun updateBatteryInfo(device: Device, map: Map<String, Any>) {
        // No BatteryInfo under "data" means nothing to update.
        val batteryInfo = map["data"] as BatteryInfo?
        if (batteryInfo == null) {
            return
        }
        var deviceOperate = DeviceServer.getInstance(context).findOrCreateDevice(device)
        if (deviceOperate != null) {
            val deviceModel = deviceOperate.device
            if (deviceModel != null) {
                deviceModel.batteryPercent = batteryInfo.percent
                // SDK charge states map one-to-one; any other status becomes UNKNOW.
                deviceModel.batteryStatus = when (batteryInfo.status) {
                    BatteryInfo.ChargeStatus.NOT_INCHARGING -> VitalsDeviceModel.ChargeStatus.NOT_INCHARGING
                    BatteryInfo.ChargeStatus.INCHARGING_COMPLETE -> VitalsDeviceModel.ChargeStatus.INCHARGING_COMPLETE
                    BatteryInfo.ChargeStatus.INCHARGING_NOT_COMPLETE -> VitalsDeviceModel.ChargeStatus.INCHARGING_NOT_COMPLETE
                    else -> VitalsDeviceModel.ChargeStatus.UNKNOW
                }
                deviceModel.batteryCanOTA = batteryInfo.canOTA()
                // Below 10 percent raises the ECG low-battery notification, not the SpO2 one.
                if (deviceModel.batteryPercent!! < 10) {
                    NotificationHelper.getInstance(context).notifyEcgLowBattery()
                }
                // The count is per device id, unlike saveEcgData, which reads the uploader's
                // overall remainCount.
                deviceModel.syncCount = uploader.getRemainCount(device.id).toInt()

                DeviceServer.getInstance(context).saveDeviceInfo(deviceModel)
            }
        }
    }

    /**
     * Default data path for ECG patches. It saves lead-on samples, follows lead changes, and on
     * newer firmware counts live samples toward a temperature calibration prompt.
     */
    private fun saveEcgData(device: Device, map: Map<String, Any>?, model: VitalsDeviceModel) {
        val sampleData = (map?.get("data") as? SampleData) ?: return
        val leadOn = sampleData.getData(DataType.DataKey.leadOn) as Boolean?
        val flash = sampleData.getData(DataType.DataKey.flash) as Boolean?
        if (leadOn == true) {
            // In Melrevex mode, lead-on samples are saved whether or not they come from flash, and
            // are also passed to EcgDataManager. Otherwise only live samples (flash == false) are
            // saved, so a null flag saves nothing.
            if (AppInfoStore.isMelrevexMode()) {
                var account = UserManager.loadAccount(context)
                if (account == null) {
                    account = Account()
                    account.accountId = System.currentTimeMillis().toString() + ""
                }
                val healthDataModel = HealthData(account, model, sampleData)
                DeviceServer.getInstance(context).saveHealthData(model, healthDataModel)
                EcgDataManager.getInstance(context).onHealthData(healthDataModel)
            } else if (flash == false) {
                var account = UserManager.loadAccount(context)
                if (account == null) {
                    account = Account()
                    account.accountId = System.currentTimeMillis().toString() + ""
                }
                val healthDataModel = HealthData(account, model, sampleData)
                DeviceServer.getInstance(context).saveHealthData(model, healthDataModel)
            }
            // Only a live lead-on change is written into the model; setDeviceFlag below is the
            // call that follows.
            if (flash == false && leadOn != null && model.leadOn != leadOn) {
                model.leadOn = leadOn
            }
            model.syncCount = uploader.remainCount.toInt()
            DeviceServer.getInstance(context).setDeviceFlag(model, true)
        }
        // A live switch to lead-off is pushed at once, because the lead-on branch above is skipped
        // for it.
        if (leadOn == false && flash == false && leadOn != null && model.leadOn != leadOn) {
            model.leadOn = leadOn

            DeviceServer.getInstance(context).updateDeviceModel(model)
        }

        // Calibration only runs for live samples from devices that pass isFirmwareAtLeast220.
        if (flash == false
            && DeviceTypeChecker.isFirmwareAtLeast220(device)) {
            if (leadOn == true) {
                // The temperature extra is stored unless it equals -1f, and each lead-on live
                // sample counts toward readiness.
                val tempValue = sampleData.extras["temperature"]
                Logger.debug("TempCalibrate", "体温校准：更新本地保存温度值 tempValue = $tempValue")
                if (tempValue != -1f) {
                    CalibrationStore.saveTempValue(tempValue.toString())
                }
                CalibrationStore.incEcgCount()
            } else {
                // Any live sample that is not lead-on clears the saved temperature; the gates
                // below still run.
                CalibrationStore.clearTempValue()
            }

            Logger.debug(
                "TempCalibrate",
                "体温校准0：判断ecg接收条数是否已经满足体温校准 已接收条数 = " + CalibrationStore.isEcgCountReady()
            )
            // Each gate below ends the call early: the count must be ready, no upload may have
            // been done yet, an account must exist, and no offset may be stored for this user and
            // device name.
            if (!CalibrationStore.isEcgCountReady()) {
                return
            }

            Logger.debug(
                "TempCalibrate",
                "体温校准0：判断是否已经推送过 是否 = " + CalibrationStore.isTempUploaded()
            )
            if (CalibrationStore.isTempUploaded()) {
                return
            }

            // Unlike the save paths, no throwaway account is made here, so calibration needs a
            // signed-in user with a non-null userName.
            val account = UserManager.loadAccount(context) ?: return
            val userId = account.userName!!
            val sn = device.name

            // The offset key combines the account's userName with the device name, so each user
            // and patch pair is calibrated once.
            val key = CalibrationStore.buildTempKey(userId, sn)
            val tempOffset = CalibrationStore.readTempOffset(key)
            Logger.debug("TempCalibrate", "体温校准0：是否已经校准过 tempOffset = $tempOffset")
            if (tempOffset != null) {
                return
            }
            Logger.debug("TempCalibrate", "体温校准0：发送体温预备推送")
            NotificationHelper.getInstance(context).notifyCalibration()
            // Marks the prompt as sent once; other code is expected to act on the pending flag.
            CalibrationStore.setUploadPending(true)
        }
    }

    /**
     * BP_KN550BT maps carry the reading as top-level keys rather than a SampleData, and "flash"
     * must be present.
     */
    private fun saveKn550btData(device: Device, map: Map<String, Any>?, model: VitalsDeviceModel) {
        if (map == null || !map.containsKey("flash")) {
            Logger.error("oniHealthKN550BTData Incorrect data")
            return
        }
        if (map["flash"] as Boolean) {
            // Flash data is ignored
            return
        }
        // The casts are strict: sys, dia and heartRate must be Int and recordTime a Long, or the
        // call throws.
        val sys = map["sys"] as Int
        val dia = map["dia"] as Int
        val recordTime = map["recordTime"] as Long
        val heartRate = map["heartRate"] as Int
        val bloodPressureModel = BloodPressureModel(sys, dia, recordTime, heartRate)
        DeviceServer.getInstance(context).cacheBp(bloodPressureModel)
    }


    /**
     * Entry point for every measurement. Devices not bound for their class are disconnected before
     * any data is read, then one save method is chosen by model.
     */
    override fun onReceiveData(deviceSDK: Device, map: Map<String, Any>?) {
        val deviceOperate = DeviceServer.getInstance(context).findOrCreateDevice(deviceSDK)
        // The DeviceOperate is cast before the binding check, so the check and everything after it
        // work on a non-null wrapper.
        if (rejectUnboundDevice(deviceSDK, deviceOperate as DeviceOperate)) {
            return
        }
        val deviceModel = deviceOperate.device
        if (deviceModel == null) {
            Logger.error(
                logTag,
                "onReceiveData deviceOperate.device is null, deviceMode=" + deviceSDK.model.name + ", deviceName=" + deviceSDK.name
            )
            return
        }
        if (deviceSDK.model == DeviceModel.Checkme_O2) {
            saveCheckmeO2Data(deviceSDK, map, deviceModel)
        } else if (deviceSDK.model == DeviceModel.ChoiceMMed_C208S) {
            saveChoiceSpo2(deviceSDK, map, deviceModel)
        } else if (deviceSDK.model == DeviceModel.MightySat) {
            saveMightySat(deviceSDK, map, deviceModel)
        } else if (deviceSDK.model == DeviceModel.AOJ_TEMP) {
            saveTemperature(deviceSDK, map, deviceModel)
        } else if (deviceSDK.model == DeviceModel.AOJ_O2) {
            saveAojSpo2(deviceSDK, map, deviceModel)
        } else if (deviceSDK.model == DeviceModel.AOJ_BP) {
            saveBloodPressure(deviceSDK, map, deviceModel)
        } else if (deviceSDK.model == DeviceModel.SpiroLink) {
            savePefData(deviceSDK, map, deviceModel)
        } else if (deviceSDK.model == DeviceModel.HS2S) {
            saveScaleData(deviceSDK, map, deviceModel)
        } else if (deviceSDK.model == DeviceModel.BP_KN550BT) {
            saveKn550btData(deviceSDK, map, deviceModel)
        } else if (deviceSDK.model == DeviceModel.VVBP || deviceModel.accFrequency == 250) {
            saveVvbpData(deviceSDK, map, deviceModel)
        } else {
            saveEcgData(deviceSDK, map, deviceModel)
        }
    }

}
