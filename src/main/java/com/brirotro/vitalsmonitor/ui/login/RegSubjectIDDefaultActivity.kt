/*
 * Collects a subject ID for the saved account, validates it under rules chosen from settings, asks
 * the presenter to register it, and then leaves the screen. bindViews chooses between the plain
 * text field and the custom segmented input (subjectIdMode 2) and sets the labels. onClick reads
 * the same mode to pick where the ID comes from and which checks apply. On success it stores the
 * last subject ID and the segment values, then opens either the insurance info screen or the main
 * screen and exits. Errors dismiss loading and show the message. Both bindViews and onClick
 * require a saved account, because loadAccount is followed by !!.
 */
package com.brirotro.vitalsmonitor.ui.login

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.ui.base.LockedBackActivity
import callback.ValueCallback2
import com.gyf.immersionbar.ImmersionBar
import com.brirotro.vitalsmonitor.databinding.ActivityRegSubjectIddefaultBinding
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.presenter.MainPresenter
import com.brirotro.vitalsmonitor.presenter.RegSubjectIDPresenter
import com.brirotro.vitalsmonitor.ui.insure.InsureOtherInfoActivity
import app.vitals.view.EmptyView
import app.vitals.view.PatientEditView
import app.bp.NetworkMonitor
import app.resources2.Dimens
import app.resources2.Ids
import app.resources2.ResourceIds
import app.resources2.ResourceIds2 as Strings
import app.settings.AppInfoStore
import app.settings.SettingsStore
import app.settings.StudyProjectValidator
import app.connection.UserManager
import app.bp.DeviceMode
import app.bp.EditTextUtils

class RegSubjectIDDefaultActivity :
    LockedBackActivity<ActivityRegSubjectIddefaultBinding, PatientEditView>(), EmptyView,
    View.OnClickListener {
    private val TAG: String = "RegSubjectIDDefaultActivity"
    /**
     * Set in bindViews and read by onClick, so it must be filled before any tap on tvNext.
     */
    private var subjectIdMode: Int = 0
    override fun getLayoutResId(): Int {
        return Ids.activity_reg_subject_iddefault
    }

    override fun setupData() {
        EditTextUtils.attachNewlineHandler(binding.etSubjectId)
        binding.tvNext.setOnClickListener(this)
    }

    override fun bindViews() {
        subjectIdMode = SettingsStore.subjectIdChoiceType
        // 2: 使用自定义SubjectId输入控件
        if (subjectIdMode == 2) {
            binding.etSubjectId.visibility = View.GONE
            binding.llCustomSubjectid.setIsEditSubjectId(false)
            // The title and rule description come from subjectIdValidation through
            // pickLocalizedMessage. A null result leaves the layout's text in place.
            SettingsStore.pickLocalizedMessage(SettingsStore.subjectIdValidation?.subjectIdTitle)?.let {
                binding.tvSubjectId.text = it
            }
            SettingsStore.pickLocalizedMessage(SettingsStore.subjectIdValidation?.subjectIdRuleDescription)?.let {
                binding.tvSubjectIdRulesDescription.text = it
            }
        } else {
            binding.llCustomSubjectid.visibility = View.GONE
            binding.tvSubjectIdRulesDescription.text = getString(Strings.subject_id_rules_default)
        }
        val account = UserManager.loadAccount(this)!!
        // Runs after both branches, so for allowed projects it blanks the description either
        // branch set.
        if (StudyProjectValidator.isAllowedProject(account.organizationName!!,false)) {
            binding.tvSubjectIdRulesDescription.text = ""
        }
    }

    override fun createPresenter(): RegSubjectIDPresenter {
        return RegSubjectIDPresenter(this)
    }

    private fun handleRegisterSuccess() {
        Logger.debug(TAG, "Register SubjectID: Success!")
        dismissLoading()
        if (SettingsStore.isInsureMode) {
            // In insure mode, insureOtherInfo is reset before InsureOtherInfoActivity opens.
            SettingsStore.insureOtherInfo = false
            startActivity(InsureOtherInfoActivity.createIntent(this, false))
        } else {
            startActivity(MainPresenter.NAVIGATOR.newIntent(this))
        }
        exit()
    }

    private fun handleRegisterError(code: Int, message: String?) {
        Logger.error(TAG, "Register SubjectID Failed: code=$code message=$message")
        dismissLoading()
        // A null message only dismisses loading, with nothing shown.
        message?.let {
            showMessage(it)
        }
    }

    private fun postRegisterError(ra: RegSubjectIDDefaultActivity, code: Int, message: String?) {
        ra.handleRegisterError(code, message)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            ResourceIds.tvNext -> {
                val account =
                    UserManager.loadAccount(this)!!
                val projectCode = account.organizationName
                // A null organizationName makes the tap do nothing.
                if (projectCode != null) {
                    var sid = binding.etSubjectId.text.trim().toString()
                    if (subjectIdMode == 2) {
                        sid = binding.llCustomSubjectid.getSubjectId()
                        // In mode 2, an empty ID from the custom input returns here without a
                        // message. None of the text-field checks below run.
                        if (TextUtils.isEmpty(sid)) {
                            return
                        }
                    } else {
                        if (sid.isBlank()) {
                            showMessage(getString(Strings.subject_id_can_not_empty,
                                binding.tvSubjectId.text.toString()))
                            return
                        }
                        // Step-count mode is reset for every text-field attempt. It is turned on
                        // again only for allowed projects whose ID passes isValidSubjectId.
                        AppInfoStore.setStepCountMode(false)
                        if (StudyProjectValidator.isAllowedProject(projectCode,false)) {
                            if (!StudyProjectValidator.isValidSubjectId(sid)) {
                                showMessage(getString(Strings.subject_id_valid,
                                    binding.tvSubjectId.text.toString()))
                                return
                            }
                            AppInfoStore.setStepCountMode(true)
                            // The app and the saved account switch to DeviceMode.FIVE before the
                            // network check and the registration. The switch persists even if
                            // registration later fails.
                            SettingsStore.setAppMode(this,DeviceMode.FIVE)
                            //保存数据更改
                            val account = UserManager.loadAccount(this)
                            if (account != null) {
                                account.mode = DeviceMode.FIVE
                                UserManager.getInstance(this).saveAccount(account)
                            }
                        } else {
                            if (SettingsStore.isMgbOrganization(this)) {
                                // For isMgbOrganization accounts, the literal IDs "null" and
                                // "test" skip the rule check. Every other account gets the check
                                // for every ID.
                                if ("null" != sid && "test" != sid && !SettingsStore.isSubjectIdValid(
                                        sid)) {
                                    // An invalid ID clears the field. The rule message from
                                    // settings is preferred, with the generic
                                    // subject_id_rule_invalid text as the fallback.
                                    binding.etSubjectId.setText("")
                                    SettingsStore.getSubjectIdRuleMessage().let {
                                        if (!TextUtils.isEmpty(it)) {
                                            showMessage(it)
                                            return
                                        }
                                    }
                                    showMessage(getString(Strings.subject_id_rule_invalid,
                                        binding.tvSubjectId.text.toString()))
                                    return
                                }
                            } else {
                                if (!SettingsStore.isSubjectIdValid(sid)) {
                                    binding.etSubjectId.setText("")
                                    SettingsStore.getSubjectIdRuleMessage().let {
                                        if (!TextUtils.isEmpty(it)) {
                                            showMessage(it)
                                            return
                                        }
                                    }
                                    showMessage(getString(Strings.subject_id_rule_invalid,
                                        binding.tvSubjectId.text.toString()))
                                    return
                                }
                            }
                        }

                    }

                    // Network availability is checked only after local validation has passed.
                    if (!NetworkMonitor.isNetworkAvailable(this)) {
                        showMessageRes(Strings.networkConnected)
                        return
                    }
                    showLoading()
                    presenter.changeSubjectId(sid, object : ValueCallback2 {
                        override fun onValue(data: Any) {
                            SettingsStore.syncLastSubjectId()
                            // Segment values are read from llCustomSubjectid in every mode, not
                            // only mode 2.
                            SettingsStore.saveSegmentSubjectIdValues(binding.llCustomSubjectid.getListResValues())
                            // Both helpers call the handlers directly, with no runOnUiThread as
                            // LoginActivity uses. The handlers run on whichever thread the
                            // presenter's callback uses.
                            postRegisterSuccess(this@RegSubjectIDDefaultActivity)
                        }

                        override fun onError(code: Int, message: String) {
                            postRegisterError(this@RegSubjectIDDefaultActivity, code, message)
                        }
                    })

                }
            }
        }
    }

    @SuppressLint("ResourceType")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarColor(Dimens.status_bar_color).fitsSystemWindows(true).init()
    }

    private fun postRegisterSuccess(ra: RegSubjectIDDefaultActivity) {
        ra.handleRegisterSuccess()
    }
}
