/*
 * Wraps the wheel library's date picker in a dialog styled with the app's colors and
 * cancel/confirm texts, all set once in init. The year, month and day wheels get a curtain
 * highlight instead of indicator lines, with rounded ends on whichever wheels sit outermost. Dates
 * run from 180 years ago to today with 2000-01-01 preselected. Callers then set the title and
 * width and attach a listener.
 */
package com.brirotro.vitalsmonitor.view.popupviews

import android.app.Activity
import androidx.core.content.ContextCompat
import app.bp.UnitConverter
import app.resources2.Colors
import app.resources2.ResourceIds2 as Strings
import com.github.gzuliyujiang.wheelpicker.DatePicker
import com.github.gzuliyujiang.wheelpicker.contract.OnDatePickedListener
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import java.util.Locale

class DatePickerDialog(private val activity: Activity) : DatePicker(activity) {

    init {
        // 60 dp is converted to pixels, so the header height scales with screen density.
        titleView.height = UnitConverter.dpToPx(60f)
        titleView.setTextColor(ContextCompat.getColor(activity, Colors.pickerText))
        cancelView.setTextColor(ContextCompat.getColor(activity, Colors.pickerText))
        cancelView.text = activity.getString(Strings.cancel)
        okView.setTextColor(
            ContextCompat.getColor(activity, Colors.pickerText)
        )
        okView.text = activity.getString(Strings.confirm)
        headerView.setBackgroundColor(ContextCompat.getColor(activity, Colors.pickerHeaderBackground))

        // One 4 dp radius serves both outer wheels; it is converted to a float because
        // curtainRadius takes one.
        val radius: Float = UnitConverter.dpToPx(4f).toFloat()
        // The first wheel gets this corner value and the last gets one more, 5. The middle wheel
        // keeps the library defaults for corner and radius.
        val curtainCorner = 4
        // The wheel order depends on the language, so the rounded curtain ends go on the outer wheels
        if (Locale.getDefault().getLanguage() == "zh") {
            // In this branch the year wheel is styled as the first wheel and the day wheel as the
            // last.
            var wheelView = wheelLayout.yearWheelView
            wheelView.setCurtainEnabled(true)
            wheelView.setIndicatorEnabled(false)
            wheelView.curtainCorner = curtainCorner
            wheelView.curtainRadius = radius
            wheelView = wheelLayout.monthWheelView
            wheelView.setCurtainEnabled(true)
            wheelView.setIndicatorEnabled(false)
            wheelView = wheelLayout.dayWheelView
            wheelView.setCurtainEnabled(true)
            wheelView.setIndicatorEnabled(false)
            wheelView.curtainCorner = curtainCorner + 1
            wheelView.curtainRadius = radius
        } else {
            // In this branch the month wheel is styled as the first wheel and the year wheel as
            // the last.
            var wheelView = wheelLayout.monthWheelView
            wheelView.setCurtainEnabled(true)
            wheelView.setIndicatorEnabled(false)
            wheelView.curtainCorner = curtainCorner
            wheelView.curtainRadius = radius
            wheelView = wheelLayout.dayWheelView
            wheelView.setCurtainEnabled(true)
            wheelView.setIndicatorEnabled(false)
            wheelView = wheelLayout.yearWheelView
            wheelView.setCurtainEnabled(true)
            wheelView.setIndicatorEnabled(false)
            wheelView.curtainCorner = curtainCorner + 1
            wheelView.curtainRadius = radius
        }

        val padding: Int = UnitConverter.dpToPx(24f)
        // Relative padding follows the layout direction, so the 24 dp sides swap in right-to-left
        // layouts.
        wheelLayout.setPaddingRelative(padding, 0, padding, 0)
        wheelLayout.setDateMode(0)
        wheelLayout.setDateLabel("", "", "")
        // The range ends today and reaches 180 years back (birth dates), so a future date cannot
        // be picked and the 2000-01-01 default lies inside it.
        wheelLayout.setRange(DateEntity.yearOnFuture(-180), DateEntity.today())
        wheelLayout.setDefaultValue(DateEntity.target(2000, 1, 1))
        wheelLayout.setResetWhenLinkage(false)
    }

    /**
     * The position argument goes straight to setBodyWidth as the dialog body's width; it is not
     * used to select a wheel position.
     */
    fun setTitleAndPosition(title: String, position: Int) {
        setTitle(title)
        setBodyWidth(position)
    }

    /**
     * Alias that hands the listener to the base picker's date-picked callback.
     */
    fun setOnDateSelectedListener(listener: OnDatePickedListener) {
        setOnDatePickedListener(listener)
    }
}
