/*
 * Decides where the app goes at launch. On every start, routeOnStart checks for a saved account.
 * If the account has an organization, that organization's settings are fetched and applied first.
 * If it has no organization, routing goes straight on. With no account at all, a referral link
 * session is read for organization, user and token prefills for the login screen. Each route with
 * an account passes through saveAccountAndNavigate, which activates it, starts the realtime client
 * and lets navigateByState pick the next screen. setupListeners also starts the device service and
 * aligns language and unit modes with the device locale.
 */
package com.brirotro.vitalsmonitor.ui

import app.device.settings.AccountBinder
import app.realtime.RealtimeClient
import app.device.settings.SettingsApplier
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import app.ui.base.KeyboardHidingActivity
import app.ble.client.DeviceService
import callback.ValueCallback2
import com.brirotro.vitalsmonitor.databinding.ActivitySplashBinding
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.model.Account
import com.brirotro.vitalsmonitor.model.VivalinkSettingsModel
import com.brirotro.vitalsmonitor.presenter.DeviceSetupPresenter
import com.brirotro.vitalsmonitor.presenter.MainPresenter
import com.brirotro.vitalsmonitor.presenter.RegSubjectIDPresenter
import com.brirotro.vitalsmonitor.ui.dct.DCTHomeActivity
import com.brirotro.vitalsmonitor.ui.insure.InsureOtherInfoActivity
import com.brirotro.vitalsmonitor.ui.login.LoginActivity
import com.brirotro.vitalsmonitor.ui.settings.ProfileNewActivity
import content.BranchData
import link.LinkParams
import referral.BranchClient
import referral.BranchSession
import app.resources2.Dimens
import app.resources2.Ids
import app.resources2.ResourceIds2
import app.settings.AppInfoStore
import app.settings.AppearanceStore
import app.settings.SettingsStore
import app.connection.UserManager
import app.bp.AppUtils2
import app.bp.DctSettingsUtils
import app.bp.InsureMonitorManager
import app.bp.JwtUtils
import app.bp.StatusBarUtils
import java.util.Locale

class SplashActivity : KeyboardHidingActivity<ActivitySplashBinding>() {

    companion object {
        /**
         * Builds an intent shaped like the launcher's own, with the MAIN action plus the LAUNCHER
         * category. setupListeners treats exactly this pair as a duplicate launch when the
         * activity is not the task root.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, SplashActivity::class.java).apply {
                addCategory(Intent.CATEGORY_LAUNCHER)
                action = Intent.ACTION_MAIN
            }
        }
    }

    private fun saveAccountAndNavigate(account: Account) {
        UserManager.getInstance(this).setActivateAccount(account)
        // The realtime WebSocket goes on for the account the app resumes with.
        RealtimeClient.getInstance().start()
        navigateByState(account)
    }

    /**
     * Reloads the saved account instead of taking one as an argument. If one exists it wins and
     * the prefills are dropped. Otherwise the login screen opens with them, where null means no
     * prefill.
     */
    private fun routeAccount(organization: String?, userName: String?) {
        val savedAccount = UserManager.loadAccount(this)
        if (savedAccount != null) {
            saveAccountAndNavigate(savedAccount)
        } else {
            openLogin(organization, userName)
        }
    }

    private fun routeOnStart() {
        val savedAccount = UserManager.loadAccount(this)
        if (savedAccount != null) {
            // An account with an empty or null organization name skips the settings fetch, which
            // needs the organization. routeAccount then finds the same saved account and navigates
            // directly.
            if (!TextUtils.isEmpty(savedAccount.organizationName)) {
                syncSettingsThenRoute(savedAccount)
            } else {
                routeAccount(null, null)
            }
        } else {
            // No saved account: the referral session is initialized with the launching intent's
            // data URI. Every outcome of the callback ends in routeAccount, and an error or
            // missing params mean no prefill.
            BranchClient.getAutoInstance(this)
                .initSession { data: BranchData?, linkParams: LinkParams?, error: BranchSession? ->
                    val params = data?.data?.params
                    if (error == null && params != null) {
                        // toString() on a missing key yields the text "null". An absent flag
                        // therefore fails the check below, and the launch is treated as not coming
                        // from a link.
                        val clickedLink = params["+clicked_branch_link"].toString()
                        val isFirstSession = params["+is_first_session"]
                        if (clickedLink == "true") {
                            val organizationParam: String = if (params.containsKey("Organization")) {
                                params["Organization"].toString()
                            } else {
                                "ExampleOrg"
                            }
                            val userParam: String? = if (params.containsKey("User")) {
                                params["User"]
                            } else {
                                null
                            }
                            val accessToken: String? = if (params.containsKey("token")) {
                                params["token"].toString()
                            } else {
                                null
                            }

                            // A token that decodes overrides the link's Organization and User,
                            // using its organization claim (default "ExampleOrg") and its user_id
                            // claim instead. For example, a link with Organization=A and a token
                            // whose payload says organization=B prefills B.
                            if (accessToken != null) {
                                val decodedToken = JwtUtils.decodeToken(accessToken)
                                if (decodedToken != null) {
                                    val payload = decodedToken.payload
                                    val userId = payload?.get("user_id")?.asInt
                                    var tokenOrganization: String? = null
                                    if (payload != null) {
                                        tokenOrganization = payload.get("organization")?.asString
                                    }
                                    var organization = "ExampleOrg"
                                    if (tokenOrganization != null) {
                                        organization = tokenOrganization
                                    }
                                    routeAccount(organization, userId.toString())
                                } else {
                                    // The token is present but does not decode, so the plain link
                                    // parameters are used, as when there is no token.
                                    Log.e("SplashActivity", "null jws token")
                                    routeAccount(organizationParam, userParam)
                                }
                            } else {
                                // 无 token：走登录页，带上组织/用户预填
                                Log.d("SplashActivity", "params has not token")
                                routeAccount(organizationParam, userParam)
                            }
                        } else {
                            routeAccount(null, null)
                        }
                    } else {
                        // 未命中分享链接：正常进入登录页
                        routeAccount(null, null)
                    }
                }
                .withData(this.intent.data)
                .init()
        }
    }

    private fun openLogin(organization: String?, userName: String?) {
        startActivity(LoginActivity.newIntent(this, organization, userName))
        exit()
    }

    /**
     * Precondition: organizationName is non-empty, which routeOnStart checks before calling.
     * Success and failure both continue to saveAccountAndNavigate, so a failed fetch never blocks
     * startup. A failure only leaves the settings unapplied and simulation mode untouched.
     */
    private fun syncSettingsThenRoute(account: Account) {
        AccountBinder.instance.getSettings(this, account.organizationName!!, object : ValueCallback2 {
            override fun onValue(data: Any) {
                val result = data as VivalinkSettingsModel
                Log.e("获取设置", "splash==============")
                SettingsApplier.applyLoginSettings(this@SplashActivity, account, result)
                // Simulation mode is switched off for a real account when the fetch succeeds.
                AppInfoStore.instance.setSimulationMode(false)
                saveAccountAndNavigate(account)
            }
            override fun onError(code: Int, msg: String) {
                Logger.error("SettingsUpdate", "Error: update settings error on splash activity! msg=$msg")
                saveAccountAndNavigate(account)
            }
        })
    }

    /**
     * Checks run in order and the first match wins: insure mode, then DCT mode, then profile
     * display, then the default flow. Every branch starts exactly one screen and then calls
     * exit().
     */
    private fun navigateByState(account: Account) {
        when {
            SettingsStore.isInsureMode -> {
                // In insure mode, finished extra info goes to the main screen. Otherwise an
                // account without a user name registers a subject ID first, and one with a name
                // fills in the extra info.
                if (SettingsStore.isInsureOtherInfo){
                    startActivity(MainPresenter.NAVIGATOR.createIntent(this@SplashActivity))
                    exit()

                }else{
                    if (TextUtils.isEmpty(account.userName)){
                        startActivity(RegSubjectIDPresenter.FACTORY.createDefaultIntent(this@SplashActivity))
                    }else{
                        startActivity(InsureOtherInfoActivity.createIntent(this@SplashActivity, false))
                    }
                    exit()
                }
            }
            DctSettingsUtils.isDctMode() -> {
                startActivity(DCTHomeActivity.createIntent(this))
                exit()
            }
            SettingsStore.isProfileDisplay -> {
                when {
                    SettingsStore.isProfileConfigComplete -> {
                        startActivity(MainPresenter.NAVIGATOR.createIntent(this@SplashActivity))
                        exit()
                    }

                    SettingsStore.isInsureMode -> {
                        startActivity(InsureOtherInfoActivity.createIntent(this@SplashActivity,false))
                        exit()

                    }

                    else -> {
                        startActivity(ProfileNewActivity.createIntent(this@SplashActivity, false))
                        exit()
                    }
                }
            }

            else -> {
                val appStore = AppearanceStore.instance

                // Default flow: an unfinished device setup (fields defined but not completed)
                // comes first. Next comes subject ID registration when the user name is empty,
                // using the healthcare variant when isHealthcare is set. The main screen opens
                // otherwise.
                val nextIntent = when {
                    appStore.deviceSetUpFields != null && !appStore.isDeviceSetUpCompleted ->
                        DeviceSetupPresenter.createIntent(this)
                    TextUtils.isEmpty(account.userName) ->if (appStore.isHealthcare)
                        RegSubjectIDPresenter.FACTORY.createIntent(this,false) else RegSubjectIDPresenter.FACTORY.createDefaultIntent(this)
                    else -> MainPresenter.NAVIGATOR.createIntent(this)
                }
                startActivity(nextIntent)
                exit()
            }
        }

    }

    override fun getLayoutResId(): Int {
        return Ids.layoutSplash
    }

    override fun readExtras(bundle: Bundle) {

    }

    override fun setupListeners() {
        // The state is reset to the service's idle value right before startIfIdle, so that call
        // sees the service as idle.
        DeviceService.obtain(this).state = DeviceService.obtain(this).stateIdle
        // It is bound from here, as the app starts: what a screen sends before it is bound is lost.
        DeviceService.obtain(this).startIfIdle(false, null)

        // A failure while formatting or setting the version label is swallowed so startup
        // continues.
        try {
            binding.textView.text = getString(ResourceIds2.versionLabel, AppUtils2.getAppVersionName())
        }catch (_: Exception) {

        }

        // When the activity is not the root of its task and came from a launcher-style intent, the
        // app is already running underneath. This copy exits at once and skips the locale setup
        // below.
        if (!isTaskRoot && intent != null
        ) {
            val intent = intent

            val intentAction = intent.action

            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == intentAction
            ) {
                exit()

                return
            }
        }

        // Language mode follows the device locale: 2 for English and 1 for anything else, with
        // temperature, time, weight and height units switched along. The write happens only when
        // the mode changes. Units a user picks later therefore survive restarts until the device
        // language moves between English and non-English.
        if (Locale.getDefault().getLanguage() == Locale("en").language) {
            if (SettingsStore.languageMode != 2
            ) {
                SettingsStore.languageMode = 2
                SettingsStore.setTemperatureMode(this, 2)
                SettingsStore.setTimeMode(this, 2)
                SettingsStore.weightUnit = 2
                SettingsStore.heightUnit = 2
            }
        } else {
            if (SettingsStore.languageMode != 1
            ) {
                SettingsStore.languageMode = 1
                SettingsStore.setTemperatureMode(this, 1)
                SettingsStore.setTimeMode(this, 1)
                SettingsStore.weightUnit = 1
                SettingsStore.heightUnit = 1
            }
        }

    }

    override fun setupData() {

    }

    override fun bindViews() {
        if (SettingsStore.isMgbOrganization(this)){
            binding.tv.visibility=View.INVISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.applyStatusBarColor(this, Dimens.statusBarColor, true)
        InsureMonitorManager.getInstance().logInfo("SplashActivity页面  启动报告app")
    }

    /**
     * Stores the new intent so the next routeOnStart hands its data URI to the referral session,
     * not the one from the first launch.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Routing runs on every start, not only the first, so returning to this screen routes again
     * with the current saved account.
     */
    override fun onStart() {
        super.onStart()
        routeOnStart()
    }

}
