/*
 * Limits the shared VitalClient scan to SpiroLink devices. Each match is wrapped and passed to
 * ScanManager with its own model, always SpiroLink here, as its type. startScan registers the
 * listener with default options; stopScan stops the client scan. Scan errors are forwarded to
 * DeviceServer2.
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

class SpiroLinkScanner(val context: Context) : ScanControl {
    override fun startScan() {
        val scanOptions = ScanOptions.Builder().build()
        VitalClient.getInstance().startScan(scanOptions, listener)
    }

    override fun stopScan() {
        VitalClient.getInstance().stopScan()
    }

    private val listener = object : BluetoothScanListener {
        override fun onDeviceFound(deviceNative: Device) {
            // Runs first so the model compared below is the one this call leaves on the device.
            DeviceInfoUtils.initModel(deviceNative)
            if (deviceNative.model == DeviceModel.SpiroLink) {
                val deviceModel = com.brirotro.vitalsmonitor.model.DeviceModel(deviceNative)
                deviceModel.setDeviceType(deviceNative.model)
                ScanManager.getInstance(context).onDeviceScanned(deviceModel)
            }
        }

        override fun onError(errorCode: Int, error: String?) {
            // Null messages become empty strings.
            DeviceServer2.getInstance(context).sendErrorMessage(errorCode, error ?: "")
        }

        override fun onStart() {
        }

        override fun onStop() {
        }
    }
}
