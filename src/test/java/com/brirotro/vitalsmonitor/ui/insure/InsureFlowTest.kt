package com.brirotro.vitalsmonitor.ui.insure

import com.brirotro.vitalsmonitor.BehindTheGate
import com.brirotro.vitalsmonitor.newProcessOn
import com.brirotro.vitalsmonitor.awaitAsTimePasses
import com.brirotro.vitalsmonitor.handOn
import com.brirotro.vitalsmonitor.loginFromSplash
import com.brirotro.vitalsmonitor.pairPatch
import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.robolectric.RuntimeEnvironment
import app.bp.InsureMonitorManager
import app.portrait.MainPortraitInsureFragment
import app.ble.client.ClientBLEManager
import app.resources2.ResourceIds2
import app.settings.SettingsStore
import ble.ConnectionState
import com.brirotro.sdk.Callback
import com.brirotro.vitalsmonitor.ui.MainActivity
import com.brirotro.vitalsmonitor.ui.login.RegSubjectIDDefaultActivity
import com.brirotro.vitalsmonitor.ui.pair.PairPrepareActivity
import com.github.gzuliyujiang.dialog.ModalDialog
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import scanner.ScanLauncher
import standin.StandInServers
import standin.patch.PatchStandIn
import java.io.File
import java.time.Duration
import monitor.MonitorState

/**
 * The insurance-monitoring mode for a new subject of the ExampleInsure tenant (mode 4),
 * from the launcher against the server stand-ins and the device service the app binds: the
 * registration and profile form, binding a patch by its serial (found and connected behind the
 * licence gate), the paired screen and a monitoring period.
 */
@RunWith(RobolectricTestRunner::class)
class InsureFlowTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val servers = StandInServers.start(File(StandInServers.TENANTS), 0, 0, 0)
    private var patch: PatchStandIn? = null

    @Before
    fun point() {
        newProcessOn(servers, app)
    }

    @After
    fun stop() {
        patch?.stop()
        servers.close()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun next(from: Activity): Intent =
        awaitAsTimePasses("${from.javaClass.simpleName} opened nothing") { shadowOf(from).nextStartedActivity }

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T {
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun reports(): List<JsonObject> =
        servers.cloud.state().getAsJsonObject("insureReports").getAsJsonArray("ExampleInsure/INS-1")
            ?.map { it.asJsonObject }.orEmpty()

    private fun report(): JsonObject? = reports().lastOrNull()

    /** A new subject registers from Splash and fills the insurance form, which is submitted: the screen opened next. */
    private fun signUp(): Intent {
        val register = open(RegSubjectIDDefaultActivity::class.java, next(loginFromSplash(app, "ExampleInsure")))
        register.binding.etSubjectId.setText("INS-1")
        register.binding.tvNext.performClick()

        // The registered subject fills the insurance form; it is submitted and the app moves on.
        val form = open(InsureOtherInfoActivity::class.java, next(register))
        val profile = form.binding.profile
        profile.edLastName.setText("Doe")
        profile.edFirstName.setText("Jane")
        profile.btGender.performClick()
        (ShadowDialog.getLatestDialog() as ModalDialog).okView.performClick()
        profile.btBirth.performClick()
        (ShadowDialog.getLatestDialog() as ModalDialog).okView.performClick()
        profile.edHeight.setText("170")
        profile.edWeight.setText("60")
        profile.edPhone.setText("5550100")
        form.binding.btnSubmit.performClick()
        return next(form)
    }

    /**
     * On [bind], the [serial] comes from the patch's QR code; the patch is found by it, whitelisted and
     * connected; submitting it opens the paired screen, whose Start starts monitoring. The paired screen.
     */
    private fun startMonitoring(bind: InsureBindDeviceInputActivity, serial: String): InsurePairedActivity {
        ScanLauncher.showCode("$serial,V330")
        bind.binding.btnScan.performClick()
        assertEquals(serial, bind.binding.etSN.text.toString())
        bind.binding.btnSubmit.performClick()
        idle()
        BehindTheGate.scan(app)
        awaitAsTimePasses("not asked to connect") { ClientBLEManager.getInstance(app).deviceFlow.value?.takeIf { it.name == patch!!.device().name } }
        BehindTheGate.connect(app, patch!!.device().id)
        awaitAsTimePasses("not connected", realMillis = 100) { ClientBLEManager.getInstance(app).deviceFlow.value?.takeIf { it.connectionState == ConnectionState.Connected } }

        bind.binding.btnSubmit.performClick()
        var opened = next(bind)
        while (opened.component?.className == InsureBindDeviceInputActivity::class.java.name) { // a pairing screen under it returns to it
            assertSame(bind, handOn(opened, bind))
            opened = next(bind)
        }
        val paired = open(InsurePairedActivity::class.java, opened)
        patch!!.setLeadOn(true)
        awaitAsTimePasses("lead not on", realMillis = 100) { ClientBLEManager.getInstance(app).leadOnState().value?.takeIf { it } }
        paired.binding.btnSubmit.performClick()
        awaitAsTimePasses("monitoring not started") { report() }
        return paired
    }

    @Test
    fun newSubjectRegistersFillsTheFormThenBindsThePatchAndMonitors() {
        patch = PatchStandIn.start(app, "12345678/ABCDE")
        assertEquals(MainActivity::class.java.name, signUp().component?.className)
        val saved = servers.cloud.state().getAsJsonObject("subjects").getAsJsonObject("ExampleInsure/INS-1")
            .getAsJsonObject("profile")
        assertEquals("Jane", saved["firstName"].asString)
        assertEquals("2000-01-01", saved["birthDate"].asString)
        assertTrue(SettingsStore.isInsureOtherInfo)

        startMonitoring(open(InsureBindDeviceInputActivity::class.java, InsureBindDeviceInputActivity.createIntent(app)), "12345678/ABCDE")
        val started = report()!!
        assertEquals(patch!!.device().name, started["deviceIds"].asJsonArray[0].asString)
        awaitAsTimePasses("report id not kept") { SettingsStore.getInsureMonitorData().reportId.takeIf { it == started["id"].asLong } }

        // Ending the period (the home screen's close button) ends and deletes it on the server.
        var ended = false
        InsureMonitorManager.getInstance().endMonitoringAndDelete(app, System.currentTimeMillis(), object : Callback {
            override fun onComplete(response: Map<String, Any>?) {
                ended = true
            }
        })
        awaitAsTimePasses("monitoring not ended") { ended.takeIf { it } }
        assertTrue(report()!!["deleted"].asBoolean)
    }

    @Test
    fun aMonitoringStaysOnItsScreenUntilSubmittedThenTheHomeMakesItsReportAndASecondStartsOnThePatchStillConnected() {
        patch = PatchStandIn.start(app, "12345678/KLMNO")
        val home = Robolectric.buildActivity(MainActivity::class.java, signUp()).setup()
        val insure = home.get().supportFragmentManager.findFragmentByTag("PortraitFragmentTag") as MainPortraitInsureFragment
        insure.binding.btnAddMonitor.performClick()
        home.pause().stop()
        val prepare = open(PairPrepareActivity::class.java, next(home.get()))
        prepare.binding.btnInsureInputDevice.performClick()
        val paired = startMonitoring(open(InsureBindDeviceInputActivity::class.java, next(prepare)), "12345678/KLMNO")

        monitorThenSubmit(home, insure, paired)

        // Done, then a second monitoring with the patch still connected: the bind screen skips the scan for it.
        insure.binding.btMonitorComplete.performClick()
        insure.binding.btnAddMonitor.performClick()
        home.pause().stop()
        val again = open(PairPrepareActivity::class.java, next(home.get()))
        again.binding.btnInsureInputDevice.performClick()
        val bind = open(InsureBindDeviceInputActivity::class.java, next(again))
        ScanLauncher.showCode("12345678/KLMNO,V330")
        bind.binding.btnScan.performClick()
        bind.binding.btnSubmit.performClick()
        val pairedAgain = open(InsurePairedActivity::class.java, next(bind))
        pairedAgain.binding.btnSubmit.performClick()
        awaitAsTimePasses("the second monitoring did not start") { reports().takeIf { it.size == 2 } }
        monitorThenSubmit(home, insure, pairedAgain)
    }

    /** The monitoring [paired] started stays on its own screen until submitted; the home then makes its report. */
    private fun monitorThenSubmit(home: ActivityController<MainActivity>, insure: MainPortraitInsureFragment, paired: InsurePairedActivity) {
        // Back on the home, the monitoring under way is handed to its own screen, where it stays.
        assertSame(home.get(), handOn(next(paired), home.get()))
        home.restart().resume()
        val monitoring = Robolectric.buildActivity(InsureUnderMonitoringActivity::class.java, next(home.get())).setup().get()
        home.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
        awaitAsTimePasses("the screen's timer did not run") { monitoring.binding.tvMonitorTime.text.takeIf { it.isNotEmpty() } }
        assertEquals(MonitorState.UNDER_MONITORING.name, SettingsStore.getInsureMonitorStatus())
        assertFalse(monitoring.isFinishing)

        // Submitted (the app's clock, the phone's own, has not reached the 15 minutes: it asks to continue), the screen
        // closes; the home makes the report, then shows it complete.
        monitoring.binding.btnSubmit.performClick()
        val tooShort = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(ResourceIds2.monitoring_too_short), tooShort.findViewById<TextView>(android.R.id.message)!!.text.toString())
        tooShort.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitAsTimePasses("the monitoring was not submitted") { monitoring.isFinishing.takeIf { it } }
        home.restart().resume()
        assertEquals(View.VISIBLE, insure.binding.partUploading.visibility)
        awaitAsTimePasses("the report was not made") { insure.binding.partMonitorComplete.takeIf { it.visibility == View.VISIBLE } }
        val made = report()!!
        assertTrue(made["endTime"].asLong > made["startTime"].asLong)
        assertEquals(MonitorState.MONITOR_COMPLETE.name, SettingsStore.getInsureMonitorStatus())
    }

    @Test
    fun aPatchPairedFromTheBindScreenReturnsToIt() {
        patch = PatchStandIn.start(app, "12345678/FGHIJ") // its own serial: the SDK's hub outlives a test here
        val main = open(MainActivity::class.java, signUp())
        (main.supportFragmentManager.findFragmentByTag("PortraitFragmentTag") as MainPortraitInsureFragment).binding.btnAddMonitor.performClick()
        val prepare = open(PairPrepareActivity::class.java, next(main))
        prepare.binding.btnInsureInputDevice.performClick()
        val bind = open(InsureBindDeviceInputActivity::class.java, next(prepare))

        // The patch found nearby instead of by its serial: once it is connected, the flow returns to the open bind screen.
        bind.binding.btnSelectDevice.performClick()
        val opened = generateSequence(pairPatch(open(PairPrepareActivity::class.java, next(bind)), patch!!)) { shadowOf(bind).nextStartedActivity }
        val returns = opened.filter { it.component?.className == InsureBindDeviceInputActivity::class.java.name }.toList()
        assertTrue(returns.isNotEmpty())
        returns.forEach { assertSame(bind, handOn(it, bind)) }
        assertEquals("12345678/FGHIJ", bind.binding.etSN.text.toString())
    }

    @Test
    fun aSerialOfTheWrongLengthIsRefused() {
        val bind = open(InsureBindDeviceInputActivity::class.java, InsureBindDeviceInputActivity.createIntent(app))
        bind.binding.etSN.setText("12345678/ABC")
        bind.binding.btnSubmit.performClick()
        idle()

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(ResourceIds2.invalid_sn_message), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(null, ClientBLEManager.getInstance(app).deviceFlow.value)
        assertEquals(null, report())
    }

    @Test
    fun aHeightWithDecimalsChangedInTheProfileSettingsIsSaved() {
        signUp()
        val settings = open(InsureOtherInfoActivity::class.java, InsureOtherInfoActivity.createIntent(app, true))
        settings.binding.profile.edHeight.setText("170.5")
        settings.binding.btnSubmit.performClick()

        awaitAsTimePasses("the height was not saved") {
            servers.cloud.state().getAsJsonObject("subjects").getAsJsonObject("ExampleInsure/INS-1")
                .getAsJsonObject("profile")["height"]?.asFloat?.takeIf { it == 170.5f }
        }
        assertEquals("170.5", settings.binding.profile.edHeight.text.toString())
    }
}
