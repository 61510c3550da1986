/*
 * Builds a read-only summary report of recorded vital signs and lets the user share it as an
 * image. setupListeners reads the shared VitalSignsStats singleton and fills heart rate,
 * respiration, temperature, SpO2 and cuff blood pressure views, showing the "not available" string
 * wherever a channel has no data. Per-channel duration strings are gathered during that pass and
 * written out at the end, with "未检测到佩戴" in place of any that stayed empty. Tapping share draws the
 * root layout into a bitmap on a pool thread, saves it to MediaStore, and opens a share chooser on
 * the UI thread. The loading indicator shown first is dismissed on both the failure path and the
 * share path.
 */
package com.brirotro.vitalsmonitor.ui.settings

import app.connection.UserManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Html
import android.view.View
import android.view.WindowManager
import app.ui.base.KeyboardHidingActivity
import app.ble.client.ClientBLEManager
import com.brirotro.vitalsmonitor.R
import com.brirotro.vitalsmonitor.databinding.ActivityReportChBinding
import ble.ConnectionState
import android.os.AsyncTask
import app.settings.SettingsStore
import app.bp.DateFormatter
import app.bp.VitalSignsStats

/**
 * Also acts as its own click listener, so onClick must route by view id.
 */
class ReportActivityCH : KeyboardHidingActivity<ActivityReportChBinding>(), View.OnClickListener {

    companion object Launcher {
        /**
         * Carries no extras, which matches readExtras ignoring its bundle.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, ReportActivityCH::class.java)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_report_ch
    }

    override fun readExtras(extras: Bundle) {
    }

    override fun setupListeners() {

        // Keeps the display awake for as long as this window is showing.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        binding.tvShare.setOnClickListener(this)

        //client
        UserManager.loadAccount(this)
            ?.let {
                // Runs only when an account loads; otherwise tvUser keeps its layout text.
                binding.tvUser.text = it.userName
            }

        //time
        binding.tvTime.text = DateFormatter.formatDateTime(applicationContext, System.currentTimeMillis())

        //ecg
        val na = getString(R.string.not_available)
        // Stays empty unless heart rate data exists, and that empty value later selects the
        // fallback text.
        var ecgPeriod = ""
        // The placeholder branch leaves tvECGMinTime and tvECGMaxTime untouched, so they keep
        // whatever the layout sets.
        if (!VitalSignsStats.getInstance().hasHeartRate()) {
            binding.tvECGAvg.text = na
            binding.tvECGCount.text = na
            binding.tvECGStatus.text = na
            binding.tvECGMax.text = na
            binding.tvECGMin.text = na
            binding.tvECGLowPeriod.text = na
            binding.tvECGHighPeriod.text = na
        } else {
            binding.tvECGAvg.text = VitalSignsStats.getInstance().heartRateAverage.toString()
            binding.tvECGCount.text = VitalSignsStats.getInstance().heartRateCount.toString()
            //ecg status display
            if (VitalSignsStats.getInstance().heartRateAverage < 60) {
                binding.tvECGStatus.text = "慢"
            } else if (VitalSignsStats.getInstance().heartRateAverage > 100) {
                binding.tvECGStatus.text = "快"
            } else {
                binding.tvECGStatus.text = "正常"
            }
            binding.tvECGMax.text = VitalSignsStats.getInstance().heartRateMax.toString()
            binding.tvECGMin.text = VitalSignsStats.getInstance().heartRateMin.toString()
            binding.tvECGMinTime.text = DateFormatter.formatMonthDayTime(applicationContext, VitalSignsStats.getInstance().heartRateMinTime)
            binding.tvECGMaxTime.text = DateFormatter.formatMonthDayTime(applicationContext, VitalSignsStats.getInstance().heartRateMaxTime)

            // These stats are millisecond spans, rendered by formatDuration, for example 90000 →
            // "1分钟30秒".
            binding.tvECGLowPeriod.text = formatDuration(VitalSignsStats.getInstance().heartRateLowTime)
            binding.tvECGHighPeriod.text = formatDuration(VitalSignsStats.getInstance().heartRateHighTime)
            ecgPeriod = formatDuration(VitalSignsStats.getInstance().heartRateDuration)
        }

        //Resp
        if (!VitalSignsStats.getInstance().hasRespiration()) {
            binding.tvRespAvg.text = na
            binding.tvRespCount.text = na
            binding.tvRespStatus.text = na
            binding.tvRespMax.text = na
            binding.tvRespMin.text = na
            binding.tvRespLowPeriod.text = na
            binding.tvRespHighPeriod.text = na
        } else {
            // Shows the average to one decimal, so 16.04 becomes "16.0". The count field shows
            // respPerMinute rather than a sample count.
            binding.tvRespAvg.text = "%.1f".format((VitalSignsStats.getInstance().respAverage))
            binding.tvRespCount.text = VitalSignsStats.getInstance().respPerMinute.toString()
            //resp status display
            if (VitalSignsStats.getInstance().respAverage < 10) {
                binding.tvRespStatus.text = "慢"
            } else if (VitalSignsStats.getInstance().respAverage > 20) {
                binding.tvRespStatus.text = "快"
            } else {
                binding.tvRespStatus.text = "正常"
            }
            binding.tvRespMax.text = VitalSignsStats.getInstance().respMax.toString()
            binding.tvRespMin.text = VitalSignsStats.getInstance().respMin.toString()
            binding.tvRespMinTime.text = DateFormatter.formatMonthDayTime(applicationContext, VitalSignsStats.getInstance().respMinTime)
            binding.tvRespMaxTime.text = DateFormatter.formatMonthDayTime(applicationContext, VitalSignsStats.getInstance().respMaxTime)

            binding.tvRespLowPeriod.text = formatDuration(VitalSignsStats.getInstance().respLowTime)
            binding.tvRespHighPeriod.text = formatDuration(VitalSignsStats.getInstance().respHighTime)

        }

        // Temperature has no status view, and only its duration feeds the final fallback check.
        var tempPeriod = ""
        if (!VitalSignsStats.getInstance().hasTemperature()) {
            binding.tvTempAvg.text = na
            binding.tvTempMax.text = na
            binding.tvTempMin.text = na
        } else {
            tempPeriod = formatDuration(VitalSignsStats.getInstance().tempDuration)
            //摄氏华氏
            if (SettingsStore.getTemperatureMode(this) == 1) {
                binding.tvTempMax.text = "%.1f°C".format(VitalSignsStats.getInstance().tempMax)
                binding.tvTempMin.text = "%.1f°C".format(VitalSignsStats.getInstance().tempMin)
                binding.tvTempAvg.text = "%.1f°C".format(VitalSignsStats.getInstance().tempAverage)
            } else {
                binding.tvTempMax.text = "%.1f°F".format(celsiusToFahrenheit(VitalSignsStats.getInstance().tempMax))
                binding.tvTempMin.text = "%.1f°F".format(celsiusToFahrenheit(VitalSignsStats.getInstance().tempMin))
                binding.tvTempAvg.text = "%.1f°F".format(celsiusToFahrenheit(VitalSignsStats.getInstance().tempAverage))
            }
            binding.tvTempMaxTime.text = DateFormatter.formatMonthDayTime(applicationContext, VitalSignsStats.getInstance().tempMaxTime)
            binding.tvTempMinTime.text = DateFormatter.formatMonthDayTime(applicationContext, VitalSignsStats.getInstance().tempMinTime)
        }

        // This runs whether or not temperature data exists. Only mode 2 swaps in the Fahrenheit
        // range label, so other non-1 modes show °F values beside the default label.
        if (SettingsStore.getTemperatureMode(this) == 2) {
            binding.tvTempRange.setText(R.string.temp_range_fahrenheit)
        }

        //spo2
        var spo2Period = ""
        if (!VitalSignsStats.getInstance().hasSpo2()) {
            binding.tvSpo2Avg.text = na
            binding.tvSpo2Max.text = na
            binding.tvSpo2Min.text = na
            binding.tvSpo2Status.text = na
        } else {
            spo2Period = formatDuration(VitalSignsStats.getInstance().spo2Duration)

            binding.tvSpo2Max.text = VitalSignsStats.getInstance().spo2Max.toString() + "%"
            binding.tvSpo2Min.text = VitalSignsStats.getInstance().spo2Min.toString() + "%"

            binding.tvSpo2Avg.text = VitalSignsStats.getInstance().spo2Average.toString() + "%"
            // Below 95 shows "低", so 94 → "低" and 95 → "正常".
            if (VitalSignsStats.getInstance().spo2Average < 95) {
                binding.tvSpo2Status.text = "低"
            } else {
                binding.tvSpo2Status.text = "正常"
            }
            binding.tvSpo2MaxTime.text = DateFormatter.formatMonthDayTime(applicationContext, VitalSignsStats.getInstance().spo2MaxTime)
            binding.tvSpo2MinTime.text = DateFormatter.formatMonthDayTime(applicationContext, VitalSignsStats.getInstance().spo2MinTime)
        }
        // Ends up as a count string rather than a time span.
        var bpPeriod: String = ""
        if (!VitalSignsStats.getInstance().hasBloodPressure()) {
            // With no BP stats, a cuff that is present and Connected shows "0次" instead of the
            // fallback text, because a non-blank bpPeriod skips the final check.
            if (ClientBLEManager.getInstance(this).bp.value != null) {
                if (ClientBLEManager.getInstance(this).bp.value!!.connectionState == ConnectionState.Connected) {
                    bpPeriod = "0次"
                }
            }
            // The value is passed as the format argument of the report string resource, and the
            // result is parsed as HTML before display.
            binding.tvPCuffSysMaxValue.text = Html.fromHtml(getString(R.string.report_max_value, na))
            binding.tvPCuffSysMinValue.text = Html.fromHtml(getString(R.string.report_min_value, na))
            binding.tvPCuffSysAvgValue.text = Html.fromHtml(getString(R.string.report_avg_value, na))
            binding.tvPCuffDiaMaxValue.text = Html.fromHtml(getString(R.string.report_max_value, na))
            binding.tvPCuffDiaMinValue.text = Html.fromHtml(getString(R.string.report_min_value, na))
            binding.tvPCuffDiaAvgValue.text = Html.fromHtml(getString(R.string.report_avg_value, na))

        } else {
            // Reports the number of diastolic readings, for example 3 → "3次".
            bpPeriod = VitalSignsStats.getInstance().bpDiastolicCount.toString() + "次"

            binding.tvPCuffSysMaxValue.text = Html.fromHtml(getString(R.string.report_max_value, VitalSignsStats.getInstance().bpSystolicMax.toString()))
            binding.tvPCuffSysMaxTime.text = DateFormatter.formatMonthDayTime(applicationContext, VitalSignsStats.getInstance().bpSystolicMaxTime)
            binding.tvPCuffSysMinValue.text = Html.fromHtml(getString(R.string.report_min_value, VitalSignsStats.getInstance().bpSystolicMin.toString()))
            binding.tvPCuffSysMinTime.text = DateFormatter.formatMonthDayTime(applicationContext, VitalSignsStats.getInstance().bpSystolicMinTime)
            binding.tvPCuffSysAvgValue.text = Html.fromHtml(getString(R.string.report_avg_value, VitalSignsStats.getInstance().bpSystolicAverage.toString()))

            binding.tvPCuffDiaMaxValue.text = Html.fromHtml(getString(R.string.report_max_value, VitalSignsStats.getInstance().bpDiastolicMax.toString()))
            binding.tvPCuffDiaMaxTime.text = DateFormatter.formatMonthDayTime(applicationContext, VitalSignsStats.getInstance().bpDiastolicMaxTime)
            binding.tvPCuffDiaMinValue.text = Html.fromHtml(getString(R.string.report_min_value, VitalSignsStats.getInstance().bpDiastolicMin.toString()))
            binding.tvPCuffDiaMinTime.text = DateFormatter.formatMonthDayTime(applicationContext, VitalSignsStats.getInstance().bpDiastolicMinTime)
            binding.tvPCuffDiaAvgValue.text = Html.fromHtml(getString(R.string.report_avg_value, VitalSignsStats.getInstance().bpDiastolicAverage.toString()))

        }

        // Applied only after every channel branch has run, so a blank value can be overwritten
        // just below.
        binding.tvECGTime.text = ecgPeriod
        binding.tvTempTime.text = tempPeriod
        binding.tvSpo2Time.text = spo2Period
        binding.tvBPCuffTime.text = bpPeriod
        // ecgPeriod is never null, so this only checks for empty or whitespace text.
        if (ecgPeriod.isNullOrBlank()) {
            binding.tvECGTime.text = "未检测到佩戴"
        }
        if (tempPeriod.isNullOrBlank()) {
            binding.tvTempTime.text = "未检测到佩戴"
        }
        if (spo2Period.isNullOrBlank()) {
            binding.tvSpo2Time.text = "未检测到佩戴"
        }
        if (bpPeriod.isNullOrBlank()) {
            binding.tvBPCuffTime.text = "未检测到佩戴"
        }
    }

    // 将时长(毫秒)拼成 "X小时X分钟X秒" 的格式
    fun formatDuration(duration: Long): String {
        // Truncates to whole seconds, so 1999 ms counts as 1. Values up to 60 stay in seconds
        // ("60秒"), 61 through 3599 give minutes and seconds ("1分钟1秒"), and larger values always
        // print all three units.
        val second: Long = duration / 1000
        if (second <= 60) {
            return "$second" + "秒"
        } else if (second > 60 && second < 3600) {
            return "${second / 60}分钟${second % 60}秒"
        } else {
            // Holds the seconds left after removing whole hours, and is later reduced to the
            // seconds left after whole minutes.
            var list: Long = second % 3600
            val hour: Int = (second / 3600).toInt()
            var min: Long = 0

            // Tracing 3725: hour 1, remainder 125, min 2, remainder 5 → "1小时2分钟5秒". For 3630 the
            // remainder 30 is below 60, so min stays 0 → "1小时0分钟30秒".
            if (list != 0L) {
                //余秒数>=60?
                if (list >= 60) {
                    min = list / 60
                    list %= 60
                    if (list == 0L) {
                        list = 0L
                    }
                }
            } else {
                list = 0L
            }

            return "$hour" + "小时" + "$min" + "分钟" + "${list}" + "秒"
        }
    }

    /**
     * 将摄氏温度转换为华氏温度。
     * @param celsius 摄氏温度 (f(℉)=32+[c(℃) × 9/5])
     * @return 华氏温度
     */
    fun celsiusToFahrenheit(celsius: Float): Float {
        // For example, 36.5 × 1.8 + 32 = 97.7.
        return celsius * 1.8f + 32
    }

    override fun setupData() {
    }

    override fun bindViews() {
    }


    /**
     * Only the share view is handled, and a null view matches nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvShare -> {
                shareReport()
            }
        }
    }


    private fun shareReport() {
        // Must be paired with dismissLoading, which happens either in the null-path of
        // captureScreenshot or in shareImage.
        showLoading()
        // Encoding and saving the bitmap run off the main thread on the shared AsyncTask pool.
        AsyncTask.THREAD_POOL_EXECUTOR
            .execute {
                // 截原生屏幕
                captureScreenshot(this)
            }

    }

    /**
     * Renders the view hierarchy under cl at its measured size, which can include content beyond
     * the visible screen.
     */
    private fun captureScreenshot(activity: ReportActivityCH) {
        // 创建一个位图对象
        val bitmap = Bitmap.createBitmap(
            activity.binding.cl.measuredWidth, activity.binding.cl.measuredHeight,
            Bitmap.Config.ARGB_8888,
        )
        // 创建一个画布对象
        val canvas = Canvas(bitmap)

        // 将视图绘制到画布上
        activity.binding.cl.draw(canvas)

        // 保存位图到系统相册
        val imagePath = MediaStore.Images.Media.insertImage(activity.contentResolver, bitmap, "报告", null)
        // insertImage returns null when saving fails. In that case the spinner is dismissed on the
        // UI thread and nothing is shared.
        if (imagePath == null) {
            activity.runOnUiThread { activity.dismissLoading() }
            return
        }
        // insertImage returns a URI string, which is turned back into a Uri for the share intent.
        val imageUri = Uri.parse(imagePath)
        // Starting the chooser has to happen on the UI thread, so control hops back here.
        activity.runOnUiThread {
            shareImage(activity, imageUri)
        }

    }

    private fun shareImage(activity: ReportActivityCH, imageUri: Uri) {
        // Clears the spinner before the chooser covers the screen.
        activity.dismissLoading()
        val intent = Intent(Intent.ACTION_SEND)
        // Uses a wildcard image MIME type, leaving any image-capable app free to appear in the
        // chooser.
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_STREAM, imageUri)
        activity.startActivity(Intent.createChooser(intent, "分享"))
    }
}
