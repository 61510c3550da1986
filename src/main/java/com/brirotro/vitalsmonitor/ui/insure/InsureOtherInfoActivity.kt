/*
 * Shows a profile form for insurance sign-up that the user fills in from onboarding or edits later
 * from settings. The is_settings extra decides which: it sets the button label, the title or
 * toolbar, whether back is allowed, and where showScanning goes next. bindViews fills the form
 * from the stored profile config, and the gender and date pickers write to the gender and
 * birthDate fields. On submit, onClick checks each field in turn, builds a map and hands it to the
 * presenter's showHistory. showScanning then marks the step done and either refreshes the form or
 * opens the main screen.
 */
package com.brirotro.vitalsmonitor.ui.insure

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.ui.base.LockedBackActivity
import com.github.gzuliyujiang.wheelpicker.DatePicker
import com.github.gzuliyujiang.wheelpicker.OptionPicker
import com.gyf.immersionbar.ImmersionBar
import com.brirotro.vitalsmonitor.R
import com.brirotro.vitalsmonitor.databinding.ActivityInsureOtherInfoBinding
import com.brirotro.vitalsmonitor.presenter.MainPresenter
import com.brirotro.vitalsmonitor.presenter.ProfileNewPresenter
import app.vitals.view.HistoryView
import app.vitals.view.ScanView
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import monitor.MonitorState
import app.settings.SettingsStore
import app.bp.UnitConverter
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

class InsureOtherInfoActivity : LockedBackActivity<ActivityInsureOtherInfoBinding, HistoryView>(),
    ScanView, View.OnClickListener {

    /**
     * True when the screen was opened from settings; it is filled from the "is_settings" extra
     * that createIntent writes.
     */
    private var isSettings = false

    override fun getLayoutResId(): Int {
        return R.layout.activity_insure_other_info
    }

    override fun readExtras(bundle: Bundle) {
        super.readExtras(bundle)
        // The key must match the one createIntent puts, and false is used when the extra is
        // absent.
        isSettings = bundle.getBoolean("is_settings", false)
    }

    override fun setupData() {
        binding.profile.btGender.setOnClickListener(this)
        binding.profile.btBirth.setOnClickListener(this)
        binding.btnSubmit.setOnClickListener(this)
        // Runs only when the weight field loses focus, so the text is normalised once the user
        // leaves the field rather than on every keystroke.
        binding.profile.edWeight.setOnFocusChangeListener { view, b ->
            if (!b) {
                var text = binding.profile.edWeight.text.trim()
                //当输入内容首个字符"."时,在其前面添加"0"
                if (text.startsWith(".")) {
                    binding.profile.edWeight.setText("0$text")
                }
                //含"."且整数部分不为空时,在末尾添加"0"
                text = binding.profile.edWeight.text.trim()
                if (text.contains(".")) {
                    if (text.split(".")[0].isNotEmpty()) {
                        binding.profile.edWeight.setText("$text" + "0")
                    }
                }
                //以"0"开头且第二个字符不是"."时清空
                text = binding.profile.edWeight.text.trim()
                if (text.isNotEmpty() && text.startsWith("0")) {
                    if (text.length > 1) {
                        // This checks whether the second character is "." (for "0.5" the index is
                        // 0), and in that case the text is kept as a decimal below one.
                        if (".".indexOf(text[1]) == 0) {
                            //当我输入"."之后则不删去前面的0
                            return@setOnFocusChangeListener
                        }
                        // Any other text that starts with zero and is longer than one character is
                        // cleared, so "07" becomes empty while "0" alone is kept.
                        binding.profile.edWeight.setText("")
                    }
                }
            }
        }
    }

    override fun bindViews() {
        // Editing is allowed only while the stored monitor state is ADD_MONITOR or
        // MONITOR_COMPLETE. In any other state the tip shows, submit hides, and viewNoClick covers
        // the form. onClick has no branch for that view, so taps on it are consumed and do
        // nothing.
        if (MonitorState.valueOf(SettingsStore.getInsureMonitorStatus()) == MonitorState.ADD_MONITOR ||
            MonitorState.valueOf(SettingsStore.getInsureMonitorStatus()) == MonitorState.MONITOR_COMPLETE) {
            binding.profile.tvChangeTip.visibility = View.GONE
            binding.btnSubmit.visibility = View.VISIBLE
            binding.profile.viewNoClick.visibility = View.GONE
        } else {
            binding.profile.tvChangeTip.visibility = View.VISIBLE
            binding.btnSubmit.visibility = View.GONE
            binding.profile.viewNoClick.setOnClickListener(this)
            binding.profile.viewNoClick.visibility = View.VISIBLE
        }
        if (isSettings) {
            binding.btnSubmit.text = getString(R.string.save)
            binding.loginTitle.visibility = View.GONE
            toolbar.visibility = View.VISIBLE
        } else {
            binding.btnSubmit.text = getString(R.string.submit)
            binding.loginTitle.visibility = View.VISIBLE
            toolbar.visibility = View.GONE
        }
        val model = SettingsStore.getProfileConfig()
        // The stored profile counts as filled only when it has a birth date, and the split calls
        // below expect it as "yyyy-MM-dd" with three parts.
        if (model.birthDate.isNotEmpty()) {
            binding.profile.edFirstName.setText(model.firstName)
            binding.profile.edLastName.setText(model.lastName)
            binding.profile.edLocation.setText(model.location)
            binding.profile.edHeight.setText(UnitConverter.formatTwoDecimals(model.height))
            // Stored gender codes are 1 for male, 2 for female and anything else for other, the
            // same codes showGenderPicker writes; -1 leaves the label untouched.
            if (model.gender != -1) {
                binding.profile.tvGender.setText(
                    if (model.gender == 1) R.string.gender_male
                    else if (model.gender == 2) R.string.gender_female
                    else R.string.gender_other
                )
            }
            // Chinese locales show "2000年03月07日", and all others show month/day/year, for example
            // "03/07/2000" from "2000-03-07".
            if (Locale.getDefault().language == "zh") {
                binding.profile.tvBirth.text =
                    model.birthDate.split("-")[0] + "年" + model.birthDate.split("-")[1] + "月" + model.birthDate.split(
                        "-"
                    )[2] + "日"
            } else {
                binding.profile.tvBirth.text =
                    "${model.birthDate.split("-")[1]}/${model.birthDate.split("-")[2]}/${model.birthDate.split("-")[0]}"
            }
            // These fields are copied from the loaded profile so that submitting without opening a
            // picker still passes the gender and birth date checks.
            birthDate = model.birthDate
            gender = model.gender
            binding.profile.edJob.setText(model.job)
            binding.profile.edPhone.setText(model.phoneNo)
            // -1 marks a weight that was never saved, and in that case the field stays empty.
            if (model.weight != -1.0f) {
                binding.profile.edWeight.setText(UnitConverter.formatTwoDecimals(model.weight))
            }
        }
    }

    override fun createPresenter(): ProfileNewPresenter {
        return ProfileNewPresenter(this)
    }

    override fun onBackPressed() {
        //非设置入口时禁用返回按钮
        if (!isSettings) {
            return
        }
        super.onBackPressed()
    }

    private var birthDate: String = ""// 出生日期
    /**
     * showGenderPicker sets this to 1, 2 or 3, and submit rejects -1.
     */
    private var gender: Int = -1 // 性别，-1 表示未选择

    private fun isValidName(name: String): Boolean {
        // Accepts 1 to 50 characters taken from CJK ideographs, whitespace, Latin letters, digits,
        // hyphen and underscore; for example "Anne-Marie" passes and "O'Neil" fails.
        val regex = "^[\u4e00-\u9fa5\\sa-zA-Z0-9-_]{1,50}$"
        return Pattern.compile(regex).matcher(name).matches()
    }

    override fun onClick(v: View) {
        if (v.id == binding.profile.btGender.id) {
            showGenderPicker()
        } else if (v.id == binding.profile.btBirth.id) {
            showBirthDatePicker()
        } else if (v.id == binding.btnSubmit.id) {
            // Fields are checked in form order: last name, first name, gender, birth date, height,
            // weight, phone, then job. The first failure shows a message and returns, so nothing
            // reaches the presenter until every check passes.
            val mapPar = HashMap<String, Any>()
            val lastName = binding.profile.edLastName.text.toString().trim()
            if (lastName.isEmpty()) {
                showMessage(getString(R.string.field_required_format, binding.profile.tvLastNameTitle.text.toString()))
                return
            }
            if (!isValidName(lastName)) {
                showMessage(getString(R.string.field_invalid_format, binding.profile.tvLastNameTitle.text.toString()))
                return
            }
            val firstName = binding.profile.edFirstName.text.toString().trim()
            if (firstName.isEmpty()) {
                showMessage(getString(R.string.field_required_format, binding.profile.tvFirstNameTitle.text.toString()))
                return
            }
            if (!isValidName(firstName)) {
                showMessage(getString(R.string.field_invalid_format, binding.profile.tvFirstNameTitle.text.toString()))
                return
            }
            if (gender == -1) {
                showMessageRes(R.string.invalid_input)
                return
            }
            if (birthDate.isEmpty()) {
                showMessageRes(R.string.invalid_input)
                return
            }
            try {
                val height = binding.profile.edHeight.text.toString().trim()
                if (height.isEmpty()) {
                    showMessage(getString(R.string.field_required_format, binding.profile.tvHeightTitle.text.toString()))
                    return
                }
                if (height.isNotEmpty()) {
                    if (!isValidHeight(height)) {
                        binding.profile.edHeight.setText("")
                        showMessageRes(R.string.invalid_input)
                        return
                    }
                }
                // The value is stored as a Float, so "175.5" is sent as 175.5f.
                mapPar["height"] = height.toFloat()
            } catch (e: Exception) {
                binding.profile.edHeight.setText("")
                showMessageRes(R.string.invalid_input)
                return
            }
            val wText = binding.profile.edWeight.text
            if (wText.trim().isEmpty()) {
                showMessage(getString(R.string.field_required_format, binding.profile.tvWeightTitle.text.toString()))
                return
            }
            try {
                val weight = binding.profile.edWeight.text.toString().trim()
                // The check runs before toFloat, so "350" or "070" clear the field here and never
                // reach the map.
                if (!isValidWeight(weight)) {
                    binding.profile.edWeight.setText("")
                    return
                }
                mapPar["weight"] = weight.toFloat()
            } catch (e: Exception) {
                binding.profile.edWeight.setText("")
                showMessageRes(R.string.invalid_input)
                return
            }
            val phone = binding.profile.edPhone.text.toString().trim()
            if (phone.isEmpty()) {
                showMessage(getString(R.string.field_required_format, binding.profile.tvPhoneNumberTitle.text.toString()))
                return
            }
            try {
                val jobStr = binding.profile.edJob.text.toString().trim()
                // Job is optional: empty text is sent as "", while non-empty text must pass the
                // same pattern used for names.
                if (jobStr.isNotEmpty()) {
                    if (!isValidName(jobStr)) {
                        showMessage(getString(R.string.field_invalid_format, binding.profile.tvOccupationTitle.text.toString()))
                        return
                    }
                    mapPar["job"] = jobStr
                } else {
                    mapPar["job"] = ""
                }
            } catch (e: Exception) {
                mapPar["job"] = ""
            }
            mapPar["firstName"] = firstName
            mapPar["lastName"] = lastName
            mapPar["gender"] = gender
            mapPar["birthDate"] = birthDate
            mapPar["phoneNo"] = phone
            // getOffset gives milliseconds, so dividing by 1000 sends seconds; for example UTC+8
            // gives 28800000 / 1000 = 28800.
            mapPar["timeZoneOffset"] = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000
            // The presenter receives the finished map, and showScanning is where this screen
            // continues.
            presenter.showHistory(mapPar)
        }
    }

    private fun isValidHeight(height: String): Boolean {
        if (height.isNotEmpty()) {
            // A leading zero is rejected only for text longer than one character. "05" fails, "0"
            // passes, "180" passes and "301" fails the 300 limit below.
            if (height.length > 1) {
                if (height.startsWith("0")) {
                    return false
                }
            }
            try {
                // Height is parsed as a decimal number, so non-numeric text throws, returns
                // false and gets the field cleared. "0" alone passes because the leading-zero rule
                // needs more than one character.
                if (height.toFloat() > 300) {
                    return false
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }
        return true
    }

    private fun isValidWeight(weight: String): Boolean {
        if (weight.isNotEmpty()) {
            // With a decimal point, only the integer part is checked for a leading zero. "0.5"
            // passes because its integer part has length 1, "05.5" fails, and ".5" passes and
            // parses to 0.5.
            if (weight.contains(".")) {
                if (weight.split(".")[0].length > 1) {
                    if (weight.split(".")[0].startsWith("0")) {
                        return false
                    }
                }
            } else {
                if (weight.length > 1) {
                    if (weight.startsWith("0")) {
                        return false
                    }
                }
            }
            try {
                // Weight uses the same upper limit of 300 as height, and text that does not parse
                // returns false.
                if (weight.toFloat() > 300) {
                    return false
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Status bar styling is applied only for the onboarding entry; the settings entry shows
        // the toolbar instead.
        if (!isSettings) {
            ImmersionBar.with(this).statusBarColor("#F2F1F5").fitsSystemWindows(true).init()
        }
    }

    private fun showGenderPicker() {
        // 选择性别
        val genders = arrayOf(
            getString(R.string.gender_male),
            getString(R.string.gender_female),
            getString(R.string.gender_other)
        )
        val picker = OptionPicker(this)
        picker.setBodyWidth(140)
        // The position order here (male, female, other) must match genders above, because the
        // listener indexes that array with the picked position.
        picker.setData(getString(R.string.gender_male), getString(R.string.gender_female), getString(R.string.gender_other))
        picker.setDefaultPosition(0)
        picker.setOnOptionPickedListener { position, _ ->
            //更改视图
            run {
                // Picker positions 0, 1 and 2 map to codes 1, 2 and 3, the codes bindViews reads
                // back when it labels a saved gender.
                gender = when (position) {
                    0 -> 1
                    1 -> 2
                    else -> 3
                }
                binding.profile.tvGender.text = genders[position]
            }
        }
        val wheelLayout = picker.wheelLayout
        // While the wheel scrolls, the picker title mirrors the highlighted item.
        wheelLayout.setOnOptionSelectedListener { position, _ ->
            picker.titleView.text = picker.wheelView.formatItem(position)
        }
        picker.show()
    }

    private fun showBirthDatePicker() {
        // 选择出生日期
        val picker = DatePicker(this)

        val layout = picker.wheelLayout
        layout.setDateMode(0)
        layout.setDateLabel("", "", "")
        // The selectable range runs from 180 years back to today, so a future birth date cannot be
        // picked.
        val minDate = DateEntity.yearOnFuture(-180)
        val maxDate = DateEntity.today()
        layout.setRange(minDate, maxDate)
        // When there is no stored date, or it cannot be split into three integers, the wheel opens
        // on 2000-01-01.
        if (birthDate.isEmpty()) {
            layout.setDefaultValue(DateEntity.target(2000, 1, 1))
        } else {
            try {
                val year = Integer.parseInt(birthDate.split("-")[0])
                val month = Integer.parseInt(birthDate.split("-")[1])
                val day = Integer.parseInt(birthDate.split("-")[2])
                layout.setDefaultValue(DateEntity.target(year, month, day))
            } catch (e: Exception) {
                layout.setDefaultValue(DateEntity.target(2000, 1, 1))
            }
        }
        picker.setOnDatePickedListener { year, month, day ->
            val stringBuffer = StringBuffer()
            stringBuffer.append(year)
            stringBuffer.append("-")
            // Month and day are zero-padded so birthDate keeps the "yyyy-MM-dd" shape that
            // bindViews and this picker split on; for example 2000, 3, 7 becomes "2000-03-07".
            if (month < 10) {
                stringBuffer.append("0")
            }
            stringBuffer.append(month)
            stringBuffer.append("-")
            if (day < 10) {
                stringBuffer.append("0")
            }
            stringBuffer.append(day)
            birthDate = stringBuffer.toString()
            if (Locale.getDefault().language == "zh") {
                binding.profile.tvBirth.text =
                    birthDate.split("-")[0] + "年" + birthDate.split("-")[1] + "月" + birthDate.split(
                        "-"
                    )[2] + "日"
            } else {
                binding.profile.tvBirth.text =
                    "${birthDate.split("-")[1]}/${birthDate.split("-")[2]}/${birthDate.split("-")[0]}"
            }
        }
        picker.wheelLayout.setResetWhenLinkage(false)
        picker.show()
    }

    override fun showScanning() {
        // The insure other-info step is marked complete before leaving in either mode.
        SettingsStore.setInsureOtherInfo(true)
        if (isSettings) {
            // In settings mode the form is rebound from storage just before finish, and the
            // onboarding path opens the main screen instead.
            bindViews()
        } else {
            startActivity(MainPresenter.createIntent(this))
        }
        finish()
    }

    companion object {
        /**
         * The flag passed here is what readExtras later reads under "is_settings".
         */
        fun createIntent(context: Context, isSettings: Boolean): Intent {
            return Intent(context, InsureOtherInfoActivity::class.java).apply {
                putExtra("is_settings", isSettings)
            }
        }
    }
}
