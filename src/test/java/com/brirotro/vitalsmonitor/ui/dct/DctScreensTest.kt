package com.brirotro.vitalsmonitor.ui.dct

import com.brirotro.vitalsmonitor.newProcessOn
import com.brirotro.vitalsmonitor.awaitAsTimePasses
import com.brirotro.vitalsmonitor.awaitOnMainLooper
import com.brirotro.vitalsmonitor.handOn
import com.brirotro.vitalsmonitor.nextStarted
import com.brirotro.vitalsmonitor.openDrawer
import com.brirotro.vitalsmonitor.openScreens
import com.brirotro.vitalsmonitor.pairPatch
import com.brirotro.vitalsmonitor.startSignedIn
import com.brirotro.vitalsmonitor.tapText
import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inspector.WindowInspector
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import app.bp.AppUtils2
import app.bp.DctSettingsUtils
import app.ble.client.ClientBLEManager
import app.ble.client.DeviceService
import app.ble.client.SurveyNotificationCallback
import app.connection.UserManager
import app.data.VitalRepository
import app.resources2.ResourceIds
import app.settings.SettingsStore
import com.brirotro.sdk.core.NativeLibraryTest
import com.brirotro.vitalsmonitor.R
import com.brirotro.vitalsmonitor.model.http.DCTSurveysModel
import com.brirotro.vitalsmonitor.model.http.dct.DCTStatisticsListModel
import com.brirotro.vitalsmonitor.ui.pair.PairPrepareActivity
import com.brirotro.vitalsmonitor.ui.pair.PairedActivity
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import standin.StandInServers
import standin.patch.PatchStandIn
import java.io.File
import java.time.Duration
import java.util.Calendar

/**
 * The clinical-trial mode from the launcher's Splash, for a subject of a study tenant
 * (mode 6) against the server stand-ins and the device service (the patch stand-in paired behind
 * the licence gate): the start checklist and the patch's temperature calibration, the survey list
 * and page, the compliance dashboard and a survey notification.
 */
@RunWith(RobolectricTestRunner::class)
class DctScreensTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val servers = StandInServers.start(File(StandInServers.TENANTS), 0, 0, 0)
    private lateinit var patch: PatchStandIn
    private companion object { var made = 300 }

    @Before
    fun point() {
        newProcessOn(servers, app)
        DeviceService.getInstance(app).bindService()
        AppUtils2.updateLastCheckTime(0)
        patch = PatchStandIn.start(app, "202101/C6%05d".format(++made)) // its own serial: the SDK's hub outlives a test here
    }

    @After
    fun stop() {
        // The test's screens end with its process: left open, they would take the next test's events too.
        openScreens().toList().forEach { InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(it) }
        patch.stop()
        servers.close()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()


    private fun <T : Activity> open(type: Class<T>, intent: Intent): ActivityController<T> {
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup()
    }

    /**
     * A new subject of [tenant] signed in from Splash takes DCT home's start checklist by what it shows: the
     * study's ECG patch paired, the introduction read, Next. The home that Next reaches, as Android hands it on.
     */
    private fun homeThroughTheChecklist(tenant: String, subject: String): DCTHomeActivity {
        val first = startSignedIn(app, servers, tenant, subject) as DCTHomeActivity
        val checklist = open(DCTStartActivity::class.java, nextStarted(first))
        assertEquals(View.GONE, checklist.get().binding.dctNext.visibility)
        tapText(checklist.get(), "ECG patch not paired")
        // The checklist comes back with the patch ticked.
        val again = pairFromTheChecklist(checklist)
        readTheIntroduction(again)
        tapText(again, "Next")
        assertTrue(SettingsStore.isDctStarted())
        return handOn(nextStarted(again), first)
    }

    /**
     * Pairs [patch] from the pairing screens the [checklist] opened (they cover it: it stops), and Paired's Next.
     * The checklist Android hands that Next to: the open one, back in front, or a new one.
     */
    private fun pairFromTheChecklist(checklist: ActivityController<DCTStartActivity>): DCTStartActivity {
        val prepare = open(PairPrepareActivity::class.java, nextStarted(checklist.get())).get()
        checklist.pause().stop()
        val paired = open(PairedActivity::class.java, pairPatch(prepare, patch)).get()
        tapText(paired, "Next")
        val next = handOn(nextStarted(paired), checklist.get())
        if (next === checklist.get()) checklist.restart().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) // the next frame, which lays out what it shows
        return next
    }

    /** Reads the introduction from [checklist]: it opens, its Next returns the result the checklist asked for. */
    private fun readTheIntroduction(checklist: DCTStartActivity) {
        tapText(checklist, "Introduction")
        val asked = shadowOf(checklist).nextStartedActivityForResult
        val introduce = open(DCTIntroduceActivity::class.java, nextStarted(checklist)).get()
        assertEquals("Wear the patch", introduce.binding.tvContent.text.toString())
        tapText(introduce, "Next")
        shadowOf(checklist).receiveResult(asked.intent, shadowOf(introduce).resultCode, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) // the next frame, which lays out the Next shown
    }

    /** Home of a new ExampleStudy subject through its start checklist, once its survey list came from the stand-in. */
    private fun homeWithSurveys(): DCTHomeActivity {
        val home = homeThroughTheChecklist("ExampleStudy", "ES-101-0001")
        val list = home.binding.includeMain.mRecyclerView
        awaitOnMainLooper("no surveys listed") { list.adapter.count.takeIf { it > 0 } }
        return home
    }

    /** The tip [screen] shows: its popup's root (screens the test left open, never paused, show the same tip too). */
    private fun tipOn(screen: Activity): View = awaitOnMainLooper("no tip on ${screen.javaClass.simpleName}") {
        WindowInspector.getGlobalWindowViews().lastOrNull { it.context === screen && it.isShown && it.findViewById<View>(ResourceIds.tipTitle) != null }
    }

    /** Taps the survey at [position] on home: the survey page opens on the link the server gave. */
    private fun openSurvey(home: DCTHomeActivity, position: Int): DCTAppWebSiteActivity {
        val list = home.binding.includeMain.mRecyclerView
        // A tap within 500 ms of the device's boot clock start counts as a repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
        return open(DCTAppWebSiteActivity::class.java, nextStarted(home)).get()
    }

    @Test
    fun theChecklistPairsThePatchAndFromHomeItsTemperatureIsCalibratedAgainstTheEar() {
        val home = homeThroughTheChecklist("ExampleEarStudy", "SUBJ-1")

        // From the drawer, while the patch on the skin sends its temperature for the study's minute.
        home.binding.includeMenu.tvCalibrateTemperature.performClick()
        val screen = open(DCTCalibrateTemperatureActivity::class.java, nextStarted(home)).get()
        patch.feed(NativeLibraryTest.syntheticEcg(PatchStandIn.ECG_RATE, 72.0, 70, 5L, 0.03),
            Array(70 * PatchStandIn.ACC_RATE) { intArrayOf(12, -30, 4096) }, 36.4f)
        val startButton = awaitAsTimePasses("Start never enabled", 60, realMillis = 100) { screen.mBinding.mStart.takeIf { it.isEnabled } }
        // Home shows the study's patch connected while it is on the skin (state 2).
        awaitAsTimePasses("home does not show the patch connected", 5, realMillis = 100) {
            home.binding.includeMain.mDeviceStateText.takeIf { it.text.toString() == "Connected" }
        }
        screen.mBinding.mTempValue.setText("45,5")
        startButton.performClick()
        assertEquals(app.getString(R.string.custom_calibration_tmp_error), ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(app).latestPopupWindow)

        screen.mBinding.mTempValue.setText("37,2")
        startButton.performClick()
        idle()
        tapText(shadowOf(app).latestPopupWindow.contentView.rootView, "Confirm")
        val sent = awaitOnMainLooper("no calibration sent") {
            servers.cloud.state().getAsJsonArray("calibrations").takeIf { it.size() == 1 }
        }[0].asJsonObject
        assertEquals(listOf(patch.device().name, "EAR"), listOf(sent["deviceId"].asString, sent["location"].asString))
        assertEquals(36.4, sent["skinTemperature"].asDouble, 0.01)
        assertEquals(37.2, sent["calibrationTemperature"].asDouble, 0.01)
        // Stored as done: the drawer entry goes.
        awaitOnMainLooper("not stored") { SettingsStore.getDctUploadTempCalibrationState().takeIf { it == SettingsStore.getStateTwo() } }
    }

    /** The introduction read first, then the patch paired from the checklist: Paired's Next returns to that checklist, its Next shown. */
    @Test
    fun pairingFromTheChecklistReturnsToItWithTheIntroductionStillRead() {
        val first = startSignedIn(app, servers, "ExampleStudy", "ES-101-0001") as DCTHomeActivity
        val checklist = open(DCTStartActivity::class.java, nextStarted(first))
        readTheIntroduction(checklist.get())
        tapText(checklist.get(), "ECG patch not paired")
        assertSame(checklist.get(), pairFromTheChecklist(checklist))
        tapText(checklist.get(), "Next")
        assertEquals(DCTHomeActivity::class.java.name, nextStarted(checklist.get()).component?.className)
    }

    @Test
    fun settingsFromTheDrawerShowsTheRowsOfTheStudysMode() {
        val home = homeThroughTheChecklist("ExampleEarStudy", "SUBJ-1")
        openDrawer(home.binding.includeMain.titleBar)
        tapText(home, "Settings")
        val settings = open(DCTSettingsActivity::class.java, nextStarted(home)).get()
        // Mode 6: the firmware row, not the summary's (mode 1's).
        val rows = settings.binding.tvProfile.parent as ViewGroup
        assertEquals(listOf("Profile", "Firmware update", "About"), (0 until rows.childCount).map { rows.getChildAt(it) }
            .filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() })
    }

    @Test
    fun aPatchPairedFromTheSensorsScreenReturnsToIt() {
        val home = homeThroughTheChecklist("ExampleEarStudy", "SUBJ-2")
        home.binding.includeMenu.tvDevice.performClick()
        val sensors = open(DCTConnectedSensorsActivity::class.java, nextStarted(home)).get()
        // The patch goes off the air; a new one is paired in its place from the sensors screen.
        patch.stop()
        patch = PatchStandIn.start(app, "202101/C6%05d".format(++made))
        awaitAsTimePasses("the sensors screen still shows the patch", realMillis = 100) { sensors.binding.ecgAdd.takeIf { it.isShown } }
        tapText(sensors, "Add")
        val paired = open(PairedActivity::class.java, pairPatch(open(PairPrepareActivity::class.java, nextStarted(sensors)).get(), patch)).get()
        tapText(paired, "Next")
        val opened = awaitAsTimePasses("the pairing went nowhere") { shadowOf(paired).nextStartedActivity }
        assertEquals(DCTConnectedSensorsActivity::class.java.name, opened.component?.className)
        assertSame(sensors, handOn(opened, sensors))
        assertEquals(View.GONE, sensors.binding.ecgAdd.visibility)
    }

    @Test
    fun theSurveyListShowsTheStudysSurveysAndATapOpensTheSurveyPage() {
        val home = homeWithSurveys()
        val surveys = home.binding.includeMain.mRecyclerView.adapter
        assertEquals(listOf("Daily diary", "Symptoms"),
            (0 until surveys.count).map { (surveys.getItem(it) as DCTSurveysModel).values!!.name })

        val page = openSurvey(home, 0)
        val url = shadowOf(page.binding.webview).lastLoadedUrl
        assertTrue(url, url.startsWith(servers.cloud.url() + "surveys/daily-diary?distributionId="))
    }

    @Test
    fun theComplianceDashboardCountsTheSurveysCompletedOnTheServer() {
        val home = homeWithSurveys()
        // The survey page reports the diary done through its JavaScript bridge.
        val page = openSurvey(home, 0)
        (shadowOf(page.binding.webview).getJavascriptInterface("callbackWebView") as DCTAppWebSiteActivity.JsBridge)
            .changeState("done")
        awaitOnMainLooper("no completion stored") { servers.cloud.state().getAsJsonArray("surveyStates").takeIf { it.size() > 0 } }

        home.binding.includeMain.mComplianceDashboard.performClick()
        val dashboard = open(DCTComplianceDashboardActivity::class.java, nextStarted(home)).get()
        val rows = dashboard.mBinding.mListView.adapter
        awaitOnMainLooper("no figures") { rows.count.takeIf { it == 3 } } // the surveys', then the paired patch's
        val figures = (0 until 2).map { rows.getItem(it) as DCTStatisticsListModel }
        assertEquals(listOf("Daily diary" to "1/7", "Symptoms" to "0/7"), figures.map { it.name to it.text })
        assertEquals(1, servers.cloud.state().getAsJsonArray("surveyStates").size())
    }

    /**
     * Help center's Contact support asks first: Cancel calls no one, Call opens the dialer on the study's support line.
     * Watch the video opens the study's guide video in a video viewer (the stand-in's study names none: the app's default).
     */
    @Test
    fun helpCenterCallsSupportOnlyWhenAsked() {
        val home = homeThroughTheChecklist("ExampleEarStudy", "SUBJ-1")
        tapText(home, "Help center")
        val help = open(DCTHelpCenterActivity::class.java, nextStarted(home)).get()
        tapText(help, "Contact support")
        val ask = shadowOf(app).latestPopupWindow
        tapText(ask.contentView.rootView, "Cancel")
        assertEquals(listOf(false, null), listOf(ask.isShowing, shadowOf(help).peekNextStartedActivity()))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // a second tap within 500 ms is ignored
        tapText(help, "Contact support")
        tapText(shadowOf(app).latestPopupWindow.contentView.rootView, "Call")
        val dial = nextStarted(help)
        assertEquals(listOf(Intent.ACTION_DIAL, "tel:+1 555 0102"), listOf(dial.action, dial.data.toString()))
        tapText(help, "Watch the video")
        val video = nextStarted(help)
        assertEquals(listOf(Intent.ACTION_VIEW, "https://support.vitals.example/guide/ecg-instruction-en.mp4", "video/*"),
            listOf(video.action, video.data.toString(), video.type))
    }

    @Test
    fun aSurveyNotificationOpensHomeWithTheSurvey() {
        val home = homeWithSurveys()
        val diary = DctSettingsUtils.getSurveys()[0]
        val today = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0) }.timeInMillis
        // No diary was done today: the check against the server's counts notifies.
        VitalRepository.getInstance(app)
            .getSurveyCounts(UserManager.httpTokenOrEmpty, "ExampleStudy", "ES-101-0001", diary.id!!, today, System.currentTimeMillis())
            .subscribe(SurveyNotificationCallback(diary, diary.id!!, ClientBLEManager.getInstance(app), diary.notificationThreshold!!, app))
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val notification = awaitOnMainLooper("no notification") {
            notifications.allNotifications.firstOrNull { it.extras.getCharSequence(android.app.Notification.EXTRA_TEXT) == "Daily diary" }
        }

        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(DCTHomeActivity::class.java.name, tap.component?.className)
        handOn(tap, home)
        // Close takes the tip away and opens nothing; the notification's tap shows it again, and its Open opens the survey.
        val tip = tipOn(home)
        assertEquals("Daily diary", tip.findViewById<TextView>(ResourceIds.tipTitle).text.toString())
        tapText(tip, "Close")
        assertEquals(listOf(false, null), listOf(tip.isAttachedToWindow, shadowOf(home).peekNextStartedActivity()))
        handOn(tap, home)
        tapText(tipOn(home), "Open")
        val page = open(DCTAppWebSiteActivity::class.java, nextStarted(home)).get()
        assertTrue(shadowOf(page.binding.webview).lastLoadedUrl.contains("surveys/daily-diary"))
    }
}
