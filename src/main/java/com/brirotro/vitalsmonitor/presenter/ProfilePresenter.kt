/*
 * Lets the user edit height in feet and inches and weight in pounds through picker dialogs,
 * converting the choices into the centimetre and kilogram values kept on account. Before each
 * dialog opens, syncPickerIndexes turns the stored values into picker positions. The pickers
 * update those positions as they scroll, and only the OK button writes them back to account and
 * refreshes the view text. showFields and loadFieldValues display the stored values without a
 * dialog. onInit builds the weight labels that the dialogs and syncPickerIndexes read, so it must
 * run before them, or the lateinit access throws.
 */
package com.brirotro.vitalsmonitor.presenter

import android.view.LayoutInflater
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import app.base2.BaseActivity
import com.brirotro.vitalsmonitor.R
import app.bp.UnitConverter

class ProfilePresenter(activity: BaseActivity) : ProfileBasePresenter(activity) {

    private var inchOffset = 0
    private var weightIndex = 0
    private var inchIndex = 0
    private var feetIndex = 0
    /**
     * Holds the labels "77" to "397". onInit makes maxWeight - minWeight = 321 entries, so index i
     * means minWeight + i pounds.
     */
    private lateinit var weightStrings: Array<String>
    private val minWeight = 77
    private val maxWeight = 398
    private val minFeet = 3
    private val feetValues = arrayOf("3'", "4'", "5'", "6'", "7'")
    private val inchValues = arrayOf("0\"", "1\"", "2\"", "3\"", "4\"", "5\"", "6\"", "7\"", "8\"", "9\"", "10\"", "11\"")

    /**
     * Opens the height dialog. Picking 5' and 7" gives indexes 2 and 7, so OK computes (2 + 3) *
     * 12 + 7 = 67 inches before converting to centimetres. Closing without OK leaves account
     * unchanged, and the next open resyncs the indexes.
     */
    override fun loadProfile() {
        syncPickerIndexes()
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_height_picker, null)
        val inchPicker = view.findViewById<NumberPicker>(R.id.picker_inch)
        val feetPicker = view.findViewById<NumberPicker>(R.id.picker_feet)
        inchPicker.minValue = 0
        inchPicker.maxValue = inchValues.size - 1
        inchPicker.value = inchIndex
        inchPicker.displayedValues = inchValues
        inchPicker.wrapSelectorWheel = false
        inchPicker.setOnValueChangedListener { _, _, newVal -> inchIndex = newVal }
        feetPicker.minValue = 0
        feetPicker.maxValue = feetValues.size - 1
        feetPicker.value = feetIndex
        feetPicker.displayedValues = feetValues
        feetPicker.wrapSelectorWheel = false
        feetPicker.setOnValueChangedListener { _, _, newVal -> feetIndex = newVal }
        val builder = AlertDialog.Builder(mContext)
        builder.setTitle(R.string.height_title)
        builder.setView(view).setPositiveButton(mContext.getString(R.string.ok)) { _, _ ->
            val inches = ((feetIndex + minFeet) * 12 + inchIndex).toFloat()
            account.height = UnitConverter.inchToCm(inches)
            val feet = feetValues[feetIndex]
            val inch = inchValues[inchIndex]
            // The feet and inch numbers come from the labels by dropping their last mark
            // character, so "5'" is shown as 5.
            mView.showHeartRate(
                mContext.getString(
                    R.string.height_format,
                    feet.substring(0, feet.length - 1).toInt(),
                    inch.substring(0, inch.length - 1).toInt()
                )
            )
        }.create()
        builder.show()
    }

    override fun showFields() {
        val inches = UnitConverter.cmToInch(account.height)
        // 67 inches displays as 67 / 12 = 5 feet and 67 % 12 = 7 inches, with both parts truncated
        // toward zero.
        mView.showHeartRate(mContext.getString(R.string.height_format, (inches / 12.0f).toInt(), (inches % 12.0f).toInt()))
    }

    /**
     * Opens the weight dialog. Index 73 on OK means 73 + 77 = 150 pounds, which is shown and then
     * stored as kilograms.
     */
    override fun refreshView() {
        syncPickerIndexes()
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_weight_picker, null)
        val weightPicker = view.findViewById<NumberPicker>(R.id.picker_weight)
        weightPicker.minValue = 0
        weightPicker.maxValue = weightStrings.size - 1
        weightPicker.value = weightIndex
        weightPicker.displayedValues = weightStrings
        weightPicker.wrapSelectorWheel = false
        weightPicker.setOnValueChangedListener { _, _, newVal -> weightIndex = newVal }
        val builder = AlertDialog.Builder(mContext)
        builder.setTitle(R.string.weight_title)
        builder.setView(view).setPositiveButton(mContext.getString(R.string.ok)) { _, _ ->
            val pounds = weightIndex + minWeight
            mView.showStatus(mContext.getString(R.string.weight_format, pounds))
            account.weight = UnitConverter.poundToKg(pounds.toFloat())
        }.create()
        builder.show()
    }

    override fun loadFieldValues() {
        val pounds = UnitConverter.kgToPound(account.weight).toInt()
        mView.showStatus(mContext.getString(R.string.weight_format, pounds))
    }

    override fun onInit() {
        super.onInit()
        weightStrings = Array(maxWeight - minWeight) { i -> (minWeight + i).toString() }
    }

    // Moves the pickers to the stored profile values, falling back to the first entry when out of range.
    protected fun syncPickerIndexes() {
        // A converted weight of 150.4 pounds gives index 73. A weight of 60 pounds gives -17,
        // which falls back to 0, that is 77 pounds.
        val index = (UnitConverter.kgToPound(account.weight) - minWeight).toInt()
        weightIndex = index
        if (index < 0 || index >= weightStrings.size) {
            weightIndex = 0
        }
        val inches = UnitConverter.cmToInch(account.height)
        val inch = (inches % 12f).toInt()
        // A height of 30 inches gives a feet index of 2 - 3 = -1, which is reset to 0 so the
        // picker shows 3'.
        val feet = (inches / 12f).toInt() - minFeet
        feetIndex = feet
        if (feet < 0 || feet >= feetValues.size) {
            feetIndex = 0
        }
        // inchOffset stays 0 in this class, so the inch position equals the inch remainder.
        val inchPosition = inch - inchOffset
        inchIndex = inchPosition
        if (inchPosition < 0 || inchPosition >= inchValues.size) {
            inchIndex = 0
        }
    }
}
