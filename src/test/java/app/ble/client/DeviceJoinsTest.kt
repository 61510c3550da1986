package app.ble.client

import android.app.Application
import android.widget.TextView
import app.devices.DeviceModelType
import com.brirotro.sdk.core.NativeLibraryTest
import com.brirotro.sdk.repository.local.database.DatabaseManager
import com.brirotro.vitalsmonitor.awaitAsTimePasses
import com.brirotro.vitalsmonitor.awaitOnMainLooper
import com.brirotro.vitalsmonitor.pairBehindTheGate
import com.brirotro.vitalsmonitor.startSignedIn
import com.brirotro.vitalsmonitor.ui.MainActivity
import com.brirotro.vitalsmonitor.ui.MainPortraitFragment
import com.brirotro.vitalsmonitor.ui.settings.ReportActivity
import com.brirotro.vitalsmonitor.ui.settings.SettingsActivity
import com.brirotro.vitalsmonitor.nextStarted
import app.resources2.ResourceIds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StandInServers
import standin.patch.PatchStandIn
import java.io.File

/**
 * Device data reaching what the app does with it (issue 26): each job from the launcher with the
 * subject signed in, through the device service (TransmissionServer) and the device stand-ins,
 * past the licence gate the way the tests start.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceJoinsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val servers = StandInServers.start(File(StandInServers.TENANTS), 0, 0, 0)

    @After
    fun stop() = servers.close()

    private fun MainActivity.tiles() =
        (supportFragmentManager.findFragmentByTag("PortraitFragmentTag") as MainPortraitFragment).binding.includeMain

    /** The dashboard with a patch (serial [serial]) paired from its ECG tile. */
    private fun withPatch(serial: String): Pair<MainActivity, PatchStandIn> {
        val main = startSignedIn(app, servers, "ExampleOrg", "SUBJ-1") as MainActivity
        val patch = PatchStandIn.start(app, serial)
        pairBehindTheGate(main, main.tiles().llConnection330, DeviceModelType.M_VV330, patch.device().id)
        return main to patch
    }

    /** [seconds] of ECG at 72 bpm taken live: the patch's link is acked first with a second from its flash. */
    private fun live(patch: PatchStandIn, seconds: Int) {
        patch.recordToFlash(System.currentTimeMillis() - 60_000, ecg(1), still(1), 36.6f)
        awaitAsTimePasses("the patch's flash is not read") { patch.flashPages().takeIf { it == 0 } }
        patch.feed(ecg(seconds), still(seconds), 36.6f)
    }

    private fun ecg(seconds: Int) = NativeLibraryTest.syntheticEcg(PatchStandIn.ECG_RATE, 72.0, seconds, 11, 0.03)

    private fun still(seconds: Int) = Array(seconds * PatchStandIn.ACC_RATE) { intArrayOf(12, -30, 4096) }

    @Test
    fun patchReadingsReachTheHeartRateTileTheSdkStoreTheCloudAndTheReport() {
        val (main, patch) = withPatch("202101/C600042")
        live(patch, 20)
        awaitAsTimePasses("no heart rate on the tile") { main.tiles().tvHeart.text.toString().takeIf { it == "72" || it == "71" || it == "73" } }
        awaitAsTimePasses("readings not kept by the SDK") { DatabaseManager.getInstance().iDataNewDAO.count.takeIf { it >= 2 } }
        val rows = awaitOnMainLooper("readings not on the cloud", 3000) { // the SDK's uploader runs every 30 s
            servers.cloud.state().getAsJsonArray("data").filter { it.asJsonObject["patchSn"].asString == patch.device().name }.takeIf { it.size >= 2 }
        }
        assertEquals("SUBJ-1", rows[0].asJsonObject["subjectId"].asString)

        val settings = Robolectric.buildActivity(SettingsActivity::class.java, SettingsActivity.createIntent(app)).setup().get()
        settings.findViewById<android.view.View>(ResourceIds.tvVitalsSummary).performClick()
        val report = Robolectric.buildActivity(ReportActivity::class.java, nextStarted(settings)).setup().get()
        assertEquals(72f, report.binding.tvHRAvg.text.toString().toFloat(), 2f)
    }
}
