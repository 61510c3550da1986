package com.brirotro.vitalsmonitor.ui.pair

import adapter.DeviceAdapter
import adapter.SensorSelectItemData
import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.ble.client.ClientBLEManager
import app.ble.client.DeviceService
import app.bp.DeviceMode
import app.device.settings.SettingsApplier
import app.devices.DeviceModelType
import app.event.BloodPressureEvent
import app.event.DeviceErrorEvent
import app.event.ErrorMessageEvent
import app.event.GlucoseEvent
import app.settings.SettingsStore
import ble.ConnectionState
import ble.DeviceModel2.DeviceType
import com.brirotro.sdk.DeviceConnectTest
import com.brirotro.vitalsmonitor.BehindTheGate
import com.brirotro.vitalsmonitor.R
import com.brirotro.vitalsmonitor.awaitAsTimePasses
import com.brirotro.vitalsmonitor.device.ScanManager
import com.brirotro.vitalsmonitor.freshProcesses
import com.brirotro.vitalsmonitor.hostTransmissionServer
import com.brirotro.vitalsmonitor.model.Account
import com.brirotro.vitalsmonitor.model.BloodPressureModel
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.GlucoseModel
import com.brirotro.vitalsmonitor.model.VivalinkSettingsModel
import com.brirotro.vitalsmonitor.nextStarted
import com.brirotro.vitalsmonitor.presenter.PairPreparePresenter
import com.brirotro.vitalsmonitor.ui.MainActivity
import com.brirotro.vitalsmonitor.ui.MainPortraitFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.ble.GattPeripheral
import standin.oximeter.CheckmeO2StandIn
import standin.sig.SigBloodPressureMonitor
import standin.sig.SigGlucoseMeter
import standin.spirolink.SpiroLinkStandIn
import standin.vv200.VV200StandIn
import java.time.Duration

/**
 * Device families paired from the pairing screens (issue 29), through the device service
 * (TransmissionServer) and the device stand-ins; the scans and connects the service asks the SDK
 * for are made behind the licence gate.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceFamiliesTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val devices = ArrayList<GattPeripheral>()
    private val readings = ArrayList<Any>()
    private val refusals = ArrayList<Int>()
    private val scanRefusals = ArrayList<Int>()
    private val reader = object {
        @Subscribe fun on(e: DeviceErrorEvent) = refusals.add(e.error)
        @Subscribe fun on(e: ErrorMessageEvent) = scanRefusals.add(e.error)
        @Subscribe fun on(e: BloodPressureEvent) = readings.add(e.bloodPressure)
        @Subscribe fun on(e: GlucoseEvent) = readings.add(e.glucose)
    }

    @Before
    fun setUp() {
        SettingsApplier.applyLoginSettings(app, Account().apply { organizationName = "ExampleOrg"; userName = "SUBJ-1" }, VivalinkSettingsModel())
        SettingsStore.setAppMode(app, DeviceMode.ONE)
        SettingsStore.setTemperatureMode(app, 1)
        DeviceConnectTest.bluetoothOn(app)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, *SettingsStore.getBluetoothPermissions())
        freshProcesses()
        hostTransmissionServer(app)
        DeviceService.getInstance(app).bindService()
        EventBus.getDefault().register(reader)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(reader)
        devices.forEach { it.stop() }
    }

    private fun <T : GattPeripheral> on(device: T): T = device.also { devices += it }

    /** From the prepare screen of [type]: the sensor picked, the scan on (behind the gate). */
    private fun scanFor(type: DeviceType, model: DeviceModelType): ScanningActivity {
        val prepare = Robolectric.buildActivity(PairPrepareActivity::class.java,
            PairPreparePresenter.createIntent(app, true, Intent(app, MainActivity::class.java), type)).setup().get()
        prepare.onSensorSelected(SensorSelectItemData(model))
        val scanning = Robolectric.buildActivity(ScanningActivity::class.java, nextStarted(prepare)).setup().get()
        awaitAsTimePasses("the scan asked for", 2) { ScanManager.isScanning().takeIf { it } }
        if (type != DeviceType.VV200) BehindTheGate.scan(app) // the VV200 reader scans by itself
        return scanning
    }

    /** The device the scan listed, picked on the screen; the SDK's connect made behind the gate. */
    private fun pick(scanning: ScanningActivity): DeviceModel {
        val list = scanning.binding.rv
        awaitAsTimePasses("a device listed", 10) { list.adapter!!.itemCount.takeIf { it > 0 } }
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        refusals.clear()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val device = (list.adapter as DeviceAdapter).getItems()[0].device
        if (device.deviceNative != null) { // the app asked VitalClient to connect, whose licence gate refused
            assertEquals(3401, awaitAsTimePasses("the connect asked for", 5) { refusals.lastOrNull() })
            BehindTheGate.connect(app, device.id)
        }
        return awaitAsTimePasses("${device.name} connected", 15) { shownDevice(device.id)?.takeIf { it.connectionState == ConnectionState.Connected } }
    }

    /** The device as the app holds it (its type's flow). */
    private fun shownDevice(id: String) = ClientBLEManager.getInstance(app).run { listOf(tempFlow, spo2Flow, bpFlow, glucoseFlow, pefFlow) }
        .firstNotNullOfOrNull { it.value?.takeIf { d -> d.id == id } }

    /** [seconds] of the main looper's clock, the work of other threads going on. */
    private fun timePasses(seconds: Int) = repeat(seconds * 10) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(10)
    }

    private fun dashboard(): MainPortraitFragment =
        Robolectric.buildActivity(MainActivity::class.java).setup().get()
            .supportFragmentManager.findFragmentByTag("PortraitFragmentTag") as MainPortraitFragment

    @Test
    fun aVv200PairedFromItsScanShowsItsTemperatures() {
        val patch = VV200StandIn.start(app, "B07.00012345", false).apply { setReading(36.5f, 88) }
        val shown = dashboard().binding.includeMain.topView.findViewById<TextView>(R.id.tvTemperature)
        val scanning = scanFor(DeviceType.VV200, DeviceModelType.vv200ForLocale())
        patch.advertise()
        pick(scanning)

        // The reading the reader kept from the scan, then the next one the patch sends (the reader
        // listens for a paired patch every 16 s).
        awaitAsTimePasses("a temperature", 5) { shown.text.toString().takeIf { it.contains("36.78") } }
        patch.setReading(37.0f, 87)
        awaitAsTimePasses("the next temperature", 200) { patch.advertise(); shown.text.toString().takeIf { it.contains("37.28") } }
    }

    @Test
    fun aCheckmeO2ShowsItsSpo2AndPulseOnTheDashboard() {
        on(CheckmeO2StandIn.start(app, "0042")).setReading(97, 64, 2.5f)
        val tiles = dashboard().binding.includeMain
        pick(scanFor(DeviceType.Checkme_O2, DeviceModelType.M_CheckMeO2))

        awaitAsTimePasses("SpO2 and pulse shown", 60) {
            (tiles.tvSpo2Value.text.toString() to tiles.tvSpo2HeartValue.text.toString()).takeIf { it == "97%" to "64" }
        }
    }

    @Test
    fun aSigCuffStaysLinkedForItsSecondReading() {
        val cuff = on(SigBloodPressureMonitor.start(app, "0042"))
        pick(scanFor(DeviceType.BP5S, DeviceModelType.M_BP7450))

        cuff.measure(128, 82, 71)
        awaitAsTimePasses("a reading", 10) { readings.takeIf { it.size == 1 } }
        timePasses(10)
        cuff.measure(131, 85, 74)
        val second = awaitAsTimePasses("a second reading", 10) { readings.getOrNull(1) as BloodPressureModel? }
        assertEquals(listOf(131, 85, 74), listOf(second.systolic, second.diastolic, second.hr))
    }

    @Test
    fun aGlucoseMeterFoundByThePairingScanGivesItsRecordsAndStaysLinked() {
        val meter = on(SigGlucoseMeter.start(app, "0042"))
        val now = System.currentTimeMillis() / 1000 * 1000
        meter.addReading(95, now - 7_200_000)
        meter.addReading(142, now - 60_000)
        val device = pick(scanFor(DeviceType.GLUCOSE, DeviceModelType.M_GluOther))

        // The app keeps the newest of the records the meter sends.
        val newest = awaitAsTimePasses("its records", 10) { readings.singleOrNull() as GlucoseModel? }
        assertEquals(listOf(2, 142), listOf(newest.sequenceNumber, newest.glucose!! / newest.magnification!!))
        timePasses(10)
        assertEquals(ConnectionState.Connected, shownDevice(device.id)!!.connectionState)
    }

    @Test
    fun aSpiroLinkIsFoundByThePairingScan() {
        on(SpiroLinkStandIn.start(app, "860000000000042"))
        val scanning = scanFor(DeviceType.PEF, DeviceModelType.M_PEFSprioLink)
        // The scan asked the SDK for the patches and for each family ScanManager has no slot for
        // (glucose, SpiroLink, HS2S); the licence gate refused each.
        assertEquals(listOf(3401, 3401, 3401, 3401), scanRefusals)
        assertEquals("SP_B1860000000000042", pick(scanning).name)
    }

    @Test
    fun aCuffThatDroppedItsLinkIsPairedAgain() {
        val cuff = on(SigBloodPressureMonitor.start(app, "0043"))
        val device = pick(scanFor(DeviceType.BP5S, DeviceModelType.M_BP7450))
        cuff.measure(128, 82, 71)
        awaitAsTimePasses("a reading", 10) { readings.takeIf { it.size == 1 } }
        cuff.dropLink() // out of range
        awaitAsTimePasses("the link dropped", 10) { shownDevice(device.id)?.takeIf { it.connectionState == ConnectionState.UnConnect } }
        timePasses(30) // the user comes back to pair it again

        pick(scanFor(DeviceType.BP5S, DeviceModelType.M_BP7450))
        cuff.measure(120, 80, 66)
        awaitAsTimePasses("a reading after the new link", 10) { readings.takeIf { it.size == 2 } }
    }
}
