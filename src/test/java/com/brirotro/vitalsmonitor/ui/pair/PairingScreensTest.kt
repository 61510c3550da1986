package com.brirotro.vitalsmonitor.ui.pair

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import app.ble.client.ClientBLEManager
import app.resources2.ResourceIds2
import app.settings.SettingsStore
import ble.ConnectionState
import ble.DeviceModel2.DeviceType
import com.brirotro.vitalsmonitor.BehindTheGate
import com.brirotro.vitalsmonitor.asNewProcess
import com.brirotro.vitalsmonitor.awaitAsTimePasses
import com.brirotro.vitalsmonitor.bluetoothReady
import com.brirotro.vitalsmonitor.device.ScanManager
import com.brirotro.vitalsmonitor.device.server.TimeCycleBPManager
import com.brirotro.vitalsmonitor.hostTransmissionServer
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.ui.MainActivity
import com.brirotro.vitalsmonitor.ui.SplashActivity
import com.brirotro.vitalsmonitor.ui.settings.FirmwareActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.patch.PatchStandIn
import vitals.device.DeviceCallback
import java.util.Calendar

/**
 * The device-management screens against the device service the app binds as it starts:
 * a patch on the air, found and connected behind the licence gate, is unpaired and refused a
 * firmware update on a low battery; a BP schedule saved on its screen is the one the service
 * measures by.
 */
@RunWith(RobolectricTestRunner::class)
class PairingScreensTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Passed to the detail and firmware screens as they are built; it names MainActivity.
     */
    private val home = Intent(app, MainActivity::class.java)
    /**
     * Stays null unless connectedPatch runs, as in the schedule test, hence the safe call in stop.
     */
    private var patch: PatchStandIn? = null

    /** The app started from its launcher (a fresh install), which binds the device service. */
    @Before
    fun start() {
        // These three calls come before Splash is built, since building Splash binds the device
        // service.
        asNewProcess()
        bluetoothReady(app)
        hostTransmissionServer(app)
        Robolectric.buildActivity(SplashActivity::class.java, SplashActivity.createIntent(app)).setup()
    }

    @After
    fun stop() {
        patch?.stop()
    }

    /**
     * Runs the main-looper tasks that are already due without moving its clock, so work posted by
     * clicks or the connect has landed before the next step.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A patch on the air, found by the app's scan and connected by the app, as pairing leaves it. */
    private fun connectedPatch(serial: String): DeviceModel {
        patch = PatchStandIn.start(app, serial)
        // Each onDeviceUpdate overwrites this, and the wait below returns as soon as it is
        // non-null.
        var found: DeviceModel? = null
        ClientBLEManager.getInstance(app).startScan(ScanManager.Builder().withDeviceType(ScanManager.DeviceType.V300),
            object : DeviceCallback {
                override fun onDeviceUpdate(deviceModel: DeviceModel) {
                    found = deviceModel
                }
            })
        BehindTheGate.scan(app)
        val device = awaitAsTimePasses("the patch was not found") { found }
        ClientBLEManager.getInstance(app).stopScan()
        ClientBLEManager.getInstance(app).connect(device)
        // Lets the app's connect request run on the main looper before BehindTheGate completes the
        // connect for device.id.
        idle()
        BehindTheGate.connect(app, device.id)
        // Polls deviceFlow every 100 ms of real time and returns the model once its state is
        // Connected.
        return awaitAsTimePasses("the patch did not connect", realMillis = 100) {
            ClientBLEManager.getInstance(app).deviceFlow.value?.takeIf { it.connectionState == ConnectionState.Connected }
        }
    }

    @Test
    fun unpairingOnTheDetailScreenDisconnectsThePatch() {
        connectedPatch("202101/C600051")
        val detail = Robolectric.buildActivity(
            PatchInfoActivity::class.java, PatchInfoActivity.createIntent(app, DeviceType.VV330, false, home)
        ).setup().get()
        idle()

        detail.binding.btnDelete.performClick()

        awaitAsTimePasses("the patch is still connected") {
            ClientBLEManager.getInstance(app).deviceFlow.value?.takeIf { it.connectionState == ConnectionState.UnConnect }
        }
        // The detail screen finishes itself as part of unpairing.
        assertTrue(detail.isFinishing)
    }

    @Test
    fun aSavedBpScheduleIsTheOneTheServiceMeasuresBy() {
        SettingsStore.setBpAutoMeasureEnabled(true, app)
        val screen = Robolectric.buildActivity(
            PatchInfoBPActivity::class.java, PatchInfoBPActivity.createIntent(app, DeviceType.BP5S)
        ).setup().get()
        screen.binding!!.tvDayLowTime.performClick()
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        val wheel = picker.findViewById<android.view.ViewGroup>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as NumberPicker
        // One step on the first wheel of the dialog's custom view, so the saved start is one the
        // test chose rather than the screen's initial value.
        wheel.value = wheel.value + 1
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The tag holds the start as hours and minutes split by a colon; "08:30" becomes hour 8,
        // minute 30 below.
        val start = screen.binding!!.tvDayLowTime.tag.toString()

        screen.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Lets the dialog's handling, and whatever it sends to the service, run before the check.
        idle()

        // The service process took the schedule the screen sent: its next measurement falls on the saved start.
        val at = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, start.substringBefore(':').toInt())
            set(Calendar.MINUTE, start.substringAfter(':').toInt())
            set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        // The check compares whole minutes, asking from one minute before the start. For a start
        // of 08:30 it asks from 08:29:00, and the answer must fall at 08:30.
        assertEquals(at / 60_000, TimeCycleBPManager.getInstance(app).getNextTestTime(at - 60_000) / 60_000)
    }

    @Test
    fun aFirmwareUpdateIsRefusedOnALowBattery() {
        connectedPatch("202101/C600052")
        // Off the charger and low: not cleared for an update on battery.
        patch!!.setBattery(3300, false)
        // The screen opens only after the app holds the low, uncharged state, so the download
        // request sees it.
        awaitAsTimePasses("the low battery did not reach the app", realMillis = 100) {
            ClientBLEManager.getInstance(app).deviceFlow.value?.takeIf { it.batteryStatus == DeviceModel.ChargeStatus.NOT_INCHARGING && !it.batteryCanOTA }
        }
        val screen = Robolectric.buildActivity(
            FirmwareActivity::class.java, FirmwareActivity.createIntent(app, DeviceType.VV330, home)
        ).setup().get()
        idle()

        screen.binding.btnDownload.performClick()

        // Waits specifically for the lowBattery text, so another toast does not end the wait.
        awaitAsTimePasses("no refusal shown") { ShadowToast.getTextOfLatestToast()?.takeIf { it == app.getString(ResourceIds2.lowBattery) } }
    }
}
