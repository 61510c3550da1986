/*
 * Presents live device and health data on a DeviceMonitorView by observing three lifecycle-bound
 * sources: the BLE client's device flow, its health flow and the vitals manager's health snapshot.
 * The observers are attached in onPresenterStart, and each callback turns incoming data into view
 * calls. EventBus delivers app-mode changes and delayed-show events on the main thread.
 * Registration happens in onCreate and is undone in onDestroy before the superclass teardown. The
 * stored app mode is read again on every call, so mode-dependent output always follows the current
 * setting.
 */
package com.brirotro.vitalsmonitor.presenter

import app.base2.BaseFragment
import ble.ConnectionState
import ble.DeviceModel2
import calibration.CalibrationStore
import app.ble.client.ClientBLEManager
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.HealthData
import app.vitals.view.DeviceMonitorView
import app.vitals.view.ResultView
import app.bp.DeviceMode
import app.bp.DeviceTypeChecker
import app.event.AppModeChangedEvent
import app.event.DelayShowEvent
import app.connection.UserManager
import app.connection.VitalsManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.settings.SettingsStore

class MainLandscapePresenter_Mode4(fragment: BaseFragment) : DevicePresenter<DeviceMonitorView>(fragment), ResultView {

    /**
     * Re-reads the app mode in each branch and calls one view method for ZERO, ONE or TWO; any
     * other mode leaves the view unchanged.
     */
    private fun refreshWorkMode() {
        when {
            SettingsStore.getAppMode(context) == DeviceMode.ZERO -> mView.clearEcg()
            SettingsStore.getAppMode(context) == DeviceMode.ONE -> mView.showEmptyState()
            SettingsStore.getAppMode(context) == DeviceMode.TWO -> mView.stopRecording()
        }
    }

    override fun showResult(deviceType: DeviceModel2.DeviceType) {
    }

    override fun showEmptyResult() {
        // The "--" step placeholder appears only when no calibration is stored; otherwise this
        // does nothing.
        if (!CalibrationStore.isCalibrated()) {
            mView.onRefreshEcgStep("--", true)
        }
    }

    override fun isResultReady(): Boolean {
        return true
    }

    override fun onCreate() {
        super.onCreate()
        // The guard avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun onPresenterStart() {
        super.onPresenterStart()
        // The mode is applied before the observers are attached, so values they deliver reach a
        // view already set for the current mode.
        refreshWorkMode()
        observeHealthSnapshot()
        observeDeviceModel()
        observeHealthData()
    }

    override fun showDetail() {
    }

    override fun hideDetail() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventAppModeChanged(event: AppModeChangedEvent) {
        refreshWorkMode()
    }

    private fun observeDeviceModel() {
        ClientBLEManager.getInstance(context).deviceFlow.observe(fragment, this::onDeviceModelChanged)
    }

    /**
     * Only ECG-mode models are acted on. A lead-off model resets the display, and an unconnected
     * one also goes through handleEcgMode, so a model that is both is reset twice.
     */
    private fun onDeviceModelChanged(deviceModel: DeviceModel) {
        if (deviceModel.isECGMode) {
            if (!deviceModel.leadOn) {
                mView.startRecording()
                mView.showNote("--")
                mView.resetDisplay()
            }
            if (deviceModel.connectionState == ConnectionState.UnConnect) {
                handleEcgMode(deviceModel)
            }
        }
    }

    private fun observeHealthData() {
        ClientBLEManager.getInstance(context).healthFlow.observe(fragment, this::onHealthDataChanged)
    }

    private fun onHealthDataChanged(health: HealthData?) {
        // Sample data and heart-rate notes are shown only outside mode ZERO.
        if (SettingsStore.getAppMode(context) != DeviceMode.ZERO) {
            health?.dataNative?.let {
                // Samples without dataNative are skipped here.
                mView.showSampleData(it)
            }
            health?.HR?.let { hr ->
                if (SettingsStore.getHeartRateMessage(hr, context) != null) {
                    mView.showNote(SettingsStore.getHeartRateMessage(hr, context)!!)
                }
            }

        }
        // The heart rate is displayed in every mode, but only when a message exists for it and it
        // is positive, so a reading of 0 is never shown.
        health?.HR?.let { hr ->
            if (SettingsStore.getHeartRateMessage(hr, context) != null && hr > 0) {
                mView.showHeartRate(hr)
            }
        }
        // Temperature reading, shifted by the calibration offset stored for this user and device
        val temEcg = health?.let { data ->
            data.dataNative?.takeIf { it.extras["temperature"] != null }?.extras?.get("temperature")?.toString()
                ?.let { temp ->
                    val ac = UserManager.loadAccount(context)
                    // The raw value is used if no account is stored or the user or device name is null. A
                    // non-empty offset is added, e.g. "36.5" and "0.5" give "37.0"; a non-numeric
                    // value makes toFloat throw.
                    ac?.userName?.let { user -> data.deviceName?.let { name -> CalibrationStore.loadCalibration(CalibrationStore.getCalibrationKey(user, name)) } }
                        ?.takeIf { it.isNotEmpty() }
                        ?.let { value ->
                            (temp.toFloat() + value.toFloat()).toString()
                        } ?: temp
                }
        }
        // Receives null when the health data or its temperature extra is missing.
        mView.onRefreshEcgTemp(temEcg)
        val model = ClientBLEManager.getInstance(context).deviceFlow.value
        // The step count refreshes only when the firmware check passes, the device is not legacy
        // and the hardware check fails. The step is null when accStepTotal is absent.
        model?.let { it ->
            if (DeviceTypeChecker.isFirmwareAtLeast300(it.deviceNative) &&
                !DeviceTypeChecker.isLegacyEcgDevice(it.deviceNative) &&
              !(DeviceTypeChecker.isEcgHwAtLeast08(model?.deviceNative))) {
                val step = health?.let { it.dataNative?.takeIf { it.extras["accStepTotal"] != null }?.extras?.get("accStepTotal")?.toString() }
                mView.onRefreshEcgStep(step)
            }
        }
    }

    private fun observeHealthSnapshot() {
        VitalsManager.getInstance(context).healthDataLiveData.observe(fragment, this::onHealthSnapshot)
    }

    private fun onHealthSnapshot(snapshot: HealthData?) {
        // The snapshot is passed through unchanged, including null.
        mView.showHealthData(snapshot)
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventLeadOff(event: DelayShowEvent) {
        // Forwards the event's delayShow flag as the alarm state.
        mView.setAlarm(event.delayShow)
    }


    /**
     * Re-checks isECGMode, so non-ECG models cause no view changes. The "--" note is skipped while
     * the SpO2 reading is recent, and recording is marked off last.
     */
    private fun handleEcgMode(deviceModel: DeviceModel) {
        if (deviceModel.isECGMode) {
            mView.startRecording()
            if (!SettingsStore.isSpO2Recent(context)) {
                mView.showNote("--")
            }
            mView.resetDisplay()
            mView.setRecording(false)
        }
    }


}
