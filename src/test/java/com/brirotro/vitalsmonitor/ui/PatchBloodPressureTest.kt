package com.brirotro.vitalsmonitor.ui

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import android.view.View.MeasureSpec
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import app.ble.client.ClientBLEManager
import app.resources2.ResourceIds2
import ble.ConnectionState
import com.brirotro.sdk.core.NativeLibraryTest
import com.brirotro.vitalsmonitor.BehindTheGate
import com.brirotro.vitalsmonitor.R
import com.brirotro.vitalsmonitor.awaitAsTimePasses
import com.brirotro.vitalsmonitor.bluetoothReady
import com.brirotro.vitalsmonitor.findView
import com.brirotro.vitalsmonitor.handOn
import com.brirotro.vitalsmonitor.nextStarted
import com.brirotro.vitalsmonitor.pairPatch
import com.brirotro.vitalsmonitor.startSignedIn
import com.brirotro.vitalsmonitor.tapText
import com.brirotro.vitalsmonitor.ui.pair.PairPrepareActivity
import com.brirotro.vitalsmonitor.ui.pair.PairedActivity
import com.brirotro.vitalsmonitor.ui.settings.BPRecordTutorialsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServers
import standin.patch.PatchStandIn
import vitals.ui.view.BloodPressureRecordView
import java.io.File
import java.time.Duration

/**
 * Blood pressure from the patch's ECG (app mode TWO): a new subject of ExamplePressure
 * pairs the patch from the dashboard and lets it sample movement at 250 a second, calibrates in the
 * BP tutorial with a cuff's reading, and syncs an estimate onto the dashboard's BP tile.
 */
@RunWith(RobolectricTestRunner::class)
class PatchBloodPressureTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val servers = StandInServers.start(File(StandInServers.TENANTS), 0, 0, 0)
    private var patch: PatchStandIn? = null

    @After
    fun tearDown() {
        patch?.stop()
        servers.close()
    }

    private fun shownDialog() = awaitAsTimePasses("no dialog", 5) { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }

    private fun <T : Activity> laidOut(activity: T): T = activity.apply {
        window.decorView.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2340, MeasureSpec.EXACTLY))
        window.decorView.layout(0, 0, 1080, 2340)
    }

    /**
     * The patch worn with its heart at [bpm], until [done] (a minute of the clock at most): a second
     * of samples each half second of the clock, the patch's clock running ahead of the phone's (the
     * SDK's threads get 50 ms of real time each tenth of a second).
     */
    private fun <T> worn(bpm: Double, what: String, done: () -> T?): T {
        val ecg = NativeLibraryTest.syntheticEcg(PatchStandIn.ECG_RATE, bpm, 120, 7, 0.03)
        var tenths = 0
        return awaitAsTimePasses(what, 60, 50) {
            val second = tenths / 5
            if (tenths++ % 5 == 0 && second < 120) {
                patch!!.feed(ecg.copyOfRange(second * PatchStandIn.ECG_RATE, (second + 1) * PatchStandIn.ECG_RATE),
                    Array(PatchStandIn.ACC_RATE) { intArrayOf(12, -30, 4096) }, 36.6f)
            }
            done()
        }
    }

    @Test
    fun aModeTwoSubjectCalibratesThePatchAt250AndItsTileShowsTheEstimate() {
        bluetoothReady(app)
        val patch = PatchStandIn.start(app, "202101/C600201").also { patch = it }
        val main = startSignedIn(app, servers, "ExamplePressure", "SUBJ-2") as MainActivity
        val dashboard = main.supportFragmentManager.findFragmentByTag("PortraitFragmentTag") as MainPortraitFragment
        dashboard.binding.includeMain.llConnection330.performClick()
        val paired = Robolectric.buildActivity(PairedActivity::class.java,
            pairPatch(Robolectric.buildActivity(PairPrepareActivity::class.java, nextStarted(main)).setup().get(), patch)).setup().get()

        // The Paired screen asks for 250 a second; the patch restarts on it (the screen returns to
        // the dashboard) and the SDK reconnects it.
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitAsTimePasses("the patch did not restart", realMillis = 100) { ClientBLEManager.getInstance(app).deviceFlow.value?.takeIf { it.connectionState != ConnectionState.Connected } }
        handOn(nextStarted(paired), main)
        BehindTheGate.resumeScan()
        awaitAsTimePasses("the patch is not back at 250 a second", 30, 100) {
            ClientBLEManager.getInstance(app).deviceFlow.value?.takeIf { it.connectionState == ConnectionState.Connected && it.accFrequency == 250 }
        }

        // Not calibrated: the BP tile opens the tutorial, whose Check takes a minute of samples.
        tapText(laidOut(main), "-/- mmHg")
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val tutorial = laidOut(Robolectric.buildActivity(BPRecordTutorialsActivity::class.java, nextStarted(main)).setup().get())
        tapText(tutorial, "Next")
        tapText(tutorial, "Next")
        tapText(tutorial, "Check")
        worn(72.0, "the check did not finish") { tutorial.binding.btnFinishTutorial.takeIf { it.isShown && it.text.toString() == "Continue" } }

        // A minute taking a reading with a cuff (no timeout cuts in), which then calibrates the estimate.
        tapText(tutorial, "Continue")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        val timedOut = app.getString(ResourceIds2.errorCodeFormat, "1000")
        assertTrue(ShadowDialog.getShownDialogs().none { d -> d.isShowing && findView(d.window!!.decorView) { it is TextView && it.text.toString() == timedOut } != null })
        val form = findView(laidOut(tutorial).window.decorView) { it is BloodPressureRecordView }!!
        form.findViewById<EditText>(R.id.etMax).setText("120")
        form.findViewById<EditText>(R.id.etMin).setText("80")
        tapText(tutorial, "Save")
        awaitAsTimePasses("the calibration did not finish", 30, 50) { tutorial.takeIf { it.isFinishing } }

        // Synced with the heart at 90 a minute, 18 over the calibration's: the native estimate adds
        // half a mmHg systolic and 0.3 diastolic a beat.
        tapText(main, "-/- mmHg")
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val tile = worn(90.0, "no estimate on the BP tile") {
            findView(laidOut(main).window.decorView) { it is TextView && it.isShown && it.text.endsWith("mmHg") && !it.text.startsWith("-/-") } as TextView?
        }
        assertEquals("129/85 mmHg", tile.text.toString())
    }
}
