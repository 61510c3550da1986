/*
 * Lets the user edit the account's weight and height through NumberPicker dialogs. onResume builds
 * the picker labels. Each dialog method first turns the account value into a picker index, then
 * shows the dialog. Scrolling only changes weightIndex or heightIndex; the account is written only
 * when Confirm is pressed, and the view label is updated then. The label arrays are lateinit, so
 * onResume must run before any dialog or sync call.
 */
package com.brirotro.vitalsmonitor.presenter

import android.content.DialogInterface
import android.view.LayoutInflater
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import app.base2.BaseActivity
import com.brirotro.vitalsmonitor.R
import kotlin.math.roundToInt

class ProfileChinesePresenter(activity: BaseActivity) : ProfileBasePresenter(activity) {
    private lateinit var weightStrings: Array<String>
    private lateinit var heightStrings: Array<String>

    /**
     * The lists start at these minimums; the maximums are exclusive in onResume.
     */
    private val minWeight = 35
    private val maxWeight = 180
    private val minHeight = 91
    private val maxHeight = 243
    /**
     * Picker positions, not values: the value is index plus the matching minimum.
     */
    private var weightIndex: Int = 0
    private var heightIndex: Int = 0

    /**
     * Shows the weight picker, even though the method name does not say so.
     */
    override fun refreshView() {
        this.syncPickersWithProfile()

        val view = LayoutInflater.from(context).inflate(R.layout.dialog_number_picker, null)
        val numberPicker = view.findViewById<NumberPicker>(R.id.number_picker)
        numberPicker.minValue = 0
        numberPicker.maxValue = weightStrings.size - 1
        numberPicker.value = weightIndex
        numberPicker.displayedValues = weightStrings
        numberPicker.wrapSelectorWheel = false
        // Only the index is stored while scrolling. Closing the dialog without Confirm leaves the
        // account as it was, and the next open resyncs the index.
        numberPicker.setOnValueChangedListener { picker: NumberPicker, oldValue: Int, newValue: Int -> onWeightPicked(this, picker, oldValue, newValue) }
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.select_weight)
        builder.setView(view)
            .setPositiveButton(context.getString(R.string.confirm)
            ) { dialog, which -> onWeightConfirmed(this, dialog, which) }
            .create()
        builder.show()
    }

    /**
     * Shows the rounded weight through showStatus.
     */
    override fun loadFieldValues() {
        val weight = account.weight.roundToInt()
        view.showStatus(context.getString(R.string.weight_format, weight))
    }

    /**
     * Shows the height picker; same flow as the weight dialog in refreshView.
     */
    override fun loadProfile() {
        this.syncPickersWithProfile()

        val view = LayoutInflater.from(context).inflate(R.layout.dialog_number_picker, null)
        val numberPicker = view.findViewById<NumberPicker>(R.id.number_picker)
        numberPicker.minValue = 0
        numberPicker.maxValue = heightStrings.size-1
        numberPicker.value = heightIndex
        numberPicker.displayedValues = heightStrings
        numberPicker.wrapSelectorWheel = false
        numberPicker.setOnValueChangedListener { picker: NumberPicker, oldValue: Int, newValue: Int -> onHeightPicked(this, picker, oldValue, newValue) }

        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.select_height)
        builder.setView(view)
            .setPositiveButton(context.getString(R.string.confirm)
            ) { dialog, which -> onHeightConfirmed(this, dialog, which) }
            .create()
        builder.show()
    }

    /**
     * Shows the rounded height through showHeartRate.
     */
    override fun showFields() {
        val height = account.height.roundToInt()
        view.showHeartRate(context.getString(R.string.height_format, height))
    }

    override fun onResume() {
        super.onResume()
        // The labels are 35..179 (145 entries) and 91..242 (152 entries), because the size is max
        // minus min.
        this.weightStrings = Array(maxWeight - minWeight) { i -> (minWeight + i).toString() }
        this.heightStrings = Array(maxHeight - minHeight) { i -> (minHeight + i).toString() }
    }

    protected fun syncPickersWithProfile() {
        // Set up the weight picker.
        this.weightIndex = account.weight.roundToInt() - minWeight
        if (this.weightIndex >= 0 && this.weightIndex < this.weightStrings.size) {
            // Index is within the picker's range
        } else {
            this.weightIndex = 0
        }

        this.heightIndex = account.height.roundToInt() - minHeight
        if (this.heightIndex >= 0 && this.heightIndex < this.heightStrings.size) {
            // Index is within the picker's range
        } else {
            this.heightIndex = 0
        }
    }

    companion object {
        private fun onHeightPicked(presenter: ProfileChinesePresenter, picker: NumberPicker, oldValue: Int, newValue: Int) {
            presenter.heightIndex = newValue
        }

        private fun onHeightConfirmed(presenter: ProfileChinesePresenter, dialog: DialogInterface, which: Int) {
            // Example: index 79 stores 170.0 as the height, and the label shows 170.
            presenter.account.height = (presenter.heightIndex + presenter.minHeight).toFloat()
            val height = presenter.account.height.roundToInt()
            presenter.view.showHeartRate(presenter.context.getString(R.string.height_format, height))
        }

        private fun onWeightPicked(presenter: ProfileChinesePresenter, picker: NumberPicker, oldValue: Int, newValue: Int) {
            presenter.weightIndex = newValue
        }

        private fun onWeightConfirmed(presenter: ProfileChinesePresenter, dialog: DialogInterface, which: Int) {
            presenter.account.weight = (presenter.weightIndex + presenter.minWeight).toFloat()
            val weight = presenter.account.weight.roundToInt()
            presenter.view.showStatus(presenter.context.getString(R.string.weight_format, weight))
        }
    }

}
