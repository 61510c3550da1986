package com.brirotro.vitalsmonitor.ui.insure

import com.brirotro.vitalsmonitor.awaitOnMainLooper
import com.brirotro.vitalsmonitor.nextStarted
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.robolectric.RuntimeEnvironment
import app.bp.InsureMonitorManager
import app.ble.client.ClientBLEManager
import app.connection.UserManager
import app.resources2.ResourceIds2
import app.settings.AppearanceStore
import app.settings.SettingsStore
import ble.ConnectionState
import ble.DeviceModel2.DeviceType
import com.brirotro.sdk.Callback
import com.brirotro.sdk.model.Device
import com.brirotro.sdk.model.DeviceModel as SdkDeviceModel
import com.brirotro.vitalsmonitor.model.Account
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.ui.SplashActivity
import com.brirotro.vitalsmonitor.ui.pair.ServiceDouble
import com.github.gzuliyujiang.dialog.ModalDialog
import com.google.gson.JsonObject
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
import scanner.ScanLauncher
import standin.PointApp
import standin.StandInServers
import java.io.File

/**
 * The insurance-monitoring mode (issue 18) for a subject of the ExampleInsure tenant (mode 4)
 * against the server stand-ins and the device service's test double: the profile form, binding a
 * patch by its serial, the paired screen and a monitoring period.
 */
@RunWith(RobolectricTestRunner::class)
class InsureFlowTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val servers = StandInServers.start(File(StandInServers.TENANTS), 0, 0, 0)
    private val service = ServiceDouble(app)

    @Before
    fun point() {
        service.bind()
        PointApp.at(servers, app)
        val account = Account()
        account.accountId = "1"
        account.organizationName = "ExampleInsure"
        account.userName = "SUBJ-1"
        UserManager.getInstance(app).saveAccount(account)
        AppearanceStore.markDeviceSetUpCompleted()
    }

    @After
    fun stop() = servers.close()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()


    private fun <T : Activity> open(type: Class<T>, intent: Intent): T {
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun report(): JsonObject? =
        servers.cloud.state().getAsJsonObject("insureReports").getAsJsonArray("ExampleInsure/SUBJ-1")
            ?.firstOrNull()?.asJsonObject

    @Test
    fun profileBindingPairingAndAMonitoringPeriodReachTheServer() {
        // Splash applies the insurance tenant's settings and opens the profile form.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, SplashActivity.createIntent(app)).setup().get()
        val form = open(InsureOtherInfoActivity::class.java, nextStarted(splash))
        val profile = form.binding.profile
        profile.edLastName.setText("Doe")
        profile.edFirstName.setText("Jane")
        profile.btGender.performClick()
        (ShadowDialog.getLatestDialog() as ModalDialog).okView.performClick()
        profile.btBirth.performClick()
        (ShadowDialog.getLatestDialog() as ModalDialog).okView.performClick()
        profile.edHeight.setText("170")
        profile.edWeight.setText("60")
        profile.edPhone.setText("5550100")
        form.binding.btnSubmit.performClick()
        // The service opens the subject's cloud session (145) and answers.
        val session = awaitOnMainLooper("no cloud session requested") { service.sent(145).firstOrNull() }
        session.replyTo.send(Message.obtain(null, 5050).apply {
            data = Bundle().apply {
                putSerializable("uuid", session.data.getSerializable("uuid"))
                putInt("code", 145)
                putString("data", "{}")
            }
        })
        nextStarted(form)
        val saved = servers.cloud.state().getAsJsonObject("subjects").getAsJsonObject("ExampleInsure/SUBJ-1")
            .getAsJsonObject("profile")
        assertEquals("Jane", saved["firstName"].asString)
        assertEquals("2000-01-01", saved["birthDate"].asString)
        assertTrue(SettingsStore.isInsureOtherInfo)

        // The serial comes from the QR code; the patch is found by it, whitelisted and connected.
        val bind = open(InsureBindDeviceInputActivity::class.java, InsureBindDeviceInputActivity.createIntent(app))
        ScanLauncher.showCode("12345678/ABCDE,V330")
        bind.binding.btnScan.performClick()
        assertEquals("12345678/ABCDE", bind.binding.etSN.text.toString())
        bind.binding.btnSubmit.performClick()
        idle()
        ClientBLEManager.getInstance(app).addDevice(DeviceModel("AA:BB:CC:DD:EE:02", "ECGRec_12345678/ABCDE", -40,
            ConnectionState.UnConnect, DeviceType.VV330, leadOn = true,
            deviceNative = Device("AA:BB:CC:DD:EE:02", "ECGRec_12345678/ABCDE", -40).apply {
                model = SdkDeviceModel.VV330
                setProductType(0)
                putExtraInfo("hwVersion", "07")
            }))
        awaitOnMainLooper("not connected") { ClientBLEManager.getInstance(app).deviceFlow.value?.takeIf { it.connectionState == ConnectionState.Connected } }
        assertEquals("AA:BB:CC:DD:EE:02", service.sent(102).single().data.getParcelable<DeviceModel>("data")!!.id)

        // Submitting the connected patch's serial opens the paired screen, which starts monitoring.
        bind.binding.btnSubmit.performClick()
        val paired = open(InsurePairedActivity::class.java, nextStarted(bind))
        ClientBLEManager.getInstance(app).leadOnState().value = true
        idle()
        paired.binding.btnSubmit.performClick()
        val started = awaitOnMainLooper("monitoring not started") { report() }
        assertEquals("ECGRec_12345678/ABCDE", started["deviceIds"].asJsonArray[0].asString)
        awaitOnMainLooper("report id not kept") { SettingsStore.getInsureMonitorData().reportId.takeIf { it == started["id"].asLong } }

        // Ending the period (the home screen's close button) ends and deletes it on the server.
        var ended = false
        InsureMonitorManager.getInstance().endMonitoringAndDelete(app, System.currentTimeMillis(), object : Callback {
            override fun onComplete(response: Map<String, Any>?) {
                ended = true
            }
        })
        awaitOnMainLooper("monitoring not ended") { ended.takeIf { it } }
        assertTrue(report()!!["deleted"].asBoolean)
    }

    @Test
    fun aSerialOfTheWrongLengthIsRefused() {
        val bind = open(InsureBindDeviceInputActivity::class.java, InsureBindDeviceInputActivity.createIntent(app))
        bind.binding.etSN.setText("12345678/ABC")
        bind.binding.btnSubmit.performClick()
        idle()

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(ResourceIds2.invalid_sn_message), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertTrue(service.sent(102).isEmpty())
        assertEquals(null, report())
    }
}
