/*
 * Narrows the shared VitalClient scan to BleSig_Glucose devices and hands each one to ScanManager
 * as a wrapped DeviceModel with that same type. startScan registers the listener below with
 * default options, and stopScan stops the client. Scan errors are relayed to DeviceServer2, with a
 * null message sent as an empty string.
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

class GlucoseScanner(val context: Context) : ScanControl {
    override fun startScan() {
        val scanOptions = ScanOptions.Builder().build()
        VitalClient.getInstance().startScan(scanOptions, listener)
    }

    override fun stopScan() {
        VitalClient.getInstance().stopScan()
    }

    private val listener = object : BluetoothScanListener {
        override fun onDeviceFound(deviceNative: Device) {
            // Called before the model check so the comparison sees the model as this call leaves
            // it.
            DeviceInfoUtils.initModel(deviceNative)
            if (deviceNative.model == DeviceModel.BleSig_Glucose) {
                val deviceModel = com.brirotro.vitalsmonitor.model.DeviceModel(deviceNative)
                deviceModel.setDeviceType(DeviceModel.BleSig_Glucose)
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
