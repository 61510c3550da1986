/*
 * Watches the shared VitalClient Bluetooth scan and forwards only AOJ temperature, blood pressure
 * and oxygen devices to ScanManager, keeping each device's own model as its type. startScan
 * registers the private listener. The listener's onDeviceFound fills in the model, filters it with
 * isAojDevice and wraps each match. Scan errors go to DeviceServer2.
 */
package devicescan

import android.content.Context
import com.brirotro.sdk.VitalClient
import com.brirotro.sdk.ble.BluetoothScanListener
import com.brirotro.sdk.common.ble.scan.ScanOptions
import com.brirotro.sdk.model.Device
import com.brirotro.sdk.model.DeviceInfoUtils
import com.brirotro.vitalsmonitor.device.ScanManager
import com.brirotro.vitalsmonitor.device.server.DeviceServer2
import vitals.device.ScanControl

class AojScanner(val context: Context) : ScanControl {
    override fun startScan() {
        val scanOptions = ScanOptions.Builder().build()
        VitalClient.getInstance().startScan(scanOptions, listener)
    }

    override fun stopScan() {
        VitalClient.getInstance().stopScan()
    }

    /**
     * Built during construction, so it is already set when startScan passes it to the client.
     */
    private val listener = object : BluetoothScanListener {
        override fun onDeviceFound(deviceNative: Device) {
            DeviceInfoUtils.initModel(deviceNative)
            if (isAojDevice(deviceNative.model)) {
                // Qualified because the app wrapper shares its simple name with the SDK model
                // type.
                val deviceModel = com.brirotro.vitalsmonitor.model.DeviceModel(deviceNative)
                deviceModel.setDeviceType(deviceNative.model)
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

    private fun isAojDevice(deviceModel: com.brirotro.sdk.model.DeviceModel): Boolean {
        // Compares by equality against three models; AOJ_BP and AOJ_O2 are also accepted by
        // BloodPressureScanner and OximeterScanner.
        return deviceModel == com.brirotro.sdk.model.DeviceModel.AOJ_TEMP || deviceModel == com.brirotro.sdk.model.DeviceModel.AOJ_BP || deviceModel == com.brirotro.sdk.model.DeviceModel.AOJ_O2
    }
}
