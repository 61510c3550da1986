package com.brirotro.vitalsmonitor

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import app.ble.client.ClientBLEManager
import app.ble.client.DeviceService
import com.brirotro.sdk.base.DeviceHub
import com.brirotro.sdk.base.ScanHub
import com.brirotro.sdk.ble.BluetoothConnectListener
import com.brirotro.sdk.ble.BluetoothScanListener
import com.brirotro.sdk.common.ble.connect.BleConnectOptions
import com.brirotro.sdk.common.ble.scan.ScanOptions
import com.brirotro.sdk.model.DeviceModel as SdkDeviceModel
import com.brirotro.vitalsmonitor.device.ScanManager
import com.brirotro.vitalsmonitor.device.server.DeviceServer
import com.brirotro.vitalsmonitor.device.server.DeviceServer2
import com.brirotro.vitalsmonitor.device.server.ServerLauncher
import com.brirotro.vitalsmonitor.device.server.TransmissionServer
import devicecontrol.DeviceOperate
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The host's part, as Android does it: when the app binds TransmissionServer (its :transmission
 * process), it gets the service's binder. The service is created here and its binder handed to
 * bindService, as the launcher (AppStart) does.
 */
fun hostTransmissionServer(app: Application): TransmissionServer {
    val intent = Intent(app, TransmissionServer::class.java)
    val service = Robolectric.buildService(TransmissionServer::class.java, intent).create().get()
    shadowOf(app).setComponentNameAndServiceForBindService(
        ComponentName(app, TransmissionServer::class.java), service.onBind(intent))
    return service
}

/**
 * Behind the SDK's licence gate. There is no licence file, so VitalClient refuses the app's scans
 * and connects with 3401; a test makes the call the gate guards itself, at the hub, with what the
 * app's own code passed to VitalClient.
 */
object BehindTheGate {

    /** The connect the service's DeviceOperate for [deviceId] asked for, with the operate's listener. */
    fun connect(context: Context, deviceId: String) {
        val operates = DeviceServer::class.java.getDeclaredField("operates").apply { isAccessible = true }
            .get(DeviceServer.getInstance(context)) as Map<*, *>
        val operate = operates.values.filterIsInstance<DeviceOperate>().first { it.device.id.equals(deviceId, true) }
        val device = operate.device2!!
        val listener = DeviceOperate::class.java.getDeclaredField("bluetoothConnectListener")
            .apply { isAccessible = true }.get(operate) as BluetoothConnectListener
        // The options DeviceOperate.connect2 builds for this model.
        val autoConnect = device.model !== SdkDeviceModel.BleSig_BP && device.model !== SdkDeviceModel.BleSig_Glucose &&
            device.model !== SdkDeviceModel.SpiroLink
        val options = BleConnectOptions.Builder().setAutoConnect(autoConnect).setConnectTimeout(10_000).setConnectRetry(3).build()
        DeviceHub.getInstance().connect(device, options, listener)
    }

    /** The scans the service's SDK scanners asked for, each with the scanner's own listener. */
    fun scan(context: Context) {
        val scanManager = ScanManager.getInstance(context)
        val slots = listOf(scanManager.getV300Scanner(), scanManager.getSpo2Scanner(), scanManager.getBp5sScanner())
        for (scanner in slots + DeviceServer.getInstance(context).familyScanners) {
            val field = scanner?.javaClass?.declaredFields?.firstOrNull { BluetoothScanListener::class.java.isAssignableFrom(it.type) } ?: continue
            DeviceHub.getInstance().startScan(ScanOptions.Builder().build(), field.apply { isAccessible = true }.get(scanner) as BluetoothScanListener)
        }
    }
}

/**
 * Like [awaitOnMainLooper], but the main looper's clock moves on 100 ms a try, so the SDK's and the
 * app's timers run (a device's connect and first readings): [seconds] of that clock at most.
 */
fun <T> awaitAsTimePasses(what: String, seconds: Int = 30, value: () -> T?): T {
    for (i in 0 until seconds * 10) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        value()?.let { return it }
        Thread.sleep(10)
    }
    throw AssertionError(what)
}

/**
 * Both processes as they start: the singletons of the app and of the service process, and the SDK
 * hub's record of recent scans, are dropped (Robolectric keeps them from one test to the next).
 */
fun freshProcesses() {
    for (type in listOf(DeviceService::class.java, ClientBLEManager::class.java, DeviceServer2::class.java,
            DeviceServer::class.java, ServerLauncher::class.java, ScanManager::class.java)) {
        type.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }
    ScanManager.setScanning(false)
    for (name in listOf("mLastScans", "lastScanMap", "scanWrapperMap")) {
        val kept = ScanHub::class.java.getDeclaredField(name).apply { isAccessible = true }.get(ScanHub.getInstance())
        if (kept is MutableMap<*, *>) kept.clear() else (kept as MutableCollection<*>).clear()
    }
}
