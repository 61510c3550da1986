/*
 * Collects a subject id and optional profile values, checks them locally, then sends them through
 * RegSubjectIDPresenter in two chained calls. Dialogs opened from onClick store gender, birth
 * date, height and weight in nullable fields, while names and location are read from their text
 * fields only when register runs; readProfile folds both into one PatientModel. bindViews must run
 * before register, because it sets subjectIdMode, which decides whether the id comes from the
 * plain field or the segmented control. Both presenter callbacks end in handleRegisterSuccess or
 * handleRegisterError, which close the loading shown before the first call.
 */
package com.brirotro.vitalsmonitor.ui.login

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ui.base.LockedBackActivity
import callback.ValueCallback2
import com.brirotro.vitalsmonitor.databinding.ActivityRegSubjectIdBinding
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.model.PatientModel
import com.brirotro.vitalsmonitor.presenter.MainPresenter
import com.brirotro.vitalsmonitor.presenter.RegSubjectIDPresenter
import com.brirotro.vitalsmonitor.ui.insure.InsureOtherInfoActivity
import app.vitals.view.EmptyView
import app.vitals.view.PatientEditView
import app.resources2.Ids
import app.resources2.ResourceIds2 as Strings
import app.settings.SettingsStore
import app.connection.UserManager
import app.bp.EditTextUtils
import app.bp.NetworkMonitor
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Subject registration for healthcare accounts and from Settings → Profile: a subject id (plain
 * or segmented, checked against the tenant's rule) and an optional profile. The id is registered
 * first; a profile with any field filled is then uploaded. With is_need_back (Settings) the screen
 * closes afterwards, otherwise it opens the insure info or main screen.
 */
class RegSubjectIDActivity :
    LockedBackActivity<ActivityRegSubjectIdBinding, PatientEditView>(), EmptyView,
    View.OnClickListener {
    private val TAG: String = "RegSubjectIDActivity"
    /**
     * Copied from SettingsStore.subjectIdChoiceType in bindViews; only the value 2 changes
     * behaviour, and any other value uses the plain text field.
     */
    private var subjectIdMode: Int = 0
    /**
     * Defaults to true when the extra is missing, so the screen shows its title bar, allows Back
     * and closes after registering without opening another screen.
     */
    private var isNeedBack = true
    /**
     * Profile values picked in dialogs; null means not entered, which keeps the value out of the
     * filled check in readProfile.
     */
    private var gender: Int? = null
    private var birthDate: String? = null
    private var heightCM: Int? = null
    private var weight: Float? = null

    override fun getLayoutResId(): Int {
        return Ids.activity_reg_subject_id
    }

    override fun readExtras(bundle: Bundle) {
        super.readExtras(bundle)
        isNeedBack = bundle.getBoolean("is_need_back", true)
    }

    override fun createPresenter(): RegSubjectIDPresenter {
        return RegSubjectIDPresenter(this)
    }

    override fun setupData() {
        EditTextUtils.attachNewlineHandler(binding.etSubjectId)
        // One listener serves all five views; onClick tells them apart by comparing the clicked
        // view with each binding view.
        for (v in listOf(binding.btnRegister, binding.btGender, binding.btBirth, binding.edHeight, binding.btnWeight)) {
            v.setOnClickListener(this)
        }
    }

    override fun bindViews() {
        // First run: no toolbar and Back is ignored, so the screen is left only by registering.
        binding.titleBar.visibility = if (isNeedBack) View.VISIBLE else View.GONE
        setBackPressBlocked(!isNeedBack)
        binding.btnUnitH.text = "cm"
        binding.btnUnitW.text = "kg"
        // A missing account or user name leaves the profile id label as the layout set it.
        UserManager.loadAccount(this)?.userName?.let { binding.tvProfileID.text = it }
        subjectIdMode = SettingsStore.subjectIdChoiceType
        // 2: the segmented subject id control built from the tenant's rule.
        if (subjectIdMode == 2) {
            binding.etSubjectId.visibility = View.GONE
            binding.llCustomSubjectid.setIsEditSubjectId(false)
            // A missing rule or message leaves the layout's description text in place.
            SettingsStore.pickLocalizedMessage(SettingsStore.subjectIdValidation?.subjectIdRuleDescription)?.let {
                binding.tvSubjectIdRulesDescription.text = it
            }
        } else {
            binding.llCustomSubjectid.visibility = View.GONE
            binding.tvSubjectIdRulesDescription.text = getString(Strings.subject_id_rules_default)
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            binding.btGender -> AlertDialog.Builder(this).setItems(arrayOf(getString(Strings.genderOption1),
                getString(Strings.genderOption2), getString(Strings.genderOption3))) { _, which ->
                // Options 0, 1 and 2 are gender codes 1, 2 and 3, as on the profile screen.
                gender = which + 1
                binding.tvGender.text = getString(arrayOf(Strings.genderOption1, Strings.genderOption2, Strings.genderOption3)[which])
            }.show()
            binding.btBirth -> {
                val now = Calendar.getInstance()
                // The picker opens on today's date in the device's time zone.
                DatePickerDialog(this, { _, year, month, day ->
                    birthDate = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)
                    binding.tvBirth.text = birthDate
                }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show()
            }
            // Height is kept in whole centimetres: toInt drops the fraction, so 172.9 is stored as
            // 172 while the label still shows 172.9.
            binding.edHeight -> askNumber(binding.edHeight) { heightCM = it.toInt() }
            binding.btnWeight -> askNumber(binding.btnWeight) { weight = it }
            binding.btnRegister -> register()
        }
    }

    private fun askNumber(target: TextView, onValue: (Float) -> Unit) {
        val input = EditText(this)
        // Without the signed flag the keyboard offers no minus sign; the positive check below
        // still turns away zero or unparsable text.
        input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        AlertDialog.Builder(this).setView(input).setPositiveButton(Strings.ok) { _, _ ->
            // Anything that is not a positive number leaves the value unset.
            input.text.toString().toFloatOrNull()?.takeIf { it > 0 }?.let {
                onValue(it)
                // The label shows the text as typed, which can differ from the stored value, as
                // with height.
                target.text = input.text.toString()
            }
        }.setNegativeButton(Strings.cancel, null).show()
    }

    private fun register() {
        // In mode 2 this value is replaced by the segmented control's id, so the plain field's
        // content is ignored there.
        var sid = binding.etSubjectId.text.trim().toString()
        if (subjectIdMode == 2) {
            sid = binding.llCustomSubjectid.getSubjectId()
            // An empty segmented id returns without any message here, unlike the plain field
            // below.
            if (TextUtils.isEmpty(sid)) {
                return
            }
        } else {
            if (sid.isBlank()) {
                showMessage(getString(Strings.subject_id_can_not_empty, binding.tvTitle.text.toString()))
                return
            }
            if (!SettingsStore.isSubjectIdValid(sid)) {
                // The field is cleared; the tenant's rule message is preferred over the generic one.
                binding.etSubjectId.setText("")
                val ruleMessage = SettingsStore.getSubjectIdRuleMessage()
                showMessage(if (!TextUtils.isEmpty(ruleMessage)) ruleMessage!!
                    else getString(Strings.subject_id_rule_invalid, binding.tvTitle.text.toString()))
                return
            }
        }
        // The network is checked only after the id passes the local checks, so an invalid id is
        // reported even when offline.
        if (!NetworkMonitor.isNetworkAvailable(this)) {
            showMessageRes(Strings.networkConnected)
            return
        }
        // Each path out of the two requests reaches dismissLoading through the success or error
        // handler.
        showLoading()
        presenter.changeSubjectId(sid, object : ValueCallback2 {
            override fun onValue(data: Any) {
                SettingsStore.syncLastSubjectId()
                if (subjectIdMode == 2) {
                    // Segment values are stored only after the server accepts the id, so a failed
                    // registration leaves the saved segments unchanged.
                    SettingsStore.saveSegmentSubjectIdValues(binding.llCustomSubjectid.getListResValues())
                }
                // The profile is read when the id call returns, so edits made while it was pending
                // are included.
                val profile = readProfile()
                if (profile == null) {
                    handleRegisterSuccess()
                } else {
                    // If this upload fails, the id is already registered but the screen stays open
                    // with the error; pressing register again repeats both calls.
                    presenter.saveSubjectProfile(sid, profile, object : ValueCallback2 {
                        override fun onValue(data: Any) {
                            handleRegisterSuccess()
                        }

                        override fun onError(code: Int, message: String) {
                            handleRegisterError(code, message)
                        }
                    })
                }
            }

            override fun onError(code: Int, message: String) {
                handleRegisterError(code, message)
            }
        })
    }

    /** The profile as filled in, or null when no field of it is. */
    private fun readProfile(): PatientModel? {
        val profile = PatientModel()
        profile.firstName = binding.edFirstName.text.trim().toString().ifEmpty { null }
        profile.lastName = binding.edLastName.text.trim().toString().ifEmpty { null }
        profile.location = binding.edLocation.text.trim().toString().ifEmpty { null }
        profile.gender = gender
        profile.birthDate = birthDate
        profile.heightCM = heightCM
        profile.weight = weight
        // Example: with only a weight of 70 entered the list holds one non-null value, so a
        // profile is returned; with nothing entered null is returned and no upload is made.
        if (listOf(profile.firstName, profile.lastName, profile.location, gender, birthDate, heightCM, weight).all { it == null }) {
            return null
        }
        // getOffset gives the current offset in milliseconds, daylight saving included; dividing
        // by 1000 gives seconds, so UTC+8 gives 28800000 / 1000 = 28800.
        profile.timeZoneOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000
        return profile
    }

    private fun handleRegisterSuccess() {
        Logger.debug(TAG, "Register SubjectID: Success!")
        dismissLoading()
        // The next screen is started before exit; with is_need_back true nothing new opens and the
        // screen just closes.
        if (!isNeedBack) {
            if (SettingsStore.isInsureMode) {
                SettingsStore.insureOtherInfo = false
                startActivity(InsureOtherInfoActivity.createIntent(this, false))
            } else {
                startActivity(MainPresenter.NAVIGATOR.createIntent(this))
            }
        }
        exit()
    }

    private fun handleRegisterError(code: Int, message: String?) {
        Logger.error(TAG, "Register SubjectID Failed: code=$code message=$message")
        dismissLoading()
        // A null message is only logged; the loading is still dismissed but the user sees no text.
        message?.let {
            showMessage(it)
        }
    }
}
