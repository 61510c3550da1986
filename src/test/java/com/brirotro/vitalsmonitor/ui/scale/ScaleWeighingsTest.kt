package com.brirotro.vitalsmonitor.ui.scale

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.bp.ScaleUserManager
import app.ble.client.DeviceService
import app.resources2.ResourceIds2
import app.settings.SettingsStore
import com.brirotro.vitalsmonitor.BehindTheGate
import com.brirotro.vitalsmonitor.R
import com.brirotro.vitalsmonitor.awaitAsTimePasses
import com.brirotro.vitalsmonitor.awaitOnMainLooper
import com.brirotro.vitalsmonitor.loginFromSplash
import com.brirotro.vitalsmonitor.newProcessOn
import com.brirotro.vitalsmonitor.nextStarted
import com.brirotro.vitalsmonitor.openDrawer
import com.brirotro.vitalsmonitor.pairFromSetup
import com.brirotro.vitalsmonitor.tapText
import com.brirotro.vitalsmonitor.ui.MainActivity
import com.brirotro.vitalsmonitor.ui.MainPortraitFragment
import com.brirotro.vitalsmonitor.ui.SplashActivity
import com.brirotro.vitalsmonitor.ui.login.DeviceSetupActivity
import com.brirotro.vitalsmonitor.ui.login.RegSubjectIDDefaultActivity
import com.brirotro.vitalsmonitor.ui.pair.PatchInfoActivity
import com.brirotro.vitalsmonitor.ui.settings.ConnectedDeviceActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.StandInServers
import standin.ihealth.Hs2sScale
import standin.patch.PatchStandIn
import java.io.File

/**
 * Weighings on the HS2S scale reaching the cloud: the SDK keeps each live weighing until the
 * app sends it (message 170), which the weighing screen's Next does. A class of its own: the SDK's store
 * of readings to upload outlives a test in its JVM, and the cloud stand-in of a later test refuses
 * another test's rows.
 */
@RunWith(RobolectricTestRunner::class)
class ScaleWeighingsTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val servers = StandInServers.start(File(StandInServers.TENANTS), 0, 0, 0)
    private val opened = ArrayList<ActivityController<*>>()
    private val standIns = ArrayList<() -> Unit>()

    @Before
    fun serviceBound() {
        newProcessOn(servers, app)
        DeviceService.getInstance(app).bindService()
    }

    @After
    fun stop() {
        opened.forEach { it.pause().stop().destroy() }
        standIns.forEach { it() }
        servers.close()
    }

    private fun setup(intent: Intent) = Robolectric.buildActivity(DeviceSetupActivity::class.java, intent).setup().also { opened += it }.get()

    /**
     * The screen of class [screen] the app opens next, once it opens. The started screens are one queue for
     * the whole app, and screens left open behind (pairing's, the dashboard) open others meanwhile as the
     * scale's link drops and comes back: those are passed over.
     */
    private fun opened(screen: Class<*>) = awaitAsTimePasses("no ${screen.simpleName} opened", realMillis = 100) { startedNow(screen) }

    /** The screen of class [screen] among those started so far, the others passed over; null if none. */
    private fun startedNow(screen: Class<*>) =
        generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component!!.className == screen.name }

    /**
     * The scale's screens from its setup ([intent]) on, as a subject goes through them, weight alone:
     * a weighing of [retried] kg left with Retry if given, then one of [kilograms] accepted with Next.
     */
    private fun weighFromScaleSetup(scale: Hs2sScale, intent: Intent, kilograms: Float, retried: Float? = null) {
        val scaleSetup = Robolectric.buildActivity(ScaleDeviceSetupActivity::class.java, intent).setup().get()
        tapText(scaleSetup, app.getString(ResourceIds2.ok))
        val profile = Robolectric.buildActivity(ScaleDeviceSetupProfileActivity::class.java, opened(ScaleDeviceSetupProfileActivity::class.java)).setup().get()
        tapText(profile, "kg")
        tapText(profile, app.getString(ResourceIds2.nextWithoutProfile))
        val prepare = Robolectric.buildActivity(ScalePrepareMeasureActivity::class.java, opened(ScalePrepareMeasureActivity::class.java)).setup().get()
        awaitAsTimePasses("the scale does not weigh the subject", realMillis = 100) { scale.userOnScale().takeIf { it.isNotEmpty() } }
        fun weighed(weight: Float): ScaleStartMeasureActivity {
            tapText(prepare, app.getString(ResourceIds2.nextText))
            val start = Robolectric.buildActivity(ScaleStartMeasureActivity::class.java, opened(ScaleStartMeasureActivity::class.java)).setup().get()
            scale.stepOn(weight, 21.5f)
            awaitAsTimePasses("no weight shown", realMillis = 100) { start.binding.tvResult.text.toString().takeIf { it == "$weight kg" } }
            return start
        }
        retried?.let { tapText(weighed(it), "Retry") }
        val start = weighed(kilograms)
        tapText(start, app.getString(ResourceIds2.nextText))
        awaitAsTimePasses("the weighing did not move on", realMillis = 100) { start.isFinishing.takeIf { it } }
    }

    /**
     * A new ExampleWeigh subject sets the patch and the scale up from device setup: the weighing left
     * there with Retry is not sent, the one accepted with Next is (unassigned: the subject registers
     * later). Opened again from the launcher, the app finishes device setup and the subject registers;
     * Reset on the scale's detail screen (from Connected devices) clears the scale, which, linked again
     * after it slept, is set up anew: that weighing, accepted, is sent too.
     */
    @Test
    fun weighingsAcceptedWithNextReachTheCloudAndOneLeftWithRetryDoesNot() {
        val patch = PatchStandIn.start(app, "202101/C600706").also { standIns += it::stop }
        val first = setup(nextStarted(loginFromSplash(app, "ExampleWeigh")))
        pairFromSetup(first, 0, patch.device().id, false).binding.btnNext.performClick()
        val scale = Hs2sScale.start(app, "0706").also { standIns += it::stop }
        val paired = pairFromSetup(setup(nextStarted(first)), 1, scale.device().id, true)
        paired.binding.btnNext.performClick()
        weighFromScaleSetup(scale, opened(ScaleDeviceSetupActivity::class.java), 68.9f, retried = 75.2f)

        val again = setup(nextStarted(Robolectric.buildActivity(SplashActivity::class.java, SplashActivity.createIntent(app)).setup().get()))
        again.mBinding.btnNext.performClick()
        val register = Robolectric.buildActivity(RegSubjectIDDefaultActivity::class.java, nextStarted(again)).setup().get()
        register.binding.etSubjectId.setText("SUBJ-6")
        register.binding.tvNext.performClick()
        val main = Robolectric.buildActivity(MainActivity::class.java,
            awaitAsTimePasses("no dashboard") { shadowOf(register).nextStartedActivity }).setup().also { opened += it }.get()
        val dashboard = main.supportFragmentManager.findFragmentByTag("PortraitFragmentTag") as MainPortraitFragment
        openDrawer(dashboard.binding.includeMain.titleBar)
        dashboard.binding.includeMenu.tvDevice.performClick()
        val devices = Robolectric.buildActivity(ConnectedDeviceActivity::class.java, nextStarted(main)).setup().get()
        tapText(devices, app.getString(ResourceIds2.txtTypeScale))
        val detail = Robolectric.buildActivity(PatchInfoActivity::class.java, nextStarted(devices)).setup().get()
        tapText(detail, "Reset the scale")
        tapText(shadowOf(app).latestPopupWindow.contentView.rootView, app.getString(R.string.scale_reset_confirm))
        awaitAsTimePasses("the scale was not reset", realMillis = 100) { scale.userOnScale().takeIf { it.isEmpty() } }
        scale.dropLink() // asleep; woken, it is found by the phone's reconnect scan (behind the gate)
        var tries = 0
        weighFromScaleSetup(scale, awaitAsTimePasses("the scale was not set up again", 90, 100) {
            if (++tries % 20 == 0) BehindTheGate.resumeScan()
            // the dashboard opens it; the screens pairing left behind open others as the link drops
            startedNow(ScaleDeviceSetupActivity::class.java)
        }, 81.3f)

        val sent = awaitOnMainLooper("the weighings did not reach the cloud", 6000) { // the SDK's uploader runs every 30 s of real time
            servers.cloud.state().let { it.getAsJsonArray("unassigned") + it.getAsJsonArray("data") }
                .map { it.asJsonObject }.filter { it["type"].asString == "ScaleRaw" }.takeIf { it.size >= 2 }
        }
        assertEquals(listOf("68.9", "81.3"), sent.map { it.getAsJsonObject("row").getAsJsonObject("vitals")["weight"].asString })
    }

    /**
     * A weight in stones whose leftover pounds round to 14 is shown as the next stone:
     * 69.84 kg is 153.97 lb, 11 st 0 lbs, not 10 st 14 lbs.
     */
    @Test
    fun aWeightInStonesWhoseLeftoverRoundsTo14PoundsShowsTheNextStone() {
        SettingsStore.weightUnit = 3
        val scales = ScaleUserManager.getInstance()
        assertEquals("11st0lbs", scales.formatWeightLarge(69.84f).toString())
        assertEquals("11 st 0 lbs", scales.formatWeightWithUnit(69.84f))
    }
}
