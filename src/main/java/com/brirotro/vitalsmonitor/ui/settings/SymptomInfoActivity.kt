/*
 * Collects the severity, start time, duration and notes for one entry of the shared list returned
 * by SettingsStore.getSymptomList(). Each selected entry gets its own screen, and at the end every
 * selected entry is uploaded. The entry's position arrives as the "symptomIndex" extra. bindViews
 * stamps the entry's collectTime, setupData restores earlier answers and works out the start time,
 * and the click handlers edit fields held on this activity. saveCurrentSymptom copies those fields
 * back into the shared entry and marks it selected. After that, submit either opens a new screen
 * for the next selected entry or turns all selected entries into SymptomEvent objects and uploads
 * them.
 */
package com.brirotro.vitalsmonitor.ui.settings

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import app.ui.base.LockedBackActivity
import app.ble.client.ClientBLEManager
import com.gyf.immersionbar.ImmersionBar
import com.brirotro.sdk.model.cloud.SymptomEvent
import com.brirotro.vitalsmonitor.R
import com.brirotro.vitalsmonitor.databinding.ActivitySymptomInfoBinding
import com.brirotro.vitalsmonitor.presenter.CommonPresenter
import com.brirotro.vitalsmonitor.presenter.MainPresenter
import com.brirotro.vitalsmonitor.view.popupviews.DateTimePickerDialog
import com.brirotro.vitalsmonitor.view.popupviews.OptionPickerDialog
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity
import com.github.gzuliyujiang.wheelpicker.entity.DatimeEntity
import app.alert.DisplayUtils
import com.github.gzuliyujiang.wheelpicker.impl.SimpleDateFormatter
import com.github.gzuliyujiang.wheelpicker.contract.OnDatimePickedListener
import app.vitals.view.DetailLifecycleView
import popup.ActionPopupWindow
import app.settings.SettingsStore
import app.connection.UserManager
import app.bp.UnitConverter
import java.util.Calendar

class SymptomInfoActivity : LockedBackActivity<ActivitySymptomInfoBinding, DetailLifecycleView>() {
    /**
     * These are the severity flags. The three select functions keep at most one of them true, and
     * saveCurrentSymptom maps the true one to the matching entry of listSeverity.
     */
    private var mildSelected = false
    private var moderateSelected = false
    private var severeSelected = false

    private lateinit var listSymptomsDuration: List<String>
    /**
     * Holds a position in listSymptomsDuration. It is -1 until it is restored from the entry or
     * picked, and saveCurrentSymptom writes it to the entry only when it is 0 or more.
     */
    private var durationIndex: Int = -1

    private var startsText: String = ""
    /**
     * Start time in epoch milliseconds, which saveCurrentSymptom stores as the entry's
     * currentTime. formatStartTime sets it to the entry's stored time, and the picker can replace
     * it with any time not later than maxTime.
     */
    private var startTime: Long = 0
    /**
     * The latest start the picker accepts. formatStartTime sets it to the entry's stored time
     * rounded down to a whole minute.
     */
    private var maxTime: Long = 0

    /**
     * Position of this screen's entry in the shared symptom list. Every read and write of the list
     * below indexes with it, so it must be in range for that list.
     */
    private var symptomIndex = 0
    private var deviceName = ""

    private var notes: String = ""

    /**
     * Labels in the order mild, moderate, severe. Severity is stored and compared as these
     * strings, so a stored value that matches none of them selects no level.
     */
    private lateinit var listSeverity: List<String>

    override fun createPresenter(): CommonPresenter {
        return CommonPresenter(this)
    }

    override fun readExtras(bundle: Bundle) {
        super.readExtras(bundle)
        // These keys and defaults must match the ones written by IntentFactory.createIntent. A
        // missing index falls back to the first entry.
        symptomIndex = bundle.getInt("symptomIndex", 0)
        deviceName = bundle.getString("deviceName", "")
    }

    // When nothing is selected, index 0 counts as the first selected one
    private fun isFirstSelected(): Boolean {
        // Answers at the first entry that has isSeclet set. Because saveCurrentSymptom sets that
        // flag, the current entry counts as selected once it has been saved.
        for (i in SettingsStore.getSymptomList().indices) {
            if (SettingsStore.getSymptomList()[i].isSeclet) {
                return symptomIndex == i
            }
        }
        return symptomIndex == 0
    }

    // When nothing is selected, index 0 counts as the last selected one
    private fun isLastSelected(): Boolean {
        // Same scan, but from the back of the list. bindViews uses it to label the submit button,
        // and onSubmitClicked uses it to choose between opening the next screen and uploading.
        for (i in SettingsStore.getSymptomList().indices.reversed()) {
            if (SettingsStore.getSymptomList()[i].isSeclet) {
                return symptomIndex == i
            }
        }
        return symptomIndex == 0
    }

    override fun setupListeners() {
        // On the first selected entry, cancel asks for confirmation. The right button empties the
        // whole shared list before finishing, and the left button only closes the popup. On later
        // entries, the answers are saved and only this screen finishes; moveToNextSymptom starts
        // screens without finishing the current one.
        fun onCancelClicked(view: View) {
            if (isFirstSelected()) {
                val msg = getString(R.string.symptom_cancel_msg)
                showPopup(msg, { popup -> popup.dismiss() }, { popup ->
                    SettingsStore.getSymptomList().clear()
                    popup.dismiss()
                    finish()
                })
            } else {
                saveCurrentSymptom()
                finish()
            }
        }

        fun onNotesClicked(view: View) {
            val title = getString(R.string.notes)
            val hint = getString(R.string.write_some_notes)
            showNotesDialog(title, hint)
        }

        fun onMildClicked(view: View) {
            selectMild()
        }

        fun onModerateClicked(view: View) {
            selectModerate()
        }

        fun onSevereClicked(view: View) {
            selectSevere()
        }

        fun onStartsClicked(view: View) {
            showDateTimePicker()
        }

        fun onDurationClicked(view: View) {
            showDurationPicker()
        }

        fun onSubmitClicked(view: View) {
            // Saving first marks the current entry as selected, so it is counted by
            // isLastSelected. Whichever way isFirstSelected answers, a later selected entry opens
            // its own screen; otherwise every selected entry is uploaded.
            saveCurrentSymptom()
            if (isFirstSelected()) {
                if (!isLastSelected()) {
                    moveToNextSymptom()
                } else {
                    submitSymptoms()
                }
            } else {
                if (!isLastSelected()) {
                    moveToNextSymptom()
                } else {
                    submitSymptoms()
                }
            }

        }

        binding.apply {
            llCancel.setOnClickListener { view -> onCancelClicked(view) }
            rlNotes.setOnClickListener { view -> onNotesClicked(view) }
            llMild.setOnClickListener { view -> onMildClicked(view) }
            llModerate.setOnClickListener { view -> onModerateClicked(view) }
            llSevere.setOnClickListener { view -> onSevereClicked(view) }
            rlStarts.setOnClickListener { view -> onStartsClicked(view) }
            rlDuration.setOnClickListener { view -> onDurationClicked(view) }
            btSubmit.setOnClickListener { view -> onSubmitClicked(view) }
        }
    }

    override fun setupData() {
        super.setupData()
        // Positions in the duration array are the indices that durationRangeSeconds converts, 0 to
        // 4, so its order must match the ranges there.
        listSymptomsDuration = resources.getStringArray(R.array.symptom_duration_options).map { it }
        listSeverity = resources.getStringArray(R.array.symptom_severity_options).map { it }
        // formatStartTime reads the entry's collectTime with !!, so that value must already be
        // stamped, as bindViews does. The call also resets startTime and maxTime.
        startsText = formatStartTime()
        binding.tvStarts.text = startsText

        if (SettingsStore.getSymptomList()[symptomIndex].duration != null) {
            // The stored index is used directly into the list, so it must be smaller than the
            // number of duration options.
            durationIndex = SettingsStore.getSymptomList()[symptomIndex].duration!!
            binding.tvDuration.text = listSymptomsDuration[durationIndex]
        }

        if (SettingsStore.getSymptomList()[symptomIndex].severity != null) {
            val severity = SettingsStore.getSymptomList()[symptomIndex].severity
            // Severity is restored by comparing strings, which also sets the matching flag so that
            // an untouched save keeps the same level.
            if (severity == listSeverity[0]) {
                selectMild()
            } else if (severity == listSeverity[1]) {
                selectModerate()
            } else if (severity == listSeverity[2]) {
                selectSevere()
            }
        }

        val symptomNotes = SettingsStore.getSymptomList()[symptomIndex].notes
        if (symptomNotes != null) {
            notes = symptomNotes
            binding.tvNotes.text = symptomNotes
        }
    }

    override fun bindViews() {
        // The time is stamped only the first time the entry is shown, so coming back to it keeps
        // its first timestamp. submitSymptoms sends this value as the collect time.
        if (SettingsStore.getSymptomList().get(symptomIndex).collectTime == null) {
            SettingsStore.getSymptomList().get(symptomIndex).collectTime =
                System.currentTimeMillis()
        }

        if (SettingsStore.getSymptomList()[symptomIndex].symptomImgId != null) {
            val imgId = SettingsStore.getSymptomList().get(symptomIndex).symptomImgId!!
            binding.ivSymptom.setImageResource(imgId)
        }

        if (SettingsStore.getSymptomList().get(symptomIndex).symptomDisplayName != null) {
            val displayName =
                SettingsStore.getSymptomList().get(symptomIndex).symptomDisplayName!!
            binding.tvSymptom.text = displayName
        }

        // The last selected entry shows the submit label, because its button uploads instead of
        // moving on.
        if (isLastSelected()) {
            binding.btSubmit.text = getString(R.string.str_submits)
        } else {
            binding.btSubmit.text = getString(R.string.str_next)
        }

        // The first selected entry gets its own cancel label, because cancel there can discard the
        // whole list.
        if (isFirstSelected()) {
            binding.tvCancel.text = getString(R.string.str_cancels)
        } else {
            binding.tvCancel.text = getString(R.string.str_cancel)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .statusBarColor(R.color.status_bar)
            .fitsSystemWindows(true)
            .init()
        setBackPressBlocked(true)
    }

    /**
     * Choosing a level that is already selected changes nothing. Once a level is picked, no path
     * returns all three flags to false.
     */
    private fun selectMild() {
        if (!mildSelected) {
            // 切换选中状态
            mildSelected = true
            moderateSelected = false
            severeSelected = false
            binding.ivMild.setBackgroundResource(R.mipmap.ic_mild_selected)
            binding.ivModerate.setBackgroundResource(R.mipmap.ic_moderate_normal)
            binding.ivSevere.setBackgroundResource(R.mipmap.ic_severe_normal)
        }
    }

    private fun selectModerate() {
        if (!moderateSelected) {
            moderateSelected = true
            mildSelected = false
            severeSelected = false
            binding.ivModerate.setBackgroundResource(R.mipmap.ic_moderate_selected)
            binding.ivMild.setBackgroundResource(R.mipmap.ic_mild_normal)
            binding.ivSevere.setBackgroundResource(R.mipmap.ic_severe_normal)
        }
    }

    private fun selectSevere() {
        if (!severeSelected) {
            severeSelected = true
            mildSelected = false
            moderateSelected = false
            binding.ivSevere.setBackgroundResource(R.mipmap.ic_severe_selected)
            binding.ivMild.setBackgroundResource(R.mipmap.ic_mild_normal)
            binding.ivModerate.setBackgroundResource(R.mipmap.ic_moderate_normal)
        }
    }

    /**
     * Shows a centered popup that is three quarters of the screen wide; for example, a 1080 px
     * screen gives 810 px. A null callback makes its button simply dismiss the popup.
     */
    private fun showPopup(str: String, leftClick: ((PopupWindow) -> Unit)?, rightClick: ((PopupWindow) -> Unit)?) {
        val popupWindow = ActionPopupWindow(this, window.decorView, R.layout.popup_action)
        popupWindow.setAnimStyle(-1)
        if (popupWindow.contentView != null) {
            val screenWidth = DisplayUtils.getScreenWidth(getApplicationContext())
            popupWindow.width = (screenWidth * 3 / 4)
            popupWindow.height = WindowManager.LayoutParams.WRAP_CONTENT
            // The content is measured before show so that the wrap-content height is known.
            popupWindow.contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        }
        val first = popupWindow.contentView.findViewById<TextView>(R.id.tv_cancel)
        val second = popupWindow.contentView.findViewById<TextView>(R.id.tv_sure)
        val msg = popupWindow.contentView.findViewById<TextView>(R.id.tv_content)

        first.setOnClickListener {
            if (leftClick != null) {
                leftClick(popupWindow)
            } else {
                popupWindow.dismiss()
            }
        }
        second.setOnClickListener {
            if (rightClick != null) {
                rightClick(popupWindow)
            } else {
                popupWindow.dismiss()
            }
        }
        msg.text = str

        popupWindow.show(true, Gravity.CENTER)
    }

    private fun showDateTimePicker() {
        val title = getString(R.string.choose_your_starts)
        // The wheel starts at startTime. The listener either accepts the pick or snaps the wheel
        // back to maxTime.
        val dateTimePicker = DateTimePickerDialog(this)
        dateTimePicker.setTitleAndPosition(title, 237)

        dateTimePicker.setOnDateTimeSelectedListener(object : OnDatimePickedListener {
            override fun onDatimePicked(
                year: Int, month: Int, day: Int,
                hour: Int, minute: Int, second: Int, isAm: Boolean
            ) {
                // Builds the label in the same layout as formatStartTime. When isChineseLanguage
                // is true, it uses the year first and a zero-padded month number; otherwise it
                // uses the month abbreviation followed by ", year". Two spaces go before the time,
                // and AM or PM is added unless the time mode is 1. The hour is appended exactly as
                // the picker gives it.
                val ss = StringBuffer()

                if (SettingsStore.isChineseLanguage()) {
                    ss.append(year)
                    ss.append(" ")
                }

                if (!SettingsStore.isChineseLanguage()) {
                    ss.append(SettingsStore.getMonthAbbreviation(month))
                } else {
                    if (month < 10) {
                        ss.append("0")
                    }
                    ss.append(month)
                }

                ss.append(" ")

                if (day < 10) {
                    ss.append("0")
                }
                ss.append(day)
                if (!SettingsStore.isChineseLanguage()) {
                    ss.append(", ").append(year)
                }

                ss.append("  ")

                if (hour < 10) {
                    ss.append("0")
                }
                ss.append(hour).append(":")

                if (minute < 10) {
                    ss.append("0")
                }
                ss.append(minute)
                if (SettingsStore.getTimeMode(this@SymptomInfoActivity) != 1) {
                    ss.append(" ")
                    if (isAm) {
                        ss.append("AM")
                    } else {
                        ss.append("PM")
                    }
                }

                // toEpochMillis zeroes seconds and milliseconds, and maxTime is rounded down to
                // the minute. Picking maxTime's own minute therefore gives an equal value and is
                // accepted. A later time moves the wheel back and leaves the dialog open.
                val selectedTime = toEpochMillis(year, month, day, hour, minute, isAm)
                if (selectedTime > maxTime) {
                    dateTimePicker.setDefaultDate(
                        toWheelDate(maxTime)
                    )
                } else {
                    startsText = ss.toString()
                    startTime = selectedTime
                    binding.tvStarts.text = startsText
                    dateTimePicker.dismiss()
                }
            }
        })

        // The wheel layout is dereferenced with !!, so the dialog must have created it before
        // these calls.
        dateTimePicker.getWheelLayout()!!.setDefaultValue(toWheelDate(startTime))
        dateTimePicker.getWheelLayout()!!
            .setDateFormatter(SimpleDateFormatter())

        dateTimePicker.show()
    }

    private fun showDurationPicker() {
        val title = getString(R.string.choose_your_duration)
        val optionPicker = OptionPickerDialog(this)
        optionPicker.setTitleIndexAndItems(title, 200, listSymptomsDuration)
        // Only the picked index is kept. The label is read back from listSymptomsDuration, so it
        // always matches what saveCurrentSymptom will store.
        optionPicker.setOnPickListener { index, item ->
            durationIndex = index
            binding.tvDuration.text = listSymptomsDuration[index]
        }
        // While the wheel scrolls, the title shows the formatted item at the current index.
        optionPicker.setOptionListener { index, item ->
            optionPicker.getTitleView().text = optionPicker.getWheelView().formatItem(index)
        }
        // A default position is set only when a choice already exists; otherwise the wheel keeps
        // its own starting item.
        if (durationIndex >= 0) {
            optionPicker.setDefaultPosition(durationIndex)
        }
        optionPicker.show()
    }

    private fun showNotesDialog(title: String, hint: String) {
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_notes, null)

        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(dialogView)
        // The dialog is not cancelable, so only the two buttons close it.
        dialog.setCancelable(false)
        val window = dialog.window
        val layoutParams = window?.attributes
        if (layoutParams != null) {
            // The width is the screen width minus 32 dp converted to pixels, leaving a margin on
            // the sides.
            layoutParams.width = DisplayUtils.getScreenWidth(getApplicationContext()) - UnitConverter.dpToPxWithContext(this, 32)
        }
        if (layoutParams != null) {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        window?.attributes = layoutParams
        window?.setBackgroundDrawableResource(R.drawable.bg_dialog)

        // A length filter caps the input at 200 characters.
        val filters = arrayOf<InputFilter>(InputFilter.LengthFilter(200))

        val notesEdit: EditText = dialogView.findViewById<EditText>(R.id.et_notes)
        notesEdit.filters = filters
        // Existing notes are pre-filled after trimming; blank notes leave the field empty.
        if (!TextUtils.isEmpty(notes.trim())) {
            notesEdit.setText(notes.trim())
        }
        notesEdit.requestFocus()

        val tvTitle: TextView = dialogView.findViewById<TextView>(R.id.tv_title)
        val tvContent: TextView = dialogView.findViewById<TextView>(R.id.tv_content)
        val tvSure: TextView = dialogView.findViewById<TextView>(R.id.tv_sure)
        val tvCancel: TextView = dialogView.findViewById<TextView>(R.id.tv_cancel)

        tvTitle.text = title
        tvContent.text = hint

        tvCancel.setOnClickListener { dialog.dismiss() }
        tvSure.setOnClickListener {
            // The trimmed text only updates this screen's notes field. The shared entry changes
            // later, in saveCurrentSymptom, which skips empty text, so confirming an empty note
            // keeps any notes already stored there.
            val content = notesEdit.text.toString().trim()
            notes = content
            binding.tvNotes.text = notes
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Copies this screen's answers into the shared entry. It must run before isFirstSelected and
     * isLastSelected are used in onSubmitClicked, because it sets isSeclet.
     */
    private fun saveCurrentSymptom() {
        var severity: String = ""
        if (mildSelected) {
            severity = listSeverity[0]
        }
        if (moderateSelected) {
            severity = listSeverity[1]
        }
        if (severeSelected) {
            severity = listSeverity[2]
        }

        SettingsStore.getSymptomList()[symptomIndex].isSeclet = true
        // currentTime is always written, so every saved entry has the record time that
        // submitSymptoms reads with !!.
        SettingsStore.getSymptomList()[symptomIndex].currentTime = startTime

        // An empty severity, a negative duration index and empty notes each leave the entry's
        // stored value unchanged.
        if (severity.length > 0) {
            SettingsStore.getSymptomList()[symptomIndex].severity = severity
        }
        if (durationIndex >= 0) {
            SettingsStore.getSymptomList()[symptomIndex].duration = durationIndex
        }

        if (!notes.isEmpty()) {
            SettingsStore.getSymptomList()[symptomIndex].notes = notes
        }
    }

    private fun submitSymptoms() {
        val list: MutableList<SymptomEvent> = ArrayList<SymptomEvent>()
        for (i in 0..<SettingsStore.getSymptomList().size) {
            val entry = SettingsStore.getSymptomList()[i]
            if (entry.isSeclet) {
                // Every selected entry needs symptomUploadName, collectTime and currentTime to be
                // non-null, because all three are read with !!.
                val symptomUploadName: String = entry.symptomUploadName!!

                val symptoms: MutableList<String> = ArrayList<String>()
                symptoms.add(symptomUploadName)

                val event: SymptomEvent = SymptomEvent()
                event.setSensorId(deviceName)
                        .setCollectTime(entry.collectTime!!)
                        .setRecordTime(entry.currentTime!!)
                        .setSymptoms(symptoms)

                // Severity, duration and notes are optional and are added only when present and
                // non-empty.
                if (entry.severity != null && !entry.severity!!.isEmpty()) {
                    event.setSeverity(entry.severity)
                }

                if (entry.duration != null) {
                    entry.duration!!
                    // The stored index is sent as a range in seconds, not as its label.
                    event.setDuration(durationRangeSeconds(entry.duration!!))
                }

                if (entry.notes != null && !entry.notes!!.isEmpty()) {
                    event.setNotes(entry.notes)
                }

                list.add(event)
            }
        }

        // With no selected entries, nothing happens. When the upload returns false, the list is
        // kept and this screen stays open, so submitting again retries with the same entries.
        if (list.size > 0) {
            if (uploadSymptoms(list)) {
                // The list is cleared only after a successful upload, before this screen finishes
                // and the main screen is started.
                SettingsStore.getSymptomList().clear()
                showMessage(getString(R.string.upload_symptom_succeed))
                finish()
                startActivity(MainPresenter.NAVIGATOR.createIntent(this))
            }
        }
    }

    /**
     * Maps a duration index to a minimum and maximum in seconds; for example, index 2 gives [300,
     * 599]. Index 4 gives only [1800], with no upper bound. Any other index gives an empty list.
     */
    private fun durationRangeSeconds(mSymptomsDurationSelectedID: Int): MutableList<Long?> {
        /*
        0:<1Minute range 1s-59s
        1:1Minute-5Minute range 60s-299s
        2:5Minute-10Minute range 300s-599s
        3:10Minute-30Minute range 600s-1799s
        4:>=30Minute range >=1800s
        */
        val range: MutableList<Long?> = ArrayList<Long?>()
        when (mSymptomsDurationSelectedID) {
            0 -> {
                range.add(1L)
                range.add(59L)
            }

            1 -> {
                range.add(60L)
                range.add(299L)
            }

            2 -> {
                range.add(300L)
                range.add(599L)
            }

            3 -> {
                range.add(600L)
                range.add(1799L)
            }

            4 -> {
                range.add(1800L)
            }
        }
        return range
    }

    /**
     * Returns false without calling the BLE manager when checkLogin fails. Otherwise it returns
     * the manager's own result.
     */
    fun uploadSymptoms(symptomEvent: List<SymptomEvent>): Boolean {
        if (!checkLogin()) {
            return false
        }
        val ble = ClientBLEManager.getInstance(this)
        return ble.uploadSymptomEvents(symptomEvent)
    }

    fun checkLogin(): Boolean {
        val account = UserManager.loadAccount(this)
        // A missing account, a null user name or an empty user name all show the login message and
        // block the upload.
        if (account == null || account.userName == null || account.userName!!.isEmpty()) {
            showMessageRes(R.string.denied_msg_login_start)
            return false
        }
        return true
    }

    /**
     * Builds the start label for the entry and also sets startTime and maxTime as a side effect.
     */
    fun formatStartTime(): String {
        val ss = StringBuffer()
        val cal = Calendar.getInstance()
        cal.timeInMillis = SettingsStore.getSymptomList().get(symptomIndex).collectTime!!
        // The stored currentTime takes precedence over collectTime, so a start time chosen on an
        // earlier visit is shown again.
        if (SettingsStore.getSymptomList().get(symptomIndex).currentTime != null) {
            cal.timeInMillis = SettingsStore.getSymptomList().get(symptomIndex).currentTime!!
        }

        val year = cal.get(Calendar.YEAR)


        if (SettingsStore.isChineseLanguage()) {
            ss.append(year)
            ss.append(" ")
        }

        val monthOfYear = cal.get(Calendar.MONTH) + 1
        if (!SettingsStore.isChineseLanguage()) {
            ss.append(SettingsStore.getMonthAbbreviation(monthOfYear))
        } else {
            if (monthOfYear < 10) {
                ss.append("0")
            }
            ss.append(monthOfYear)
        }

        ss.append(" ")

        val dayOfMonth = cal.get(Calendar.DAY_OF_MONTH)
        if (dayOfMonth < 10) {
            ss.append("0")
        }
        ss.append(dayOfMonth)
        if (!SettingsStore.isChineseLanguage()) {
            ss.append(", ").append(year)
        }

        ss.append("  ")

        var hourOfDay = cal.get(Calendar.HOUR_OF_DAY)
        if (SettingsStore.getTimeMode(this) != 1) {
            // In 12-hour mode, Calendar.HOUR runs from 0 to 11, and 0 is shown as 12. For example,
            // 14:05 becomes "02:05 PM", with AM or PM taken from HOUR_OF_DAY.
            hourOfDay = cal.get(Calendar.HOUR)
            // 12 小时制下 0 点显示为 12
            if (hourOfDay == 0) {
                hourOfDay = 12
            }
        }
        if (hourOfDay < 10) {
            ss.append("0")
        }
        ss.append(hourOfDay).append(":")

        val min = cal.get(Calendar.MINUTE)
        if (min < 10) {
            ss.append("0")
        }
        ss.append(min)
        if (SettingsStore.getTimeMode(this) != 1) {
            ss.append(" ")
            val hour24 = cal.get(Calendar.HOUR_OF_DAY)
            if (hour24 >= 0 && hour24 < 12) {
                ss.append("AM")
            } else {
                ss.append("PM")
            }
        }


        //限制选择时间为当前时间，以分钟为粒度
        val time = cal.getTimeInMillis() / 1000 / 60 * 60 * 1000
        // Dividing by 60000 and multiplying back drops the seconds; for example, 125,999 ms
        // becomes 120,000 ms. Because startTime is also reset, each call replaces any earlier pick
        // with the stored time.
        maxTime = time
        startTime = maxTime

        return ss.toString()
    }

    private fun moveToNextSymptom() {
        // The index of the next selected entry is passed to a new instance of this screen, along
        // with the same deviceName.
        val nextIndex = indexOfNextSelected()
        startActivity(IntentFactory.createIntent(this, nextIndex, deviceName))
    }

    // Next selected symptom after the current one, or 0 when there is none
    private fun indexOfNextSelected(): Int {
        // Searches only after the current entry and falls back to 0. moveToNextSymptom is reached
        // only when the just-saved current entry is not the last selected one, so a later selected
        // entry exists.
        var i = symptomIndex + 1
        while (i < SettingsStore.getSymptomList().size) {
            if (SettingsStore.getSymptomList().get(i).isSeclet) return i
            i++
        }
        return 0
    }

    /**
     * Converts the picker's fields to epoch milliseconds in the default time zone. In 12-hour
     * mode, 12 AM becomes hour 0, 12 PM stays 12 and 3 PM becomes 15.
     */
    fun toEpochMillis(year: Int, mouth: Int, day: Int, hour: Int, minute: Int, isAM: Boolean): Long {
        val cal: Calendar = Calendar.getInstance()
        cal.set(Calendar.YEAR, year)
        cal.set(Calendar.MONTH, mouth - 1) // Java 月份从 0 开始
        cal.set(Calendar.DAY_OF_MONTH, day)
        if (SettingsStore.getTimeMode(this) == 1) {
            cal.set(Calendar.HOUR_OF_DAY, hour) // 24 小时制
        } else {
            // 12 小时制转换为 24 小时制
            var hour24: Int = hour
            if (isAM) {
                if (hour24 == 12) {
                    hour24 = 0
                }
            } else {
                if (hour24 < 12) {
                    hour24 = hour24 + 12
                }
            }
            cal.set(Calendar.HOUR_OF_DAY, hour24) // 24 小时制
        }
        cal.set(Calendar.MINUTE, minute)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        return cal.getTimeInMillis()
    }

    /**
     * Converts epoch milliseconds into the date-and-time value the wheel picker uses, for both its
     * default position and for snapping back to maxTime.
     */
    fun toWheelDate(currentTime: Long): DatimeEntity {
        val dateRange: DatimeEntity = DatimeEntity()
        val calendar: Calendar = Calendar.getInstance()
        calendar.setTimeInMillis(currentTime)
        dateRange.setDate(DateEntity.target(calendar))
        dateRange.setTime(TimeEntity.target(calendar))
        return dateRange
    }

    companion object IntentFactory {
        /**
         * Writes the two extras that readExtras reads back, under the same keys.
         */
        fun createIntent(context: Context, index: Int, deviceName: String): Intent {
            val intent = Intent(context, SymptomInfoActivity::class.java)
            intent.putExtra("symptomIndex", index)
            intent.putExtra("deviceName", deviceName)
            return intent
        }
    }
}
