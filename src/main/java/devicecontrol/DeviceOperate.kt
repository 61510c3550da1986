/*
 * Manages one device's connection lifecycle between the app's DeviceModel and the vendor SDK.
 * connect() records the device's role in CalibrationStore and opens an SDK connection. When the
 * SDK reports success, onConnected(Device) checks the device type and passes control to
 * connectByModel. That method runs a chain of info, battery and history reads for the model, which
 * ends in the base class's onConnected() or onConnectError(). Patch devices also get a status
 * check, optional sampling or flash sync, a data stream and an ACC/ECG retune. Disconnects go
 * through disconnectWithListener and onDisconnected(Device, Boolean), which share sdkDevice,
 * disconnectListener and the timeout handler.
 */
package devicecontrol

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import ble.ConnectionState
import ble.DeviceModel2
import com.brirotro.sdk.Callback
import com.brirotro.sdk.VitalClient
import com.brirotro.sdk.base.DeviceHub
import com.brirotro.sdk.base.DeviceMaster_BleSigBP
import com.brirotro.sdk.base.DeviceMaster_BleSigGlucose
import com.brirotro.sdk.base.DeviceMaster_C208S
import com.brirotro.sdk.base.DeviceMaster_ECG
import com.brirotro.sdk.base.ihealth.VViHealthCmdInstance
import com.brirotro.sdk.base.ihealth.iHealthCommandType
import com.brirotro.sdk.base.ihealth.bp.VVBPMeasure
import com.brirotro.sdk.base.ihealth.hs2s.VVScaleMeasure
import com.brirotro.sdk.ble.BleManager
import com.brirotro.sdk.ble.BluetoothConnectListener
import com.brirotro.sdk.common.ble.connect.BleConnectOptions
import com.brirotro.sdk.device.aoj.AOJ_BPManager
import com.brirotro.sdk.device.aoj.AOJ_TempManager
import com.brirotro.sdk.device.checkmeo2.CheckmeO2Manager
import com.brirotro.sdk.device.sig.SigDataManager
import com.brirotro.sdk.device.vv330.DataStreamMode
import com.brirotro.sdk.device.vv330.VV330Manager
import com.brirotro.sdk.engineer.EnginerringHelper
import com.brirotro.sdk.model.BatteryInfo
import com.brirotro.sdk.model.Device
import com.brirotro.sdk.model.DeviceModel as SdkDeviceModel
import com.brirotro.sdk.model.PatchStatusInfo
import com.brirotro.sdk.model.SampleData
import com.brirotro.sdk.open.ECGCallback
import com.brirotro.sdk.utils.GSON
import com.brirotro.vitalsmonitor.device.server.DeviceDataReceiveListener
import com.brirotro.vitalsmonitor.device.server.DeviceServer
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.model.Account
import com.brirotro.vitalsmonitor.model.BloodPressureModel
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.GlucoseModel
import aldano.PatchCommander
import vitals.device.FlashState
import ble.server.DeviceOperate as BaseDeviceOperate
import ble.server.ConnectCallback
import ble.server.DeviceManager
import app.settings.DataSyncStore
import app.settings.SettingsStore
import calibration.CalibrationStore
import app.bp.DeviceMode
import app.bp.DeviceTypeChecker
import app.bp.NotificationHelper
import app.connection.UserManager

/**
 * DeviceOperate - 设备连接管理
 *
 * 职责：连接与断开设备、按型号读取设备信息、姿态校准、ACC 频率与 ECG 倍数切换、Flash 数据同步
 */
class DeviceOperate(
    context: Context,
    device: DeviceModel,
    private val bluetoothConnectListener: BluetoothConnectListener,
    private val dataReceiveListener: DeviceDataReceiveListener
) : BaseDeviceOperate<DeviceModel>(context, device), LostDeviceHandler {

    /** SDK 层 Device 对象 */
    var sdkDevice: Device? = null
        private set

    /**
     * Created once by onConnected(Device) from the first SDK device it receives, and never
     * replaced afterwards. calibrateLying, calibrateSitting and cancelCalibration dereference it
     * with !!, so they throw if none of them runs after an onConnected(Device).
     */
    private var vv330Manager: VV330Manager? = null

    private var deviceActive = false

    /** 断连完成回调 */
    private var disconnectListener: ConnectCallback? = null

    /** ECG 校准回调 */
    var ecgCallback: ECGCallback? = null

    /**
     * Bound to the main looper. disconnectWithListener posts timeoutTask on it and
     * onDisconnected(Device, Boolean) removes it, so both must go through this same Handler
     * instance for the removal to take effect.
     */
    private val handler = Handler(Looper.getMainLooper())

    /** 3 秒超时检测：到期后强制触发断开回调 */
    private val timeoutTask = Runnable { onDisconnected(true) }

    private val logTag = "DeviceOperate_TAG"

    /** 上次断连操作时间戳（毫秒），用于 3 秒保护 */
    private var lastDisconnectTime = -1L

    /** 判断设备是否已连接 */
    private val isDeviceConnected: (String) -> Boolean = { address ->
        BleManager.getInstance().isConnected(address)
    }

    /** 判断设备是否正在连接 */
    private val isDeviceConnecting: (String) -> Boolean = { address ->
        BleManager.getInstance().isConnecting(address)
    }

    /**
     * 根据设备型号读取设备信息并完成连接流程；VV200 不做处理
     */
    private fun connectByModel(device: Device) {
        // Picks the model-specific setup chain. Most branches finish from a callback with
        // onConnected() or onConnectError(). For VV200, the else branch does nothing, so no
        // completion call is made from this method. The readDeviceInfo helpers return early
        // without either call when the link is already down.
        when {
            device.model == SdkDeviceModel.Checkme_O2 -> readDeviceInfoCheckmeO2(device)
            device.model == SdkDeviceModel.ChoiceMMed_C208S -> readDeviceInfoC208s(device)
            device.model == SdkDeviceModel.MightySat -> readDeviceInfoMightySat(device)
            device.model == SdkDeviceModel.BP5S -> readDeviceInfoBp5s(device)
            device.model == SdkDeviceModel.BP_KN550BT -> readDeviceInfoKn550bt(device)
            // Besides reading device info, this registers a callback on the shared SigDataManager.
            // Each posted reading is wrapped in a BloodPressureModel and saved through
            // DeviceServer. The registration is repeated on every connect of this model.
            device.model == SdkDeviceModel.BleSig_BP -> {
                readDeviceInfoSigBp(device)
                SigDataManager.getInstance().regSigBPDataCallBack(object : Callback {
                    override fun onDataPost(map: Map<*, *>?) {
                        if (UserManager.loadAccount(context) == null) {
                            val user = Account()
                            user.accountId = System.currentTimeMillis().toString()
                        }
                        if (map != null) {
                            // The "data" entry is cast directly to SampleData, so a missing entry
                            // or a different type throws inside the SDK callback.
                            val sampleData = map["data"] as SampleData
                            val record = BloodPressureModel(sampleData)
                            DeviceServer.getInstance(context).saveBpRecord(record)
                        }
                    }
                })
            }
            // Glucose readings are attributed to the stored account. When none is stored, a fresh
            // Account is used, with the current time in milliseconds as its id, and that account
            // goes into GlucoseModel.
            device.model == SdkDeviceModel.BleSig_Glucose -> {
                readDeviceInfoGlucose(device)
                SigDataManager.getInstance().regSigGlucoseDataCallBack(object : Callback {
                    override fun onDataPost(map: Map<*, *>?) {
                        var user = UserManager.loadAccount(context)
                        if (user == null) {
                            user = Account()
                            user.accountId = System.currentTimeMillis().toString()
                        }
                        if (map != null) {
                            val dataList = map["data"] as ArrayList<SampleData>
                            // Only the newest sample is saved. For example, a list of three
                            // readings saves dataList[2], and an empty list saves nothing.
                            if (dataList.size > 0) {
                                val sampleData = dataList[dataList.size - 1]
                                val record = GlucoseModel(user, sampleData)
                                DeviceServer.getInstance(context).saveGlucose(record)
                            }
                        }
                    }
                })
            }
            device.model == SdkDeviceModel.AOJ_TEMP -> initAojTemp(device)
            device.model == SdkDeviceModel.AOJ_O2 -> finishAojO2(device)
            device.model == SdkDeviceModel.AOJ_BP -> initAojBp(device)
            device.model == SdkDeviceModel.SpiroLink -> finishAojO2(device)
            device.model == SdkDeviceModel.HS2S -> readDeviceInfoHealthScale(device)
            else -> {
                // Patch devices first copy their versions and notify readiness (readPatchVersion),
                // then query live status (checkPatchStatus), which completes the connection.
                if (device.model != SdkDeviceModel.VV200) {
                    readPatchVersion(device)
                    checkPatchStatus(device)
                }
            }
        }
    }

    /**
     * 启动数据流模式，完成后检查 ACC 频率
     */
    private fun startDataStream(deviceSDK: Device, dataStreamMode: DataStreamMode) {
        // Returning here also skips the ACC frequency check, because that check runs only from the
        // stream-mode callback.
        if (!isDeviceConnected(deviceSDK.id)) {
            Logger.error(logTag, "warn :  device not connect")
            return
        }
        this.device.connectionState = ConnectionState.Connected
        // The cast throws ClassCastException if the hub returns another master type. This method
        // is reached only from checkPatchStatus, and so only for devices in connectByModel's else
        // branch.
        val deviceMaster = DeviceHub.getInstance().getDeviceMaster(deviceSDK) as DeviceMaster_ECG
        deviceMaster.setDataStreamMode(dataStreamMode, object : Callback {
            override fun onComplete(map: Map<String, Any>?) {
                Log.d("Patch", String.format("open mode onComplete: ") + dataStreamMode)
                // The ACC/ECG retune runs only after the device confirms the stream mode. The
                // onError path logs and does not retune.
                checkAccFrequency(deviceSDK)
            }

            override fun onError(code: Int, message: String) {
                Log.d(
                    "Patch",
                    String.format("open fullDual mode onError:%s %s", code, message)
                )
            }

            override fun onStart() {

            }
        })
    }

    /** 读取 BP5S 血压计电量 */
    private fun readBattery(deviceSDK: Device) {
        // Second step of the BP5S chain: readDeviceInfoBp5s, then readBattery, then readHistory,
        // then onConnected(). If the battery read fails, the history read is skipped and the
        // connection completes directly.
        if (!isDeviceConnected(deviceSDK.id)) {
            Logger.error(logTag, "warn :  device not connect")
            return
        }
        this.device.connectionState = ConnectionState.Connected
        val bp5sManager = DeviceServer.getInstance(context).getBp5sManager()
        bp5sManager.readDeviceBattery(deviceSDK, object : Callback {
            override fun onComplete(map: Map<String, Any>?) {
                // A missing "battery" entry or a non-Int value makes this cast throw before
                // readHistory is reached.
                device.batteryPercent = map?.get("battery") as Int
                readHistory(deviceSDK)
            }

            override fun onError(code: Int, message: String?) {
                onConnected()
            }
        })
    }

    /** 读取 BP5S 血压历史记录 */
    private fun readHistory(deviceSDK: Device) {
        if (!isDeviceConnected(deviceSDK.id)) {
            Logger.error(logTag, "warn :  device not connect")
            return
        }
        device.connectionState = ConnectionState.Connected
        val bp5sManager = DeviceServer.getInstance(context).getBp5sManager()
        // Both outcomes complete the connection, so a failed history read never holds up the
        // connect flow.
        bp5sManager.readHistory(deviceSDK, object : Callback {
            override fun onComplete(map: Map<String, Any>?) {
                onConnected()
            }

            override fun onError(code: Int, message: String?) {
                onConnected()
            }
        })
    }

    /** AOJ 血压计初始化：查询状态 + 同步历史数据 */
    private fun initAojBp(device: Device) {
        // Order: status query, then battery and hardware version, then history sync. A null status
        // map or any cast failure still completes the connection, without the history sync.
        val manager = AOJ_BPManager(device)
        manager.queryBPDeviceStatus(object : Callback {
            override fun onComplete(map: Map<String, Any>?) {
                super.onComplete(map)
                if (map == null) {
                    onConnected()
                    return
                }
                try {
                    // The try block catches the cast failures from these two lines, for example
                    // when "battery" is absent or is not an Int.
                    this@DeviceOperate.device.batteryPercent = map?.get("battery") as Int
                    this@DeviceOperate.device.hwVersion = map?.get("hwVersion") as String
                    manager.syncBPHistoryData(object : Callback {
                        override fun onComplete(map: Map<String, Any>?) {
                            onConnected()
                        }

                        override fun onError(code: Int, message: String?) {
                            onConnected()
                        }
                    })
                } catch (e: Exception) {
                    onConnected()
                }
            }
        })
    }

    private fun finishAojO2(device: Device) {
        onConnected()
    }

    /** AOJ 体温计初始化：查询状态 + 读取历史数据 */
    private fun initAojTemp(device: Device) {
        // Battery comes from the info map first. History is read next, and either outcome of the
        // history read completes the connection.
        val manager = AOJ_TempManager(device)
        manager.queryTempDeviceInfo(object : Callback {
            override fun onComplete(map: Map<String, Any>?) {
                super.onComplete(map)
                this@DeviceOperate.device.batteryPercent = map?.get("battery") as Int
                manager.readHistoryTempData(object : Callback {
                    override fun onComplete(map: Map<String, Any>?) {
                        onConnected()
                    }

                    override fun onError(code: Int, message: String?) {
                        onConnected()
                    }
                })
            }
        })
    }

    /** 读取 BP5S 血压计设备信息（硬件+固件） */
    private fun readDeviceInfoBp5s(device: Device) {
        // Entry of the BP5S chain. The hardware and firmware strings are stored before the battery
        // read continues the chain.
        if (!isDeviceConnected(device.id)) {
            Logger.error(logTag, "readDeviceInfoForBP5S :  device not connect")
            return
        }
        this.device.connectionState = ConnectionState.Connected
        val bp5sManager = DeviceServer.getInstance(context).getBp5sManager()
        bp5sManager.readDeviceInfo(device, object : Callback {
            override fun onComplete(map: Map<String, Any>?) {
                this@DeviceOperate.device.hwVersion = map?.get("hwVersion") as String
                this@DeviceOperate.device.fwVersion = map?.get("fwVersion") as String
                readBattery(device)
            }

            override fun onError(code: Int, message: String?) {
                onConnected()
            }
        })
    }

    /** 读取 ChoiceMMed C208S 设备信息 */
    private fun readDeviceInfoC208s(device: Device) {
        // Reads hardware, firmware and serial number. Unlike the BP5S chain, a failed read reports
        // the SDK error code through onConnectError instead of completing the connection.
        if (!isDeviceConnected(device.id)) {
            Logger.error(logTag, "readDeviceInfoForC208S warn :  device not connect")
            return
        }
        this.device.connectionState = ConnectionState.Connected
        sdkDevice = device
        val deviceMaster = DeviceHub.getInstance().getDeviceMaster(device) as DeviceMaster_C208S
        deviceMaster.readDeviceInfo(object : Callback {
            override fun onComplete(map: Map<String, Any>?) {
                this@DeviceOperate.device.hwVersion = map?.get("hardwareVersion") as String
                this@DeviceOperate.device.fwVersion = map?.get("firmwareVersion") as String
                // deviceNative is assigned in onConnected(Device) before connectByModel runs, so
                // the !! holds on this path.
                this@DeviceOperate.device.deviceNative!!.sn = map?.get("serialNumber") as String
                onConnected()
            }

            override fun onError(code: Int, message: String?) {
                onConnectError(code)
            }
        })
    }

    /**
     * 读取 CheckMe O₂ 设备信息
     * 数据字段：CurBAT（电量%）、CurBatState（充电状态）、HardwareVer、SoftwareVer、SN
     */
    private fun readDeviceInfoCheckmeO2(device: Device) {
        if (!isDeviceConnected(device.id)) {
            Logger.error(
                logTag,
                "readDeviceInfoForCheckmeO2 warn :  device not connect"
            )
            return
        }
        this.device.name = device.name
        this.device.connectionState = ConnectionState.Connected
        val checkmeO2Manager = CheckmeO2Manager(device)
        // Asks the device for real-time data every 500 ms.
        checkmeO2Manager.setRealtimeDataInterval(500L)
        sdkDevice = device
        PatchCommander.getInstance(context).readDeviceInfo(device, object : Callback {
            override fun onComplete(map: Map<String, Any>?) {
                // The last character of CurBAT is stripped before parsing; for example, "85%"
                // becomes 85. Any other non-digit content throws NumberFormatException.
                val batt = map?.get("CurBAT") as String
                this@DeviceOperate.device.batteryPercent =
                    batt.substring(0, batt.length - 1).toInt()
                // A missing entry turns into the string "null", which toInt rejects. States 0, 1
                // and 2 map to the three charge statuses; any other number maps to UNKNOW.
                val curBatState = map?.get("CurBatState").toString()
                val batteryState = curBatState.toInt()
                when (batteryState) {
                    0 -> this@DeviceOperate.device.batteryStatus = DeviceModel.ChargeStatus.NOT_INCHARGING
                    1 -> this@DeviceOperate.device.batteryStatus =
                        DeviceModel.ChargeStatus.INCHARGING_NOT_COMPLETE
                    2 -> this@DeviceOperate.device.batteryStatus =
                        DeviceModel.ChargeStatus.INCHARGING_COMPLETE
                    else -> this@DeviceOperate.device.batteryStatus =
                        DeviceModel.ChargeStatus.UNKNOW
                }
                this@DeviceOperate.device.hwVersion = map?.get("HardwareVer") as String
                this@DeviceOperate.device.fwVersion = map?.get("SoftwareVer") as String
                this@DeviceOperate.device.deviceNative!!.sn = map?.get("SN") as String
                onConnected()
            }

            override fun onError(code: Int, message: String?) {
                onConnectError(code)
            }
        })
    }

    /** 读取 BLE SIG 血糖仪设备信息 */
    private fun readDeviceInfoGlucose(device: Device) {
        if (!isDeviceConnected(device.id)) {
            Logger.error(logTag, "readDeviceInfoForGlucose :  device not connect")
            return
        }
        this.device.connectionState = ConnectionState.Connected
        sdkDevice = device
        // Only the firmware version and serial number are filled for glucose meters; hwVersion is
        // left as it was.
        val deviceMaster = DeviceHub.getInstance().getDeviceMaster(device) as DeviceMaster_BleSigGlucose
        deviceMaster.readDeviceInfo(object : Callback {
            override fun onComplete(map: Map<String, Any>?) {
                this@DeviceOperate.device.fwVersion = map?.get("firmwareVersion") as String
                this@DeviceOperate.device.deviceNative!!.sn = map?.get("serialNumber") as String
                onConnected()
            }

            override fun onError(code: Int, message: String?) {
                onConnectError(code)
            }
        })
    }

    /** 读取 KN550BT 血压计设备信息 */
    private fun readDeviceInfoKn550bt(device: Device) {
        // Versions come from the SDK device's extras captured at connection, not from a read. If a
        // batteryLevel extra exists, the battery command is skipped. Otherwise the battery is read
        // first, and either result of that read moves on to the history read. Every outcome of the
        // history read completes the connection.
        if (!isDeviceConnected(device.id)) {
            Logger.error(logTag, "readDeviceInfoForKN550BT :  device not connect")
            return
        }
        // A missing hwVersion or fwVersion extra makes these casts throw before any command is
        // sent.
        this.device.hwVersion = device.extras["hwVersion"] as String
        this.device.fwVersion = device.extras["fwVersion"] as String
        if (device.extras.containsKey("batteryLevel")) {
            this.device.batteryPercent = device.extras["batteryLevel"] as Int
            this.device.connectionState = ConnectionState.Connected
            val command = VViHealthCmdInstance(device, iHealthCommandType.read_bp_history_data)
            VVBPMeasure.getInstance().sendiHealthCommand(command, object : Callback {
                override fun onComplete(data: Map<String, Any>) {
                    onConnected()
                }

                override fun onError(code: Int, message: String?) {
                    onConnected()
                }
            })
        } else {
            val command = VViHealthCmdInstance(device, iHealthCommandType.read_bp_battery)
            VVBPMeasure.getInstance().sendiHealthCommand(command, object : Callback {
                override fun onComplete(data: Map<String, Any>) {
                    if (data.containsKey("battery")) {
                        this@DeviceOperate.device.batteryPercent = data["battery"] as Int
                    }
                    this@DeviceOperate.device.connectionState = ConnectionState.Connected
                    val command = VViHealthCmdInstance(device, iHealthCommandType.read_bp_history_data)
                    VVBPMeasure.getInstance().sendiHealthCommand(command, object : Callback {
                        override fun onComplete(data: Map<String, Any>) {
                            onConnected()
                        }

                        override fun onError(code: Int, message: String?) {
                            onConnected()
                        }
                    })
                }

                override fun onError(code: Int, message: String?) {
                    this@DeviceOperate.device.connectionState = ConnectionState.Connected
                    val command = VViHealthCmdInstance(device, iHealthCommandType.read_bp_history_data)
                    VVBPMeasure.getInstance().sendiHealthCommand(command, object : Callback {
                        override fun onComplete(data: Map<String, Any>) {
                            onConnected()
                        }

                        override fun onError(code: Int, message: String?) {
                            onConnected()
                        }
                    })
                }
            })
        }
    }

    /** 读取 MightySatRx 设备信息（直接标记为已连接） */
    private fun readDeviceInfoMightySat(device: Device) {
        // No device reads: the name is copied into both models and the connection completes
        // immediately.
        if (!isDeviceConnected(device.id)) {
            Logger.error(logTag, "readDeviceInfoForMightySatRx :  device not connect")
            return
        }
        this.device.connectionState = ConnectionState.Connected
        this.device.name = device.name
        this.device.deviceNative?.name = device.name
        sdkDevice = device
        onConnected()
    }

    /** 读取 BLE SIG 血压计设备信息 */
    private fun readDeviceInfoSigBp(device: Device) {
        if (!isDeviceConnected(device.id)) {
            Logger.error(logTag, "readDeviceInfoForSigBP :  device not connect")
            return
        }
        this.device.connectionState = ConnectionState.Connected
        sdkDevice = device
        val deviceMaster = DeviceHub.getInstance().getDeviceMaster(device) as DeviceMaster_BleSigBP
        deviceMaster.readDeviceInfo(object : Callback {
            override fun onComplete(map: Map<String, Any>?) {
                this@DeviceOperate.device.hwVersion = map?.get("hardwareVersion") as String
                this@DeviceOperate.device.fwVersion = map?.get("firmwareVersion") as String
                this@DeviceOperate.device.deviceNative!!.sn = map?.get("serialNumber") as String
                onConnected()
            }

            override fun onError(code: Int, message: String?) {
                onConnectError(code)
            }
        })
    }

    /** 读取 HS2S 体重秤设备信息 */
    private fun readDeviceInfoHealthScale(device: Device) {
        // Each field is copied only when the response contains it. A failed info read still
        // completes the connection, leaving the versions and battery unchanged.
        if (!isDeviceConnected(device.id)) {
            Logger.error(logTag, "readDeviceInfoiHealthScale :  device not connect")
            return
        }
        val command = VViHealthCmdInstance(device, iHealthCommandType.read_scale_deviceInfo)
        VVScaleMeasure.getInstance().sendiHealthScaleCommand(command, object : Callback {
            override fun onComplete(data: Map<String, Any>) {
                Log.e(logTag, GSON.toJson(data))
                if (data.containsKey("hwVersion")) {
                    this@DeviceOperate.device.hwVersion = data["hwVersion"] as String
                }
                if (data.containsKey("fwVersion")) {
                    this@DeviceOperate.device.fwVersion = data["fwVersion"] as String
                }
                if (data.containsKey("battery")) {
                    this@DeviceOperate.device.batteryPercent = data["battery"] as Int
                }
                onConnected()
            }

            override fun onError(code: Int, message: String?) {
                onConnected()
            }
        })
    }

    /** Patch 补丁版本填充：SDK 连接信息已含 hwVersion/fwVersion，直接同步到 DeviceModel */
    private fun readPatchVersion(device: Device) {
        // Versions come from the SDK Device object rather than a device command. notifyReady is
        // called here and again in checkPatchStatus once status fields are filled.
        Logger.debug(logTag, "readPatchVersion" + System.currentTimeMillis())
        this.device.fwVersion = device.fwVersion
        this.device.hwVersion = device.hwVersion
        Log.d(logTag, "readPatchVersion ${this.device}")
        notifyReady()
    }

    /** 设备未在采样时下发开始采样命令 */
    private fun startSampling(deviceSDK: Device) {
        if (!isDeviceConnected(deviceSDK.id)) {
            Logger.error(logTag, "warn :  device not connect")
            return
        }
        device.connectionState = ConnectionState.Connected
        // No callback is passed, so the outcome of the start command is not observed.
        PatchCommander.getInstance(context).startSampling(deviceSDK, null)
    }

    /**
     * 更新 ACC 频率，有变化则下发，返回是否实际发生了变更
     */
    private fun updateAccFrequency(deviceSDK: Device, frequency: Int, ecgMultiple: Int): Boolean {
        // On firmware 300 and above, the target is the frequency divided by the ECG multiple with
        // a floor of 5. For example, 100/4 gives 25, while 100/32 gives 3, which is raised to 5.
        // Older firmware takes the frequency unchanged. On the firmware 300 path, an ecgMultiple
        // of 0 throws ArithmeticException.
        val oldAccFrequency = DeviceTypeChecker.getAccSamplingRate(deviceSDK)

        val targetAccFrequency = if (DeviceTypeChecker.isFirmwareAtLeast300(deviceSDK)) {
            var lowFrequency = frequency / ecgMultiple
            if (lowFrequency < 5) lowFrequency = 5
            lowFrequency
        } else {
            frequency
        }

        // The command is sent only when the current rate is known (above 0) and differs from the
        // target. true means the command was sent, not that the device accepted it.
        return if (oldAccFrequency > 0 && oldAccFrequency != targetAccFrequency) {
            PatchCommander.getInstance(context).switchAccSampleFrequency(deviceSDK, targetAccFrequency, object : Callback {
                override fun onComplete(map: Map<String, Any>?) {
                    Logger.debug("DeviceOperate", "AccFrequency : Success, oldAcc=$oldAccFrequency newAcc=$frequency ")
                }
                override fun onError(code: Int, message: String?) {
                    Logger.debug("DeviceOperate", "AccFrequency : Error, code=$code msg=$message ")
                }
            })
            true
        } else false
    }

    /**
     * 更新 ECG 采样倍数，有变化则下发，返回是否实际发生了变更
     */
    private fun updateEcgMultiple(deviceSDK: Device, multiple: Int): Boolean {
        // Firmware below 300 gets no multiple command. Returning false lets the caller go on to
        // the ACC switch.
        if (DeviceTypeChecker.isFirmwareBelow300(deviceSDK)) return false
        val oldMultiple = DeviceTypeChecker.getSamplingMultiple(deviceSDK)
        // Same rule as the ACC switch: act only when the current multiple is known and different.
        return if (oldMultiple > 0 && oldMultiple != multiple) {
            PatchCommander.getInstance(context).switchEcgSampleMultiple(deviceSDK, multiple, object : Callback {
                override fun onComplete(map: Map<String, Any>?) {
                    Logger.debug("DeviceOperate", "EcgMultiple : Success, oldMulti=$oldMultiple newMulti=$multiple ")
                }
                override fun onError(code: Int, message: String?) {
                    Logger.debug("DeviceOperate", "EcgMultiple : Error, code=$code msg=$message ")
                }
            })
            true
        } else false
    }

    /**
     * 根据校准参数切换 ACC 频率和 ECG 倍数
     */
    private fun switchAccFrequency(deviceSDK: Device, accFrequency: Int, ecgMultiple: Int, fbOpen: Int) {
        // The old values feed the target calculation and the log line only.
        val oldEcgMultiple = DeviceTypeChecker.getSamplingMultiple(deviceSDK)
        val oldAccFrequency = DeviceTypeChecker.getAccSamplingRate(deviceSDK)

        val targetAcc = DeviceTypeChecker.getTargetAccFrequency(oldAccFrequency, accFrequency, ecgMultiple, fbOpen)

        Logger.debug("CMD_SWTICH_FREQUENCY", "切换ACC：oldAcc=$oldAccFrequency finalAcc=$targetAcc oldEcgMultiple=$oldEcgMultiple")

        // ECG 倍数未变更时才切换 ACC 频率
        if (!updateEcgMultiple(deviceSDK, ecgMultiple)) {
            // When the ECG multiple is changed, no ACC command is sent in the same call, so the
            // two settings are never switched together by one call.
            updateAccFrequency(deviceSDK, targetAcc, ecgMultiple)
        }
    }

    /**
     * 检查补丁状态并启动数据流
     */
    private fun checkPatchStatus(target: Device) {
        // Last step of the patch connect flow: fills battery and lead state, may start sampling or
        // a flash sync, completes the connection, then opens the data stream.
        if (!isDeviceConnected(target.id)) {
            Logger.error(logTag, "warn :  device not connect")
            return
        }
        device.connectionState = ConnectionState.Connected
        PatchCommander.getInstance(context).checkPatchStatus(target, object : Callback {
            override fun onComplete(map: Map<String, Any>?) {
                // A reply without "data" returns silently, so neither onConnected() nor
                // onConnectError() runs for it.
                val data = map?.get("data") ?: return
                Logger.debug(
                    logTag,
                    "DeviceOperate   checkPatchStatus"
                )
                val patchStatus = data as PatchStatusInfo
                device.accFrequency = patchStatus.accSampleFrequency
                device.batteryPercent = patchStatus.batteryInfo.percent
                device.batteryStatus =
                    when (patchStatus.batteryInfo.status) {
                        BatteryInfo.ChargeStatus.INCHARGING_NOT_COMPLETE -> DeviceModel.ChargeStatus.INCHARGING_NOT_COMPLETE
                        BatteryInfo.ChargeStatus.INCHARGING_COMPLETE -> DeviceModel.ChargeStatus.INCHARGING_COMPLETE
                        BatteryInfo.ChargeStatus.NOT_INCHARGING -> DeviceModel.ChargeStatus.NOT_INCHARGING
                        else -> DeviceModel.ChargeStatus.UNKNOW
                    }
                // Whether a firmware update is allowed at this battery level is taken from the SDK
                // battery info.
                device.batteryCanOTA = patchStatus.batteryInfo.canOTA()
                device.leadOn = patchStatus.isLeadOn
                Log.d(logTag, "checkPatchStatus $device")
                notifyReady()
                // Sampling is started only while the patch is not charging and reports that it is
                // not already sampling.
                if (patchStatus.batteryInfo.status == BatteryInfo.ChargeStatus.NOT_INCHARGING) {
                    if (patchStatus.isSampling == false) {
                        startSampling(target)
                    }
                }
                // VVBP devices and devices sampling ACC at 250 Hz get a flash sync with no
                // callback. The sync resets flash progress and sends eraseFlash.
                if (target.isVVBP() || target.getAccSamplingFrequency() == 250) {
                    startDataSync(target, null)
                }
                Logger.error(
                    logTag,
                    "DeviceOperate   onConnected"
                )
                // The connection is reported complete before the data stream mode is set, so
                // listeners see Connected before the stream is confirmed.
                onConnected()
                when {
                    // VV330_2 opens LiveMode; all other models that reach here open FullDualMode.
                    target.model === SdkDeviceModel.VV330_2 -> {
                        startDataStream(target, DataStreamMode.LiveMode)
                    }
                    else -> {
                        startDataStream(target, DataStreamMode.FullDualMode)
                    }
                }
            }

            override fun onError(code: Int, message: String?) {
                onConnectError(code)
            }
        })
    }

    /** 注册 SDK 数据接收器 */
    fun registerDataReceiver(deviceSDK: Device) {
        // Hands SDK data for this device to the listener given at construction.
        // onDisconnected(Device, Boolean) unregisters it.
        VitalClient.getInstance().registerDataReceiver(deviceSDK, dataReceiveListener)
        deviceActive = false
    }

    /**
     * 设备连接成功入口
     * 记录 SDK 设备并按设备类型读取设备信息；不支持的类型断开连接并报告错误 1000
     */
    fun onConnected(deviceSDK: Device) {
        // This is set true on connect. registerDataReceiver sets it back to false after
        // registering the receiver.
        deviceActive = true
        // Stored so that later calls, such as disconnectWithListener and switchToVVBP, act on the
        // device that actually connected.
        sdkDevice = deviceSDK
        if (vv330Manager == null) {
            vv330Manager = VV330Manager(deviceSDK)
        }
        // The app-side device type is derived from the SDK model. deviceNative must be set here,
        // because the readDeviceInfo helpers dereference it with !!.
        device.setDeviceType(deviceSDK.model)
        device.deviceNative = deviceSDK
        // For ECG mode, the connection time is saved as the ECG data time.
        if (device.isECGMode) {
            SettingsStore.setEcgDataTime(System.currentTimeMillis())
        }

        // Only the listed device types continue to model-specific setup. Any other type is
        // disconnected, and error 1000 is reported from the disconnect listener. If another
        // disconnect started less than 3 seconds earlier, the guard drops this listener and error
        // 1000 is not reported.
        if (device.deviceType == DeviceModel2.DeviceType.VV330 || device.deviceType == DeviceModel2.DeviceType.VVBP || device.deviceType == DeviceModel2.DeviceType.VVABPM || device.deviceType == DeviceModel2.DeviceType.VV200 || device.deviceType == DeviceModel2.DeviceType.Checkme_O2 || device.deviceType == DeviceModel2.DeviceType.BP5S || device.deviceType == DeviceModel2.DeviceType.GLUCOSE || device.deviceType == DeviceModel2.DeviceType.TEMP || device.deviceType == DeviceModel2.DeviceType.PEF || device.deviceType == DeviceModel2.DeviceType.SCALE) {
            this.connectByModel(deviceSDK)
        } else {
            disconnectWithListener(object : ConnectCallback {
                override fun onComplete() {
                    onConnectError(1000)
                }
            })
        }
    }

    /** 设备断开入口：重置 Flash 状态、通知断连回调、按设备类型处理通知；macClicked 透传给断开回调 */
    fun onDisconnected(deviceSDK: Device, macClicked: Boolean) {
        Logger.error(logTag, "DeviceOperate   onDisconnected")
        // Flash progress is cleared in the same four steps as startDataSync, so a later sync
        // starts from zero.
        device.flashState.setMaximum(0)
        device.flashState.progress = 0
        device.flashState.uploadState = FlashState.UploadState.Compledted
        device.flashState.clearRemainTimes()
        Logger.debug(
            "DeviceOperateTest",
            "onDisConnected 1 device = $deviceSDK"
        )
        // A missing listener is only logged; the rest of the teardown still runs.
        if (disconnectListener == null) {
            Logger.error(
                "onDisconnected",
                "onDisConnected 21 onDisconnectListener is null"
            )
        }
        // The listener stays stored after firing and is replaced only by the next
        // disconnectWithListener, so a later onDisconnected fires it again.
        disconnectListener?.onComplete()

        Logger.debug(
            "DeviceOperateTest",
            "onDisConnected 3"
        )
        // Cancels the pending 3-second fallback, so the base onDisconnected is not run a second
        // time for this disconnect.
        handler.removeCallbacks(timeoutTask)
        VitalClient.getInstance().unregisterDataReceiver(deviceSDK)
        onDisconnected(macClicked)
        Logger.debug(
            "DeviceOperateTest",
            "onDisConnected 4"
        )
        // Existing notifications are cleared by category first; the first matching category wins.
        when {
            DeviceTypeChecker.isOxygenModel(deviceSDK) -> {
                NotificationHelper.getInstance(context).cancelSpo2Notification()
            }
            DeviceTypeChecker.isEcgDevice(deviceSDK) -> {
                NotificationHelper.getInstance(context).cancelDeviceNotifications()
            }
        }
        // Disconnect alerts are raised only when macClicked is false. An oxygen model gets only
        // the SpO2 alert, even if it is also an ECG device. The ECG alert appears only when
        // auto-reconnect for ECG is on.
        if (!macClicked) {
            when {
                DeviceTypeChecker.isOxygenModel(deviceSDK) -> {
                    NotificationHelper.getInstance(context).notifySpo2Disconnect()
                }
                deviceSDK.model === SdkDeviceModel.BP5S ||
                        deviceSDK.model === SdkDeviceModel.AOJ_BP ||
                        deviceSDK.model === SdkDeviceModel.BP_KN550BT -> {
                    NotificationHelper.getInstance(context).notifyBpDisconnect()
                }
                DeviceTypeChecker.isEcgDevice(deviceSDK) -> {
                    if (SettingsStore.isAutoReconnectEcg()) {
                        NotificationHelper.getInstance(context).notifyEcgDisconnect()
                    }
                }
                deviceSDK.model === SdkDeviceModel.AOJ_TEMP -> {
                    NotificationHelper.getInstance(context).notifyTempDisconnect()
                }
                deviceSDK.model === SdkDeviceModel.SpiroLink -> {
                    NotificationHelper.getInstance(context).notifyPefDisconnect()
                }
                deviceSDK.model === SdkDeviceModel.HS2S -> {
                    NotificationHelper.getInstance(context).notifyScaleDisconnect()
                }
            }
        }
        // After an ECG device disconnects, the last cloud upload time is reset to -1, as the log
        // line states.
        if (DeviceTypeChecker.isEcgDevice(deviceSDK)){
            Logger.debug(
                "ComDataSyncProgress",
                "onDisconnected ECG断开时，重置上一次上云最后更新时间为-1"
            )
            DataSyncStore.resetUploadTime()
        }
    }

    /** 连接错误回调 */
    fun onConnectError(deviceSDK: Device, errorCode: Int, msg: String?) {
        // Only the code is forwarded; the SDK device and message are not used.
        onConnectError(errorCode)
    }

    fun onDeviceUpdated(deviceSDK: Device) {
    }

    fun onConnectionLost(deviceSDK: Device) {
        // A lost link is reported to the base as connecting again, not as disconnected.
        onConnecting()
    }

    /**
     * Passes the rate and lead count to setSpO2Parameters without a callback, after the usual link
     * check.
     */
    fun setSamplingRate(deviceSDK: Device, samplingRate: Int, maxLead: Int) {
        if (!isDeviceConnected(deviceSDK.id)) {
            Logger.error(logTag, "warn :  device not connect")
            return
        }
        device.connectionState = ConnectionState.Connected
        PatchCommander.getInstance(context).setSpO2Parameters(deviceSDK, samplingRate, maxLead)
    }

    /**
     * 平躺姿态校准
     */
    fun calibrateLying(newCallback: ECGCallback?) {
        // The new callback replaces the old one before the link check. If the device is not
        // connected, no event ever reaches it.
        ecgCallback = newCallback
        if (!isDeviceConnected(device.id)) {
            Logger.error(logTag, "warn :  device not connect")
            return
        }
        device.connectionState = ConnectionState.Connected
        // Cancel, failure and success each clear ecgCallback, so later events from the same run
        // are dropped. Start and progress leave it in place.
        vv330Manager!!.startCalibrateLying(object : VV330Manager.CalibrationCallback {
            override fun onCancel() {
                ecgCallback?.onCancel()
                ecgCallback = null
            }

            override fun onFailure(code: Int, message: String?) {
                ecgCallback?.onError(code, message)
                ecgCallback = null
            }

            override fun onProgress(count: Int) {
                ecgCallback?.onProgress(count)
            }

            override fun onStart() {
                ecgCallback?.onStart()
            }

            override fun onSuccess(data: Map<String, Any>?) {
                ecgCallback?.onComplete(data)
                ecgCallback = null
            }
        })
    }

    /**
     * 发起 SDK 连接
     * 设备已连接或正在连接时报告错误 -1；否则按型号记录设备后建立连接
     */
    override fun connect() {
        // A device that is already connected or connecting reports error -1 (to the manager, as the
        // base's onConnectError would mark it UnConnect) and returns before onConnecting, so the
        // state is left unchanged.
        val connected = isDeviceConnected(device.id)
        if (connected || isDeviceConnecting(device.id)) {
            Logger.warn(
                logTag, "connect device already connected or connecting"
            )
            manager.onConnectError(device, -1)
            return
        }
        // The base state moves to connecting before the SDK device is built.
        onConnecting()
        // A fresh SDK Device is built on every connect, replacing the previous one. Its model
        // comes from deviceNative, whose !! throws if it was never set.
        sdkDevice = Device(device.id, device.name, device.rssi)
        sdkDevice!!.model = device.deviceNative!!.model
        // Records the device id under its role in CalibrationStore. BleSig_Glucose, VV200 and
        // SpiroLink record nothing, and any model not listed is saved as a patch.
        when (sdkDevice!!.model) {
            SdkDeviceModel.BP5S -> {
                CalibrationStore.saveBpDevice(device.id, context)
            }
            SdkDeviceModel.BP_KN550BT -> {
                CalibrationStore.saveBpDevice(device.id, context)
            }
            SdkDeviceModel.BleSig_BP -> {
                CalibrationStore.saveBpDevice(device.id, context)
            }
            SdkDeviceModel.ChoiceMMed_C208S -> {
                CalibrationStore.saveOxygenDevice(device.id, context)
            }
            SdkDeviceModel.Checkme_O2 -> {
                CalibrationStore.saveOxygenDevice(device.id, context)
            }
            SdkDeviceModel.MightySat -> {
                CalibrationStore.saveOxygenDevice(device.id, context)
            }
            SdkDeviceModel.BleSig_Glucose -> {
            }
            SdkDeviceModel.VV200 -> {
            }
            SdkDeviceModel.AOJ_O2 -> {
                CalibrationStore.saveOxygenDevice(device.id, context)
            }
            SdkDeviceModel.AOJ_BP -> {
                CalibrationStore.saveBpDevice(device.id, context)
            }
            SdkDeviceModel.AOJ_TEMP -> {
                CalibrationStore.saveTempDevice(device.id, context)
            }
            SdkDeviceModel.SpiroLink -> {
            }
            SdkDeviceModel.HS2S -> {
                CalibrationStore.saveScaleDevice(device.id, context)
            }
            else -> {
                CalibrationStore.savePatchDevice(device.id, context)
            }
        }
        // BleSig 与 SpiroLink 设备不自动重连
        val autoConnect = sdkDevice!!.model !== SdkDeviceModel.BleSig_BP &&
                sdkDevice!!.model !== SdkDeviceModel.BleSig_Glucose &&
                sdkDevice!!.model !== SdkDeviceModel.SpiroLink
        // Connection attempts time out after 10 000 ms and are retried up to 3 times.
        val bleConnectOptions = BleConnectOptions.Builder()
            .setAutoConnect(autoConnect)
            .setConnectTimeout(10_000)
            .setConnectRetry(3)
            .build()
        VitalClient.getInstance().connect(sdkDevice, bleConnectOptions, bluetoothConnectListener)
    }

    /**
     * 坐姿校准
     */
    fun calibrateSitting(newCallback: ECGCallback?) {
        ecgCallback = newCallback
        if (!isDeviceConnected(device.id)) {
            Logger.error(logTag, "warn :  device not connect")
            return
        }
        device.connectionState = ConnectionState.Connected
        vv330Manager!!.startCalibrateSitting(object : VV330Manager.CalibrationCallback {
            override fun onCancel() {
                ecgCallback?.onCancel()
                ecgCallback = null
            }

            override fun onFailure(code: Int, message: String?) {
                ecgCallback?.onError(code, message)
                ecgCallback = null
            }

            override fun onProgress(count: Int) {
                ecgCallback?.onProgress(count)
            }

            override fun onStart() {
                ecgCallback?.onStart()
            }

            override fun onSuccess(data: Map<String, Any>?) {
                ecgCallback?.onComplete(data)
                ecgCallback = null
            }
        })
    }

    /**
     * 断开连接（不带回调）
     */
    override fun disconnect() {
        // Without a listener, nothing is called on completion beyond the normal teardown.
        disconnectWithListener(null)
    }

    /**
     * 根据保存的 ACC 频率、ECG 倍数和 fbOpen 参数检查并切换 ACC 频率
     */
    fun checkAccFrequency(device: Device) {
        // The retune is skipped in app mode TWO, and when the device cannot raise its ACC
        // frequency.
        if (SettingsStore.getAppMode(this.context) === DeviceMode.TWO) {
            return
        }
        if (!DeviceTypeChecker.canIncreaseAccFrequency(device)) {
            return
        }

        // Uses the saved calibration values rather than the device's current settings. Switching
        // continues only if the FB algorithm is enabled for these values.
        val accFrequency = CalibrationStore.getAccFrequency()
        val ecgMultiple = CalibrationStore.getEcgMultiple()
        val fbOpen = CalibrationStore.getFbOpen()

        if (!DeviceTypeChecker.isFbAlgoEnabled(accFrequency, ecgMultiple, fbOpen)) {
            return
        }

        Logger.debug("CMD_SWTICH_FREQUENCY",
            "切换ACC：fbOpen=$fbOpen accFrequency=$accFrequency ecgMultiple=$ecgMultiple"
        )
        switchAccFrequency(device, accFrequency, ecgMultiple, fbOpen)
    }

    fun stopSampling(deviceSDK: Device, callback: Callback?) {
        if (!isDeviceConnected(deviceSDK.id)) {
            Logger.error(logTag, "warn :  device not connect")
            return
        }
        device.connectionState = ConnectionState.Connected
        // The caller's callback goes straight to the SDK command.
        PatchCommander.getInstance(context).stopSampling(deviceSDK, callback)
    }

    /**
     * Resolved from the DeviceServer singleton on each access; it receives error -1 from
     * connect().
     */
    override val manager: DeviceManager<DeviceModel>
        get() = DeviceServer.getInstance(context)

    /** A device the reader lost is handled as an unexpected disconnect. */
    override fun handleLost() {
        // Passes false, so the base treats it as a disconnect not started by the user.
        onDisconnected(false)
    }

    /**
     * 仅更新 ACC 采样频率，沿用设备当前的 ECG 倍数
     */
    fun updateAccFrequencyOnly(device: Device, frequency: Int) {
        // Because the device's current multiple is passed, updateEcgMultiple finds no change and
        // returns false, so the ACC switch always gets its turn. fbOpen is fixed at 0 for the
        // target calculation.
        val multiple = DeviceTypeChecker.getSamplingMultiple(device)
        switchAccFrequency(device, frequency, multiple, 0)
    }

    fun cancelCalibration() {
        if (!isDeviceConnected(device.id)) {
            Logger.error(logTag, "warn :  device not connect")
            return
        }
        this.device.connectionState = ConnectionState.Connected
        // Requires vv330Manager, which exists only after onConnected(Device) has run.
        vv330Manager!!.cancelCurrentPostureCalibration()
    }

    fun switchToVVBP() {
        // sdkDevice is null until a connect has started, and it is passed through as is.
        EnginerringHelper().clickSwitchToVVBP(sdkDevice, null)
    }

    fun checkFlashDataStatus(deviceSDK: Device, callback: Callback?) {
        if (!isDeviceConnected(deviceSDK.id)) {
            Logger.error(logTag, "warn :  device not connect")
            return
        }
        this.device.connectionState = ConnectionState.Connected
        // The caller's callback receives the flash status result directly.
        PatchCommander.getInstance(context).checkFlashDataStatus(deviceSDK, callback)
    }

    /**
     * 重置 Flash 状态并下发数据同步命令
     */
    fun startDataSync(deviceSDK: Device, callback: Callback?) {
        // Flash progress is reset before the erase command, so the UI starts from zero for the new
        // sync.
        if (!isDeviceConnected(deviceSDK.id)) {
            Logger.error(logTag, "warn :  device not connect")
            return
        }
        this.device.connectionState = ConnectionState.Connected
        this.device.flashState.setMaximum(0)
        this.device.flashState.progress = 0
        this.device.flashState.uploadState = FlashState.UploadState.Compledted
        this.device.flashState.clearRemainTimes()
        PatchCommander.getInstance(context).eraseFlash(deviceSDK, callback)
    }

    /**
     * 断开设备连接
     * 3 秒内重复调用会被保护（防重复操作）
     * 3 秒后超时强制触发 onDisconnected(true)
     *
     * @param listener 断开完成回调
     */
    fun disconnectWithListener(listener: ConnectCallback?) {
        Logger.debug(logTag, "disconnect start")
        // The guard works on elapsed time since boot. With the initial -1, the first call passes.
        // For example, a call at 10 000 ms records 10 000; a second call at 12 000 ms sees 13 000
        // > 12 000 and returns without storing its listener.
        if (lastDisconnectTime + 3000 > SystemClock.elapsedRealtime()) {
            Logger.debug(logTag, "disconnect fail, 3秒保护中")
            return
        }
        // The time is recorded before the disconnect attempt, so an attempt that fails still
        // blocks new ones for 3 seconds.
        lastDisconnectTime = SystemClock.elapsedRealtime()
        disconnectListener = listener

        if (sdkDevice != null) {
            Logger.debug(logTag, "disconnect deviceSDK != null")
            // The fallback is posted before the SDK call. If the SDK never reports the disconnect
            // or throws, the base onDisconnected(true) still runs after 3 seconds. That path does
            // not fire disconnectListener.
            handler.postDelayed(timeoutTask, 3000)
            try {
                // Exceptions are logged and swallowed; the pending timeout still finishes the
                // teardown.
                VitalClient.getInstance().disconnect(sdkDevice)
            } catch (e: Exception) {
                Logger.error(logTag, "disconnect ExceptionException" + e.message)
                e.printStackTrace()
            }
        } else {
            Logger.error(logTag, "disconnect deviceSDK = null")
            // With no SDK device, the base teardown runs at once. The listener stored above is not
            // invoked on this path.
            onDisconnected(false)
        }
    }

}
