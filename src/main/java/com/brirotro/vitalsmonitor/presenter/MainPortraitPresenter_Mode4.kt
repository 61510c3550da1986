/*
 * Drives a device-monitor screen from Bluetooth device state, realtime health samples and EventBus
 * events. onStart4 registers three LiveData observers bound to lifecycleOwner. Each device-state
 * emission runs through the same fixed sequence: visibility, battery, lead-off, lead status, flash
 * sync, and then connection-state handling, which replaces lastDevice last. Because of that order,
 * the battery logic always compares the new emission with the previous Connected one. Health
 * samples update the note, heart rate, calibrated temperature and step count. The ResultView
 * callbacks route to the pairing or patch-info screens, or request a sync, depending on the
 * current connection state.
 */
package com.brirotro.vitalsmonitor.presenter

import android.annotation.SuppressLint
import android.content.Intent
import android.util.Log
import app.base2.BaseFragment
import ble.ConnectionState
import ble.DeviceModel2
import calibration.CalibrationStore
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.ui.calibrate.CalibratePosActivity
import com.brirotro.vitalsmonitor.ui.calibrate.CalibrateTempActivity
import com.brirotro.vitalsmonitor.ui.pair.PatchInfoActivity
import app.vitals.view.DeviceMonitorView
import app.vitals.view.ResultView
import app.bp.DeviceMode
import app.bp.DeviceTypeChecker
import app.event.DataSyncEvent
import app.event.DelayShowEvent
import app.event.ProgressTotalEvent
import app.event.TemperatureUnitChanged
import app.event.TimeSystemUnitChanged
import vitals.device.FlashState
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.concurrent.TimeUnit
import app.ble.client.ClientBLEManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.resources2.Colors
import app.resources2.ResourceIds2
import app.settings.SettingsStore
import app.connection.UserManager
import app.connection.VitalsManager

/**
 * The ResultView methods below are invoked from outside; everything else is reached through
 * LiveData observers, EventBus MAIN handlers and the timer's main-thread observer, so the mutable
 * fields are only touched on the main thread.
 */
class MainPortraitPresenter_Mode4(fragment: BaseFragment) :
    DevicePresenter<DeviceMonitorView>(fragment),
    ResultView {
    /**
     * Holds the last temperature string seen, calibrated when an offset exists. A sample without
     * temperature still shows this value; updateLeadStatus clears it for firmware below 220.
     */
    private var lastTemperature: String? = null
    /**
     * Handle of the pending 60-second charge timer. updateBatteryStatus reads it through
     * isTimerDisposed to hold back percent redraws while a countdown runs.
     */
    private var timerDisposable: Disposable? = null
    /**
     * Previous flash max. setRecording(true) fires only when max changes, e.g. 0 to 900 once
     * rather than on every emission; a max of 0 returns early, so the first nonzero max always
     * triggers it.
     */
    private var lastFlashValue: Int = 0
    /**
     * Previous Connected emission, or null after Connecting/UnConnect, which makes the next
     * connection count as a first reading in updateBatteryStatus.
     */
    private var lastDevice: DeviceModel? = null

    /**
     * Runs on every device emission, so while an ECG-mode device reports lead off the display is
     * reset again each time; non-ECG devices are ignored.
     */
    private fun checkLeadOff(deviceModel: DeviceModel) {
        if (deviceModel.isECGMode && !deviceModel.leadOn) {
            view.startRecording();
            view.showNote("--")
            view.resetDisplay();
        }
    }

    @SuppressLint("CheckResult")
    private fun observeEcgDevice() {
        // The safe call means nothing is observed if deviceFlow is null; the observer is removed
        // with lifecycleOwner.
        ClientBLEManager.getInstance(context).deviceFlow?.observe(lifecycleOwner) {
            // These helpers run before lastDevice is reassigned below, so they still see the
            // previous emission.
            updateLanguageVisibility(it)
            updateBatteryStatus(it)
            checkLeadOff(it)
            updateLeadStatus(it)
            updateFlashState(it)
            if (it.connectionState == ConnectionState.UnConnect) {//断开连接
                Logger.debug("DeviceOperateTest", "ECG onDisconnected device = ${it}")
                // Losing the link drops any pending charge countdown together with the lastDevice
                // baseline.
                cancelChargeTimer()
                lastDevice=null
                onDeviceDisconnected(it)
            } else if (it.connectionState == ConnectionState.Connecting) {//连接中
                lastDevice=null
                onDeviceConnecting(it)
            } else if (it.connectionState == ConnectionState.Connected) {//连接成功
                onDeviceConnected(it)
                // Assigned after onDeviceConnected so the next emission compares against this one.
                lastDevice=it
            }
        }
    }


    /**
     * For each realtime sample, shows raw sample data, a heart-rate note and value, temperature
     * with the stored calibration offset, and steps for devices that pass the firmware/hardware
     * checks. A null sample still refreshes the temperature from the cache.
     */
    private fun observeHealthData(){
        ClientBLEManager.getInstance(context).getRealtimeHealthFlow()?.observe(lifecycleOwner){
            if (it?.dataNative!=null){
                view.showSampleData(it.dataNative!!)
            }
            // The note appears only when SettingsStore yields a message for this HR.
            if (it?.HR != null && SettingsStore.getHeartRateMessage(it.HR!!, context) != null) {
                view.showNote(
                    SettingsStore.getHeartRateMessage(
                        it.HR!!,
                        context
                    )!!
                )
            }
            // The value additionally needs HR above zero, so HR 0 can produce a note but no
            // number.
            if (it?.HR != null && SettingsStore.getHeartRateMessage(it.HR!!, context) != null
                && it.HR!! > 0) {
                view.showHeartRate(it.HR!!)
            }

            // Stays null when the sample lacks a temperature extra, leaving lastTemperature
            // unchanged.
            var tempValue: String? = null
            if (it?.dataNative!=null&&it.dataNative!!.extras.get("temperature") != null) {
                tempValue = it.dataNative!!.extras.get("temperature")?.toString()
                // apply the stored calibration offset for this user and device; without an account,
                // user name or device name the raw reading is kept
                val loadedCalibration = UserManager.loadAccount(context)?.userName?.let { user ->
                    it.deviceName?.let { name -> CalibrationStore.loadCalibration(CalibrationStore.buildKey(user, name)) }
                }
                // An empty stored offset counts as none. Example: raw 36.5 with offset 0.3 gives
                // the float sum 36.8 as a string.
                if (loadedCalibration != null && loadedCalibration != "") {
                    tempValue = (tempValue!!.toFloat() + loadedCalibration!!.toFloat()).toString()
                }
            }
            if (tempValue != null) {
                lastTemperature = tempValue
            }
            // Called for every sample, even one without temperature, so the view always shows the
            // cached value (possibly null).
            view.onRefreshEcgTemp(lastTemperature)
            // Uses the current device value rather than anything carried in the sample.
            val device = ClientBLEManager.getInstance(context).deviceFlow!!.value

            if (device != null) {
                if (DeviceTypeChecker.isFirmwareAtLeast300(device.deviceNative) && !DeviceTypeChecker.isLegacyEcgDevice(
                        device.deviceNative
                    ) && !DeviceTypeChecker.isEcgHwAtLeast08(device.deviceNative)
                ) {
                    // Passed through as null when the sample has no accStepTotal extra.
                    var stepValue: String? = null
                    if (it != null && it.dataNative?.extras?.get("accStepTotal") != null) {
                        stepValue = it.dataNative!!.extras.get("accStepTotal").toString()
                    }
                    view.onRefreshEcgStep(stepValue)
                }
            }
        }
    }

    /**
     * UnConnect stops recording and returns; Connecting also stops recording but still draws flash
     * progress below.
     */
    private fun updateFlashState(deviceModel: DeviceModel) {
        if(deviceModel.connectionState==ConnectionState.UnConnect){
            view.setRecording(false);
            return
        }
        if (deviceModel.connectionState != ConnectionState.Connected) {
            view.setRecording(false);
        }
        if (deviceModel.flashState != null) {
            val flashState = deviceModel.flashState
            val localFlashSize = deviceModel.syncCount
            val maxFlashSize = flashState.max

            // A max of 0 means nothing is stored, so the upload is reported complete at once.
            if (maxFlashSize == 0) {
                view.onUploadFlashCompleted(deviceModel)
                return
            }
            // Sync is enabled by stored size: firmware versions starting with "1" need 3600,
            // others 900, and an unknown version 3600. E.g. version "2.x" with max 1000 enables
            // it, "1.x" with the same max does not.
            var isEnableSync = false
            if (deviceModel.fwVersion != null) {
                if (deviceModel.fwVersion!!.startsWith("1")) {
                    isEnableSync = flashState.max >= 3600
                } else {
                    isEnableSync = flashState.max >= 900
                }
            }
            else{
                isEnableSync = (flashState.max >= 3600);
            }
            if (lastFlashValue != maxFlashSize) {
                lastFlashValue = maxFlashSize
                view.setRecording(true);
            }
            // Treated as finished when the upload is querying or completed, syncCount is at most
            // 100, and at most 20 remain, e.g. max 3600 with progress 3585 leaves 15.
            if ((flashState.uploadState == FlashState.UploadState.Querying ||
                        flashState.uploadState == FlashState.UploadState.Compledted) && localFlashSize <= 100 && maxFlashSize - flashState.progress <= 20
            ) {

                view.onUploadFlashCompleted(deviceModel, true);
            } else {

                view.setConnectedState(isEnableSync);
                //同步到最后剩下2组的时候，直接显示99
                if (maxFlashSize - flashState.progress <= 2) {
                    view.showProgress(99f);
                } else {
                    // The max-0 return above rules out division by zero; progress 1800 of 3600
                    // gives 50f.
                    val process = 100f * flashState.progress / flashState.max
                    view.showProgress(process)
                }
            }
        }
    }

    /**
     * Passes each VitalsManager emission straight to the view.
     */
    private fun observeHealthUpdates(){
        VitalsManager.getInstance(context).healthDataLiveData.observe(lifecycleOwner) {
            view.showHealthData(it)
        }
    }

    /**
     * Picks a colour in 10-point steps: 100 and above is battery100, 57 is battery50, 10 is
     * battery10. Below 10, -1 shows "--" as unknown, and every other value (0 or other negatives
     * included) uses batteryLow; null also shows "--".
     */
    private fun updateBatteryView(deviceModel: DeviceModel) {
        if (deviceModel.batteryPercent == null) {
            view.showDeviceValue(deviceModel, "--", Colors.batteryUnknown)
        } else {
            deviceModel.batteryPercent?.let {
                if (it >= 100) {
                    view.showDeviceValue(deviceModel, "$it%", Colors.battery100)
                } else if (it >= 90) {
                    view.showDeviceValue(deviceModel, "$it%", Colors.battery90)
                } else if (it >= 80) {
                    view.showDeviceValue(deviceModel, "$it%", Colors.battery80)
                } else if (it >= 70) {
                    view.showDeviceValue(deviceModel, "$it%", Colors.battery70)
                } else if (it >= 60) {
                    view.showDeviceValue(deviceModel, "$it%", Colors.battery60)
                } else if (it >= 50) {
                    view.showDeviceValue(deviceModel, "$it%", Colors.battery50)
                } else if (it >= 40) {
                    view.showDeviceValue(deviceModel, "$it%", Colors.battery40)
                } else if (it >= 30) {
                    view.showDeviceValue(deviceModel, "$it%", Colors.battery30)
                } else if (it >= 20) {
                    view.showDeviceValue(deviceModel, "$it%", Colors.battery20)
                } else if (it >= 10) {
                    view.showDeviceValue(deviceModel, "$it%", Colors.battery10)
                } else if (it == -1) {
                    view.showDeviceValue(deviceModel, "--", Colors.batteryUnknown)
                } else {
                    view.showDeviceValue(deviceModel, "$it%", Colors.batteryLow)
                }
            }
        }
    }

    /**
     * Only ECG-mode devices update the name label and the calibration buttons.
     */
    private fun onDeviceConnected(deviceModel: DeviceModel) {
        if (deviceModel.isECGMode) {
            view.showDeviceName(deviceModel, context.getString(ResourceIds2.deviceNameLabel))
            updateCalibrationState(deviceModel)
        }
    }

    /**
     * Blanks the note and battery value while an ECG-mode device connects.
     */
    private fun onDeviceConnecting(deviceModel: DeviceModel) {
        if (deviceModel.isECGMode) {
            view.showDeviceName(deviceModel, context.getString(ResourceIds2.connectingLabel))
            view.showNote("--")
            view.showDeviceValue(deviceModel, "--", null)
        }
    }

    /**
     * Resets the ECG display and re-enables both calibration buttons, because
     * updateCalibrationState enables both when not connected.
     */
    private fun onDeviceDisconnected(deviceModel: DeviceModel) {
        if (deviceModel.isECGMode) {
            view.startRecording();
            view.showDeviceName(deviceModel, context.getString(ResourceIds2.deviceNameLabel))
            view.showNote("--")
            view.showDeviceValue(deviceModel, "--", null)
            view.resetDisplay();
            updateCalibrationState(deviceModel)
        }
    }

    /**
     * Shows the charge-timer label at once, disposes any earlier countdown, then after 60 seconds
     * shows the real battery level. The label stays until then unless a charging emission replaces
     * it.
     */
    @SuppressLint("CheckResult")
    private fun startChargeTimer(deviceModel: DeviceModel) {
        Log.e("电量计时", "计时开始============");
        view.showDeviceValue(deviceModel, context.getString(ResourceIds2.chargeTimerLabel), null)
        if (timerDisposable != null) {
            if (!timerDisposable!!.isDisposed()) timerDisposable!!.dispose()
            timerDisposable = null
        }

        if (timerDisposable == null) {
            Observable.timer(60, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(disposable: Disposable) {
                        // Stored on subscribe so cancelChargeTimer and isTimerDisposed can see the
                        // countdown while it is pending.
                        timerDisposable = disposable
                    }

                    override fun onNext(o: Any) {
                        Log.e("电量计时", "1分钟计时结束============");
                        // Re-reads the device when the timer fires rather than using the argument,
                        // so a link that is no longer Connected gets no battery redraw.
                        ClientBLEManager.getInstance(context).deviceFlow!!.value
                            ?.takeIf { it.connectionState == ConnectionState.Connected }?.let {
                                updateBatteryView(it);
                            }
                    }

                    override fun onError(throwable: Throwable) {

                    }

                    override fun onComplete() {

                    }
                })
        }
    }

    /**
     * Disposes but keeps the reference; isTimerDisposed then reports true.
     */
    private fun cancelChargeTimer() {
        Log.e("电量计时", "取消计时============");
        if (timerDisposable != null && !timerDisposable!!.isDisposed()) timerDisposable!!.dispose()
    }

    /**
     * When connected, each button reflects whether that calibration is done for this device;
     * otherwise both are enabled.
     */
    private fun updateCalibrationState(deviceModel: DeviceModel) {
        if (deviceModel.connectionState == ConnectionState.Connected) {
            val tempCalibrated = CalibrateTempActivity.isCalibrationDone(context, deviceModel)
            val posCalibrated = CalibratePosActivity.isCalibrated(context, deviceModel)
            view.setButtonsEnabled(tempCalibrated, posCalibrated)
        } else {
            view.setButtonsEnabled(true, true)
        }
    }

    /**
     * True when no countdown was ever stored or the stored one was disposed.
     */
    private fun isTimerDisposed(): Boolean {
        return timerDisposable == null || timerDisposable!!.isDisposed()
    }

    /**
     * Decides the battery display from the charge state. Just unplugged: 100% or more shows 100%,
     * otherwise (including an unknown percent) the 60-second timer starts. Still unplugged:
     * percent redraws only without a pending timer. Charging: cancels the timer and shows 100%
     * once fully charged, else a blank charging indicator.
     */
    private fun updateBatteryStatus(deviceModel: DeviceModel) {
        // not charging
        if (deviceModel.batteryStatus != DeviceModel.ChargeStatus.INCHARGING_COMPLETE
            && deviceModel.batteryStatus != DeviceModel.ChargeStatus.INCHARGING_NOT_COMPLETE
        ) {
            // the previous state was charging
            if (lastDevice != null && (lastDevice!!.batteryStatus == DeviceModel.ChargeStatus.INCHARGING_COMPLETE || lastDevice!!.batteryStatus == DeviceModel.ChargeStatus.INCHARGING_NOT_COMPLETE)) {
                if (deviceModel.batteryPercent != null) {
                    if (deviceModel.batteryPercent!! >= 100) {
                        view.showDeviceValue(deviceModel, "100%", Colors.battery100)
                    } else {
                        startChargeTimer(deviceModel)
                    }
                    return
                }//if null
                startChargeTimer(deviceModel)
                return
            } else {
                // Example: previous 80 and new 80 skips the redraw, new 79 redraws; with no
                // lastDevice the first emission always draws.
                if (isTimerDisposed() && (lastDevice == null || lastDevice!!.batteryPercent != deviceModel.batteryPercent)) {
                    updateBatteryView(deviceModel)
                }
                return
            }
        }
        // Any charging emission ends a pending countdown.
        cancelChargeTimer()
        if (lastDevice != null) {
            if (deviceModel.batteryStatus == DeviceModel.ChargeStatus.INCHARGING_COMPLETE && deviceModel.batteryPercent != null && deviceModel.batteryPercent!! >= 100) {
                // Repaints only on the transition into complete, not on every full-charge
                // emission.
                if (lastDevice!!.batteryStatus != DeviceModel.ChargeStatus.INCHARGING_COMPLETE) {
                    view.showDeviceValue(deviceModel, "100%", Colors.battery100)
                }
            } else {
                view.showDeviceValue(deviceModel, "", Colors.batteryCharging)
            }
        } else {

            if (deviceModel.batteryStatus == DeviceModel.ChargeStatus.INCHARGING_COMPLETE && deviceModel.batteryPercent != null && deviceModel.batteryPercent!! >= 100) {

                view.showDeviceValue(deviceModel, "100%", Colors.battery100)
            } else {
                view.showDeviceValue(deviceModel, "", Colors.batteryCharging)
            }
        }
    }

    /**
     * Firmware below 220 forces temperature to "--" and clears the cache so an older reading is
     * not restored; below 300 forces steps to "--".
     */
    private fun updateLeadStatus(deviceModel: DeviceModel) {
        if (DeviceTypeChecker.isFirmwareBelow220(deviceModel.deviceNative)) {
            lastTemperature = null
            view.onRefreshEcgTemp("--", true)
        }
        if (DeviceTypeChecker.isFirmwareBelow300(deviceModel.deviceNative)) {
            view.onRefreshEcgStep("--", true)
        }
    }

    /**
     * The three observers attach only after the base start logic has run.
     */
    override fun onStart4() {
        super.onStart4();
        observeHealthUpdates()
        observeEcgDevice()
        observeHealthData()
    }

    /**
     * Hides first, and stays hidden for Chinese system language; otherwise it shows for any known
     * device or when SettingsStore reports an ECG connection.
     */
    fun refreshVisibility() {
        view.setVisible(false)
        if (SettingsStore.getSystemLanguage() == Locale.CHINESE.language) return
        var device =
            ClientBLEManager.getInstance(context).deviceFlow!!.value
        if (device != null) {
            view.setVisible(true)
        }
        else if (SettingsStore.isAnyEcgConnected())
            view.setVisible(true)
    }


    /**
     * No device or UnConnect opens pairing, with the main screen flagged CLEAR_TOP as the return
     * intent. Connected opens patch info. Connecting does nothing, as noted below.
     */
    override fun showResult(deviceType: DeviceModel2.DeviceType) {
        var device =
            ClientBLEManager.getInstance(context).deviceFlow!!.value
        if (device == null || device.connectionState == ConnectionState.UnConnect) {//获取到的设备为空，或者设备无连接
            var intent =
                MainPresenter.NAVIGATOR.intentFor(context)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            view.startActivity(
                PairPreparePresenter.factory.createIntent(
                    context,
                    false,
                    intent,
                    deviceType
                )
            )
        } else if (device.connectionState == ConnectionState.Connected) {//连接上了
            view.startActivity(
                PatchInfoActivity.launcher.createIntent(
                    context, deviceType, true, MainPresenter.NAVIGATOR.intentFor(
                        context
                    )
                )
            )
        }//连接中时，无操作
    }

    /**
     * Any state except UnConnect, Connecting included, only refreshes the view; otherwise it opens
     * pairing for a fixed device type.
     */
    override fun showDetail() {
        var device = ClientBLEManager.getInstance(context).deviceFlow!!.value
        if (device != null && device.connectionState != ConnectionState.UnConnect) {
            view.refreshAll()
        } else {
            var intent =
                MainPresenter.NAVIGATOR.intentFor(context)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            view.startActivity(
                PairPreparePresenter.factory.createIntent(
                    context,
                    false,
                    intent,
                    DeviceModel2.DeviceType.VV330
                )
            )
        }
    }

    /**
     * Skipped in app mode TWO; otherwise it requests a sync only while connected.
     */
    override fun hideDetail() {
        if (SettingsStore.getAppMode(context) != DeviceMode.TWO) {
            val device = ClientBLEManager.getInstance(context).deviceFlow!!.value
            if (device != null && device!!.connectionState == ConnectionState.Connected) {
                syncDeviceData()
            }
        }
    }

    /**
     * Steps show "--" only while CalibrationStore is disabled.
     */
    override fun showEmptyResult() {
        if (!CalibrationStore.isEnabled()) {
            view.onRefreshEcgStep("--", true)
        }
    }

    /**
     * Checks in order: connected, firmware at least 220, then both the leadOn flag and the patch
     * lead check. The first failure shows its message and returns false.
     */
    override fun isResultReady(): Boolean {
        var device =
            ClientBLEManager.getInstance(context).deviceFlow!!.value
        if (device == null || device.connectionState != ConnectionState.Connected) {
            val name = context.getString(ResourceIds2.deviceNotConnectedMessage)
            val info = context.getString(ResourceIds2.deviceMessageInfo)
            view.showDeviceMessage(name, info)
            return false
        } else {
            if (!DeviceTypeChecker.isFirmwareAtLeast220(device.deviceNative)) {
                val name = context.getString(ResourceIds2.deviceNotSupportedMessage)
                val info = context.getString(ResourceIds2.deviceMessageInfo)
                view.showDeviceMessage(name, info)
                return false
            }
            Logger.debug("TempCalibrate", "DevicePresenter : 当前连接的ECG leadOn="+device.leadOn)
            Logger.debug("TempCalibrate", "DevicePresenter : 当前连接的ECG patchLeadOnState="+DeviceTypeChecker.isPatchLeadConnected(device.deviceNative))
            if (!device.leadOn || !DeviceTypeChecker.isPatchLeadConnected(device.deviceNative)) {
                val name = context.getString(ResourceIds2.leadOffMessage)
                val info = context.getString(ResourceIds2.deviceMessageInfo)
                view.showDeviceMessage(name, info)
                return false
            }
            return true
        }
    }


    /**
     * The isRegistered guard avoids the exception EventBus throws when the same subscriber
     * registers twice.
     */
    override fun onCreate() {
        super.onCreate()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Unregisters before the base teardown so no MAIN-thread event reaches a destroyed view.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventDataSync(event: DataSyncEvent) {
        // Passes the current wall-clock time in milliseconds when a sync event arrives.
        view.showElapsedTime(System.currentTimeMillis())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventLeadOff(event: DelayShowEvent) {
        view.setAlarm(event.delayShow)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMelrevexDBProgressChanged(event: ProgressTotalEvent) {
        // update the progress display
        view.showTimeRange(event.progress, event.total, event.complete)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventTemperatureUnitChange(event: TemperatureUnitChanged) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventTimeSystemUnitChange(event: TimeSystemUnitChanged) {
        // update device sync time
        view.showElapsedTime(0)
        view.showNote("refreshTime")
    }


    /**
     * Requests a sync for the current device only if it is Connected.
     */
    fun syncDeviceData() {
        var device =
            ClientBLEManager.getInstance(context).deviceFlow!!.value
        if (device != null && device.connectionState == ConnectionState.Connected) {
            ClientBLEManager.getInstance(context).requestSync(device)
        }
    }

    /**
     * Called on each device emission; it only ever shows the view and never hides it. A null
     * device falls back to SettingsStore, and Chinese system language returns at once.
     */
    fun updateLanguageVisibility(deviceModel: DeviceModel?) {
        if (SettingsStore.getSystemLanguage() == Locale.CHINESE.language) return
        if (deviceModel != null) {
            if (deviceModel!!.isECGMode) {
                view.setVisible(true)
            }
        }
        else if (SettingsStore.isAnyEcgConnected()) {
            view.setVisible(true)
        }
    }

}
