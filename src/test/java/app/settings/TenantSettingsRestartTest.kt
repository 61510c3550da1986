/*
 * Applies one tenant settings response through SettingsApplier, drops the in-memory caches as a
 * new process would have them, and checks that each value is read back from storage. The response
 * is parsed with Gson into VivalinkSettingsModel and applied together with an account whose user
 * name already fits the tenant's subject-id rule. The assertions cover hosts, mode, account
 * fields, the subject-id rule, WebSocket, holter and SpO2 settings, appearance and device slots.
 */
package app.settings

import android.app.Application
import app.bp.DeviceMode
import app.connection.UserManager
import app.data.CardiacScoutDatabase
import app.device.settings.DeviceSlotRegistry
import app.device.settings.SettingsApplier
import com.brirotro.vitalsmonitor.model.Account
import com.brirotro.vitalsmonitor.model.VivalinkSettingsModel
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TenantSettingsRestartTest {

    /**
     * In this raw string "\\d" keeps both backslashes, which JSON parsing turns into the regex
     * escape \d, so the stored rule is ^[A-Z]{2}-\d{3}$.
     */
    private val response = """
        {"tenantName": "ExampleOrg", "baseUrl": "127.0.0.1:8080", "wsUrl": "127.0.0.1:8081",
         "appearance": {"healthcare": false, "deviceSetUp": [{"field": "ecg", "required": true}]},
         "settings": {"mode": 1, "melrevex": 0, "fastSend": 1,
           "spo2": {"channelCheck": 1, "pulsewaveEnable": 1},
           "subjectIdReg": {"regularexpression": "^[A-Z]{2}-\\d{3}$",
                            "errorPromptMsg": [{"language": "en", "msg": "Use AB-123"}]},
           "webSocket": {"reconnect": 60, "heartbeat": 300},
           "holter": {"confirmSubjectId": 0, "dataSummaryInfo": 1, "dataSummaryMinLimit": 600}}}
    """

    /** A new process: nothing in memory, the stores and the database read from their files. */
    private fun restart(app: Application) {
        // Reflection sets the static currentAccount and database instance to null, so later
        // loadAccount and database use cannot return objects cached before the restart.
        UserManager::class.java.getDeclaredField("currentAccount").apply { isAccessible = true }.set(null, null)
        CardiacScoutDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Slots are cleared, MMKV is initialised again, and only then does syncSlots rebuild them
        // from what was stored.
        DeviceSlotRegistry.clearSlots()
        MMKV.initialize(app)
        DeviceSlotRegistry.syncSlots()
    }

    @Test
    fun tenantSettingsAreReadBackAfterRestart() {
        val app = RuntimeEnvironment.getApplication()
        MMKV.initialize(app)
        val settings = Gson().fromJson(response, VivalinkSettingsModel::class.java)
        val account = Account().apply {
            organizationName = "ExampleOrg"
            userName = "AB-123"
        }
        SettingsApplier.applyAllSettings(app, account, settings)

        restart(app)

        assertEquals("https://127.0.0.1:8080/", AppInfoStore.httpHostOrDefault)
        assertEquals("wss://127.0.0.1:8081/", AppInfoStore.wsHostOrDefault)
        assertEquals(DeviceMode.ONE, SettingsStore.getAppMode(app))
        assertEquals("ExampleOrg", UserManager.loadAccount(app)!!.organizationName)
        // fastSend from the settings block is read back from the stored account, not from
        // SettingsStore.
        assertEquals(1, UserManager.loadAccount(app)!!.fastSend)
        assertEquals(1, SettingsStore.getSubjectIdChoiceType())
        assertTrue(SettingsStore.isSubjectIdValid("AB-123"))
        assertFalse(SettingsStore.isSubjectIdValid("AB123"))
        assertEquals(60, SettingsStore.getWebSocketSettings()!!.reconnect)
        assertTrue(SettingsStore.isHolterSummaryInfo())
        assertEquals(600, SettingsStore.getHolterSummaryMinLimit())
        assertTrue(SettingsStore.isSpO2PulseWaveEnabled)
        assertFalse(AppearanceStore.isHealthcare)
        // The "ecg" entry of deviceSetUp yields a slot, while isConfigured stays false.
        assertNotNull(DeviceSlotRegistry.getSlot("ecg"))
        assertFalse(DeviceSlotRegistry.isConfigured)
    }
}
