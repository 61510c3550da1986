package com.brirotro.vitalsmonitor.ui.settings

import adapter.SensorSelectItemData
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import app.ble.client.ClientBLEManager
import app.devices.DeviceModelType
import app.resources2.ResourceIds2
import ble.ConnectionState
import ble.DeviceModel2.DeviceType
import com.brirotro.sdk.DeviceConnectTest
import com.brirotro.sdk.ble.dfu.DfuService
import com.brirotro.vitalsmonitor.BehindTheGate
import com.brirotro.vitalsmonitor.ShadowDfuArchiveOnAndroid
import com.brirotro.vitalsmonitor.asNewProcess
import com.brirotro.vitalsmonitor.awaitAsTimePasses
import com.brirotro.vitalsmonitor.device.ScanManager
import com.brirotro.vitalsmonitor.hostStartedServices
import com.brirotro.vitalsmonitor.hostTransmissionServer
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.nextStarted
import com.brirotro.vitalsmonitor.presenter.PairPreparePresenter
import com.brirotro.vitalsmonitor.ui.MainActivity
import com.brirotro.vitalsmonitor.ui.pair.PairPrepareActivity
import com.brirotro.vitalsmonitor.ui.pair.PatchInfoActivity
import com.brirotro.vitalsmonitor.ui.pair.ScanningActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.oximeter.CheckmeO2StandIn
import standin.patch.PatchStandIn

/*
 * Firmware updates through the device service: the app's own package goes to the device
 * by the SDK's DFU service, and the device comes back on its new firmware. One class a job: each
 * runs in a JVM of its own, as the SDK's scan quota and clock outlive a test.
 */

/** The app with the device service hosted; a user pairing a device and reaching its update. */
class FirmwareRun {
    val app: Application = ApplicationProvider.getApplicationContext()
    private val home = Intent(app, MainActivity::class.java)

    init {
        asNewProcess() // a class with more than one test shares its JVM
        DeviceConnectTest.bluetoothOn(app)
        hostTransmissionServer(app)
        ClientBLEManager.getInstance(app).startBackgroundService() // the app's start binds the device service
    }

    /** The pairing screens find the device and the user picks it; the gate's hub calls are the test's. */
    fun pair(sensor: DeviceModelType, type: DeviceType, id: String, device: () -> DeviceModel?) {
        val prepare = Robolectric.buildActivity(PairPrepareActivity::class.java,
            PairPreparePresenter.createIntent(app, true, home, type)).setup().get()
        prepare.onSensorSelected(SensorSelectItemData(sensor))
        val scanning = Robolectric.buildActivity(ScanningActivity::class.java, nextStarted(prepare)).setup().get()
        awaitAsTimePasses("the service's scan", 5) { ScanManager.isScanning().takeIf { it } }
        BehindTheGate.scan(app)
        val list = scanning.binding.rv
        val row = awaitAsTimePasses("$id found") {
            list.measure(0, 0); list.layout(0, 0, 1080, 1920)
            list.findViewHolderForAdapterPosition(0)
        }
        row.itemView.performClick()
        awaitAsTimePasses("the service's connect", 5) { runCatching { BehindTheGate.connect(app, id) }.getOrNull() }
        awaitAsTimePasses("$id connected", realMillis = 100) { device()?.takeIf { it.connectionState == ConnectionState.Connected && it.fwVersion != null } }
        nextStarted(scanning) // the paired screen
    }

    /** Settings, connected devices: the device's row opens its detail screen. */
    fun deviceDetail(): PatchInfoActivity {
        val devices = Robolectric.buildActivity(ConnectedDeviceActivity::class.java, ConnectedDeviceActivity.createIntent(app)).setup().get()
        val grid = devices.binding.gvConnectedSensors
        grid.measure(0, 0); grid.layout(0, 0, 1080, 1920)
        grid.getChildAt(0).performClick()
        return Robolectric.buildActivity(PatchInfoActivity::class.java, nextStarted(devices)).setup().get()
    }

    /** Device detail's firmware update entry, confirmed. */
    fun update(detail: PatchInfoActivity) {
        assertTrue(detail.binding.tvOTA.isShown)
        detail.binding.tvOTA.performClick()
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** The firmware screen [from] opens, once it offers the update. */
    fun firmwareScreen(from: android.app.Activity): FirmwareActivity {
        val screen = Robolectric.buildActivity(FirmwareActivity::class.java, nextStarted(from)).setup().get()
        awaitAsTimePasses("the update offered", 5) { screen.binding.btnDownload.takeIf { it.isShown } }
        return screen
    }

    /** Runs the DFU service the app starts while waiting for [value]. */
    fun <T> whileUpdating(what: String, value: () -> T?): T =
        awaitAsTimePasses(what, 300) { hostStartedServices(app, DfuService::class.java); value() }

    /** The update's progress on [screen] reached 100 % and the app said the update completed. */
    fun completed(screen: FirmwareActivity) {
        whileUpdating("the update's progress") { screen.binding.tvProgress.text.toString().takeIf { it == app.getString(ResourceIds2.progress_percent, "100") } }
        whileUpdating("the update done") { ShadowToast.getTextOfLatestToast()?.takeIf { it == app.getString(ResourceIds2.updateCompleted) } }
    }

    fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    val patch get() = ClientBLEManager.getInstance(app).deviceFlow
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDfuArchiveOnAndroid::class])
class FirmwareUpdateTest {
    @Test
    fun anOldPatchIsUpdatedFromDeviceDetailAndComesBackOnTheNewFirmware() {
        val run = FirmwareRun()
        val patch = PatchStandIn.start(run.app, "202101/C600081", "2.2.0.0049", "08")
        run.pair(DeviceModelType.M_VV330, DeviceType.VV330, patch.device().id) { run.patch.value }
        val detail = run.deviceDetail()
        assertEquals("2.2.0.0049", detail.binding.tvFWVerV.text.toString())
        run.update(detail)
        val screen = run.firmwareScreen(detail)

        screen.binding.btnDownload.performClick()
        run.completed(screen)
        BehindTheGate.resumeScan()
        awaitAsTimePasses("the patch back") { detail.binding.tvFWVerV.text.toString().takeIf { it == "3.0.0.0028" } }
        assertEquals("3.0.0.0028", patch.firmware())
        assertTrue(screen.isFinishing) // up to date: the firmware screen closes
    }

    @Test
    fun theForcedUpdateOpenedWithoutACompletionScreenReconnectsThroughPairing() {
        val run = FirmwareRun()
        // Device detail opened from the dashboard (PatchInfoActivity.intentFor) passes no completion screen on.
        val screen = Robolectric.buildActivity(FirmwareActivity::class.java, FirmwareActivity.createIntent(run.app, DeviceType.VV330, null)).setup().get()
        assertTrue(screen.binding.btConnecte.isShown) // no patch linked: the update is forced
        screen.binding.btConnecte.performClick()
        val pairing = nextStarted(screen)
        assertEquals(PairPrepareActivity::class.java.name, pairing.component?.className)
        assertEquals(MainActivity::class.java.name, pairing.getParcelableExtra<Intent>("connectCompletedIntent")?.component?.className)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDfuArchiveOnAndroid::class])
class InterruptedFirmwareUpdateTest {
    @Test
    fun anInterruptedUpdateShowsTheFailureAndThePatchIsUsableAgain() {
        val run = FirmwareRun()
        val patch = PatchStandIn.start(run.app, "202101/C600082", "2.2.0.0049", "08")
        run.pair(DeviceModelType.M_VV330, DeviceType.VV330, patch.device().id) { run.patch.value }
        val detail = run.deviceDetail()
        run.update(detail)
        val screen = run.firmwareScreen(detail)
        patch.interruptUpdates()

        screen.binding.btnDownload.performClick()
        val failure = run.whileUpdating("the failure shown") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        assertEquals(run.app.getString(ResourceIds2.updateError), failure.findViewById<TextView>(android.R.id.message)!!.text.toString())
        failure.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        BehindTheGate.resumeScan()
        awaitAsTimePasses("the patch back") { run.patch.value?.takeIf { it.connectionState == ConnectionState.Connected } }
        awaitAsTimePasses("the update offered again", 5) { screen.binding.btnDownload.takeIf { it.isShown } }
        assertEquals("2.2.0.0049", detail.binding.tvFWVerV.text.toString())
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDfuArchiveOnAndroid::class])
class CheckmeO2FirmwareUpdateTest {
    @Test
    fun anOldCheckmeO2IsOfferedTheUpdateAndComesBackOnTheNewFirmware() {
        val run = FirmwareRun()
        val o2 = CheckmeO2StandIn.start(run.app, "0043", "1.1.0")
        val flow = ClientBLEManager.getInstance(run.app).o2DeviceFlow
        run.pair(DeviceModelType.M_CheckMeO2, DeviceType.Checkme_O2, o2.device().id) { flow.value }
        // The dashboard offers the update of an O2 older than the app's firmware.
        val home = Robolectric.buildActivity(MainActivity::class.java, Intent(run.app, MainActivity::class.java)).setup().get()
        awaitAsTimePasses("the update offered", 5) { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val screen = run.firmwareScreen(home)

        screen.binding.btnDownload.performClick()
        run.completed(screen)
        BehindTheGate.resumeScan()
        awaitAsTimePasses("the O2 back") { flow.value?.takeIf { it.connectionState == ConnectionState.Connected && it.fwVersion == "1.2.0" } }
        assertEquals("1.2.0", o2.firmware())
        assertEquals("1.2.0", run.deviceDetail().binding.tvFWVerV.text.toString())
    }
}
