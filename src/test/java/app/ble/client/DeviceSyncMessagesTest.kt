package app.ble.client

import adapter.SensorSelectItemData
import android.app.Application
import app.devices.DeviceModelType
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
import com.brirotro.vitalsmonitor.ui.pair.ConfirmSubjectIdActivity
import com.brirotro.vitalsmonitor.ui.pair.ScanningActivity
import com.brirotro.vitalsmonitor.ui.MainPortraitFragment
import com.brirotro.vitalsmonitor.BehindTheGate
import app.connection.UserManager
import org.robolectric.Shadows.shadowOf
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
 * Messages 170 (sync this device), 121 and 136 for a patch, each sent by the
 * screen that sends it (136 by the client as device detail sends it), the subject signed in from
 * Splash, through the device service (TransmissionServer) and the patch stand-in paired behind the
 * licence gate. A message that crashed the service would throw here.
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
        awaitAsTimePasses("readings not kept by the SDK", realMillis = 100) { DatabaseManager.getInstance().iDataNewDAO.count.takeIf { it >= 2 } }
        val rows = { servers.cloud.state().getAsJsonArray("data").filter { it.asJsonObject["patchSn"]?.asString == patch.device().name } }
        assertEquals(0, rows().size)

        val pairedScreen = Robolectric.buildActivity(PairedActivity::class.java, paired).setup().get()
        pairedScreen.binding.btnNext.performClick()
        Robolectric.buildActivity(MainActivity::class.java, nextStarted(pairedScreen)).setup() // back on the dashboard: its resume sends 170 for the connected patch
        awaitAsTimePasses("the synced rows did not reach the cloud", 10, realMillis = 100) { rows().takeIf { it.size >= 2 } }
    }

    @Test
    fun patientInfoOfAReboundPatchIsAnsweredByTheService() {
        val (main, patch, _) = pairedFromTheDashboard("ExampleHolter", "202101/C600042") // bound to a patient of ExampleHolter
        patch.feed(NativeLibraryTest.syntheticEcg(PatchStandIn.ECG_RATE, 72.0, 2, 1, 0.03), Array(2 * PatchStandIn.ACC_RATE) { intArrayOf(12, -30, 4096) }, 36.5f)
        awaitAsTimePasses("no monitor started", realMillis = 100) { MelrevexStore.getReportId().takeIf { it > 0 } } // the patch's status read with it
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

    @Test
    fun aNewSubjectConfirmedWhileThePatchIsConnectedIsReturnedAndTheOximeterConnects() {
        bluetoothReady(app)
        val patch = PatchStandIn.start(app, "202101/C600803").also { patches += it }
        val main = startSignedIn(app, servers, "ExampleOrg", "SUBJ-1", patch) as MainActivity
        val oximeter = standin.oximeter.CheckmeO2StandIn.start(app, "0803")
        try {
            // Pairing an oximeter from its tile asks for the subject: a new one is entered and confirmed.
            (main.supportFragmentManager.findFragmentByTag("PortraitFragmentTag") as MainPortraitFragment).binding.includeMain.llConnectionSpo2.performClick()
            val prepare = Robolectric.buildActivity(PairPrepareActivity::class.java, nextStarted(main)).setup().get()
            prepare.binding.gvConnSensors.let { grid -> grid.adapter.getView((0 until grid.adapter.count)
                .first { (grid.adapter.getItem(it) as SensorSelectItemData).model == DeviceModelType.M_CheckMeO2 }, null, grid).performClick() }
            val scanning = Robolectric.buildActivity(ScanningActivity::class.java, nextStarted(prepare)).setup().get()
            BehindTheGate.scan(app)
            awaitAsTimePasses("the scan listed no oximeter", realMillis = 100) {
                scanning.window.decorView.layout(0, 0, 1080, 2340); scanning.binding.rv.findViewHolderForAdapterPosition(0)
            }.itemView.performClick()
            val asked = shadowOf(scanning).nextStartedActivityForResult.intent
            val confirm = Robolectric.buildActivity(ConfirmSubjectIdActivity::class.java, asked).setup().get()
            confirm.binding.btnNewSubjectId.performClick()
            confirm.binding.etSubjectId.setText("SUBJ-2")
            confirm.binding.btNext.performClick()
            shadowOf(app).latestPopupWindow.contentView.findViewById<android.view.View>(com.brirotro.vitalsmonitor.R.id.btn_ok).performClick()

            // Taken, with no scale connected to reset: the screen hands the oximeter back at once, and it connects.
            awaitAsTimePasses("the confirm screen stays on Loading") { confirm.isFinishing.takeIf { it } }
            assertEquals("SUBJ-2", UserManager.loadAccount(app)?.userName)
            assertEquals(20250314, shadowOf(confirm).resultCode)
            shadowOf(scanning).receiveResult(asked, shadowOf(confirm).resultCode, shadowOf(confirm).resultIntent)
            com.brirotro.vitalsmonitor.connectBehindTheGate(app, oximeter.device().id)
            awaitAsTimePasses("the oximeter did not connect", realMillis = 100) {
                ClientBLEManager.getInstance(app).spo2Flow.value?.takeIf { it.connectionState == ble.ConnectionState.Connected }
            }
            val shown = ClientBLEManager.getInstance(app).deviceFlow.value!!
            assertEquals(ble.ConnectionState.Connected, shown.connectionState)
            // A thermometer's start (136) asked of the patch is answered with an error.
            var refused: Int? = null
            ClientBLEManager.getInstance(app).startTempMeasure(shown, object : com.brirotro.sdk.Callback {
                override fun onError(code: Int, message: String?) { refused = code }
            })
            assertEquals(2, awaitAsTimePasses("136 not answered", 5) { refused })
        } finally {
            oximeter.stop()
        }
    }
}
