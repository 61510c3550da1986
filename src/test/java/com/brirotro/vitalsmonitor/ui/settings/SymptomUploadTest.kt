package com.brirotro.vitalsmonitor.ui.settings

import android.app.Application
import android.content.DialogInterface
import android.app.AlertDialog
import app.portrait.MainPortraitFragmentMode7
import com.brirotro.vitalsmonitor.awaitOnMainLooper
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

    @Test
    fun reportedSymptomIsStoredByTheServer() {
        bluetoothReady(app) // the patch's radio needs the phone's Bluetooth on
        val patch = PatchStandIn.start(app, "202101/C600901").also { this.patch = it }
        // A new subject of the ward (mode 7: its dashboard has the event button) signs in from Splash
        // and pairs the patch from the dashboard's ECG card; the event button then opens the symptom screen.
        val main = startSignedIn(app, servers, "ExampleWard", "SUBJ-1") as MainActivity
        val dashboard = main.supportFragmentManager.fragments.filterIsInstance<MainPortraitFragmentMode7>().single()
        dashboard.binding.includeMain.ivECGAdd.performClick()
        pairPatch(Robolectric.buildActivity(PairPrepareActivity::class.java, nextStarted(main)).setup().get(), patch)
        dashboard.binding.includeMain.btEvent.performClick()

        val activity = Robolectric.buildActivity(SymptomActivity::class.java, nextStarted(main)).setup().get()
        val grid = activity.binding.gvContainer
        grid.measure(0, 0); grid.layout(0, 0, 1080, 1920)
        grid.getChildAt(1).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val events = awaitOnMainLooper("no event stored", 100) { servers.cloud.state().getAsJsonArray("events").takeIf { it.size() > 0 } }
        assertEquals(1, events.size())
        val event = events[0].asJsonObject
        assertEquals("Chest Pain", event["subtype"].asString)
        assertEquals("SUBJ-1", event["subjectId"].asString)
        assertEquals("ExampleWard", event["tenant"].asString)
    }
}
