/*
 * Drives the portrait main screen: it turns device connection state and vital readings into calls
 * on a DeviceDataView. Data arrives two ways. LiveData from ClientBLEManager and VitalsManager is
 * observed from onStart3 and routed through per-device handlers into the show*State and battery
 * helpers. EventBus events, registered in onCreate and unregistered in onDestroy, cover blood
 * pressure results, glucose, unit changes and subject changes. The handlers share four pieces of
 * state: the paused flag, connectedDevice (the last connected deviceFlow model), temperatureText,
 * and the 60-second battery timer. setStopped must update paused before the LiveData handlers can
 * skip or resume view updates.
 */
package com.brirotro.vitalsmonitor.presenter

import android.content.Intent
import android.util.Log
import app.base2.BaseFragment
import app.ble.client.ClientBLEManager
import app.bp.DeviceConnectionGuard
import app.bp.DeviceMode
import app.bp.DeviceTypeChecker
import app.bp.NotificationHelper
import app.bp.PatientStore
import app.connection.UserManager
import app.connection.VitalsManager
import app.devices.DeviceAlias
import app.devices.ErrorCode2
import app.device.settings.SyncProgressFormatter
import app.event.BatteryEvent
import app.event.BloodPressureEvent
import app.event.BloodPressureStopEvent
import app.event.DataSyncEvent
import app.event.DelayShowEvent
import app.event.DeviceEvent
import app.event.DeviceTypeEvent
import app.event.EmptyEvent
import app.event.ErrorEvent
import app.event.GlucoseEvent
import app.event.NetworkTypeEvent
import app.event.ProgressEvent
import app.event.ScaleResetEvent
import app.event.TemperatureUnitChanged
import app.event.TimeSystemUnitChanged
import app.event.WeightSystemUnitChanged
import app.resources2.Colors
import app.resources2.ResourceIds2 as Strings
import app.settings.DataSyncStore
import app.settings.SettingsStore
import app.vitals.view.DeviceDataView
import app.vitals.view.RecordView
import ble.ConnectionState
import ble.DeviceModel2
import calibration.CalibrationStore
import com.brirotro.sdk.device.ws.WeightScaleConstants
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.model.BloodPressureModel
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.HealthData
import com.brirotro.vitalsmonitor.model.PEFModel
import com.brirotro.vitalsmonitor.model.ScaleModel
import com.brirotro.vitalsmonitor.model.SpO2Model
import com.brirotro.vitalsmonitor.model.TemperatureModel
import com.brirotro.vitalsmonitor.model.VivalinkSettingsModel
import com.brirotro.vitalsmonitor.model.datasync.DataSyncModel
import com.brirotro.vitalsmonitor.ui.calibrate.CalibratePosActivity
import com.brirotro.vitalsmonitor.ui.calibrate.CalibrateTempActivity
import com.brirotro.vitalsmonitor.ui.pair.PatchInfoActivity
import com.brirotro.vitalsmonitor.ui.pair.PatchInfoBPActivity
import vitals.device.FlashState
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 主界面竖屏presenter
 */
class MainPortraitPresenter constructor(fragment: BaseFragment) :
        DevicePresenter<DeviceDataView>(fragment), RecordView {

    /**
     * Last calibrated ECG temperature string. onHealthDataChanged writes it. It is cleared when HR
     * is -1 or the firmware is below 220, and onEventTemperatureUnitChange resends it so a unit
     * change redraws it without waiting for new data.
     */
    private var temperatureText: String? = null

    /**
     * Written only by setStopped. While it is true, most LiveData handlers return early, so the
     * view misses changes until the LiveData emits again after resuming.
     */
    private var paused: Boolean = false

    /**
     * The deviceFlow model from the most recent Connected emission. It is reset to null on
     * UnConnect or Connecting. The battery helpers compare incoming models against it to detect a
     * change in percent or the end of charging.
     */
    private var connectedDevice: DeviceModel? = null

    /**
     * Subscription of the 60-second battery interval started by scheduleReconnectCheck.
     * isTimerDisposed treats both null and disposed as "no timer running".
     */
    private var timerDisposable: Disposable? = null

    /**
     * Used only by startAutoBpTest to confirm the blood pressure device connection before an
     * automatic measurement starts.
     */
    private val bpTimeCycleHelper = DeviceConnectionGuard()

    /**
     * Acts only when the main deviceFlow device is absent or UnConnect; for a connecting or
     * connected device nothing happens. It replays the stored upload record (marking completion)
     * and the stored download record (alert plus title) so the user still sees the last sync
     * outcome while offline.
     */
    override fun dismissDialog() {
        val deviceModel = ClientBLEManager.getInstance(context).deviceFlow.value
        if (deviceModel == null || deviceModel.connectionState == ConnectionState.UnConnect) {
            val lastUploadData = DataSyncStore.getUploadInfo()
            if (lastUploadData != null) {
                Logger.debug(
                        "ComDataSyncProgress",
                        "checkLastRemainedECGDisconnected 判断上一个有数据未连接设备！上云数据=$lastUploadData"
                )
                // Both conditions are required. For example, percent 100 with remainCountTime 5 is
                // not reported as complete, and the completion callback receives true.
                if (lastUploadData.percent == 100 && lastUploadData.remainCountTime.toInt() == 0) {
                    Logger.debug(
                            "ComDataSyncProgress",
                            "checkLastRemainedECGDisconnected 判断上一个有数据未连接设备：强制已经上传完成！"
                    )
                    view.onUploadFlashToCloudCompleted(true)
                }

            }
            // Unlike the upload branch, any stored download record is shown, whatever its percent.
            // remainBlockNum is turned into readable text by SyncProgressFormatter before it
            // reaches the alert.
            val lastDownloadData = DataSyncStore.getDownloadInfo()
            if (lastDownloadData != null) {
                Logger.debug(
                        "ComDataSyncProgress",
                        "checkLastRemainedECGDisconnected 判断上一个有数据未连接设备！下载数据=$lastDownloadData"
                )
                val formatTime = SyncProgressFormatter.formatRemainByBlockNum(
                        context, lastDownloadData.remainBlockNum
                )
                Logger.debug(
                        "ComDataSyncProgress",
                        "checkLastRemainedECGDisconnected 判断上一个有数据未连接设备！更新信息 formatTime=$formatTime"
                )
                view.showAlert(lastDownloadData.deviceName, formatTime)
                Logger.debug(
                        "ComDataSyncProgress",
                        "checkLastRemainedECGDisconnected 判断上一个有数据未连接设备！"
                )
                view.showTitle(lastDownloadData.deviceName)
            }
        }
    }

    /**
     * Unlike dismissDialog and showSummary, this runs whether or not the device is connected. Only
     * the final showBatteryLevel call receives the connection state.
     */
    override fun hideDialog() {
        Logger.debug("ComDataSyncProgress","(MainPortMode1) checkLastCompleteBoard 检测上一次完成UI状态！")
        val deviceModel = ClientBLEManager.getInstance(context).deviceFlow.value
        // Null and UnConnect both count as disconnected, while Connecting counts as connected.
        // This value is computed once and passed to showBatteryLevel at the end.
        val isECGDeviceDisconnected = deviceModel == null || deviceModel.connectionState == ConnectionState.UnConnect
        val lastUploadData = DataSyncStore.getUploadInfo()
        if (lastUploadData != null) {
            Logger.debug(
                    "ComDataSyncProgress",
                    "(MainPortMode1) checkLastCompleteBoard 计算上一次上云倒计时剩余时间！上云数据=$lastUploadData"
            )
            // The last completion time is shown for any stored upload record, before the
            // pending-data check below.
            view.showRemainTime(lastUploadData.lastCompleteTime)
            // Hides the error view only when nothing has been uploaded yet but time remains. For
            // example, percent 0 with remainCountTime 12 hides it; percent 50 with 12 leaves it
            // unchanged.
            if (lastUploadData.percent == 0 && lastUploadData.remainCountTime.toInt() > 0) {
                Logger.debug(
                        "ComDataSyncProgress",
                        "(MainPortMode1) checkLastCompleteBoard 计算上一次上云倒计时剩余时间！"+"检测出还有数据未上云！"
                )
                view.hideError()
            }
        }
        // SyncProgressFormatter.blockNum is read from shared formatter state here, not from the
        // stored upload record.
        view.showBatteryLevel(
                SyncProgressFormatter.blockNum,
                isECGDeviceDisconnected
        )
    }

    /**
     * Runs only while the main device is null or UnConnect. It restores the download view first
     * and the upload view second. Each record has three outcomes: finished, still remaining, or
     * nothing stored (which is only logged).
     */
    override fun showSummary() {
        val deviceModel = ClientBLEManager.getInstance(context).deviceFlow.value
        if (deviceModel == null || deviceModel.connectionState == ConnectionState.UnConnect) {
            val lastDownloadData = DataSyncStore.getDownloadInfo()
            Logger.debug(
                "ComDataSyncProgress",
                "checkLastDataSyncInfo 加载上次同步进度！下载 数据=$lastDownloadData"
            )
            if (lastDownloadData != null) {
                // Finished means percent 100 and remainBlockNum 0. Otherwise a positive
                // remainBlockNum shows progress. A record such as percent 40 with remainBlockNum 0
                // matches neither branch and changes nothing.
                if (lastDownloadData.percent == 100 && lastDownloadData.remainBlockNum.toInt() == 0) {
                    Logger.debug(
                        "ComDataSyncProgress",
                        "checkLastDataSyncInfo 加载上次同步进度：下载 已经完成！"
                    )
                    view.setSensorReady(true)
                } else if (lastDownloadData.remainBlockNum > 0) {
                    Logger.debug(
                        "ComDataSyncProgress",
                        "checkLastDataSyncInfo 加载上次同步进度：下载 有数据剩余(${lastDownloadData.percent}, ${lastDownloadData.remainBlockNum})"
                    )
                    val formatTime = SyncProgressFormatter.formatRemainByBlockNum(
                        context, lastDownloadData.remainBlockNum
                    )
                    Logger.debug(
                        "ComDataSyncProgress",
                        "checkLastDataSyncInfo 加载上次同步进度：下载 formatTime=$formatTime"
                    )
                    view.showDownloadProgress(lastDownloadData.deviceName, formatTime)
                }
            } else {
                Logger.debug(
                    "ComDataSyncProgress",
                    "checkLastDataSyncInfo 加载上次同步进度！：下载 本地没有数据！"
                )
            }

            val lastUploadData = DataSyncStore.getUploadInfo()
            Logger.debug(
                "ComDataSyncProgress",
                "checkLastDataSyncInfo 加载上次同步进度！上传 数据=$lastUploadData"
            )
            if (lastUploadData != null) {
                // The same three-way split applies to the upload record, keyed on remainCountTime.
                // A positive remaining time shows the loading state instead of a progress text.
                if (lastUploadData.percent == 100 && lastUploadData.remainCountTime.toInt() == 0) {
                    Logger.debug(
                        "ComDataSyncProgress",
                        "checkLastDataSyncInfo 加载上次同步进度：上传 已经完成！"
                    )
                    view.onUploadFlashToCloudCompleted(true)
                } else if (lastUploadData.remainCountTime > 0L) {
                    Logger.debug(
                        "ComDataSyncProgress",
                        "checkLastDataSyncInfo 加载上次同步进度：上传 有数据剩余(${lastUploadData.percent}, ${lastUploadData.remainCountTime})"
                    )
                    view.showLoading()
                }
            } else {
                Logger.debug(
                    "ComDataSyncProgress",
                    "checkLastDataSyncInfo 加载上次同步进度！：上传 本地没有数据！"
                )
            }
        }
    }

    /**
     * The isRegistered guard matters because EventBus.register throws if the same subscriber is
     * registered twice, which can happen when onCreate runs again on this instance.
     */
    override fun onCreate() {
        super.onCreate()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Clears the summary callback first so ClientBLEManager stops calling into this view. It then
     * stops the battery timer and unregisters from EventBus before the base class tears down.
     */
    override fun onDestroy() {
        ClientBLEManager.getInstance(context).setSummaryCallback(null)
        cancelTimer()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Acts only when blood pressure auto-measure is enabled in settings. Type 0 posts a sensor
     * warning notification, type 1 starts a measurement, and any other type is ignored.
     * ThreadMode.MAIN delivers the event on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBPAutoStartTest(event: DeviceTypeEvent) {
        val bAutoTest = SettingsStore.isBpAutoMeasure(context)
        Logger.debug("BP_TimeCycle", "血压仪：启动自动测量busevent bAutoTest: $bAutoTest")
        if (bAutoTest) {
            Logger.debug("BP_TimeCycle", "血压仪：启动自动测量busevent event type:${event.type}")
            when (event.type) {
                0 -> {
                    Logger.debug("BP_TimeCycle", "血压仪：提前1分钟预提醒")
                    NotificationHelper.getInstance(context).notifySensorWarning()
                }

                1 -> {
                    Logger.debug("BP_TimeCycle", "血压仪：启动自动测量busevent startBPTest000")
                    startAutoBpTest()
                    Logger.debug("BP_TimeCycle", "血压仪：启动自动测量busevent startBPTest111")
                }

            }
        }
    }

    /**
     * The measurement proceeds only if ensureConnected returns true. The BP device LiveData value
     * is then read with !!, so it must already hold a model at that point.
     */
    private fun startAutoBpTest() {
        Logger.debug("BP_TimeCycle", "血压仪(Main)：自动测量启动前检测状态...")
        if (!bpTimeCycleHelper.ensureConnected(context)) {
            Logger.debug("BP_TimeCycle", "血压仪(Main)：自动测量状态异常,停止测试")
            return
        }
        Logger.debug("BP_TimeCycle", "血压仪(Main)：自动测量启动0")
        val deviceModel = ClientBLEManager.getInstance(context).getBpDeviceLiveData().value!!
        // Starts the measurement through ClientBLEManager with the second argument fixed to false.
        ClientBLEManager.getInstance(context).startBpMeasure(deviceModel, false)
        Logger.debug("BP_TimeCycle", "血压仪(Main)：自动测量启动1")
    }

    /**
     * Wraps the event's battery percent in a new DeviceModel of type BP5S, so the same
     * updateBatteryForDevice path used for device LiveData draws the level. The percent is then
     * saved with setSelectedIndex through !!, so the event's percent must not be null here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBPBatteryInfoChanged(bpBatteryInfo: BatteryEvent) {
        val deviceModel = DeviceModel("", "", 0)
        deviceModel.batteryPercent = bpBatteryInfo.batteryPercent
        deviceModel.deviceType = DeviceModel2.DeviceType.BP5S
        updateBatteryForDevice(deviceModel)
        //保存到本地
        SettingsStore.setSelectedIndex(deviceModel.batteryPercent!!)
    }

    /**
     * Resets the manual cuff flag, then publishes the reading to bloodPressureLiveData.
     * subscribeBpMeasure observes that LiveData, so the reading reaches showBloodPressure through
     * onBpMeasureChanged unless the presenter is paused.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBPComplete(bloodPressureEvent: BloodPressureEvent) {
        Logger.debug("LogUtil_Main", "血压仪：测量完成")
        SettingsStore.setBpCuffManual(false, context)
        VitalsManager.getInstance(context).bloodPressureLiveData.value =
            bloodPressureEvent.bloodPressure
    }

    /**
     * Always resets the cuff flag and clears the current reading; the error text is shown only in
     * DeviceMode.ONE. The text comes from the error code's string resource when msgRStrId is not
     * -1 (with BPNoRespondError mapped to its own resource), otherwise from defaultMsg.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBPError(errorEvent: ErrorEvent) {
        SettingsStore.setBpCuffManual(false, context)
        VitalsManager.getInstance(context).bloodPressureLiveData.value = null

        if (SettingsStore.getAppMode(context) === DeviceMode.ONE) {
            var errorTxt: String?
            val errorCode = ErrorCode2.fromCode(errorEvent.error)
            if (errorCode.msgRStrId != -1) {
                errorTxt = context.getString(errorCode.msgRStrId)
                if (errorCode.errCode == ErrorCode2.BPNoRespondError.errCode) {
                    errorTxt = context.getString(Strings.bp_error_without_holter_1_1)
                }

            } else {
                errorTxt = errorCode.defaultMsg
            }
            // The !! requires that the code chosen above produced text. A null defaultMsg would
            // throw here.
            view.showMessageText(errorTxt!!)
            Logger.debug("LogUtil_Main", "血压仪: 错误onEventBPError:$errorTxt")
        }
    }

    /**
     * The measurement progress value is passed unchanged to showSignal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBPProgress(progressEvent: ProgressEvent) {
        Logger.debug("LogUtil_Main", "血压仪：测量进度 progress=${progressEvent.progress}")
        view.showSignal(
            progressEvent.progress
        )
    }

    /**
     * Same reset as the error handler (cuff flag off, reading cleared) but shows no message and
     * does not depend on the app mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBPStop(stopEvent: BloodPressureStopEvent) {
        Logger.debug("LogUtil_Main", "血压仪：停止")
        SettingsStore.setBpCuffManual(false, context)
        VitalsManager.getInstance(context).bloodPressureLiveData.value = null
    }

    /**
     * The event payload is ignored. The view receives the current wall-clock time in milliseconds
     * as the elapsed-time reference.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventDataSync(dataSync: DataSyncEvent) {
        view.showElapsedTime(System.currentTimeMillis())
    }

    /**
     * The glucose model is passed with !!, so a GlucoseEvent carrying a null reading throws
     * instead of clearing the display.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventGlucoseData(glucose: GlucoseEvent) {
        Logger.debug("LogUtil_Main", "血糖仪：数据读取完成")
        val glucoseModel = glucose.glucose
        view.showGlucose(glucoseModel!!)
    }

    /**
     * When delayShow is true, recording restarts and the display resets before the alarm state is
     * set. setAlarm receives the flag in both cases.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventLeadOff(wearEvent: DelayShowEvent) {
        if (wearEvent.delayShow) {
            view.startRecording()
            view.resetDisplay()
        }
        view.setAlarm(wearEvent.delayShow)
    }


    /**
     * No thread mode is given, so EventBus uses its default POSTING mode. This handler therefore
     * runs on whichever thread posted the event.
     */
    @Subscribe
    fun onEventNetChanged(event: NetworkTypeEvent) {
        view.hideDeviceInfo()
    }

    /**
     * After the base class handles the connection, this acts only in DeviceMode.ONE. An ECG-mode
     * device clears the stored temperature, RR, note, temperature, steps and health data, then
     * shows its name and recording state. A Checkme_O2 device only clears SpO2 history.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEventOnConnected(event: DeviceEvent) {
        super.onEventOnConnected(event)
        if (SettingsStore.getAppMode(context) === DeviceMode.ONE) {
            if (event.device.isECGMode) {
                CalibrationStore.setStoredTemperature("")
                // RR is cleared on the current HealthData object in place. The LiveData value is
                // not set again, so its observers are not notified of this change.
                VitalsManager.getInstance(context).healthDataLiveData.value?.let {
                    it.RR = null
                }
                view.showNote(null)
                view.refreshEcgTemp(null)
                view.refreshEcgStep(null)
                view.showHealthData(null)
                view.showStatus(event.device.name)
                view.setRecording(true)
            } else {
                if (event.device.deviceType == DeviceModel2.DeviceType.Checkme_O2) {
                    view.showSpO2History(null)

                }
            }
        }
    }

    /**
     * Gate for calibration. It requires the main device to be Connected, firmware at least 220,
     * leadOn, and a connected patch lead. Each failed check shows its own message under the same
     * title and returns false. The firmware message wins over the wear message, and a disconnected
     * device gets the third message.
     */
    override fun isSelectable(): Boolean {
        val deviceModel =
            ClientBLEManager.getInstance(context).deviceFlow.value
        if (deviceModel != null && deviceModel.connectionState == ConnectionState.Connected) {

            if (!DeviceTypeChecker.isFirmwareAtLeast220(deviceModel.deviceNative)) {
                view.showDeviceMessage(
                    context.getString(Strings.vv200_leadoff_calibrate_msg),
                    context.getString(Strings.pair_title_for_vv200)
                )
                return false
            }
            Logger.debug("TempCalibrate", "DevicePresenter : 当前连接的ECG leadOn=${deviceModel.leadOn}")
            Logger.debug("TempCalibrate", "DevicePresenter : 当前连接的ECG patchLeadOnState=${DeviceTypeChecker.isPatchLeadConnected(deviceModel.deviceNative)}")

            //添加贴片是否佩戴判断
            if (!deviceModel.leadOn || !DeviceTypeChecker.isPatchLeadConnected(deviceModel.deviceNative)) {
                view.showDeviceMessage(
                    context.getString(Strings.vv200_no_wear_calibrate_msg),
                    context.getString(Strings.pair_title_for_vv200)
                )
                return false
            }
        } else {
            view.showDeviceMessage(
                context.getString(Strings.please_disconnect_vv200_msg),
                context.getString(Strings.pair_title_for_vv200)
            )
            return false
        }
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventScaleReset(scaleReset: ScaleResetEvent) {
        view.showNoData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventSubjectIDChanged(event: EmptyEvent) {
        Log.e("体重", " portrait EventSubjectIDChanged")
        VitalsManager.getInstance(context).temperatureLiveData.value = null
        SettingsStore.setBloodPressureModel(null)
        VitalsManager.getInstance(context).bloodPressureLiveData.value = null
        SettingsStore.setPefModel(null)
        ClientBLEManager.getInstance(context).getPefLiveData().value = null
        SettingsStore.setGlucoseModel(null)
        view.showGlucose(null)
        VitalsManager.getInstance(context).spO2LiveData.value = null
        view.showSpO2History(null)
        //清空心率
        val healthData = ClientBLEManager.getInstance(context).getHealthDataLiveData().value
        if (healthData != null) {
            if (SettingsStore.getAppMode(context) !== DeviceMode.ZERO) {
                healthData.HR = -1
            }
            ClientBLEManager.getInstance(context).getHealthDataLiveData().value = healthData
        }
        view.showNote(null)
        view.startRecording()
        view.resetDisplay()
        CalibrationStore.setStoredTemperature("")
        view.refreshEcgTemp(null)
        view.refreshEcgStep(null)
        VitalsManager.getInstance(context).healthDataLiveData.value = null
        view.showScale("changeSubjectId", null)
        ClientBLEManager.getInstance(context).getScaleLiveData().value = null
        view.clearDeviceInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventTemperatureUnitChange(event: TemperatureUnitChanged) {
        VitalsManager.getInstance(context).temperatureLiveData.value?.let {
            view.showTemperature(it)
        }
        val text = temperatureText
        if (text != null) {
            view.refreshEcgTemp(text)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventTimeSystemUnitChange(event: TimeSystemUnitChanged) {
        VitalsManager.getInstance(context).temperatureLiveData.value?.let {
            view.showTemperature(it)
        }
        VitalsManager.getInstance(context).bloodPressureLiveData.value?.let {
            view.showBloodPressure(it)
        }
        ClientBLEManager.getInstance(context).getPefLiveData().value?.let {
            view.showPeakFlow(it)
        }
        SettingsStore.getGlucoseModel()?.let {
            view.showGlucose(it)
        }
        VitalsManager.getInstance(context).healthDataLiveData.value?.let {
            view.showHealthData(it)
        }
        view.showSpO2Value("refreshTime")
        view.showNote("refreshTime")
        view.showScale("refreshTime", null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventWeightUnitChange(event: WeightSystemUnitChanged) {
        view.showScale("freshWeight", null)
    }

    override fun onPauseChanged(paused: Boolean) {
        setStopped(paused)
    }

    /**
     * Hides the unit row first. It stays hidden when the stored language is Chinese. Otherwise any
     * one of four sources can show it again: a deviceFlow value in any state, the stored any-ECG
     * flag, a VV200 in the ECG LiveData, or the stored VV200 temperature flag.
     */
    fun refreshDeviceStatus() {
        view.setVisible(false)
        val language = SettingsStore.getSystemLanguage()
        // Locale("zh").language yields "zh", so only a stored language exactly equal to that
        // string returns early.
        if (language == Locale("zh").language) {
            return
        }
        ClientBLEManager.getInstance(context).deviceFlow.value?.let {
            view.setVisible(true)
        } ?: kotlin.run {
            if (SettingsStore.isAnyEcgConnected()) {
                view.setVisible(true)
            }
        }
        ClientBLEManager.getInstance(context).getEcgDeviceLiveData().value?.let {
            if (it.deviceType == DeviceModel2.DeviceType.VV200) {
                view.setVisible(true)
            }
        } ?: run {
            if (SettingsStore.isVv200TemConnected()) {
                view.setVisible(true)
            }
        }
    }

    /**
     * Subscribes every LiveData source after the base start. LiveData delivers its current value
     * when an observer becomes active, so each handler runs immediately with existing data, and
     * observers bound to lifecycleOwner are removed when it is destroyed. showLoading then replays
     * the stored temperature.
     */
    override fun onStart3() {
        super.onStart3()
        subscribeHealthSummary()
        subscribeBpStatus()
        subscribeBpMeasure()
        subscribeTemperatureModel()
        subscribeDeviceModels()
        subscribeHealthData()
        subscribeSpO2Model()
        subscribePefModel()
        subscribeScaleModel()
        showLoading()
        ClientBLEManager.getInstance(context).getChargingLiveData().observe(lifecycleOwner) {
            onFlagChanged(flag = it)
        }

       // This callback stays installed until onDestroy sets it to null. The summary is shown only
       // while the Holter summary setting is on; the id and name arguments are not used.
       ClientBLEManager.getInstance(context).setSummaryCallback{d_id,d_name,summaryInfo ->
            if (SettingsStore.isHolterSummaryInfo()) {
                view.showDataSummary(summaryInfo)
            }
        }
    }

    /**
     * Replays the temperature model, then rebuilds the calibrated ECG temperature from the stored
     * string plus the offset stored for the user and device name. For example, stored "36.5" plus
     * offset "0.3" gives "36.8". Any exception, such as a missing account or a non-numeric string,
     * is swallowed and leaves the ECG temperature unrefreshed.
     */
    override fun showLoading() {
        //显示已经存在的数据
        try {
            VitalsManager.getInstance(context).temperatureLiveData.value?.let {
                view.showTemperature(it)
            }
            //温度值
            val device = ClientBLEManager.getInstance(context).deviceFlow.value
            // Without a main device, or with an empty stored temperature, only the temperature
            // model above is redrawn.
            if (device == null) {
                return
            }
            var tempStr = CalibrationStore.getStoredTemperature()
            if (tempStr == null || tempStr!!.isEmpty()) {
                return
            }
            val userName = UserManager.loadAccount(context)!!.userName!!
            val deviceSn = device.deviceNative?.name!!
            val tempCaliOffset = CalibrationStore.getTempOffset(
                    CalibrationStore.buildOffsetKey(userName, deviceSn)
            )
            if (tempCaliOffset != null && tempCaliOffset != "") {
                // The offset is added only when a non-empty one is stored for this user and device
                // key; otherwise the raw stored string is shown.
                tempStr = (tempStr!!.toFloat() + tempCaliOffset.toFloat()).toString()
            }
            view.refreshEcgTemp(tempStr)
        } catch (e: Exception) {
        }
    }

    /**
     * Outside DeviceMode.TWO, resumes ECG sync only when the main device is Connected. Connecting
     * or absent devices are left alone.
     */
    override fun refreshList() {
        if (SettingsStore.getAppMode(context) !== DeviceMode.TWO) {
            ClientBLEManager.getInstance(context).deviceFlow.value?.let {
                if (it.connectionState == ConnectionState.Connected) {
                    resumeEcgSync()
                }
            }
        }
    }

    /**
     * Checks the connection itself, so callers other than refreshList can use it without their own
     * check.
     */
    fun resumeEcgSync() {
        val device = ClientBLEManager.getInstance(context).deviceFlow.value
        if (device != null && device.connectionState == ConnectionState.Connected) {
            ClientBLEManager.getInstance(context).startEcgSync(device)
        }
    }

    /**
     * When temperature is disabled in calibration settings, the step field shows "--" with the
     * true flag. Nothing happens when it is enabled.
     */
    override fun hideList() {
        if (!CalibrationStore.isTemperatureEnabled()) {
            view.refreshEcgStep("--", true)
        }
    }

    /**
     * A Connecting or Connected device shows the connected-device view. Otherwise pairing for
     * VV330 opens with the main intent marked FLAG_ACTIVITY_CLEAR_TOP, so returning to the main
     * activity closes the activities stacked above it.
     */
    override fun refreshData() {
        val deviceModel = ClientBLEManager.getInstance(context).deviceFlow.value
        if (deviceModel != null && deviceModel.connectionState != ConnectionState.UnConnect) {
            view.showConnectedDevice()
            return
        }
        val intent = MainPresenter.NAVIGATOR.getMainIntent(context)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        view.startActivity(
                PairPreparePresenter.factory.createIntent(
                        context, false, intent,
                        DeviceModel2.DeviceType.VV330
                )
        )
    }

    /**
     * 显示底部单位信息
     */
    fun updateUnitVisibility(deviceModel: DeviceModel?) {
        // Can only make the unit row visible, never hide it. It returns early for Chinese. An
        // ECG-mode or VV200 model shows it; with no model the two stored connection flags decide.
        val currentLocal = SettingsStore.getSystemLanguage()
        val zh = Locale("zh").language
        if (currentLocal == zh) {
            return
        }
        deviceModel?.let {
            if (it.isECGMode) {
                view.setVisible(true)
            } else if (it.deviceType == DeviceModel2.DeviceType.VV200) {
                view.setVisible(true)
            }
        } ?: kotlin.run {
            if (SettingsStore.isAnyEcgConnected()) {
                view.setVisible(true)
            } else if (SettingsStore.isVv200TemConnected()) {
                view.setVisible(true)
            }
        }
    }

    /**
     * The order is unit visibility, then battery, then connection-state display. Any state other
     * than the three handled ones changes only visibility and battery.
     */
    private fun onEcgDeviceStateChanged(deviceModel: DeviceModel) {
        if (paused) {
            return
        }
        updateUnitVisibility(deviceModel)
        updateBatteryForDevice(deviceModel)
        if (deviceModel.connectionState == ConnectionState.UnConnect) {
            Logger.debug("DeviceOperateTest", "TEMP onDisconnected device = $deviceModel")
            showDisconnectedState(deviceModel)
        } else if (deviceModel.connectionState == ConnectionState.Connecting) {
            showConnectingState(deviceModel)
        } else if (deviceModel.connectionState == ConnectionState.Connected) {
            showConnectedState(deviceModel)
        }
    }

    /**
     * Same flow as the ECG handler without the visibility step. It also persists a non-null
     * battery percent through setSelectedIndex.
     */
    private fun onBpDeviceStateChanged(deviceModel: DeviceModel) {
        if (paused) {
            return
        }
        updateBatteryForDevice(deviceModel)
        if (deviceModel.batteryPercent != null) {
            SettingsStore.setSelectedIndex(deviceModel.batteryPercent!!)
        }
        if (deviceModel.connectionState == ConnectionState.UnConnect) {

            Logger.debug("DeviceOperateTest", "BP onDisconnected device = $deviceModel")

            showDisconnectedState(deviceModel)
        } else if (deviceModel.connectionState == ConnectionState.Connecting) {
            showConnectingState(deviceModel)
        } else if (deviceModel.connectionState == ConnectionState.Connected) {
            showConnectedState(deviceModel)
        }
    }

    /**
     * Mirrors the blood pressure handler: battery redraw, optional setSelectedIndex save, then the
     * connection-state display.
     */
    private fun onGlucoseDeviceStateChanged(deviceModel: DeviceModel) {
        if (paused) {
            return
        }
        updateBatteryForDevice(deviceModel)
        if (deviceModel.batteryPercent != null) {
            SettingsStore.setSelectedIndex(deviceModel.batteryPercent!!)
        }

        if (deviceModel.connectionState == ConnectionState.UnConnect) {
            Logger.debug("DeviceOperateTest", "Glucose onDisconnected device = $deviceModel")
            showDisconnectedState(deviceModel)
        } else if (deviceModel.connectionState == ConnectionState.Connecting) {
            showConnectingState(deviceModel)
        } else if (deviceModel.connectionState == ConnectionState.Connected) {
            showConnectedState(deviceModel)
        }
    }

    /**
     * Unlike the other device handlers, this one does not touch battery display; it only maps the
     * connection state to the show*State helpers.
     */
    private fun onPefDeviceStateChanged(deviceModel: DeviceModel) {
        if (paused) {
            return
        }
        if (deviceModel.connectionState == ConnectionState.UnConnect) {
            Logger.debug("DeviceOperateTest", "Glucose onDisconnected device = $deviceModel")
            showDisconnectedState(deviceModel)
        } else if (deviceModel.connectionState == ConnectionState.Connecting) {
            showConnectingState(deviceModel)
        } else if (deviceModel.connectionState == ConnectionState.Connected) {
            showConnectedState(deviceModel)
        }
    }

    /**
     * Wires every device LiveData to its handler. The main deviceFlow observer holds the shared
     * state, connectedDevice and the battery timer. The other observers only update the view.
     */
    private fun subscribeDeviceModels() {
        ClientBLEManager.getInstance(context).deviceFlow.observe(lifecycleOwner) {
            // The cleanup runs before the paused check, so a disconnect while paused still stops
            // the battery timer and forgets the connected device.
            if (it.connectionState == ConnectionState.UnConnect) {
                cancelTimer()
                connectedDevice = null
                Logger.debug(
                    "ECG状态",
                    "getDeviceECG observer : ${it.name}  ${it.connectionState.name}"
                )
            }
            if (paused) {
                return@observe
            }
            updateUnitVisibility(it)
            // The battery and status helpers run before connectedDevice is updated below, so they
            // compare the new model against the previous one. That comparison is how the end of
            // charging and a change in battery are detected.
            updateBatteryStatus(it)
            stopEcgIfLeadOff(it)
            updateDeviceDisplayStatus(it)
            if (it.connectionState == ConnectionState.UnConnect) {
                showDisconnectedState(it)
                view.setRecording(false)
                connectedDevice = null
            } else if (it.connectionState == ConnectionState.Connecting) {
                showConnectingState(it)
                view.setRecording(false)
                connectedDevice = null
            } else if (it.connectionState == ConnectionState.Connected) {
                showConnectedState(it)
                // connectedDevice is set only after display, so the next emission's battery
                // comparison uses this model.
                connectedDevice = it
            }
        }
        // Flash download state goes to onFlashStateChanged, which skips while paused.
        ClientBLEManager.getInstance(context).getFlashDeviceLiveData().observe(lifecycleOwner) {
            onFlashStateChanged(deviceModel = it)
        }
        // Sync results are handled even while paused, because onDataSyncModelReceived has no
        // paused check.
        ClientBLEManager.getInstance(context).getDataSyncLiveData().observe(lifecycleOwner) {
            onDataSyncModelReceived(event = it)
        }
        ClientBLEManager.getInstance(context).getEcgDeviceLiveData().observe(lifecycleOwner) {
            onEcgDeviceStateChanged(deviceModel = it)
        }
        ClientBLEManager.getInstance(context).getSpo2DeviceLiveData().observe(lifecycleOwner) {
            onSpo2DeviceStateChanged(deviceModel = it)
        }
        ClientBLEManager.getInstance(context).getBpDeviceLiveData().observe(lifecycleOwner) {
            onBpDeviceStateChanged(deviceModel = it)
        }
        ClientBLEManager.getInstance(context).getGlucoseDeviceLiveData().observe(lifecycleOwner) {
            onGlucoseDeviceStateChanged(deviceModel = it)
        }
        ClientBLEManager.getInstance(context).getPefDeviceLiveData().observe(lifecycleOwner) {
            onPefDeviceStateChanged(deviceModel = it)
        }
        ClientBLEManager.getInstance(context).getScaleDeviceLiveData().observe(lifecycleOwner) {
            onScaleDeviceStateChanged(deviceModel = it)
        }
    }

    /**
     * Blood pressure history and the live reading, below, come from separate VitalsManager
     * LiveData and reach separate view methods.
     */
    private fun subscribeBpStatus() {
        VitalsManager.getInstance(context).bpHistory.observe(lifecycleOwner) {
            onBpStatusChanged(it)
        }
    }

    private fun subscribeBpMeasure() {
        VitalsManager.getInstance(context).bloodPressureLiveData.observe(lifecycleOwner) {
            onBpMeasureChanged(it)
        }
    }

    /**
     * Health summary data goes straight to showHealthData. subscribeHealthData, further down,
     * handles the BLE health stream with its heart rate, sample, temperature and step logic.
     */
    private fun subscribeHealthSummary() {
        VitalsManager.getInstance(context).healthDataLiveData.observe(lifecycleOwner) {
            onHealthSummaryChanged(it)
        }
    }

    /**
     * Temperature readings reach the view through onTemperatureModelChanged, which skips updates
     * while paused.
     */
    private fun subscribeTemperatureModel() {
        //显示数值
        VitalsManager.getInstance(context).temperatureLiveData.observe(lifecycleOwner) {
            onTemperatureModelChanged(it)
        }
    }

    private fun subscribePefModel() {
        //显示数值
        ClientBLEManager.getInstance(context).getPefLiveData().observe(lifecycleOwner) {
            onPefModelChanged(it)
        }
    }

    private fun subscribeSpO2Model() {
        //显示数值
        ClientBLEManager.getInstance(context).getSpO2LiveData().observe(lifecycleOwner) {
            onSpO2ModelChanged(it)
        }
    }

    private fun subscribeHealthData() {
        //显示数值
        ClientBLEManager.getInstance(context).getHealthDataLiveData().observe(lifecycleOwner) {
            onHealthDataChanged(it)
        }
    }

    private fun subscribeScaleModel() {
        //显示数值
        ClientBLEManager.getInstance(context).getScaleLiveData().observe(lifecycleOwner) {
            onScaleModelChanged(it)
        }
    }

    /**
     * The charging flag from ClientBLEManager is passed through applyFlag to setCharging. No
     * paused check applies.
     */
    private fun onFlagChanged(flag: Boolean) {
        applyFlag(flag)
    }

    /**
     * Same shape as the other device handlers: battery redraw first, then the connection-state
     * display.
     */
    private fun onSpo2DeviceStateChanged(deviceModel: DeviceModel) {
        if (paused) {
            return
        }
        updateBatteryForDevice(deviceModel)

        if (deviceModel.connectionState == ConnectionState.UnConnect) {

            Logger.debug("DeviceOperateTest", "SPO2 onDisconnected device = $deviceModel")

            showDisconnectedState(deviceModel)
        } else if (deviceModel.connectionState == ConnectionState.Connecting) {
            showConnectingState(deviceModel)
        } else if (deviceModel.connectionState == ConnectionState.Connected) {
            showConnectedState(deviceModel)
        }
    }

    /**
     * There is no paused check, so scale connection and battery changes update the view even while
     * the presenter is paused.
     */
    private fun onScaleDeviceStateChanged(deviceModel: DeviceModel) {
        updateBatteryForDevice(deviceModel)
        if (deviceModel.connectionState == ConnectionState.UnConnect) {
            Logger.debug("DeviceOperateTest", "Scale onDisconnected device = $deviceModel")
            showDisconnectedState(deviceModel)
        } else if (deviceModel.connectionState == ConnectionState.Connecting) {
            showConnectingState(deviceModel)
        } else if (deviceModel.connectionState == ConnectionState.Connected) {
            showConnectedState(deviceModel)
        }
    }

    /** Refreshes the calibration state the view shows for the ECG patch (the drawer asks when it opens). */
    fun checkCalibration() {
        // Nothing happens when deviceFlow holds no device.
        ClientBLEManager.getInstance(context).deviceFlow.value?.let { updateCalibrationState(it) }
    }

    /**
     * A connected device enables each calibration button according to whether that calibration is
     * already done. Any other state enables both buttons.
     */
    private fun updateCalibrationState(deviceModel: DeviceModel) {
        if (deviceModel.connectionState == ConnectionState.Connected) {
            val tempCalibrated = CalibrateTempActivity.Companion.isCalibrationDone(context, deviceModel)
            val posCalibrated = CalibratePosActivity.Companion.isCalibrated(context, deviceModel)
            view.setButtonsEnabled(tempCalibrated, posCalibrated)
        } else {
            view.setButtonsEnabled(true, true)
        }
    }

    /**
     * ECG设备电量与已连接设备相同时不刷新
     */
    private fun updateBatteryForDevice(deviceModel: DeviceModel) {
        // For example, with connectedDevice at 80 an ECG model at 80 is skipped and one at 75 is
        // redrawn. Non-ECG models, or any model when nothing is connected, are always redrawn.
        if (deviceModel.isECGMode && connectedDevice != null) {
            if (connectedDevice!!.batteryPercent != deviceModel.batteryPercent) {
                updateBatteryLevel(deviceModel)
            }
        } else {
            updateBatteryLevel(deviceModel)
        }
    }

    /**
     * Three paths. A device that is not charging now but whose connectedDevice was charging shows
     * full at 100 or starts the checking timer. A device that is not charging and was not charging
     * redraws only when no timer runs and the percent changed. A charging device stops the timer
     * and shows the charging or full text.
     */
    private fun updateBatteryStatus(deviceModel: DeviceModel) {
        if (deviceModel.batteryStatus != DeviceModel.ChargeStatus.INCHARGING_COMPLETE
            && deviceModel.batteryStatus != DeviceModel.ChargeStatus.INCHARGING_NOT_COMPLETE
        ) {
            // 之前处于充电状态，现在已拔掉充电
            if (connectedDevice != null
                && (
                        connectedDevice!!.batteryStatus === DeviceModel.ChargeStatus.INCHARGING_COMPLETE
                                || connectedDevice!!.batteryStatus === DeviceModel.ChargeStatus.INCHARGING_NOT_COMPLETE
                        )
            ) {
                // Example: unplugged at 100 shows "100%" in the full color. Unplugged at 85, or
                // with no percent, shows the checking text and starts the 60-second timer.
                if (deviceModel.batteryPercent != null) {
                    val batteryPercent = deviceModel.batteryPercent!!
                    if (batteryPercent >= 100) {
                        view.showDeviceValue(
                            deviceModel,
                            "100%",
                            Colors.batteryFull
                        )
                    } else {
                        scheduleReconnectCheck(deviceModel)
                    }
                } else {
                    scheduleReconnectCheck(deviceModel)
                }
            } else {
                // While the timer is running this returns, so the checking text stays until the
                // timer's first tick redraws the real level.
                if (isTimerDisposed()) {
                    if (connectedDevice == null || connectedDevice!!.batteryPercent != deviceModel.batteryPercent) {
                        updateBatteryLevel(deviceModel)
                    }
                } else {
                    return
                }
            }
        } else {
            // Any charging status stops the timer, because the charging text replaces the periodic
            // level.
            cancelTimer()
            if (connectedDevice != null) {
                if (deviceModel.batteryStatus == DeviceModel.ChargeStatus.INCHARGING_COMPLETE
                    && deviceModel.batteryPercent != null
                ) {

                    // With a previous connected device, "100%" is drawn only on the transition
                    // into INCHARGING_COMPLETE. Later emissions that are still complete leave the
                    // display untouched.
                    if (deviceModel.batteryPercent!! >= 100) {
                        if (connectedDevice!!.batteryStatus != DeviceModel.ChargeStatus.INCHARGING_COMPLETE) {
                            view.showDeviceValue(
                                deviceModel,
                                "100%",
                                Colors.batteryFull
                            )
                        }
                    } else {
                        view.showDeviceValue(
                            deviceModel,
                            context.getString(Strings.device_charging),
                            Colors.batteryCharging
                        )
                    }
                } else {
                    view.showDeviceValue(
                        deviceModel,
                        context.getString(Strings.device_charging),
                        Colors.batteryCharging
                    )
                }
            } else {
                // With no previous connected device there is nothing to compare, so a complete
                // charge at 100 or more shows "100%" every time.
                if (deviceModel.batteryStatus == DeviceModel.ChargeStatus.INCHARGING_COMPLETE
                    && deviceModel.batteryPercent != null
                ) {
                    if (deviceModel.batteryPercent!! >= 100) {
                        view.showDeviceValue(
                            deviceModel,
                            "100%",
                            Colors.batteryFull
                        )
                    } else {
                        view.showDeviceValue(
                            deviceModel,
                            context.getString(Strings.device_charging),
                            Colors.batteryCharging
                        )
                    }
                } else {
                    view.showDeviceValue(
                        deviceModel,
                        context.getString(Strings.device_charging),
                        Colors.batteryCharging
                    )
                }
            }
        }
    }

    /**
     * Firmware below 220 blanks the patch temperature and forgets temperatureText. Firmware below
     * 300 blanks steps. The two checks are independent, so old firmware blanks both.
     */
    private fun updateDeviceDisplayStatus(deviceModel: DeviceModel) {
        if ( DeviceTypeChecker.isFirmwareBelow220(deviceModel.deviceNative)) {
            temperatureText = null
            view.refreshEcgTemp("--", true)
        }
        if ( DeviceTypeChecker.isFirmwareBelow300(deviceModel.deviceNative)) {
            view.refreshEcgStep("--", true)
        }
    }

    /**
     * Shows the checking text with no color, replaces any previous timer, and starts an interval
     * whose first tick comes 60 seconds later. Each tick reads deviceFlow again and redraws the
     * battery only if that device is Connected.
     */
    private fun scheduleReconnectCheck(deviceModel: DeviceModel) {
        val status = context.getString(Strings.device_battery_checking)

        view.showDeviceValue(deviceModel, status, null)
        if (timerDisposable != null) {
            if (!timerDisposable!!.isDisposed) {
                timerDisposable!!.dispose()
            }
            timerDisposable = null
        }
        // Always true at this point, because the block above has just cleared the reference.
        if (timerDisposable == null) {
            // 每60秒刷新一次已连接ECG设备的电量
            Observable.interval(60L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    // Storing the disposable here lets cancelTimer and isTimerDisposed see this
                    // interval as soon as it is subscribed.
                    override fun onSubscribe(d: Disposable) {
                        timerDisposable = d
                    }

                    // observeOn(mainThread) delivers each tick on the main thread, so the view can
                    // be updated directly.
                    override fun onNext(t: Long) {
                        val deviceModel =
                            ClientBLEManager.getInstance(context).deviceFlow.value
                        deviceModel?.let {
                            if (it.connectionState == ConnectionState.Connected) {
                                updateBatteryLevel(it)
                            }
                        }
                    }

                    // Errors and completion are ignored. Once the interval errors, no further
                    // battery refresh happens until a new timer starts.
                    override fun onError(e: Throwable) {}

                    override fun onComplete() {}
                })
        }

    }

    /**
     * Disposes without clearing the reference. isTimerDisposed still reports no running timer
     * because it also checks isDisposed.
     */
    private fun cancelTimer() {
        Log.e("电量计时", "取消计时============")
        if (timerDisposable != null && !timerDisposable!!.isDisposed) {
            timerDisposable!!.dispose()
        }
    }

    /**
     * Picks a color band by tens. For example, 85 gives "85%" with battery80, 100 or more gives
     * the full color, and 5 gives batteryLow. Null or exactly -1 shows "--" in batteryNone.
     */
    private fun updateBatteryLevel(deviceModel: DeviceModel) {
        if (deviceModel.batteryPercent == null) {
            view.showDeviceValue(deviceModel, "--", Colors.batteryNone)
        } else {
            if (deviceModel.batteryPercent != null) {
                val batteryLevel = deviceModel.batteryPercent!!
                if (batteryLevel >= 100) {
                    view.showDeviceValue(
                        deviceModel,
                        batteryLevel.toString() + "%",
                        Colors.batteryFull
                    )
                } else if (batteryLevel >= 90) {
                    view.showDeviceValue(
                        deviceModel,
                        batteryLevel.toString() + "%",
                        Colors.battery90
                    )
                } else if (batteryLevel >= 80) {
                    view.showDeviceValue(
                        deviceModel,
                        batteryLevel.toString() + "%",
                        Colors.battery80
                    )
                } else if (batteryLevel >= 70) {
                    view.showDeviceValue(
                        deviceModel,
                        batteryLevel.toString() + "%",
                        Colors.battery70
                    )
                } else if (batteryLevel >= 60) {
                    view.showDeviceValue(
                        deviceModel,
                        batteryLevel.toString() + "%",
                        Colors.battery60
                    )
                } else if (batteryLevel >= 50) {
                    view.showDeviceValue(
                        deviceModel,
                        batteryLevel.toString() + "%",
                        Colors.battery50
                    )
                } else if (batteryLevel >= 40) {
                    view.showDeviceValue(
                        deviceModel,
                        batteryLevel.toString() + "%",
                        Colors.battery40
                    )
                } else if (batteryLevel >= 30) {
                    view.showDeviceValue(
                        deviceModel,
                        batteryLevel.toString() + "%",
                        Colors.battery30
                    )
                } else if (batteryLevel >= 20) {
                    view.showDeviceValue(
                        deviceModel,
                        batteryLevel.toString() + "%",
                        Colors.battery20
                    )
                } else if (batteryLevel >= 10) {
                    view.showDeviceValue(
                        deviceModel,
                        batteryLevel.toString() + "%",
                        Colors.battery10
                    )
                } else if (batteryLevel == -1) {
                    view.showDeviceValue(deviceModel, "--", Colors.batteryNone)
                } else {
                    view.showDeviceValue(
                        deviceModel,
                        batteryLevel.toString() + "%",
                        Colors.batteryLow
                    )
                }
            }
        }
    }

    /**
     * ECG mode takes precedence over device type, and only the ECG path refreshes calibration
     * buttons. VV200 and TEMP share one label, and types not listed are left unchanged.
     */
    private fun showConnectedState(deviceModel: DeviceModel) {
        val deviceType: DeviceModel2.DeviceType = deviceModel.deviceType
        if (deviceModel.isECGMode) {
            val text = context.getString(Strings.main_label_vv200_name)
            view.showDeviceName(
                    deviceModel,
                    text
            )
            updateCalibrationState(deviceModel=deviceModel)
        } else {
            when (deviceType) {
                DeviceModel2.DeviceType.VV200, DeviceModel2.DeviceType.TEMP -> {
                    view.showDeviceName(
                            deviceModel,
                            context.getString(Strings.main_label_zeus_name)
                    )
                }

                DeviceModel2.DeviceType.Checkme_O2 -> {
                    view.showDeviceName(
                            deviceModel,
                            context.getString(Strings.main_label_spo2_name)
                    )
                }

                DeviceModel2.DeviceType.BP5S -> {
                    view.showDeviceName(
                            deviceModel,
                            context.getString(Strings.main_label_bp_name)
                    )
                }

                DeviceModel2.DeviceType.GLUCOSE -> {
                    view.showDeviceName(
                            deviceModel,
                            context.getString(Strings.main_label_gl_name)
                    )
                }

                DeviceModel2.DeviceType.PEF -> {
                    view.showDeviceName(
                            deviceModel,
                            context.getString(Strings.main_label_pef_name)
                    )
                }

                DeviceModel2.DeviceType.SCALE -> {
                    view.showDeviceName(
                            deviceModel,
                            context.getString(Strings.main_label_fd_name)
                    )
                }

                else -> {}
            }
        }
    }

    /**
     * Connecting shows the connecting text and blanks the battery for most types. ECG also blanks
     * the note, Checkme_O2 hides the loader and blanks SpO2, and GLUCOSE changes nothing while
     * connecting.
     */
    private fun showConnectingState(deviceModel: DeviceModel) {
        val deviceType: DeviceModel2.DeviceType = deviceModel.deviceType
        if (deviceModel.isECGMode) {
            val text = context.getString(Strings.vm_txt_status_connecting)
            view.showDeviceName(
                    deviceModel,
                    text
            )
            view.showNote("--")
            view.showDeviceValue(deviceModel, "--", null)
        } else {
            when (deviceType) {
                DeviceModel2.DeviceType.VV200, DeviceModel2.DeviceType.TEMP -> {

                    val text = context.getString(Strings.vm_txt_status_connecting)
                    view.showDeviceName(
                            deviceModel,
                            text
                    )
                    view.showDeviceValue(deviceModel, "--", null)
                }

                DeviceModel2.DeviceType.Checkme_O2 -> {
                    val text = context.getString(Strings.vm_txt_status_connecting)
                    view.showDeviceName(
                            deviceModel,
                            text
                    )
                    view.hideLoader()
                    view.showSpO2Value("--")
                    view.showDeviceValue(deviceModel, "--", null)
                }

                DeviceModel2.DeviceType.BP5S -> {

                    val text = context.getString(Strings.vm_txt_status_connecting)
                    view.showDeviceName(
                            deviceModel,
                            text
                    )
                    view.showDeviceValue(deviceModel, "--", null)
                }

                DeviceModel2.DeviceType.GLUCOSE -> {

                }

                DeviceModel2.DeviceType.PEF -> {
                    val text = context.getString(Strings.vm_txt_status_connecting)
                    view.showDeviceName(
                            deviceModel,
                            text
                    )
                    view.showDeviceValue(deviceModel, "--", null)
                }

                DeviceModel2.DeviceType.SCALE -> {
                    val text = context.getString(Strings.vm_txt_status_connecting)
                    view.showDeviceName(
                            deviceModel,
                            text
                    )
                    view.showDeviceValue(deviceModel, "--", null)
                }

                else -> {}
            }
        }


    }

    /**
     * Disconnecting an ECG-mode device restarts recording, blanks the note and battery, resets the
     * display, and shows the device name as title. VV200 and TEMP use the offline label. PEF and
     * SCALE change only the name, leaving the battery text as it was.
     */
    private fun showDisconnectedState(deviceModel: DeviceModel) {
        val deviceType: DeviceModel2.DeviceType = deviceModel.deviceType

        if (deviceModel.isECGMode) {
            view.startRecording()
            val name = context.getString(Strings.main_label_vv200_name)
            view.showDeviceName(deviceModel, name)
            view.showNote("--")
            view.showDeviceValue(deviceModel, "", null)
            view.resetDisplay()
            // The model is not Connected here, so updateCalibrationState enables both calibration
            // buttons.
            updateCalibrationState(deviceModel=deviceModel)
            view.showTitle(deviceModel.name)
        } else {
            when (deviceType) {
                DeviceModel2.DeviceType.VV200, DeviceModel2.DeviceType.TEMP -> {
                    val name = context.getString(Strings.main_label_zeus_name_offline)
                    view.showDeviceName(
                            deviceModel,
                            name
                    )
                    view.showDeviceValue(deviceModel, "", null)
                }

                DeviceModel2.DeviceType.Checkme_O2 -> {
                    view.hideLoader()
                    val name = context.getString(Strings.main_label_spo2_name)
                    view.showDeviceName(
                            deviceModel,
                            name
                    )
                    view.showSpO2Value("--")
                    view.showDeviceValue(deviceModel, "", null)
                }

                DeviceModel2.DeviceType.BP5S -> {
                    val name = context.getString(Strings.main_label_bp_name)
                    view.showDeviceName(
                            deviceModel,
                            name
                    )
                    view.showDeviceValue(deviceModel, "", null)
                }

                DeviceModel2.DeviceType.GLUCOSE -> {
                    val name = context.getString(Strings.main_label_gl_name)
                    view.showDeviceName(deviceModel, name)
                    view.showDeviceValue(deviceModel, "", null)
                }

                DeviceModel2.DeviceType.PEF -> {
                    val name = context.getString(Strings.main_label_pef_name)
                    view.showDeviceName(
                            deviceModel,
                            name
                    )
                }

                DeviceModel2.DeviceType.SCALE -> {
                    val name = context.getString(Strings.main_label_fd_name)
                    view.showDeviceName(
                            deviceModel,
                            name
                    )
                }

                else -> {}
            }
        }
    }

    /**
     * Skipped while paused. onEventTemperatureUnitChange and showLoading redraw from the LiveData
     * later.
     */
    private fun onTemperatureModelChanged(it: TemperatureModel) {
        if (paused) {
            return
        }
        view.showTemperature(it)
    }

    private fun onHealthSummaryChanged(healthData: HealthData?) {
        if (paused) {
            return
        }
        view.showHealthData(healthData)
    }

    /**
     * onPauseChanged in this class forwards here, and this calls the base class's onPauseChanged
     * rather than the override, so the two do not recurse. The base is notified before paused
     * changes.
     */
    override fun setStopped(paused: Boolean) {
        super.onPauseChanged(paused)
        this.paused = paused
    }

    /**
     * True when no timer was ever started or the last one was disposed.
     */
    private fun isTimerDisposed(): Boolean {
        return timerDisposable == null || timerDisposable!!.isDisposed()
    }

    /**
     * Forwards the charging flag to the view unchanged.
     */
    private fun applyFlag(flag: Boolean) {
        view.setCharging(flag)
    }

    private fun onBpMeasureChanged(model: BloodPressureModel?) {
        if (paused) {
            return
        }
        view.showBloodPressure(model)
    }

    /**
     * History and the live reading are separate view calls, so one can be cleared without the
     * other.
     */
    private fun onBpStatusChanged(history: BloodPressureModel?) {
        if (paused) {
            return
        }
        view.showBloodPressureHistory(history)
    }

    /**
     * Ignored in DeviceMode.ZERO. A null model is also ignored, so the last SpO2 value stays on
     * screen.
     */
    private fun onSpO2ModelChanged(model: SpO2Model?) {
        if (paused) {
            return
        }
        if (SettingsStore.getAppMode(context) !== DeviceMode.ZERO) {
            if (model != null) {
                view.showSpO2(model)
            }
        }
    }

    /**
     * Five independent try blocks: note, heart rate, samples, temperature, steps. A failure in one
     * is logged and does not skip the rest. The show flag becomes false only for HR -1 with no
     * heart-rate message, and then samples, temperature and steps are blanked.
     */
    private fun onHealthDataChanged(healthData: HealthData?) {
        if (paused) {
            return
        }
        var show = true
        try {
            // With a message for the heart rate, the note shows it. Without one, only -1 has an
            // effect: it hides the data and clears temperatureText.
            if (healthData != null && healthData.HR != null) {
                val hr = healthData.HR!!
                if (SettingsStore.getHeartRateMessage(hr, context) != null) {
                    val status = SettingsStore.getHeartRateMessage(hr, context)
                    view.showNote(status!!)
                } else {
                    if (hr == -1) {
                        show = false
                        temperatureText = null
                    }
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
        try {
            if (healthData != null && healthData.HR != null) {
                val hr = healthData.HR!!
                if (SettingsStore.getHeartRateMessage(hr, context) != null) {
                    // The number is shown only when a message exists and hr is positive, so 0 or
                    // negative values leave the previous heart rate displayed.
                    if (hr > 0) {
                        view.showHeartRate(hr)
                    }
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }


        var tempStr: String? = null
        try {
            if (show && healthData != null && healthData.dataNative != null) {
                view.showSampleData(healthData.dataNative!!)
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
        try {
            // Reads "temperature" from the sample extras and skips the value whose string is
            // "-1.0". It then adds the stored calibration offset; for example, "36.2" plus "0.5"
            // gives "36.7". Without a usable reading, temperatureText keeps its previous value and
            // is sent again.
            if (healthData?.dataNative != null
                && healthData.dataNative!!.extras != null
                && healthData.dataNative!!.extras.get("temperature") != null
                && healthData.dataNative!!.extras.get("temperature").toString() != "-1.0"
            ) {
                tempStr = healthData.dataNative!!.extras.get("temperature").toString()
                val userName = UserManager.loadAccount(context)!!.userName!!
                val deviceSn = healthData.deviceName!!
                val tempCaliOffset = CalibrationStore.getTempOffset(
                        CalibrationStore.buildOffsetKey(userName, deviceSn)
                )
                Logger.debug(
                    "TempCalibrate",
                    "体温校准：portrait 更新本地保存温度值 tempStr = ${tempStr} 本地保存偏差值 tempCaliOffset = ${tempCaliOffset}"
                )
                if (tempCaliOffset != null && tempCaliOffset != "") {
                    tempStr = (tempStr.toFloat() + tempCaliOffset.toFloat()).toString()
                }
            }
            if (tempStr != null) {
                temperatureText = tempStr
            }
            if (!show) {
                temperatureText = null
            }
            // Always called, so a null temperatureText clears the patch temperature on screen.
            view.refreshEcgTemp(temperatureText)
        } catch (e: Exception) {
            Logger.error(e)
        }

        try {
            val deviceModel =
                ClientBLEManager.getInstance(context).deviceFlow.value
            if ( deviceModel != null) {
                // Steps apply only to firmware 300 or newer that is neither a legacy ECG device
                // nor hardware 08 or above. Steps come from "accStepTotal" in the extras and are
                // sent as null when show is false.
                if (DeviceTypeChecker.isFirmwareAtLeast300(deviceModel.deviceNative) &&
                    !DeviceTypeChecker.isLegacyEcgDevice(deviceModel.deviceNative) &&
                    !DeviceTypeChecker.isEcgHwAtLeast08(deviceModel.deviceNative)
                ){
                    var step: String? = null
                    if (healthData?.dataNative != null
                        && healthData.dataNative!!.extras != null
                        && healthData.dataNative!!.extras.get("accStepTotal") != null
                    ) {
                        step = healthData.dataNative!!.extras.get("accStepTotal").toString()
                    }
                    if (!show) {
                        view.refreshEcgStep(null)
                    } else {
                        view.refreshEcgStep(step)
                    }
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    private fun onPefModelChanged(model: PEFModel?) {
        if (paused) {
            return
        }

        view.showPeakFlow(model)
    }

    /**
     * Not gated by paused. fitness 0 always redraws. A weight within 3.0 of saveWeight redraws and
     * may raise the done or failed alert. Example: saved 70.0 and read 72.5 differ by 2.5, so the
     * weight is accepted; 74.0 differs by 4.0 and raises the weight-changed alert when fitness is
     * 1.
     */
    private fun onScaleModelChanged(model: ScaleModel?) {
        model ?: return
        if (model.fitness == 0) {
            var status = ""
            view.showScale(status, model)
        }

        if (Math.abs(model.saveWeight - model.weight) <= 3.0f) {
            var status = ""
            view.showScale(status, model)

            // Failed is shown only when the patient has scale fields, they are not just BMI, and
            // the message is not "Measure Successful". Null or empty fields, or fields of only
            // BMI, are treated as done.
            if (PatientStore.getInstance().getPatient().scaleFields != null &&
                    PatientStore.getInstance().getPatient().scaleFields!!.size != 0 &&
                    // 只有BMI一项时按测量成功处理
                    (!(PatientStore.getInstance().getPatient().scaleFields!!.size == 1 &&
                            PatientStore.getInstance().getPatient().scaleFields!!.contains(WeightScaleConstants.DataKeys.bmi)) &&
                            model.message != "Measure Successful")
            ) {
                if (model.fitness == 1) {
                    showScaleAlert(model, Strings.scale_message_measure_failed)
                }
            } else {
                if (model.fitness == 1) {
                    showScaleAlert(model, Strings.scale_message_measure_done)
                }
            }

        } else {
            if (model.fitness == 1) {
                showScaleAlert(model, Strings.scale_message_weight_changed)
            }

        }
    }

    /**
     * No message is shown when the model's flash flag is set.
     */
    private fun showScaleAlert(model: ScaleModel, templateId: Int) {
        if (!model.flash) {
            view.showMessageRes(templateId)
        }
    }

    /**
     * Acts only on ECG-mode devices whose lead is off. It restarts recording, blanks the note and
     * resets the display, so stale waveforms are not left on screen.
     */
    private fun stopEcgIfLeadOff(deviceModel: DeviceModel) {
        if (deviceModel.isECGMode && !deviceModel.leadOn) {
            view.startRecording()
            view.showNote("--")
            view.resetDisplay()
        }
    }

    /**
     * Skipped while paused. The state is applied before it is logged.
     */
    private fun onFlashStateChanged(deviceModel: DeviceModel) {
        if (paused) {
            return
        }
        updateFlashState(deviceModel)
        Logger.debug(
            "ComDataSyncProgress",
            "getDeviceECGFlash device: ${deviceModel.name}  ${deviceModel.connectionState.name}"
        )
    }

    private fun onDataSyncModelReceived(event: DataSyncModel) {
        handleDataSyncResult(event)
    }

    /**
     * Category 1 is progress and hides the error when remainTime is 0 or more. For any other
     * category, completed reports the upload as finished. Category 100 then passes the error flag
     * to the view. completed is not checked for category 1.
     */
    private fun handleDataSyncResult(model: DataSyncModel) {
        Logger.debug(
            "ComDataSyncProgress",
            "getDeviceECGFlashSync 接收到上传信息：($model)"
        )
        if (model.category == 1) {
            Logger.debug(
                "ComDataSyncProgress",
                "getDeviceECGFlashSync 接收到上传信息 剩余条数=${model.remainNum} 剩余时间=${model.remainTime}"
            )
            if (model.remainTime >= 0) {
                view.hideError()
            }
        } else {
            if (model.completed) {
                Logger.debug(
                        "ComDataSyncProgress",
                        "getDeviceECGFlashSync 接收到上传信息：上传完成！"
                )
                view.onUploadFlashToCloudCompleted()
            } else if (model.category == 100) {
                Logger.debug("ComDataSyncProgress",
                        "getDeviceECGFlashSync 接收到上传信息：SDK上云错误状态更新(category=100)！isSDKNetError=${model.errorOccurred}"
                )
                view.showSdkNetError(model.errorOccurred)
            }
        }
    }

    private fun updateFlashState(deviceModel: DeviceModel) {
        val connState = ClientBLEManager.getInstance(context).deviceFlow.value
        // True only when deviceFlow holds a model in UnConnect; a null deviceFlow value does not
        // stop here. Both early branches turn recording display off.
        val isColudOrOTA =
            connState != null && connState.connectionState == ConnectionState.UnConnect
        if (isColudOrOTA) {
            view.setRecording(false)
            return
        } else if (deviceModel.connectionState !== ConnectionState.Connected) {
            view.setRecording(false)
            return
        } else if (deviceModel.flashState == null) {
            return
        }
        if (deviceModel.flashState!!.uploadState === FlashState.UploadState.Compledted) {
            Logger.debug(
                    "ComDataSyncProgress",
                    "setFlashState 数据下载：正常完成！device=${deviceModel.name}"
            )
            view.onUploadFlashCompleted(deviceModel)
        } else {
            Logger.debug(
                    "ComDataSyncProgress",
                    "setFlashState 数据下载：更新进度！flashState=${deviceModel.flashState}"
            )
            // A non-positive remaining time is treated as finished even though uploadState is not
            // Compledted, so the view receives true for a forced completion.
            if (deviceModel.flashState!!.remainBlockSecs <= 0L) {
                Logger.debug(
                        "ComDataSyncProgress",
                        "setFlashState 数据下载：强制完成100！device=${deviceModel.name}"
                )
                view.onUploadFlashCompleted(deviceModel, true)
            } else {
                var isRecording = true
                if (deviceModel.fwVersion != null) {
                    // The threshold depends on the firmware version string. For "1" versions, max
                    // must reach 30*60*2 = 3600; for others, 15*60*1 = 900; with no version, 3600
                    // applies. For example, max 2000 gives false on "1.2" and true on "2.0".
                    isRecording = if (deviceModel.fwVersion!!.startsWith("1")) {
                        deviceModel.flashState!!.max >= 30 * 60 * 2
                    } else {
                        deviceModel.flashState!!.max >= 15 * 60 * 1
                    }
                } else {
                    isRecording = deviceModel.flashState!!.max >= 30 * 60 * 2
                }
                view.setConnectedState(isRecording)
                view.showProgress(deviceModel.flashState!!.progress.toFloat())
            }
        }
        // Runs after every path that reaches here, including completion. deviceNative must be
        // non-null because its sn is read with !! for both the log and showWarning.
        val formatTime = SyncProgressFormatter.formatRemainByBlockNum(
                context, deviceModel.flashState!!.remainBlockSecs
        )
        Logger.debug(
                "ComDataSyncProgress", "setFlashState 数据下载：更新进度！" + "device=${deviceModel.deviceNative!!.sn} percent=${deviceModel.flashState!!.progress} " + "formatTime=$formatTime remainBlockSecs=${deviceModel.flashState!!.remainBlockSecs}"
        )
        view.showWarning(deviceModel.deviceNative!!.sn, formatTime)
    }


    /**
     * Picks the LiveData matching the requested type: VV200 and TEMP read the ECG device, other
     * listed types read their own device, and unlisted types read deviceFlow. Connected opens the
     * device info screen, Connecting does nothing, and null or UnConnect opens pairing with a
     * CLEAR_TOP main intent.
     */
    override fun showOption(deviceType: DeviceModel2.DeviceType) {
        val deviceModel: DeviceModel?
        if (deviceType === DeviceModel2.DeviceType.VV200) {
            deviceModel = ClientBLEManager.getInstance(context).getEcgDeviceLiveData().value
            if (deviceModel != null && deviceModel.connectionState != ConnectionState.UnConnect) {
                if (deviceModel.connectionState == ConnectionState.Connected) {
                    view.startActivity(
                            PatchInfoActivity.launcher.createIntent(
                                    context, deviceModel.deviceType,
                                    true, MainPresenter.NAVIGATOR.getMainIntent(context)
                            )
                    )
                }
            } else {
                val intent = MainPresenter.NAVIGATOR.getMainIntent(context)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                view.startActivity(
                        PairPreparePresenter.factory.createIntent(
                                context, false, intent,
                                deviceType
                        )
                )
            }
        } else if (deviceType === DeviceModel2.DeviceType.Checkme_O2) {
            deviceModel = ClientBLEManager.getInstance(context).getSpo2DeviceLiveData().value
            if (deviceModel != null && deviceModel.connectionState != ConnectionState.UnConnect) {
                if (deviceModel.connectionState == ConnectionState.Connected) {
                    view.startActivity(
                            PatchInfoActivity.launcher.createIntent(
                                    context, deviceType,
                                    true, MainPresenter.NAVIGATOR.getMainIntent(context)
                            )
                    )
                }
            } else {
                val intent = MainPresenter.NAVIGATOR.getMainIntent(context)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                view.startActivity(
                        PairPreparePresenter.factory.createIntent(
                                context, false, intent,
                                deviceType
                        )
                )
            }
        } else if (deviceType === DeviceModel2.DeviceType.BP5S) {
            deviceModel = ClientBLEManager.getInstance(context).getBpDeviceLiveData().value
            if (deviceModel != null && deviceModel.connectionState != ConnectionState.UnConnect) {
                if (deviceModel.connectionState == ConnectionState.Connected) {
                    // The first model checked opens nothing. The next two open PatchInfoActivity
                    // with the model's enum value. Every other blood pressure model opens
                    // PatchInfoBPActivity.
                    if (deviceModel.deviceNative!!.model == com.brirotro.sdk.model.DeviceModel.BleSig_BP) {
                        return
                    } else if (deviceModel.deviceNative!!.model == com.brirotro.sdk.model.DeviceModel.AOJ_BP) {
                        val holterCode = com.brirotro.sdk.model.DeviceModel.AOJ_BP.value
                        view.startActivity(
                            PatchInfoActivity.launcher.createIntentWithValue(
                                context, deviceType,
                                true, holterCode, MainPresenter.NAVIGATOR.getMainIntent(context)
                            )
                        )
                    } else if (deviceModel.deviceNative!!.model == com.brirotro.sdk.model.DeviceModel.BP_KN550BT) {
                        val knCode = com.brirotro.sdk.model.DeviceModel.BP_KN550BT.value
                        view.startActivity(
                            PatchInfoActivity.launcher.createIntentWithValue(
                                context, deviceType,
                                true, knCode, MainPresenter.NAVIGATOR.getMainIntent(context)
                            )
                        )
                    } else {
                        view.startActivity(
                            PatchInfoBPActivity.launcher.createIntent(context, deviceType)
                        )
                    }
                }
            } else {
                val intent = MainPresenter.NAVIGATOR.getMainIntent(context)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                view.startActivity(
                        PairPreparePresenter.factory.createIntent(context, false, intent, deviceType)
                )
            }
        } else if (deviceType === DeviceModel2.DeviceType.GLUCOSE) {
            deviceModel = ClientBLEManager.getInstance(context).getGlucoseDeviceLiveData().value
            if (deviceModel != null && deviceModel.connectionState != ConnectionState.UnConnect) {
                if (deviceModel.connectionState == ConnectionState.Connected) {
                    view.startActivity(
                            PatchInfoActivity.launcher.createIntent(
                                    context, deviceType,
                                    true, MainPresenter.NAVIGATOR.getMainIntent(context)
                            )
                    )
                }
            } else {
                val intent = MainPresenter.NAVIGATOR.getMainIntent(context)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                view.startActivity(
                        PairPreparePresenter.factory.createIntent(
                                context, false, intent,
                                deviceType
                        )
                )
            }
        } else if (deviceType === DeviceModel2.DeviceType.PEF) {
            deviceModel = ClientBLEManager.getInstance(context).getPefDeviceLiveData().value
            if (deviceModel != null && deviceModel.connectionState != ConnectionState.UnConnect) {
                if (deviceModel.connectionState == ConnectionState.Connected) {
                    view.startActivity(
                            PatchInfoActivity.launcher.createIntent(
                                    context, deviceType,
                                    true, MainPresenter.NAVIGATOR.getMainIntent(context)
                            )
                    )
                }
            } else {
                val intent = MainPresenter.NAVIGATOR.getMainIntent(context)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                view.startActivity(
                        PairPreparePresenter.factory.createIntent(
                                context, false, intent,
                                deviceType
                        )
                )
            }
        } else if (deviceType === DeviceModel2.DeviceType.PEF) {
            deviceModel = ClientBLEManager.getInstance(context).getPefDeviceLiveData().value
            if (deviceModel != null && deviceModel.connectionState != ConnectionState.UnConnect) {
                if (deviceModel.connectionState == ConnectionState.Connected) {
                    view.startActivity(
                            PatchInfoActivity.launcher.createIntent(
                                    context, deviceType,
                                    true, MainPresenter.NAVIGATOR.getMainIntent(context)
                            )
                    )
                }
            } else {
                val intent = MainPresenter.NAVIGATOR.getMainIntent(context)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                view.startActivity(
                        PairPreparePresenter.factory.createIntent(
                                context, false, intent,
                                deviceType
                        )
                )
            }
        } else if (deviceType === DeviceModel2.DeviceType.SCALE) {
            deviceModel = ClientBLEManager.getInstance(context).getScaleDeviceLiveData().value
            if (deviceModel != null && deviceModel.connectionState != ConnectionState.UnConnect) {
                if (deviceModel.connectionState == ConnectionState.Connected) {
                    view.startActivity(
                            PatchInfoActivity.launcher.createIntent(
                                    context, deviceType,
                                    true, MainPresenter.NAVIGATOR.getMainIntent(context)
                            )
                    )
                }
            } else {
                val intent = MainPresenter.NAVIGATOR.getMainIntent(context)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                view.startActivity(
                        PairPreparePresenter.factory.createIntent(
                                context, false, intent,
                                deviceType
                        )
                )
            }
        } else if (deviceType === DeviceModel2.DeviceType.TEMP) {
            deviceModel = ClientBLEManager.getInstance(context).getEcgDeviceLiveData().value
            if (deviceModel != null && deviceModel.connectionState != ConnectionState.UnConnect) {
                if (deviceModel.connectionState == ConnectionState.Connected) {
                    view.startActivity(
                            PatchInfoActivity.launcher.createIntent(
                                    context, deviceType,
                                    true, MainPresenter.NAVIGATOR.getMainIntent(context)
                            )
                    )
                }
            } else {
                val intent = MainPresenter.NAVIGATOR.getMainIntent(context)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                view.startActivity(
                        PairPreparePresenter.factory.createIntent(
                                context, false, intent,
                                deviceType
                        )
                )
            }
        } else {
            deviceModel = ClientBLEManager.getInstance(context).deviceFlow.value
            if (deviceModel != null && deviceModel.connectionState != ConnectionState.UnConnect) {
                if (deviceModel.connectionState == ConnectionState.Connected) {
                    view.startActivity(
                            PatchInfoActivity.launcher.createIntent(
                                    context, deviceType,
                                    true, MainPresenter.NAVIGATOR.getMainIntent(context)
                            )
                    )
                }
            } else {
                val intent = MainPresenter.NAVIGATOR.getMainIntent(context)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                view.startActivity(
                        PairPreparePresenter.factory.createIntent(
                                context, false, intent,
                                deviceType
                        )
                )
            }
        }
    }

    override fun showEditor() {}

    override fun closeEditor() {

    }

    /**
     * A null or empty list returns true. Otherwise the result is true when any item's field maps
     * through DeviceAlias to the given type; null items and empty fields are skipped. For example,
     * a list whose only alias maps to a different type returns false.
     */
    fun containsFieldOfType(list: List<VivalinkSettingsModel.FieldModel>? , deviceType : DeviceModel2.DeviceType ) :Boolean{
        var isBindVv200=false
        if(list!=null&& list.isNotEmpty()){
            isBindVv200=false
            for (item in list) {

                //对象和字段非空判断
                if (item != null && !item.field.isNullOrEmpty()) {
                    if(DeviceAlias.typeForAlias(item.field!!) == deviceType){
                        isBindVv200=true
                    }

                }
            }
        }else{
            isBindVv200=true
        }
        return isBindVv200
    }

    /**
     * True only when the stored setting is exactly 1; null or any other value returns false.
     */
    fun isSingleMode(): Boolean {
        val videoChatSettings = SettingsStore.getVideoChatSettings()
        return videoChatSettings != null && videoChatSettings == 1
    }
}
