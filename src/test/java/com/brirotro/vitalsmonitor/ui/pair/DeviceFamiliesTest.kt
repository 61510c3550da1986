package com.brirotro.vitalsmonitor.ui.pair

import adapter.DeviceAdapter
import adapter.SensorSelectItemData
import android.app.Activity
import android.app.Application
import android.content.res.Configuration
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.ble.client.ClientBLEManager
import app.connection.VitalsManager
import app.devices.DeviceModelType
import app.portrait.MainLandscapeFragment
import app.event.BloodPressureEvent
import app.event.DeviceErrorEvent
import app.event.ErrorMessageEvent
import app.event.GlucoseEvent
import ble.ConnectionState
import com.brirotro.vitalsmonitor.BehindTheGate
import com.brirotro.vitalsmonitor.R
import com.brirotro.vitalsmonitor.asNewProcess
import com.brirotro.vitalsmonitor.awaitAsTimePasses
import com.brirotro.vitalsmonitor.bluetoothReady
import com.brirotro.vitalsmonitor.device.ScanManager
import com.brirotro.vitalsmonitor.hostTransmissionServer
import com.brirotro.vitalsmonitor.loginFromSplash
import com.brirotro.vitalsmonitor.model.BloodPressureModel
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.GlucoseModel
import com.brirotro.vitalsmonitor.ui.MainActivity
import com.brirotro.vitalsmonitor.ui.MainPortraitFragment
import com.brirotro.vitalsmonitor.ui.login.DeviceSetupActivity
import com.brirotro.vitalsmonitor.ui.login.RegSubjectIDDefaultActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import standin.PointApp
import standin.StandInServers
import standin.aoj.AojDevice
import standin.ble.GattPeripheral
import standin.ihealth.Kn550btCuff
import standin.oximeter.CheckmeO2StandIn
import standin.sig.SigBloodPressureMonitor
import standin.sig.SigGlucoseMeter
import standin.spirolink.SpiroLinkStandIn
import standin.vv200.VV200StandIn
import java.io.File
import java.time.Duration

/**
 * Device families paired by a new user of ExampleHome: from Splash, login, and device
 * setup's slot for the family, through the pairing screens, against the device service the app
 * binds (TransmissionServer) and the server and device stand-ins; the scans and connects the service
 * asks the SDK for are made behind the licence gate.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceFamiliesTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val servers = StandInServers.start(File(StandInServers.TENANTS), 0, 0, 0)
    private val devices = ArrayList<GattPeripheral>()
    private val readings = ArrayList<Any>()
    private val refusals = ArrayList<Int>()
    private val scanRefusals = ArrayList<Int>()
    private val opened = ArrayList<ActivityController<*>>()
    private val reader = object {
        @Subscribe fun on(e: DeviceErrorEvent) = refusals.add(e.error)
        @Subscribe fun on(e: ErrorMessageEvent) = scanRefusals.add(e.error)
        @Subscribe fun on(e: BloodPressureEvent) = readings.add(e.bloodPressure)
        @Subscribe fun on(e: GlucoseEvent) = readings.add(e.glucose)
    }

    @Before
    fun setUp() {
        asNewProcess()
        PointApp.at(servers, app)
        bluetoothReady(app)
        hostTransmissionServer(app)
        EventBus.getDefault().register(reader)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(reader)
        // Its presenter answers the Account event the service process posts: in this one JVM the
        // dashboard would hand it back to the service and the next test's login would go on forever.
        opened.forEach { it.destroy() }
        // The SDK's hub and the AOJ plug-in (which links one device at a time) outlive a test in this JVM.
        devices.filterIsInstance<AojDevice>().forEach { com.brirotro.sdk.base.DeviceHub.getInstance().getDeviceMaster(it.device()).destroy() }
        devices.forEach { it.stop() }
        servers.close()
    }

    private fun <T : GattPeripheral> on(device: T): T = device.also { devices += it }

    private fun <T : Activity> open(type: Class<T>, from: Activity): T {
        val intent = awaitAsTimePasses("${from.javaClass.simpleName} opened nothing", 10) { shadowOf(from).nextStartedActivity }
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).also { opened += it }.setup().get().also { laidOut(it) }
    }

    private fun laidOut(activity: Activity) = activity.window.decorView.run {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 2340)
    }

    /** Device setup, reached from Splash by a new user of ExampleHome (its slots: temperature, spo2, bp, bgl, spiro). */
    private fun deviceSetup() = open(DeviceSetupActivity::class.java, loginFromSplash(app, "ExampleHome"))

    /** Device setup's [slot] row tapped, the sensor [model] picked on the prepare screen: the scan on (behind the gate). */
    private fun scanFor(setup: DeviceSetupActivity, slot: Int, model: DeviceModelType): ScanningActivity {
        setup.mBinding.lvDevices.getChildAt(slot).performClick()
        val prepare = open(PairPrepareActivity::class.java, setup)
        val sensors = prepare.binding.gvConnSensors
        sensors.getChildAt((0 until sensors.adapter.count).first { (sensors.adapter.getItem(it) as SensorSelectItemData).model == model }).performClick()
        val scanning = open(ScanningActivity::class.java, prepare)
        awaitAsTimePasses("the scan asked for", 2) { ScanManager.isScanning().takeIf { it } }
        val all = model == DeviceModelType.M_GluOther || model == DeviceModelType.M_PEFSprioLink || model == DeviceModelType.M_AOJTemp // the All scan
        if (model != DeviceModelType.vv200ForLocale()) BehindTheGate.scan(app, all) // the VV200 reader scans by itself
        return scanning
    }

    /** The device the scan listed, picked on the screen; the SDK's connect made behind the gate. */
    private fun pick(scanning: ScanningActivity, seconds: Int = 30, onAir: () -> Unit = {}): DeviceModel {
        val list = scanning.binding.rv
        awaitAsTimePasses("a device listed", 10) { onAir(); laidOut(scanning); list.adapter!!.itemCount.takeIf { it > 0 } }
        refusals.clear()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val device = (list.adapter as DeviceAdapter).getItems()[0].device
        if (device.deviceNative != null) { // the app asked VitalClient to connect, whose licence gate refused
            assertEquals(3401, awaitAsTimePasses("the connect asked for", 5) { refusals.lastOrNull() })
            BehindTheGate.connect(app, device.id)
        }
        return awaitAsTimePasses("${device.name} connected", seconds, realMillis = 100) { shownDevice(device.id)?.takeIf { it.connectionState == ConnectionState.Connected } }
    }

    /** The device as the app holds it (its type's flow). */
    private fun shownDevice(id: String) = ClientBLEManager.getInstance(app).run { listOf(tempFlow, spo2Flow, bpFlow, glucoseFlow, pefFlow) }
        .firstNotNullOfOrNull { it.value?.takeIf { d -> d.id == id } }

    /** [seconds] of the main looper's clock, the work of other threads going on. */
    private fun timePasses(seconds: Int) = repeat(seconds * 10) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(10)
    }

    /** Paired, back on device setup, on with Next, the subject registered: the dashboard. */
    private fun dashboard(scanning: ScanningActivity): MainPortraitFragment {
        val paired = open(PairedActivity::class.java, scanning)
        paired.binding.btnNext.performClick()
        val setup = open(DeviceSetupActivity::class.java, paired)
        setup.mBinding.btnNext.performClick()
        val register = open(RegSubjectIDDefaultActivity::class.java, setup)
        register.binding.etSubjectId.setText("SUBJ-9")
        register.binding.tvNext.performClick()
        return open(MainActivity::class.java, register).supportFragmentManager.findFragmentByTag("PortraitFragmentTag") as MainPortraitFragment
    }

    @Test
    fun aVv200PairedFromItsScanShowsItsTemperatures() {
        // The thermometer reader scans only with location allowed (the app's manifest asks for it).
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        val patch = VV200StandIn.start(app, "B07.00012345", false).apply { setReading(36.5f, 88) }
        val scanning = scanFor(deviceSetup(), 0, DeviceModelType.vv200ForLocale())
        pick(scanning) { patch.advertise() }
        val shown = dashboard(scanning).binding.includeMain.topView.findViewById<TextView>(R.id.tvTemperature)!!

        // The reading the patch sends now, then the next one: the reader listens for a paired patch
        // every 16 s of real time (its own timers), some 20 s of this wait.
        awaitAsTimePasses("a temperature", 40) { patch.advertise(); shown.text.toString().takeIf { it == "98.20°F" } } // 36.78 °C
        patch.setReading(37.0f, 87)
        awaitAsTimePasses("the next temperature", 250) { patch.advertise(); shown.text.toString().takeIf { it == "99.10°F" } } // 37.28 °C
    }

    @Test
    fun aCheckmeO2ShowsItsSpo2AndPulseOnTheDashboard() {
        on(CheckmeO2StandIn.start(app, "0042")).setReading(97, 64, 2.5f)
        val scanning = scanFor(deviceSetup(), 1, DeviceModelType.M_CheckMeO2)
        pick(scanning)
        val tiles = dashboard(scanning).binding.includeMain

        awaitAsTimePasses("SpO2 and pulse shown", 30, realMillis = 100) {
            (tiles.tvSpo2Value.text.toString() to tiles.tvSpo2HeartValue.text.toString()).takeIf { it == "97%" to "64" }
        }
    }

    @Test
    fun aSigCuffStaysLinkedForItsSecondReading() {
        val cuff = on(SigBloodPressureMonitor.start(app, "0042"))
        pick(scanFor(deviceSetup(), 2, DeviceModelType.M_BP7450))

        cuff.measure(128, 82, 71)
        awaitAsTimePasses("a reading", 10, realMillis = 100) { readings.takeIf { it.size == 1 } }
        timePasses(10)
        cuff.measure(131, 85, 74)
        val second = awaitAsTimePasses("a second reading", 10, realMillis = 100) { readings.getOrNull(1) as BloodPressureModel? }
        assertEquals(listOf(131, 85, 74), listOf(second.systolic, second.diastolic, second.hr))
    }

    @Test
    fun aGlucoseMeterFoundByThePairingScanGivesItsRecordsAndStaysLinked() {
        val meter = on(SigGlucoseMeter.start(app, "0042"))
        val now = System.currentTimeMillis() / 1000 * 1000
        meter.addReading(95, now - 7_200_000)
        meter.addReading(142, now - 60_000)
        val device = pick(scanFor(deviceSetup(), 3, DeviceModelType.M_GluOther))

        // The app keeps the newest of the records the meter sends.
        val newest = awaitAsTimePasses("its records", 10, realMillis = 100) { readings.singleOrNull() as GlucoseModel? }
        assertEquals(listOf(2, 142), listOf(newest.sequenceNumber, newest.glucose!! / newest.magnification!!))
        timePasses(10)
        assertEquals(ConnectionState.Connected, shownDevice(device.id)!!.connectionState)
    }

    @Test
    fun theGlucoseReadingTakenWhilePairingIsShownOnTheLandscapeDashboard() {
        on(SigGlucoseMeter.start(app, "0044")).addReading(142, System.currentTimeMillis() / 1000 * 1000 - 60_000)
        val scanning = scanFor(deviceSetup(), 3, DeviceModelType.M_GluOther)
        pick(scanning)
        awaitAsTimePasses("its record", 10, realMillis = 100) { readings.singleOrNull() }
        val main = dashboard(scanning).requireActivity()
        main.onConfigurationChanged(Configuration(main.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        shadowOf(Looper.getMainLooper()).idle()
        val landscape = main.supportFragmentManager.findFragmentByTag("LandscapeFragmentTag") as MainLandscapeFragment
        assertEquals("7.9", landscape.binding.tvGluValueV.text.toString()) // 142 mg/dL in mmol/L
    }

    @Test
    fun aSpiroLinkIsFoundByThePairingScan() {
        on(SpiroLinkStandIn.start(app, "860000000000042"))
        val setup = deviceSetup()
        scanRefusals.clear()
        val scanning = scanFor(setup, 4, DeviceModelType.M_PEFSprioLink)
        // The scan asked the SDK for the patches and for each family ScanManager has no slot for
        // (glucose, SpiroLink, HS2S, AOJ); the licence gate refused each.
        assertEquals(listOf(3401, 3401, 3401, 3401, 3401), scanRefusals)
        assertEquals("SP_B1860000000000042", pick(scanning).name)
    }

    @Test
    fun aCuffThatDroppedItsLinkIsPairedAgain() {
        val cuff = on(SigBloodPressureMonitor.start(app, "0043"))
        val setup = deviceSetup()
        val device = pick(scanFor(setup, 2, DeviceModelType.M_BP7450))
        cuff.measure(128, 82, 71)
        awaitAsTimePasses("a reading", 10, realMillis = 100) { readings.takeIf { it.size == 1 } }
        cuff.dropLink() // out of range
        awaitAsTimePasses("the link dropped", 30, realMillis = 100) { shownDevice(device.id)?.takeIf { it.connectionState == ConnectionState.UnConnect } }
        timePasses(30) // the user comes back to pair it again

        pick(scanFor(setup, 2, DeviceModelType.M_BP7450))
        cuff.measure(120, 80, 66)
        awaitAsTimePasses("a reading after the new link", 10, realMillis = 100) { readings.takeIf { it.size == 2 } }
    }

    /**
     * The AOJ [device] (the plug-in links one at a time) listed for device setup's [slot] and [model], paired: the
     * dashboard. The SDK's first command, sent before the plug-in's link is ready, waits out its 5 s of real time.
     */
    private fun aojPaired(device: AojDevice, slot: Int, model: DeviceModelType): MainPortraitFragment {
        val scanning = scanFor(deviceSetup(), slot, model)
        assertEquals(device.device().id, pick(scanning, 150).id)
        return dashboard(scanning)
    }

    /** The measurement of the AOJ device shown on [dashboard]'s [tile], started from its device detail. */
    private fun measureFromDetail(dashboard: MainPortraitFragment, tile: View): PatchInfoActivity {
        tile.performClick()
        return open(PatchInfoActivity::class.java, dashboard.requireActivity()).also { it.binding.btnManualOperation.performClick() }
    }

    @Test
    fun anAojThermometerIsListedPairedAndTheReadingsTakenOnItAreShown() {
        val thermometer = on(AojDevice.thermometer(app, "0007"))
        val shown = aojPaired(thermometer, 0, DeviceModelType.M_AOJTemp).binding.includeMain.topView.findViewById<TextView>(R.id.tvTemperature)!!
        // The app offers no start for it: each reading is taken on the thermometer.
        thermometer.measure(36.8)
        awaitAsTimePasses("a temperature", 30, realMillis = 100) { shown.text.toString().takeIf { it == "98.24°F" } }
        thermometer.measure(37.5)
        awaitAsTimePasses("the next temperature", 30, realMillis = 100) { shown.text.toString().takeIf { it == "99.50°F" } }
    }

    @Test
    fun anAojOximeterIsListedPairedAndShowsItsReading() {
        val oximeter = on(AojDevice.oximeter(app, "0011"))
        val tiles = aojPaired(oximeter, 1, DeviceModelType.M_O2AOJO2).binding.includeMain
        var tenths = 0 // a finger in it: a reading a second
        awaitAsTimePasses("SpO2 and pulse shown", 30, realMillis = 100) {
            if (tenths++ % 10 == 0) oximeter.measure(97, 72, 2.5)
            (tiles.tvSpo2Value.text.toString() to tiles.tvSpo2HeartValue.text.toString()).takeIf { it == "97%" to "72" }
        }
    }

    @Test
    fun anAojCuffIsListedPairedAndItsMeasurementShown() {
        val cuff = on(AojDevice.bloodPressure(app, "0042"))
        val dashboard = aojPaired(cuff, 2, DeviceModelType.M_BP_AOJ_30)
        cuff.willMeasure(131, 84, 67)
        val detail = measureFromDetail(dashboard, dashboard.binding.includeMain.llConnectionBPCuff)
        // The dashboard (singleTask) takes the start from the detail and asks to confirm it.
        val main = dashboard.requireActivity()
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, shadowOf(detail).nextStartedActivity)
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog)
            .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        val reading = awaitAsTimePasses("a blood pressure", 30, realMillis = 100) { readings.singleOrNull() as BloodPressureModel? }
        assertEquals(listOf(131, 84, 67), listOf(reading.systolic, reading.diastolic, reading.hr))
    }

    @Test
    fun aKn550btIsListedPairedAndHandsItsNextReadingToTheDashboard() {
        val cuff = on(Kn550btCuff.start(app, "0042"))
        val scanning = scanFor(deviceSetup(), 2, DeviceModelType.M_BP_KN550BP)
        val device = pick(scanning)
        dashboard(scanning)
        // Off the air while it measures; back on, it hands its stored reading over on the link the SDK opens again.
        cuff.dropLink()
        awaitAsTimePasses("the link dropped", 30, realMillis = 100) { shownDevice(device.id)?.takeIf { it.connectionState == ConnectionState.UnConnect } }
        cuff.store(124, 81, 69, System.currentTimeMillis())
        BehindTheGate.resumeScan()
        val shown = awaitAsTimePasses("no new blood pressure on the dashboard", 60, realMillis = 100) { VitalsManager.getInstance(app).bloodPressureLiveData.value?.takeIf { it.systolic == 124 } }
        assertEquals(listOf(124, 81, 69), listOf(shown.systolic, shown.diastolic, shown.hr))
    }
}
