package app.ble.client

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import com.brirotro.sdk.VitalClient
import com.brirotro.sdk.model.Device
import com.brirotro.vitalsmonitor.R
import com.brirotro.vitalsmonitor.ui.pair.PatchInfoActivity
import com.brirotro.vitalsmonitor.ui.pair.PairPrepareActivity
import com.brirotro.vitalsmonitor.ui.pair.ScanningActivity
import com.brirotro.vitalsmonitor.ui.pair.ConfirmSubjectIdActivity
import com.brirotro.vitalsmonitor.BehindTheGate
import com.brirotro.vitalsmonitor.connectBehindTheGate
import ble.ConnectionState
import com.brirotro.vitalsmonitor.ui.settings.DataUploadRecordSettingActivity
import com.brirotro.sdk.core.NativeLibraryTest
import com.brirotro.sdk.repository.local.database.DatabaseManager
import com.brirotro.vitalsmonitor.awaitAsTimePasses
import com.brirotro.vitalsmonitor.awaitOnMainLooper
import com.brirotro.vitalsmonitor.startSignedIn
import com.brirotro.vitalsmonitor.bluetoothReady
import com.brirotro.vitalsmonitor.ui.MainActivity
import com.brirotro.vitalsmonitor.ui.MainPortraitFragment
import com.brirotro.vitalsmonitor.ui.settings.ReportActivity
import com.brirotro.vitalsmonitor.ui.settings.SettingsActivity
import com.brirotro.vitalsmonitor.nextStarted
import com.brirotro.vitalsmonitor.settingsFromTheMenu
import com.brirotro.vitalsmonitor.feedLive
import com.brirotro.vitalsmonitor.loginFromSplash
import com.brirotro.vitalsmonitor.newProcessOn
import com.brirotro.vitalsmonitor.pairPatch
import com.brirotro.vitalsmonitor.ui.login.DeviceSetupActivity
import com.brirotro.vitalsmonitor.ui.login.RegSubjectIDDefaultActivity
import app.resources2.ResourceIds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StandInServers
import standin.patch.PatchStandIn
import java.io.File
import java.time.Duration

/**
 * Device data reaching what the app does with it: each job from the launcher with the
 * subject signed in, through the device service (TransmissionServer) and the device stand-ins,
 * past the licence gate the way the tests start.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceJoinsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val servers = StandInServers.start(File(StandInServers.TENANTS), 0, 0, 0)

    private val standIns = mutableListOf<() -> Unit>()
    private companion object { var made = 40 }

    @After
    fun stop() {
        standIns.forEach { it() }
        servers.close()
    }

    /** Each test's patch has its own serial: the SDK's hub outlives a test in this JVM. */
    private fun patch(serial: String = "202101/C6%05d".format(++made)): PatchStandIn {
        bluetoothReady(app) // the patch's radio needs the phone's Bluetooth on
        return PatchStandIn.start(app, serial).also { standIns += it::stop }
    }

    /** The dashboard an ExampleOrg subject reaches from the launcher, [patch] set up on the way. */
    private fun signedIn(patch: PatchStandIn = patch()) = startSignedIn(app, servers, "ExampleOrg", "SUBJ-1", patch) as MainActivity

    private fun MainActivity.tiles() =
        (supportFragmentManager.findFragmentByTag("PortraitFragmentTag") as MainPortraitFragment).binding.includeMain

    /** The dashboard with a patch (serial [serial]) set up at sign-in. */
    private fun withPatch(): Pair<MainActivity, PatchStandIn> = patch().let { signedIn(it) to it }

    private fun ecg(seconds: Int) = NativeLibraryTest.syntheticEcg(PatchStandIn.ECG_RATE, 72.0, seconds, 11, 0.03)

    private fun still(seconds: Int) = Array(seconds * PatchStandIn.ACC_RATE) { intArrayOf(12, -30, 4096) }

    /**
     * ECG at 72 bpm from a still patch, a second each second for [seconds] from now, as a new user's
     * patch takes them from when it is paired and starts sampling (the patch keeps none before).
     */
    private fun streaming(patch: PatchStandIn, seconds: Int = 300): PatchStandIn {
        val ecg = ecg(seconds)
        val acc = still(seconds)
        val clock = java.util.concurrent.Executors.newSingleThreadScheduledExecutor()
        var s = 0
        clock.scheduleAtFixedRate({
            if (s < seconds) patch.feed(ecg.copyOfRange(s * PatchStandIn.ECG_RATE, (s + 1) * PatchStandIn.ECG_RATE),
                acc.copyOfRange(s * PatchStandIn.ACC_RATE, (s + 1) * PatchStandIn.ACC_RATE), 36.6f)
            s++
        }, 0, 1, java.util.concurrent.TimeUnit.SECONDS)
        standIns.add(0) { clock.shutdownNow() }
        return patch
    }

    @Test
    fun patchReadingsReachTheHeartRateTileTheSdkStoreTheCloudAndTheReport() {
        val patch = streaming(patch(), 30) // from pairing on: its first seconds come before the subject is registered
        val main = signedIn(patch)
        awaitAsTimePasses("no heart rate on the tile", 300, realMillis = 100) { main.tiles().tvHeart.text.toString().takeIf { it == "72" || it == "71" || it == "73" } } // as the seconds come in
        awaitAsTimePasses("readings not kept by the SDK", realMillis = 100) { DatabaseManager.getInstance().iDataNewDAO.count.takeIf { it >= 2 } }
        awaitOnMainLooper("the SDK's kept readings did not all reach the cloud", 6000) { // its uploader runs every 30 s of real time: a few of its passes
            DatabaseManager.getInstance().iDataNewDAO.count.takeIf { it == 0L }
        }
        val rows = awaitOnMainLooper("readings not on the cloud") {
            servers.cloud.state().getAsJsonArray("data").filter { it.asJsonObject["patchSn"].asString == patch.device().name }.takeIf { it.size >= 2 }
        }
        assertEquals("SUBJ-1", rows[0].asJsonObject["subjectId"].asString)

        val settings = Robolectric.buildActivity(SettingsActivity::class.java, SettingsActivity.createIntent(app)).setup().get()
        settings.findViewById<android.view.View>(ResourceIds.tvVitalsSummary).performClick()
        val report = Robolectric.buildActivity(ReportActivity::class.java, nextStarted(settings)).setup().get()
        assertEquals(72f, report.binding.tvHRAvg.text.toString().toFloat(), 2f)
    }

    /**
     * A new subject of ExampleHome, whose settings leave fastSend out (batched upload), signs in from Splash and
     * pairs a patch from the dashboard's patch tile: what the patch reads is kept and reaches the cloud.
     */
    @Test
    fun aTenantWithoutFastSendKeepsThePatchsReadingsAndUploadsThem() {
        val patch = patch()
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        newProcessOn(servers, app)
        val setup = opened<DeviceSetupActivity>(loginFromSplash(app, "ExampleHome"))
        setup.mBinding.btnNext.performClick() // its sensors are all optional
        val register = opened<RegSubjectIDDefaultActivity>(setup)
        register.binding.etSubjectId.setText("SUBJ-1")
        register.binding.tvNext.performClick()
        val main = opened<MainActivity>(register)
        main.tiles().llConnection330.performClick()
        pairPatch(opened(main), patch)
        feedLive(patch, 4)
        awaitOnMainLooper("readings not on the cloud", 6000) { // the SDK's uploader runs every 30 s of real time
            servers.cloud.state().getAsJsonArray("data").filter { it.asJsonObject["patchSn"]?.asString == patch.device().name }.takeIf { it.size >= 2 }
        }
    }

    /**
     * Settings → Data upload records, opened and left with its back arrow, leaves a new subject's connected patch
     * sending: what the patch takes after the visit reaches the cloud.
     */
    @Test
    fun aPatchsReadingsReachTheCloudAfterAVisitToDataUploadRecords() {
        val patch = patch()
        val settings = settingsFromTheMenu(signedIn(patch))
        settings.findViewById<View>(ResourceIds.tvDataUploadRecord).performClick()
        val records = opened<DataUploadRecordSettingActivity>(settings)
        val back = records.findViewById<android.view.ViewGroup>(R.id.titleBar)
        (0 until back.childCount).map { back.getChildAt(it) }.first { it is android.widget.ImageButton }.performClick() // its back arrow
        assertTrue("the screen was not left", records.isFinishing)
        feedLive(patch, 4)
        awaitOnMainLooper("readings not on the cloud", 6000) { // the SDK's uploader runs every 30 s of real time
            servers.cloud.state().getAsJsonArray("data").filter { it.asJsonObject["patchSn"]?.asString == patch.device().name }.takeIf { it.size >= 2 }
        }
    }

    @Test
    fun theDataUploadingScreenShowsTheUploadsProgressThenItsEnd() {
        val main = signedIn(streaming(patch(), 50))
        val settings = settingsFromTheMenu(main)
        settings.findViewById<View>(ResourceIds.tvDataUploadingPage).performClick()
        val upload = opened<com.brirotro.vitalsmonitor.ui.settings.DataUploadingActivity>(settings)
            .findViewById<com.brirotro.vitalsmonitor.view.components.datasync.ComDataSync>(R.id.stepNet)

        val percent = upload.findViewById<TextView>(R.id.tv_percent)
        val shown = mutableListOf(percent.text.toString()) // what the step's percent read, in turn
        percent.doAfterTextChanged { if (it.toString() != shown.last()) shown += it.toString() }
        fun progressThenEnd() = upload.isSyncComplete() && shown.dropWhile { it.removeSuffix("%").toIntOrNull() !in 1..99 }.lastOrNull() == "100%"
        for (i in 0 until 5000) { // the uploader tells its progress every 30 s of real time; the phone's clock goes on with it
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
            Thread.sleep(20)
            if (progressThenEnd()) break
        }
        assertTrue("no progress then end: $shown", progressThenEnd())
    }

    @Test
    fun theUploadRecordsRowShowsWhenThePatchsRecordsWereLastUploaded() {
        val main = signedIn(streaming(patch(), 30))
        awaitAsTimePasses("no heart rate on the tile", 300, realMillis = 100) { main.tiles().tvHeart.text.toString().toIntOrNull() }
        awaitAsTimePasses("readings not kept by the SDK", realMillis = 100) { DatabaseManager.getInstance().iDataNewDAO.count.takeIf { it >= 2 } }
        val settings = settingsFromTheMenu(main)
        settings.findViewById<View>(ResourceIds.tvDataUploadRecord).performClick()
        val time = opened<DataUploadRecordSettingActivity>(settings).findViewById<TextView>(R.id.tvVitalPatchTime)
        val year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR).toString()
        // The uploader sends the kept readings every 30 s of real time; the phone's clock goes on with it.
        awaitAsTimePasses("the row shows no time of this year", 150, realMillis = 100) { time.text.toString().takeIf { it.contains(year) } }
    }

    /** Opens the screen [from] started, as Android would. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> opened(from: Activity): T {
        val intent = nextStarted(from)
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
    }

    @Test
    fun theDataUploadSwitchStopsTheServiceSavingAndUploading() {
        signedIn()
        val sdk = VitalClient.getInstance().builder
        awaitAsTimePasses("uploads not on") { sdk.isAllowUploadDataToCloud.takeIf { it } }
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, SettingsActivity.createIntent(app)).setup().get()
        settings.findViewById<View>(ResourceIds.tvDataUploadRecord).performClick()
        val uploads = opened<DataUploadRecordSettingActivity>(settings)
        assertEquals("rows not drawn: a meter never paired has one", View.GONE, uploads.findViewById<View>(R.id.rlGlucose).visibility)

        uploads.findViewById<CompoundButton>(R.id.switchWidget).performClick()
        awaitAsTimePasses("the service still uploads") { (!sdk.isAllowUploadDataToCloud && !sdk.isAllowSaveDataToDB).takeIf { it } }
        uploads.findViewById<CompoundButton>(R.id.switchWidget).performClick()
        awaitAsTimePasses("the service does not upload again") { (sdk.isAllowUploadDataToCloud && sdk.isAllowSaveDataToDB).takeIf { it } }
    }

    @Test
    fun powerOffFromDeviceDetailSwitchesThePatchOff() {
        val (main, patch) = withPatch()
        patch.setLeadOn(false) // taken off the skin
        awaitAsTimePasses("lead still on", realMillis = 100) { ClientBLEManager.getInstance(app).leadOnLiveData.value?.takeIf { !it } }
        main.tiles().llConnection330.performClick()
        val detail = opened<PatchInfoActivity>(main)

        detail.binding.rlPowerOff.performClick()
        val confirm = awaitAsTimePasses("the patch's checks were not answered", realMillis = 100) {
            PatchInfoActivity::class.java.getDeclaredField("popupWindow").apply { isAccessible = true }.get(detail) as PopupWindow?
        }.contentView
        confirm.findViewById<CheckBox>(R.id.cb_power_off_first).isChecked = true
        confirm.findViewById<CheckBox>(R.id.cb_power_off_second).isChecked = true
        confirm.findViewById<View>(R.id.tv_power_off).performClick()

        awaitAsTimePasses("the patch is still on", realMillis = 100) { patch.isSwitchedOff.takeIf { it } }
        awaitAsTimePasses("power off not answered", realMillis = 100) { detail.isFinishing.takeIf { it } }
    }

    @Test
    fun aPatchWithRecordsToSyncShowsTheProgressBar() {
        val patch = patch()
        patch.recordToFlash(System.currentTimeMillis() - 3_600_000, ecg(600), still(600), 36.6f)
        val main = signedIn(patch)

        awaitAsTimePasses("no progress bar", realMillis = 100) { main.tiles().pbFlash.takeIf { it.visibility == View.VISIBLE } }
    }

    @Test
    fun aSecondPatchPairedAfterTheFirstWasUnpairedIsShown() {
        val main = signedIn()
        main.tiles().llConnection330.performClick()
        val detail = opened<PatchInfoActivity>(main)
        detail.binding.btnDelete.performClick()
        awaitAsTimePasses("the first patch is still connected", realMillis = 100) {
            ClientBLEManager.getInstance(app).deviceFlow.value?.takeIf { it.connectionState == ConnectionState.UnConnect }
        }
        val second = patch()
        detail.binding.btnDelete.performClick()
        val prepare = opened<PairPrepareActivity>(detail)
        prepare.binding.gvConnSensors.getChildAt(0)?.performClick()
        val scanning = opened<ScanningActivity>(prepare)
        BehindTheGate.scan(app)
        val at = awaitAsTimePasses("the scan did not list the second patch", realMillis = 100) {
            scanning.window.decorView.layout(0, 0, 1080, 2340)
            val items = (scanning.binding.rv.adapter as adapter.DeviceAdapter).getItems()
            items.indexOfFirst { it.device.id.equals(second.device().id, true) }.takeIf { it >= 0 }
                ?.let { scanning.binding.rv.findViewHolderForAdapterPosition(it) }
        }
        at.itemView.performClick()
        val forResult = org.robolectric.Shadows.shadowOf(scanning).nextStartedActivityForResult // the subject is kept
        val confirm = Robolectric.buildActivity(ConfirmSubjectIdActivity::class.java, forResult.intent).setup().get()
        confirm.binding.btnKeepCurrent.performClick()
        confirm.binding.btNext.performClick()
        org.robolectric.Shadows.shadowOf(scanning).receiveResult(forResult.intent, org.robolectric.Shadows.shadowOf(confirm).resultCode, org.robolectric.Shadows.shadowOf(confirm).resultIntent)
        connectBehindTheGate(app, second.device().id)
        awaitAsTimePasses("the second patch is not connected", realMillis = 100) {
            ClientBLEManager.getInstance(app).deviceFlow.value?.takeIf { it.id.equals(second.device().id, true) && it.connectionState == ConnectionState.Connected }
        }
        assertEquals(second.device().id.lowercase(), ClientBLEManager.getInstance(app).deviceFlow.value!!.id.lowercase())
        assertEquals(ConnectionState.Connected, ClientBLEManager.getInstance(app).deviceFlow.value!!.connectionState)
    }
}
