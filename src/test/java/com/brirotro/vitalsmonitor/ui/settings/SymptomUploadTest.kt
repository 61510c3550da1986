package com.brirotro.vitalsmonitor.ui.settings

import android.content.Context
import android.content.DialogInterface
import android.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import app.ble.client.ClientBLEManager
import app.connection.UserManager
import app.device.settings.SettingsApplier
import app.settings.AppInfoStore
import com.brirotro.vitalsmonitor.awaitOnMainLooper
import ble.ConnectionState
import com.brirotro.vitalsmonitor.model.Account
import com.brirotro.vitalsmonitor.model.VivalinkSettingsModel
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.ui.symptom.SymptomActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import standin.CloudServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** A symptom reported on the symptom grid reaches the server (its stand-in). */
@RunWith(RobolectricTestRunner::class)
class SymptomUploadTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = CloudServer(File("stubs/server/tenants.json")).start(0)

    @After
    fun stop() = server.close()

    private fun token(): String {
        val c = URL(server.url() + "auth").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write("{\"id\":\"app\",\"key\":\"k\"}".toByteArray()) }
        val body = c.inputStream.bufferedReader().readText()
        return com.google.gson.JsonParser.parseString(body).asJsonObject["data"].asJsonObject["token"].asString
    }

    @Test
    fun reportedSymptomIsStoredByTheServer() {
        AppInfoStore.httpHostBase = server.url()
        UserManager.saveHttpToken(context, token())
        val account = Account()
        account.organizationName = "ExampleOrg"
        account.userName = "SUBJ-1"
        SettingsApplier.applyLoginSettings(context, account, VivalinkSettingsModel())
        ClientBLEManager.getInstance(context).deviceFlow.value =
            DeviceModel("AA:BB", "ECGRec_1", -50, ConnectionState.Connected)

        val activity = Robolectric.buildActivity(SymptomActivity::class.java).setup().get()
        val grid = activity.binding.gvContainer
        grid.measure(0, 0); grid.layout(0, 0, 1080, 1920)
        grid.getChildAt(1).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val events = awaitOnMainLooper("no event stored", 100) { server.state().getAsJsonArray("events").takeIf { it.size() > 0 } }
        assertEquals(1, events.size())
        val event = events[0].asJsonObject
        assertEquals("Chest Pain", event["subtype"].asString)
        assertEquals("SUBJ-1", event["subjectId"].asString)
        assertEquals("ExampleOrg", event["tenant"].asString)
    }
}
