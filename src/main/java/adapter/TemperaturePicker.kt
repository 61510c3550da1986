/*
 * Lets the user choose a body temperature as a whole-degree wheel plus a one-digit decimal wheel,
 * in Celsius or Fahrenheit. The constructor inflates the layout, sets the whole-degree range and
 * fills both wheels through setupPicker. Listeners on the two wheels keep the decimal wheel
 * consistent with the chosen degree. After setDecimalRange has been called, those listeners and
 * refreshDecimals narrow the decimal wheel at the lowest and highest degree. Values go in and out
 * as strings: the decimal offset of the lowest degree is added on read and removed on write.
 */
package adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.brirotro.vitalsmonitor.R

@SuppressLint("ViewConstructor")
class TemperaturePicker(context: Context, centigrade: Boolean) : LinearLayout(context) {

    private val step = 1
    private val minIntegerCelsius = 34; private val maxIntegerCelsius = 43
    private val decimalLimit = 9; private var minInteger = minIntegerCelsius; private var maxInteger = maxIntegerCelsius
    private var maxDecimal = decimalLimit; private var celsius = true; private var minValue = 0
    /**
     * decimalOffset is the first decimal shown at minInteger, and maxDecimal is the last decimal
     * shown at maxInteger. Both keep their defaults until setDecimalRange turns adjustable on.
     */
    private var decimalOffset = 0; private var adjustable = false; private var format: String? = null

    var mPickerStart: NumberPicker? = null; var mPickerEnd: NumberPicker? = null; var mTVTempUnit: TextView? = null


    init{
        initViews(context)
        celsius = centigrade
        setTemperatureUnit(context.getString(R.string.unit_celsius))
        if(!celsius){
            // Fahrenheit bounds are converted and then truncated: 34 °C gives 93.2, so 93, and 43
            // °C gives 109.4, so 109.
            minInteger = (minInteger.toFloat()*1.8f + 32f).toInt()
            maxInteger = (maxInteger.toFloat()*1.8f + 32f).toInt()
            setTemperatureUnit(context.getString(R.string.unit_fahrenheit))
        }
        setupPicker(mPickerStart!!, minInteger, maxInteger, 0, step, "%d")
        format = context.getString(R.string.decimal_prefix) + "%d"
        setupPicker(mPickerEnd!!, minValue, decimalLimit, decimalOffset, 1, format!!)
    }

    private fun initViews(context: Context){
        val rootView = LayoutInflater.from(context).inflate(R.layout.temperature_picker, null, false)
        addView(rootView)
        mPickerStart = rootView.findViewById(R.id.numPickerStart)
        mPickerStart!!.setOnValueChangedListener { picker, oldVal, newVal ->
            if(newVal == maxInteger){
                mPickerEnd!!.setValue(minValue)
                if(adjustable){ setupPicker(mPickerEnd!!, minValue, maxDecimal, 0, step, format!!)}
            } else if(newVal == minInteger){
                if(adjustable){
                    // Indices still start at 0 but the labels start at decimalOffset; for example,
                    // offset 3 gives indices 0..6 labelled 3..9.
                    setupPicker(mPickerEnd!!, minValue, decimalLimit - decimalOffset, decimalOffset, step, format!!)
                    mPickerEnd!!.setValue(minValue)
                }
            } else{
                if(adjustable) setupPicker(mPickerEnd!!, minValue, decimalLimit, 0, step, format!!)
            }
        }
        mPickerStart!!.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS)

        mPickerEnd = rootView.findViewById(R.id.numPickerEnd)
        mPickerEnd!!.setOnValueChangedListener { picker, oldVal, newVal ->
            if(newVal>minValue && !adjustable) {
                if (mPickerStart!!.getValue() == maxInteger) {
                    mPickerStart!!.setValue(mPickerStart!!.getValue() - 1)
                }
            }
        }
        mPickerEnd!!.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS)
        mPickerEnd!!.setWrapSelectorWheel(false)

        mTVTempUnit = rootView.findViewById(R.id.tvUnit)
    }

    fun getTempDecimalValue(): String {
        val integer: Int = mPickerStart!!.value
        var decimal: Int = mPickerEnd!!.value
        // The wheel stores an index, so at the lowest degree the offset is added back: offset 3
        // and index 2 yield 5.
        if(integer == minInteger) decimal += decimalOffset
        return decimal.toString() + ""
    }

    fun getTempIntegerValue(): String {
        return mPickerStart!!.value.toString() + ""
    }

    fun refreshDecimals(){
        // Only reshapes the decimal wheel for the lowest or highest degree; any other degree keeps
        // whatever range the wheel already had.
        if(adjustable == false) return
        val integer: Int = mPickerStart!!.value
        if(integer == maxInteger) setupPicker(mPickerEnd!!, minValue, maxDecimal, 0, step, format!!)
        else if(integer == minInteger) setupPicker(mPickerEnd!!, minValue, decimalLimit - decimalOffset, decimalOffset, step, format!!)

    }

    fun setupPicker(picker: NumberPicker, min: Int, limit: Int, offset: Int = 0, step: Int = this.step, formatStr: String = "%d") {
        val dataArray: MutableList<String> = ArrayList()
        var p = min
        while (p <= limit) {
            // Each label shows p+offset while the picker value stays p, so callers reading the
            // value must correct it by the offset.
            dataArray.add(String.format(formatStr, p+offset))
            p+=step
        }
        picker.setMinValue(min)
        // the displayed values must always cover the picker's current range
        if(min + dataArray.size - 1 > picker.maxValue) {
            // When the range grows, the longer label array is set before the new maximum. When it
            // shrinks, the maximum is lowered first and the shorter array is set afterwards.
            picker.displayedValues = dataArray.toTypedArray()
            picker.setMaxValue(min + dataArray.size - 1)
        } else{
            picker.setMaxValue(min + dataArray.size - 1)
            picker.displayedValues = dataArray.toTypedArray()
        }
    }


    //setDecimalRange : for Fahrenheit only, decimals of the lowest integer start at	: d
    //					decimals of the highest integer end at					: limit (if below 9)
    fun setDecimalRange(d: Int, limit: Int){
        // Ignored in Celsius. A non-positive d, or a limit outside 1..8, leaves the current value.
        // The new range appears only after the next degree change or a call to refreshDecimals.
        if(celsius) return
        adjustable = true
        if(d > 0) decimalOffset = d
        if(limit > 0 && limit < decimalLimit) maxDecimal = limit
    }

    fun setTemperatureUnit(unitStr: String){
        mTVTempUnit!!.text = unitStr
    }

    fun setTemperatureValue(value: String){
        val divTemp : List<String>
        // Accepts '.' or ',' as the separator. A string without either fails on divTemp[1], and
        // non-numeric parts throw from toInt.
        divTemp = value.split(".", ",")
        val integer = divTemp[0].toInt()
        var decimal = divTemp[1].toInt()
        mPickerStart!!.value = integer
        // Turns the shown decimal back into a wheel index, the reverse of getTempDecimalValue.
        if(integer == minInteger) decimal -= decimalOffset
        mPickerEnd!!.value = decimal
    }

}
