/*
 * An abstract header card shows respiration rate, temperature, blood pressure and cuff pressure. A
 * subclass supplies the layout through getLayoutId. Construction inflates that layout, binds the
 * child views, resets every reading to its placeholder text, and shows or hides the two
 * blood-pressure panels by the app mode from SettingsStore. Callers then push readings through the
 * public setters. Each setter rewrites a value label and its "last time" label. Tapping the BP
 * panel can open a confirmation dialog that starts a blood-pressure sync through VitalsManager.
 */
package com.brirotro.vitalsmonitor.view

import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout

import com.brirotro.vitalsmonitor.R
import com.brirotro.vitalsmonitor.model.BloodPressureModel
import com.brirotro.vitalsmonitor.model.HealthData
import com.brirotro.vitalsmonitor.model.SpO2Model
import com.brirotro.vitalsmonitor.model.TemperatureModel

import java.text.DecimalFormat
import java.text.SimpleDateFormat

import app.bp.DeviceConnectionGuard
import app.bp.DeviceMode
import app.connection.VitalsManager
import app.settings.SettingsStore

abstract class TopBPBaseView : ConstraintLayout {

    private lateinit var rrLayout: LinearLayout
    private lateinit var temperatureLayout: LinearLayout
    private lateinit var bpLayout: LinearLayout
    private lateinit var bpCuffLayout: RelativeLayout

    private lateinit var rrView: TextView
    private lateinit var rrLastTimeView: TextView
    private lateinit var bpView: TextView
    private lateinit var bpLastTimeView: TextView
    private lateinit var temperatureView: TextView
    private lateinit var temperatureLastTimeView: TextView
    private lateinit var bpCuffView: TextView
    private lateinit var bpCuffLastTimeView: TextView
    private lateinit var bpCuffInfoView: ImageView

    /**
     * The BP panel's click handler checks this guard before it opens the sync dialog.
     */
    private val permissionHelper = DeviceConnectionGuard()

    companion object {
        // These formatters live in the companion object, so every instance shares them; timeFormat
        // renders record times as 24-hour hours:minutes:seconds.
        private val timeFormat = SimpleDateFormat("HH:mm:ss")
        private val celsiusFormat = DecimalFormat("#.## ℃")
        private val fahrenheitFormat = DecimalFormat("#.## ℉")
    }

    /**
     * Each constructor calls bindViews, so the child views are bound whether the view is built in
     * code or inflated from XML.
     */
    constructor(context: Context) : super(context) {
        bindViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        bindViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        bindViews()
    }

    private fun bindViews() {
        // Inflating with this as the root attaches the layout's children to this view. getLayoutId
        // runs inside the base constructor, before any subclass property initializers, so it must
        // not depend on subclass fields. The layout must contain every id looked up below.
        val view = LayoutInflater.from(context).inflate(getLayoutId(), this)
        rrLayout = view.findViewById(R.id.llRR)
        temperatureLayout = view.findViewById(R.id.llTemperature)
        bpLayout = view.findViewById(R.id.llBP)
        bpCuffLayout = view.findViewById(R.id.llBPCuff)
        rrView = view.findViewById(R.id.tvRR)
        rrLastTimeView = view.findViewById(R.id.tvRRLastTime)
        bpView = view.findViewById(R.id.tvBP)
        bpLastTimeView = view.findViewById(R.id.tvBPLastTime)
        temperatureView = view.findViewById(R.id.tvTemperature)
        temperatureLastTimeView = view.findViewById(R.id.tvTemperatureLastTime)
        bpCuffView = view.findViewById(R.id.tvBPCuff)
        bpCuffLastTimeView = view.findViewById(R.id.tvBPCuffLastTime)
        bpCuffInfoView = view.findViewById(R.id.ivBPCuffInfo)

        //reset data after layout inflated
        setRR(null)
        // The layouts' visibility is set before the BP setters run. The setters still write
        // placeholder text into a panel even when it is hidden.
        setTemperature(null)
        // The mode is read twice. TWO shows only the BP panel, ONE shows only the cuff panel, and
        // any other mode hides both.
        when (SettingsStore.getAppMode(context)) {
            //BP layout only shown for LinkCount.TWO
            DeviceMode.TWO -> {
                bpLayout.visibility = View.VISIBLE
            }
            else -> {
                bpLayout.visibility = View.GONE
            }
        }

        when (SettingsStore.getAppMode(context)) {
            //BP cuff layout only shown for LinkCount.ONE
            DeviceMode.ONE -> {
                bpCuffLayout.visibility = View.VISIBLE
            }
            else -> {
                bpCuffLayout.visibility = View.GONE
            }
        }
        setBPCuff(null)
        setBP(null)
        // Only the temperature and BP panels get click handlers; the RR and cuff panels have none.
        temperatureLayout.setOnClickListener(::onTemperatureClick)
        bpLayout.setOnClickListener(::onBpClick)
    }

    private fun onTemperatureClick(view: View) {
        when(SettingsStore.getAppMode(context)){
            //temperature layout is not clickable for LinkCount.ZERO
            DeviceMode.ZERO -> return
            else -> {}
        }
        // No mode has a temperature action (the card's newer copy, VitalsCardView, reads the mode only).
    }

    private fun onBpClick(view: View) {
        // When the guard is not ready, the tap is ignored without any feedback to the user.
        if (!permissionHelper.isReady(context)) {
            return
        }
        showSyncDialog()
    }



    /**********************显示view*******************/

    /**
     * 刷新页面
     */
    open fun refresh() {
    }

    /**
     * 设置呼吸率数据
     */
    fun setRR(data: HealthData?) {
        if (data == null) {
            // A null reading clears the timestamp so no stale time stays beside the placeholder.
            rrView.text = context.getString(R.string.main_top_text_rr_value, "--")
            rrLastTimeView.text = ""
        } else {
            // In ZERO mode a reading leaves the current value text untouched, yet the time label
            // below can still change.
            when(SettingsStore.getAppMode(context)){
                //no rr value display for LinkCount.ZERO
                DeviceMode.ZERO -> {
                }
                else -> {
                    // A null or non-positive RR keeps the previous value. toInt truncates, so 16.7
                    // shows as "16".
                    if (data.RR != null && data.RR!! > 0) {
                        rrView.text = context.getString(R.string.main_top_text_rr_value,
                            data.RR!!.toInt().toString()
                        )
                    }
                }
            }
            // The time label only advances for a positive RR. This check is repeated outside the
            // mode switch, so it applies in ZERO mode as well.
            if (data.RR != null && data.RR!! > 0) {
                rrLastTimeView.text = context.getString(R.string.bp_main_refresh_last_time, timeFormat.format(
                    data.recordTime
                ))
            }
        }
    }

    /**
     * 设置温度数据
     */
    fun setTemperature(data: TemperatureModel?) {
        if (data == null) {
            // Temperature mode 1 means Celsius; any other value falls through to Fahrenheit.
            when(SettingsStore.getTemperatureMode(context)){
                //Celsius display temperature ℃
                1 -> {
                    temperatureView.text =
                        context.getString(R.string.main_top_text_temp_value, "-- ℃")
                }

                else -> {
                    //Fahrenheit display temperature °F
                    temperatureView.text = context.getString(R.string.main_top_text_temp_value,
                        "-- ℉"
                    )
                }
            }
            temperatureLastTimeView.text = ""
        } else {
            // ZERO mode skips the value, but the time label at the end of this branch is still
            // updated for every non-null reading.
            when(SettingsStore.getAppMode(context)){
                //no temperature value display for LinkCount.ZERO
                DeviceMode.ZERO -> {

                }
                else -> {
                    when(SettingsStore.getTemperatureMode(context)){
                        //Celsius display temperature °C
                        1 -> {
                            // %.2f rounds half-up to two decimals with the default locale's
                            // separator, so 36.456 becomes "36.46°C".
                            temperatureView.text = context.getString(R.string.main_top_text_temp_value,
                                String.format("%.2f°C", data.processed)
                            )
                        }
                        else -> {
                            //Fahrenheit display temperature °F
                            temperatureView.text = context.getString(R.string.main_top_text_temp_value,
                                String.format("%.2f°F",
                                    SettingsStore.celsiusToFahrenheit(data.processed)
                                )
                            )
                        }
                    }
                }
            }
            temperatureLastTimeView.text = context.getString(R.string.bp_main_refresh_last_time, timeFormat.format(
                data.recordTime
            ))
        }
    }

    /**
     * Intentionally a no-op, so callers can pass SpO2 data without effect.
     */
    fun setSpO2(data: SpO2Model?) {
        //no spo2 view now
    }

    /**
     * 设置收缩压、舒张压、脉率数据
     */
    fun setBP(data: BloodPressureModel?) {

        if (data == null) {
            // The null case uses the string resource, but readings below build the text directly
            // without it.
            bpView.text = context.getString(R.string.main_top_text_bpcuff_value, "-/-")
            bpLastTimeView.text = ""
        } else {
            // Only TWO mode writes the BP value. In other modes the label keeps its placeholder
            // while the time still updates.
            when(SettingsStore.getAppMode(context)){
                DeviceMode.TWO -> {
                    val hr = data.hr
                    if (hr == null) {
                        // Missing parts show as "-". For example, a null systolic with diastolic
                        // 80 gives "-/80 mmHg".
                        bpView.text = StringBuilder().append(data.systolic?.toString() ?: "-").append("/").append(data.diastolic?.toString() ?: "-").append(" mmHg").toString()
                    } else {
                        // With heart rate present it goes in parentheses. For example, 120, 80 and
                        // 72 give "120/80(72)mmHg".
                        bpView.text = StringBuilder().append(data.systolic?.toString() ?: "-").append("/").append(data.diastolic?.toString() ?: "-").append("(").append(hr).append(")mmHg").toString()
                    }
                }
                else -> {}
            }
            // The timestamp updates in every mode once a non-null reading arrives.
            bpLastTimeView.text = context.getString(R.string.bp_main_refresh_last_time, timeFormat.format(
                data.timestamp
            ))
        }
    }

    /**
     * 设置袖带压数据
     */
    fun setBPCuff(data: BloodPressureModel?) {
        // No mode check here, so the cuff label is written even while its panel is hidden.
        if (data == null) {
            bpCuffView.text = context.getString(R.string.main_top_text_bpcuff_value, "--")
            bpCuffLastTimeView.text = ""
        } else {
            // For example, systolic 118 and diastolic 76 pass "118/76" into the cuff string
            // resource.
            bpCuffView.text = context.getString(R.string.main_top_text_bpcuff_value,
                StringBuilder().append(data.systolic?.toString() ?: "-").append("/").append(data.diastolic?.toString() ?: "-").toString()
            )
            bpCuffLastTimeView.text = context.getString(R.string.bp_main_refresh_last_time, timeFormat.format(
                data.timestamp
            ))
        }
    }

    fun setBPCuffProgress(progress: Int?) {
        // Null resets exactly like setBPCuff(null), clearing the time label too.
        if (progress == null) {
            bpCuffView.text = context.getString(R.string.main_top_text_bpcuff_value, "--")
            bpCuffLastTimeView.text = ""
        } else {
            // A live progress value is written without the resource, so 145 shows as "145 mmHg".
            // The time label keeps whatever it last held.
            bpCuffView.text = StringBuilder().append(progress.toString()).append(" mmHg").toString()
        }
    }


    /**********************血压测量*******************/

    fun showSyncDialog() {
                       // Only the positive button starts a sync; cancel just closes the dialog.
                       AlertDialog.Builder(context).setTitle(R.string.bp_main_sync_pre_dialog_title)
                .setMessage(R.string.bp_main_sync_pre_dialog_message)
                .setPositiveButton(R.string.ok) { dialogInterface: DialogInterface, i: Int ->
                    onSyncConfirmed(dialogInterface, i)
                }
                    .setNegativeButton(R.string.dialog_ota_cancel, null).show()
            }


        private fun onSyncConfirmed(dialogInterface: DialogInterface, i: Int) {
                        // The sync start goes through the VitalsManager instance obtained for this
                        // view's context.
                        VitalsManager.getInstance(context).startBpSync(context)
                }

        /**
         * Called during base construction, so it should return a constant layout resource.
         */
        abstract fun getLayoutId(): Int
}
