package app.data

import android.content.Context
import org.robolectric.RuntimeEnvironment
import app.bp.DeviceMode
import app.connection.UserManager
import app.device.settings.AccountBinder
import app.device.settings.SettingsApplier
import app.error.ApiError
import app.resources2.ResourceIds2
import app.settings.AppInfoStore
import app.settings.SettingsStore
import callback.ValueCallback2
import com.brirotro.sdk.repository.CloudRepository
import com.brirotro.vitalsmonitor.model.Account
import com.brirotro.vitalsmonitor.model.VivalinkSettingsModel
import io.reactivex.Observable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import standin.CloudServer
import standin.PointApp
import standin.StandInServers
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** The HTTP client (VitalRepository and its callers) against the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class CloudClientTest {
    private lateinit var servers: StandInServers
    private lateinit var context: Context
    /**
     * A getter, so each use asks getInstance again with the current context.
     */
    private val repository get() = VitalRepository.getInstance(context)

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        servers = StandInServers.start(File(StandInServers.TENANTS), 0, 0, 0)
        PointApp.at(servers, context)
    }

    @After
    fun tearDown() {
        servers.close()
    }

    /**
     * Polls every 5 ms for at most 10 s, idling the main looper on each turn so that callbacks
     * posted to the main thread run; past the deadline, check throws IllegalStateException.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "no answer in 10 s" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(5)
        }
    }

    /** Subscribes as the screens do and waits for the result or the ApiError. */
    private fun <T : Any> call(source: Observable<T>): Pair<T?, ApiError?> {
        var result: T? = null
        var error: ApiError? = null
        source.subscribe(object : ErrorHandlingObserver<T>(context) {
            override fun handleResult(t: T) {
                result = t
            }

            override fun handleError(apiError: ApiError) {
                error = apiError
            }
        })
        waitFor { result != null || error != null }
        return result to error
    }

    private fun signIn(): String {
        // The token is stored as the HTTP token and also returned, for tests that pass it
        // explicitly.
        val token = call(repository.fetchToken()).first!!.token
        UserManager.saveHttpToken(context, token)
        return token
    }

    private fun settingsOf(organization: String): VivalinkSettingsModel {
        var settings: VivalinkSettingsModel? = null
        // A settings error is raised as an AssertionError carrying its code and message.
        AccountBinder.getSettings(context, organization, object : ValueCallback2 {
            override fun onValue(data: Any) {
                settings = data as VivalinkSettingsModel
            }

            override fun onError(code: Int, msg: String) {
                throw AssertionError("settings: $code $msg")
            }
        })
        waitFor { settings != null }
        return settings!!
    }

    @Test
    fun loginStoresTheTokenAndTheTenantSettings() {
        // The login screen's order: the app's token, then the organisation's settings applied.
        val token = signIn()
        val account = Account().apply {
            organizationName = "ExampleOrg"
            userName = "S-001"
        }
        SettingsApplier.applyLoginSettings(context, account, settingsOf("ExampleOrg"))

        assertEquals(token, UserManager.loadHttpToken(context))
        assertEquals(DeviceMode.ONE, SettingsStore.getAppMode(context))
        assertEquals(300, SettingsStore.getWebSocketSettings()!!.heartbeat)
        assertEquals(1, SettingsStore.subjectIdChoiceType)
        // S-001 passes the tenant's subject-ID pattern and S! does not.
        assertEquals(true, SettingsStore.matchesRegex("S-001", null))
        assertEquals(false, SettingsStore.matchesRegex("S!", null))
        assertEquals(1, UserManager.loadAccount(context)!!.fastSend)
    }

    /** A user-name login's account, with no organisation name, is saved with its settings. */
    @Test
    fun settingsApplyToAnAccountWithNoOrganizationName() {
        signIn()
        SettingsApplier.applyLoginSettings(context, Account().apply { userName = "S-003" }, settingsOf("ExampleOrg"))

        assertEquals("S-003", UserManager.loadAccount(context)!!.userName)
        assertEquals(DeviceMode.ONE, SettingsStore.getAppMode(context))
    }

    @Test
    fun registeredSubjectsUploadsAreCountedByTheHistoryQuery() {
        val token = signIn()
        SettingsApplier.applyLoginSettings(context, Account().apply { organizationName = "ExampleOrg" }, settingsOf("ExampleOrg"))
        var registered = false
        AccountBinder.registerProfile(context, "S-002", hashMapOf("gender" to "F"), object : ValueCallback2 {
            override fun onValue(data: Any) {
                registered = true
            }

            override fun onError(code: Int, msg: String) {
                throw AssertionError("register: $code $msg")
            }
        })
        waitFor { registered }

        // The sensor's vitals as the SDK uploads them: three rows in two minutes of today.
        val ten = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 10)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }.timeInMillis
        val rows = listOf(ten, ten + 20_000, ten + 60_000).joinToString(",", "[", "]") {
            """{"sensorId":"ECGRec_9","type":"ActivityDaily","recordTime":$it,"customData":{"subjectId":"S-002"}}"""
        }
        val saved = CloudRepository.getInstance().dataEventNew(token, "ExampleOrg", rows).blockingFirst()
        assertEquals(200, saved.get("code").asInt)

        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(ten))
        val (stats, error) = call(repository.getSensorStatistics(token, "ExampleOrg", "S-002", "ECGRec_9", day, day))
        assertNull(error)
        // The three rows fall in the minutes 10:00 and 10:01, and the day's upload count is
        // expected to be 2. It is keyed by the same yyyy-MM-dd string that was used for the start
        // and end.
        assertEquals(2, stats!!.upload!![day])
    }

    @Test
    fun anErrorAnswerReachesTheCallerAsApiErrorWithItsMessage() {
        signIn()
        val (_, error) = call(repository.getSettings("NoSuchOrg", AppInfoStore.encodedAppId))
        assertEquals(CloudServer.UNKNOWN_TENANT, error!!.code)
        assertEquals("Unknown organization: NoSuchOrg", error.message)
    }

    @Test
    fun anUnreachableServerReachesTheCallerAsTheConnectionError() {
        signIn()
        servers.cloud.close()
        val (_, error) = call(repository.getSettings("ExampleOrg", AppInfoStore.encodedAppId))
        assertEquals(104, error!!.code) // ErrorHandlingObserver's CONNECTION_ERROR_CODE
        assertEquals(context.getString(ResourceIds2.connection_error), error.message)
    }

    @Test
    fun anExpiredTokenIsRefreshedAndTheCallRetried() {
        // A one-second lifetime with a 1.1 s sleep leaves the stored token expired. The lifetime
        // then goes back to 3600 s so the refreshed token lasts, and the call must succeed with a
        // different stored token.
        servers.cloud.setTokenLifetimeSeconds(1)
        val old = signIn()
        Thread.sleep(1_100) // the stored token is past its expiry now
        servers.cloud.setTokenLifetimeSeconds(3_600)

        val (settings, error) = call(repository.getSettings("ExampleOrg", AppInfoStore.encodedAppId))
        assertNull(error)
        assertEquals("ExampleOrg", settings!!.tenantName)
        assertNotEquals(old, UserManager.loadHttpToken(context))
    }
}
