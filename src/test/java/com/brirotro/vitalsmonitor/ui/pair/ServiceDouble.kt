package com.brirotro.vitalsmonitor.ui.pair

import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import app.ble.client.ClientBLEManager
import app.ble.client.DeviceService
import app.settings.SettingsStore
import ble.ConnectionState
import ble.DeviceModel2.DeviceType
import com.brirotro.sdk.model.Device
import com.brirotro.vitalsmonitor.device.server.TransmissionServer
import com.brirotro.vitalsmonitor.model.DeviceModel
import org.robolectric.Shadows.shadowOf
import com.brirotro.sdk.model.DeviceModel as SdkDeviceModel

/**
 * Test double of the device-service process behind the app's Messenger: it records every request
 * and answers as the service does: connect (102) with "connected" (5002), disconnect (104) with
 * "disconnected" (5003), and a request that carries a request id with a 5050 answer.
 */
class ServiceDouble(private val app: Application) {
    val received = ArrayList<Message>()

    private val messenger = Messenger(object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            received.add(Message.obtain(msg))
            val reply = Message.obtain(null, when {
                msg.what == 102 -> 5002
                msg.what == 104 -> 5003
                msg.data.containsKey("uuid") && msg.what in SCALE_REQUESTS -> 5050
                else -> return
            })
            reply.data = Bundle().apply {
                putParcelable("data", msg.data.getParcelable<DeviceModel>("data"))
                putBoolean("isManual", true)
                putSerializable("uuid", msg.data.getSerializable("uuid"))
                putInt("code", msg.what)
                if (reply.what == 5050) putString("data", "{}")
            }
            msg.replyTo.send(reply)
        }
    })

    /** Bluetooth on, location on, permissions granted, and the service bound. */
    fun bind() {
        for (type in listOf(DeviceService::class.java, ClientBLEManager::class.java)) {
            type.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf((app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(true)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        shadowOf(app).grantPermissions(*SettingsStore.getBluetoothPermissions())
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, TransmissionServer::class.java), messenger.binder
        )
        DeviceService.getInstance(app).startIfIdle(false, null)
        idle()
    }

    fun sent(what: Int): List<Message> = received.filter { it.what == what }

    companion object {
        private val SCALE_REQUESTS = setOf(160, 163, 164, 166, 167, 168, 169)

        fun idle() = shadowOf(Looper.getMainLooper()).idle()

        /** An ECG patch as the scan reports it, with its battery and firmware. */
        fun patch(battery: Int = 80, fw: String = "2.2.0.0049", leadOn: Boolean = true) = DeviceModel(
            "AA:BB:CC:DD:EE:01", "ECGRec_1", -40, ConnectionState.UnConnect, DeviceType.VV330,
            fwVersion = fw, batteryPercent = battery, leadOn = leadOn,
            deviceNative = Device("AA:BB:CC:DD:EE:01", "ECGRec_1", -40).apply {
                model = SdkDeviceModel.VV330
                setProductType(0)
                putExtraInfo("fwVersion", fw)
                putExtraInfo("hwVersion", "07")
            }
        )
    }
}
