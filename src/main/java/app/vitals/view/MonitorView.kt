/*
 * Monitoring-screen contract in which info, connection and battery updates each take the whole
 * DeviceModel, plus a recording flag and a synced notice.
 */
package app.vitals.view

import com.brirotro.vitalsmonitor.model.DeviceModel

interface MonitorView : BaseView2 {

    fun showDeviceInfo(deviceModel: DeviceModel)

    fun showConnected(deviceModel: DeviceModel)

    fun showDisconnected(deviceModel: DeviceModel)

    fun showBattery(deviceModel: DeviceModel)

    fun setRecording(recording: Boolean)

    fun showSynced()
}
