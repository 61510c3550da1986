/*
 * Fills a one-page report from the statistics held by the VitalSignsStats singleton, all inside
 * setupListeners while the other lifecycle hooks stay empty. Heart rate, respiration, temperature,
 * SpO2 and blood pressure each show either a no-data text in every cell or their maximum, minimum
 * and average. Except for blood pressure, each also gets a low, normal or high label from fixed
 * thresholds. Temperature follows the unit from SettingsStore.getTemperatureMode, converting to
 * Fahrenheit when the mode is not 1, and durations from formatDuration are combined with the blood
 * pressure count into the title.
 */
package com.brirotro.vitalsmonitor.ui.settings

import android.os.Bundle
import android.view.WindowManager
import app.bp.VitalSignsStats
import app.resources2.Ids
import app.resources2.ResourceIds2
import app.settings.SettingsStore
import com.brirotro.vitalsmonitor.databinding.ActivityReportBinding

class ReportActivity : app.ui.base.KeyboardHidingActivity<ActivityReportBinding>() {

    companion object {}

    override fun getLayoutResId(): Int {
        return Ids.activityReport;
    }

    override fun readExtras(extras: Bundle) {}

    override fun setupListeners() {
        //保持常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val hasNoData = getString(ResourceIds2.reportNoData)
        val hasLow = getString(ResourceIds2.reportLow)
        val hasNormal = getString(ResourceIds2.reportNormal)
        val hasHigh = getString(ResourceIds2.reportHigh)
        // Each duration stays empty when its metric has no data, and the empty text is still
        // passed into the title.
        var hrTime = ""
        var tempTime = ""
        var spo2Time = ""


        var bpTime = ""

        if (!VitalSignsStats.getInstance().hasHeartRate()) {
            binding.tvHRMax.text = hasNoData
            binding.tvHRMin.text = hasNoData
            binding.tvHRAvg.text = hasNoData
            binding.tvHRSugges.text = hasNoData
        } else {
            binding.tvHRMax.text = VitalSignsStats.getInstance().heartRateMax.toString()
            binding.tvHRMin.text = VitalSignsStats.getInstance().heartRateMin.toString()
            binding.tvHRAvg.text = VitalSignsStats.getInstance().heartRateAverage.toString()

            // Averages of exactly 60 or 100 count as normal; only values strictly outside that
            // band are low or high.
            if (VitalSignsStats.getInstance().heartRateAverage< 60) {
                binding.tvHRSugges.text = hasLow
            } else if (VitalSignsStats.getInstance().heartRateAverage> 100) {
                binding.tvHRSugges.text = hasHigh
            } else {
                binding.tvHRSugges.text = hasNormal
            }
            hrTime = formatDuration(VitalSignsStats.getInstance().heartRateDuration)
        }

        if (!VitalSignsStats.getInstance().hasRespiration()) {
            binding.tvRespMax.text = hasNoData
            binding.tvRespMin.text = hasNoData
            binding.tvRespAvg.text = hasNoData
            binding.tvRespSugges.text = hasNoData
        } else {
            binding.tvRespMax.text = VitalSignsStats.getInstance().respMax.toString()
            binding.tvRespMin.text =VitalSignsStats.getInstance().respMin.toString()
            // Shown with one decimal place in the default locale, so 14 becomes "14.0", and some
            // locales use a comma as the separator.
            binding.tvRespAvg.text =java.lang.String.format("%.1f",VitalSignsStats.getInstance().respAverage)

            // The normal band is 10 to 20 inclusive.
            if (VitalSignsStats.getInstance().respAverage< 10) {
                binding.tvRespSugges.text = hasLow
            } else if (VitalSignsStats.getInstance().respAverage> 20) {
                binding.tvRespSugges.text = hasHigh
            } else {
                binding.tvRespSugges .text = hasNormal
            }
            formatDuration(VitalSignsStats.getInstance().respDuration)
        }
        if (!VitalSignsStats.getInstance().hasTemperature()) {
            binding.tvTempMax.text = hasNoData
            binding.tvTempMin.text = hasNoData
            binding.tvTempAvg.text = hasNoData
            binding.tvTempSugges.text = hasNoData


        } else {
            tempTime = formatDuration(VitalSignsStats.getInstance().tempDuration)
            // Mode 1 shows the stored Celsius values as they are, with a normal band of 36.7 to
            // 37.5 inclusive.
            if (SettingsStore.getTemperatureMode(this) == 1) {
                binding.tvTempMax.text =
                    java.lang.String.format("%.1f", VitalSignsStats.getInstance().tempMax)
                binding.tvTempMin.text =
                    java.lang.String.format("%.1f", VitalSignsStats.getInstance().tempMin)
                binding.tvTempAvg.text =
                    java.lang.String.format("%.1f", VitalSignsStats.getInstance().tempAverage)
                if (VitalSignsStats.getInstance().tempAverage < 36.7) {
                    binding.tvTempSugges.text = hasLow
                } else if (VitalSignsStats.getInstance().tempAverage > 37.5) {
                    binding.tvTempSugges.text = hasHigh
                } else {
                    binding.tvTempSugges.text = hasNormal
                }
            } else {
                binding.tvTempMax.text =
                    java.lang.String.format("%.1f", celsiusToFahrenheit(VitalSignsStats.getInstance().tempMax))
                binding.tvTempMin.text =
                    java.lang.String.format("%.1f", celsiusToFahrenheit(VitalSignsStats.getInstance().tempMin))
                binding.tvTempAvg.text =
                    java.lang.String.format("%.1f", celsiusToFahrenheit(VitalSignsStats.getInstance().tempAverage))
                // Thresholds are compared after conversion, e.g. 36.5 °C becomes 97.7 °F and is
                // labelled low, while 37.0 °C becomes 98.6 °F and is normal.
                if (celsiusToFahrenheit(VitalSignsStats.getInstance().tempAverage) < 98.1) {
                    binding.tvTempSugges.text = hasLow
                } else                     if (celsiusToFahrenheit(VitalSignsStats.getInstance().tempAverage) > 99.5){
                    binding.tvTempSugges.text = hasHigh
                } else {
                    binding.tvTempSugges.text = hasNormal

                }

            }
        }
        // The range text and title are set from the mode even when there is no temperature data,
        // and they match the thresholds used above.
        if (SettingsStore.getTemperatureMode(this) == 1){
            binding.tvTempRange.text = "36.7-37.5"
            binding.tvTempTitle.text = getString(ResourceIds2.tempTitleCelsius)
        }else{
            binding.tvTempRange.text = "98.1-99.5"
            binding.tvTempTitle.text = getString(ResourceIds2.tempTitleFahrenheit)
        }


        if (!VitalSignsStats.getInstance().hasSpo2()) {
            binding.tvSpo2Max.text = hasNoData
            binding.tvSpo2Min.text = hasNoData
            binding.tvSpo2Avg.text = hasNoData
            binding.tvSpo2Sugges.text = hasNoData
        } else {
            spo2Time = formatDuration(VitalSignsStats.getInstance().spo2Duration)
            // Values get a "%" suffix, and only averages below 95 are flagged; there is no high
            // label.
            binding.tvSpo2Max.text = VitalSignsStats.getInstance().spo2Max.toString()+"%"
            binding.tvSpo2Min.text = VitalSignsStats.getInstance().spo2Min.toString()+"%"
            binding.tvSpo2Avg.text = VitalSignsStats.getInstance().spo2Average.toString()+"%"

            if (VitalSignsStats.getInstance().spo2Average< 95) {
                binding.tvSpo2Sugges.text= hasLow
            } else {
                binding.tvSpo2Sugges.text = hasNormal
            }
        }

        if (!VitalSignsStats.getInstance().hasBloodPressure()) {
            binding.tvBPSysMax.text = hasNoData
            binding.tvBPSysMin.text = hasNoData
            binding.tvBPSysAvg.text = hasNoData
            binding.tvBPDiaMax.text = hasNoData
            binding.tvBPDiaMin.text = hasNoData
            binding.tvBPDiaAvg.text = hasNoData
        } else {
            // Uses the diastolic reading count as the number of measurements; counts of 0 and 1
            // take the singular unit and anything above 1 the plural, e.g. "3" plus the plural
            // unit.
            bpTime = if (VitalSignsStats.getInstance().bpDiastolicCount > 1) "${VitalSignsStats.getInstance().bpDiastolicCount} ${getString(ResourceIds2.countUnitPlural)}" else "${VitalSignsStats.getInstance().bpDiastolicCount} ${getString(ResourceIds2.countUnitSingular)}"
            binding.tvBPSysMax.text = VitalSignsStats.getInstance().bpSystolicMax.toString()
            binding.tvBPSysMin.text = VitalSignsStats.getInstance().bpSystolicMin.toString()
            binding.tvBPSysAvg.text = VitalSignsStats.getInstance().bpSystolicAverage.toString()
            binding.tvBPDiaMax.text = VitalSignsStats.getInstance().bpDiastolicMax.toString()
            binding.tvBPDiaMin.text = VitalSignsStats.getInstance().bpDiastolicMin.toString()
            binding.tvBPDiaAvg.text =  VitalSignsStats.getInstance().bpDiastolicAverage.toString()
        }

        // The format string receives the temperature, heart rate, SpO2 and blood pressure texts in
        // that order.
        binding.tvTitle.text = getString(ResourceIds2.reportSummary,tempTime,hrTime,spo2Time,bpTime)
    }


    override fun bindViews() {
    }

    override fun setupData() {
    }

    /**
     * Standard conversion F = C × 1.8 + 32, e.g. 37 gives 98.6.
     */
    fun celsiusToFahrenheit(celsius: Float): Float {
        return celsius * 1.8f + 32
    }

    /**
     * Takes milliseconds and truncates to whole seconds, then picks one of three shapes. Up to 60
     * seconds shows seconds only, so 60 stays "60" seconds. From 61 to 3599 it shows minutes and
     * seconds, and 3600 or more shows hours, minutes and seconds, e.g. 3725000 ms becomes 3725 s,
     * which is 1 hour 2 minutes 5 seconds.
     */
    fun formatDuration(timeVal: Long): String {
        var timeVal = timeVal
        timeVal = timeVal / 1000
        var result = ""
        if (timeVal <= 60) {
            result = "$timeVal${getString(ResourceIds2.unitSeconds)}"
        } else if (timeVal > 60 && timeVal < 60 * 60) {
            result = "${timeVal / 60}${getString(ResourceIds2.unitMinutes)}${timeVal % 60}${getString(ResourceIds2.unitSeconds)}"
        } else {
            result = "${timeVal / (60 * 60)}${getString(ResourceIds2.unitHours)}${(timeVal % (60 * 60)) / 60}${getString(ResourceIds2.unitMinutes)}${(timeVal % (60 * 60)) % 60}${getString(ResourceIds2.unitSeconds)}"
        }
        return result
    }
}
