package app.realtime

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import app.connection.EcgDataManager
import app.portrait.MainPortraitFragment2
import app.settings.MelrevexStore
import com.brirotro.sdk.core.NativeLibraryTest
import com.brirotro.vitalsmonitor.BehindTheGate
import com.brirotro.vitalsmonitor.asNewProcess
import com.brirotro.vitalsmonitor.newProcessOn
import com.brirotro.vitalsmonitor.loginFromSplash
import com.brirotro.vitalsmonitor.awaitAsTimePasses
import com.brirotro.vitalsmonitor.hostTransmissionServer
import com.brirotro.vitalsmonitor.nextStarted
import com.brirotro.vitalsmonitor.pairPatch
import com.brirotro.vitalsmonitor.ui.MainActivity
import com.brirotro.vitalsmonitor.ui.SplashActivity
import com.brirotro.vitalsmonitor.ui.login.RegSubjectIDDefaultActivity
import com.brirotro.vitalsmonitor.ui.pair.ConfirmSubjectIdActivity
import com.brirotro.vitalsmonitor.ui.pair.PairPrepareActivity
import com.brirotro.vitalsmonitor.ui.pair.PairedActivity
import com.brirotro.vitalsmonitor.ui.settings.PatientInfoActivity
import app.bp.DateFormatter
import app.connection.UserManager
import com.brirotro.vitalsmonitor.ui.pair.ScanningActivity
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import standin.StandInServers
import standin.patch.PatchStandIn
import java.io.File

/**
 * The real-time holter chain of a Melrevex tenant (ExampleHolter), tried as a new user from the
 * launcher against the server stand-ins, with a patch stand-in paired from the home screen and
 * connected behind the licence gate through the device service.
 */
@RunWith(RobolectricTestRunner::class)
class HolterMonitorTest {
    private val host: Application = RuntimeEnvironment.getApplication()
    private val servers = StandInServers.start(File(StandInServers.TENANTS), 0, 0, 0)

    @Before
    fun start() {
        newProcessOn(servers, host)
    }

    @After
    fun stop() {
        RealtimeClient.getInstance().stop()
        servers.close()
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T {
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** From the launcher: login with the tenant, the subject registered, the home screen. */
    private fun newUserAtHome(): ActivityController<MainActivity> {
        val login = loginFromSplash(host, "ExampleHolter")
        val register = open(RegSubjectIDDefaultActivity::class.java, nextStarted(login))
        register.binding.etSubjectId.setText("P-1")
        register.binding.tvNext.performClick()
        val home = nextStarted(register)
        assertEquals(MainActivity::class.java.name, home.component?.className)
        return Robolectric.buildActivity(MainActivity::class.java, home).setup()
    }

    /** From the home screen's ECG tile: the patch model, the patch the scan lists, the subject kept, the connect. */
    private fun pair(home: MainActivity, patch: PatchStandIn) {
        val dashboard = home.supportFragmentManager.fragments.filterIsInstance<MainPortraitFragment2>().single()
        dashboard.binding.includeMain.ivECGAdd.performClick()
        val prepare = open(PairPrepareActivity::class.java, nextStarted(home))
        val models = prepare.binding.gvConnSensors
        models.adapter.getView(0, null, models).performClick()
        val scanning = open(ScanningActivity::class.java, nextStarted(prepare))
        BehindTheGate.scan(host)
        val list = scanning.binding.rv
        awaitAsTimePasses("the scan listed no patch") {
            list.measure(0, 0); list.layout(0, 0, 1080, 1920); list.findViewHolderForAdapterPosition(0)
        }.itemView.performClick()
        val asked = shadowOf(scanning).nextStartedActivityForResult
        val confirm = open(ConfirmSubjectIdActivity::class.java, asked.intent)
        confirm.binding.btNext.performClick()
        shadowOf(scanning).receiveResult(asked.intent, shadowOf(confirm).resultCode, shadowOf(confirm).resultIntent)
        awaitAsTimePasses("the app asked for no connect", 5) {
            runCatching { BehindTheGate.connect(host, patch.device().id) }.getOrNull()
        }
        awaitAsTimePasses("the patch did not connect", realMillis = 100) { shadowOf(scanning).nextStartedActivity }
        awaitAsTimePasses("the patch is not sampling", realMillis = 100) { patch.isSampling.takeIf { it } }
    }

    /** [seconds] of a patient's ECG, and the acceleration of a patch lying still. */
    private fun ecg(seconds: Int, seed: Long) = NativeLibraryTest.syntheticEcg(PatchStandIn.ECG_RATE, 72.0, seconds, seed, 0.03)
    private fun still(seconds: Int) = Array(seconds * PatchStandIn.ACC_RATE) { intArrayOf(12, -30, 4096) }

    @Test
    fun aPatchsFirstSamplesStartTheHolterMonitorAndItsRowsReachTheRealtimeServer() {
        val home = newUserAtHome()
        val patch = PatchStandIn.start(host, "202101/C600042") // bound to a patient of ExampleHolter
        pair(home.get(), patch)

        // The first samples start it: the holter token, the patch's status and report, the setting
        // file, the start of the monitor; the report it answers takes the rows.
        patch.feed(ecg(2, 1), still(2), 36.5f)
        val reportId = awaitAsTimePasses("no monitor started", realMillis = 100) { MelrevexStore.getReportId().takeIf { it > 0 } }
        awaitAsTimePasses("sending not enabled") { EcgDataManager.getInstance(host).isSendEnabled.takeIf { it } }
        val report = servers.cloud.state().getAsJsonObject("holterReports").getAsJsonObject(reportId.toString())
        assertEquals("202101_C600042", report["deviceCode"].asString)
        assertEquals(true, report["realTimeOpened"].asBoolean)
        assertEquals(128, report.getAsJsonObject("settingFileParameter")["samplePerSecond"].asInt)
        assertEquals(1, awaitAsTimePasses("no ECG socket") { servers.tcp.clients().takeIf { it > 0 } })

        val fed = ecg(5, 2)
        patch.feed(fed, still(5), 36.5f)
        // Each second on the server as it was fed (the newest one waits for the next, in the SDK).
        val rows = awaitAsTimePasses("rows missing", realMillis = 100) { servers.tcp.rows().takeIf { it.size >= 4 } }
        rows.forEachIndexed { s, row ->
            assertEquals(reportId, row.reportId)
            assertArrayEquals(fed.copyOfRange(s * 128, s * 128 + 128), row.samples.map { it.toInt() }.toIntArray())
        }

        // A restart: the launcher resumes the saved account, and the realtime WebSocket with it.
        patch.stop()
        home.pause().stop().destroy()
        RealtimeClient.getInstance().stop()
        asNewProcess()
        hostTransmissionServer(host)
        val before = servers.ws.connections().size
        while (shadowOf(host).nextStartedActivity != null) Unit // what the old process started is gone with it
        val splash = Robolectric.buildActivity(SplashActivity::class.java, SplashActivity.createIntent(host)).setup().get()
        assertEquals(MainActivity::class.java.name, nextStarted(splash).component?.className)
        val socket = awaitAsTimePasses("no WebSocket after the restart") { servers.ws.connections().drop(before).firstOrNull() }
        assertEquals("ExampleHolter", socket.query["projectId"])
        assertEquals("P-1", socket.query["subjectId"])
    }

    /** Paired → Next: Patient information shows the patient the patch is bound to, and the user stays signed in. */
    @Test
    fun aPairedHolterPatchShowsItsPatientOnPatientInformation() {
        val home = newUserAtHome()
        val patch = PatchStandIn.start(host, "202101/C600044") // bound to a patient of ExampleHolter
        val dashboard = home.get().supportFragmentManager.fragments.filterIsInstance<MainPortraitFragment2>().single()
        dashboard.binding.includeMain.ivECGAdd.performClick()
        val prepare = open(PairPrepareActivity::class.java, nextStarted(home.get()))
        val paired = open(PairedActivity::class.java, pairPatch(prepare, patch))
        paired.binding.btnNext.performClick()
        val info = open(PatientInfoActivity::class.java, nextStarted(paired)).mBinding
        awaitAsTimePasses("no patient shown") { info.tvName.subTitle.takeIf { it == "John Roe" } }
        assertEquals(listOf("男", "61", "Example Clinic"), listOf(info.tvSex.subTitle, info.tvAge.subTitle, info.tvHospital.subTitle))
        val bound = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse("2024-06-11T14:05:00")!!.time // the tenant's bind time
        assertEquals(DateFormatter.formatDateTime(host, bound), info.tvUsetime.subTitle)
        assertTrue(info.tvStatus.subTitle, info.tvStatus.subTitle.startsWith("记录中"))
        assertEquals("P-1", UserManager.loadAccount(host)?.userName)
        patch.stop()
    }

    @Test
    fun aPatchBoundToNoPatientIsRefusedAndTheErrorShows() {
        val home = newUserAtHome()
        val patch = PatchStandIn.start(host, "202101/C600077") // no patient of the tenant wears it
        val before = ShadowDialog.getShownDialogs().toSet()
        pair(home.get(), patch)

        patch.feed(ecg(3, 3), still(3), 36.5f)
        val confirm = host.getString(app.resources2.ResourceIds2.confirm)
        awaitAsTimePasses("no error shown") {
            ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
                .firstOrNull { it !in before && it.isShowing && it.getButton(DialogInterface.BUTTON_POSITIVE).text == confirm }
        }
        assertEquals(0L, MelrevexStore.getReportId())
        assertFalse(servers.cloud.state().getAsJsonObject("devices").has("202101_C600077"))
        patch.stop()
    }
}
