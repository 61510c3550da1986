/*
 * Each device started by the test registers its stop in standIns, and stop() runs them all before
 * closing the servers. Robolectric does not launch the activities that a screen starts, so
 * opened() takes the next started intent and builds that activity itself at 1080×2340. The test
 * walks this path: cuff tile, sensor choice, scan, subject confirmation, Paired screen, then the
 * tile again, device detail and manual test. It then makes the cuff fail and waits for the error
 * text on the dashboard.
 */
package app.ble.client

import adapter.SensorSelectItemData
import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import androidx.appcompat.app.AlertDialog
import androidx.test.platform.app.InstrumentationRegistry
import app.devices.DeviceModelType
import app.devices.ErrorCode2
import com.brirotro.vitalsmonitor.BehindTheGate
import com.brirotro.vitalsmonitor.awaitAsTimePasses
import com.brirotro.vitalsmonitor.bluetoothReady
import com.brirotro.vitalsmonitor.connectBehindTheGate
import com.brirotro.vitalsmonitor.startSignedIn
import com.brirotro.vitalsmonitor.ui.MainActivity
import com.brirotro.vitalsmonitor.ui.MainPortraitFragment
import com.brirotro.vitalsmonitor.ui.pair.ConfirmSubjectIdActivity
import com.brirotro.vitalsmonitor.ui.pair.PairPrepareActivity
import com.brirotro.vitalsmonitor.ui.pair.PairedActivity
import com.brirotro.vitalsmonitor.ui.pair.PatchInfoBPActivity
import com.brirotro.vitalsmonitor.ui.pair.ScanningActivity
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServers
import standin.ihealth.Bp5sCuff
import standin.patch.PatchStandIn
import java.io.File

/**
 * A cuff's error during a manual measurement: an ExampleOrg subject signed in from the
 * launcher pairs a BP5S cuff from the dashboard's cuff tile and starts a manual measurement from its
 * device detail, through the device service (TransmissionServer) and the cuff stand-in, past the
 * licence gate the way the tests start.
 */
@RunWith(RobolectricTestRunner::class)
class CuffErrorTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val servers = StandInServers.start(File(StandInServers.TENANTS), 0, 0, 0)
    /**
     * Each entry stops one device started by the test.
     */
    private val standIns = mutableListOf<() -> Unit>()

    @After
    fun stop() {
        standIns.forEach { it() }
        servers.close()
    }

    /**
     * The dashboard's tiles are reached through the binding of the portrait fragment, found by its
     * tag.
     */
    private fun MainActivity.tiles() =
        (supportFragmentManager.findFragmentByTag("PortraitFragmentTag") as MainPortraitFragment).binding.includeMain

    /** Opens the screen [from] started, as Android would. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> opened(from: Activity): T {
        // Polls until from has started an activity, and fails with a message naming from.
        val intent = awaitAsTimePasses("${from.javaClass.simpleName} opened nothing", 10, realMillis = 100) { shadowOf(from).nextStartedActivity }
        // setup() runs the activity through resume. The exact measure and layout give every view a
        // real size, so lists such as the scan's RecyclerView create rows.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
            .apply { window.decorView.measure(exactly(1080), exactly(2340)); window.decorView.layout(0, 0, 1080, 2340) }
    }

    /**
     * An EXACTLY spec forces the view to the given size, for example 1080 wide.
     */
    private fun exactly(size: Int) = android.view.View.MeasureSpec.makeMeasureSpec(size, android.view.View.MeasureSpec.EXACTLY)

    @Test
    fun aCuffErrorDuringAManualMeasurementShowsOnTheDashboard() {
        bluetoothReady(app)
        val patch = PatchStandIn.start(app, "202101/C600061").also { standIns += it::stop }
        val main = startSignedIn(app, servers, "ExampleOrg", "SUBJ-1", patch) as MainActivity
        val cuff = Bp5sCuff.start(app, "0061").also { standIns += it::stop }

        main.tiles().llConnectionBPCuff.performClick()
        val prepare = opened<PairPrepareActivity>(main)
        val sensors = prepare.binding.gvConnSensors
        // The BP5S entry is found by its model in the grid's adapter, not by a fixed position;
        // first() throws if no entry matches.
        sensors.getChildAt((0 until sensors.adapter.count).first { (sensors.adapter.getItem(it) as SensorSelectItemData).model == DeviceModelType.M_BP5S }).performClick()
        val scanning = opened<ScanningActivity>(prepare)
        BehindTheGate.scan(app)
        awaitAsTimePasses("the scan listed no cuff", realMillis = 100) {
            // The scan screen is laid out again on each poll, so a newly listed row gets a view
            // holder. The poll returns null until row 0 exists.
            scanning.window.decorView.layout(0, 0, 1080, 2340); scanning.binding.rv.findViewHolderForAdapterPosition(0)
        }.itemView.performClick()
        // ConfirmSubjectId is started for result. The same start is also drained from the plain
        // queue, so opened(scanning) later finds PairedActivity.
        val asked = shadowOf(scanning).nextStartedActivityForResult.also { shadowOf(scanning).nextStartedActivity } // the subject signed in is kept
        val confirm = Robolectric.buildActivity(ConfirmSubjectIdActivity::class.java, asked.intent).setup().get()
        confirm.binding.btnKeepCurrent.performClick()
        confirm.binding.btNext.performClick()
        // The confirm screen's result is handed to scanning by hand, because the two activities
        // were built separately.
        shadowOf(scanning).receiveResult(asked.intent, shadowOf(confirm).resultCode, shadowOf(confirm).resultIntent)
        // The cuff is connected by its own id.
        connectBehindTheGate(app, cuff.device().id)
        opened<PairedActivity>(scanning).binding.btnNext.performClick()

        main.tiles().llConnectionBPCuff.performClick()
        val detail = opened<PatchInfoBPActivity>(main)
        detail.binding!!.tvManualTest.performClick()
        val manual = shadowOf(detail).nextStartedActivity // as Android hands it on: to the open dashboard if it is singleTask
        // home is where the error is read. It is a new MainActivity built from the intent unless
        // MainActivity is singleTask; in that case the intent is delivered to the open main
        // through onNewIntent.
        val home = if (app.packageManager.getActivityInfo(manual.component!!, 0).launchMode != ActivityInfo.LAUNCH_SINGLE_TASK) Robolectric.buildActivity(MainActivity::class.java, manual).setup().get()
            else main.also { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, manual) }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // takeIf gives null while the cuff is not measuring, so polling goes on.
        awaitAsTimePasses("the cuff is not measuring", realMillis = 100) { cuff.isMeasuring.takeIf { it } }

        // Error code 4 from the cuff, compared below with the message of ErrorCode2.BPError4.
        cuff.fail(4)
        val error = app.getString(ErrorCode2.BPError4.msgRStrId) // its Err 4: a leak or a loose cuff
        // The error must appear, as the exact string, in the tile's tvSpo2HeartValue on home.
        awaitAsTimePasses("no cuff error on the dashboard", realMillis = 100) { home.tiles().tvSpo2HeartValue.text.toString().takeIf { it == error } }
    }
}
