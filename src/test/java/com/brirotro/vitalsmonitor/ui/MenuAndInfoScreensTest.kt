package com.brirotro.vitalsmonitor.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import app.portrait.MainPortraitFragmentMode7
import app.resources2.ResourceIds
import app.resources2.ResourceIds2
import app.settings.SettingsStore
import com.brirotro.vitalsmonitor.asNewProcess
import com.brirotro.vitalsmonitor.bluetoothReady
import com.brirotro.vitalsmonitor.hostTransmissionServer
import com.brirotro.vitalsmonitor.openDrawer
import com.brirotro.vitalsmonitor.slide
import com.brirotro.vitalsmonitor.startSignedIn
import com.brirotro.vitalsmonitor.ui.settings.AboutActivity
import com.brirotro.vitalsmonitor.ui.settings.ConnectedDeviceActivity
import com.brirotro.vitalsmonitor.ui.settings.HelpCenterActivity
import com.brirotro.vitalsmonitor.ui.settings.PatientInfoActivity
import com.brirotro.vitalsmonitor.ui.settings.SettingsActivity
import com.brirotro.vitalsmonitor.ui.settings.VideoActivity
import com.brirotro.vitalsmonitor.ui.summary.SummaryLeadOffActivity
import com.brirotro.vitalsmonitor.ui.summary.SummaryMonitioringTimeActivity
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
import standin.StandInServers
import standin.patch.PatchStandIn
import java.io.File

/**
 * The drawer entries, About, the help centre and the summary screens: each control the
 * screen listens to is the view its layout shows, from the dashboard a new user reaches from the
 * launcher (login and registration against the server stand-ins, the device service hosted as
 * Android would).
 */
@RunWith(RobolectricTestRunner::class)
class MenuAndInfoScreensTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Null until dashboard runs; the summary test never calls it, so teardown must tolerate null.
     */
    private var servers: StandInServers? = null
    /**
     * Set only for the ExampleOrg dashboard, otherwise it stays null and is passed as null to
     * startSignedIn.
     */
    private var patch: PatchStandIn? = null

    /** Each test is a new process: nothing of the one before stays in memory. */
    @Before
    fun start() {
        asNewProcess()
        hostTransmissionServer(app)
    }

    @After
    fun stop() {
        patch?.stop()
        servers?.close()
    }

    /**
     * Runs every task already queued on the paused main looper, so work posted by a click or by
     * setup has happened before assertions read the result.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The dashboard a new subject of [org] reaches from the launcher (ExampleOrg sets up a patch on the way). */
    private fun dashboard(org: String): MainActivity {
        servers = StandInServers.start(File(StandInServers.TENANTS), 0, 0, 0)
        // Only this organisation gets Bluetooth readied and a patch started; any other name signs
        // in with no patch.
        if (org == "ExampleOrg") {
            bluetoothReady(app)
            patch = PatchStandIn.start(app, "202101/C600062")
        }
        return startSignedIn(app, servers!!, org, "SUBJ-1", patch) as MainActivity
    }

    /** Taps [entry] and returns the screen it started. */
    private fun open(from: Activity, entry: View): Intent {
        entry.performClick()
        idle()
        // Robolectric removes the intent it returns, so consecutive taps each see their own start;
        // it is null if the tap started nothing, which the callers' !! turns into a failure.
        return shadowOf(from).nextStartedActivity
    }

    @Test
    fun eachDrawerEntryOpensItsScreenAndAboutListsTheVersions() {
        val main = dashboard("ExampleOrg")
        val dashboard = main.supportFragmentManager.findFragmentByTag("PortraitFragmentTag") as MainPortraitFragment
        val drawer = dashboard.binding.drawerLayout
        openDrawer(dashboard.binding.includeMain.titleBar)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))

        val menu = dashboard.binding.includeMenu
        val entries = listOf(menu.tvDevice, menu.tvPatientInfo, menu.tvSetting, menu.tvPrivacy, menu.tvTerms)
        // A zero width would mean the entry was never laid out, even though it reports as shown.
        assertTrue(entries.all { it.isShown && it.width > 0 && it.text.isNotEmpty() })
        // Taps run in list order, so opened[i] is the intent of entries[i].
        val opened = entries.map { open(main, it) }
        // Privacy and terms both resolve to the same web activity, so this check cannot tell those
        // two apart.
        assertEquals(listOf(ConnectedDeviceActivity::class.java.name, PatientInfoActivity::class.java.name,
            SettingsActivity::class.java.name, AppWebSiteActivity::class.java.name, AppWebSiteActivity::class.java.name),
            opened.map { it.component!!.className })
        menu.ivClose.performClick()
        slide(drawer.rootView)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))

        // Index 2 is the tvSetting tap.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, opened[2]).setup().get()
        val about = Robolectric.buildActivity(AboutActivity::class.java, open(settings, settings.binding.tvAbout)).setup().get()
        val rows = about.binding.rv
        val shown = (0 until rows.adapter!!.itemCount).map {
            rows.scrollToPosition(it)
            // RecyclerView only creates holders for rows it has laid out; measuring with spec 0
            // (unspecified) and laying out in a 1080 by 1920 box after each scroll makes the row
            // available, where findViewHolderForAdapterPosition would otherwise return null.
            rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
            val row = rows.findViewHolderForAdapterPosition(it)!!.itemView
            row.findViewById<TextView>(ResourceIds.tv_title).text.toString() to row.findViewById<TextView>(ResourceIds.tv_message).text.toString()
        }
        // The titles must be exactly these three, in this order.
        assertEquals(listOf(app.getString(ResourceIds2.appVersion), app.getString(ResourceIds2.sdkVersion), app.getString(ResourceIds2.appMode)), shown.map { it.first })
        // Only the first row's message is checked: the installed versionName with a v in front, so
        // "1.2" shows as "v1.2".
        assertEquals("v" + app.packageManager.getPackageInfo(app.packageName, 0).versionName, shown[0].second)
    }

    @Test
    fun theModeSevenDrawerOpensTheHelpCentreWhoseRowsOpenTheirVideos() {
        // A temperature patch was paired: the drawer offers the help centre, which shows its videos.
        SettingsStore.saveDeviceName("VV200-01")
        // The device name is saved before sign-in, so the store already holds it when the
        // dashboard is created.
        val main = dashboard("ExampleWard")
        // The same tag yields a different fragment class here than for ExampleOrg, and the cast
        // fails if the other dashboard appears.
        val dashboard = main.supportFragmentManager.findFragmentByTag("PortraitFragmentTag") as MainPortraitFragmentMode7
        openDrawer(dashboard.binding.includeMain.titleBar)
        val menu = dashboard.binding.includeMenu
        assertTrue(menu.tvHelpCenter.isShown)
        assertEquals(SettingsActivity::class.java.name, open(main, menu.tvSetting).component!!.className)
        assertEquals(ConnectedDeviceActivity::class.java.name, open(main, menu.tvDevice).component!!.className)

        val help = Robolectric.buildActivity(HelpCenterActivity::class.java, open(main, menu.tvHelpCenter)).setup().get()
        // A height above zero confirms the row was laid out as well as visible, so the click below
        // reaches a sized view.
        assertTrue(help.binding.rlTemPatchVideo1.isShown && help.binding.rlTemPatchVideo1.height > 0)
        val video = open(help, help.binding.rlTemPatchVideo1)
        assertEquals(VideoActivity::class.java.name, video.component!!.className)
        assertEquals("https://cdn.vendor.example/adhesive/TA03-temperature.html", video.getStringExtra("url"))
    }

    /** Nothing in the app starts the two summary screens: they are opened as Android would. */
    @Test
    fun theSummaryScreensOpenWithTheirTipsAndGoBack() {
        // Built without an intent, so Robolectric supplies a default one.
        val leadOff = Robolectric.buildActivity(SummaryLeadOffActivity::class.java).setup().get()
        val firstTip = leadOff.findViewById<TextView>(ResourceIds.tv_lead_off_tip_1).text.toString()
        // The first tip reads as its title string followed directly by its content string, with
        // nothing between them.
        assertEquals(app.getString(ResourceIds2.lead_off_tip_1_title) + app.getString(ResourceIds2.lead_off_tip_1_content), firstTip)

        val time = Robolectric.buildActivity(SummaryMonitioringTimeActivity::class.java).setup().get()
        for (screen in listOf(leadOff, time)) {
            screen.findViewById<TextView>(ResourceIds.tv_back).performClick()
            // The screen's class name is the failure message, naming which of the two did not
            // finish.
            assertTrue(screen.javaClass.simpleName, screen.isFinishing)
        }
    }
}
