/*
 * Declares the calls through which the dashboard's presenter drives its screen: clearing and
 * resetting readings, showing each vital, drawing ECG and pulse samples, and reporting device,
 * lead, sync and connection changes. The interface sets no order or threading for these calls.
 */
package monitor.app.core.contract

import app.vitals.view.BaseView2
import com.brirotro.sdk.model.SampleData
import com.brirotro.vitalsmonitor.model.BloodPressureModel
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.HealthData
import com.brirotro.vitalsmonitor.model.SpO2Model
import com.brirotro.vitalsmonitor.model.TemperatureModel

/** The older landscape dashboard's view: the readings, waveforms and device states it shows. */
interface Contract {

    interface View2 : BaseView2 {
        fun clearValues()
        /**
         * Several readings arrive nullable (this one, showRR, showBP, showTemperature and
         * showBPCuff), so an implementation has to handle a null model. showSpO2 and
         * onDeviceChanged take non-null arguments.
         */
        fun updateSpO2(data: SpO2Model?)
        fun showRR(data: HealthData?)
        fun showBP(data: BloodPressureModel?)
        fun showTemperature(data: TemperatureModel?)
        fun resetValues()
        fun showProgress(progress: Int)
        fun onDeviceChanged(device: DeviceModel)
        fun showPpg(value: String)
        fun showPulseRate(value: String)
        fun showDeviceValue(device: DeviceModel, value: String)
        /**
         * resId may be null even when a value string is given.
         */
        fun showDeviceMessage(device: DeviceModel, value: String, resId: Int?)
        fun showBPCuff(data: BloodPressureModel?)
        fun onLeadStatusChanged(leadOn: Boolean)
        fun showSyncDialog(showSyncDialog: Boolean)
        fun onTimeChanged(time: Long)
        fun showSyncProgress(progress: Float)
        fun onConnectionChanged(isConnected: Boolean)
        fun stopHeartBeat()
        fun startHeartBeat(frequency: Int)
        fun onEcgData(data: SampleData)
        fun showSpO2(data: SpO2Model)
        fun clearEcgScreen()
        fun clearPulseScreen()
    }
}
