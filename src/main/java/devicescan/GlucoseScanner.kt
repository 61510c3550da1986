package devicescan

import android.content.Context
import com.brirotro.sdk.VitalClient
import com.brirotro.sdk.ble.BluetoothScanListener
import com.brirotro.sdk.common.ble.scan.ScanOptions
import com.brirotro.sdk.model.Device
import com.brirotro.sdk.model.DeviceInfoUtils
import com.brirotro.sdk.model.DeviceModel
import vitals.device.DeviceEventBus
import vitals.device.ScanCallback2

class GlucoseScanner(val context: Context) : ScanCallback2 {
    override fun startScan2() {
        val scanOptions = ScanOptions.Builder().build()
        VitalClient.getInstance().startScan(scanOptions, listener)
    }

    override fun stopScan() {
        VitalClient.getInstance().stopScan()
    }

    private val listener = object : BluetoothScanListener {
        override fun onDeviceFound(deviceNative: Device) {
            // Called first so the BleSig_Glucose test below sees the model that initModel derived
            // for this device.
            DeviceInfoUtils.initModel(deviceNative)
            // Only BleSig_Glucose passes. GenericDeviceScanner excludes this model, so among these
            // scanners only this listener posts it.
            if (deviceNative.model == DeviceModel.BleSig_Glucose) {
                val deviceMode = com.brirotro.vitalsmonitor.model.DeviceModel(deviceNative)
                // Same value as the tested model.
                deviceMode.deviceType = DeviceModel.BleSig_Glucose
                DeviceEventBus.getInstance(context).onDeviceStatus(deviceMode)
            }
        }

        override fun onError(errorCode: Int, error: String?) {
            com.brirotro.sdk.ble.d_2.a(this, errorCode, error)
        }

        override fun onStart() {
            com.brirotro.sdk.ble.d_2.b(this)
        }

        override fun onStop() {
            com.brirotro.sdk.ble.d_2.c(this)
        }
    }
}
