/*
 * Acts as the catch-all scanner: every device the shared VitalClient scan finds whose model is not
 * on an exclusion list is reported to ScanManager as a VV-family device. The list holds each model
 * accepted by the other scanners in this package, plus VV200 and ABPM. startScan registers the
 * listener with default options, and errors go to DeviceServer2.
 */
package devicescan

import android.content.Context
import com.brirotro.sdk.VitalClient
import com.brirotro.sdk.ble.BluetoothScanListener
import com.brirotro.sdk.common.ble.scan.ScanOptions
import com.brirotro.sdk.model.Device
import com.brirotro.sdk.model.DeviceInfoUtils
import com.brirotro.sdk.model.DeviceModel
import com.brirotro.vitalsmonitor.device.ScanManager
import com.brirotro.vitalsmonitor.device.server.DeviceServer2
import vitals.device.ScanControl

class GenericDeviceScanner(val context: Context) : ScanControl {
    override fun startScan() {
        val scanOptions = ScanOptions.Builder().build()
        VitalClient.getInstance().startScan(scanOptions, listener)
    }

    override fun stopScan() {
        VitalClient.getInstance().stopScan()
    }

    private val listener = object : BluetoothScanListener {
        override fun onDeviceFound(deviceNative: Device) {
            DeviceInfoUtils.initModel(deviceNative)
            // Any model not listed passes, including ones this code never names, so a model
            // reaches ScanManager here unless it is added to this list.
            if (deviceNative.model != DeviceModel.Checkme_O2 &&
                deviceNative.model != DeviceModel.ChoiceMMed_C208S &&
                deviceNative.model != DeviceModel.VV200 &&
                deviceNative.model != DeviceModel.BP5S &&
                deviceNative.model != DeviceModel.BleSig_BP &&
                deviceNative.model != DeviceModel.BleSig_Glucose &&
                deviceNative.model != DeviceModel.AOJ_BP &&
                deviceNative.model != DeviceModel.AOJ_TEMP &&
                deviceNative.model != DeviceModel.AOJ_O2 &&
                deviceNative.model != DeviceModel.MightySat &&
                deviceNative.model != DeviceModel.SpiroLink &&
                deviceNative.model != DeviceModel.BP_KN550BT &&
                deviceNative.model != DeviceModel.HS2S &&
                deviceNative.model != DeviceModel.ABPM
            ) {
                val deviceModel = com.brirotro.vitalsmonitor.model.DeviceModel(deviceNative)
                // Defaults to VV330, then the two checks override it; e.g. VV310 ends as VV310,
                // VVBP as VVBP, and any other passing model as VV330.
                deviceModel.setDeviceType(DeviceModel.VV330)
                if (deviceNative.model == DeviceModel.VV310) {
                    deviceModel.setDeviceType(DeviceModel.VV310)
                }
                if (deviceNative.model == DeviceModel.VVBP) {
                    deviceModel.setDeviceType(DeviceModel.VVBP)
                }
                // Called once for each onDeviceFound callback that passes the filter.
                ScanManager.getInstance(context).onDeviceScanned(deviceModel)
            }
        }

        override fun onError(errorCode: Int, error: String?) {
            DeviceServer2.getInstance(context).sendErrorMessage(errorCode, error ?: "")
        }

        override fun onStart() {
        }

        override fun onStop() {
        }
    }
}
