package com.brirotro.vitalsmonitor.ui

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.api.ApiClient
import app.ble.client.DeviceService
import client.BaseClientMessenger
import app.bp.DeviceMode
import app.connection.UserManager
import app.device.settings.SettingsApplier
import android.content.res.Configuration
import app.portrait.LandscapeMainFragment
import app.resources2.ResourceIds2
import app.portrait.MainLandscapeFragment
import app.portrait.MainPortraitFragment2
import app.portrait.MainPortraitFragmentMode7
import app.portrait.MainPortraitFragment_Mode5
import app.portrait.MainPortraitInsureFragment
import app.settings.AppInfoStore
import app.settings.SettingsStore
import ble.ConnectionState
import ble.DeviceModel2.DeviceType
import com.brirotro.sdk.model.SampleData
import com.brirotro.vitalsmonitor.R
import com.brirotro.vitalsmonitor.model.Account
import com.brirotro.vitalsmonitor.model.VivalinkSettingsModel
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.HealthData
import com.brirotro.vitalsmonitor.model.TemperatureModel
import com.brirotro.vitalsmonitor.ui.pair.PairPrepareActivity
import com.brirotro.vitalsmonitor.ui.pair.ServiceDouble
import com.brirotro.vitalsmonitor.view.RTSEcgView
import org.greenrobot.eventbus.EventBus
import app.event.TemperatureUnitChanged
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
 * The main dashboard (issue 14), each job through MainActivity and the fragment it hands out for
 * the app mode, with the device service's process played by [ServiceDouble].
 */
@RunWith(RobolectricTestRunner::class)
class MainDashboardTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val service = ServiceDouble(app)
    private var server: CloudServer? = null

    @Before
    fun setUp() {
        val account = Account()
        account.organizationName = "ExampleOrg"
        account.userName = "SUBJ-1"
        SettingsApplier.applyLoginSettings(app, account, VivalinkSettingsModel())
        service.bind()
    }

    @After
    fun tearDown() {
        server?.close()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until [done] holds (work on other threads included), at most 5 s. */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 250) {
            idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    private fun portrait(mode: DeviceMode): MainPortraitFragment {
        SettingsStore.setAppMode(app, mode)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return activity.supportFragmentManager.findFragmentByTag("PortraitFragmentTag") as MainPortraitFragment
    }

    /** A message of the service process to the app, as the service sends it. */
    private fun fromService(what: Int, device: DeviceModel, data: android.os.Parcelable) {
        val reply = Message.obtain(null, what)
        reply.data = Bundle().apply {
            putParcelable("device", device)
            putParcelable("data", data)
        }
        clientMessenger().send(reply)
        idle()
    }

    /** The app's end of the Messenger bridge, where the service's messages arrive. */
    private fun clientMessenger(): Messenger {
        val field = BaseClientMessenger::class.java.getDeclaredField("clientMessenger")
        field.isAccessible = true
        return field.get(DeviceService.getInstance(app)) as Messenger
    }

    /** The service reports the patch connected ([BaseClientMessenger] code 5002). */
    private fun connected(device: DeviceModel) {
        val msg = Message.obtain(null, 5002)
        msg.data = Bundle().apply { putParcelable("data", device) }
        clientMessenger().send(msg)
        idle()
    }

    /** The patch as the service reports it: with its SDK device (firmware, model) attached. */
    private fun patch() = ServiceDouble.patch().apply { connectionState = ConnectionState.Connected }

    @Test
    fun eachModeOpensItsPortraitFragmentAndSwapsToItsLandscapeOneOnRotation() {
        val expected = listOf(
            Triple(DeviceMode.ZERO, MainPortraitFragment::class.java, LandscapeMainFragment::class.java),
            Triple(DeviceMode.ONE, MainPortraitFragment::class.java, MainLandscapeFragment::class.java),
            Triple(DeviceMode.FOUR, MainPortraitFragment2::class.java, MainLandscapeFragmentNew::class.java),
            Triple(DeviceMode.FIVE, MainPortraitFragment_Mode5::class.java, MainLandscapeFragment::class.java),
            Triple(DeviceMode.SEVEN, MainPortraitFragmentMode7::class.java, MainLandscapeFragment::class.java),
        )
        for ((mode, portrait, landscape) in expected) {
            SettingsStore.setAppMode(app, mode)
            val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            val activity = controller.get()
            idle()
            assertEquals(mode.name, portrait, activity.supportFragmentManager.findFragmentByTag("PortraitFragmentTag")!!.javaClass)
            activity.onConfigurationChanged(Configuration(activity.resources.configuration).apply {
                orientation = Configuration.ORIENTATION_LANDSCAPE
            })
            idle()
            val shown = activity.supportFragmentManager.findFragmentByTag("LandscapeFragmentTag")!!
            assertEquals(mode.name, landscape, shown.javaClass)
            assertTrue(mode.name, shown.isVisible)
            controller.pause().stop().destroy()
        }
        // Insurance monitoring is mode FOUR with auto start.
        SettingsStore.setAppMode(app, DeviceMode.FOUR)
        SettingsStore.setFourModeAutoStart(true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("PortraitFragmentTag") is MainPortraitInsureFragment)
    }

    @Test
    fun ecgSamplesOfTheConnectedPatchReachTheEcgViewAndTheHeartRateTile() {
        val fragment = portrait(DeviceMode.ONE)
        val ecgView = fragment.binding.includeMain.ecgView
        ecgView.measure(1080, 400); ecgView.layout(0, 0, 1080, 400)

        // Behind the licence gate: the patch is connected and streams a second of ECG with its rate.
        val sample = SampleData()
        sample.setECG(IntArray(128) { if (it % 32 == 0) 1500 else 0 })
        sample.setHR(72)
        sample.setMagnification(1000) // as the SDK delivers every ECG sample (HealthData reads it)
        sample.setTime(System.currentTimeMillis())
        val health = HealthData()
        health.dataNative = sample
        health.HR = 72
        health.recordTime = System.currentTimeMillis()
        connected(patch())
        fromService(5007, patch(), health)

        assertEquals("72", fragment.binding.includeMain.tvHeart.text.toString())
        val samples = RTSEcgView::class.java.getDeclaredField("samples")
        samples.isAccessible = true
        waitFor { (samples.get(ecgView) as List<*>).isNotEmpty() }
        assertTrue((samples.get(ecgView) as List<*>).isNotEmpty())
    }

    @Test
    fun aTemperatureReadingShowsInTheChosenUnit() {
        SettingsStore.setTemperatureMode(app, 2)
        val fragment = portrait(DeviceMode.ONE)
        val thermometer = DeviceModel("AA:BB:CC:DD:EE:02", "VV200_1", -40, ConnectionState.Connected, DeviceType.VV200)
        fromService(5010, thermometer, TemperatureModel("VV200_1", 36.4f, 36.5f, System.currentTimeMillis()))

        val shown = fragment.binding.includeMain.topView.findViewById<TextView>(R.id.tvTemperature)
        assertEquals(app.getString(ResourceIds2.temperatureValue, "97.70°F"), shown.text.toString())

        SettingsStore.setTemperatureMode(app, 1)
        EventBus.getDefault().post(TemperatureUnitChanged(1))
        idle()
        assertEquals(app.getString(ResourceIds2.temperatureValue, "36.50°C"), shown.text.toString())
    }

    @Test
    fun withNoDeviceTheEcgTileOpensPairing() {
        val fragment = portrait(DeviceMode.ONE)
        fragment.binding.includeMain.llConnection330.performClick()
        idle()

        val next = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals(PairPrepareActivity::class.java.name, next.component!!.className)
        assertEquals(DeviceType.VV330, next.getSerializableExtra("deviceType"))
    }

    private fun post(path: String, body: String, token: String? = null): String {
        val c = URL(server!!.url() + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        if (token != null) c.setRequestProperty("Authorization", token)
        c.outputStream.use { it.write(body.toByteArray()) }
        return c.inputStream.bufferedReader().readText()
    }

    @Test
    fun modeFiveShowsTheStepCountPolledFromTheServer() {
        server = CloudServer(File("stubs/server/tenants.json")).start(0)
        AppInfoStore.defaultHttpHost = server!!.url()
        AppInfoStore.httpHostBase = server!!.url()
        ApiClient::class.java.getDeclaredField("cachedService").apply { isAccessible = true }.set(ApiClient, null)
        val token = com.google.gson.JsonParser.parseString(post("auth", "{\"id\":\"app\",\"key\":\"k\"}"))
            .asJsonObject["data"].asJsonObject["token"].asString
        UserManager.saveHttpToken(app, token)
        // The wristband's daily activity, as its cloud stores it for the subject.
        post("sdk/ExampleOrg/subjects", "{\"userId\":\"SUBJ-1\",\"userName\":\"SUBJ-1\"}", token)
        val now = System.currentTimeMillis()
        post("sdk/ExampleOrg/data", "[{\"subjectId\":\"SUBJ-1\",\"sensorId\":\"W-1\",\"type\":\"ActivityDaily\",\"recordTime\":$now," +
                "\"data\":{\"duration\":3600,\"steps\":4321,\"calories\":120,\"activeTime\":1800,\"lastUpdateTime\":$now," +
                "\"wornOn\":true,\"wornOnCheckWindow\":5,\"wornOnCheckWindowUnit\":3}}]", token)
        UserManager.saveStepAuthorized(app, true)

        SettingsStore.setAppMode(app, DeviceMode.FIVE)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentByTag("PortraitFragmentTag") as MainPortraitFragment_Mode5
        val steps = fragment.binding.includeMain.tvStepValue
        waitFor { steps.text.toString() == "4321" }
        assertEquals("4321", steps.text.toString())
    }
}
