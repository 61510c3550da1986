package com.brirotro.vitalsmonitor.ui.dct

import com.brirotro.vitalsmonitor.awaitOnMainLooper
import com.brirotro.vitalsmonitor.nextStarted
import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import app.bp.AppUtils2
import app.bp.DctSettingsUtils
import app.ble.client.ClientBLEManager
import app.ble.client.SurveyNotificationCallback
import app.connection.UserManager
import app.data.VitalRepository
import app.resources2.ResourceIds
import app.settings.AppearanceStore
import app.settings.SettingsStore
import ble.ConnectionState
import com.brirotro.vitalsmonitor.model.Account
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.http.DCTSurveysModel
import com.brirotro.vitalsmonitor.model.http.dct.DCTStatisticsListModel
import com.brirotro.vitalsmonitor.ui.SplashActivity
import com.brirotro.vitalsmonitor.ui.pair.ServiceDouble
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.PointApp
import standin.StandInServers
import java.io.File
import java.time.Duration
import java.util.Calendar

/**
 * The clinical-trial mode (issue 17) from the launcher's Splash, for a subject of the ExampleStudy
 * tenant (mode 6) against the server stand-ins and the device service's test double: the start checklist, the survey list and page, the
 * compliance dashboard and a survey notification.
 */
@RunWith(RobolectricTestRunner::class)
class DctScreensTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val servers = StandInServers.start(File(StandInServers.TENANTS), 0, 0, 0)

    @Before
    fun point() {
        ServiceDouble(app).bind()
        PointApp.at(servers, app)
        AppUtils2.updateLastCheckTime(0)
    }

    @After
    fun stop() = servers.close()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()


    private fun <T : Activity> open(type: Class<T>, intent: Intent): ActivityController<T> {
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup()
    }

    /** A subject of ExampleStudy opens the app: Splash applies the study's settings and routes. */
    private fun launch(): ActivityController<DCTHomeActivity> {
        val account = Account()
        account.accountId = "1"
        account.organizationName = "ExampleStudy"
        account.userName = "SUBJ-1"
        UserManager.getInstance(app).saveAccount(account)
        AppearanceStore.markDeviceSetUpCompleted()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, SplashActivity.createIntent(app)).setup().get()
        return open(DCTHomeActivity::class.java, nextStarted(splash))
    }

    /** Home after the checklist, once its survey list came from the stand-in. */
    private fun homeWithSurveys(): ActivityController<DCTHomeActivity> {
        SettingsStore.setDctStarted(true)
        val home = launch()
        val list = home.get().binding.includeMain.mRecyclerView
        awaitOnMainLooper("no surveys listed") { list.adapter.count.takeIf { it > 0 } }
        return home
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
    fun dctModeOpensTheStartChecklistThenHomeOnceItIsDone() {
        val home = launch().get()
        val start = open(DCTStartActivity::class.java, nextStarted(home))
        val checklist = start.get().binding
        assertEquals(View.GONE, checklist.dctNext.visibility)

        checklist.dctIntroduceText.performClick()
        val forResult = shadowOf(start.get()).nextStartedActivityForResult
        val introduce = open(DCTIntroduceActivity::class.java, forResult.intent).get()
        assertEquals("Wear the patch", introduce.binding.tvContent.text.toString())
        introduce.binding.btnNext.performClick()
        shadowOf(start.get()).receiveResult(forResult.intent, shadowOf(introduce).resultCode, null)
        // The study's ECG patch is paired (as the pairing screens record it) and the checklist
        // comes back to the front.
        SettingsStore.saveDctDeviceConnected(true)
        ClientBLEManager.getInstance(app).deviceFlow.value = DeviceModel("AA:BB", "ECGRec_1", -50, ConnectionState.Connected)
        start.pause().stop().restart().start().resume()
        assertEquals(View.VISIBLE, checklist.dctNext.visibility)

        checklist.dctNext.performClick()
        assertEquals(DCTHomeActivity::class.java.name, nextStarted(start.get()).component?.className)
        assertTrue(SettingsStore.isDctStarted())
    }

    @Test
    fun homeShowsTheStudysPatchConnectedWhileItIsOnTheSkin() {
        SettingsStore.setDctStarted(true)
        val home = launch().get()
        val state = home.binding.includeMain.mDeviceStateText
        ClientBLEManager.getInstance(app).deviceFlow.value =
            DeviceModel("AA:BB", "ECGRec_1", -50, ConnectionState.Connected).apply { leadOn = true }
        idle()
        assertEquals("Connected", state.text.toString())
        ClientBLEManager.getInstance(app).deviceFlow.value = DeviceModel("AA:BB", "ECGRec_1", -50, ConnectionState.UnConnect)
        idle()
        assertEquals("Searching", state.text.toString())
    }

    @Test
    fun theSurveyListShowsTheStudysSurveysAndATapOpensTheSurveyPage() {
        val home = homeWithSurveys().get()
        val surveys = home.binding.includeMain.mRecyclerView.adapter
        assertEquals(listOf("Daily diary", "Symptoms"),
            (0 until surveys.count).map { (surveys.getItem(it) as DCTSurveysModel).values!!.name })

        val page = openSurvey(home, 0)
        val url = shadowOf(page.binding.webview).lastLoadedUrl
        assertTrue(url, url.startsWith(servers.cloud.url() + "surveys/daily-diary?distributionId="))
    }

    @Test
    fun theComplianceDashboardCountsTheSurveysCompletedOnTheServer() {
        val home = homeWithSurveys().get()
        // The survey page reports the diary done through its JavaScript bridge.
        val page = openSurvey(home, 0)
        (shadowOf(page.binding.webview).getJavascriptInterface("callbackWebView") as DCTAppWebSiteActivity.JsBridge)
            .changeState("done")
        awaitOnMainLooper("no completion stored") { servers.cloud.state().getAsJsonArray("surveyStates").takeIf { it.size() == 1 } }

        home.binding.includeMain.mComplianceDashboard.performClick()
        val dashboard = open(DCTComplianceDashboardActivity::class.java, nextStarted(home)).get()
        val rows = dashboard.mBinding.mListView.adapter
        awaitOnMainLooper("no figures") { rows.count.takeIf { it == 2 } }
        val figures = (0 until 2).map { rows.getItem(it) as DCTStatisticsListModel }
        assertEquals(listOf("Daily diary" to "1/7", "Symptoms" to "0/7"), figures.map { it.name to it.text })
    }

    @Test
    fun aSurveyNotificationOpensHomeWithTheSurvey() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val controller = homeWithSurveys()
        val diary = DctSettingsUtils.getSurveys()[0]
        val today = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0) }.timeInMillis
        // No diary was done today: the check against the server's counts notifies.
        VitalRepository.getInstance(app)
            .getSurveyCounts(UserManager.httpTokenOrEmpty, "ExampleStudy", "SUBJ-1", diary.id!!, today, System.currentTimeMillis())
            .subscribe(SurveyNotificationCallback(diary, diary.id!!, ClientBLEManager.getInstance(app), diary.notificationThreshold!!, app))
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val notification = awaitOnMainLooper("no notification") {
            notifications.allNotifications.firstOrNull { it.extras.getCharSequence(android.app.Notification.EXTRA_TEXT) == "Daily diary" }
        }

        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(DCTHomeActivity::class.java.name, tap.component?.className)
        controller.newIntent(tap)
        idle()
        val tip = shadowOf(app).latestPopupWindow.contentView
        assertEquals("Daily diary", tip.findViewById<TextView>(ResourceIds.tipTitle).text.toString())
        tip.findViewById<View>(ResourceIds.tipButton).performClick()
        val page = open(DCTAppWebSiteActivity::class.java, nextStarted(controller.get())).get()
        assertTrue(shadowOf(page.binding.webview).lastLoadedUrl.contains("surveys/daily-diary"))
    }
}
