/*
 * Checks body-position calibration and HS2S scale setup end to end, driving each screen by the
 * controls it shows. Each test signs a new subject in through Splash, pairs a PatchStandIn or
 * Hs2sScale through the pairing screens, and then waits on the UI or the device objects with
 * awaitAsTimePasses. The helpers chain together: wardDashboardWith signs in and pairs,
 * positionCalibrationFromTheDrawer opens the calibration screen, and worn keeps feeding samples
 * while polling for the expected result. The shared lists opened and patches, and the scale field,
 * are cleared in stop() in that order before the servers close. serviceBound resets the process
 * and binds the device service before each test.
 */
package com.brirotro.vitalsmonitor.ui.calibrate

import android.app.Application
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import androidx.core.view.GravityCompat
import app.ble.client.ClientBLEManager
import app.ble.client.DeviceService
import app.portrait.MainPortraitFragmentMode7
import app.resources2.ResourceIds2
import ble.ConnectionState
import calibration.CalibrationStore
import com.brirotro.sdk.core.NativeLibraryTest
import com.brirotro.vitalsmonitor.R
import com.brirotro.vitalsmonitor.newProcessOn
import com.brirotro.vitalsmonitor.awaitAsTimePasses
import com.brirotro.vitalsmonitor.pairFromSetup
import com.brirotro.vitalsmonitor.loginFromSplash
import com.brirotro.vitalsmonitor.ui.login.DeviceSetupActivity
import com.brirotro.vitalsmonitor.ui.login.RegSubjectIDDefaultActivity
import com.brirotro.vitalsmonitor.nextStarted
import com.brirotro.vitalsmonitor.pairPatch
import com.brirotro.vitalsmonitor.ui.MainActivity
import com.brirotro.vitalsmonitor.ui.pair.PairPrepareActivity
import com.brirotro.vitalsmonitor.ui.pair.PatchInfoActivity
import com.brirotro.vitalsmonitor.ui.scale.ScaleDeviceSetupActivity
import com.brirotro.vitalsmonitor.ui.scale.ScaleDeviceSetupProfileActivity
import com.brirotro.vitalsmonitor.ui.scale.ScalePrepareMeasureActivity
import com.brirotro.vitalsmonitor.ui.scale.ScaleStartMeasureActivity
import com.brirotro.vitalsmonitor.ui.settings.ConnectedDeviceActivity
import com.brirotro.vitalsmonitor.tapText
import app.bp.PatientStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInServers
import standin.ihealth.Hs2sScale
import standin.patch.PatchStandIn
import java.io.File

/**
 * Body-position calibration on the device service: a new subject of the ward (mode 7)
 * pairs the patch stand-in behind the licence gate and calibrates from the dashboard's drawer; the
 * lead coming off stops a step with the lead-off hint. The HS2S scale is set up from
 * device setup, with the patch paired there first.
 */
@RunWith(RobolectricTestRunner::class)
class CalibrationAndScaleTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * A new set per test instance, closed in stop().
     */
    private val servers = StandInServers.start(File(StandInServers.TENANTS), 0, 0, 0)

    @Before
    fun serviceBound() {
        newProcessOn(servers, app)
        // Bound after newProcessOn, so the service is bound in the state that call has just set
        // up.
        DeviceService.getInstance(app).bindService()
    }

    /** Screens opened here (the device service shares this process's event bus with them), patches. */
    private val opened = ArrayList<ActivityController<*>>()
    /**
     * Filled only through patch(), so every patch a test starts is stopped in stop().
     */
    private val patches = ArrayList<PatchStandIn>()
    /**
     * Set only by the two scale tests. It stays null otherwise, hence the safe call in stop().
     */
    private var scale: Hs2sScale? = null

    @After
    fun stop() {
        // Only controllers added to opened are paused, stopped and destroyed. Screens built in a
        // test without being added are left as they are.
        opened.forEach { it.pause().stop().destroy() }
        patches.forEach { it.stop() }
        scale?.stop()
        servers.close()
    }

    /**
     * Registers the patch for stop() as it starts it.
     */
    private fun patch(serial: String) = PatchStandIn.start(app, serial).also { patches += it }

    /** A new subject of the ward (mode 7) signs in from Splash and pairs [patch] from the dashboard's ECG card. */
    private fun wardDashboardWith(patch: PatchStandIn): MainActivity {
        val register = Robolectric.buildActivity(RegSubjectIDDefaultActivity::class.java, nextStarted(loginFromSplash(app, "ExampleWard"))).setup().get()
        register.binding.etSubjectId.setText("SUBJ-7")
        register.binding.tvNext.performClick()
        // Waits until registration's Next has started something, then builds MainActivity from
        // that intent and keeps it for teardown.
        val main = Robolectric.buildActivity(MainActivity::class.java,
            awaitAsTimePasses("no dashboard", 10) { shadowOf(register).nextStartedActivity }).setup().also { opened += it }.get()
        // single() fails unless exactly one mode-7 portrait fragment is attached. Tapping its ECG
        // add icon starts pairing.
        main.supportFragmentManager.fragments.filterIsInstance<MainPortraitFragmentMode7>().single().binding.includeMain.ivECGAdd.performClick()
        // The pairing screen is built from the intent the dashboard started, and pairPatch drives
        // it with this patch.
        pairPatch(Robolectric.buildActivity(PairPrepareActivity::class.java, nextStarted(main)).setup().get(), patch)
        return main
    }

    /** [seconds] of the patch's samples with gravity along [g] (4096 = 1 g). */
    private fun PatchStandIn.wornFor(seconds: Int, g: IntArray) =
        feed(NativeLibraryTest.syntheticEcg(PatchStandIn.ECG_RATE, 72.0, seconds, seconds.toLong(), 0.03),
            Array(seconds * PatchStandIn.ACC_RATE) { g }, 36.6f)

    /** The patch worn with gravity along [g], sending a second of samples each second, until [done] (a minute at most). */
    private fun <T> PatchStandIn.worn(g: IntArray, what: String, done: () -> T?): T {
        // Counts polls. Samples are fed on polls 0, 10, 20 and so on, so with polls a tenth of a
        // second apart the patch sends one second of data each second.
        var tenths = 0
        // done() is checked on every poll, and the wait ends on its first non-null result. After
        // 60 the wait fails with what.
        return awaitAsTimePasses(what, 60) { if (tenths++ % 10 == 0) wornFor(1, g); done() }
    }

    private fun positionCalibrationFromTheDrawer(main: MainActivity): CalibratePosActivity {
        val dashboard = main.supportFragmentManager.fragments.filterIsInstance<MainPortraitFragmentMode7>().single()
        // The drawer is opened before its entry is tapped, as a user would do.
        dashboard.binding.drawerLayout.openDrawer(GravityCompat.START)
        dashboard.binding.includeMenu.tvCalibratePos.performClick()
        // The calibration screen is built from the intent the drawer entry started on main.
        return Robolectric.buildActivity(CalibratePosActivity::class.java, nextStarted(main)).setup().get()
    }

    @Test
    fun aPositionCalibrationFromTheWardDrawerCompletesUprightThenLying() {
        val patch = patch("202101/C600701")
        val screen = positionCalibrationFromTheDrawer(wardDashboardWith(patch))
        val button = screen.binding.btnCaliPos

        button.performClick()
        // Checked straight after the tap, before any samples are sent.
        assertEquals(app.getString(ResourceIds2.calibrating), button.text.toString())
        // About -1 g on the second axis is the upright posture. Samples keep coming until the
        // button offers step 2.
        patch.worn(intArrayOf(30, -4096, 20), "step 1 did not complete") { button.text.toString().takeIf { it == app.getString(ResourceIds2.step2Start) } }

        button.performClick()
        // About 1 g on the third axis is the lying posture. Feeding ends when the button shows
        // calibration done.
        patch.worn(intArrayOf(12, -30, 4096), "step 2 did not complete") {
            button.text.toString().takeIf { it == app.getString(ResourceIds2.calibrationDone) }
        }
        // One calibration is stored under the key built from the subject and this patch's device
        // name.
        assertEquals(1, CalibrationStore.readCount(CalibrationStore.buildKey("SUBJ-7", patch.device().name)))
        button.performClick()
        // A third tap after completion leaves for MainActivity and shows the completion toast.
        assertEquals(MainActivity::class.java.name, nextStarted(screen).component?.className)
        assertEquals(app.getString(ResourceIds2.calibrationComplete), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theLeadComingOffDuringAPositionStepStopsItWithTheLeadOffHint() {
        val patch = patch("202101/C600702")
        val screen = positionCalibrationFromTheDrawer(wardDashboardWith(patch))
        screen.binding.btnCaliPos.performClick()
        // Five seconds of upright samples are sent in one go, so the step is running when the lead
        // comes off.
        patch.wornFor(5, intArrayOf(30, -4096, 20))

        patch.setLeadOn(false)
        // The wait ends only on a showing AlertDialog whose message is the lead-off hint.
        awaitAsTimePasses("no lead-off hint", realMillis = 100) {
            ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().firstOrNull {
                it.isShowing && it.findViewById<android.widget.TextView>(android.R.id.message)?.text.toString() == app.getString(ResourceIds2.leadOffHint)
            }
        }
        // Stopped: the upright samples that follow complete no step.
        patch.setLeadOn(true)
        // The lead is back on and 40 seconds of upright samples are sent. A step still running
        // would have this data to complete with.
        patch.wornFor(40, intArrayOf(30, -4096, 20))
        // Moves main-looper time forward by 100 × 100 ms, that is 10 s, sleeping 10 ms of real
        // time each round so background threads can post their results.
        repeat(100) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(10) }
        // The button still reads calibrating, so the lead-off stopped the step and the later
        // samples completed nothing.
        assertEquals(app.getString(ResourceIds2.calibrating), screen.binding.btnCaliPos.text.toString())
    }

    @Test
    fun theLeadOffBeforeAPositionStepOpensTheErrorNote() {
        val patch = patch("202101/C600704")
        val screen = positionCalibrationFromTheDrawer(wardDashboardWith(patch))
        patch.setLeadOn(false)
        // takeIf { !it } yields false, which is non-null, only once the app sees lead off. A true
        // or null value keeps the wait going.
        awaitAsTimePasses("the app did not hear the lead come off", realMillis = 100) { ClientBLEManager.getInstance(app).leadOnLiveData.value?.takeIf { !it } }

        screen.binding.btnCaliPos.performClick()
        // With the lead already off, the tap opens the error note instead of starting a step.
        assertEquals(CaliErrNoteActivity::class.java.name, nextStarted(screen).component?.className)
    }

    /**
     * Reset on the scale's detail screen, opened by the scale's row on Connected devices: the popup's Cancel
     * leaves the scale as it was, its Reset (each touched by its word) restores the scale's factory settings.
     */
    @Test
    fun resetOnTheScalesDetailScreenClearsTheScaleOnceConfirmed() {
        val setup = Robolectric.buildActivity(DeviceSetupActivity::class.java, nextStarted(loginFromSplash(app, "ExampleWeigh"))).setup().also { opened += it }.get()
        val scale = Hs2sScale.start(app, "0705").also { this.scale = it }
        // The scale is paired through device setup at index 1 with its device id.
        val paired = pairFromSetup(setup, 1, scale.device().id, true)
        paired.binding.btnNext.performClick()
        val scaleSetup = Robolectric.buildActivity(ScaleDeviceSetupActivity::class.java,
            awaitAsTimePasses("no scale setup") { shadowOf(paired).nextStartedActivity }).setup().get()
        tapText(scaleSetup, app.getString(ResourceIds2.ok))
        val profile = Robolectric.buildActivity(ScaleDeviceSetupProfileActivity::class.java, nextStarted(scaleSetup)).setup().get()
        // The profile is skipped, which moves on to preparing the measurement.
        tapText(profile, app.getString(ResourceIds2.nextWithoutProfile))
        Robolectric.buildActivity(ScalePrepareMeasureActivity::class.java, awaitAsTimePasses("the profile did not move on", realMillis = 100) { shadowOf(profile).nextStartedActivity }).setup()
        // The scale has a user once userOnScale() is non-empty. This is the state a reset should
        // clear.
        awaitAsTimePasses("the scale does not weigh the subject", realMillis = 100) { scale.userOnScale().takeIf { it.isNotEmpty() } }

        val devices = Robolectric.buildActivity(ConnectedDeviceActivity::class.java, ConnectedDeviceActivity.createIntent(app)).setup().get()
        tapText(devices, app.getString(ResourceIds2.txtTypeScale))
        // The scale's row on Connected devices opens its detail screen, built from the started
        // intent.
        val detail = Robolectric.buildActivity(PatchInfoActivity::class.java, nextStarted(devices)).setup().get()
        tapText(detail, "Reset the scale")
        // Cancel in the confirmation popup only closes it; the next line checks it is gone.
        tapText(shadowOf(app).latestPopupWindow.contentView.rootView, app.getString(ResourceIds2.cancel))
        assertFalse(shadowOf(app).latestPopupWindow.isShowing)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)) // a second tap, not a repeat
        tapText(detail, "Reset the scale")
        // This time the popup's confirm option is tapped.
        tapText(shadowOf(app).latestPopupWindow.contentView.rootView, app.getString(R.string.scale_reset_confirm))
        // The reset has reached the scale once its user list is empty.
        awaitAsTimePasses("the scale was not reset", realMillis = 100) { scale.userOnScale().takeIf { it.isEmpty() } }
    }

    /** The picker dialog open now, its wheel at [position] if given, confirmed as a user does. */
    private fun confirmPicker(position: Int? = null) {
        val dialog = ShadowDialog.getLatestDialog()
        // With a position, the first NumberPicker in the dialog's view tree gets its value set
        // directly, without scrolling. The cast fails if no picker is found.
        position?.let { (com.brirotro.vitalsmonitor.findView(dialog.window!!.decorView) { it is android.widget.NumberPicker } as android.widget.NumberPicker).value = it }
        // Taps the shown TextView whose text is the confirm string; !! fails the test if there is
        // none.
        com.brirotro.vitalsmonitor.findView(dialog.window!!.decorView) { it is android.widget.TextView && it.isShown && it.text.toString() == app.getString(ResourceIds2.confirm) }!!.performClick()
        // Runs the work the confirm posts before the next control is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** The switch of the row [screen] shows with [title], tapped. */
    private fun switchOn(screen: android.app.Activity, title: String) {
        // tapText returns the view it tapped, and its parent is the row. single() requires exactly
        // one Switch among the row's direct children.
        val row = tapText(screen, title).parent as android.view.ViewGroup
        (0 until row.childCount).map { row.getChildAt(it) }.filterIsInstance<android.widget.Switch>().single().performClick()
    }

    /**
     * Device setup of a new subject (signed in from Splash) pairs the patch, then the HS2S scale, both
     * behind the licence gate; the scale's screens are driven by the controls they show: body values
     * switched on, the profile picked, Next through the instructions, the weighing shown, and Next on
     * to the dashboard, the weight stored with the profile. The profile's Next clears the selected
     * device while device setup, behind it, watches the patch.
     */
    @Test
    fun aScaleWeighingSetUpFromDeviceSetupIsShownAndStoredWithItsBodyValues() {
        val patch = patch("202101/C600703")
        val first = Robolectric.buildActivity(DeviceSetupActivity::class.java, nextStarted(loginFromSplash(app, "ExampleWeigh"))).setup().also { opened += it }.get()
        // The patch is paired first, at index 0 of device setup.
        val patchPaired = pairFromSetup(first, 0, patch.device().id, false)
        patchPaired.binding.btnNext.performClick()
        // Paired's Next starts a fresh device setup screen, which is also kept in opened for
        // teardown.
        val setup = Robolectric.buildActivity(DeviceSetupActivity::class.java, nextStarted(patchPaired)).setup().also { opened += it }.get()

        val scale = Hs2sScale.start(app, "0703").also { this.scale = it }
        // The scale is paired next, at index 1, from that second setup screen.
        val scalePaired = pairFromSetup(setup, 1, scale.device().id, true)
        scalePaired.binding.btnNext.performClick()
        val scaleSetup = Robolectric.buildActivity(ScaleDeviceSetupActivity::class.java,
            awaitAsTimePasses("no scale setup") { shadowOf(scalePaired).nextStartedActivity }).setup().get()
        switchOn(scaleSetup, app.getString(ResourceIds2.bodyWaterPercentTitle))
        switchOn(scaleSetup, app.getString(ResourceIds2.muscleTitle))
        scaleSetup.binding.listDeviceSetup.scrollBy(0, 10_000) // down the list
        // The bone-mass row sits lower in the list, so the list is scrolled before its switch is
        // looked up.
        switchOn(scaleSetup, app.getString(ResourceIds2.boneMassTitle))
        tapText(scaleSetup, app.getString(ResourceIds2.ok))
        val profile = Robolectric.buildActivity(ScaleDeviceSetupProfileActivity::class.java, nextStarted(scaleSetup)).setup().get()
        tapText(profile, app.getString(ResourceIds2.genderPickerTitle))
        confirmPicker(0) // male
        tapText(profile, app.getString(ResourceIds2.birthPickerTitle))
        confirmPicker() // 1 January 2000
        tapText(profile, "cm") // the units
        tapText(profile, "kg")
        tapText(profile, app.getString(ResourceIds2.heightPickerTitle))
        // The wheel value is 145, written as 175 - 30.
        confirmPicker(175 - 30)

        tapText(profile, app.getString(ResourceIds2.nextText))
        val next = awaitAsTimePasses("the profile did not move on", realMillis = 100) { shadowOf(profile).nextStartedActivity }
        assertEquals(ScalePrepareMeasureActivity::class.java.name, next.component!!.className)
        // The setup screen behind the profile is still running, not finishing.
        assertFalse(setup.isFinishing)
        val shown = ClientBLEManager.getInstance(app).deviceFlow.value!!
        // The shown device is still the patch, connected, even though the profile's Next cleared
        // the selected device.
        assertEquals(patch.device().id, shown.id)
        assertEquals(ConnectionState.Connected, shown.connectionState)

        val prepare = Robolectric.buildActivity(ScalePrepareMeasureActivity::class.java, next).setup().get()
        // Next is tapped on the prepare screen only once the scale holds a user.
        awaitAsTimePasses("the scale does not weigh the subject", realMillis = 100) { scale.userOnScale().takeIf { it.isNotEmpty() } }
        tapText(prepare, app.getString(ResourceIds2.nextText))
        val start = Robolectric.buildActivity(ScaleStartMeasureActivity::class.java, nextStarted(prepare)).setup().get()
        scale.stepOn(72.4f, 21.5f)
        // The weighing from stepOn(72.4f, 21.5f) appears on the start screen as "72.4 kg".
        awaitAsTimePasses("no weight shown", realMillis = 100) { start.binding.tvResult.text.toString().takeIf { it == "72.4 kg" } }
        val weighing = ClientBLEManager.getInstance(app).scaleData().value!!
        // The three body values switched on in scale setup come back in scaleData.
        assertEquals(listOf(51.1f, 2.8f, 54.9f), listOf(weighing.muscle, weighing.boneMass, weighing.bodyWaterPercent)) // kg, kg, %

        tapText(start, app.getString(ResourceIds2.nextText))
        val home = awaitAsTimePasses("the weighing did not move on", realMillis = 100) { shadowOf(start).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        // After Next to the dashboard, the weight is stored with the patient profile.
        assertEquals(72.4f, PatientStore.getInstance().getPatient().weight)
    }
}
