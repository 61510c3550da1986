package com.brirotro.vitalsmonitor.ui

import android.app.Application
import android.content.DialogInterface
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ble.client.DeviceService
import app.portrait.MainPortraitFragment_Mode5
import app.resources2.ResourceIds
import app.ui.base.BaseBindingFragment
import app.webview.HtmlParser
import app.webview.WebViewDialog
import com.brirotro.vitalsmonitor.asNewProcess
import com.brirotro.vitalsmonitor.awaitAsTimePasses
import com.brirotro.vitalsmonitor.bluetoothReady
import com.brirotro.vitalsmonitor.hostTransmissionServer
import com.brirotro.vitalsmonitor.loginFromSplash
import com.brirotro.vitalsmonitor.R
import com.brirotro.vitalsmonitor.nextStarted
import com.brirotro.vitalsmonitor.ui.login.RegSubjectIDDefaultActivity
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import standin.PointApp
import standin.StandInServers
import java.io.File
import java.net.URL

/**
 * Step-tracker mode: a subject of a mode-5 tenant, from Splash, authorises the third
 * party from the step card, the cloud stand-in records it, and the steps poll shows what the third
 * party hands on.
 */
@RunWith(RobolectricTestRunner::class)
class StepTrackerTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val servers = StandInServers.start(File(StandInServers.TENANTS), 0, 0, 0)
    private val opened = ArrayList<ActivityController<MainActivity>>()

    @Before
    fun start() {
        asNewProcess()
        bluetoothReady(app)
        PointApp.at(servers, app)
        hostTransmissionServer(app)
    }

    @After
    fun stop() {
        closeApp()
        servers.close()
    }

    /** The app's screens closed, with the poll's timer thread (the presenter keeps it past the screen). */
    private fun closeApp() {
        for (main in opened) {
            val dashboard = main.get().supportFragmentManager.fragments.filterIsInstance<MainPortraitFragment_Mode5>().single()
            val presenter = BaseBindingFragment::class.java.getDeclaredField("presenter").apply { isAccessible = true }.get(dashboard)
            (presenter.javaClass.getDeclaredField("timer").apply { isAccessible = true }.get(presenter) as java.util.Timer?)?.cancel()
            main.pause().stop().destroy()
        }
        opened.clear()
    }

    private fun dashboard(main: ActivityController<MainActivity>) =
        main.also { opened += it }.get().supportFragmentManager.fragments.filterIsInstance<MainPortraitFragment_Mode5>().single().binding.includeMain

    private fun activity(steps: Int) = JsonObject().apply {
        for ((k, v) in listOf("duration" to 86_400_000L, "steps" to steps, "calories" to 90, "activeTime" to 1_800_000L,
                "lastUpdateTime" to System.currentTimeMillis(), "wornOnCheckWindow" to 3, "wornOnCheckWindowUnit" to 3)) addProperty(k, v)
        addProperty("wornOn", true)
    }

    /** The app opened (again) from the launcher: a new process, Splash, the dashboard. */
    private fun reopened(): ActivityController<MainActivity> {
        closeApp()
        asNewProcess()
        hostTransmissionServer(app)
        return Robolectric.buildActivity(MainActivity::class.java,
            nextStarted(Robolectric.buildActivity(SplashActivity::class.java, SplashActivity.createIntent(app)).setup().get())).setup()
    }

    @Test
    fun theSubjectAuthorisesTheThirdPartyFromTheStepCardAndThePollShowsItsSteps() {
        val register = Robolectric.buildActivity(RegSubjectIDDefaultActivity::class.java, nextStarted(loginFromSplash(app, "ExampleSteps"))).setup().get()
        register.binding.etSubjectId.setText("SUBJ-5")
        register.binding.tvNext.performClick()
        assertEquals(MainActivity::class.java.name, awaitAsTimePasses("no dashboard", 10) { shadowOf(register).nextStartedActivity }.component?.className)
        // The dashboard, once the app is opened from the launcher.
        val card = dashboard(reopened())

        // The step card asks to authorise again; OK asks the cloud for the third party's page.
        card.clStep.performClick()
        ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().single {
            it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text.toString() == app.getString(R.string.step_authorize_reset)
        }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val page = awaitAsTimePasses("no authorisation page", 10) { ShadowDialog.getShownDialogs().filterIsInstance<WebViewDialog>().firstOrNull() }
        val web = page.findViewById<WebView>(ResourceIds.web_view)
        val url = shadowOf(web).lastLoadedUrl
        assertTrue(url, url.startsWith("http://examplevendor.localhost:"))

        // The web view's part: it starts the page, fetches it (*.localhost is this machine), shows it and runs the app's script on it.
        val client = shadowOf(web).webViewClient
        client.onPageStarted(web, url, null)
        val html = URL(URL(url).let { "http://localhost:${it.port}${it.file}" }).readText()
        client.onPageCommitVisible(web, url)
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("javascript:window.java_obj.parseHtml("))
        (shadowOf(web).getJavascriptInterface("java_obj") as HtmlParser).parseHtml(html.substringAfter("<html>").substringBefore("</html>"))
        val authorisation = servers.cloud.state().getAsJsonObject("authorizations").entrySet().single().value.asJsonObject
        assertEquals(listOf("ExampleSteps", "SUBJ-5", "Garmin", "true"),
            listOf("tenant", "subjectId", "thirdParty", "confirmed").map { authorisation[it].asString })

        // The third party hands on the day's steps; the poll (from half a second after the authorisation) shows them.
        assertTrue(servers.cloud.thirdPartyActivity("ExampleSteps", "SUBJ-5", "Garmin", activity(1200)))
        awaitAsTimePasses("no first reading", 10) { card.tvStepValue.text.toString().takeIf { it == "1200" } }

        // Opened again later, the app polls on its own: the newer reading.
        assertTrue(servers.cloud.thirdPartyActivity("ExampleSteps", "SUBJ-5", "Garmin", activity(3400)))
        val card2 = dashboard(reopened())
        awaitAsTimePasses("no second reading", 10) { card2.tvStepValue.text.toString().takeIf { it == "3400" } }
    }
}
