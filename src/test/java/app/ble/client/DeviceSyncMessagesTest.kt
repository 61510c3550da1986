package app.ble.client

import android.app.Application
import app.event.ErrorEvent
import app.portrait.MainPortraitFragment2
import app.portrait.MainPortraitFragmentMode7
import app.settings.MelrevexStore
import com.brirotro.sdk.core.NativeLibraryTest
import com.brirotro.sdk.repository.device.DataUploader
import com.brirotro.sdk.repository.local.database.DatabaseManager
import com.brirotro.vitalsmonitor.awaitAsTimePasses
import com.brirotro.vitalsmonitor.bluetoothReady
import com.brirotro.vitalsmonitor.feedLive
import com.brirotro.vitalsmonitor.nextStarted
import com.brirotro.vitalsmonitor.pairPatch
import com.brirotro.vitalsmonitor.startSignedIn
import com.brirotro.vitalsmonitor.ui.MainActivity
import com.brirotro.vitalsmonitor.ui.pair.PairPrepareActivity
import com.brirotro.vitalsmonitor.ui.pair.PairedActivity
import com.brirotro.vitalsmonitor.ui.settings.PatientInfoActivity
import com.google.gson.JsonObject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StandInServers
import standin.patch.PatchStandIn
import java.io.File

/**
 * Messages 170 (sync this device) and 121 for a patch (issue 26), each sent by the screen that sends
 * it, the subject signed in from Splash, through the device service (TransmissionServer) and the
 * patch stand-in paired behind the licence gate. A message that crashed the service would throw here.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceSyncMessagesTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val servers = StandInServers.start(File(StandInServers.TENANTS), 0, 0, 0)
    private val patches = mutableListOf<PatchStandIn>()

    @After
    fun stop() {
        patches.forEach { it.stop() }
        servers.close()
    }

    /** The dashboard of [tenant]'s new subject, [serial] paired from its ECG card; the screen the pairing opened. */
    private fun pairedFromTheDashboard(tenant: String, serial: String): Triple<MainActivity, PatchStandIn, android.content.Intent> {
        bluetoothReady(app)
        val patch = PatchStandIn.start(app, serial).also { patches += it }
        val main = startSignedIn(app, servers, tenant, "SUBJ-7") as MainActivity
        when (val card = main.supportFragmentManager.fragments.first { it is MainPortraitFragmentMode7 || it is MainPortraitFragment2 }) {
            is MainPortraitFragmentMode7 -> card.binding.includeMain.ivECGAdd
            else -> (card as MainPortraitFragment2).binding.includeMain.ivECGAdd
        }.performClick()
        return Triple(main, patch, pairPatch(Robolectric.buildActivity(PairPrepareActivity::class.java, nextStarted(main)).setup().get(), patch))
    }

    @Test
    fun theWardDashboardShownAgainSyncsThePatchAndItsStoredRowsUpload() {
        val (_, patch, paired) = pairedFromTheDashboard("ExampleWardUpload", "202101/C600801")
        DataUploader.getInstance().stopTask() // between the uploader's passes: what uploads now is the sync's
        feedLive(patch, 4)
        awaitAsTimePasses("readings not kept by the SDK") { DatabaseManager.getInstance().iDataNewDAO.count.takeIf { it >= 2 } }
        val rows = { servers.cloud.state().getAsJsonArray("data").filter { it.asJsonObject["patchSn"]?.asString == patch.device().name } }
        assertEquals(0, rows().size)

        val pairedScreen = Robolectric.buildActivity(PairedActivity::class.java, paired).setup().get()
        pairedScreen.binding.btnNext.performClick()
        Robolectric.buildActivity(MainActivity::class.java, nextStarted(pairedScreen)).setup() // back on the dashboard: its resume sends 170 for the connected patch
        awaitAsTimePasses("the synced rows did not reach the cloud", 10) { rows().takeIf { it.size >= 2 } }
    }

    @Test
    fun patientInfoOfAReboundPatchIsAnsweredByTheService() {
        val (main, patch, _) = pairedFromTheDashboard("ExampleHolter", "202101/C600042") // bound to a patient of ExampleHolter
        patch.feed(NativeLibraryTest.syntheticEcg(PatchStandIn.ECG_RATE, 72.0, 2, 1, 0.03), Array(2 * PatchStandIn.ACC_RATE) { intArrayOf(12, -30, 4096) }, 36.5f)
        awaitAsTimePasses("no monitor started") { MelrevexStore.getReportId().takeIf { it > 0 } } // the patch's status read with it
        // The hospital binds the patch again (its stand-in has no portal for it): a later bind time on the server.
        val state = servers.cloud.javaClass.getDeclaredField("state").apply { isAccessible = true }.get(servers.cloud) as JsonObject
        synchronized(servers.cloud) { state.getAsJsonObject("devices").getAsJsonObject("202101_C600042").addProperty("lastBindTime", "2024-05-03T08:00:00") }
        val answers = mutableListOf<Int>()
        val client = object { @Subscribe fun on(event: ErrorEvent) { answers += event.error } }
        EventBus.getDefault().register(client)

        main.supportFragmentManager.fragments.filterIsInstance<MainPortraitFragment2>().single().binding.includeMenu.tvPatientInfo.performClick()
        Robolectric.buildActivity(PatientInfoActivity::class.java, nextStarted(main)).setup() // sends 121 for the patch
        try {
            assertEquals(2, awaitAsTimePasses("121 not answered") { answers.firstOrNull() }) // no cuff measurement to stop
        } finally {
            EventBus.getDefault().unregister(client)
        }
    }
}
