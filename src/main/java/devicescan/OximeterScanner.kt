/*
 * Selects pulse oximeter devices from the shared VitalClient scan and forwards them to ScanManager
 * under a single type. startScan registers the listener with default options, and stopScan stops
 * the client scan. Scan errors are passed to DeviceServer2.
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

class OximeterScanner(val context: Context) : ScanControl {
    override fun startScan() {
        val scanOptions = ScanOptions.Builder().build()
        VitalClient.getInstance().startScan(scanOptions, listener)
    }

    override fun stopScan() {
        VitalClient.getInstance().stopScan()
    }

    /**
     * Created with the scanner, so it exists before startScan can pass it on.
     */
    private val listener = object : BluetoothScanListener {
        override fun onDeviceFound(deviceNative: Device) {
            DeviceInfoUtils.initModel(deviceNative)
            // Four models pass; AOJ_O2 is also accepted by AojScanner, which types it as AOJ_O2
            // rather than Checkme_O2.
            if (deviceNative.model == DeviceModel.Checkme_O2 ||
                deviceNative.model == DeviceModel.ChoiceMMed_C208S ||
                deviceNative.model == DeviceModel.MightySat ||
                deviceNative.model == DeviceModel.AOJ_O2
            ) {
                val deviceModel = com.brirotro.vitalsmonitor.model.DeviceModel(deviceNative)
                // The native model is dropped: a MightySat or ChoiceMMed_C208S device is reported
                // as Checkme_O2, like the others.
                deviceModel.setDeviceType(DeviceModel.Checkme_O2)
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
