package com.brirotro.vitalsmonitor

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.brirotro.sdk.base.DeviceHub
import com.brirotro.sdk.base.ScanHub
import com.brirotro.sdk.ble.BluetoothConnectListener
import com.brirotro.sdk.ble.BluetoothScanListener
import com.brirotro.sdk.common.ble.connect.BleConnectOptions
import com.brirotro.sdk.common.ble.scan.ScanOptions
import com.brirotro.sdk.model.DeviceModel as SdkDeviceModel
import com.brirotro.vitalsmonitor.device.ScanManager
import com.brirotro.vitalsmonitor.device.server.DeviceServer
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

    /**
     * The scans the service's SDK scanners asked for, each with the scanner's own listener; with
     * [allFamilies], also those of the families ScanManager has no slot for (the All scan's).
     */
    fun scan(context: Context, allFamilies: Boolean = false) {
        val scanManager = ScanManager.getInstance(context)
        val slots = listOf(scanManager.getV300Scanner(), scanManager.getSpo2Scanner(), scanManager.getBp5sScanner())
        for (scanner in slots + if (allFamilies) DeviceServer.getInstance(context).familyScanners else emptyList()) {
            val field = scanner?.javaClass?.declaredFields?.firstOrNull { BluetoothScanListener::class.java.isAssignableFrom(it.type) } ?: continue
            DeviceHub.getInstance().startScan(ScanOptions.Builder().build(), field.apply { isAccessible = true }.get(scanner) as BluetoothScanListener)
        }
    }

    /** The scan the SDK's reconnect asks for (its ConnectionManager, for the devices it keeps), with its own listener. */
    fun resumeScan() {
        val manager = DeviceHub.getInstance().connectionManager
        val listener = manager.javaClass.getDeclaredField("resumeScanListener").apply { isAccessible = true }.get(manager)
        DeviceHub.getInstance().startScan(ScanOptions.Builder().build(), listener as BluetoothScanListener)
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
 * The host's part for a service the app starts (startService / startForegroundService), as Android
 * does it: each start of [service] waiting is delivered to a new instance, which does its work
 * (an IntentService on its own thread). Call it while waiting, as starts come in.
 */
fun hostStartedServices(app: Application, service: Class<out android.app.Service>) {
    while (true) {
        val start = shadowOf(app).nextStartedService ?: return
        if (start.component?.className == service.name) {
            Robolectric.buildService(service, start).create().startCommand(0, 1)
        }
    }
}

/**
 * Android runs an app's process in the root directory, the JVM here in the project's: the DFU
 * library names each entry of a firmware package by its path from the working directory (its ZIP
 * path check, ArchiveInputStream.validateFilename). This gives the entry the name it has on Android.
 */
@org.robolectric.annotation.Implements(className = "no.nordicsemi.android.dfu.internal.ArchiveInputStream", isInAndroidSdk = false)
class ShadowDfuArchiveOnAndroid {
    @org.robolectric.annotation.Implementation
    protected fun validateFilename(filename: String, intendedDir: String): String {
        val path = java.io.File("/", filename).canonicalPath
        check(path.startsWith(java.io.File("/", intendedDir).canonicalPath)) { "File is outside extraction target directory." }
        return path.substring(1)
    }
}

/** The phone as the pairing screens need it: Bluetooth LE on, location on, the app's Bluetooth permissions granted. */
fun bluetoothReady(phone: Application) {
    shadowOf(phone.packageManager).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true)
    shadowOf((phone.getSystemService(Context.BLUETOOTH_SERVICE) as android.bluetooth.BluetoothManager).adapter).setEnabled(true)
    shadowOf(phone.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager).setLocationEnabled(true)
    shadowOf(phone).grantPermissions(*app.settings.SettingsStore.getBluetoothPermissions())
}

/**
 * Tests of one class share a JVM, where the app's and the service's singletons outlive a test: each
 * test starts as a new process, with them made again.
 */
fun asNewProcess() {
    for (type in listOf(app.connection.UserManager::class.java, app.data.CardiacScoutDatabase::class.java,
            app.ble.client.DeviceService::class.java, app.ble.client.ClientBLEManager::class.java, DeviceServer::class.java,
            com.brirotro.vitalsmonitor.device.server.DeviceServer2::class.java, com.brirotro.vitalsmonitor.device.server.ServerLauncher::class.java)) {
        type.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }
    app.connection.UserManager::class.java.getDeclaredField("currentAccount").apply { isAccessible = true }.set(null, null)
    app.device.settings.DeviceSlotRegistry.clearSlots()
    ScanManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    ScanManager.setScanning(false)
    for (name in listOf("mLastScans", "lastScanMap", "scanWrapperMap")) { // the SDK hub's record of recent scans
        val kept = ScanHub::class.java.getDeclaredField(name).apply { isAccessible = true }.get(ScanHub.getInstance())
        if (kept is MutableMap<*, *>) kept.clear() else (kept as MutableCollection<*>).clear()
    }
}

/** A new user at the launcher: Splash opens Login, where the policy is accepted and the organisation sent with Next. */
fun loginFromSplash(phone: Application, organisation: String): com.brirotro.vitalsmonitor.ui.login.LoginActivity {
    val splash = Robolectric.buildActivity(com.brirotro.vitalsmonitor.ui.SplashActivity::class.java,
        com.brirotro.vitalsmonitor.ui.SplashActivity.createIntent(phone)).setup().get()
    val login = Robolectric.buildActivity(com.brirotro.vitalsmonitor.ui.login.LoginActivity::class.java, nextStarted(splash)).setup().get()
    (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
        .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
    shadowOf(android.os.Looper.getMainLooper()).idle()
    login.binding.etOrganizationId.setText(organisation)
    login.binding.llViewPage.performClick()
    return login
}
