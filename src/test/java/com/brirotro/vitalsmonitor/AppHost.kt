package com.brirotro.vitalsmonitor

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import com.brirotro.sdk.base.DeviceHub
import com.brirotro.sdk.ble.BluetoothConnectListener
import com.brirotro.sdk.ble.BluetoothScanListener
import com.brirotro.sdk.common.ble.connect.BleConnectOptions
import com.brirotro.sdk.common.ble.scan.ScanOptions
import com.brirotro.sdk.model.DeviceModel as SdkDeviceModel
import com.brirotro.vitalsmonitor.device.ScanManager
import com.brirotro.vitalsmonitor.device.server.DeviceServer
import com.brirotro.vitalsmonitor.device.server.TransmissionServer
import devicecontrol.DeviceOperate
import org.greenrobot.eventbus.EventBus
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
        ComponentName(app, TransmissionServer::class.java), inItsOwnProcess(service.onBind(intent)))
    return service
}

/**
 * On Android the service's process has its own EventBus; here both processes share one JVM. While
 * the service handles a client's message, the accounts its UserManager posts stay in its process
 * (only the app's screens subscribe to them: MainPresenter would send each one back as 105, without
 * end); everything else reaches its subscribers as posted (the SDK's own are in the service's process).
 */
private fun inItsOwnProcess(binder: IBinder): IBinder {
    val service = binder.javaClass.getDeclaredField("this$0").apply { isAccessible = true }.get(binder) as Handler
    val default = EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }
    return Messenger(object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            val appBus = EventBus.getDefault()
            default.set(null, object : EventBus() {
                override fun post(event: Any) { if (event !is com.brirotro.vitalsmonitor.model.Account) appBus.post(event) }
                override fun postSticky(event: Any) = appBus.postSticky(event)
                override fun register(subscriber: Any) = appBus.register(subscriber)
                override fun unregister(subscriber: Any) = appBus.unregister(subscriber)
                override fun isRegistered(subscriber: Any) = appBus.isRegistered(subscriber)
                override fun <T> getStickyEvent(eventType: Class<T>): T? = appBus.getStickyEvent(eventType)
                override fun <T> removeStickyEvent(eventType: Class<T>): T? = appBus.removeStickyEvent(eventType)
                override fun removeStickyEvent(event: Any) = appBus.removeStickyEvent(event)
                override fun hasSubscriberForEvent(eventClass: Class<*>) = appBus.hasSubscriberForEvent(eventClass)
            })
            try {
                service.dispatchMessage(msg)
            } finally {
                default.set(null, appBus)
            }
        }
    }).binder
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
        val device = operate.sdkDevice!!
        val listener = DeviceOperate::class.java.getDeclaredField("bluetoothConnectListener")
            .apply { isAccessible = true }.get(operate) as BluetoothConnectListener
        // The options DeviceOperate.connect builds for this model.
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
 * app's timers run (a device's connect and first readings): [seconds] of that clock at most. Each try
 * gives the other threads [realMillis] of real time; a wait on their work under the SDK's timeouts (a
 * new link) gives them the 100 ms the clock moves, or under load the timeouts run out first.
 */
fun <T> awaitAsTimePasses(what: String, seconds: Int = 30, realMillis: Long = 10, value: () -> T?): T {
    for (i in 0 until seconds * 10) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        value()?.let { return it }
        Thread.sleep(realMillis)
    }
    throw AssertionError(what)
}

/**
 * A new user signing in from the launcher: a new process with Bluetooth, location and
 * notifications allowed, the device service hosted; Splash opens Login, where [tenant] is sent.
 * ExampleOrg sets up [patch] (the required ECG slot, paired behind the licence gate) and registers
 * [subject]; ExampleStudy registers its segmented id. The home screen this opens is returned built.
 */
fun startSignedIn(host: Application, servers: standin.StandInServers, tenant: String, subject: String,
                  patch: standin.patch.PatchStandIn? = null): android.app.Activity {
    shadowOf(host).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
    newProcessOn(servers, host)
    fun next(from: android.app.Activity) = awaitAsTimePasses("${from.javaClass.simpleName} opened nothing", realMillis = 100) { shadowOf(from).nextStartedActivity }
    fun <T : android.app.Activity> open(type: Class<T>, from: android.app.Activity): T = Robolectric.buildActivity(type, next(from)).setup().get()
        .apply { window.decorView.measure(1080, 2340); window.decorView.layout(0, 0, 1080, 2340) }
    var screen: android.app.Activity = loginFromSplash(host, tenant)
    if (patch != null) {
        val setup = open(com.brirotro.vitalsmonitor.ui.login.DeviceSetupActivity::class.java, screen)
        setup.mBinding.lvDevices.getChildAt(0).performClick()
        val prepare = open(com.brirotro.vitalsmonitor.ui.pair.PairPrepareActivity::class.java, setup)
        prepare.binding.gvConnSensors.getChildAt(0).performClick()
        val scanning = open(com.brirotro.vitalsmonitor.ui.pair.ScanningActivity::class.java, prepare)
        BehindTheGate.scan(host)
        awaitAsTimePasses("the scan listed nothing") {
            scanning.window.decorView.layout(0, 0, 1080, 2340); scanning.binding.rv.findViewHolderForAdapterPosition(0)
        }.itemView.performClick()
        connectBehindTheGate(host, patch.device().id)
        val paired = open(com.brirotro.vitalsmonitor.ui.pair.PairedActivity::class.java, scanning)
        paired.binding.btnNext.performClick()
        val done = open(com.brirotro.vitalsmonitor.ui.login.DeviceSetupActivity::class.java, paired)
        done.mBinding.etKitId.setText("KIT-1")
        done.mBinding.btnNext.performClick()
        screen = done
    }
    val register = open(com.brirotro.vitalsmonitor.ui.login.RegSubjectIDDefaultActivity::class.java, screen)
    val segments = register.binding.llCustomSubjectid.listAllView
    if (segments.isEmpty()) register.binding.etSubjectId.setText(subject)
    else subject.split("-").forEachIndexed { i, part -> if (segments[i] is android.widget.EditText) segments[i].setText(part) }
    register.binding.tvNext.performClick()
    val home = next(register)
    return Robolectric.buildActivity(Class.forName(home.component!!.className).asSubclass(android.app.Activity::class.java), home).setup().get()
}

/** Once the app's own code asked the service to connect [deviceId], the connect the gate guards. */
fun connectBehindTheGate(host: Context, deviceId: String) {
    awaitAsTimePasses("no connect asked for $deviceId", 5) {
        (DeviceServer::class.java.getDeclaredField("operates").apply { isAccessible = true }
            .get(DeviceServer.getInstance(host)) as Map<*, *>).values.filterIsInstance<DeviceOperate>()
            .firstOrNull { it.device.id.equals(deviceId, true) && it.sdkDevice != null }
    }
    BehindTheGate.connect(host, deviceId)
}

/**
 * Pairs the device [deviceId] from device setup's slot [slot] as a user does, the scan (with the
 * families ScanManager has no slot for if [allFamilies]) and the connect behind the gate; gives the paired screen.
 */
fun pairFromSetup(setup: com.brirotro.vitalsmonitor.ui.login.DeviceSetupActivity, slot: Int, deviceId: String,
                  allFamilies: Boolean): com.brirotro.vitalsmonitor.ui.pair.PairedActivity {
    setup.window.decorView.apply { measure(1080, 2340); layout(0, 0, 1080, 2340) }
    setup.mBinding.lvDevices.getChildAt(slot).performClick()
    val prepare = Robolectric.buildActivity(com.brirotro.vitalsmonitor.ui.pair.PairPrepareActivity::class.java, nextStarted(setup)).setup().get()
    prepare.binding.gvConnSensors.let { it.adapter.getView(0, null, it).performClick() }
    val scanning = Robolectric.buildActivity(com.brirotro.vitalsmonitor.ui.pair.ScanningActivity::class.java, nextStarted(prepare)).setup().get()
    BehindTheGate.scan(setup.application, allFamilies)
    awaitAsTimePasses("the scan listed nothing") {
        scanning.binding.rv.run { measure(0, 0); layout(0, 0, 1080, 1920); findViewHolderForAdapterPosition(0) }
    }.itemView.performClick()
    connectBehindTheGate(setup.application, deviceId)
    return Robolectric.buildActivity(com.brirotro.vitalsmonitor.ui.pair.PairedActivity::class.java,
        awaitAsTimePasses("$deviceId did not connect", realMillis = 100) { shadowOf(scanning).nextStartedActivity }).setup().get()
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
            com.brirotro.vitalsmonitor.device.server.DeviceServer2::class.java, com.brirotro.vitalsmonitor.device.server.ServerLauncher::class.java,
            app.connection.EcgDataManager::class.java, app.connection.SocketClient::class.java)) {
        type.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }
    app.connection.UserManager::class.java.getDeclaredField("currentAccount").apply { isAccessible = true }.set(null, null)
    app.device.settings.DeviceSlotRegistry.clearSlots()
    // The SDK's scan quota (5 in 30 s of the clock, which starts again each test) counts the scans of a new process only.
    val scans = com.brirotro.sdk.base.ScanHub.getInstance()
    for (name in listOf("mLastScans", "lastScanMap", "scanWrapperMap")) {
        when (val kept = com.brirotro.sdk.base.ScanHub::class.java.getDeclaredField(name).apply { isAccessible = true }.get(scans)) {
            is MutableCollection<*> -> kept.clear()
            is MutableMap<*, *> -> kept.clear()
        }
    }
    app.ble.client.ClientBLEManager.setMonitorStarting(false)
    app.data.VitalRepository::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    ScanManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    ScanManager.setScanning(false)
}

/**
 * A test's start: a new process pointed at [servers], Bluetooth ready, then the device service hosted
 * (after the pointing: the service asks the cloud for its token as it starts).
 */
fun newProcessOn(servers: standin.StandInServers, host: Application) {
    asNewProcess()
    standin.PointApp.at(servers, host)
    bluetoothReady(host)
    hostTransmissionServer(host)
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

/** The first view, depth first from [root], that [match] takes. */
fun findView(root: android.view.View, match: (android.view.View) -> Boolean): android.view.View? = if (match(root)) root
    else (root as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findView(g.getChildAt(it), match) } }

/**
 * A finger on the word [word] as [activity] shows it: scrolled into view, the touch goes to
 * whatever view lies under the word's centre. Fails if no shown view reads [word].
 */
fun tapText(activity: android.app.Activity, word: String): android.widget.TextView = tapText(activity.window.decorView, word)

/** The same finger on a window of its own, a popup's or a dialog's: [root] is that window's root view. */
fun tapText(root: android.view.View, word: String): android.widget.TextView {
    val view = findView(root) { it is android.widget.TextView && it.isShown && it.width > 0 && it.text.toString() == word }
        as android.widget.TextView? ?: throw AssertionError("no shown view reads \"$word\"")
    view.requestRectangleOnScreen(android.graphics.Rect(0, 0, view.width, view.height), true)
    shadowOf(android.os.Looper.getMainLooper()).idle()
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    val x = at[0] + view.width / 2f
    val y = at[1] + view.height / 2f
    val t = android.os.SystemClock.uptimeMillis()
    root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0))
    root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0))
    shadowOf(android.os.Looper.getMainLooper()).idle()
    return view
}

/**
 * [seconds] of ECG at 72 bpm (with 36.6 °C) taken live by [patch]: its link is acked first with a second from its flash.
 * All of it is taken after the subject signed in (before this call), so the SDK gives each reading that subject: the
 * patch's live records reach [seconds] back from when they are fed, so that much real time passes first.
 */
fun feedLive(patch: standin.patch.PatchStandIn, seconds: Int) {
    val ecg = { n: Int -> com.brirotro.sdk.core.NativeLibraryTest.syntheticEcg(standin.patch.PatchStandIn.ECG_RATE, 72.0, n, 11, 0.03) }
    val still = { n: Int -> Array(n * standin.patch.PatchStandIn.ACC_RATE) { intArrayOf(12, -30, 4096) } }
    val firstSecond = (System.currentTimeMillis() / 1000 + 1) * 1000
    Thread.sleep(firstSecond + (seconds + 1) * 1000L - System.currentTimeMillis())
    patch.recordToFlash(firstSecond, ecg(1), still(1), 36.6f)
    awaitAsTimePasses("the patch's flash is not read", realMillis = 100) { patch.flashPages().takeIf { it == 0 } }
    patch.feed(ecg(seconds), still(seconds), 36.6f)
}

/**
 * Pairs [patch] from the pairing screen the app opened, as a user does: taps the patch model, taps
 * the patch the app's scan lists (keeping the current subject if asked), and waits for the app's
 * connect. The scan and the connect begin behind the licence gate. Gives the screen started next.
 */
fun pairPatch(prepare: com.brirotro.vitalsmonitor.ui.pair.PairPrepareActivity, patch: standin.patch.PatchStandIn): Intent {
    val models = prepare.binding.gvConnSensors
    models.adapter.getView(0, null, models).performClick()
    val scanning = Robolectric.buildActivity(com.brirotro.vitalsmonitor.ui.pair.ScanningActivity::class.java, nextStarted(prepare)).setup().get()
    BehindTheGate.scan(prepare)
    val list = scanning.binding.rv
    awaitAsTimePasses("the scan listed no patch") {
        list.measure(0, 0); list.layout(0, 0, 1080, 1920); list.findViewHolderForAdapterPosition(0)
    }.itemView.performClick()
    shadowOf(scanning).nextStartedActivityForResult?.takeIf { it.intent.component?.className == com.brirotro.vitalsmonitor.ui.pair.ConfirmSubjectIdActivity::class.java.name }?.let { asked ->
        shadowOf(scanning).nextStartedActivity
        val confirm = Robolectric.buildActivity(com.brirotro.vitalsmonitor.ui.pair.ConfirmSubjectIdActivity::class.java, asked.intent).setup().get()
        confirm.binding.btNext.performClick()
        shadowOf(scanning).receiveResult(asked.intent, shadowOf(confirm).resultCode, shadowOf(confirm).resultIntent)
    }
    awaitAsTimePasses("the app asked for no connect", 5) {
        (DeviceServer::class.java.getDeclaredField("operates").apply { isAccessible = true }.get(DeviceServer.getInstance(prepare))
            as Map<*, *>).values.filterIsInstance<DeviceOperate>().firstOrNull { it.device.id.equals(patch.device().id, true) }
    }
    BehindTheGate.connect(prepare, patch.device().id)
    val next = awaitAsTimePasses("the patch did not connect", realMillis = 100) { shadowOf(scanning).nextStartedActivity }
    // The SDK takes the patch's live data from a second after the connect on.
    repeat(20) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(10) }
    return next
}

/**
 * [intent] as Android hands it on while [open], an activity of the class it names, is in the task: to [open]
 * through onNewIntent if the manifest makes that class singleTask, else to a new instance, built.
 */
fun <T : android.app.Activity> handOn(intent: Intent, open: T): T =
    if (open.packageManager.getActivityInfo(intent.component!!, 0).launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK)
        open.also { androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, intent) }
    else Robolectric.buildActivity(open.javaClass, intent).setup().get()

/** Opens the drawer with the menu button of [toolbar], as a user does. */
fun openDrawer(toolbar: androidx.appcompat.widget.Toolbar) {
    (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is android.widget.ImageButton }.performClick()
    slide(toolbar.rootView)
}

/** The dashboard's menu, then Settings, as a user taps them: the settings screen that opens. */
fun settingsFromTheMenu(main: com.brirotro.vitalsmonitor.ui.MainActivity): com.brirotro.vitalsmonitor.ui.settings.SettingsActivity {
    val dashboard = main.supportFragmentManager.findFragmentByTag("PortraitFragmentTag") as com.brirotro.vitalsmonitor.ui.MainPortraitFragment
    val titleBar = dashboard.binding.includeMain.titleBar
    (0 until titleBar.childCount).map { titleBar.getChildAt(it) }.first { it is android.widget.ImageButton }.performClick() // the menu
    dashboard.binding.includeMenu.tvSetting.performClick()
    return Robolectric.buildActivity(com.brirotro.vitalsmonitor.ui.settings.SettingsActivity::class.java, nextStarted(main)).setup().get()
}

/** Lets the drawer's slide run: it moves as the screen is drawn, frame by frame. */
fun slide(screen: android.view.View) {
    val frame = android.graphics.Canvas(android.graphics.Bitmap.createBitmap(screen.width, screen.height, android.graphics.Bitmap.Config.ARGB_8888))
    repeat(20) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        screen.draw(frame)
    }
}

/** The screens the app holds as open (its ActivityManager2's list, which the app does not hand out). */
@Suppress("UNCHECKED_CAST")
fun openScreens(): List<android.app.Activity> = app.base2.ActivityManager2::class.java.getDeclaredField("activities")
    .apply { isAccessible = true }.get(app.base2.ActivityManager2.getInstance()) as List<android.app.Activity>
