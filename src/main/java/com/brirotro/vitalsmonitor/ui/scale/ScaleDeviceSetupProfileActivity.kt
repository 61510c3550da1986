/*
 * Collects the scale user's profile (gender, birth date, height) and weight and height unit
 * preferences, showing only the rows that the scale fields passed by start() require. readExtras
 * loads those fields, and setupData hides or shows rows from them. Each picker writes its value to
 * this activity's fields and label, then calls updateNextButton. That method enables Next only
 * when every visible row has a value. Next packs the values and the saved account into a
 * PatientModel for the presenter. The height unit lives in SettingsStore, so the slider, the
 * height picker choice and the Next handler all read the same stored value.
 */
package com.brirotro.vitalsmonitor.ui.scale

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.brirotro.sdk.device.ws.WeightScaleConstants
import com.brirotro.vitalsmonitor.databinding.ActivityScaleDeviceSetupProfileBinding
import com.brirotro.vitalsmonitor.model.PatientModel
import com.brirotro.vitalsmonitor.presenter.ScaleDeviceSetupPresenter
import com.brirotro.vitalsmonitor.view.popupviews.DatePickerDialog
import com.brirotro.vitalsmonitor.view.popupviews.OptionPickerDialog
import com.brirotro.vitalsmonitor.view.selector.HeightFitInPicker
import app.resources2.Layouts
import app.resources2.ResourceIds2
import app.settings.SettingsStore
import app.vitals.view.CountView
import app.vitals.view.PatientProfileView
import app.connection.UserManager
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import app.ble.client.ClientBLEManager
import app.ui.base.LockedBackActivity
import java.util.Locale

//===秤SDK配置：配置个人喜好 身高 性别 年龄===
class ScaleDeviceSetupProfileActivity : LockedBackActivity<ActivityScaleDeviceSetupProfileBinding, PatientProfileView>(), CountView, View.OnClickListener {

    companion object Launcher {
        /**
         * Launches with a scene transition animation; the fields list decides which profile rows
         * setupData shows.
         */
        fun start(context: Activity, fields: ArrayList<String>) {
            val intent = Intent(context, ScaleDeviceSetupProfileActivity::class.java)
            intent.putStringArrayListExtra("fields", fields)
            context.startActivity(
                intent,
                ActivityOptions.makeSceneTransitionAnimation(context).toBundle()
            )
        }
    }


    /**
     * -1 means not picked yet; the gender picker stores 1, 2 or 3, and updateNextButton blocks
     * Next while it is -1.
     */
    private var genderCode = -1
    /**
     * Empty until picked, then "yyyy-MM-dd" with zero-padded month and day, which showBirthPicker
     * parses back to preset the wheel.
     */
    private var birthDate = ""
    /**
     * Starts at 30, the lowest value in showHeightCmPicker, so heightCm - 30 is always a valid
     * picker position (30 gives 0).
     */
    private var heightCm = 30
    /**
     * Feet and inches are only read when the stored height unit is not centimetres.
     */
    private var heightFeet = 0
    private var heightInches = 0

    private var scaleFields = ArrayList<String>()

    override fun readExtras(bundle: Bundle) {
        super.readExtras(bundle)
        intent?.let {
            // getStringArrayListExtra returns null when the extra is absent, so !! throws and the
            // catch falls back to an empty list, which setupData treats as needing no profile.
            scaleFields = try {
                it.getStringArrayListExtra("fields") !!
            } catch (e: Exception) {
                ArrayList()
            }
        }
    }

    override fun setClickListeners() {
        binding.btnBack.setOnClickListener(this)
        binding.btnNext.setOnClickListener(this)
        binding.btnGender.setOnClickListener(this)
        binding.btnBirth.setOnClickListener(this)
        binding.btnHeight.setOnClickListener(this)
        binding.slideHeightUnit.setOnPositionChangeListener {
            // Slider positions are 0-based but the stored units are 1-based; renderFields
            // subtracts 1 when restoring them. Stored height unit 1 means centimetres.
            // A height picked in the other unit is cleared so it has to be picked again.
            if (it + 1 != SettingsStore.getHeightUnit()) {
                binding.tvHeight.setText("")
            }
            SettingsStore.setHeightUnit(it + 1)
            updateNextButton()
        }
        binding.slideWeightUnit.setOnPositionChangeListener {
            // Weight unit is also stored 1-based; nothing on this screen depends on it, so no
            // value is cleared.
            SettingsStore.setWeightUnit(it + 1)
        }
    }

    override fun getCount(): Int {
        // Returns the 0-based slider position, not the 1-based stored unit.
        return binding.slideWeightUnit.position
    }

    override fun setupData() {
        val weightList = resources.getStringArray(Layouts.weightUnitArray).asList()

        val heightList = resources.getStringArray(Layouts.heightUnitArray).asList()
        // Stored units are 1-based, slider positions 0-based: stored 1 selects position 0.
        binding.slideWeightUnit.setDataWithPosition(weightList, SettingsStore.getWeightUnit() - 1)
        binding.slideHeightUnit.setDataWithPosition(heightList, SettingsStore.getHeightUnit() - 1)
        // An empty field list hides every profile row and relabels Next; with all rows hidden,
        // updateNextButton enables Next at once.
        val hasOnlyBmi = scaleFields.size == 0

        if (hasOnlyBmi) {
            binding.llHeightUnit.setVisibility(View.GONE)
            binding.tvProfile.setVisibility(View.GONE)
            binding.btnBirth.setVisibility(View.GONE)
            binding.btnGender.setVisibility(View.GONE)
            binding.btnHeight.setVisibility(View.GONE)
            binding.tvNext.setText(getString(ResourceIds2.nextWithoutProfile))
        } else {
            val requiresProfile = scaleFields.contains(WeightScaleConstants.DataKeys.bmi)
            if (requiresProfile) {
                // When bmi is the only field, only height is asked for; birth date and gender stay
                // hidden and do not block Next.
                if (scaleFields.size == 1) {
                    binding.llHeightUnit.setVisibility(View.VISIBLE)
                    binding.tvProfile.setVisibility(View.VISIBLE)
                    binding.btnBirth.setVisibility(View.GONE)
                    binding.btnGender.setVisibility(View.GONE)
                    binding.btnHeight.setVisibility(View.VISIBLE)
                } else {
                    binding.llHeightUnit.setVisibility(View.VISIBLE)
                    binding.tvProfile.setVisibility(View.VISIBLE)
                    binding.btnBirth.setVisibility(View.VISIBLE)
                    binding.btnGender.setVisibility(View.VISIBLE)
                    binding.btnHeight.setVisibility(View.VISIBLE)
                }
            } else {
                // Any field list without bmi shows every row, the same as a bmi list with more
                // than one field.
                binding.llHeightUnit.setVisibility(View.VISIBLE)
                binding.tvProfile.setVisibility(View.VISIBLE)
                binding.btnBirth.setVisibility(View.VISIBLE)
                binding.btnGender.setVisibility(View.VISIBLE)
                binding.btnHeight.setVisibility(View.VISIBLE)
            }
        }
        // Must run after the visibility changes above, because updateNextButton only checks rows
        // that are visible.
        updateNextButton()
    }

    override fun createPresenter(): ScaleDeviceSetupPresenter {
        return ScaleDeviceSetupPresenter(this)
    }

    /**
     * Back does nothing here, so the screen is left only through btnBack.
     */
    override fun onBackPressed() {
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            binding.btnBack.id -> goBack()
            binding.btnGender.id -> showGenderPicker()
            binding.btnBirth.id -> showBirthPicker()
            binding.btnHeight.id -> {
                if (usesCentimeters()) {
                    showHeightCmPicker()
                } else {
                    showFeetInchesPicker()
                }
            }
            binding.btnNext.id -> {
                // The selected device is cleared before the account check, so it is cleared even
                // when no account is saved.
                ClientBLEManager.getInstance(this).getSelectedDevice().setValue(null)

                var account = UserManager.loadAccount(this@ScaleDeviceSetupProfileActivity)
                // Without a saved account nothing is sent and the screen stays as it is.
                if (account == null) {
                    return
                }

                val model = PatientModel()
                // Height is always sent in cm; for feet and inches it is converted, e.g. 5 ft 7 in
                // gives 152.4 + 17.78 = 170.18, stored as 170.
                val height = if (usesCentimeters()) {
                    heightCm.also { model.heightCM = it }
                } else {
                    feetInchesToCm(heightFeet, heightInches).also {
                        model.heightInches = heightInches
                        model.heightFeet = heightFeet
                    }
                }
                model.scaleFields = scaleFields
                model.gender = genderCode
                model.birthDate = birthDate
                // without scale fields no height is needed, so a placeholder value is sent
                model.heightCM = if (scaleFields.isEmpty()) 1 else height
                model.subjectId = account.userName
                model.projectId = account.organizationName

                presenter.showPatient(model)
            }
        }
    }

    /**
     * toInt drops the fraction, so results round down for positive input.
     */
    private fun feetInchesToCm(feet: Int, inches: Int): Int {
        return (feet * 30.48f + inches * 2.54f).toInt()
    }

    /**
     * Stored unit 1 (slider position 0) is centimetres; any other unit uses the feet and inches
     * picker.
     */
    private fun usesCentimeters(): Boolean = SettingsStore.getHeightUnit() - 1 == 0

    private fun showGenderPicker() {
        val title = getString(ResourceIds2.genderPickerTitle)

        val values = resources.getStringArray(Layouts.genderArray).asList()
        OptionPickerDialog(this).apply {
            setTitleIndexAndItems(title, 178, values)
            setOnPickListener { index, _ ->
                genderCode = when (index) {
                    0 -> 1
                    1 -> 2
                    else -> 3
                }
                binding.tvGender.setText(values[index])
                updateNextButton()
            }
            if (genderCode > 0) {
                setDefaultPosition(genderCode - 1)
            }
        }.also { it.show() }
    }

    private fun showBirthPicker() {
        val title = getString(ResourceIds2.birthPickerTitle)
        val picker = DatePickerDialog(this).apply {
            setTitleAndPosition(title, 237)
            setOnDateSelectedListener { year, month, day ->
                birthDate = buildString {
                    append(year).append("-")
                    if (month < 10) {
                        append("0")
                    }
                    append(month).append("-")
                    if (day < 10) {
                        append("0")
                    }
                    append(day)
                }
                // The label is rebuilt from the stored parts: "1990年03月07日" for Chinese locales,
                // otherwise "03/07/1990".
                if (Locale.getDefault().language == "zh") {
                    binding.tvBirth.setText("${birthDate.split("-")[0]}年${birthDate.split("-")[1]}月${birthDate.split("-")[2]}日")
                } else {
                    binding.tvBirth.setText("${birthDate.split("-")[1]}/${birthDate.split("-")[2]}/${birthDate.split("-")[0]}")
                }
                updateNextButton()
            }
        }

        // The wheel opens at 2000-01-01 until a date is picked; if the stored string fails to
        // parse, that default is kept.
        var defaultDate = DateEntity.target(2000, 1, 1)
        if (birthDate.isNotEmpty()) {
            try {
                val parts = birthDate.split("-")
                defaultDate = DateEntity.target(parts[0].toInt(), parts[1].toInt(), parts[2].toInt())
            } catch (_: Exception) {
            }
        }
        picker.wheelLayout.setDefaultValue(defaultDate)
        picker.show()
    }

    private fun showHeightCmPicker() {
        val title = getString(ResourceIds2.heightPickerTitle)
        val options = mutableListOf<String>()
        // 271 options from 30 to 300, so an option's index is its value minus 30 (175 sits at
        // index 145).
        for (value in 30..300) {
            options.add(value.toString())
        }
        OptionPickerDialog(this).apply {
            setTitleIndexAndItems(title, 278, options)
            setVisibleItems(7)
            setOnPickListener { index, _ ->
                binding.tvHeight.setText(options[index])
                heightCm = options[index].toInt()
                updateNextButton()
            }
            val existingHeight = binding.tvHeight.getText()
            // The previous height is preselected only while a height is shown, so after a unit
            // switch clears the label the picker opens at its own default.
            if (existingHeight.isNotEmpty()) setDefaultPosition(heightCm - 30)
        }.also { it.show() }
    }

    private fun showFeetInchesPicker() {
        HeightFitInPicker(this).apply {
            val existingHeight = binding.tvHeight.getText()
            // Old feet and inches are preset only when a height is shown, for the same reason as
            // in showHeightCmPicker.
            if (existingHeight.isNotEmpty()) setDefaultValues(
                heightFeet.toString(), heightInches.toString(),
                ""
            )
            setConfirmListener(object : HeightFitInPicker.OnConfirmListener {
                override fun onConfirm(
                    feet: String,
                    inches: String
                ) {
                    heightFeet = feet.toInt()
                    heightInches = inches.toInt()
                    // The label is set from the picker's strings; Next then checks this label, not
                    // the stored numbers.
                    binding.tvHeight.setText(
                        getString(
                            ResourceIds2.heightFeetInchesFormat,
                            feet, inches
                        )
                    )
                    updateNextButton()
                }
            })
        }.also { it.show() }
    }

    /**
     * Height is checked by its label rather than heightCm, because heightCm always holds at least
     * 30 and a unit switch only clears the label.
     */
    private fun updateNextButton() {
        var enable = true
        if (binding.btnBirth.visibility == View.VISIBLE) {
            if (birthDate.isEmpty()) {
                enable = false
            }
        }
        if (binding.btnGender.visibility == View.VISIBLE) {
            if (genderCode == -1) {
                enable = false
            }
        }
        if (binding.btnHeight.visibility == View.VISIBLE) {
            if ((binding.tvHeight.text).isNullOrEmpty()) {
                enable = false
            }
        }
        if (enable) {
            binding.btnNext.setCardBackgroundColor(Color.parseColor("#FFA012"))
        } else {
            binding.btnNext.setCardBackgroundColor(Color.parseColor("#D2D2D2"))
        }
        // The colour and the enabled state are always set together, so a grey button never takes
        // clicks.
        binding.btnNext.setEnabled(enable)
    }
}
