/*
 * Runs the organization (project) ID login screen. Intent extras seed the ID field, and the
 * privacy policy must be accepted before login can start. A tap on llViewPage runs its checks,
 * then login → fetchToken, where LoginTokenCallback saves the token, then
 * AccountBinder.getSettings with LoginSettingsCallback, which applies the settings, then
 * goNextPage. Every outcome returns to the UI thread through postError or postGoNextPage, which
 * dismiss the loading indicator. organizationId mirrors the trimmed field text and is refreshed on
 * focus loss and before login. defaultOrgId lives in the companion, so a locked project ID written
 * by one instance is seen by later ones.
 */
package com.brirotro.vitalsmonitor.ui.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.ui.base.KeyboardHidingActivity
import callback.ValueCallback2
import com.gyf.immersionbar.ImmersionBar
import com.brirotro.vitalsmonitor.databinding.ActivityLoginBinding
import com.brirotro.vitalsmonitor.model.Account
import com.brirotro.vitalsmonitor.model.TokenModel
import com.brirotro.vitalsmonitor.model.VivalinkSettingsModel
import com.brirotro.vitalsmonitor.presenter.DeviceSetupPresenter
import com.brirotro.vitalsmonitor.presenter.RegSubjectIDPresenter
import com.brirotro.vitalsmonitor.ui.AppWebSiteActivity
import app.device.settings.AccountBinder
import app.device.settings.SettingsApplier
import app.data.ErrorHandlingObserver
import app.data.VitalRepository
import app.error.ApiError
import app.bp.NetworkMonitor
import popup.PopupDialog
import popup.PopupListener
import app.resources2.Dimens
import app.resources2.Ids
import app.resources2.ResourceIds
import app.resources2.ResourceIds2 as Strings
import app.settings.AppInfoStore
import app.settings.AppearanceStore
import app.settings.SettingsStore
import app.connection.UserManager
import app.bp.EditTextUtils
import java.util.Locale

class LoginActivity : KeyboardHidingActivity<ActivityLoginBinding>(), View.OnClickListener {
    /**
     * Kept so showPrivacyDialog can tell whether a dialog is already on screen and does not stack
     * a second one.
     */
    private var privacyDialog: AlertDialog? = null
    private var orgIdTipPopup: PopupDialog? = null

    // 是否有指定的OrgranizationId？
    private var hasInitialOrgId = false

    // 当前的OrgranizationId
    private var organizationId: String? = null

    // 初始的Id
    private var initialOrgId: String? = null

    // 用户Id，设置为SessionId
    private var userId: String? = null

    override fun getLayoutResId(): Int {
        return Ids.activity_login
    }

    override fun readExtras(intent: Bundle) {
        // 是否有指定的OrgranizationId
        hasInitialOrgId = intent.containsKey("OrgranizationId")
        // With the extra present, its string value is used, falling back to defaultOrgId when that
        // value is null. Without the extra, defaultOrgId is used. Example: extras
        // {"OrgranizationId": "P1"} give "P1", and setupListeners then disables the field.
        initialOrgId = hasInitialOrgId.takeIf { it }?.run {
            intent.getString("OrgranizationId", defaultOrgId)
        } ?: defaultOrgId
        userId = intent.getString("UserId")
        // The session ID is set only for a non-empty UserId. A null or empty value leaves the
        // current session ID untouched.
        if (userId?.isNotEmpty() == true) {
            UserManager.getInstance(this).setSessionId(userId)
        }
        // organizationId starts equal to initialOrgId. setupListeners may replace both with
        // defaultOrgId when they are empty.
        organizationId = initialOrgId
    }

    override fun setupListeners() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The field is editable only when no ID came in the extras. The project-lock branch below
        // can disable it anyway.
        binding.etOrganizationId.isEnabled = !hasInitialOrgId

        if (SettingsStore.isProjectIdLocked) {
            // A locked project ID overwrites the shared companion default for every later
            // instance. The !! throws if the store reports a lock but returns null.
            defaultOrgId = SettingsStore.getLockProjectId()!!
            binding.etOrganizationId.isEnabled = false
            binding.tvNoProjectID.visibility = View.INVISIBLE
            binding.tvNoProjectID.setOnClickListener(null)
        }
        // The fallback applies only when the ID is null or empty. An ID passed in the extras is
        // kept and shown even while a project lock is active.
        if (TextUtils.isEmpty(organizationId)) {
            initialOrgId = defaultOrgId
            organizationId = defaultOrgId
        }
        binding.etOrganizationId.setText(organizationId)
        // Returns at once when the policy was already accepted, so the dialog appears only for
        // users who have not agreed.
        showPrivacyDialog()
    }

    override fun setupData() {
        binding.apply {
            llViewPage.setOnClickListener(this@LoginActivity)
            btnNext.setOnClickListener(this@LoginActivity)
            tvNoProjectID.setOnClickListener(this@LoginActivity)
            etOrganizationId.setOnClickListener(this@LoginActivity)
            // Focus leaving the field is one of two points where organizationId catches up with
            // typed text. The other is the llViewPage tap.
            etOrganizationId.setOnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    syncOrganizationId {}
                }
            }
            EditTextUtils.attachNewlineHandler(etOrganizationId)
            // Unchecking the box revokes acceptance in the store, so the next llViewPage tap
            // reopens the dialog.
            cbPrivacy.setOnCheckedChangeListener { buttonView, isChecked ->
                // 设置隐私条款
                AppInfoStore.setPrivacyPolicyAccepted(isChecked)
            }
        }
    }

    /**
     * Copies the trimmed field text into organizationId when it differs. The result is true in
     * both paths.
     */
    private fun syncOrganizationId(cb: () -> Unit): Boolean {
        val orgId = binding.etOrganizationId.text.trim().toString()
        if (TextUtils.equals(organizationId, orgId)) {
            return true
        }
        organizationId = orgId
        return true
    }

    override fun bindViews() {
        binding.apply {
            tvPrivacy.linksClickable = true
            tvPrivacy.isClickable = true
            tvPrivacy.movementMethod = LinkMovementMethod.getInstance()
            // The inline label shows only the two links. The dialog text built by buildPrivacyText
            // adds lead-in and closing text around them.
            tvPrivacy.text = appendPrivacyText(SpannableStringBuilder())
        }
    }

    /**
     * super is not called, so the default back handling does not run. The same injectDependencies
     * call follows a declined privacy dialog.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        injectDependencies()
    }


    override fun onClick(v: View) {
        when (v.id) {
            // Checks run in order: privacy acceptance, network, non-empty ID. The first failure
            // shows its message and stops. Example: a field holding "  " trims to empty and shows
            // project_id_can_not_empty.
            ResourceIds.llViewPage -> {
                if (!AppInfoStore.getPrivacyPolicyAccepted()) {
                    showPrivacyDialog()
                    return
                }
                if (!NetworkMonitor.isNetworkAvailable(this)) {
                    showMessageRes(Strings.networkConnected)
                    return
                }
                if (binding.etOrganizationId.text.trim().toString().isEmpty()) {
                    showMessageRes(Strings.project_id_can_not_empty)
                    return
                }
                // The field may still have focus, so its focus listener has not fired yet. Syncing
                // here makes login use the text currently on screen.
                syncOrganizationId {}
                login()
            }
            ResourceIds.tvNoProjectID -> {
                showProjectIdTip()
            }
        }
    }

    private fun login() {
        // The loading indicator stays until showErrorOnUi or goNextPageOnUi dismisses it.
        showLoading()
        val account = Account().apply {
            // organizationName is captured now. Later edits to the field do not affect this login
            // attempt.
            loginType = Account.LoginType.Orgranization
            organizationName = organizationId
        }
        fetchToken(this, object : ValueCallback2 {
            override fun onValue(data: Any) {
                data.toString()
                // Simulation mode skips fetching and applying settings and opens the next screen
                // directly.
                if (!AppInfoStore.isSimulationMode) {
                    AccountBinder.getSettings(this@LoginActivity,
                        account.organizationName!!,
                        LoginSettingsCallback(this@LoginActivity, account))
                } else {
                    UserManager.getInstance(this@LoginActivity)
                    goNextPage(this@LoginActivity)
                }
            }

            override fun onError(error: Int, message: String) {
                showError(this@LoginActivity, error, message!!)
            }
        })
    }

    /**
     * Saves the received token before passing it on. Failures are reported with code 4201 and the
     * API error message, empty when there is none.
     */
    private class LoginTokenCallback(
        context: Context,
        private val activity: LoginActivity,
        private val callback: ValueCallback2,
    ) : ErrorHandlingObserver<TokenModel>(context) {
        override fun handleResult(t: TokenModel) {
            val token = t.token
            // 保存用户token
            UserManager.saveHttpToken(activity, token)
            callback.onValue(token)
        }

        override fun handleError(error: ApiError) {
            showError(activity, 4201, error.message ?: "")
        }
    }

    private fun fetchToken(context: Context, cb: ValueCallback2) {
        // On success, LoginTokenCallback saves the token and forwards it to cb.onValue. A token
        // failure goes straight to showError with code 4201, so cb.onError is not used for it.
        VitalRepository.getInstance(context).fetchToken().subscribe(
            LoginTokenCallback(context, this, cb)
        )
    }

    private class LoginSettingsCallback(
        private val activity: LoginActivity, val account: Account,
    ) : ValueCallback2 {
        override fun onValue(data: Any) {
            // The cast throws if the settings call delivers any type other than
            // VivalinkSettingsModel.
            val settings = data as VivalinkSettingsModel
            Log.e("获取设置", "login==============")
            // Settings are applied before navigation, so the next screen reads the updated stores.
            SettingsApplier.applyAndInitialize(activity, account, settings)
            UserManager.getInstance(activity)
            goNextPage(activity)
        }

        override fun onError(error: Int, message: String) {
            showError(activity, error, message!!)
        }
    }

    /**
     * The error code is accepted but only the message is shown. runOnUiThread keeps the dismiss
     * and message on the main thread, whatever thread the callback ran on.
     */
    private fun postError(error: Int, message: String) {
        runOnUiThread { showErrorOnUi(this, message) }
    }

    private fun showErrorOnUi(activity: LoginActivity, message: String) {
        activity.dismissLoading()
        activity.showMessage(message)
    }

    private fun showPrivacyDialog() {
        val cbPrivacy = binding.cbPrivacy
        // The checkbox is re-synced from the stored flag first, so a stale checked state cannot
        // hide the dialog.
        cbPrivacy.isChecked = AppInfoStore.getPrivacyPolicyAccepted()
        if (cbPrivacy.isChecked) {
            return
        }
        if (privacyDialog?.isShowing == true) {
            return
        }
        val layoutInflater = LayoutInflater.from(this).inflate(
            Ids.dialog_privacy, null
        )
        val dv = layoutInflater as ViewGroup
        val tv = dv.findViewById<TextView>(ResourceIds.tv_privacy_content)
        tv.text = buildPrivacyText()
        tv.linksClickable = true
        tv.isClickable = true
        tv.movementMethod = LinkMovementMethod.getInstance()
        // The dialog is not cancelable, so it closes only through Agree or Decline. Agree stores
        // acceptance and checks the box.
        privacyDialog = AlertDialog.Builder(this).setTitle(Strings.privacy_policy)
            .setView(dv).setPositiveButton(Strings.agree) { _, _ ->
                AppInfoStore.setPrivacyPolicyAccepted(true)
                binding.cbPrivacy.isChecked = true
                dismissPrivacyDialog()
            }.setNegativeButton(Strings.decline) { _, _ ->
                binding.cbPrivacy.isChecked = false
                dismissPrivacyDialog()
                // Declining clears the box and then takes the same path as a back press.
                injectDependencies()
            }.setCancelable(false).show()
    }

    @SuppressLint("ResourceType")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarColor(Dimens.status_bar_color).fitsSystemWindows(true).init()
    }

    private fun dismissPrivacyDialog() {
        privacyDialog?.takeIf { it.isShowing }?.dismiss()
    }

    /**
     * Extras are re-read and field state reapplied only when the new intent carries extras. An
     * intent without extras leaves the current ID and field state as they are.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.extras?.let {
            readExtras(it)
            setupListeners()
        }
    }

    companion object Companion {
        /**
         * Shared by all instances. setupListeners overwrites it when a project ID is locked.
         */
        private var defaultOrgId: String = ""

        /**
         * Each extra is added only when non-empty. A null or empty organization name therefore
         * leaves the key absent, and readExtras keeps the field editable.
         */
        fun newIntent(
            context: Context, orgranizationName: String?,
            userName: String?,
        ): Intent {
            return Intent(context, LoginActivity::class.java).apply {
                if (!TextUtils.isEmpty(orgranizationName)) {
                    putExtra("OrgranizationId", orgranizationName)
                }
                if (!TextUtils.isEmpty(userName)) {
                    putExtra("UserId", userName)
                }
            }
        }

        private fun showError(activity: LoginActivity, error: Int, message: String) {
            activity.postError(error, message)
        }

        private fun goNextPage(activity: LoginActivity) {
            activity.postGoNextPage()
        }

        /**
         * Next screen: device setup when device setup fields exist. Otherwise subject-ID
         * registration, using createIntent(activity, false) for healthcare or the default intent.
         * In every case this activity then exits.
         */
        private fun goNextPageOnUi(activity: LoginActivity) {
            activity.dismissLoading()
            if(AppearanceStore.getDeviceSetUpFields() != null){
                activity.startActivity(DeviceSetupPresenter.createIntent(activity))
            }else {
                if(AppearanceStore.isHealthcare){
                    activity.startActivity(RegSubjectIDPresenter.FACTORY.createIntent(activity, false))
                }else {
                    activity.startActivity(RegSubjectIDPresenter.FACTORY.createDefaultIntent(activity))
                }
            }
            activity.exit()
        }
    }

    private fun postGoNextPage() {
        runOnUiThread { goNextPageOnUi(this) }
    }

    private fun showProjectIdTip() {
        // Does nothing when the screen is inactive or the tip popup is already showing.
        if (!isActive) return
        if (orgIdTipPopup != null && orgIdTipPopup!!.isShowing) {
            return
        }
        val view = LayoutInflater.from(this).inflate(Ids.popup_project_id_tip, null)
        val content = getString(Strings.project_id_tip)

        orgIdTipPopup = PopupDialog(this, window.decorView, content, view).apply {
            setConfirmText(getString(Strings.add))
            setListener(object : PopupListener {
                override fun onConfirm() {
                    // Only the field text changes here. organizationId catches up on focus loss or
                    // on the next llViewPage tap.
                    binding.etOrganizationId.setText(getString(Strings.default_org_id))
                }
            })
        }.also {
            it.show()
        }
    }

    /**
     * Every span covers exactly the appended content. Example: a builder of length 10 plus 5
     * characters of content places each span on [10, 15).
     */
    fun SpannableStringBuilder.appendSpan(
        content: CharSequence, flags: Int,
        vararg spans: Any,
    ): SpannableStringBuilder {
        val start = length
        append(content)
        spans.forEach {
            setSpan(
                it, start, length,
                flags
            )
        }
        return this
    }

    /**
     * Dialog text order: privacy_tip_pre_new12, then the link section from appendPrivacyText, then
     * privacy_tip_post_new23.
     */
    private fun buildPrivacyText(): SpannableStringBuilder {
        val sb = SpannableStringBuilder()
        sb.append(getText(Strings.privacy_tip_pre_new12))
        appendPrivacyText(sb)
        sb.append(getText(Strings.privacy_tip_post_new23))
        return sb
    }

    private fun appendPrivacyText(sb: SpannableStringBuilder): SpannableStringBuilder {
        sb.apply {
            append(getString(Strings.privacy_tip_pre_new1))
            // Spaces around the links are added only when the default language is not Chinese.
            if (Locale.getDefault().language != Locale("zh").language) {
                append(" ")
            }
            appendSpan(getText(Strings.privacy_tip_middle_new1),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                UnderlineSpan(),
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // The locale is checked at click time, so a language change after the text
                        // was built still picks the matching page.
                        if (Locale.getDefault().language == Locale("zh").language) {
                            startActivity(AppWebSiteActivity.createIntent(this@LoginActivity,
                                "https://www.company.example/cn/privacy"))
                        } else {
                            startActivity(AppWebSiteActivity.createIntent(this@LoginActivity,
                                "https://www.company.example/privacy"))
                        }
                    }
                },
                ForegroundColorSpan(ContextCompat.getColor(this@LoginActivity,
                    Dimens.link_color))
            )
            if (Locale.getDefault().language != Locale("zh").language) {
                append(" ")
            }
            append(getText(Strings.privacy_tip_and))
            if (Locale.getDefault().language != Locale("zh").language) {
                append(" ")
            }
            appendSpan(
                getText(Strings.term_conditions),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                UnderlineSpan(),
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // The terms link follows the same locale rule as the privacy link, with
                        // its own pair of pages.
                        if (Locale.getDefault().language == Locale("zh").language) {
                            startActivity(AppWebSiteActivity.createIntent(this@LoginActivity,
                                "https://www.company.example/cn/privacy-0"))
                        } else {
                            startActivity(AppWebSiteActivity.createIntent(this@LoginActivity,
                                "https://www.company.example/terms"))
                        }
                    }
                },
                ForegroundColorSpan(ContextCompat.getColor(this@LoginActivity,
                    Dimens.link_color))
            )
        }

        return sb
    }
}
