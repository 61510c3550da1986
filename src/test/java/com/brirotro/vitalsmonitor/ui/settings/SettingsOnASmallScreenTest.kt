package com.brirotro.vitalsmonitor.ui.settings

import android.app.Application
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import app.connection.NotiConfigManager
import com.brirotro.vitalsmonitor.awaitAsTimePasses
import com.brirotro.vitalsmonitor.bluetoothReady
import com.brirotro.vitalsmonitor.findView
import com.brirotro.vitalsmonitor.nextStarted
import com.brirotro.vitalsmonitor.startSignedIn
import com.brirotro.vitalsmonitor.tapText
import com.brirotro.vitalsmonitor.ui.MainActivity
import com.brirotro.vitalsmonitor.ui.MainPortraitFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandInServers
import standin.patch.PatchStandIn
import java.io.File
import java.io.ByteArrayOutputStream
import java.time.Duration

/**
 * Settings on Robolectric's default screen, 320×470 dp, reached by a new user from the
 * launcher: every control is tapped where the screen shows its word.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsOnASmallScreenTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val servers = StandInServers.start(File(StandInServers.TENANTS), 0, 0, 0)
    private var patch: PatchStandIn? = null

    @After
    fun stop() {
        patch?.stop()
        servers.close()
    }

    /** Settings, opened from the dashboard's drawer. */
    private fun openSettings(main: MainActivity): SettingsActivity {
        val dashboard = main.supportFragmentManager.findFragmentByTag("PortraitFragmentTag") as MainPortraitFragment
        // The drawer opens with the title bar's menu button; it slides in as the screen is drawn.
        val toolbar = dashboard.binding.includeMain.titleBar
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        val frame = Canvas(Bitmap.createBitmap(main.window.decorView.width, main.window.decorView.height, Bitmap.Config.ARGB_8888))
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); main.window.decorView.draw(frame) }
        tapText(main, dashboard.binding.includeMenu.tvSetting.text.toString())
        return Robolectric.buildActivity(SettingsActivity::class.java, nextStarted(main)).setup().get()
    }

    /** A phone set to Chinese: there the settings' vitals summary opens the report that can be shared. */
    @Test
    @Config(qualifiers = "zh")
    fun aChangeOnNotificationDetailsIsSavedAndTheSummaryReportIsShared() {
        val media = Robolectric.setupContentProvider(PhoneMediaStore::class.java, MediaStore.AUTHORITY)
        bluetoothReady(app)
        patch = PatchStandIn.start(app, "202101/C600062")
        val settings = openSettings(startSignedIn(app, servers, "ExampleOrg", "SUBJ-1", patch) as MainActivity)

        tapText(settings, "Notifications")
        val options = Robolectric.buildActivity(NotiOptionsActivity::class.java, nextStarted(settings)).setup().get()
        tapText(options, "ECG")
        val details = Robolectric.buildActivity(NotiDetailsActivity::class.java, nextStarted(options)).setup().get()
        tapText(details, "Immediately")
        val list = findView(shadowOf(app).latestPopupWindow.contentView) { it is ListView } as ListView
        val row = findView(list) { it is TextView && it.text.toString() == "Every 5 minutes" }!!
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, action, row.left + row.width / 2f, row.top + row.height / 2f, 0))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // Save stays on screen below the options, which scroll.
        val save = tapText(details, "Save")
        assertTrue(save.height > 0)
        assertTrue(details.isFinishing)
        assertEquals(5, NotiConfigManager.obtain(app).readConfig()!!.ecgIntervals.disconnectInterval)

        tapText(settings, "Vitals summary")
        val reports = Robolectric.buildActivity(ReportBaseActivity::class.java, nextStarted(settings)).setup().get()
        tapText(reports, "Summary")
        val report = Robolectric.buildActivity(ReportActivityCH::class.java, nextStarted(reports)).setup().get()
        tapText(report, "Share")
        // The report, drawn off the main thread and stored as an image, goes to the share chooser.
        val chooser = awaitAsTimePasses("the report was not shared") { shadowOf(report).nextStartedActivity }
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(media.images[share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)]!!.size() > 0)
    }

    /** A phone whose media store takes no image (no storage permission): Share stops its loading and opens no chooser. */
    @Test
    @Config(qualifiers = "zh")
    fun aSummaryReportTheMediaStoreRefusesEndsItsLoading() {
        bluetoothReady(app)
        patch = PatchStandIn.start(app, "202101/C600063")
        val settings = openSettings(startSignedIn(app, servers, "ExampleOrg", "SUBJ-1", patch) as MainActivity)
        tapText(settings, "Vitals summary")
        val reports = Robolectric.buildActivity(ReportBaseActivity::class.java, nextStarted(settings)).setup().get()
        tapText(reports, "Summary")
        val report = Robolectric.buildActivity(ReportActivityCH::class.java, nextStarted(reports)).setup().get()
        tapText(report, "Share")
        assertTrue(report.progressDialog!!.isShowing)
        awaitAsTimePasses("the loading stays on screen") { report.takeIf { !it.progressDialog!!.isShowing } }
        assertEquals(null, shadowOf(report).nextStartedActivity)
    }
}

/** The phone's media store, as Android hosts it (its MediaProvider): an image inserted gets its row and its content. */
class PhoneMediaStore : ContentProvider() {
    val images = mutableMapOf<Uri, ByteArrayOutputStream>()

    override fun onCreate() = true

    /** Robolectric hands a content's stream out from its own registry (its file descriptors need java.io opened to it). */
    override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, images.size + 1L).also {
        images[it] = ByteArrayOutputStream()
        shadowOf(context!!.contentResolver).registerOutputStream(it, images[it])
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = if (uri in images) 1 else 0

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = if (images.remove(uri) != null) 1 else 0

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor? = null

    override fun getType(uri: Uri) = "image/jpeg"
}
