/*
 * Drives the app's screens under Robolectric by their visible controls and checks what each shows
 * or starts next. Each test builds activities from intents with Robolectric.buildActivity, taps
 * them by their shown text or with performClick, runs the main looper so posted work completes,
 * then reads the next started intent, a toast, a dialog or bound views. JUnit makes a new instance
 * for each test, so each test starts its own servers. start() prepares the process and points the
 * app at those servers before any screen is built, and stop() stops the patch, if one was started,
 * and then closes the servers.
 */
package com.brirotro.vitalsmonitor.ui

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import app.ble.client.ClientBLEManager
import app.connection.NotiConfigManager.DataType2
import ble.ConnectionState
import ble.DeviceModel2.DeviceType
import com.brirotro.vitalsmonitor.asNewProcess
import com.brirotro.vitalsmonitor.bluetoothReady
import com.brirotro.vitalsmonitor.hostTransmissionServer
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.nextStarted
import com.brirotro.vitalsmonitor.presenter.NotiDetailsPresenter
import com.brirotro.vitalsmonitor.presenter.PairedPresenter
import com.brirotro.vitalsmonitor.tapText
import com.brirotro.vitalsmonitor.ui.login.LoginActivity
import com.brirotro.vitalsmonitor.ui.login.RegSubjectIDDefaultActivity
import com.brirotro.vitalsmonitor.ui.pair.PairPrepareActivity
import com.brirotro.vitalsmonitor.ui.pair.PairedActivity
import com.brirotro.vitalsmonitor.ui.settings.NotiDetailsActivity
import com.brirotro.vitalsmonitor.ui.settings.UnitsSettingActivity
import com.brirotro.vitalsmonitor.presenter.UnitsSettingPresenter
import com.brirotro.vitalsmonitor.startSignedIn
import com.brirotro.vitalsmonitor.view.popupviews.OptionPickerDialog
import adapters.Sequence
import app.portrait.MainLandscapeFragment
import app.bp.DateFormatter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.PointApp
import standin.StandInServers
import standin.patch.PatchStandIn
import java.io.File
import java.util.Calendar

/**
 * The screens are used by their visible controls: each control a job listens to shows
 * its word and acts when tapped; the strings and arrays the jobs read give what the code expects.
 */
@RunWith(RobolectricTestRunner::class)
class ScreenControlsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Closed in stop() after every test, so no test reuses another's servers.
     */
    private val servers = StandInServers.start(File(StandInServers.TENANTS), 0, 0, 0)
    /**
     * Only the dashboard test sets this, which is why stop() reaches it through a safe call.
     */
    private var patch: PatchStandIn? = null

    @Before
    fun start() {
        // Runs before the app is pointed at this instance's servers, so every screen built in the
        // test starts from the state set up here.
        asNewProcess()
        hostTransmissionServer(app)
        PointApp.at(servers, app)
    }

    @After
    fun stop() {
        patch?.stop()
        servers.close()
    }

    /**
     * Runs every task queued on the main looper up to now, without moving the clock. It is needed
     * after taps and text changes whose effects are posted rather than run at once.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun loginAndRegistrationGoOnByTheirVisibleNext() {
        // Splash is built only for the intent it starts, and the login screen is then built from
        // that intent.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, SplashActivity.createIntent(app)).setup().get()
        val login = Robolectric.buildActivity(LoginActivity::class.java, nextStarted(splash)).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        login.binding.etOrganizationId.setText("ExampleInsure")
        // Lets work posted by the text change run before Next is tapped.
        idle()

        tapText(login, "Next")
        val intent = nextStarted(login)
        assertEquals(RegSubjectIDDefaultActivity::class.java.name, intent.component?.className)

        // Registration's Next has its word and width, and a tap with no id asks for one.
        val register = Robolectric.buildActivity(RegSubjectIDDefaultActivity::class.java, intent).setup().get()
        // A width above zero shows the control was laid out, not only present in the tree.
        assertTrue(register.binding.tvNext.width > 0)
        tapText(register, "Next")
        // No subject id was typed, so the toast is the app's string resource filled with "Subject
        // ID". The expected text therefore follows the resources, not a literal.
        assertEquals(app.getString(com.brirotro.vitalsmonitor.R.string.subject_id_can_not_empty, "Subject ID"), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theDashboardShowsEachTileWithItsLabelAndValueAndABoundedTrace() {
        bluetoothReady(app)
        patch = PatchStandIn.start(app, "202101/C600061")
        // The cast fails unless a signed-in subject with this patch lands on MainActivity.
        val main = startSignedIn(app, servers, "ExampleOrg", "SUBJ-1", patch) as MainActivity
        idle()
        // The cast fails unless the portrait fragment is the one shown under that tag.
        val fragment = main.supportFragmentManager.findFragmentByTag("PortraitFragmentTag") as MainPortraitFragment

        val screen = main.window.decorView.height
        val trace = fragment.binding.includeMain.ecgView
        // The trace must be visible and between 1 px and half the screen, exclusive. For example,
        // with a 1920 px decor view the height must be 1 to 959.
        assertTrue(trace.isShown && trace.height in 1 until screen / 2)
        val tiles = fragment.binding.includeMain
        assertEquals("Heart rate (bpm)", tiles.tvHeartText.text.toString())
        assertTrue(tiles.tvHeartText.isShown && tiles.tvHeart.isShown && tiles.tvHeart.text.isNotEmpty())
        // A device tile with no device yet (the oximeter's: sign-in set up only the patch) opens pairing.
        assertTrue(tiles.llConnectionSpo2.isShown)
        // Only the patch was set up, so the oximeter tile reads "not connected" and tapping it
        // starts pairing.
        assertEquals(app.getString(com.brirotro.vitalsmonitor.R.string.device_not_connected), tiles.tvConnectionSpo2.text.toString())
        tiles.llConnectionSpo2.performClick()
        idle()
        assertEquals(PairPrepareActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // In landscape the heart-rate view has a size.
        main.onConfigurationChanged(Configuration(main.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        idle()
        val landscape = main.supportFragmentManager.findFragmentByTag("LandscapeFragmentTag") as MainLandscapeFragment
        val heartView = landscape.binding.ivHeartV
        // Both sizes above zero show the view was measured in landscape.
        assertTrue(heartView.width > 0 && heartView.height > 0)
    }

    @Test
    fun notificationDetailsOpenUnchangedOnTheDefaultIntervals() {
        // type.name is the assertion message, so a failure names the data type whose screen
        // reported a change.
        for (type in listOf(DataType2.T_ECG, DataType2.T_TEMP, DataType2.T_SPO2)) {
            val screen = Robolectric.buildActivity(NotiDetailsActivity::class.java,
                NotiDetailsPresenter.createIntent(app, type)).setup().get()
            idle()
            assertFalse(type.name, screen.mPresenter.isChanged())
        }
    }

    @Test
    fun theTimeFormatShownIsTheOneApplied() {
        // 13:05 today in the local zone. Only the hour and minute are set, so the seconds left
        // over from now do not affect the startsWith checks.
        val at = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 13); set(Calendar.MINUTE, 5) }.timeInMillis
        val units = Robolectric.buildActivity(UnitsSettingActivity::class.java, UnitsSettingPresenter.newIntent(app, true)).setup().get()
        // Before any choice the format is 24-hour.
        assertTrue(DateFormatter.formatTime(app, at).startsWith("13:05"))
        tapText(units, "24-hour")
        val picker = ShadowDialog.getLatestDialog() as OptionPickerDialog
        // The wheel's value is set directly; position 1 is the 12-hour option, as the row below
        // confirms.
        picker.getWheelView().value = 1
        picker.getOkView().performClick()
        idle()

        // Row 0 of the settings list is the time-format row, and the cast fails if the adapter
        // uses another holder.
        val row = units.binding.recyclerView.findViewHolderForAdapterPosition(0) as Sequence.Holder
        assertEquals("12-hour", row.binding.tvValue.text.toString())
        // 13:05 in 12-hour form begins "01:05", so the formatter follows the stored choice.
        assertTrue(DateFormatter.formatTime(app, at).startsWith("01:05"))
    }

    @Test
    fun thePairedPatchShowsItsBatteryOnce() {
        val patch = DeviceModel("AA:BB:CC:DD:EE:01", "ECGRec_1", -40, ConnectionState.Connected, DeviceType.VV330, batteryPercent = 87)
        // The flow is set before PairedActivity is built, so the screen finds this device when it
        // starts.
        ClientBLEManager.getInstance(app).deviceFlow.value = patch
        val paired = Robolectric.buildActivity(PairedActivity::class.java,
            PairedPresenter.createIntent(app, true, Intent(app, MainActivity::class.java), patch)).setup().get()
        idle()
        // The text comes from batteryPercent = 87 in the model above.
        assertEquals("Battery 87%", paired.binding.tvBattery.text.toString())
    }
}
