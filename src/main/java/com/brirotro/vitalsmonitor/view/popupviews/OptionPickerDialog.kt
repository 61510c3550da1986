/*
 * Wraps the wheel library's single-list option picker in a dialog with the same header colors and
 * cancel/confirm texts as the date pickers. Its one wheel gets a curtain highlight instead of
 * indicator lines, with a 4 dp curtain radius and 24 dp side padding. Callers fill it through
 * setTitleIndexAndItems, then attach a selection listener on the wheel layout or a pick listener
 * on the dialog.
 */
package com.brirotro.vitalsmonitor.view.popupviews

import android.app.Activity
import androidx.core.content.ContextCompat
import app.bp.UnitConverter
import app.resources2.Colors
import app.resources2.ResourceIds2 as Strings
import com.github.gzuliyujiang.wheelpicker.OptionPicker
import com.github.gzuliyujiang.wheelpicker.contract.OnOptionPickedListener
import com.github.gzuliyujiang.wheelpicker.contract.OnOptionSelectedListener

class OptionPickerDialog(private val activity: Activity) : OptionPicker(activity) {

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

        // The curtain is switched on through wheelView, while its corner and radius are set
        // through wheelLayout.
        wheelView.setCurtainEnabled(true)
        wheelView.setIndicatorEnabled(false)
        wheelLayout.setCurtainCorner(1)
        val radius: Float = UnitConverter.dpToPx(4f).toFloat()
        wheelLayout.setCurtainRadius(radius)

        val padding: Int = UnitConverter.dpToPx(24f)
        wheelLayout.setPaddingRelative(padding, 0, padding, 0)
    }

    /**
     * The calls run in a fixed order: title, the body width (index, in dp), the items, then the
     * first item as default. The index is not checked against optionItems.
     */
    fun setTitleIndexAndItems(title: String, index: Int, optionItems: List<String>) {
        setTitle(title)
        setBodyWidth(index)
        setData(optionItems)
        setDefaultPosition(0)
    }

    /**
     * Registered on the wheel layout itself, unlike setOnPickListener, which goes through the base
     * picker's option-picked callback.
     */
    fun setOptionListener(listener: OnOptionSelectedListener)  {
        wheelLayout.setOnOptionSelectedListener(listener)
    }

    fun setOnPickListener(listener: OnOptionPickedListener) {
        setOnOptionPickedListener(listener)
    }

    /**
     * The count is passed to the layout as given, with no check against the number of items.
     */
    fun setVisibleItems(count: Int) {
        wheelLayout.setVisibleItemCount(count);
    }
}
