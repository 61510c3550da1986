/*
 * Reports only HS2S devices from the shared VitalClient scan to ScanManager, typing each wrapper
 * with the device's own model, which here is always HS2S. The listener is registered by startScan
 * with default scan options; stopScan stops the client scan. Errors reach DeviceServer2 as code
 * and message.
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

class Hs2sScanner(val context: Context) : ScanControl {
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
            if (deviceNative.model == DeviceModel.HS2S) {
                // The app wrapper is fully qualified because the imported DeviceModel names the
                // SDK model type.
                val deviceModel = com.brirotro.vitalsmonitor.model.DeviceModel(deviceNative)
                deviceModel.setDeviceType(deviceNative.model)
                ScanManager.getInstance(context).onDeviceScanned(deviceModel)
            }
        }

        override fun onError(errorCode: Int, error: String?) {
            // A null error message is replaced by an empty string before forwarding.
            DeviceServer2.getInstance(context).sendErrorMessage(errorCode, error ?: "")
        }

        override fun onStart() {
        }

        override fun onStop() {
        }
    }
}
