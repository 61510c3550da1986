package com.brirotro.vitalsmonitor.ui.settings

import android.app.Application
import android.content.DialogInterface
import android.app.AlertDialog
import app.portrait.MainPortraitFragmentMode7
import com.brirotro.vitalsmonitor.awaitOnMainLooper
import com.brirotro.vitalsmonitor.awaitAsTimePasses
import app.resources2.ResourceIds2
import org.robolectric.shadows.ShadowToast
import com.brirotro.vitalsmonitor.bluetoothReady
import com.brirotro.vitalsmonitor.nextStarted
import com.brirotro.vitalsmonitor.pairPatch
import com.brirotro.vitalsmonitor.startSignedIn
import com.brirotro.vitalsmonitor.ui.MainActivity
import com.brirotro.vitalsmonitor.ui.pair.PairPrepareActivity
import com.brirotro.vitalsmonitor.ui.symptom.SymptomActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import standin.StandInServers
import standin.patch.PatchStandIn
import java.io.File

/** A symptom reported on the symptom grid reaches the server (its stand-in). */
@RunWith(RobolectricTestRunner::class)
class SymptomUploadTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val servers = StandInServers.start(File(StandInServers.TENANTS), 0, 0, 0)
    private var patch: PatchStandIn? = null

    @After
    fun stop() {
        patch?.stop()
        servers.close()
    }

    /**
     * A new subject of the ward [tenant] (mode 7: its dashboard has the event button) signs in from Splash and
     * pairs the patch [serial] from the dashboard's ECG card; the event button opens the symptom screen, where
     * Chest Pain is reported ([beforeReport] runs just before it is).
     */
    private fun reportChestPain(tenant: String, serial: String, beforeReport: () -> Unit = {}) {
        bluetoothReady(app) // the patch's radio needs the phone's Bluetooth on
        val patch = PatchStandIn.start(app, serial).also { this.patch = it }
        val main = startSignedIn(app, servers, tenant, "SUBJ-1") as MainActivity
        val dashboard = main.supportFragmentManager.fragments.filterIsInstance<MainPortraitFragmentMode7>().single()
        dashboard.binding.includeMain.ivECGAdd.performClick()
        pairPatch(Robolectric.buildActivity(PairPrepareActivity::class.java, nextStarted(main)).setup().get(), patch)
        dashboard.binding.includeMain.btEvent.performClick()

        val activity = Robolectric.buildActivity(SymptomActivity::class.java, nextStarted(main)).setup().get()
        val grid = activity.binding.gvContainer
        grid.measure(0, 0); grid.layout(0, 0, 1080, 1920)
        grid.getChildAt(1).performClick()
        beforeReport()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun reportedSymptomIsStoredByTheServer() {
        reportChestPain("ExampleWard", "202101/C600901")
        val events = awaitOnMainLooper("no event stored", 100) { servers.cloud.state().getAsJsonArray("events").takeIf { it.size() > 0 } }
        assertEquals(1, events.size())
        val event = events[0].asJsonObject
        assertEquals("Chest Pain", event["subtype"].asString)
        assertEquals("SUBJ-1", event["subjectId"].asString)
        assertEquals("ExampleWard", event["tenant"].asString)
    }

    /** Sent while the cloud is down, the symptom is kept (as the SDK keeps its events: a ward with uploads) and reaches the cloud once it answers again. */
    @Test
    fun aSymptomSentWhileTheCloudIsDownReachesItWhenItIsBack() {
        val port = servers.cloud.port()
        reportChestPain("ExampleWardUpload", "202101/C600902") { servers.cloud.close() }
        val finished = app.getString(ResourceIds2.resIdFinished)
        awaitAsTimePasses("the screen never said \"$finished\"") { ShadowToast.getTextOfLatestToast()?.takeIf { it == finished } }
        servers.cloud.start(port)

        val sent = awaitAsTimePasses("the symptom never reached the cloud", 60) {
            servers.cloud.state().getAsJsonArray("sdkEvents").map { it.asJsonObject }.firstOrNull { it["kind"].asString == "userEvent" }
        }
        val event = sent["body"].asJsonArray.single().asJsonObject
        assertEquals("Chest Pain", event["subtype"].asString)
        assertEquals("SUBJ-1", event["subjectId"].asString)
        assertEquals("ExampleWardUpload", sent["tenant"].asString)
    }
}
