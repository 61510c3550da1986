package com.brirotro.vitalsmonitor.ui.login

import com.brirotro.vitalsmonitor.BehindTheGate
import com.brirotro.vitalsmonitor.asNewProcess
import com.brirotro.vitalsmonitor.newProcessOn
import com.brirotro.vitalsmonitor.awaitAsTimePasses
import com.brirotro.vitalsmonitor.hostTransmissionServer
import com.brirotro.vitalsmonitor.loginFromSplash
import com.brirotro.vitalsmonitor.nextStarted
import com.brirotro.vitalsmonitor.findView
import com.brirotro.vitalsmonitor.openDrawer
import com.brirotro.vitalsmonitor.pairPatch
import com.brirotro.vitalsmonitor.startSignedIn
import com.brirotro.vitalsmonitor.tapText
import android.app.Activity
import android.app.Application
import android.app.DatePickerDialog
import android.app.KeyguardManager
import android.content.DialogInterface
import android.widget.Button
import android.widget.ListView
import app.portrait.MainPortraitFragmentMode7
import com.brirotro.vitalsmonitor.ui.settings.RecordingHistoryActivity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.robolectric.RuntimeEnvironment
import app.connection.UserManager
import app.resources2.ResourceIds2
import app.settings.SettingsStore
import com.brirotro.vitalsmonitor.R
import com.brirotro.vitalsmonitor.ui.MainActivity
import com.brirotro.vitalsmonitor.ui.SplashActivity
import com.brirotro.vitalsmonitor.ui.dct.DCTHomeActivity
import com.brirotro.vitalsmonitor.ui.pair.DeviceNotFoundActivity
import com.brirotro.vitalsmonitor.ui.pair.PairPrepareActivity
import com.brirotro.vitalsmonitor.ui.pair.PairedActivity
import com.brirotro.vitalsmonitor.ui.pair.ScanningActivity
import com.brirotro.vitalsmonitor.ui.pair.TroubleshootingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInServers
import standin.patch.PatchStandIn
import java.io.File

/**
 * A new user from the launcher (Splash) against the server stand-ins and the device service the
 * app binds: login by organisation, device setup with a patch found by the first scan (behind the
 * licence gate), subject registration into the cloud, and where each tenant goes next; the ward's
 * patient (mode 7) registered from its dashboard, named there, and recorded.
 */
@RunWith(RobolectricTestRunner::class)
class LoginFlowTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance for each test method, so every test starts its own servers here,
     * and stop closes them.
     */
    private val servers = StandInServers.start(File(StandInServers.TENANTS), 0, 0, 0)
    /**
     * Stays null in the tests that need no device; the safe call in stop then skips it.
     */
    private var patch: PatchStandIn? = null

    /**
     * Runs after the fields are set, so the servers already exist when the new process is pointed
     * at them.
     */
    @Before
    fun start() {
        newProcessOn(servers, app)
    }

    @After
    fun stop() {
        patch?.stop()
        servers.close()
    }

    /**
     * Runs the main-looper tasks already due without moving the clock forward, for clicks whose
     * toast, dialog or next step is posted rather than run at once.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Checks the intent's target class before building the screen, so a wrong route fails as a
     * class-name mismatch rather than at a later step; setup() takes the activity through create,
     * start and resume.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent): T {
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** [realMillis] as [awaitAsTimePasses] takes it: 100 where a device stand-in's link opens the next screen. */
    private fun next(from: Activity, realMillis: Long = 10): Intent =
        awaitAsTimePasses("${from.javaClass.simpleName} opened nothing", realMillis = realMillis) { shadowOf(from).nextStartedActivity }

    /**
     * Chains next and open, for example waitFor(paired, DeviceSetupActivity::class.java) waits for
     * the intent Paired started, checks that it targets device setup and builds that screen.
     */
    private fun <T : Activity> waitFor(from: Activity, type: Class<T>, realMillis: Long = 10): T = open(type, next(from, realMillis))

    /**
     * Measures and lays out the window at exactly 1080 by 2340; without a layout, lists and
     * recycler views have no child rows, so getChildAt(0) or a view-holder lookup finds nothing.
     * It returns the same activity typed as Activity, which is why callers cast it back.
     */
    private fun laidOut(activity: Activity): Activity = activity.apply {
        window.decorView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY))
        window.decorView.layout(0, 0, 1080, 2340)
    }

    /**
     * Keys are "tenant/id"; when a subject is missing this yields null, and the member lookup that
     * follows fails the test.
     */
    private fun subject(key: String) = servers.cloud.state().getAsJsonObject("subjects").getAsJsonObject(key)

    @Test
    fun orgSetsUpThePatchAndRegistersTheSubjectIntoTheDashboard() {
        patch = PatchStandIn.start(app, "202101/C600042")
        val setup = waitFor(loginFromSplash(app, "ExampleOrg"), DeviceSetupActivity::class.java)

        // The required ECG slot: choose the patch model, then the first scan lists the patch on the air.
        laidOut(setup)
        setup.mBinding.lvDevices.getChildAt(0).performClick()
        val prepare = laidOut(open(PairPrepareActivity::class.java, nextStarted(setup))) as PairPrepareActivity
        prepare.binding.gvConnSensors.getChildAt(0).performClick()
        val scanning = waitFor(prepare, ScanningActivity::class.java)
        // The first scan is refused with a licence message; the gate is opened only after that
        // refusal has been checked.
        val refusal = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(refusal.findViewById<TextView>(android.R.id.message)!!.text.contains("license"))
        BehindTheGate.scan(app)
        // Lays the screen out again on every poll, because found rows only become view holders
        // after a layout pass.
        val found = awaitAsTimePasses("the scan listed nothing") { laidOut(scanning); scanning.binding.rv.findViewHolderForAdapterPosition(0) }
        found.itemView.performClick()
        idle()
        BehindTheGate.connect(app, patch!!.device().id)
        val paired = waitFor(scanning, PairedActivity::class.java, realMillis = 100)
        assertEquals(app.getString(ResourceIds2.firmwareVersion, PatchStandIn.FIRMWARE), paired.binding.tvFirmwareVersion.text.toString())

        // Back on device setup, Next binds the patch to the kit and opens registration.
        paired.binding.btnNext.performClick()
        val setupDone = waitFor(paired, DeviceSetupActivity::class.java)
        assertEquals(View.VISIBLE, setupDone.mBinding.btnNext.visibility)
        setupDone.mBinding.etKitId.setText("KIT-1")
        setupDone.mBinding.btnNext.performClick()
        val register = waitFor(setupDone, RegSubjectIDDefaultActivity::class.java)

        // An id breaking the tenant's rule is refused with the tenant's message; a good one is registered.
        register.binding.etSubjectId.setText("a!")
        register.binding.tvNext.performClick()
        idle()
        // "a!" is refused both for its length of two and for the "!", and the message is the
        // tenant's own rule text.
        assertEquals("3 to 20 letters, digits or -", ShadowToast.getTextOfLatestToast())
        register.binding.etSubjectId.setText("SUBJ-7")
        register.binding.tvNext.performClick()
        assertEquals(MainActivity::class.java.name, next(register).component?.className)

        assertEquals("SUBJ-7", subject("ExampleOrg/SUBJ-7")["subjectId"].asString)
        assertEquals("SUBJ-7", UserManager.loadAccount(app)!!.userName)
        // Polled, because binding the patch to the kit may reach the server after the app has
        // already moved on to registration.
        val kitDevices = awaitAsTimePasses("no device bound to the kit") {
            servers.cloud.state().getAsJsonObject("kits").getAsJsonObject("ExampleOrg/KIT-1")?.getAsJsonArray("devices")?.takeIf { it.size() > 0 }
        }
        assertEquals(patch!!.device().name, kitDevices[0].asString)
    }

    @Test
    fun studySubjectTypesASegmentedIdAndReachesDctHome() {
        val register = waitFor(loginFromSplash(app, "ExampleStudy"), RegSubjectIDDefaultActivity::class.java)
        // The first segment is fixed by the tenant as "ES"; the other two are typed, and the
        // stored id joins all three with dashes, giving ES-101-0001.
        val segments = register.binding.llCustomSubjectid.listAllView
        assertEquals("ES", segments[0].text.toString())
        (segments[1] as EditText).setText("101")
        (segments[2] as EditText).setText("0001")
        register.binding.tvNext.performClick()
        assertEquals(DCTHomeActivity::class.java.name, next(register).component?.className)

        assertEquals("ES-101-0001", subject("ExampleStudy/ES-101-0001")["subjectId"].asString)
    }

    @Test
    fun healthcareUserRegistersTheSubjectIntoTheDashboard() {
        val register = laidOut(waitFor(loginFromSplash(app, "ExampleCare"), RegSubjectIDActivity::class.java)) as RegSubjectIDActivity
        register.binding.etSubjectId.setText("CARE-1")
        register.binding.btnRegister.performClick()
        assertEquals(MainActivity::class.java.name, next(register).component?.className)

        assertEquals("CARE-1", subject("ExampleCare/CARE-1")["subjectId"].asString)
        assertEquals("CARE-1", UserManager.loadAccount(app)!!.userName)
    }

    @Test
    fun emptyOrganisationIdIsRefused() {
        // An id of only spaces counts as empty: the toast is shown and no screen is started.
        val login = loginFromSplash(app, "  ")
        idle()

        assertEquals(app.getString(R.string.project_id_can_not_empty), ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(login).nextStartedActivity)
    }

    @Test
    fun savedAccountRoutesToTheMainScreen() {
        patch = PatchStandIn.start(app, "202101/C600043")
        startSignedIn(app, servers, "ExampleOrg", "SUBJ-1", patch)

        // A restart: the launcher resumes the account the sign-in saved.
        asNewProcess()
        hostTransmissionServer(app)
        // Each call to nextStartedActivity removes one queued intent, so the loop stops once the
        // queue is empty and the splash's intent is then the only one.
        while (shadowOf(app).nextStartedActivity != null) Unit // what the old process started is gone with it
        val splash = Robolectric.buildActivity(SplashActivity::class.java, SplashActivity.createIntent(app)).setup().get()

        assertEquals(MainActivity::class.java.name, nextStarted(splash).component?.className)
        // The tenant's settings are applied on the way.
        assertEquals("3 to 20 letters, digits or -", SettingsStore.getSubjectIdRuleMessage())
    }

    @Test
    fun aSensorNotFoundLeadsToTroubleshootingWhoseContactWritesToSupport() {
        // No patch on the air: the setup's scan ends with nothing found.
        val setup = laidOut(waitFor(loginFromSplash(app, "ExampleOrg"), DeviceSetupActivity::class.java)) as DeviceSetupActivity
        setup.mBinding.lvDevices.getChildAt(0).performClick()
        val prepare = laidOut(open(PairPrepareActivity::class.java, nextStarted(setup))) as PairPrepareActivity
        prepare.binding.gvConnSensors.getChildAt(0).performClick()
        val scanning = waitFor(prepare, ScanningActivity::class.java)
        // With no patch started, the scan can only end on the not-found screen, which is why this
        // wait is longer.
        val notFound = laidOut(open(DeviceNotFoundActivity::class.java,
            awaitAsTimePasses("the scan did not end", 40) { shadowOf(scanning).nextStartedActivity }))
        tapText(notFound, "Troubleshoot")
        val troubleshooting = laidOut(waitFor(notFound, TroubleshootingActivity::class.java))

        tapText(troubleshooting, app.getString(R.string.trouble_contact_support))
        val email = next(troubleshooting)
        // Contact support builds a SENDTO intent with a mailto address rather than opening a
        // screen of the app.
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertEquals("mailto:support@company.example", email.dataString)
    }

    @Test
    fun aWardPatientRegisteredFromTheDashboardIsNamedThereRecordsOnALockedPhoneAndHasItsHistory() {
        patch = PatchStandIn.start(app, "202101/C600951")
        val register = laidOut(waitFor(loginFromSplash(app, "ExampleWardCare"), RegSubjectIDActivity::class.java)) as RegSubjectIDActivity
        register.binding.etSubjectId.setText("WARD-1")
        register.binding.btnRegister.performClick()
        // The controller is kept so the dashboard can later be paused while the registration
        // screen covers it, then restarted.
        val screen = Robolectric.buildActivity(MainActivity::class.java, next(register)).setup()
        val main = laidOut(screen.get()) as MainActivity
        // single() also asserts that the main screen holds exactly one mode-7 dashboard.
        val dashboard = main.supportFragmentManager.fragments.filterIsInstance<MainPortraitFragmentMode7>().single()
        dashboard.binding.includeMain.ivECGAdd.performClick()
        pairPatch(open(PairPrepareActivity::class.java, nextStarted(main)), patch!!)

        // Choose the patient → register, with a profile: the dashboard names that patient when it shows again.
        dashboard.binding.includeMain.llPatientPath.performClick()
        // Picks the first patient row, then presses the popup's first Button, which leads to
        // registration.
        shadowOf(app).latestPopupWindow.contentView.findViewById<ListView>(R.id.lv_patients).performItemClick(null, 0, 0)
        (findView(shadowOf(app).latestPopupWindow.contentView) { it is Button } as Button).performClick()
        val profile = laidOut(waitFor(main, RegSubjectIDActivity::class.java)) as RegSubjectIDActivity
        // Stopping the dashboard here and restarting it below is what makes it show again and pick
        // up the new patient's name.
        screen.pause().stop()
        profile.binding.etSubjectId.setText("WARD-2")
        profile.binding.edFirstName.setText("Ann")
        profile.binding.edLastName.setText("Lee")
        profile.binding.btGender.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        profile.binding.btBirth.performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(1980, 4, 6) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Height and weight are each typed into a dialog holding one EditText; the weight has a
        // decimal.
        for ((field, value) in listOf(profile.binding.edHeight to "172", profile.binding.btnWeight to "64.5")) {
            field.performClick()
            val ask = ShadowDialog.getLatestDialog() as AlertDialog
            (findView(ask.window!!.decorView) { it is EditText } as EditText).setText(value)
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        profile.binding.btnRegister.performClick()
        awaitAsTimePasses("the registration did not close") { profile.isFinishing.takeIf { it } }
        screen.restart().resume()
        assertEquals("Ann Lee", dashboard.binding.includeMain.tvUser.text.toString())
        // The 172 typed in the height dialog is read back from the cloud as an integer.
        assertEquals(172, subject("ExampleWardCare/WARD-2")["profile"].asJsonObject["height"].asInt)

        // Recording asks for a screen lock; on a phone with one it starts with the patient shown.
        dashboard.binding.includeMain.btnRecordStart.performClick()
        // The first press only shows the lock tip, because the shadow keyguard reports no secure
        // lock until it is set on the next line.
        assertEquals(app.getString(R.string.lock_screen_tip), ShadowToast.getTextOfLatestToast())
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        dashboard.binding.includeMain.btnRecordStart.performClick()
        val shown = shadowOf(app).latestPopupWindow.contentView
        assertTrue(shown.findViewById<TextView>(R.id.tv_patient_content).text.contains("WARD-2"))
        (findView(shown) { it is Button } as Button).performClick()
        assertEquals(View.VISIBLE, dashboard.binding.includeMain.btnRecordStop.visibility)

        // Stop asks whether to save; touching Save keeps the recording in that patient's Record history.
        dashboard.binding.includeMain.btnRecordStop.performClick()
        // Waits for a popup that is not the same object as the start popup, which is Stop's
        // question.
        val ask = awaitAsTimePasses("Stop asked nothing", realMillis = 100) { shadowOf(app).latestPopupWindow.contentView.takeIf { it !== shown } }
        tapText(ask.rootView, app.getString(R.string.save))
        assertEquals(View.VISIBLE, dashboard.binding.includeMain.btnRecordStart.visibility)
        openDrawer(dashboard.binding.includeMain.titleBar)
        dashboard.binding.includeMenu.tvRecordHistory.performClick()
        val history = laidOut(open(RecordingHistoryActivity::class.java, nextStarted(main))) as RecordingHistoryActivity
        // The history screen is opened for the patient registered from the dashboard, not for the
        // one who signed in.
        assertEquals("WARD-2", history.intent.getStringExtra("subjectId"))
        val row = awaitAsTimePasses("the recording is not in its history") { history.binding.recycleView.getChildAt(0) }
        // The row is found by the patient's full name from the profile.
        assertTrue((findView(row) { it is TextView && it.text == "Ann Lee" }) != null)
    }
}
