/*
 * Signs a user in from an intent that may carry an organization id and a user id. It prefills both
 * fields and starts the login by itself when both ids are present, the privacy policy has been
 * accepted and a network is available. The login runs doLogin, which validates or generates the
 * user id and picks an app mode, then fetchToken, then AccountBinder.getSettings with
 * SettingsApplier, then registerSubject, and finally postSettings, which saves the account and
 * opens the next screen. Every reported failure on that path goes through showLoginError, which
 * hides the loading indicator and shows the message with its code. Privacy acceptance lives in
 * default shared preferences under one key that the checkbox, the dialog and the sign-in button
 * all read or write.
 */
package com.brirotro.vitalsmonitor.ui.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import app.data.VitalRepository as ApiService
import app.data.ErrorHandlingObserver as BaseObserver
import app.ui.base.KeyboardHidingActivity
import callback.ValueCallback2 as ResultCallback
import com.gyf.immersionbar.ImmersionBar
import com.google.gson.JsonObject
import com.brirotro.sdk.VitalClient
import com.brirotro.sdk.common.utils.log.LogUtils
import com.brirotro.sdk.log.EventLogger
import com.brirotro.sdk.repository.CloudRepository
import com.brirotro.sdk.utils.GSON
import com.brirotro.vitalsmonitor.R
import com.brirotro.vitalsmonitor.databinding.ActivityLoginByDeeplinkBinding
import com.brirotro.vitalsmonitor.model.Account
import com.brirotro.vitalsmonitor.model.TokenModel
import com.brirotro.vitalsmonitor.model.VivalinkSettingsModel
import com.brirotro.vitalsmonitor.presenter.MainPresenter
import com.brirotro.vitalsmonitor.ui.AppWebSiteActivity
import com.brirotro.vitalsmonitor.ui.dct.DCTHomeActivity
import com.brirotro.vitalsmonitor.ui.insure.InsureOtherInfoActivity
import com.brirotro.vitalsmonitor.ui.settings.ProfileNewActivity
import app.bp.KeyboardUtils
import app.bp.DeviceMode as ProjectMode
import app.settings.AppInfoStore
import app.settings.SettingsStore
import app.settings.StudyProjectValidator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import app.error.ApiError as ApiException
import app.bp.NetworkMonitor
import app.device.settings.SettingsApplier
import app.device.settings.AccountBinder
import app.connection.UserManager
import java.util.Locale
import java.util.Random
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Click handling is routed through onClick, which initListener registers for both the sign-in
 * button and the organization field; only the button id leads to any action.
 */
class LoginByDeeplinkActivity : KeyboardHidingActivity<ActivityLoginByDeeplinkBinding>(),
    View.OnClickListener {
    /**
     * Builds launch intents and leaves out empty or null arguments, so that initData can tell an
     * absent organization from one that was given.
     */
    companion object IntentFactory {
        private const val KEY_ORGRANIZATION_ID = "OrgranizationId"
        private const val KEY_USER_ID = "UserId"
        private const val KEY_ACCEPT_PRIVACY_POLICY = "KEY_ACCEPT_PRIVACY_POLICY"
        /**
         * Lives in the companion, so it is shared by every instance of the activity. When
         * SettingsStore.isProjectIdLocked is set, initView overwrites it, and later launches then
         * get that value as their fallback organization.
         */
        private var defaultOrganizationId = ""

        fun createIntent(context: Context, orgranizationName: String?, userName: String?): Intent {
            val intent = Intent(context, LoginByDeeplinkActivity::class.java)
            // TextUtils.isEmpty treats null and "" alike, so createIntent(ctx, "", "u1") puts only
            // the user id extra.
            if (!TextUtils.isEmpty(orgranizationName)) {
                intent.putExtra(KEY_ORGRANIZATION_ID, orgranizationName)
            }
            if (!TextUtils.isEmpty(userName)) {
                intent.putExtra(KEY_USER_ID, userName)
            }
            return intent
        }
    }

    /**
     * Current organization id. It starts from the intent and is replaced by the trimmed field text
     * when the field loses focus and again on sign-in, through checkOrganizationChanged.
     */
    private var organizationId: String? = null
    /**
     * Overwritten with the trimmed field text at the start of doLogin, and may then be replaced by
     * a generated id.
     */
    private var userId: String? = null
    /**
     * Filled in by doLogin and saved through UserManager when login finishes. The same instance is
     * reused across retries in one activity.
     */
    private var account: Account = Account()

    /**
     * The organization the screen started from. It is written here and in initView only.
     */
    private var initialOrganizationId: String? = null
    /**
     * True when the launch intent carried an organization extra. In that case editing of the
     * organization field is disabled.
     */
    private var organizationLocked = false

    /**
     * Kept so that checkPrivacy does not open a second dialog over an open one, and so that
     * dismissPrivacyDialog can close it.
     */
    private var privacyDialog: AlertDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_login_by_deeplink
    }

    /**
     * Reads the launch extras. onNewIntent calls it again, so it must overwrite every field it
     * sets. getString falls back to defaultOrganizationId only when the key is absent.
     */
    override fun initData(extras: Bundle) {
        organizationLocked = extras.containsKey(KEY_ORGRANIZATION_ID)
        initialOrganizationId = extras.getString(KEY_ORGRANIZATION_ID, defaultOrganizationId)
        userId = extras.getString(KEY_USER_ID)
        organizationId = initialOrganizationId
    }

    /**
     * Depends on the fields that initData filled, which is why onNewIntent calls the two methods
     * in that order.
     */
    override fun initView() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        binding.titleBar.setShowBack(false)

        binding.etOrganizationId.setSubEnabled(!organizationLocked)
        // A locked project id disables the field even when no extra was passed. It also sets the
        // fallback organization that is used just below.
        if (SettingsStore.isProjectIdLocked) {
            defaultOrganizationId = "Clario2"
            binding.etOrganizationId.setSubEnabled(false)
        }
        // Example: with no extra and no lock, organizationId becomes defaultOrganizationId, which
        // is empty unless an earlier instance set it.
        if (TextUtils.isEmpty(organizationId)) {
            organizationId = defaultOrganizationId
            initialOrganizationId = organizationId
        }

        binding.etOrganizationId.setSubTitle(organizationId)
        binding.etUserId.setSubTitle(userId)

        // The privacy check runs before the auto-login test. If the policy was never accepted, the
        // dialog opens while the preference is still false, so the auto-login below is skipped.
        checkPrivacy()
        // Logs in with no user input only when both ids are known; otherwise the user has to press
        // sign-in.
        if (!TextUtils.isEmpty(organizationId) && !TextUtils.isEmpty(userId)
            && PreferenceManager.getDefaultSharedPreferences(this).getBoolean(KEY_ACCEPT_PRIVACY_POLICY, false)
            && NetworkMonitor.isNetworkAvailable(this)
        ) {
            doLogin()
        }
    }

    override fun initListener() {
        binding.btnSignIn.setOnClickListener(this)
        binding.etOrganizationId.setOnClickListener(this)
        // Leaving the organization field commits its trimmed text into organizationId.
        binding.etOrganizationId.setSubTitleOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                checkOrganizationChanged { }
            }
        }
        binding.etOrganizationId.setSubTitleOnTextChanged(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Switches the user field label while the user types. Only the exact trimmed
            // organization BriroTro gets the user name label; everything else shows the user id
            // label.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.etUserId.setTitle(
                    if (binding.etOrganizationId.text.toString().trim() == "BriroTro") R.string.str_vival_user_name else R.string.str_user_id
                )
            }

        })
        // Writes the same preference that the dialog and the sign-in button read, so unchecking
        // the box makes the next sign-in show the dialog again.
        binding.cbPrivacy.setOnCheckedChangeListener { _, isChecked ->
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(KEY_ACCEPT_PRIVACY_POLICY, isChecked).apply()
        }
        // Checks the user id when the field loses focus. An invalid value is cleared and the rule
        // message is shown.
        binding.etUserId.setSubTitleOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                val etUserId = binding.etUserId.text.toString().trim()
                if (!SettingsStore.isSubjectIdValid(etUserId)) {
                    binding.etUserId.setSubTitle("")
                    showToastRes(R.string.str_userid_rules)
                }
            }
        }
    }

    /**
     * LinkMovementMethod is needed for the ClickableSpan links in the inline privacy text to
     * receive taps.
     */
    override fun initText() {
        binding.tvPrivacy.linksClickable = true
        binding.tvPrivacy.isClickable = true
        binding.tvPrivacy.movementMethod = LinkMovementMethod.getInstance()
        binding.tvPrivacy.text = appendPrivacyLinks(SpannableStringBuilder())
        bindEditor(binding.etOrganizationId.subTextView)
        bindEditor(binding.etUserId.subTextView)

        // Both fields show a Done action on the soft keyboard.
        binding.etOrganizationId.subTextView.imeOptions = EditorInfo.IME_ACTION_DONE
        binding.etUserId.subTextView.imeOptions = EditorInfo.IME_ACTION_DONE
    }

    /**
     * Wires one field so that the keyboard closes on editor action id 0, or when a trailing
     * newline is typed. A null field is ignored.
     */
    private fun bindEditor(edit: EditText?) {
        edit?.let {
            it.setOnEditorActionListener { view, actionId, _ ->
                if (actionId == 0) {
                    KeyboardUtils.hideKeyboard(view, true)
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }

            // Strips a newline typed or pasted at the end of the text. For example, "abc\n"
            // becomes "abc" and the keyboard is hidden.
            it.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    try {
                        val inputStr = s!!.toString()
                        val pattern = Pattern.compile("\\n$")
                        val matcher: Matcher = pattern.matcher(inputStr)
                        if (matcher.find()) {
                            val etext = inputStr.substring(
                                0, inputStr.length - 1
                            )
                            // setText fires afterTextChanged again, but the new text no longer
                            // ends in a newline, so the second pass changes nothing.
                            edit.setText(etext)
                            KeyboardUtils.hideKeyboard(edit, true)
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        Log.e("textC", "afterTextChanged: err ! ex=" + ex.message)
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        }
    }

    /**
     * Copies the trimmed organization field into organizationId when it differs. It returns true
     * in both branches, so onClick always goes on to doLogin afterwards.
     */
    private fun checkOrganizationChanged(onChanged: () -> Unit): Boolean {
        val newOrganizationId = binding.etOrganizationId.text.toString().trim()
        if (TextUtils.equals(organizationId, newOrganizationId)) {
            return true
        }
        organizationId = newOrganizationId
        return true;
    }

    /**
     * Validates the user id according to the organization, fills the account and app mode, then
     * starts the asynchronous chain fetchToken, getSettings, registerSubject. Each validation
     * failure returns with a toast before showLoading, so no loading indicator is left on screen.
     */
    private fun doLogin() {
        userId = binding.etUserId.text.toString().trim()
        // These organizations get a generated user id when none is entered
        if (organizationId?.contains("BriroTro") == true) {
            if (!userId.isNullOrBlank()) {
                if (!SettingsStore.isSubjectIdValid(userId!!)) {
                    binding.etUserId.setSubTitle("")
                    showToastRes(R.string.str_userid_rules)
                    return
                }
            } else {
                // Example: an empty id under an organization containing BriroTro becomes Vendor_
                // followed by four letters or digits, such as Vendor_a9Xk.
                userId = "Vendor_${randomString(4)}"
            }
        } else if (organizationId!!.startsWith("UCSF-AF", true)) {
            if (!userId.isNullOrBlank()) {
                if (!SettingsStore.isSubjectIdValid(userId!!)) {
                    binding.etUserId.setSubTitle("")
                    showToastRes(R.string.str_userid_rules)
                    return
                }
            } else {
                userId = "Clinic-${randomString(4)}"
            }
        } else {
            // Every other organization requires an id that was entered and is valid.
            if (userId.isNullOrBlank()) {
                showToastRes(R.string.str_id_empty)
                return
            } else if (!SettingsStore.isSubjectIdValid(userId!!)) {
                binding.etUserId.setSubTitle("")
                showToastRes(R.string.str_userid_rules)
                return
            }
        }

        // Step-count mode is reset on every attempt. It is turned back on only for an allowed
        // project whose subject id also passes its own check.
        AppInfoStore.setStepCountMode(false)
        if (StudyProjectValidator.isAllowedProject(organizationId!!, false)) {
            if (!StudyProjectValidator.isValidSubjectId(userId!!)) {
                showToastRes(R.string.str_benchmark_mode)
                return
            }
            AppInfoStore.setStepCountMode(true)
        }

        account.loginType = Account.LoginType.Orgranization
        account.userName = userId
        account.organizationName = organizationId
        // Exact organization names pick the mode. For any other organization, a user id containing
        // admin selects mode TWO; otherwise the stored mode is left unchanged.
        when (organizationId) {
            "vivalnktest1", "BriroTro" -> SettingsStore.setAppMode(this, ProjectMode.ONE)
            "vivalnktest2" -> SettingsStore.setAppMode(this, ProjectMode.TWO)
            else -> {
                if (userId?.contains("admin") == true) {
                    SettingsStore.setAppMode(this, ProjectMode.TWO)
                }
            }
        }
        if (organizationId?.contains("BriroTro") != true) {
            if (userId.isNullOrBlank()) {
                showToastRes(R.string.str_id_empty)
                return
            }
        }
        // Loading is shown only here. Each later path ends in hideLoading, either through
        // postSettings or through showLoginError.
        showLoading()

        // The token from fetchToken is passed on to registerSubject. Settings for the account's
        // organization are fetched and applied before registration.
        fetchToken(this, object : ResultCallback {
            override fun onValue(data: Any) {
                val token = data.toString()
                AccountBinder.getSettings(this@LoginByDeeplinkActivity,
                    account.organizationName!!,
                    object : ResultCallback {
                        override fun onValue(data: Any) {
                            val settings = data as VivalinkSettingsModel
                            SettingsApplier.applyAllSettings(
                                this@LoginByDeeplinkActivity, account, settings
                            )
                            UserManager.getInstance(this@LoginByDeeplinkActivity)

                            registerSubject(organizationId, userId, token)
                        }

                        override fun onError(code: Int, errMsg: String) {
                            showLoginError(code, errMsg!!)
                        }
                    })
            }

            override fun onError(code: Int, errMsg: String) {
                showLoginError(code, errMsg!!)
            }
        })
    }

    /**
     * Requests an HTTP token, stores it through UserManager, then hands it to the callback. API
     * errors are reported with code 4201.
     */
    private fun fetchToken(context: Context, callback: ResultCallback) {
        ApiService.getInstance(context).fetchToken()
            .subscribe(object : BaseObserver<TokenModel>(context) {
                override fun handleError(error: ApiException) {
                    showLoginError(4201, error.message ?: "")
                }

                override fun handleResult(t: TokenModel) {
                    val token = t.token
                    UserManager.saveHttpToken(this@LoginByDeeplinkActivity, token)
                    callback.onValue(token)
                }
            })
    }

    /**
     * Registers the subject on an io thread and handles the reply on the main thread. A reply code
     * other than 200 shows the server's message; 200 passes the data object on to postSettings.
     */
    private fun registerSubject(organizationId: String?, userId: String?, token: String) {
        CloudRepository.getInstance().registerSubject(token, organizationId, userId, emptyMap())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JsonObject> {
                override fun onNext(jsonObject: JsonObject) {
                    try {
                        // A missing code or message field throws, and the catch below turns that
                        // into a 4201 error.
                        val code = jsonObject.get("code").asInt
                        val message = jsonObject.get("message").asString
                        if (code != 200) {
                            showLoginError(code, message!!)
                        } else {
                            // A reply without data still goes on to postSettings, but with null.
                            val data =
                                if (jsonObject.has("data")) jsonObject.get("data").asJsonObject else null
                            EventLogger.logEvent(null, "registerSubject", GSON.toJson(jsonObject))
                            postSettings(if (data != null) GSON.toMap(data) else null)
                        }
                    } catch (e: Exception) {
                        LogUtils.e("register onNext error: ${e.message}")
                        showLoginError(4201, e.message ?: "")
                    }
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onComplete() {
                }

                override fun onError(throwable: Throwable) {
                    LogUtils.e("register onError: ${throwable.message}")
                    showLoginError(4201, throwable.message ?: "")
                }
            })
    }

    /**
     * Completes the login. It stores the project and subject ids on VitalClient, then routes. With
     * no settings key, the account goes straight to openNext; otherwise userSettings is saved as
     * the profile config, marked unsynced, and the account is saved.
     */
    private fun postSettings(data: Map<String, Any>?) {
        runOnUiThread {
            VitalClient.getInstance().putExtra("projectId", organizationId)
            VitalClient.getInstance().putExtra("subjectId", userId)

            hideLoading()
            Log.i("http", GSON.toJson(data))
            // Read before saveProfileConfig runs below, so it reflects the profile state from
            // before this login.
            val isNewUser = !SettingsStore.isProfileConfigComplete
            if (data == null || !data.containsKey("settings")) {
                openNext(account, isNewUser)
                return@runOnUiThread
            }
            // When settings is present but userSettings is not, an empty string is saved as the
            // profile config.
            var settings = ""
            if (data["userSettings"] != null) {
                settings = GSON.toJson(data["userSettings"])
            }

            SettingsStore.saveProfileConfig(settings)
            SettingsStore.setProfileSynced(false)

            UserManager.getInstance(this).saveAccount(account)

            // DCT accounts go to their own home screen instead of the usual routing.
            if (account.mode.ordinal == ProjectMode.DCT.ordinal) {
                startActivity(DCTHomeActivity.createIntent(this))
                finishActivity()
            } else {
                openNext(account, isNewUser)
            }
        }
    }

    /**
     * Saves the account and opens exactly one screen: insure mode wins over a new user, a new user
     * goes to profile setup, and everyone else goes to the main screen. The activity then
     * finishes.
     */
    private fun openNext(currentAccount: Account, isNewUser: Boolean) {
        UserManager.getInstance(this).saveAccount(currentAccount)
        startActivity(if (SettingsStore.isInsureMode) {
            InsureOtherInfoActivity.createIntent(this, false)
        } else if (isNewUser) {
            ProfileNewActivity.createIntent(this, false)
        } else {
            MainPresenter.createIntent(this)
        })
        finishActivity()
    }

    /**
     * Posts to the UI thread because callers come from Rx and callback threads. The text is the
     * failure prefix, then the message, then the code in parentheses, for example
     * "...timeout(4201)".
     */
    private fun showLoginError(code: Int, errMsg: String) {
        runOnUiThread {
            hideLoading()
            showMessage(getString(R.string.str_login_fail) + errMsg + "($code)")
        }
    }

    /**
     * Back is routed through goBack instead of the default handling, so super is not called.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        goBack()
    }

    /**
     * Syncs the checkbox with the stored acceptance. If the policy is not accepted and no dialog
     * is showing, it opens a dialog that cannot be cancelled. Agree stores acceptance and checks
     * the box; disagree unchecks it and leaves through goBack.
     */
    private fun checkPrivacy() {
        val shouldShow = !PreferenceManager.getDefaultSharedPreferences(this).getBoolean(KEY_ACCEPT_PRIVACY_POLICY, false)
        binding.cbPrivacy.isChecked = shouldShow.not()
        if (shouldShow.not()) {
            return
        }
        if (privacyDialog?.isShowing == true) {
            return
        }
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_privacy, null) as ViewGroup
        val privacyTextView = dialogView.findViewById<TextView>(R.id.tvPrivacy)
        privacyTextView.text = buildPrivacyText()
        privacyTextView.linksClickable = true
        privacyTextView.isClickable = true
        privacyTextView.movementMethod = LinkMovementMethod.getInstance()
        privacyDialog = AlertDialog.Builder(this).setTitle(R.string.privacy_terms_title)
            .setView(dialogView).setPositiveButton(R.string.agree) { _, _ ->
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(KEY_ACCEPT_PRIVACY_POLICY, true).apply()
                binding.cbPrivacy.isChecked = true
                dismissPrivacyDialog()
            }.setNegativeButton(R.string.disagree) { _, _ ->
                binding.cbPrivacy.isChecked = false
                dismissPrivacyDialog()
                goBack()
            }.setCancelable(false).show()
    }

    private fun dismissPrivacyDialog() {
        privacyDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    /**
     * Picks each character with nextInt(62), which is an index into the 62-character alphabet of
     * lower and upper letters and digits. Length 4 gives strings such as a9Xk.
     */
    private fun randomString(length: Int): String {
        var alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        var random: Random = Random()
        val sb = StringBuffer()
        for (i in 0 until length) {
            val number = random.nextInt(62)
            sb.append(alphabet[number])
        }
        return sb.toString()
    }

    /**
     * Only the sign-in button acts. The checks run in order: privacy acceptance, network,
     * non-empty organization. Then the organization field is committed and doLogin runs.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.btnSignIn) {
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
            if (!sharedPreferences.getBoolean(KEY_ACCEPT_PRIVACY_POLICY, false)) {
                checkPrivacy()
                return
            }

            if (!NetworkMonitor.isNetworkAvailable(this)) {
                showToastRes(R.string.network_error)
                return
            }

            val etOrganizationId = binding.etOrganizationId.text.toString().trim()
            if (TextUtils.isEmpty(etOrganizationId)) {
                showToastRes(R.string.str_orgranize_id_empty)
                return
            }
            if (!checkOrganizationChanged {
                    doLogin()
                }) {
                return;
            }
            doLogin()
        }
    }

    /**
     * Builds the dialog text: prefix, terms link, joining text, privacy link, suffix. Each link is
     * underlined, blue, and opens AppWebSiteActivity.
     */
    private fun buildPrivacyText(): CharSequence {
        return SpannableStringBuilder().apply {
            append(getText(R.string.privacy_terms_prefix))
            appendSpans(
                getText(R.string.terms_link),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                UnderlineSpan(),
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // A Chinese default locale gets a separate page address.
                        val url = if (Locale.getDefault().language == Locale("zh").language) {
                            "https://www.vendor.example/cn/privacy-0"
                        } else {
                            "https://www.vendor.example/terms"
                        }
                        startActivity(AppWebSiteActivity.createIntent(this@LoginByDeeplinkActivity, url))
                    }
                },
                ForegroundColorSpan(Color.BLUE)
            )
            append(getText(R.string.terms_and))
            appendSpans(
                getText(R.string.privacy_link),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                UnderlineSpan(),
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val url = if (Locale.getDefault().language == Locale("zh").language) {
                            "https://www.vendor.example/cn/privacy"
                        } else {
                            "https://www.vendor.example/privacy"
                        }
                        startActivity(AppWebSiteActivity.createIntent(this@LoginByDeeplinkActivity, url))
                    }
                },
                ForegroundColorSpan(Color.BLUE)
            )
            append(getText(R.string.privacy_terms_suffix))
        }
    }

    /**
     * Appends the same two links as buildPrivacyText, but without the prefix and suffix, to the
     * given builder for the inline label.
     */
    private fun appendPrivacyLinks(builder: SpannableStringBuilder): SpannableStringBuilder {
        return builder.apply {
            appendSpans(
                getText(R.string.terms_link),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                UnderlineSpan(),
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val url = if (Locale.getDefault().language == Locale("zh").language) {
                            "https://www.vendor.example/cn/privacy-0"
                        } else {
                            "https://www.vendor.example/terms"
                        }
                        startActivity(AppWebSiteActivity.createIntent(this@LoginByDeeplinkActivity, url))
                    }
                },
                ForegroundColorSpan(Color.BLUE)
            )
            append(getText(R.string.terms_and))
            appendSpans(
                getText(R.string.privacy_link),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                UnderlineSpan(),
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val url = if (Locale.getDefault().language == Locale("zh").language) {
                            "https://www.vendor.example/cn/privacy"
                        } else {
                            "https://www.vendor.example/privacy"
                        }
                        startActivity(AppWebSiteActivity.createIntent(this@LoginByDeeplinkActivity, url))
                    }
                },
                ForegroundColorSpan(Color.BLUE)
            )
        }
    }

    /**
     * Appends text and sets every span over exactly the appended range, from the old length to the
     * new one. For example, on a builder of length 10 that gains 5 characters, each span covers 10
     * to 15.
     */
    fun SpannableStringBuilder.appendSpans(
        text: CharSequence,
        flag: Int,
        vararg spans: Any
    ): SpannableStringBuilder {
        val lastIndex = length
        append(text)
        spans.forEach { span ->
            setSpan(span, lastIndex, length, flag)
        }
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Gives the activity a white status bar with dark icons.
        ImmersionBar.with(this).statusBarColor("#FFFFFF").statusBarDarkFont(true).init()
    }

    /**
     * A new intent to a running instance reloads the extras and reruns initView, which can start
     * the auto-login again. Intents without extras are ignored.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {
                initData(extras)
                initView()
            }
        }
    }
}
