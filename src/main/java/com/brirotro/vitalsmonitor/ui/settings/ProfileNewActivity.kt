/*
 * Collects a user profile (first and last name, gender, birth date, location) and submits it
 * through ProfileNewPresenter, in one of two modes chosen by the "is_settings" extra. Settings
 * mode has a title bar and a working back button. First-run mode ignores back and styles the
 * status bar. bindViews prefills the form from SettingsStore when a saved profile exists, and the
 * gender and date pickers write into the gender and birthDate fields. onClick validates everything
 * before building the parameter map, and when showScanning is called the profile is marked
 * complete and the screen either refreshes and closes or moves on to the main screen.
 */
package com.brirotro.vitalsmonitor.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.resources2.Ids
import app.resources2.ResourceIds2
import app.settings.SettingsStore
import app.vitals.view.HistoryView
import app.vitals.view.ScanView
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.github.gzuliyujiang.wheelpicker.DatePicker
import com.github.gzuliyujiang.wheelpicker.OptionPicker
import com.brirotro.vitalsmonitor.databinding.ActivitySettingsProfileBinding
import com.brirotro.vitalsmonitor.presenter.MainPresenter
import com.brirotro.vitalsmonitor.presenter.ProfileNewPresenter
import java.util.HashMap
import java.util.TimeZone
import java.util.regex.Pattern

class ProfileNewActivity : app.ui.base.LockedBackActivity<ActivitySettingsProfileBinding,
        HistoryView>(), ScanView, View.OnClickListener {
    /**
     * Read from the "is_settings" extra in readExtras; false, the default, means the first-run
     * flow.
     */
    private var isSettings = false;
    /**
     * Stored gender code: -1 while none is chosen, otherwise 1, 2 or 3 matching the three gender
     * options in order.
     */
    private var gender = -1;
    /**
     * Birth date as "yyyy-MM-dd"; empty until loaded from the saved profile or picked, and submit
     * refuses an empty value.
     */
    private var birthDate = ""

    companion object {
        /**
         * Builds the launch intent; the flag is stored under the same "is_settings" key that
         * readExtras reads back.
         */
        fun createIntent(context: Context, isSettings: Boolean): Intent {
            val intent = Intent(context, ProfileNewActivity::class.java)
            intent.putExtra("is_settings", isSettings)
            return intent
        }
    }

    override fun createPresenter(): ProfileNewPresenter {
        return ProfileNewPresenter(this)
    }

    override fun getLayoutResId(): Int {
        return Ids.activitySettingsProfile;
    }

    override fun onBackPressed() {
        // In the first-run flow the back press is swallowed so the profile cannot be skipped.
        if (!isSettings)
            return
        super.onBackPressed()
    }

    override fun readExtras(bundle: Bundle) {
        super.readExtras(bundle)
        isSettings = bundle.getBoolean("is_settings", false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Depends on isSettings already holding the extra's value; with the default false the
        // status bar styling is applied.
        if (!isSettings) {
            com.gyf.immersionbar.ImmersionBar.with(this)
                .statusBarColor("#F2F1F5")
                .fitsSystemWindows(true)
                .init()
        }
    }

    override fun bindViews() {
        if (isSettings) {
            binding.btnSubmit.text = getString(ResourceIds2.profileSubmitSettings)
            binding.loginTitle.visibility = View.GONE;
            binding.titleBar.visibility = View.VISIBLE;
        } else {
            binding.btnSubmit.text = getString(ResourceIds2.profileSubmitLogin)
            binding.loginTitle.visibility = View.VISIBLE;
            binding.titleBar.visibility = View.GONE;
        }
        // A non-empty birthDate is taken as the sign that a profile was saved before; otherwise
        // the form stays blank and the fields keep -1 and "".
        var profile = SettingsStore.getProfileConfig()
        if (profile.birthDate.isNotEmpty()) {
            binding.profile.edFirstName.setText(profile.firstName)
            binding.profile.edLastName.setText(profile.lastName)
            binding.profile.edLocation.setText(profile.location)
            if (profile.gender != -1) {
                // Codes 1 and 2 map to the first two options, and any other code except -1 shows
                // the third.
                binding.profile.tvGender.setText(if (profile.gender == 1) ResourceIds2.genderOption1 else if (profile.gender == 2) ResourceIds2.genderOption2 else ResourceIds2.genderOption3)
            }
            // Reorders the stored "yyyy-MM-dd" for display, e.g. "1990-03-07" becomes
            // "03/07/1990"; the value must contain at least three dash-separated parts.
            binding.profile.tvBirth.text = profile.birthDate.split("-")[1] + "/" +
                    profile.birthDate.split("-")[2] + "/" +
                    profile.birthDate.split("-")[0]
            // Copies the saved values into the fields so an unchanged form passes the submit
            // checks.
            birthDate = profile.birthDate
            gender = profile.gender
        }
    }

    override fun setupData() {
        binding.profile.btGender.setOnClickListener(this)
        binding.profile.btBirth.setOnClickListener(this)
        binding.btnSubmit.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v.id == binding.profile.btGender.id) {
            showGenderPicker()
        } else if (v.id == binding.profile.btBirth.id) {
            showBirthDatePicker()
        } else if (v.id == binding.btnSubmit.id) {
            // Checks run in a fixed order and stop at the first failure, each showing one message:
            // last name format, last name empty, first name empty, first name format, gender,
            // birth date, then location.
            val params = HashMap<String, Any>()
            val lastName: String = binding.profile.edLastName.text.toString().trim()
            // An empty name matches the pattern, so the emptiness check after it is what rejects a
            // blank last name.
            val lastIsmatcher = validateName(lastName)
            if (!lastIsmatcher) {
                showMessage(
                    getString(
                        ResourceIds2.nameFormatInvalid,
                        binding.profile.tvLastNameTitle.text.toString()
                    )
                )
                return
            }
            if (lastName.isEmpty()) {
                showMessageRes(ResourceIds2.profileIncomplete)
                return
            }
            val firstName: String = binding.profile.edFirstName.text.toString().trim()

            if (firstName.isEmpty()) {
                showMessageRes(ResourceIds2.profileIncomplete)
                return
            }
            val firstIsmatcher = validateName(firstName)
            if (!firstIsmatcher) {
                showMessage(
                    getString(
                        ResourceIds2.nameFormatInvalid,
                        binding.profile.tvFirstNameTitle.text.toString()
                    )
                )
                return
            }
            if (gender == -1) {
                showMessageRes(ResourceIds2.profileIncomplete)
                return
            }
            if (birthDate.isEmpty()) {
                showMessageRes(ResourceIds2.profileIncomplete)
                return
            }
            val locationStr: String = binding.profile.edLocation.text.toString().trim()
            if (locationStr.isEmpty()) {
                showMessageRes(ResourceIds2.profileIncomplete)
                return
            }
            params["firstName"] = firstName
            params["lastName"] = lastName
            params["gender"] = gender
            params["birthDate"] = birthDate
            params["location"] = locationStr
            // Current offset from UTC in seconds including daylight saving, e.g. UTC+8 gives
            // 28800000 ms / 1000 = 28800.
            val offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000
            params["timeZoneOffset"] = offset
            presenter.showHistory(params)
        }
    }

    private fun validateName(name: String): Boolean {
        val regExp = "^[\u4e00-\u9fa5a-zA-Z]*$"
        val pNambe = Pattern.compile(regExp)
        val matcher = pNambe.matcher(name)
        return matcher.matches()
    }
    
    private fun showGenderPicker() {
        var arrayGender = arrayOf(getString(ResourceIds2.genderOption1), getString(ResourceIds2.genderOption2), getString(ResourceIds2.genderOption3))
        var optionPicker = OptionPicker(this)
        optionPicker.setBodyWidth(140)
        optionPicker.setData(getString(ResourceIds2.genderOption1), getString(ResourceIds2.genderOption2), getString(ResourceIds2.genderOption3))
        optionPicker.setDefaultPosition(0)
        // Converts the zero-based wheel position into the stored code, so position 0 saves 1 and
        // position 2 saves 3.
        optionPicker.setOnOptionPickedListener { position, _ ->
            gender = when (position) {
                0 ->
                    1
                1 ->
                    2
                else ->
                    3
            }

            binding.profile.tvGender.text = arrayGender[position]
        }
        // While the wheel scrolls, the picker title mirrors the item currently under the
        // selection, before anything is picked.
        optionPicker.wheelLayout.setOnOptionSelectedListener { position, _ ->
            optionPicker.titleView.text = optionPicker.wheelView.formatItem(position)

        }
        optionPicker.show()
    }

    private fun showBirthDatePicker() {
        //开启一个年月日选择器
        var datePicker = DatePicker(this)
        datePicker.wheelLayout.setDateMode(0)
        datePicker.wheelLayout.setDateLabel("", "", "")
        // The range ends at today so a future birth date cannot be chosen.
        datePicker.wheelLayout.setRange(DateEntity.yearOnFuture(-180), DateEntity.today())
        if (birthDate.isEmpty()) {
            datePicker.wheelLayout.setDefaultValue(DateEntity.target(2000, 1, 1))
        } else {
            // Reuses the current birth date as the starting position; a value that does not split
            // into three integers falls back to 1 January 2000, the same as an empty one.
            try {
                datePicker.wheelLayout.setDefaultValue(
                    DateEntity.target(
                        birthDate.split("-")[0].toInt(),
                        birthDate.split("-")[1].toInt(),
                        birthDate.split("-")[2].toInt()
                    )
                )
            } catch (e: Exception) {
                datePicker.wheelLayout.setDefaultValue(DateEntity.target(2000, 1, 1))
            }

        }

        datePicker.setOnDatePickedListener { year, month, day ->
            val birthStr = StringBuffer()
            birthStr.append(year)
            birthStr.append("-")
            // Pads month and day to two digits so the string matches the "yyyy-MM-dd" form that
            // bindViews and this method split, e.g. 1990, 3, 7 gives "1990-03-07".
            if (month < 10) {
                birthStr.append("0")
            }
            birthStr.append(month)
            birthStr.append("-")
            if (day < 10) {
                birthStr.append("0")
            }
            birthStr.append(day)
            birthDate = birthStr.toString()
            binding.profile.tvBirth.text = birthDate.split("-")[1] + "/" +
                    birthDate.split("-")[2] + "/" +
                    birthDate.split("-")[0]
        }
        datePicker.wheelLayout.setResetWhenLinkage(false)

        datePicker.show()
    }

    override fun showScanning() {
        // Marks the profile as complete in SettingsStore before leaving either flow.
        SettingsStore.setProfileConfigComplete(true)
        if (isSettings) {
            // In settings mode the form is rebound from the stored profile just before the
            // activity finishes.
            bindViews()
        } else {
            // In the first-run flow the main screen is started and this screen is finished, so
            // back from the main screen does not return here.
            startActivity(MainPresenter.NAVIGATOR.createIntent(this@ProfileNewActivity))
        }
        finish()
    }

}
