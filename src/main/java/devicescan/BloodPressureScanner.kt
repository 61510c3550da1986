/*
 * Filters the shared VitalClient scan for four blood pressure models and reports each match to
 * ScanManager under one common type. startScan hands the SDK the listener below with default
 * options; stopScan calls the client's stopScan without naming a listener. Errors from the scan
 * are forwarded to DeviceServer2.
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

class BloodPressureScanner(val context: Context) : ScanControl {
    override fun startScan() {
        val scanOptions = ScanOptions.Builder().build()
        VitalClient.getInstance().startScan(scanOptions, listener)
    }

    override fun stopScan() {
        VitalClient.getInstance().stopScan()
    }

    private val listener = object : BluetoothScanListener {
        override fun onDeviceFound(deviceNative: Device) {
            // Runs before the model is read, so the filter below sees the model as this call
            // leaves it.
            DeviceInfoUtils.initModel(deviceNative)
            if (deviceNative.model == DeviceModel.BP5S ||
                deviceNative.model == DeviceModel.BleSig_BP ||
                deviceNative.model == DeviceModel.BP_KN550BT ||
                deviceNative.model == DeviceModel.AOJ_BP
            ) {
                val deviceModel = com.brirotro.vitalsmonitor.model.DeviceModel(deviceNative)
                // Every match is typed BP5S, e.g. a BleSig_BP or AOJ_BP device is reported as
                // BP5S.
                deviceModel.setDeviceType(DeviceModel.BP5S)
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
