/*
 * Presents a start and an end time of day, each as an hour wheel and a minute wheel. The
 * constructor inflates the layout and then fills all four wheels. The hour wheels show 24 hours
 * formatted by DateFormatter, and the minute wheels show 00 and 30. Getters turn a wheel index
 * back into hours or minutes by multiplying it by the step.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.NumberPicker
import app.bp.DateFormatter
import com.brirotro.vitalsmonitor.R
import java.util.Date

class TimePicker(context: Context): LinearLayout(context) {
    private var minHour = 0; private var minMinute = 0
    /**
     * The limits are exclusive, so hours run 0..23 and the minutes are 0 and 30.
     */
    private val maxHour =24; private val maxMinute =60; private val hourStep = 1
    private val minuteStep = 30
    var mNumPickerStartH: NumberPicker? = null; var mNumPickerStartM: NumberPicker? = null
    var mNumPickerEndH: NumberPicker? = null; var mNumPickerEndM: NumberPicker? = null


    init{
        initViews(context)
        setupHourPicker(mNumPickerStartH!!, minHour, maxHour, hourStep)
        setupMinutePicker(mNumPickerStartM!!, minMinute, maxMinute, minuteStep)
        setupHourPicker(mNumPickerEndH!!, minHour, maxHour, hourStep)
        setupMinutePicker(mNumPickerEndM!!, minMinute, maxMinute, minuteStep)
    }


    private fun initViews(context: Context){
        val rootView = LayoutInflater.from(context).inflate(R.layout.time_picker, null, false)
        addView(rootView)

        mNumPickerStartH = rootView.findViewById(R.id.startPickerH)
        mNumPickerStartH!!.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS)
        mNumPickerStartM = rootView.findViewById(R.id.startPickerM)
        mNumPickerStartM!!.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS)
        mNumPickerEndH = rootView.findViewById(R.id.endPickerH)
        mNumPickerEndH!!.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS)
        mNumPickerEndM = rootView.findViewById(R.id.endPickerM)
        mNumPickerEndM!!.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS)
    }

    fun getEndHour(): Int{
        // Picker values are indices, so index times step gives the unit; for example, minute index
        // 1 is 30 minutes.
        return mNumPickerEndH!!.value*hourStep
    }

    fun getEndMinute(): Int{
        return mNumPickerEndM!!.value*minuteStep
    }

    fun getStartHour(): Int{
        return mNumPickerStartH!!.value*hourStep
    }

    fun getStartMinute(): Int{
        return mNumPickerStartM!!.value*minuteStep
    }

    fun setupHourPicker(picker: NumberPicker, min: Int, limit: Int, step: Int) {
        val dataArray: MutableList<String> = ArrayList()
        // A single Date is reused with only its hour changed, so each label comes from the same
        // hour formatter.
        val dateTemp = Date()

        var p = 0
        while (p < limit) {
            dateTemp.hours = p
            dataArray.add(DateFormatter.formatHour(context.applicationContext, dateTemp))
            p+=step
        }
        picker.setMinValue(min)
        // The maximum is the last index of the label array, so the range is 0..23 when min is 0.
        picker.setMaxValue(dataArray.size-1)
        picker.displayedValues = dataArray.toTypedArray()
    }

    fun setupMinutePicker(picker: NumberPicker, min: Int, limit: Int, step: Int) {
        val dataArray: MutableList<String> = ArrayList()
        var p = 0
        while (p < limit) {
            // Labels have two digits; with step 30 and limit 60 the wheel has two entries, 00 and
            // 30.
            dataArray.add(String.format("%02d", p))
            p+=step
        }
        picker.setMinValue(min)
        picker.setMaxValue(dataArray.size-1)
        picker.displayedValues = dataArray.toTypedArray()
    }

    fun setEndTime(timeStr: String){
        // Splits on ':' and assigns each integer directly as the picker value. The string must
        // contain a colon and numeric parts, or split or toInt fails.
        mNumPickerEndH!!.value = timeStr.split(":")[0].toInt()
        mNumPickerEndM!!.value = timeStr.split(":")[1].toInt()
    }

    fun setStartTime(timeStr: String){
        mNumPickerStartH!!.value = timeStr.split(":")[0].toInt()
        mNumPickerStartM!!.value = timeStr.split(":")[1].toInt()
    }

}
