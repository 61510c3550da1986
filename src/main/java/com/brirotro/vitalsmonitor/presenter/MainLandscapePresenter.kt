/*
 * Feeds vitals readings into a DeviceDataView for a landscape screen, from live Bluetooth device
 * streams and from stored measurement history. onStart2 subscribes to LiveData in ClientBLEManager
 * and VitalsManager, using the fragment as lifecycle owner, and each change goes through a handler
 * that forwards the value to mView. Most of these handlers return early while the stopped flag is
 * set. EventBus subscribers, registered in onCreate and removed in onDestroy, react on the main
 * thread to app-mode, blood-pressure, lead-off, subject and unit events. Displayed temperatures
 * add a per-user, per-device calibration offset from CalibrationStore, and lastValue keeps the
 * last result so a unit change can redraw it.
 */
package com.brirotro.vitalsmonitor.presenter

import android.util.Log
import app.base2.BaseFragment
import app.ble.client.ClientBLEManager
import app.bp.DeviceTypeChecker
import app.bp.DeviceMode
import app.bp.PatientStore
import app.connection.UserManager
import app.connection.VitalsManager
import app.devices.ErrorCode2
import app.event.AppModeChangedEvent
import app.event.BloodPressureEvent
import app.event.EmptyEvent
import app.event.ErrorEvent
import app.event.ProgressEvent
import app.event.TemperatureUnitChanged
import app.event.TimeSystemUnitChanged
import app.event.WeightSystemUnitChanged
import app.event.DelayShowEvent
import app.event.BloodPressureStopEvent
import app.resources2.ResourceIds2
import app.settings.SettingsStore
import app.vitals.view.DeviceDataView
import app.vitals.view.RecordView
import ble.DeviceModel2.DeviceType
import ble.ConnectionState
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.model.Account
import com.brirotro.vitalsmonitor.model.BloodPressureModel
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.GlucoseModel
import com.brirotro.vitalsmonitor.model.HealthData
import com.brirotro.vitalsmonitor.model.PEFModel
import com.brirotro.vitalsmonitor.model.ScaleModel
import com.brirotro.vitalsmonitor.model.SpO2Model
import com.brirotro.vitalsmonitor.model.TemperatureModel
import calibration.CalibrationStore
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.abs

class MainLandscapePresenter(fragment: BaseFragment) : DevicePresenter<DeviceDataView>(fragment), RecordView {
    /**
     * Calibrated temperature text written only by showLoading. onEventTemperatureUnitChange
     * redraws it and onEventSubjectIDChanged clears it. onHealthDataChanged never updates it.
     */
    private var lastValue: String? = null
    /**
     * Set only through applyStopped/setStopped. onScaleChanged and the EventBus handlers do not
     * check it, so they still update the view while it is true.
     */
    private var stopped = false
    /**
     * Only Checkme_O2 devices get a status label here; every other device type leaves the view
     * unchanged.
     */
    private fun showConnectedMessage(deviceModel: DeviceModel) {
        if (deviceModel.deviceType === DeviceType.Checkme_O2) {
            val msg: String = context.getString(ResourceIds2.deviceStatusText)
            mView.showDeviceName(deviceModel, msg)
        }
    }

    private fun showConnectingMessage(deviceModel: DeviceModel) {
        if (deviceModel.deviceType === DeviceType.Checkme_O2) {
            val msg: String = context.getString(ResourceIds2.connectingText)
            mView.showDeviceName(deviceModel, msg)
        }
    }

    /**
     * Reads the app mode once per branch. A mode other than ZERO, ONE or TWO leaves the view
     * unchanged. Runs on start and again on each AppModeChangedEvent.
     */
    private fun refreshAppMode() {
        if (SettingsStore.getAppMode(context) === DeviceMode.ZERO) {
            mView.clearEcg()
        } else if (SettingsStore.getAppMode(context) === DeviceMode.ONE) {
            mView.showEmptyState()
        } else if (SettingsStore.getAppMode(context) === DeviceMode.TWO) {
            mView.stopRecording()
        }
    }

    /**
     * ECG-mode devices get a reset waveform and recording turned off. A non-ECG Checkme_O2 gets
     * its loader hidden and a "--" message. Any other device type is ignored.
     */
    private fun handleUnconnected(deviceModel: DeviceModel) {
        if (deviceModel.isECGMode) {
            mView.startRecording()
            // The "--" placeholder note is written only when SettingsStore.isSpO2Recent is false;
            // otherwise the current note stays on screen.
            if (!SettingsStore.isSpO2Recent(context)) {
                mView.showNote("--")
            }
            mView.resetDisplay()
            mView.setRecording(false)
        } else if (deviceModel.deviceType === DeviceType.Checkme_O2) {
            mView.hideLoader()
            mView.showMessageText("--")
            val msg: String = context.getString(ResourceIds2.deviceStatusText)
            mView.showDeviceName(deviceModel, msg)
        }
    }

    private fun showScaleMessage(scaleDeviceModel: ScaleModel, resId: Int) {
        // While flash is true the scale message is suppressed. onScaleChanged still redraws the
        // scale itself.
        if (!scaleDeviceModel.flash) {
            mView.showMessageRes(resId)
        }
    }

    /**
     * Three separate streams report device changes; each is observed with the fragment as
     * lifecycle owner, so callbacks stop with the fragment's lifecycle.
     */
    private fun bindDeviceStates() {
        ClientBLEManager.getInstance(context)
                .deviceFlow.observe(
                        fragment,
                        { deviceModel -> onEcgDeviceChanged(deviceModel) })
        ClientBLEManager.getInstance(context)
                .connectionFlow.observe(
                        fragment,
                        { deviceModel -> onDeviceConnectionChanged(deviceModel) })
        ClientBLEManager.getInstance(context)
                .connectionStateFlow.observe(
                        fragment,
                        { deviceModel -> onDeviceConnectionStateChanged(deviceModel) })
    }

    /**
     * Only ECG-mode devices are handled. Lead-off resets the waveform and note. A disconnected
     * device then also passes through handleUnconnected, which resets the display again and turns
     * recording off.
     */
    private fun onEcgDeviceChanged(deviceModel: DeviceModel) {
        if (stopped) return
        if (deviceModel.isECGMode) {
            if (!deviceModel.leadOn) {
                mView.startRecording()
                mView.showNote("--")
                mView.resetDisplay()
            }
            if (deviceModel.connectionState === ConnectionState.UnConnect) {
                handleUnconnected(deviceModel)
            }
        }
    }

    private fun onDeviceConnectionChanged(deviceModel: DeviceModel) {
        if (stopped) return
        if (deviceModel.connectionState === ConnectionState.UnConnect) {
            handleUnconnected(deviceModel)
        }
    }

    /**
     * Connecting and Connected only change the label for Checkme_O2; UnConnect goes through the
     * same path as the other two device observers.
     */
    private fun onDeviceConnectionStateChanged(deviceModel: DeviceModel) {
        if (stopped) return
        if (deviceModel.connectionState === ConnectionState.UnConnect) {
            handleUnconnected(deviceModel)
        } else if (deviceModel.connectionState === ConnectionState.Connecting) {
            showConnectingMessage(deviceModel)
        } else if (deviceModel.connectionState === ConnectionState.Connected) {
            showConnectedMessage(deviceModel)
        }
    }

    private fun bindHealthData() {
        ClientBLEManager.getInstance(context)
                .healthDataFlow.observe(
                        fragment,
                        { healthData -> onHealthDataChanged(healthData) })
    }

    /**
     * Four independent try blocks, so an exception in one step is logged and the later steps still
     * run. containsHR links them: it turns false only when the app mode is not ZERO, HR is present
     * and getHeartRateMessage returns null. For example, in mode ONE with such an HR, the note is
     * cleared, sample data is skipped, and temperature and steps are pushed as null.
     */
    private fun onHealthDataChanged(healthData: HealthData?) {
        if (stopped) return
        var containsHR = true
        try {
            // In mode ZERO, or when HR is null, this block changes nothing and containsHR stays
            // true.
            if (SettingsStore.getAppMode(context) !== DeviceMode.ZERO && healthData != null) {
                if (healthData.HR != null) {
                    val hr = healthData.HR!!
                    if (SettingsStore.getHeartRateMessage(hr, context) != null) {
                        val heartMsg: String? = SettingsStore.getHeartRateMessage(hr, context)
                        mView.showNote(heartMsg)
                    } else {
                        containsHR = false
                        mView.showNote(null)
                    }
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
        try {
            if (healthData != null && healthData.HR != null) {
                val hr = healthData.HR!!
                // This check ignores the app mode, so in mode ZERO the heart rate can still be
                // shown. A zero or negative HR is never shown.
                if (SettingsStore.getHeartRateMessage(hr, context) != null && hr > 0) {
                    mView.showHeartRate(hr)
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
        if (containsHR) {
            try {
                if (healthData != null && healthData.dataNative != null) {
                    mView.showSampleData(healthData.dataNative!!)
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
        try {
            var temperature: String? = null
            // A temperature extra whose text is "-1.0" counts as no reading, so temperature stays
            // null.
            if (healthData?.dataNative != null && healthData.dataNative!!.extras != null && healthData.dataNative!!.extras["temperature"] != null && healthData.dataNative!!.extras["temperature"].toString() != "-1.0") {
                temperature = healthData.dataNative!!.extras["temperature"].toString()
                val account: Account? = UserManager.loadAccount(context)
                // Apply the calibration offset stored for this user and device
                val userId: String? = CalibrationStore.getCalibration(CalibrationStore.calibrationKey(account!!.userName!!, healthData.deviceName!!))
                // The string held in userId is added as a numeric offset. For example, reading
                // "36.5" and stored "0.5" give 37.0, shown as "37.0". A null or empty stored value
                // leaves the raw reading unchanged.
                if (!(userId == null || userId == "")) {
                    temperature = (temperature!!.toFloat() + userId.toFloat()).toString()
                }
            }
            if (!containsHR) {
                temperature = null
            }
            mView.refreshEcgTemp(temperature)

            val deviceModel: DeviceModel? = ClientBLEManager.getInstance(context)
                    .deviceFlow.value
            if (deviceModel != null) {
                // Step totals are refreshed only for devices that pass the firmware-300 check and
                // fail both the legacy-ECG and hardware-08 checks; for all other devices the step
                // display is left as it is.
                if (DeviceTypeChecker.isFirmwareAtLeast300(deviceModel.deviceNative) &&
                        !DeviceTypeChecker.isLegacyEcgDevice(deviceModel.deviceNative) &&
                        !DeviceTypeChecker.isEcgHwAtLeast08(deviceModel.deviceNative)) {
                    var step: String? = null
                    if (healthData?.dataNative != null && healthData.dataNative!!.extras != null && healthData.dataNative!!.extras["accStepTotal"] != null) {
                        step = healthData.dataNative!!.extras["accStepTotal"].toString()
                    }
                    if (!containsHR) {
                        step = null
                    }
                    mView.refreshEcgStep(step)
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    private fun bindPef() {
        ClientBLEManager.getInstance(context)
                .getPefLiveData().observe(
                        fragment,
                        { pef -> onPefChanged(pef) })
    }

    private fun onPefChanged(pefModel: PEFModel?) {
        if (stopped) return
        mView.showPeakFlow(pefModel)
    }

    private fun bindScale() {
        ClientBLEManager.getInstance(context)
                .getScaleLiveData().observe(
                fragment,
                { scaleDeviceModel: ScaleModel? -> onScaleChanged(scaleDeviceModel) })
    }

    private fun onScaleChanged(scaleDeviceModel: ScaleModel?) {
        // No stopped check here, unlike the other live handlers.
        if (scaleDeviceModel == null) return
        // With fitness 0 the scale is always redrawn here. If the weights are also within 3 of
        // each other, showScale runs a second time below.
        if (scaleDeviceModel.fitness == 0)
            mView.showScale("", scaleDeviceModel)
        // Compares saveWeight to weight. For example, saveWeight 70 and weight 74 differ by 4, so
        // only the weight-changed message can appear. Weight 72 differs by 2, which redraws the
        // scale and picks a done or fail message.
        if (!(abs(scaleDeviceModel.saveWeight - scaleDeviceModel.weight) <= 3f)) {
            if (scaleDeviceModel.fitness == 1) showScaleMessage(
                    scaleDeviceModel,
                    ResourceIds2.scaleWeightChanged
            )
        } else {
            mView.showScale("", scaleDeviceModel)
            // Only when the patient has scale fields does a "Measure Fail" message select the fail
            // text and stop early. With null or empty fields every in-range reading reports done.
            if (PatientStore.getInstance().patient.scaleFields != null && PatientStore.getInstance().patient.scaleFields!!.size != 0) {
                if (scaleDeviceModel.message == "Measure Fail") {
                    if (scaleDeviceModel.fitness == 1) {
                        showScaleMessage(scaleDeviceModel, ResourceIds2.scaleMeasureFail)
                    }
                    return
                }
                if (scaleDeviceModel.fitness == 1) {
                    showScaleMessage(scaleDeviceModel, ResourceIds2.scaleMeasureDone)
                }
            } else if (scaleDeviceModel.fitness == 1) {
                showScaleMessage(scaleDeviceModel, ResourceIds2.scaleMeasureDone)
            }
        }
    }

    private fun bindSpO2() {
        ClientBLEManager.getInstance(context)
                .getSpO2LiveData().observe(
                        fragment,
                        { spO2Model -> onSpO2Changed(spO2Model) })
    }

    private fun onSpO2Changed(spO2Model: SpO2Model?) {
        if (stopped) return
        // SpO2 live values are hidden in mode ZERO, and a null model is never passed to the view.
        if (SettingsStore.getAppMode(context) !== DeviceMode.ZERO && spO2Model != null) {
            mView.showSpO2(spO2Model)
        }
    }

    private fun bindBloodPressure() {
        VitalsManager.getInstance(context)
                .bloodPressureLiveData.observe(
                        fragment,
                        { bloodPressureModel -> onBloodPressureChanged(bloodPressureModel) })
    }

    private fun onBloodPressureChanged(bloodPressureModel: BloodPressureModel?) {
        if (stopped) return
        mView.showBloodPressure(bloodPressureModel)
    }

    private fun bindBloodPressureResult() {
        VitalsManager.getInstance(context)
                .bpHistory.observe(
                        fragment,
                        { bloodPressureModel -> onBloodPressureResultChanged(bloodPressureModel) })
    }

    private fun onBloodPressureResultChanged(bloodPressureModel: BloodPressureModel?) {
        if (stopped) return
        mView.showBloodPressureHistory(bloodPressureModel)
    }

    private fun bindHealthHistory() {
        VitalsManager.getInstance(context)
                .healthDataLiveData.observe(
                        fragment,
                        { healthData -> onHealthHistoryChanged(healthData) })
    }

    private fun onHealthHistoryChanged(healthData: HealthData?) {
        if (stopped) return
        mView.showHealthData(healthData)
    }

    private fun bindSpO2History() {
        VitalsManager.getInstance(context)
                .spO2LiveData.observe(
                        fragment,
                        { spO2Model -> onSpO2HistoryChanged(spO2Model) })
    }

    private fun onSpO2HistoryChanged(spO2Model: SpO2Model?) {
        if (stopped) return
        mView.showSpO2History(spO2Model)
    }

    private fun bindTemperature() {
        VitalsManager.getInstance(context)
                .temperatureLiveData.observe(
                        fragment,
                        { temperatureModel -> onTemperatureChanged(temperatureModel) })
    }

    private fun onTemperatureChanged(temperatureModel: TemperatureModel?) {
        if (stopped) return
        mView.showTemperature(temperatureModel)
    }

    /**
     * Passes the flag to the base presenter before setting the local flag that the handlers read.
     */
    fun applyStopped(stopped: Boolean) {
        super.updateStopped(stopped)
        this.stopped = stopped
    }

    /**
     * Paints the app-mode state first, then attaches history observers before live device
     * observers. showLoading runs before the scale observer is bound.
     */
    public override fun onStart2() {
        super.onStart2()
        refreshAppMode()
        bindHealthHistory()
        bindSpO2History()
        bindTemperature()
        bindBloodPressureResult()
        bindBloodPressure()
        bindDeviceStates()
        bindHealthData()
        bindSpO2()
        bindPef()
        showLoading()
        bindScale()
    }

    /**
     * Shows any stored temperature model, then builds the calibrated temperature. It returns early
     * without touching lastValue when there is no current device, no stored temperature, or an
     * empty one.
     */
    public override fun showLoading() {
        try {
            val value = VitalsManager.getInstance(context)
                    .temperatureLiveData.value
            if (value != null) mView.showTemperature(value)
            val deviceModel: DeviceModel =
                    ClientBLEManager.getInstance(context)
                            .deviceFlow.value?: return
            val userId: String = CalibrationStore.getTemperature()?: return
            if (userId.isEmpty()) {
                return
            }
            val account: Account? = UserManager.loadAccount(context)
            var calibrationValue: String? =
                    CalibrationStore.getCalibration(CalibrationStore.calibrationKey(account!!.userName!!, deviceModel.deviceNative?.name!!))
            var totalValue: String = userId
            // For example, stored temperature "36.5" plus offset "0.5" gives "37.0". A null or
            // empty offset keeps the stored text as is.
            if (calibrationValue != null && calibrationValue != "") {
                totalValue = (userId.toFloat() + calibrationValue.toFloat()).toString()
            }
            lastValue = totalValue
            mView.refreshEcgTemp(totalValue)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    override fun showOption(deviceType: DeviceType) {}
    override fun setStopped(stopped: Boolean) {
        applyStopped(stopped)
    }

    override fun showEditor() {}
    override fun hideDialog() {}
    override fun showSummary() {}
    override fun closeEditor() {}
    override fun refreshList() {}
    /**
     * The step display shows "--" unless CalibrationStore reports loading. Glucose is always
     * redrawn from SettingsStore, including null.
     */
    override fun hideList() {
        if (!CalibrationStore.isLoading()) {
            mView.refreshEcgStep(
                    "--",
                    true
            )
        }
        val glucoseModel: GlucoseModel? = SettingsStore.getGlucoseModel()
        mView.showGlucose(glucoseModel)
    }

    override fun isSelectable(): Boolean = true

    public override fun onCreate() {
        super.onCreate()
        // EventBus throws if the same subscriber registers twice, so the isRegistered check keeps
        // a repeated onCreate from failing.
        if (!EventBus
                        .getDefault()
                        .isRegistered(this)
        ) {
            EventBus
                    .getDefault()
                    .register(this)
        }
    }

    public override fun onDestroy() {
        // Unregisters before the base teardown, so no event is delivered while the presenter is
        // being destroyed.
        if (EventBus
                        .getDefault()
                        .isRegistered(this)
        ) {
            EventBus
                    .getDefault()
                    .unregister(this)
        }
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventAppModeChanged(event: AppModeChangedEvent) {
        refreshAppMode()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBPComplete(event: BloodPressureEvent) {
        // Clears the manual-cuff setting, then writes the result into bloodPressureLiveData. The
        // observer bound in onStart2 then shows it through onBloodPressureChanged, unless stopped.
        SettingsStore.setBpCuffManual(false, context)
        VitalsManager.getInstance(context).bloodPressureLiveData.value = event.bloodPressure
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBPError(event: ErrorEvent) {
        SettingsStore.setBpCuffManual(false, context)
        VitalsManager.getInstance(context)
                .bloodPressureLiveData.value = null
        // Message choice: msgRStrId -1 means no string resource and the code's defaultMsg is used.
        // For BPNoRespondError the bpNoResponse resource replaces its own resource.
        val errorCode: ErrorCode2 = ErrorCode2.fromCode(event.error)
        val message: String?
        message = if (errorCode.msgRStrId != -1) {
            if (errorCode.errCode == ErrorCode2.BPNoRespondError.errCode) {
                context.getString(ResourceIds2.bpNoResponse)
            } else {
                context.getString(errorCode.msgRStrId)
            }
        } else {
            errorCode.defaultMsg
        }
        mView.showMessage(message!!)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBPProgress(event: ProgressEvent) {
        mView.showSignal(event.progress)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBPStop(event: BloodPressureStopEvent) {
        // Same reset as the error path, with no message shown.
        SettingsStore.setBpCuffManual(false, context)
        VitalsManager.getInstance(context)
                .bloodPressureLiveData.value = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventLeadOff(event: DelayShowEvent) {
        // Only a true delayShow resets the waveform, while the alarm state always follows the
        // flag.
        if (event.delayShow) {
            mView.startRecording()
            mView.resetDisplay()
        }
        mView.setAlarm(event.delayShow)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventSubjectIDChanged(event: EmptyEvent) {
        Log.e("体重", " land EventSubjectIDChanged")
        // Clears stored and live values for every measurement kind, plus lastValue, so a later
        // temperature unit change draws nothing from the previous subject.
        VitalsManager.getInstance(context)
                .temperatureLiveData.value = null
        SettingsStore.setBloodPressureModel(null)
        VitalsManager.getInstance(context)
                .bloodPressureLiveData.value = null
        SettingsStore.setPefModel(null)
        ClientBLEManager.getInstance(context)
                .getPefLiveData().setValue(null)
        SettingsStore.setGlucoseModel(null)
        mView.showGlucose(null)
        mView.showSpO2History(null)
        mView.showNote(null)
        mView.startRecording()
        mView.resetDisplay()
        // The calibration subject is reset along with the displayed values.
        CalibrationStore.setSubjectId("")
        lastValue = null
        mView.refreshEcgTemp(null)
        mView.refreshEcgStep(null)
        VitalsManager.getInstance(context)
                .healthDataLiveData.value = null
        mView.showScale("changeSubjectId", null)
        mView.clearDeviceInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventTemperatureUnitChange(event: TemperatureUnitChanged) {
        // Redraws the stored temperature model and the cached calibrated text. Nothing is
        // recalculated, so the view applies the new unit itself.
        val temperatureModel: TemperatureModel? =
                VitalsManager.getInstance(context)
                        .temperatureLiveData.value
        if (temperatureModel != null) {
            mView.showTemperature(temperatureModel)
        }
        val lastValue = this.lastValue
        if (lastValue != null) mView.refreshEcgTemp(lastValue)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventTimeSystemUnitChange(event: TimeSystemUnitChanged) {
        // Redraws each cached value (health data, blood pressure history and latest blood
        // pressure) that is non-null, so times are shown in the new format.
        val healthData: HealthData? =
                VitalsManager.getInstance(context)
                        .healthDataLiveData.value
        if (healthData != null) mView.showHealthData(healthData)
        val bloodPressureBp: BloodPressureModel? =
                VitalsManager.getInstance(context)
                        .bpHistory.value
        if (bloodPressureBp != null) mView.showBloodPressureHistory(bloodPressureBp)
        val latestBloodPressure: BloodPressureModel? =
                VitalsManager.getInstance(context)
                        .bloodPressureLiveData.value
        if (latestBloodPressure != null) mView.showBloodPressure(latestBloodPressure)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventWeightUnitChange(event: WeightSystemUnitChanged) {
        // Passes no model, only the "freshWeight" tag, so the view redraws its current weight in
        // the new unit.
        mView.showScale("freshWeight", null)
    }
}
