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

class SpiroLinkScanner(val context: Context) : ScanCallback2 {
    override fun startScan2() {
        val scanOptions = ScanOptions.Builder().build()
        VitalClient.getInstance().startScan(scanOptions, listener)
    }

    override fun stopScan() {
        VitalClient.getInstance().stopScan()
    }

    private val listener = object : BluetoothScanListener {
        override fun onDeviceFound(deviceNative: Device) {
            // initModel must run before the model test below, which reads deviceNative.model after
            // initModel has run on it.
            DeviceInfoUtils.initModel(deviceNative)
            // Only SpiroLink devices are posted; other devices found by the scan are dropped
            // without any event.
            if (deviceNative.model == DeviceModel.SpiroLink) {
                val deviceMode = com.brirotro.vitalsmonitor.model.DeviceModel(deviceNative)
                // deviceType copies the detected model unchanged.
                deviceMode.deviceType = deviceNative.model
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
