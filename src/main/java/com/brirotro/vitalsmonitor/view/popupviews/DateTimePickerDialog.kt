/*
 * Builds a date-and-time wheel dialog with the same header, text and curtain styling as
 * DatePickerDialog, set up once in init. The time wheels follow the stored time-mode setting. The
 * selectable range covers only the 180 days up to the moment of construction, with no preselected
 * value. The ok button is rewired to run onOk() alone, and setDefaultDate and showInvalidTime move
 * the wheels afterwards, the latter back to the current time.
 */
package com.brirotro.vitalsmonitor.view.popupviews

import android.app.Activity
import androidx.core.content.ContextCompat
import app.bp.UnitConverter
import app.resources2.Colors
import app.resources2.ResourceIds2 as Strings
import app.settings.SettingsStore
import com.github.gzuliyujiang.wheelpicker.DatimePicker
import com.github.gzuliyujiang.wheelpicker.contract.OnDatimePickedListener
import com.github.gzuliyujiang.wheelpicker.entity.DatimeEntity

class DateTimePickerDialog(private val activity: Activity) : DatimePicker(activity) {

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
            wheelView.isCurtainEnabled = true
            wheelView.isIndicatorEnabled = false
            wheelView.curtainCorner = curtainCorner
            wheelView.curtainRadius = radius
            wheelView = wheelLayout.monthWheelView
            wheelView.isCurtainEnabled = true
            wheelView.isIndicatorEnabled = false
            wheelView = wheelLayout.dayWheelView
            wheelView.isCurtainEnabled = true
            wheelView.isIndicatorEnabled = false
            wheelView.curtainCorner = curtainCorner + 1
            wheelView.curtainRadius = radius
        } else {
            var wheelView = wheelLayout.monthWheelView
            wheelView.isCurtainEnabled = true
            wheelView.isIndicatorEnabled = false
            wheelView.curtainCorner = curtainCorner
            wheelView.curtainRadius = radius
            wheelView = wheelLayout.dayWheelView
            wheelView.isCurtainEnabled = true
            wheelView.isIndicatorEnabled = false
            wheelView = wheelLayout.yearWheelView
            wheelView.isCurtainEnabled = true
            wheelView.isIndicatorEnabled = false
            wheelView.curtainCorner = curtainCorner + 1
            wheelView.curtainRadius = radius
        }

        // A stored mode of 1 selects library time mode 0; any other stored value selects mode 2.
        if (SettingsStore.getTimeMode(activity.applicationContext) == 1) {
            wheelLayout.setTimeMode(0)
        } else {
            wheelLayout.setTimeMode(2)
        }

        val padding: Int = UnitConverter.dpToPx(24f)
        wheelLayout.setPaddingRelative(padding, 0, padding, 0)
        wheelLayout.setDateMode(0)
        wheelLayout.setDateLabel("", "", "")
        // dayOnFuture(-180) counts days, unlike yearOnFuture(-180) in DatePickerDialog. now() is
        // read once here, so the latest pickable time is the moment the dialog was built, not when
        // it is shown.
        wheelLayout.setRange(DatimeEntity.dayOnFuture(-180), DatimeEntity.now())
        // No preselected date-time; callers can supply one through setDefaultDate.
        wheelLayout.setDefaultValue(null)
        wheelLayout.setResetWhenLinkage(false, false)

        // This replaces the ok button's click listener, so a tap now only calls onOk() and leaves closing to the listener.
        okView.setOnClickListener {
            onOk()
        }
    }

    /**
     * As in DatePickerDialog, the position argument is passed on as the body width.
     */
    fun setTitleAndPosition(title: String, position: Int) {
        setTitle(title)
        setBodyWidth(position)
    }

    /**
     * Alias that hands the listener to the base picker's date-time-picked callback.
     */
    fun setOnDateTimeSelectedListener(listener: OnDatimePickedListener) {
        setOnDatimePickedListener(listener)
    }

    /**
     * Calling it with no argument hands null to setDefaultValue, the same value init uses.
     */
    fun setDefaultDate(date: DatimeEntity? = null) {
        wheelLayout.setDefaultValue(date)
    }

    /** A rejected (future) time: the wheels go back to now and the dialog stays open. */
    fun showInvalidTime() {
        setDefaultDate(DatimeEntity.now())
    }
}
