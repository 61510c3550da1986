/*
 * Records one symptom event. The user picks a severity level, a start time, a duration bucket and
 * optional notes. Opening the screen sets the start label and recordTime to the current clock; a
 * later pick from the time wheel replaces both, but only if that time is not in the future. The
 * three severity flags are kept mutually exclusive, and the submit button is enabled only while
 * one of them is set. Submitting maps the chosen severity and duration index to a severity string
 * and a range in seconds, then builds a SymptomEvent from them.
 */
package com.brirotro.vitalsmonitor.ui.settings

import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import adapter.OnSymptomSelectListener
import adapter.SymptomItemData
import app.resources2.ResourceIds2
import app.resources2.Layouts as StringArrays
import app.resources2.Colors
import app.resources2.Drawables
import app.settings.SettingsStore
import com.github.gzuliyujiang.wheelpicker.impl.SimpleDateFormatter
import app.ui.base.LockedBackActivity
import app.vitals.view.FilterView
import app.vitals.view.RefreshView
import com.github.gzuliyujiang.wheelpicker.entity.DatimeEntity
import com.gyf.immersionbar.ImmersionBar
import com.brirotro.sdk.model.cloud.SymptomEvent
import com.brirotro.vitalsmonitor.databinding.ActivitySymptomsDescriptionsBinding
import com.brirotro.vitalsmonitor.presenter.SymptomsPresenter
import com.brirotro.vitalsmonitor.view.popupviews.DateTimePickerDialog
import com.brirotro.vitalsmonitor.view.popupviews.OptionPickerDialog
import java.util.ArrayList
import java.util.Calendar

class SymptomsDescriptionsActivity: LockedBackActivity<ActivitySymptomsDescriptionsBinding, FilterView>(), RefreshView, OnSymptomSelectListener {

    /**
     * At most one of these three flags is true at a time. Each click handler clears the other two
     * whenever it turns its own flag on.
     */
    private var mildSelected = false
    private var moderateSelected = false
    private var severeSelected = false

    /**
     * Both lists are filled from string arrays in setupListeners. Submit reads listSeverity at
     * indices 0 to 2, and listSymptomsDuration is read at durationIndex.
     */
    private lateinit var listSymptomsDuration: List<String>
    private lateinit var listSeverity: List<String>

    /**
     * The same index chooses both the label shown and the seconds range built at submit. Its
     * default of 0 matches the label set in setupListeners.
     */
    private var durationIndex = 0
    /**
     * Start time in epoch millis. getCurrentStartsText sets it to now, and a valid picker
     * selection replaces it.
     */
    private var recordTime = 0L
    private var startsText = ""

    override fun setupListeners() {
        super.setupListeners()
        listSymptomsDuration = resources.getStringArray(StringArrays.symptomDurations).toList()
        listSeverity = resources.getStringArray(StringArrays.symptomSeverities).toList()

        // getCurrentStartsText also sets recordTime as a side effect, so the default label and the
        // stored time describe the same moment.
        startsText = getCurrentStartsText()
        binding.tvStarts.text = startsText

        binding.tvDuration.text = listSymptomsDuration[0]
    }

    override fun setupData() {

        binding.llCancel.setOnClickListener {
            finish()
        }

        binding.llMild.setOnClickListener {
            // Tapping the level that is already selected turns it off and leaves no level
            // selected, so submit is disabled again. Tapping another level turns it on and clears
            // the rest.
            mildSelected = !mildSelected
            if(mildSelected) {
                moderateSelected = false
                severeSelected = false
                binding.btSubmit.isEnabled = true
                binding.ivMild.setBackgroundResource(Drawables.bgMildSelected)
                binding.ivModerate.setBackgroundResource(Drawables.bgModerateNormal)
                binding.ivSevere.setBackgroundResource(Drawables.bgSevereNormal)
            } else {
                binding.ivMild.setBackgroundResource(Drawables.bgMildNormal)
                binding.btSubmit.isEnabled = false
            }
        }

        binding.llModerate.setOnClickListener {
            moderateSelected = !moderateSelected
            if(moderateSelected) {
                mildSelected = false
                severeSelected = false
                binding.btSubmit.isEnabled = true
                binding.ivModerate.setBackgroundResource(Drawables.bgModerateSelected)
                binding.ivMild.setBackgroundResource(Drawables.bgMildNormal)
                binding.ivSevere.setBackgroundResource(Drawables.bgSevereNormal)
            } else {
                binding.ivModerate.setBackgroundResource(Drawables.bgModerateNormal)
                binding.btSubmit.isEnabled = false
            }
        }

        binding.llSevere.setOnClickListener {
            severeSelected = !severeSelected
            if(severeSelected) {
                mildSelected = false
                moderateSelected = false
                binding.btSubmit.isEnabled = true
                binding.ivSevere.setBackgroundResource(Drawables.bgSevereSelected)
                binding.ivMild.setBackgroundResource(Drawables.bgMildNormal)
                binding.ivModerate.setBackgroundResource(Drawables.bgModerateNormal)
            } else {
                binding.ivSevere.setBackgroundResource(Drawables.bgSevereNormal)
                binding.btSubmit.isEnabled = false
            }
        }

        binding.rlStarts.setOnClickListener {
            val title = getString(ResourceIds2.startTimeTitle)
            val dateTimePickerDialog = DateTimePickerDialog(this)
            dateTimePickerDialog.setTitleAndPosition(title, 237)


            // Month arrives 1-based, because toMillis subtracts one from it. The hour is read as
            // 12-hour whenever the time mode is not 1.
            dateTimePickerDialog.setOnDateTimeSelectedListener { ymd, month, day, hour, minute, second, isAm ->

                val sb = StringBuffer()
                // In Chinese the label reads year, zero-padded month, then day. Otherwise it reads
                // month abbreviation, day, a comma, then year. For example, year 2024, month 3,
                // day 5, 21:07 in mode 1 gives "2024 03 05  21:07" in Chinese.
                if(SettingsStore.isChineseLanguage()) {
                    sb.append(ymd).append(" ")
                }

                if(!SettingsStore.isChineseLanguage()) {
                    sb.append(SettingsStore.getMonthAbbreviation(month))
                }else {
                    if (month < 10) sb.append("0")
                    sb.append(month)
                }
                sb.append(" ")

                if (day < 10) sb.append("0")
                sb.append(day)

                if(!SettingsStore.isChineseLanguage()) {
                    sb.append(", ").append(ymd)
                }

                sb.append("  ")

                if (hour < 10) sb.append("0")
                sb.append(hour)
                sb.append(":")

                if (minute < 10) sb.append("0")
                sb.append(minute)

                // The AM/PM suffix is added only outside the 24-hour mode, matching how toMillis
                // reads the hour.
                if(SettingsStore.getTimeMode(this) != 1) {
                    sb.append(" ")

                    if (isAm) sb.append("AM")
                    else sb.append("PM")
                }

                // A future time makes the dialog show its invalid state and stay open. startsText
                // and recordTime keep their earlier values.
                val millis = toMillis(ymd, month, day, hour, minute, isAm)
                if (millis > System.currentTimeMillis()) {
                    dateTimePickerDialog.showInvalidTime()
                } else {
                    startsText = sb.toString()
                    recordTime = millis
                    binding.tvStarts.text = startsText
                    binding.tvStarts.setTextColor(resources.getColor(Colors.textActive))
                    dateTimePickerDialog.dismiss()
                }
            }
            // The wheel opens at the current date and time.
            val range = DatimeEntity.now()
            dateTimePickerDialog.getWheelLayout()!!.setDefaultValue(range)
            dateTimePickerDialog.getWheelLayout()!!.setDateFormatter(SimpleDateFormatter())
            dateTimePickerDialog.show()
        }

        binding.rlDuration.setOnClickListener {
            val title = getString(ResourceIds2.durationTitle)
            val optionDialog = OptionPickerDialog(this)
            optionDialog.setTitleIndexAndItems(title, 200, listSymptomsDuration)

            // Only a confirmed pick changes durationIndex and the visible label.
            optionDialog.setOnPickListener { index, item ->
                durationIndex = index
                binding.tvDuration.text = listSymptomsDuration[index]
                binding.tvDuration.setTextColor(resources.getColor(Colors.textActive))
            }

            // While choosing, the dialog title is replaced by the formatted text of the option at
            // the reported index.
            optionDialog.setOptionListener { index, item ->
                optionDialog.getTitleView().text = optionDialog.getWheelView().formatItem(index)
            }

            // Reopening the dialog starts at the last confirmed choice.
            optionDialog.setDefaultPosition(durationIndex)
            optionDialog.show()
        }

        binding.btSubmit.setOnClickListener {
            // The default of index 0 is used only if no flag is set. Since at most one flag is
            // true, at most one of the checks below overrides it.
            var severity = listSeverity[0]

            if(mildSelected) {
                severity = listSeverity[0]
            }
            if(moderateSelected) {
                severity = listSeverity[1]
            }
            if(severeSelected) {
                severity = listSeverity[2]
            }

            // duration range in seconds for the chosen option
            val durations = ArrayList<Long>()
            // Each bucket is an inclusive [min, max] range in seconds. For example, index 2 gives
            // [300, 599], that is 5:00 up to 9:59. Index 4 carries only the lower bound 1800. Any
            // other index leaves the list empty.
            when(durationIndex) {
                0 -> {
                    durations.add(1L)
                    durations.add(59L)
                }

                1 -> {
                    durations.add(60L)
                    durations.add(299L)
                }

                2 -> {
                    durations.add(300L)
                    durations.add(599L)
                }

                3 -> {
                    durations.add(600L)
                    durations.add(1799L)
                }

                4 -> {
                    durations.add(1800L)
                }
            }

            // Collect time is the moment of submission. Record time is the chosen or default
            // start.
            val symptomEvent = SymptomEvent()
                .setSeverity(severity)
                .setDuration(durations)
                .setCollectTime(System.currentTimeMillis())
                .setRecordTime(recordTime)

            // Notes are attached only when the field is not empty; otherwise setNotes is not
            // called.
            if(!TextUtils.isEmpty(binding.etNotes.text)) {
                symptomEvent.setNotes(binding.etNotes.text.toString())
            }
        }
    }

    override fun bindViews() {
        binding.btSubmit.isEnabled = false
        // Notes are limited to 200 characters.
        val filters = arrayOf(InputFilter.LengthFilter(200))
        binding.etNotes.filters = filters
    }

    override fun createPresenter(): SymptomsPresenter {
        return SymptomsPresenter(this)
    }

    /**
     * Builds on the current Calendar instance, so the device time zone applies. Seconds and
     * milliseconds are zeroed.
     */
    fun toMillis(year: Int, mouth: Int, day: Int, hour: Int, minute: Int, isAM: Boolean): Long {
        val c = Calendar.getInstance()
        c.set(Calendar.YEAR, year)
        // Calendar months are 0-based, while the picker month is 1-based.
        c.set(Calendar.MONTH, mouth - 1)
        c.set(Calendar.DAY_OF_MONTH, day)
        var mHour = hour
        // time mode 1 is the 24-hour display, anything else uses AM/PM
        if(SettingsStore.getTimeMode(this) == 1) {
            c.set(Calendar.HOUR_OF_DAY, mHour)
        } else {
            // Converts 12-hour input to 24-hour: 12 AM becomes 0, 1 to 11 PM become 13 to 23, and
            // 12 PM stays 12. For example, 7 PM is stored as HOUR_OF_DAY 19.
            if(isAM) {
                if(mHour == 12) {
                    mHour = 0
                }
            } else {
                if(mHour < 12) {
                    mHour += 12
                }
            }
            c.set(Calendar.HOUR_OF_DAY, mHour)
        }
        c.set(Calendar.MINUTE, minute)
        c.set(Calendar.SECOND, 0)
        c.set(Calendar.MILLISECOND, 0)
        return c.timeInMillis
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the status bar color and makes the layout fit the system windows.
        ImmersionBar.with(this).statusBarColor(Colors.bar).fitsSystemWindows(true).init()
    }

    /**
     * Produces the same label format as the picker callback, but from the current clock. Unlike
     * toMillis, the recordTime it stores keeps the current seconds and milliseconds.
     */
    fun getCurrentStartsText(): String {
        val sb = StringBuffer()

        val c = Calendar.getInstance()
        val ymd = c.get(Calendar.YEAR)
        if(SettingsStore.isChineseLanguage()) {
            sb.append(ymd).append(" ")
        }

        val month = c.get(Calendar.MONTH) + 1
        if(!SettingsStore.isChineseLanguage()) {
            sb.append(SettingsStore.getMonthAbbreviation(month))
        }else {
            if (month < 10) sb.append("0")
            sb.append(month)
        }
        sb.append(" ")

        val day = c.get(Calendar.DAY_OF_MONTH)
        if(day < 10) sb.append("0")
        sb.append(day)

        if(!SettingsStore.isChineseLanguage()) {
            sb.append(", ").append(ymd)
        }

        sb.append("  ")

        var hour = c.get(Calendar.HOUR_OF_DAY)
        if(SettingsStore.getTimeMode(this) != 1) {
            // Calendar.HOUR reports noon and midnight as 0, so it is shown as 12. For example,
            // 00:30 becomes "12:30 AM".
            hour = if (c.get(Calendar.HOUR) == 0) 12 else c.get(Calendar.HOUR)
        }
        if(hour < 10) sb.append("0")
        sb.append(hour)
        sb.append(":")

        val minute = c.get(Calendar.MINUTE)
        if(minute < 10) sb.append("0")
        sb.append(minute)

        if(SettingsStore.getTimeMode(this) != 1) {
            sb.append(" ")
            // AM or PM is decided from HOUR_OF_DAY, because HOUR alone cannot tell morning from
            // evening.
            val h = c.get(Calendar.HOUR_OF_DAY)
            if(h >= 0 && h < 12) sb.append("AM")
            else sb.append("PM")
        }

        recordTime = c.timeInMillis

        return sb.toString()
    }

    override fun refresh() {
    }

    override fun onSymptomSelected(item: SymptomItemData) {

    }
}
