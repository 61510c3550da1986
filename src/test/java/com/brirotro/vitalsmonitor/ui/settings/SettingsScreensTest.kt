/*
 * Drives the settings screens in Robolectric and checks what each stores or shows. Each test seeds
 * state through the stores and managers the screens read (SettingsStore, NotiConfigManager,
 * RecordingHistoryManager, VitalSignsStats), builds the screen's activity and works its controls.
 * It then runs the main looper so the work a click posts has finished, and reads the stores or the
 * views back. The helpers keep a shared context, sign a user in through SettingsApplier, and
 * search a view tree by type and text.
 */
package com.brirotro.vitalsmonitor.ui.settings

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.bp.VitalSignsStats
import app.connection.NotiConfigManager
import app.connection.UserManager
import app.device.settings.SettingsApplier
import app.resources2.ResourceIds
import app.settings.SettingsStore
import com.brirotro.vitalsmonitor.R
import com.brirotro.vitalsmonitor.model.Account
import com.brirotro.vitalsmonitor.model.VivalinkSettingsModel
import com.brirotro.vitalsmonitor.model.RecordingHistoryModel
import com.brirotro.vitalsmonitor.findView
import com.brirotro.vitalsmonitor.nextStarted
import com.brirotro.vitalsmonitor.presenter.UnitsSettingPresenter
import com.brirotro.vitalsmonitor.tapText
import com.brirotro.vitalsmonitor.view.TopBPPortraitView
import com.brirotro.vitalsmonitor.view.popupviews.OptionPickerDialog
import app.bp.RecordingHistoryManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The settings screens' jobs, each through the screen the app opens. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {
    /**
     * The application context, through which every test writes and reads the same stores the
     * screens use.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Runs every main-looper task already due without moving the clock, so what a click posted,
     * such as a save or a dismissal, has run before the asserts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Stores an account for org and user as a login with a default settings model, for screens
     * that need someone signed in, such as log out and profile.
     */
    private fun signIn(org: String = "ExampleOrg", user: String = "SUBJ-1"): Account {
        val account = Account()
        account.organizationName = org
        account.userName = user
        SettingsApplier.applyLoginSettings(context, account, VivalinkSettingsModel())
        return account
    }

    /**
     * Finds the first view of type under root. When text is given, only a TextView whose text
     * equals it as a string matches, so a Spanned and a String compare alike and other views never
     * match. Returns null if none.
     */
    private fun <T : View> find(root: View, type: Class<T>, text: CharSequence? = null): T? =
        findView(root) { type.isInstance(it) && (text == null || (it as? TextView)?.text?.toString() == text.toString()) }?.let(type::cast)

    @Test
    fun temperatureUnitChangeIsStoredAndShownOnTheDashboard() {
        // Starts from mode 1. Picking wheel value 1 below is then expected to store mode 2.
        SettingsStore.setTemperatureMode(context, 1)
        val activity = Robolectric.buildActivity(UnitsSettingActivity::class.java,
            UnitsSettingPresenter.newIntent(context, true)).setup().get()
        val rows = activity.binding.recyclerView
        // The RecyclerView creates view holders only once it is measured and laid out; 1080×1920
        // gives row 1 room to exist.
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val picker = ShadowDialog.getLatestDialog() as OptionPickerDialog
        picker.getWheelView().value = 1
        picker.getOkView().performClick()
        idle()

        assertEquals(2, SettingsStore.getTemperatureMode(context))
        // A fresh card given no temperature shows the placeholder with the unit of the stored
        // mode, here ℉ for mode 2.
        val card = TopBPPortraitView(activity)
        card.setTemperature(null)
        assertTrue(find(card, TextView::class.java, "-- \u2109") != null)
    }

    @Test
    fun quietHoursAreStored() {
        val activity = Robolectric.buildActivity(NotiOptionsActivity::class.java).setup().get()
        // The switch is set directly; tapping the time row then opens the dialog that holds the
        // TimePicker.
        activity.binding.swNoDisturb.isChecked = true
        activity.binding.clNotDisturbTime.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val picker = find(dialog.window!!.decorView, adapter.TimePicker::class.java)!!
        picker.setStartTime("22:00")
        picker.setEndTime("07:00")
        // The positive button saves. The stored span is expected to run overnight, its end before
        // its start.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        val stored = NotiConfigManager.obtain(context).readConfig()!!
        assertTrue(stored.enabled)
        assertEquals("22:00", stored.startTime)
        assertEquals("07:00", stored.endTime)
    }

    /** On a phone's screen: on Robolectric's default (320x470 dp) the details' Save has no height left. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun anIntervalChosenOnNotificationDetailsIsStoredAndSaveClosesTheScreen() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        tapText(settings, "Notifications")
        val options = Robolectric.buildActivity(NotiOptionsActivity::class.java, nextStarted(settings)).setup().get()
        tapText(options, "ECG")
        val details = Robolectric.buildActivity(NotiDetailsActivity::class.java, nextStarted(options)).setup().get()
        // The interval's spinner opens its list, where the user taps another interval. The screen is not
        // measured again here: a list resized re-binds its row, and NotiConfigAdapter sets the spinner back.
        tapText(details, "Immediately")
        // The spinner's dropdown is the application's latest popup window, and its rows sit in a
        // ListView.
        val list = find(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, ListView::class.java)!!
        val row = find(list, TextView::class.java, "Every 5 minutes")!!
        // A down and an up sharing downTime t, at the row's centre, make a tap. The row's left and
        // top are relative to the list, so the list gets the event.
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, action, row.left + row.width / 2f, row.top + row.height / 2f, 0))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        tapText(details, "Save")

        assertTrue(details.isFinishing)
        // "Every 5 minutes" is expected to be stored as 5.
        assertEquals(5, NotiConfigManager.obtain(context).readConfig()!!.ecgIntervals.disconnectInterval)
    }

    @Test
    fun logOutClearsTheAccount() {
        signIn()
        // A time mode other than the default is set first, so that log out can be seen setting it
        // back to 1.
        SettingsStore.setTimeMode(context, 2)
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // The service answers the pending-upload query; the screen then asks for confirmation.
        SettingsActivity.DeleteCountCallback(false, activity).onComplete(hashMapOf<String, Any>("count" to 0L))
        idle()
        val popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).latestPopupWindow
        // It reads top to bottom: its heading, its question, then its button, whose word shows once.
        val words = listOf(R.string.clearSessionTitle, R.string.clearSessionMessage, R.string.clearSessionConfirm).map { activity.getString(it) }
        // Takes the on-screen y of the shown TextView holding each word. The !! fails the test if
        // any word is missing.
        val tops = words.map { word -> IntArray(2).also(findView(popup.contentView) { it is TextView && it.isShown && it.text.toString() == word }!!::getLocationOnScreen)[1] }
        // A sorted, de-duplicated list equals the original only if the tops strictly increase:
        // [100, 180, 300] passes, while [100, 100, 300] and [180, 100, 300] fail.
        assertEquals(tops.sorted().distinct(), tops)
        // Button extends TextView, so it is excluded by name: the confirm word must show on the
        // button alone.
        assertNull(findView(popup.contentView) { it is TextView && it !is Button && it.isShown && it.text.toString() == words[2] })
        find(popup.contentView, Button::class.java, words[2])!!.performClick()
        idle()

        assertNull(UserManager.loadAccount(context))
        assertEquals(1, SettingsStore.getTimeMode(context))
    }

    @Test
    fun recordingHistoryListsTheStoredRecordings() {
        val record = RecordingHistoryModel()
        record.subjectId = "SUBJ-1"
        record.firstName = "Ada"
        record.lastName = "Lovelace"
        record.startTime = 1_700_000_000_000L
        // The end is 90 × 60,000 = 5,400,000 ms after the start, which the row is expected to show
        // as "1h 30m".
        record.endTime = 1_700_000_000_000L + 90 * 60_000L
        RecordingHistoryManager.getInstance().saveRecordingHistory(record)

        val activity = Robolectric.buildActivity(RecordingHistoryActivity::class.java,
            RecordingHistoryActivity.createIntent(context, "SUBJ-1")).setup().get()
        val list = activity.binding.recycleView
        // Polls for up to 50 rounds of idling and then sleeping 20 ms of real time, stopping once
        // the adapter has a row. The assert below fails if none came.
        for (i in 0 until 50) {
            idle()
            if (list.adapter!!.itemCount > 0) break
            Thread.sleep(20)
        }
        assertEquals(1, list.adapter!!.itemCount)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(find(row, TextView::class.java, "Ada Lovelace") != null)
        assertTrue(find(row, TextView::class.java, "1h 30m") != null)
    }

    @Test
    fun summaryReportShowsStatisticsOfTheStoredReadings() {
        VitalSignsStats.getInstance().resetAll()
        // With readings 62, 98 and 80, the max is 98, the min is 62 and the mean is 240 / 3 = 80,
        // all shown as integers.
        VitalSignsStats.getInstance().recordHeartRate(62, 1_000L)
        VitalSignsStats.getInstance().recordHeartRate(98, 2_000L)
        VitalSignsStats.getInstance().recordHeartRate(80, 3_000L)

        val activity = Robolectric.buildActivity(ReportActivity::class.java).setup().get()

        assertEquals("98", activity.binding.tvHRMax.text.toString())
        assertEquals("62", activity.binding.tvHRMin.text.toString())
        assertEquals("80", activity.binding.tvHRAvg.text.toString())
    }

    /** The report's temperature span runs from the first reading to the last. */
    @Test
    fun summaryReportSpansTheTemperatureReadingsFromFirstToLast() {
        // resetAll clears the statistics first, so only this test's readings count.
        VitalSignsStats.getInstance().resetAll()
        VitalSignsStats.getInstance().recordTemperature(36.8f, 1_000L)
        VitalSignsStats.getInstance().recordTemperature(37.0f, 61_000L)

        val activity = Robolectric.buildActivity(ReportActivity::class.java).setup().get()

        // The readings at 1,000 and 61,000 ms span 60,000 ms, so the title is the summary built
        // from formatDuration(60,000) with its other three arguments empty.
        assertEquals(activity.getString(app.resources2.ResourceIds2.reportSummary, activity.formatDuration(60_000L), "", "", ""),
            activity.binding.tvTitle.text.toString())
    }

    @Test
    fun emptyOrganizationShowsTheRequiredFieldMessage() {
        signIn()
        val activity = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        // Empties the organization before Save. The toast expected names the field by the text2
        // label inside the fieldRequired message.
        activity.binding.tvOrganization.setSubTitle("")
        activity.binding.btSave.performClick()
        idle()

        assertEquals(activity.getString(ResourceIds.fieldRequired, activity.getText(R.string.text2)),
            ShadowToast.getTextOfLatestToast())
    }
}
