package com.brirotro.vitalsmonitor.view.selector

import android.app.Activity
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog

/**
 * Height picker in feet (1 to 8) and inches (0 to 11). Confirm hands both, as text, to the
 * listener.
 */
class HeightFitInPicker(activity: Activity) : AlertDialog(activity) {

    interface OnConfirmListener {
        fun onConfirm(feet: String, inches: String)
    }

    private val feetWheel = NumberPicker(activity).apply { minValue = 1; maxValue = 8; value = 5 }
    private val inchesWheel = NumberPicker(activity).apply { minValue = 0; maxValue = 11; value = 0 }
    private var listener: OnConfirmListener? = null

    init {
        setView(LinearLayout(activity).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(feetWheel)
            addView(inchesWheel)
        })
        setButton(BUTTON_POSITIVE, activity.getString(android.R.string.ok)) { _, _ ->
            listener?.onConfirm(feetWheel.value.toString(), inchesWheel.value.toString())
        }
        setButton(BUTTON_NEGATIVE, activity.getString(android.R.string.cancel)) { _, _ -> }
    }

    /** Starts the wheels at [feet] and [inches]; values outside the wheels are left as they are. */
    fun setDefaultValues(feet: String, inches: String, unit: String) {
        feet.toIntOrNull()?.takeIf { it in feetWheel.minValue..feetWheel.maxValue }?.let { feetWheel.value = it }
        inches.toIntOrNull()?.takeIf { it in 0..11 }?.let { inchesWheel.value = it }
    }

    fun setConfirmListener(listener: OnConfirmListener) {
        this.listener = listener
    }
}
