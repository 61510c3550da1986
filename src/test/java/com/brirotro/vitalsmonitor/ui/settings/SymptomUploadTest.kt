package com.brirotro.vitalsmonitor.ui.settings

import android.app.Application
import android.content.DialogInterface
import android.app.AlertDialog
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.NumberPicker
import android.widget.TextView
import app.portrait.MainPortraitFragmentMode7
import com.brirotro.vitalsmonitor.awaitOnMainLooper
import com.brirotro.vitalsmonitor.awaitAsTimePasses
import app.resources2.ResourceIds2
import org.robolectric.shadows.ShadowToast
import org.robolectric.Shadows.shadowOf
import app.settings.SettingsStore
import com.brirotro.vitalsmonitor.bluetoothReady
import com.brirotro.vitalsmonitor.nextStarted
import com.brirotro.vitalsmonitor.slide
import com.brirotro.vitalsmonitor.pairPatch
import com.brirotro.vitalsmonitor.findView
import com.brirotro.vitalsmonitor.startSignedIn
import com.brirotro.vitalsmonitor.tapText
import com.brirotro.vitalsmonitor.ui.MainActivity
import com.brirotro.vitalsmonitor.ui.pair.PairPrepareActivity
import com.brirotro.vitalsmonitor.ui.symptom.SymptomActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import standin.StandInServers
import standin.patch.PatchStandIn
import java.io.File
import java.util.Calendar

/** A symptom reported on the symptom grid reaches the server (its stand-in). */
@RunWith(RobolectricTestRunner::class)
class SymptomUploadTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val servers = StandInServers.start(File(StandInServers.TENANTS), 0, 0, 0)
    private var patch: PatchStandIn? = null

    @After
    fun stop() {
        patch?.stop()
        servers.close()
    }

    /**
     * A new subject of the ward [tenant] (mode 7: its dashboard has the event button) signs in from Splash and
     * pairs the patch [serial] from the dashboard's ECG card; the event button opens the symptom screen, where
     * Chest Pain is reported ([beforeReport] runs just before it is).
     */
    private fun reportChestPain(tenant: String, serial: String, beforeReport: () -> Unit = {}) {
        bluetoothReady(app) // the patch's radio needs the phone's Bluetooth on
        val patch = PatchStandIn.start(app, serial).also { this.patch = it }
        val main = startSignedIn(app, servers, tenant, "SUBJ-1") as MainActivity
        val dashboard = main.supportFragmentManager.fragments.filterIsInstance<MainPortraitFragmentMode7>().single()
        dashboard.binding.includeMain.ivECGAdd.performClick()
        pairPatch(Robolectric.buildActivity(PairPrepareActivity::class.java, nextStarted(main)).setup().get(), patch)
        dashboard.binding.includeMain.btEvent.performClick()

        val activity = Robolectric.buildActivity(SymptomActivity::class.java, nextStarted(main)).setup().get()
        val grid = activity.binding.gvContainer
        grid.measure(0, 0); grid.layout(0, 0, 1080, 1920)
        grid.getChildAt(1).performClick()
        beforeReport()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun reportedSymptomIsStoredByTheServer() {
        reportChestPain("ExampleWard", "202101/C600901")
        val events = awaitOnMainLooper("no event stored", 100) { servers.cloud.state().getAsJsonArray("events").takeIf { it.size() > 0 } }
        assertEquals(1, events.size())
        val event = events[0].asJsonObject
        assertEquals("Chest Pain", event["subtype"].asString)
        assertEquals("SUBJ-1", event["subjectId"].asString)
        assertEquals("ExampleWard", event["tenant"].asString)
    }

    /** Sent while the cloud is down, the symptom is kept (as the SDK keeps its events: a ward with uploads) and reaches the cloud once it answers again. */
    @Test
    fun aSymptomSentWhileTheCloudIsDownReachesItWhenItIsBack() {
        val port = servers.cloud.port()
        reportChestPain("ExampleWardUpload", "202101/C600902") { servers.cloud.close() }
        val finished = app.getString(ResourceIds2.resIdFinished)
        awaitAsTimePasses("the screen never said \"$finished\"") { ShadowToast.getTextOfLatestToast()?.takeIf { it == finished } }
        servers.cloud.start(port)

        val sent = awaitAsTimePasses("the symptom never reached the cloud", 60) {
            servers.cloud.state().getAsJsonArray("sdkEvents").map { it.asJsonObject }.firstOrNull { it["kind"].asString == "userEvent" }
        }
        val event = sent["body"].asJsonArray.single().asJsonObject
        assertEquals("Chest Pain", event["subtype"].asString)
        assertEquals("SUBJ-1", event["subjectId"].asString)
        assertEquals("ExampleWardUpload", sent["tenant"].asString)
    }

    /**
     * Cancel on the symptom list, with a symptom chosen, asks first: Keep selection leaves the screen and the choice
     * as they were; Confirm closes the screen with the choice dropped. The list is opened as its intent names it.
     */
    @Test
    fun cancellingAChosenSymptomIsAnsweredByTouch() {
        val main = startSignedIn(app, servers, "ExampleWardUpload", "SUBJ-1")
        val list = Robolectric.buildActivity(SymptomsActivity::class.java, SymptomsActivity.createIntent(main)).setup().get()
        list.window.decorView.layout(0, 0, 1080, 2340)
        tapText(list, "Chest pain")
        tapText(list, "Cancel")
        tapText(shadowOf(app).latestPopupWindow.contentView.rootView, "Keep selection")
        assertFalse(shadowOf(app).latestPopupWindow.isShowing || list.isFinishing)
        assertEquals(listOf("Chest Pain"), SettingsStore.symptomList.filter { it.isSeclet }.map { it.symptomUploadName })
        tapText(list, "Cancel")
        tapText(shadowOf(app).latestPopupWindow.contentView.rootView, "Confirm")
        assertTrue(list.isFinishing)
        assertEquals(0, SettingsStore.symptomList.size)
    }

    /** A finger on [view] at ([x], [y]) of it, as its window lies; then the frames in which wheels and pages move. */
    private fun touch(view: View, x: Float = view.width / 2f, y: Float = view.height / 2f) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val t = SystemClock.uptimeMillis()
        for ((action, time) in listOf(MotionEvent.ACTION_DOWN to t, MotionEvent.ACTION_UP to t + 50)) {
            view.rootView.dispatchTouchEvent(MotionEvent.obtain(t, time, action, at[0] + x, at[1] + y, 0))
        }
        slide(view.rootView)
    }

    private fun shown(root: View, word: String) = findView(root) { it is TextView && it.isShown && it.text.toString() == word }!!

    /**
     * A new ward subject signed in from Splash describes a symptom on its details screen by touch: severity,
     * start (the calendar a month back, its first day), duration (the wheel turned one down) and notes reach the
     * cloud with it. Nothing in the app opens the symptom list that leads there (SymptomsActivity): it is opened
     * as its intent names it.
     */
    @Test
    fun aSymptomsDetailsChosenByTouchReachTheCloud() {
        val main = startSignedIn(app, servers, "ExampleWardUpload", "SUBJ-1")
        val list = Robolectric.buildActivity(SymptomsActivity::class.java, SymptomsActivity.createIntent(main)).setup().get()
        list.window.decorView.layout(0, 0, 1080, 2340)
        tapText(list, "Chest pain")
        tapText(list, "Next step")
        val details = Robolectric.buildActivity(SymptomInfoActivity::class.java, nextStarted(list)).setup().get()
        details.window.decorView.layout(0, 0, 1080, 2340)
        tapText(details, "Moderate")

        tapText(details, "Start time")
        val start = ShadowDialog.getLatestDialog().window!!.decorView
        touch(findView(start) { it is ImageButton && it.isShown && it.contentDescription?.startsWith("Previous") == true }!!)
        val month = findView(start) { it.javaClass.simpleName == "SimpleMonthView" && it.getGlobalVisibleRect(Rect()) }!!
        val first = Rect().also { month.accessibilityNodeProvider.createAccessibilityNodeInfo(1)!!.getBoundsInParent(it) }
        touch(month, first.exactCenterX(), first.exactCenterY())
        touch(shown(start, "Confirm"))

        tapText(details, "Duration")
        val durations = ShadowDialog.getLatestDialog().window!!.decorView
        val wheel = findView(durations) { it is NumberPicker }!!
        touch(wheel, wheel.width / 2f, wheel.height * 5 / 6f) // the item below the chosen one
        touch(shown(durations, "Confirm"))

        tapText(details, "Notes")
        val notes = ShadowDialog.getLatestDialog().window!!.decorView
        (findView(notes) { it is EditText } as EditText).setText("After climbing stairs")
        touch(shown(notes, "OK"))
        tapText(details, "Submit")

        val sent = awaitAsTimePasses("the symptom never reached the cloud", 60) {
            servers.cloud.state().getAsJsonArray("sdkEvents").map { it.asJsonObject }.firstOrNull { it["kind"].asString == "symptomEvent" }
        }
        val event = sent["body"].asJsonObject.getAsJsonArray("events").single().asJsonObject
        assertEquals(listOf("Chest Pain"), event.getAsJsonArray("symptoms").map { it.asString })
        assertEquals("Moderate", event["severity"].asString)
        assertEquals(listOf(60L, 299L), event.getAsJsonArray("duration").map { it.asLong })
        assertEquals("After climbing stairs", event["notes"].asString)
        val monthBack = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }
        val started = Calendar.getInstance().apply { timeInMillis = event["recordTime"].asLong }
        assertEquals(listOf(monthBack[Calendar.YEAR], monthBack[Calendar.MONTH], 1),
            listOf(started[Calendar.YEAR], started[Calendar.MONTH], started[Calendar.DAY_OF_MONTH]))
    }
}
