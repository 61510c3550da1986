/*
 * Device-monitor contract in which almost every method is abstract. An implementation must handle
 * connection state, ECG refresh, recording and device tiles. Only showDeviceError has a default
 * empty body.
 */
package app.vitals.view

import com.brirotro.sdk.model.SampleData
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.HealthData

interface DeviceMonitorView : BaseView2 {

    /**
     * An omitted result is false, and overrides must keep that default rather than declare their
     * own.
     */
    fun onUploadFlashCompleted(deviceModel: DeviceModel, result: Boolean = false)

    fun showTimeRange(timeRange: Long, time: Long, status: Boolean)

    fun setConnectedState(connected: Boolean)

    /**
     * dataInfo is Any?, so implementations cast it. listener defaults to false, as in
     * onRefreshEcgTemp.
     */
    fun onRefreshEcgStep(dataInfo: Any?, listener: Boolean = false)

    fun showDeviceMessage(message: String, title: String)

    fun showHeartRate(heartRate: Int)

    fun clearEcg()

    fun showDeviceError(message: String, title: String) {
    }

    fun setVisible(visible: Boolean)

    fun resetDisplay()

    fun setButtonsEnabled(fifth: Boolean, sixth: Boolean)

    fun setAlarm(alarm: Boolean)

    fun refreshAll()

    fun showSampleData(dataInfo: SampleData)

    fun showElapsedTime(time: Long)

    fun setRecording(recording: Boolean)

    fun onRefreshEcgTemp(dataInfo: Any?, listener: Boolean = false)

    fun startRecording()

    fun stopRecording()

    fun showNote(note: String)

    /** The state line of a device tile: the device and its text. */
    fun showDeviceName(device: DeviceModel, state: String)

    fun showDeviceValue(device: DeviceModel, value: String, resId: Int?)

    fun showEmptyState()

    fun showHealthData(healthData: HealthData?)

    fun showProgress(progress: Float)
}
