package app.ble.client

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.PopupWindow
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import app.connection.NotiConfigManager
import app.resources2.Layouts
import ble.ConnectionState
import com.brirotro.sdk.VitalClient
import com.brirotro.sdk.model.Device
import com.brirotro.vitalsmonitor.R
import com.brirotro.vitalsmonitor.connectBehindTheGate
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.presenter.NotiDetailsPresenter
import com.brirotro.vitalsmonitor.ui.login.DeviceSetupActivity
import com.brirotro.vitalsmonitor.ui.pair.PatchInfoActivity
import com.brirotro.vitalsmonitor.ui.pair.PatchInfoBPActivity
import com.brirotro.vitalsmonitor.ui.scale.ScaleDeviceSetupProfileActivity
import com.brirotro.vitalsmonitor.ui.scale.ScalePrepareMeasureActivity
import com.brirotro.vitalsmonitor.ui.settings.DataUploadRecordSettingActivity
import com.brirotro.vitalsmonitor.ui.settings.NotiDetailsActivity
import com.tencent.mmkv.MMKV
import com.google.gson.JsonParser
import app.devices.ErrorCode2
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.ihealth.Bp5sCuff
import standin.ihealth.Hs2sScale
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
import org.junit.Assert.assertFalse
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

    /** Opens the screen [from] started, as Android would. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> opened(from: Activity): T {
        val intent = nextStarted(from)
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
    }

    /** A device the service is asked to connect as the scan list's pick asks it (its scan is issue 29's), past the gate. */
    private fun connected(device: Device): DeviceModel {
        val model = DeviceModel(device).apply { setDeviceType(device.model) }
        ClientBLEManager.getInstance(app).connect(model)
        connectBehindTheGate(app, device.id)
        return awaitAsTimePasses("${device.name} not connected") {
            ClientBLEManager.getInstance(app).devices.values.firstOrNull { it.id == device.id && it.connectionState == ConnectionState.Connected }
        }
    }

    @Test
    fun theDataUploadSwitchStopsTheServiceSavingAndUploading() {
        startSignedIn(app, servers, "ExampleOrg", "SUBJ-1")
        val sdk = VitalClient.getInstance().builder
        awaitAsTimePasses("uploads not on") { sdk.isAllowUploadDataToCloud.takeIf { it } }
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, SettingsActivity.createIntent(app)).setup().get()
        settings.findViewById<View>(ResourceIds.tvDataUploadRecord).performClick()
        val uploads = opened<DataUploadRecordSettingActivity>(settings)

        uploads.findViewById<CompoundButton>(R.id.switchWidget).performClick()
        awaitAsTimePasses("the service still uploads") { (!sdk.isAllowUploadDataToCloud && !sdk.isAllowSaveDataToDB).takeIf { it } }
        uploads.findViewById<CompoundButton>(R.id.switchWidget).performClick()
        awaitAsTimePasses("the service does not upload again") { (sdk.isAllowUploadDataToCloud && sdk.isAllowSaveDataToDB).takeIf { it } }
    }

    @Test
    fun aCuffErrorDuringAManualMeasurementShowsOnTheDashboard() {
        val main = startSignedIn(app, servers, "ExampleOrg", "SUBJ-1") as MainActivity
        val cuff = Bp5sCuff.start(app, "0042")
        connected(cuff.device())
        main.tiles().llConnectionBPCuff.performClick()
        val detail = opened<PatchInfoBPActivity>(main)
        detail.binding!!.tvManualTest.performClick()
        val home = opened<MainActivity>(detail)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitAsTimePasses("the cuff is not measuring") { cuff.isMeasuring.takeIf { it } }

        cuff.fail(4)
        val errors = ErrorCode2.values().map { if (it.msgRStrId != -1) app.getString(it.msgRStrId) else it.defaultMsg }
        awaitAsTimePasses("no cuff error on the dashboard") { home.tiles().tvSpo2HeartValue.text.toString().takeIf { it in errors } }
    }

    @Test
    fun aSecondPatchPairedAfterTheFirstWasUnpairedStaysShown() {
        val (main, first) = withPatch("202101/C600042")
        main.tiles().llConnection330.performClick()
        val detail = opened<PatchInfoActivity>(main)
        detail.binding.btnDelete.performClick()
        awaitAsTimePasses("the first patch is still connected") {
            ClientBLEManager.getInstance(app).deviceFlow.value?.takeIf { it.connectionState == ConnectionState.UnConnect }
        }

        val second = PatchStandIn.start(app, "202101/C600077")
        pairBehindTheGate(main, main.tiles().llConnection330, DeviceModelType.M_VV330, second.device().id)
        pass(10) // the first patch's disconnect comes late
        val shown = ClientBLEManager.getInstance(app).deviceFlow.value!!
        assertEquals(second.device().id, shown.id)
        assertEquals(ConnectionState.Connected, shown.connectionState)
    }

    @Test
    fun theScaleProfileMovesOnWhileDeviceSetupIsOpen() {
        val main = startSignedIn(app, servers, "ExampleOrg", "SUBJ-1")
        pairBehindTheGate(main, (main as MainActivity).tiles().llConnection330, DeviceModelType.M_VV330, PatchStandIn.start(app, "202101/C600042").device().id)
        val setup = Robolectric.buildActivity(DeviceSetupActivity::class.java).setup().get()
        connected(Hs2sScale.start(app, "0042").device())
        val profile = Robolectric.buildActivity(ScaleDeviceSetupProfileActivity::class.java,
            Intent(app, ScaleDeviceSetupProfileActivity::class.java).putStringArrayListExtra("fields", arrayListOf())).setup().get()

        profile.binding.btnNext.performClick()
        val next = awaitAsTimePasses("the profile did not move on") { shadowOf(profile).nextStartedActivity }
        assertEquals(ScalePrepareMeasureActivity::class.java.name, next.component!!.className)
        assertEquals(ConnectionState.Connected, ClientBLEManager.getInstance(app).deviceFlow.value!!.connectionState)
        assertFalse(setup.isFinishing)
    }

    @Test
    fun powerOffFromDeviceDetailSwitchesThePatchOff() {
        val (main, patch) = withPatch("202101/C600042")
        patch.setLeadOn(false) // taken off the skin
        awaitAsTimePasses("lead still on") { ClientBLEManager.getInstance(app).leadOnLiveData.value?.takeIf { !it } }
        main.tiles().llConnection330.performClick()
        val detail = opened<PatchInfoActivity>(main)

        detail.binding.rlPowerOff.performClick()
        val confirm = awaitAsTimePasses("the patch's checks were not answered") {
            PatchInfoActivity::class.java.getDeclaredField("popupWindow").apply { isAccessible = true }.get(detail) as PopupWindow?
        }.contentView
        confirm.findViewById<CheckBox>(R.id.cb_power_off_first).isChecked = true
        confirm.findViewById<CheckBox>(R.id.cb_power_off_second).isChecked = true
        confirm.findViewById<View>(R.id.tv_power_off).performClick()

        awaitAsTimePasses("the patch is still on") { patch.isSwitchedOff.takeIf { it } }
        awaitAsTimePasses("power off not answered") { detail.isFinishing.takeIf { it } }
    }

    @Test
    fun aPatchWithRecordsToSyncShowsTheProgressBar() {
        val main = startSignedIn(app, servers, "ExampleOrg", "SUBJ-1") as MainActivity
        val patch = PatchStandIn.start(app, "202101/C600042")
        patch.recordToFlash(System.currentTimeMillis() - 3_600_000, ecg(600), still(600), 36.6f)
        pairBehindTheGate(main, main.tiles().llConnection330, DeviceModelType.M_VV330, patch.device().id)

        awaitAsTimePasses("no progress bar") { main.tiles().pbFlash.takeIf { it.visibility == View.VISIBLE } }
    }

    @Test
    fun aSurveyNotDoneTodayIsNotifiedOnDctHome() {
        startSignedIn(app, servers, "ExampleStudy", "SUBJ-1")
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        awaitOnMainLooper("no survey notification") {
            notifications.allNotifications.firstOrNull { it.extras.getCharSequence(Notification.EXTRA_TEXT) == "Daily diary" }
        }
    }

    @Test
    fun aSavedDisconnectIntervalIsStored() {
        startSignedIn(app, servers, "ExampleOrg", "SUBJ-1")
        val details = Robolectric.buildActivity(NotiDetailsActivity::class.java, NotiDetailsPresenter.createIntent(app, NotiConfigManager.DataType2.T_BP)).setup().get()
        val list = details.binding.clConnListView
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val interval = list.getChildAt(0).findViewById<Spinner>(ResourceIds.spItemSet)
        val chosen = (interval.selectedItemPosition + 1) % interval.count
        interval.setSelection(chosen)
        shadowOf(Looper.getMainLooper()).idle()

        details.binding.tvNotiSave.performClick()
        assertTrue(details.isFinishing)
        val stored = JsonParser.parseString(MMKV.mmkvWithID("", MMKV.MULTI_PROCESS_MODE).decodeString("SP_Noti_Config")).asJsonObject
        val expected = app.resources.getStringArray(Layouts.disconnIntervals)[chosen].substringBefore('|').toInt()
        assertEquals(expected, stored.getAsJsonObject("bpIntervals")["disconnectInterval"].asInt)
    }

    private fun pass(seconds: Int) = repeat(seconds * 10) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(10)
    }
}
