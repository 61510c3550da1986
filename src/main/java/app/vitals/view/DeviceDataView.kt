/*
 * Broad device-data view contract. Implementers must supply the abstract display methods, such as
 * blood pressure, SpO2, temperature, heart rate, ECG clearing and connection state. The many
 * methods with empty bodies are optional hooks that do nothing unless overridden. Presenters can
 * call any hook without checking whether the screen handles it.
 */
package app.vitals.view

import com.brirotro.sdk.dataparser.newparser.bean.DataSummaryInfo
import com.brirotro.sdk.model.SampleData
import com.brirotro.vitalsmonitor.model.BloodPressureModel
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.GlucoseModel
import com.brirotro.vitalsmonitor.model.HealthData
import com.brirotro.vitalsmonitor.model.PEFModel
import com.brirotro.vitalsmonitor.model.ScaleModel
import com.brirotro.vitalsmonitor.model.SpO2Model
import com.brirotro.vitalsmonitor.model.TemperatureModel

interface DeviceDataView : BaseView2 {

    fun showBloodPressureHistory(bloodPressure: BloodPressureModel?)

    /**
     * An override cannot declare a different default, so an omitted result is false for every
     * implementation.
     */
    fun onUploadFlashCompleted(deviceModel: DeviceModel, result: Boolean = false) {

    }

    /**
     * The remaining time arrives as preformatted text, not as a number.
     */
    fun showBlockCountdown(deviceName: String, remainBlockTime: String) {

    }

    fun showBlockRemain(deviceName: String, remainBlockTime: String) {

    }

    /**
     * showNoData and showEmptyState are separate hooks, so a screen that overrides one does not
     * get the other.
     */
    fun showNoData() {

    }

    fun showWarning(deviceName: String?, remainBlockTime: String?) {

    }

    fun clearDeviceInfo()

    fun clearEcg()

    fun showSignal(signal: Int)

    fun setCharging(charging: Boolean) {

    }

    fun showIdle() {

    }

    fun startRecording() {

    }

    /**
     * Takes a raw Long, like showRemainTime, and leaves formatting to the implementation.
     */
    fun showElapsedTime(time: Long) {

    }

    fun showSpO2(spO2: SpO2Model)

    fun showSampleData(dataInfo: SampleData)

    fun clearState() {

    }

    fun hideDeviceInfo() {

    }

    fun showDeviceMessage(message: String, title: String) {

    }

    fun showDataSummary(dataSummaryInfo: DataSummaryInfo?) {

    }

    fun showTemperature(temperature: TemperatureModel?)

    fun showHeartRate(heartRate: Int)

    fun showGlucose(glucose: GlucoseModel?) {

    }

    fun resetDisplay()

    fun showMessageText(message: String) {

    }

    /**
     * dataInfo is untyped (Any?), so implementations must cast it. isEmpty defaults to false.
     */
    fun refreshEcgStep(dataInfo: Any?, isEmpty: Boolean = false) {

    }

    fun showRemainTime(time: Long) {

    }

    fun showDeviceStatus(deviceName: String) {

    }

    fun showStatus(status: String?) {

    }

    fun setAlarm(alarm: Boolean) {

    }

    /**
     * resId is nullable, so implementations must handle a missing resource id.
     */
    fun showDeviceValue(device: DeviceModel, value: String, resId: Int?)

    fun refreshAll() {

    }

    fun showBloodPressure(bloodPressure: BloodPressureModel?)

    fun showPeakFlow(peakFlow: PEFModel?) {

    }

    fun setRecording(recording: Boolean) {
    }

    fun showSpO2History(spO2: SpO2Model?)

    fun showScale(sn: String, scale: ScaleModel?) {

    }

    /**
     * Both flags travel together, so each call sets both buttons.
     */
    fun setButtonsEnabled(fifth: Boolean, sixth: Boolean) {

    }

    /**
     * Same default rule as refreshEcgStep: an omitted isEmpty is false.
     */
    fun refreshEcgTemp(dataInfo: Any?, isEmpty: Boolean = false) {

    }

    fun clearCache() {

    }

    fun stopRecording() {

    }

    fun setSignal(signal: Int, battery: Boolean) {

    }

    fun setSensorReady(ready: Boolean) {

    }

    fun setConnectedState(connected: Boolean)

    /**
     * Overloaded with the DeviceModel-and-state version; a single String argument selects this
     * one.
     */
    fun showDeviceName(deviceName: String) {

    }

    fun showHealthData(healthData: HealthData?)

    fun setVisible(visible: Boolean) {

    }

    fun showProgress(progress: Float)

    /**
     * Uses the same default rule as onUploadFlashCompleted: an omitted result is false.
     */
    fun onUploadFlashToCloudCompleted(result: Boolean = false) {

    }

    fun showDeviceError(message: String?, title: String?) {

    }

    fun showEmptyState() {

    }

    fun setWearing(wearing: Boolean) {

    }

    /** The state line of a device tile: the device and its text. */
    fun showDeviceName(device: DeviceModel, state: String) {

    }

    /** The heart-rate text; null clears it. */
    fun showNote(note: String?) {

    }

    fun showTitle(deviceName: String?) {

    }

    fun showAlert(deviceName: String?, remainBlockTime: String?) {

    }

    /**
     * Shares the nullable name-and-time signature of showWarning and showAlert.
     */
    fun showDownloadProgress(deviceName: String?, remainBlockTime: String?) {

    }

    fun hideError() {

    }

    fun hideLoader() {

    }

    fun showBatteryLevel(blockNum: Int, disconnected: Boolean) {

    }

    fun showSpO2Value(time: String) {

    }

    fun showConnectedDevice() {

    }

    fun showSdkNetError(error: Boolean) {

    }
}
