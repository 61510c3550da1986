/*
 * Exercises the app's background pieces under Robolectric. A scheduled alarm's PendingIntent is
 * fired by hand to see whether the warning notification appears, and quiet hours in
 * NotiConfigManager suppress it. ConnectivityManager callbacks are driven to change NetworkMonitor
 * and post NetworkTypeEvents on the default EventBus. A signed-in dashboard's lifecycle is stepped
 * to produce system events that the cloud server records. Before each test the AlarmScheduler and
 * NotificationHelper singletons are cleared and the notification config is switched off, so only
 * the quiet-hours test runs with it enabled.
 */
package com.brirotro.vitalsmonitor.broadcast

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.os.PowerManager
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import app.bp.AlarmScheduler
import app.bp.NetworkMonitor
import app.bp.NotificationHelper
import app.connection.NotiConfigManager
import app.data.CardiacScoutDatabase
import app.event.DctData
import app.event.NetworkTypeEvent
import com.brirotro.vitalsmonitor.R
import com.brirotro.vitalsmonitor.awaitAsTimePasses
import com.brirotro.vitalsmonitor.bluetoothReady
import com.brirotro.vitalsmonitor.openScreens
import com.brirotro.vitalsmonitor.startSignedIn
import com.brirotro.vitalsmonitor.model.SystemEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServers
import standin.patch.PatchStandIn
import java.io.File
import java.time.Duration
import java.util.Calendar

/**
 * Alarms, their warning notification, quiet hours, the network monitor's listeners, and the system
 * events of the app going to the background and back.
 */
@RunWith(RobolectricTestRunner::class)
class BackgroundJobsTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A getter, so each read wraps the NotificationManager of the current application rather than
     * one captured when the field was built.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    /**
     * Network types in arrival order, filled by onNetworkType only while this object is registered
     * on the default EventBus.
     */
    private val networkEvents = ArrayList<Int>()

    /**
     * Receives events only after aNetworkLossAndItsReturnReachTheMonitorsListeners registers this
     * object; unsubscribe removes it after each test.
     */
    @Subscribe
    fun onNetworkType(event: NetworkTypeEvent) {
        networkEvents.add(event.networkType)
    }

    @Before
    fun phone() {
        // Both classes keep a static instance field; nulling it means getInstance in this test
        // does not hand back one tied to an earlier test's application.
        for (type in listOf(AlarmScheduler::class.java, NotificationHelper::class.java)) {
            type.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        // Notification permission and the battery-optimisation exemption are set up front, so
        // posting and scheduling run in the granted state.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        NotiConfigManager.obtain(app).setEnabled(false)
    }

    @After
    fun unsubscribe() {
        EventBus.getDefault().unregister(this)
    }

    /** What DeviceConnectListener schedules when a patch connects, fired when it is due. */
    private fun fireEcgWakeUp() {
        // Schedules a one-day alarm (24 × 60 × 60 × 1000 = 86,400,000 ms) with the ecgwakeup
        // action, then takes it straight from the AlarmManager shadow and sends its PendingIntent,
        // so the receiver runs now instead of a day later; idling delivers the broadcast.
        AlarmScheduler.getInstance(app).scheduleAlarm(24 * 60 * 60 * 1000L, "com.brirotro.vitalsmonitor.ecgwakeup", true)
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!
        alarm.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun anEcgWakeUpAlarmShowsTheWarning() {
        fireEcgWakeUp()
        // The warning is looked up by its notification id; getNotification gives null when nothing
        // was posted under it, which the quiet-hours test checks for.
        val warning = notifications.getNotification(114)
        assertEquals(app.getString(R.string.noti_general_warning), shadowOf(warning).contentText)
    }

    @Test
    fun insideQuietHoursTheWakeUpAlarmShowsNothing() {
        // Formats the current time shifted by the given hours as HH:mm, e.g. at 14:05 clock(-1) is
        // 13:05 and clock(1) is 15:05, so the moment the alarm fires lies inside the quiet window.
        fun clock(hours: Int) = Calendar.getInstance().apply { add(Calendar.HOUR_OF_DAY, hours) }
            .let { String.format("%02d:%02d", it.get(Calendar.HOUR_OF_DAY), it.get(Calendar.MINUTE)) }
        val config = NotiConfigManager.obtain(app)
        config.setQuietHours(clock(-1), clock(1))
        config.setEnabled(true)

        fireEcgWakeUp()
        assertNull(notifications.getNotification(114))
    }

    @Test
    fun aNetworkLossAndItsReturnReachTheMonitorsListeners() {
        // Registered here rather than in @Before, so only this test collects NetworkTypeEvents.
        EventBus.getDefault().register(this)
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val connectivity = shadowOf(manager)
        val network = manager.activeNetwork!!

        // The active network info is cleared before onLost, then every registered callback is
        // called directly, the monitor's among them.
        connectivity.setActiveNetworkInfo(null)
        connectivity.networkCallbacks.forEach { it.onLost(network) }
        assertEquals(false, NetworkMonitor.connected)
        // One event per transition: the loss posts the first and the return the second.
        assertEquals(1, networkEvents.size)

        connectivity.networkCallbacks.forEach { it.onAvailable(network) }
        assertEquals(true, NetworkMonitor.connected)
        assertEquals(2, networkEvents.size)
    }

    @Test
    fun goingToTheBackgroundAndBackSendsTheTwoSystemEventsToTheCloud() {
        val servers = StandInServers.start(File(StandInServers.TENANTS), 0, 0, 0)
        bluetoothReady(app)
        val patch = PatchStandIn.start(app, "202101/C600801")
        // The finally block stops the patch and closes the servers even when an assertion fails.
        try {
            val main = startSignedIn(app, servers, "ExampleOrg", "SUBJ-1", patch)
            // On Android each screen of the sign-in stopped once the next covered it: only the dashboard is started.
            val host = InstrumentationRegistry.getInstrumentation()
            openScreens().filter { it !== main }.forEach { host.callActivityOnStop(it) }
            // Pausing and stopping the dashboard, then starting and resuming it, is the
            // background-and-back sequence that should yield the two enter events.
            host.callActivityOnPause(main)
            host.callActivityOnStop(main)
            host.callActivityOnStart(main)
            host.callActivityOnResume(main)

            // A new user's app came to the foreground at Splash, before any account: no event then.
            val events = awaitAsTimePasses("the phone's events never reached the cloud", 30, 100) {
                // From every systemEvent post, collects the data objects whose eventType starts
                // with enter; it returns null until at least two arrived, so awaitAsTimePasses
                // keeps waiting.
                servers.cloud.state().getAsJsonArray("sdkEvents").map { it.asJsonObject }.filter { it["kind"].asString == "systemEvent" }
                    .flatMap { post -> post["body"].asJsonArray.map { it.asJsonObject["data"].asJsonObject } }
                    .filter { it["eventType"].asString.startsWith("enter ") }.takeIf { it.size >= 2 }
            }
            assertEquals(listOf("enter background", "enter foreground"), events.map { it["eventType"].asString })
            // extras is stored as a JSON string whose sensorId joins organisation and subject with
            // an underscore.
            assertEquals("{\"sensorId\":\"ExampleOrg_SUBJ-1\"}", events[0]["extras"].asString)
            // An empty SystemEvent table shows the events were sent rather than left waiting in
            // the local cache.
            assertEquals(0, CardiacScoutDatabase.getInstance(app).getCachedDao<SystemEvent, Any>(SystemEvent::class.java).countOf())
        } finally {
            patch.stop()
            servers.close()
        }
    }

    /** Two survey notifications in turn: tapping the older one still opens its survey. */
    @Test
    fun theOlderOfTwoSurveyNotificationsStillOpensItsSurvey() {
        val helper = NotificationHelper.getInstance(app)
        helper.showDctNotification(DctData(1, "morning").apply { surveyName = "Morning survey" })
        // Advances the main looper's clock by one second between the two posts, running anything
        // due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        helper.showDctNotification(DctData(1, "evening").apply { surveyName = "Evening survey" })

        // single fails if the morning notification is missing or appears twice, so both
        // notifications must still be posted side by side.
        val older = notifications.allNotifications.single { shadowOf(it).contentText == "Morning survey" }
        // Sending the older notification's content intent must start a screen whose data extra is
        // still the morning survey, not the newer evening one.
        older.contentIntent.send()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals("Morning survey", opened.getParcelableExtra<DctData>("data")!!.surveyName)
    }
}
