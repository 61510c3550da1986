package com.brirotro.vitalsmonitor.view.popupviews

import android.app.Activity
import androidx.core.content.ContextCompat
import app.bp.UnitConverter
import app.resources2.Colors
import app.resources2.ResourceIds2 as Strings
import app.settings.SettingsStore
import com.brirotro.vitalsmonitor.view.selector.MyDateTimePicker
import pickercallbacks.OnDateTimeSelectedListener
import pickervalues.DateRange

/**
 * Date-and-time picker styled like DatePickerDialog. Its language check uses SettingsStore instead
 * of the device locale.
 */
class DateTimePickerDialog(private val activity: Activity) : MyDateTimePicker(activity) {

    init {
        titleView.height = UnitConverter.dpToPx(60f)
        titleView.setTextColor(ContextCompat.getColor(activity, Colors.pickerText))
        cancelView.setTextColor(ContextCompat.getColor(activity, Colors.pickerText))
        cancelView.text = activity.getString(Strings.cancel)
        okView.setTextColor(
            ContextCompat.getColor(activity, Colors.pickerText)
        )
        okView.text = activity.getString(Strings.confirm)
        headerView.setBackgroundColor(ContextCompat.getColor(activity, Colors.pickerHeaderBackground))

        val radius: Float = UnitConverter.dpToPx(4f).toFloat()
        val curtainCorner = 4
        // The wheel order depends on the language, so the rounded curtain ends go on the outer wheels
        if (SettingsStore.isChineseLanguage()) {
            var wheelView = wheelLayout.yearWheelView
            wheelView.curtainEnabled = true
            wheelView.indicatorEnabled = false
            wheelView.curtainCorner = curtainCorner
            wheelView.curtainRadius = radius
            wheelView = wheelLayout.monthWheelView
            wheelView.curtainEnabled = true
            wheelView.indicatorEnabled = false
            wheelView = wheelLayout.dayWheelView
            wheelView.curtainEnabled = true
            wheelView.indicatorEnabled = false
            // As in DatePickerDialog, the outer wheels get corners 4 and 5, and the middle wheel
            // keeps its defaults.
            wheelView.curtainCorner = curtainCorner + 1
            wheelView.curtainRadius = radius
        } else {
            var wheelView = wheelLayout.monthWheelView
            wheelView.curtainEnabled = true
            wheelView.indicatorEnabled = false
            wheelView.curtainCorner = curtainCorner
            wheelView.curtainRadius = radius
            wheelView = wheelLayout.dayWheelView
            wheelView.curtainEnabled = true
            wheelView.indicatorEnabled = false
            wheelView = wheelLayout.yearWheelView
            wheelView.curtainEnabled = true
            wheelView.indicatorEnabled = false
            wheelView.curtainCorner = curtainCorner + 1
            wheelView.curtainRadius = radius
        }

        // A stored time mode of 1 maps to wheel mode 0. Any other stored value, including
        // unexpected ones, maps to 2.
        if (SettingsStore.getTimeMode(activity.applicationContext) == 1) {
            wheelLayout.setTimeMode(0)
        } else {
            wheelLayout.setTimeMode(2)
        }

        val padding: Int = UnitConverter.dpToPx(24f)
        wheelLayout.setPaddingRelative(padding, 0, padding, 0)
        wheelLayout.setDateMode(0)
        wheelLayout.setDateLabel("", "", "")
        // The range runs from 180 days before now up to now.
        wheelLayout.setRange(DateRange.offsetFromNow(-180), DateRange.now())
        // No default is set here; callers can supply one later with setDefaultDate.
        wheelLayout.setDefaultValue(null)
        wheelLayout.n(false, false)

        // This replaces the ok button's click listener, so a tap now only calls Z().
        okView.setOnClickListener {
            Z()
        }
    }

    fun setTitleAndPosition(title: String, position: Int) {
        setTitle(title)
        a0(position)
    }

    fun setOnDateTimeSelectedListener(listener: OnDateTimeSelectedListener) {
        setConfirmListener(listener)
    }

    /**
     * Calling with null or no argument leaves no default, as in init.
     */
    fun setDefaultDate(date: DateRange? = null) {
        wheelLayout.setDefaultValue(date)
    }
}
