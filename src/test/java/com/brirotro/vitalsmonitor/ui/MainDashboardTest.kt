/*
 * Drives MainActivity under Robolectric in each app mode with TransmissionServer hosted, checking
 * which portrait and landscape fragments it shows and what their views do with incoming data. Some
 * tests reach the dashboard through startSignedIn with a patch from PatchStandIn; others apply
 * login settings directly and build MainActivity. The mode-five tests start a CloudServer, sign in
 * against it and post data to it over HTTP. servers is started once per test instance, and
 * tearDown stops the patch, servers and any CloudServer. Private view fields such as RTSEcgView's
 * samples are read by reflection to see what a view holds.
 */
package com.brirotro.vitalsmonitor.ui

import android.app.Application
import android.content.DialogInterface
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.webview.HtmlParser
import app.webview.WebViewDialog
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.api.ApiClient
import app.ble.client.ClientBLEManager
import app.bp.DeviceMode
import app.connection.UserManager
import app.device.settings.SettingsApplier
import android.content.res.Configuration
import android.os.Parcel
import app.portrait.LandscapeMainFragment
import app.portrait.MainLandscapeFragment
import app.portrait.MainPortraitFragment2
import app.portrait.MainPortraitFragmentMode7
import app.portrait.MainPortraitFragment_Mode5
import app.portrait.MainPortraitInsureFragment
import app.settings.AppInfoStore
import app.settings.SettingsStore
import app.resources2.ResourceIds
import com.brirotro.vitalsmonitor.nextStarted
import com.brirotro.vitalsmonitor.ui.settings.SettingsActivity
import com.brirotro.vitalsmonitor.ui.settings.UnitsSettingActivity
import com.brirotro.vitalsmonitor.view.popupviews.OptionPickerDialog
import org.robolectric.shadows.ShadowDialog
import ble.DeviceModel2.DeviceType
import com.brirotro.vitalsmonitor.R
import com.brirotro.vitalsmonitor.model.Account
import com.brirotro.vitalsmonitor.model.VivalinkSettingsModel
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.GlucoseModel
import com.brirotro.vitalsmonitor.model.ScaleModel
import com.brirotro.vitalsmonitor.model.SpO2Model
import com.brirotro.vitalsmonitor.presenter.UnitsSettingPresenter
import com.brirotro.vitalsmonitor.ui.settings.HelpCenterActivity
import com.brirotro.vitalsmonitor.ui.pair.PairPrepareActivity
import com.brirotro.vitalsmonitor.view.RTSEcgView
import com.brirotro.vitalsmonitor.asNewProcess
import com.brirotro.vitalsmonitor.awaitAsTimePasses
import com.brirotro.vitalsmonitor.bluetoothReady
import com.brirotro.vitalsmonitor.feedLive
import com.brirotro.vitalsmonitor.hostTransmissionServer
import com.brirotro.vitalsmonitor.startSignedIn
import com.brirotro.vitalsmonitor.settingsFromTheMenu
import standin.StandInServers
import standin.patch.PatchStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.CloudServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * The main dashboard, each job through MainActivity and the fragment it hands out for
 * the app mode, with the device service (TransmissionServer) hosted as Android would; a patch's
 * readings come from its stand-in, on the dashboard an ExampleOrg subject reaches from the launcher.
 */
@RunWith(RobolectricTestRunner::class)
class MainDashboardTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Set only by signedInToTheCloud and null otherwise, which tearDown allows for.
     */
    private var server: CloudServer? = null
    /**
     * Started as each test instance is built, so once per test, and closed in tearDown.
     */
    private val servers = StandInServers.start(File(StandInServers.TENANTS), 0, 0, 0)
    private var patch: PatchStandIn? = null
    /**
     * A counter shared by every test instance in the JVM; signedIn increments it before use, so
     * the first serial is 202101/C600141.
     */
    private companion object { var made = 140 }

    @Before
    fun setUp() {
        asNewProcess()
        hostTransmissionServer(app)
    }

    /** The tenant's login settings, for the dashboard screens built here without the launcher. */
    private fun loginSettings() {
        val account = Account()
        account.organizationName = "ExampleOrg"
        account.userName = "SUBJ-1"
        // Applies the settings an ExampleOrg login of SUBJ-1 would, with a default settings model.
        SettingsApplier.applyLoginSettings(app, account, VivalinkSettingsModel())
    }

    @After
    fun tearDown() {
        // The null-safe calls cover tests that never started a patch or a CloudServer.
        patch?.stop()
        servers.close()
        server?.close()
    }

    /** The dashboard a new ExampleOrg subject reaches from the launcher, a patch set up on the way. */
    private fun signedIn(): MainActivity {
        bluetoothReady(app)
        patch = PatchStandIn.start(app, "202101/C6%05d".format(++made)) // its own serial: the SDK's hub outlives a test here
        return startSignedIn(app, servers, "ExampleOrg", "SUBJ-1", patch) as MainActivity
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until [done] holds (work on other threads included), at most 5 s. */
    private fun waitFor(done: () -> Boolean) {
        // 250 tries with 20 ms sleeps give about 5 s; unlike awaitOnMainLooper it returns quietly
        // on timeout, so callers assert afterwards.
        for (i in 0 until 250) {
            idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    private fun portrait(mode: DeviceMode): MainPortraitFragment {
        loginSettings()
        // Login settings and the mode are stored before the activity is built, since setup is when
        // MainActivity chooses its fragment.
        SettingsStore.setAppMode(app, mode)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // The cast throws if the mode's fragment is not a MainPortraitFragment; callers of this
        // helper use mode ONE.
        return activity.supportFragmentManager.findFragmentByTag("PortraitFragmentTag") as MainPortraitFragment
    }

    @Test
    fun eachModeOpensItsPortraitFragmentAndSwapsToItsLandscapeOneOnRotation() {
        loginSettings()
        val expected = listOf(
            Triple(DeviceMode.ZERO, MainPortraitFragment::class.java, LandscapeMainFragment::class.java),
            Triple(DeviceMode.ONE, MainPortraitFragment::class.java, MainLandscapeFragment::class.java),
            Triple(DeviceMode.FOUR, MainPortraitFragment2::class.java, MainLandscapeFragmentNew::class.java),
            Triple(DeviceMode.FIVE, MainPortraitFragment_Mode5::class.java, MainLandscapeFragment::class.java),
            Triple(DeviceMode.SEVEN, MainPortraitFragmentMode7::class.java, MainLandscapeFragment::class.java),
        )
        // Each mode gets its own activity, whose portrait fragment and, after the rotation,
        // landscape fragment must match the expected classes.
        for ((mode, portrait, landscape) in expected) {
            SettingsStore.setAppMode(app, mode)
            val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            val activity = controller.get()
            idle()
            assertEquals(mode.name, portrait, activity.supportFragmentManager.findFragmentByTag("PortraitFragmentTag")!!.javaClass)
            // onConfigurationChanged is called directly with a copy of the configuration set to
            // landscape, so the same activity swaps fragments instead of being recreated.
            activity.onConfigurationChanged(Configuration(activity.resources.configuration).apply {
                orientation = Configuration.ORIENTATION_LANDSCAPE
            })
            idle()
            val shown = activity.supportFragmentManager.findFragmentByTag("LandscapeFragmentTag")!!
            assertEquals(mode.name, landscape, shown.javaClass)
            assertTrue(mode.name, shown.isVisible)
            // The activity is torn down before the next mode, so only one MainActivity is alive
            // per round.
            controller.pause().stop().destroy()
        }
        // Insurance monitoring is mode FOUR with auto start.
        SettingsStore.setAppMode(app, DeviceMode.FOUR)
        // Mode FOUR with auto start must yield the insurance fragment instead of
        // MainPortraitFragment2.
        SettingsStore.setFourModeAutoStart(true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("PortraitFragmentTag") is MainPortraitInsureFragment)
    }

    @Test
    fun ecgSamplesOfTheConnectedPatchReachTheEcgView() {
        val main = signedIn()
        val fragment = main.supportFragmentManager.findFragmentByTag("PortraitFragmentTag") as MainPortraitFragment
        val ecgView = fragment.binding.includeMain.ecgView
        // The view is given a 1080×400 size so it has a width to draw into before samples arrive.
        ecgView.measure(1080, 400); ecgView.layout(0, 0, 1080, 400)

        feedLive(patch!!, 5)
        val samples = RTSEcgView::class.java.getDeclaredField("samples").apply { isAccessible = true }
        // samples is RTSEcgView's private buffer; a non-empty list shows the patch's data reached
        // the view.
        awaitAsTimePasses("no ECG on the view", realMillis = 100) { (samples.get(ecgView) as List<*>).takeIf { it.isNotEmpty() } }
    }

    @Test
    fun theEcgViewKeepsEverySampleUntilItsWidthIsFull() {
        val ecgView = portrait(DeviceMode.ONE).binding.includeMain.ecgView
        ecgView.measure(1080, 400); ecgView.layout(0, 0, 1080, 400)
        // maxPoints, read from the BaseEcgView parent after layout, is the number of samples one
        // width holds.
        val width = adapter.BaseEcgView::class.java.getDeclaredField("maxPoints").apply { isAccessible = true }.getInt(ecgView)
        // One sweep of samples as the live screen hands them to the view, each with its own value.
        repeat(width) { n -> ecgView.addSample(RTSEcgView.EcgSample().apply { value = n / 1000f }) }
        val held = (RTSEcgView::class.java.getDeclaredField("samples").apply { isAccessible = true }.get(ecgView) as List<*>)
            .map { (it as RTSEcgView.EcgSample).value }
        // All samples are kept and the last two are the last fed, so none was dropped or reordered
        // before the width filled.
        assertEquals(width, held.size)
        assertEquals(listOf(width - 2, width - 1).map { it / 1000f }, held.takeLast(2))
    }

    @Test
    fun theModeSevenInvertIconInvertsTheEcgWave() {
        loginSettings()
        SettingsStore.setAppMode(app, DeviceMode.SEVEN)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val fragment = activity.supportFragmentManager.findFragmentByTag("PortraitFragmentTag") as MainPortraitFragmentMode7
        fragment.binding.includeMain.ivECGInvert.performClick()
        val inverted = RTSEcgView::class.java.getDeclaredField("inverted").apply { isAccessible = true }
        // One click on the invert icon must both tick cbInvert and set the ECG view's private
        // inverted flag.
        assertTrue(fragment.binding.includeMain.cbInvert.isChecked)
        assertTrue(inverted.getBoolean(fragment.binding.includeMain.ecgView))
    }

    @Test
    fun theModeSevenPulseWaveDrawsAgainAfterAPulseRateOfZero() {
        loginSettings()
        SettingsStore.setAppMode(app, DeviceMode.SEVEN)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val fragment = activity.supportFragmentManager.findFragmentByTag("PortraitFragmentTag") as MainPortraitFragmentMode7
        val pulseView = fragment.binding.includeMain.pulseView
        pulseView.measure(1080, 400); pulseView.layout(0, 0, 1080, 400)
        // An oximeter's readings as the service hands them on: first a pulse rate of 0, then 72.
        val readings = ClientBLEManager.getInstance(app).getSpO2LiveData()
        // Each reading has SpO2 97, the given rate and 25 waveform points all at 40.
        fun reading(rate: Int) = SpO2Model().apply { deviceName = "O2M 1234"; spo2 = 97; pr = rate; waveform_data = IntArray(25) { 40 } }
        readings.value = reading(0)
        // Idling after the zero-rate reading lets the fragment handle it before the 72 reading,
        // after which the wave must be drawn again.
        idle()
        readings.value = reading(72)
        val samples = RTSEcgView::class.java.getDeclaredField("samples").apply { isAccessible = true }
        awaitAsTimePasses("no pulse wave after a rate of 0", realMillis = 100) { (samples.get(pulseView) as List<*>).takeIf { it.isNotEmpty() } }
    }

    @Test
    fun theHeartRateTileKeepsItsValueAfterTheTimeFormatChanges() {
        val main = signedIn()
        val heart = (main.supportFragmentManager.findFragmentByTag("PortraitFragmentTag") as MainPortraitFragment).binding.includeMain.tvHeart
        feedLive(patch!!, 5)
        // Waits until the tile shows a whole number; toIntOrNull gives null for any placeholder,
        // so polling goes on.
        awaitAsTimePasses("no heart rate on the tile", realMillis = 100) { heart.text.toString().toIntOrNull() }
        val settings = settingsFromTheMenu(main)
        settings.findViewById<android.view.View>(ResourceIds.tvUnitsSetting).performClick()
        // nextStarted waits for the settings screen to start the units screen, which is then built
        // from that intent.
        val rows = Robolectric.buildActivity(UnitsSettingActivity::class.java, nextStarted(settings)).setup().get().binding.recyclerView
        // A full-screen layout makes the list bind its rows; position 0 is the time-format row.
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick() // the time format
        val picker = ShadowDialog.getLatestDialog() as OptionPickerDialog
        // Two minus the stored mode picks the other option, e.g. a stored 0 selects 2 and a stored
        // 2 selects 0.
        picker.getWheelView().value = 2 - SettingsStore.getTimeMode(app) // the other format
        picker.getOkView().performClick()
        idle()
        // After the format change the tile must still show a rate within 60..85 rather than being
        // cleared.
        assertTrue(heart.text.toString(), heart.text.toString().toIntOrNull() in 60..85)
    }

    @Test
    fun withNoDeviceTheEcgTileOpensPairing() {
        val fragment = portrait(DeviceMode.ONE)
        // The ECG connection tile is tapped while no device is paired.
        fragment.binding.includeMain.llConnection330.performClick()
        idle()

        val next = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(PairPrepareActivity::class.java.name, next.component!!.className)
        // The pairing screen is asked for VV330 through the deviceType extra.
        assertEquals(ble.DeviceModel2.DeviceType.VV330, next.getSerializableExtra("deviceType"))
    }

    /**
     * Posts JSON to the CloudServer at the given path, with the raw token as Authorization when
     * one is given, and returns the response body; reading inputStream throws on an error status.
     */
    private fun post(path: String, body: String, token: String? = null): String {
        val c = URL(server!!.url() + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        if (token != null) c.setRequestProperty("Authorization", token)
        c.outputStream.use { it.write(body.toByteArray()) }
        return c.inputStream.bufferedReader().readText()
    }

    /** Signs in against the cloud stand-in and returns the app's token. */
    private fun signedInToTheCloud(): String {
        loginSettings()
        server = CloudServer(File("stubs/server/tenants.json")).start(0)
        AppInfoStore.defaultHttpHost = server!!.url()
        AppInfoStore.httpHostBase = server!!.url()
        // Both host settings point at the new server, and clearing ApiClient's cachedService lets
        // the next API call build a service for that host.
        ApiClient::class.java.getDeclaredField("cachedService").apply { isAccessible = true }.set(ApiClient, null)
        // The auth response carries the token under data.token; it is saved so the app's own
        // requests are authorised.
        val token = com.google.gson.JsonParser.parseString(post("auth", "{\"id\":\"app\",\"key\":\"k\"}"))
            .asJsonObject["data"].asJsonObject["token"].asString
        UserManager.saveHttpToken(app, token)
        return token
    }

    @Test
    fun modeFiveShowsTheStepCountPolledFromTheServer() {
        val token = signedInToTheCloud()
        // The wristband's daily activity, as its cloud stores it for the subject.
        post("sdk/ExampleOrg/subjects", "{\"userId\":\"SUBJ-1\",\"userName\":\"SUBJ-1\"}", token)
        val now = System.currentTimeMillis()
        post("sdk/ExampleOrg/data", "[{\"subjectId\":\"SUBJ-1\",\"sensorId\":\"W-1\",\"type\":\"ActivityDaily\",\"recordTime\":$now," +
                "\"data\":{\"duration\":3600,\"steps\":4321,\"calories\":120,\"activeTime\":1800,\"lastUpdateTime\":$now," +
                "\"wornOn\":true,\"wornOnCheckWindow\":5,\"wornOnCheckWindowUnit\":3}}]", token)
        // Steps are marked authorised here; the other mode-five test leaves this unset and meets
        // the authorisation prompt instead.
        UserManager.saveStepAuthorized(app, true)

        SettingsStore.setAppMode(app, DeviceMode.FIVE)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentByTag("PortraitFragmentTag") as MainPortraitFragment_Mode5
        val steps = fragment.binding.includeMain.tvStepValue
        // waitFor does not fail on timeout, so the assertion below reports the last text shown.
        waitFor { steps.text.toString() == "4321" }
        assertEquals("4321", steps.text.toString())
    }

    @Test
    fun modeFiveShowsTheCodeOfAFailedAuthorisation() {
        signedInToTheCloud()
        SettingsStore.setAppMode(app, DeviceMode.FIVE)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentByTag("PortraitFragmentTag") as MainPortraitFragment_Mode5

        // The step card asks to authorise; OK asks the cloud for the third party's page.
        fragment.binding.includeMain.clStep.performClick()
        // Picks the one visible AlertDialog whose message is step_authorize_reset and presses its
        // OK button.
        ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().single {
            it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text.toString() == app.getString(R.string.step_authorize_reset)
        }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The WebViewDialog appears once the cloud has answered with the authorisation page's URL.
        val page = awaitAsTimePasses("no authorisation page", 10) { ShadowDialog.getShownDialogs().filterIsInstance<WebViewDialog>().firstOrNull() }
        val web = page.findViewById<WebView>(ResourceIds.web_view)
        val url = shadowOf(web).lastLoadedUrl

        // The vendor's page answers with a failure (for an authorisation it does not know): the app shows its code.
        val client = shadowOf(web).webViewClient
        client.onPageStarted(web, url, null)
        // Robolectric's WebView loads nothing, so the page is fetched directly from localhost on
        // the URL's port and path with id=unknown, between the client's start and commit
        // callbacks.
        val html = URL(URL(url).let { "http://localhost:${it.port}${it.path}?id=unknown" }).readText()
        client.onPageCommitVisible(web, url)
        (shadowOf(web).getJavascriptInterface("java_obj") as HtmlParser).parseHtml(html.substringAfter("<html>").substringBefore("</html>"))
        val error = app.getString(R.string.step_authorize_error_content)
        val shown = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().single {
            it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text.toString().startsWith(error)
        }
        // The message is the error text followed by the code in brackets, here -1.
        assertEquals("$error(-1)", shown.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    /** The landscape dashboard of mode ONE, after a rotation. */
    private fun modeOneLandscape(): MainLandscapeFragment {
        loginSettings()
        SettingsStore.setAppMode(app, DeviceMode.ONE)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        activity.onConfigurationChanged(Configuration(activity.resources.configuration).apply {
            orientation = Configuration.ORIENTATION_LANDSCAPE
        })
        idle()
        return activity.supportFragmentManager.findFragmentByTag("LandscapeFragmentTag") as MainLandscapeFragment
    }

    @Test
    fun theLandscapeWeightIsShownAgainInTheWeightUnitChosenInSettings() {
        val fragment = modeOneLandscape()
        // Creating a ScaleModel from an empty Parcel gives a reading with default fields, which
        // the test then fills in.
        val reading = Parcel.obtain().let { parcel -> ScaleModel.CREATOR.createFromParcel(parcel).also { parcel.recycle() } }
        reading.weight = 70f
        fragment.showScale("", reading)
        // 70 kg shows as 70kg; after switching to pounds, 70 × 2.20462 ≈ 154.3 shows as 154.3lbs.
        assertEquals("70kg", fragment.binding.tvScalValueV.text.toString())

        val rows = Robolectric.buildActivity(UnitsSettingActivity::class.java, UnitsSettingPresenter.newIntent(app, true)).setup().get().binding.recyclerView
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        // newIntent(app, true) opens the units screen directly; row 2 is the weight unit and wheel
        // value 1 selects pounds.
        rows.findViewHolderForAdapterPosition(2)!!.itemView.performClick() // the weight unit
        val picker = ShadowDialog.getLatestDialog() as OptionPickerDialog
        picker.getWheelView().value = 1 // pounds
        picker.getOkView().performClick()
        idle()
        assertEquals("154.3lbs", fragment.binding.tvScalValueV.text.toString())
    }

    @Test
    fun aLandscapeGlucoseReadingWithoutItsValueShowsThePlaceholder() {
        val fragment = modeOneLandscape()
        fragment.showGlucose(GlucoseModel().apply { recordTime = System.currentTimeMillis() })
        // A glucose reading with only recordTime set shows -- instead of a number.
        assertEquals("--", fragment.binding.tvGluValueV.text.toString())
    }

    @Test
    fun theModeFourDrawerOpensTheHelpCentre() {
        loginSettings()
        SettingsStore.setAppMode(app, DeviceMode.FOUR)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val fragment = activity.supportFragmentManager.findFragmentByTag("PortraitFragmentTag") as MainPortraitFragment2
        fragment.setVisible(true) // as its presenter does once a patch is paired
        // Tapping Help Centre in the drawer menu must start HelpCenterActivity.
        fragment.binding.includeMenu.tvHelpCenter.performClick()
        idle()
        assertEquals(HelpCenterActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
