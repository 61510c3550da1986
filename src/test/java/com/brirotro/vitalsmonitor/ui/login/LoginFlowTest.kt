package com.brirotro.vitalsmonitor.ui.login

import com.brirotro.vitalsmonitor.awaitOnMainLooper
import com.brirotro.vitalsmonitor.nextStarted
import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import android.view.View
import org.robolectric.RuntimeEnvironment
import app.ble.client.ClientBLEManager
import app.ble.client.DeviceService
import app.connection.UserManager
import app.data.CardiacScoutDatabase
import app.device.settings.DeviceSlotRegistry
import app.settings.AppearanceStore
import app.settings.SettingsStore
import com.brirotro.vitalsmonitor.R
import ble.ConnectionState
import com.brirotro.vitalsmonitor.model.Account
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.ui.MainActivity
import com.brirotro.vitalsmonitor.ui.SplashActivity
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
import standin.PointApp
import standin.StandInServers
import java.io.File

/**
 * Launch, login, device setup and subject registration (issue 13), each from the app's start (the launcher's
 * Splash) against the server stand-ins, as a fresh install or with the account a login saved.
 */
@RunWith(RobolectricTestRunner::class)
class LoginFlowTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val servers = StandInServers.start(File(StandInServers.TENANTS), 0, 0, 0)

    /** Each test is a new process: nothing of the one before stays in memory. */
    @Before
    fun start() {
        for (type in listOf(UserManager::class.java, CardiacScoutDatabase::class.java, DeviceService::class.java, ClientBLEManager::class.java)) {
            type.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        UserManager::class.java.getDeclaredField("currentAccount").apply { isAccessible = true }.set(null, null)
        DeviceSlotRegistry.clearSlots()
        PointApp.at(servers, app)
    }

    @After
    fun stop() = servers.close()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T {
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Fresh install: the launcher's Splash hands over to Login, where the policy is accepted. */
    private fun loginScreen(): LoginActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, SplashActivity.createIntent(app)).setup().get()
        val login = open(LoginActivity::class.java, nextStarted(splash))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        return login
    }

    /** The account a login to ExampleOrg saved, its device setup done: Splash fetches the settings. */
    private fun savedAccountStart(userName: String?): Intent {
        val account = Account()
        account.accountId = "1"
        account.organizationName = "ExampleOrg"
        account.userName = userName
        UserManager.getInstance(app).saveAccount(account)
        AppearanceStore.markDeviceSetUpCompleted()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, SplashActivity.createIntent(app)).setup().get()
        return nextStarted(splash)
    }

    @Test
    fun freshInstallLogsInToTheRegistrationScreen() {
        val login = loginScreen()
        login.binding.etOrganizationId.setText("ExampleStudy")
        login.binding.llViewPage.performClick()

        open(RegSubjectIDDefaultActivity::class.java, nextStarted(login))
        assertTrue(UserManager.loadHttpToken(app)!!.isNotEmpty())
        assertEquals("ExampleStudy", UserManager.loadAccount(app)!!.organizationName)
    }

    @Test
    fun deviceSetupBindsThePatchToTheKitThenOpensRegistration() {
        val login = loginScreen()
        login.binding.etOrganizationId.setText("ExampleOrg")
        login.binding.llViewPage.performClick()
        val setup = open(DeviceSetupActivity::class.java, nextStarted(login))
        assertEquals(View.GONE, setup.mBinding.btnNext.visibility)

        // The patch paired for the required ECG slot comes in connected.
        ClientBLEManager.getInstance(app).deviceFlow.value =
            DeviceModel("AA:BB", "ECGRec_1", -50, ConnectionState.Connected)
        idle()
        assertEquals(View.VISIBLE, setup.mBinding.btnNext.visibility)
        setup.mBinding.etKitId.setText("KIT-1")
        setup.mBinding.btnNext.performClick()

        open(RegSubjectIDDefaultActivity::class.java, nextStarted(setup))
        assertTrue(AppearanceStore.isDeviceSetUpCompleted)
        val devices = awaitOnMainLooper("no device bound to the kit", 100) {
            servers.cloud.state().getAsJsonObject("kits").getAsJsonObject("ExampleOrg/KIT-1")["devices"].asJsonArray.takeIf { it.size() > 0 }
        }
        assertEquals("ECGRec_1", devices[0].asString)
    }

    @Test
    fun emptyOrganisationIdIsRefused() {
        val login = loginScreen()
        login.binding.etOrganizationId.setText("  ")
        login.binding.llViewPage.performClick()
        idle()

        assertEquals(app.getString(R.string.project_id_can_not_empty), ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(login).nextStartedActivity)
    }

    @Test
    fun savedAccountRoutesToTheMainScreen() {
        val intent = savedAccountStart("SUBJ-1")

        assertEquals(MainActivity::class.java.name, intent.component?.className)
        // The tenant's settings were fetched and applied on the way.
        assertEquals("3 to 20 letters, digits or -", SettingsStore.getSubjectIdRuleMessage())
    }

    @Test
    fun subjectIdBreakingTheRuleIsRefused() {
        val register = open(RegSubjectIDDefaultActivity::class.java, savedAccountStart(null))
        register.binding.etSubjectId.setText("a!")
        register.binding.tvNext.performClick()
        idle()

        assertEquals("3 to 20 letters, digits or -", ShadowToast.getTextOfLatestToast())
        assertEquals("", register.binding.etSubjectId.text.toString())
        assertEquals(0, servers.cloud.state().getAsJsonObject("subjects").size())
    }
}
