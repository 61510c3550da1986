/*
 * Base card view that inflates a layout chosen by each subclass, binds the vitals widgets, and
 * shows blood pressure, cuff pressure, respiratory rate and temperature with placeholders when
 * data is null. Both constructors run initViews, which looks up the views, fills them with
 * placeholders and shows or hides the two blood-pressure rows by app mode. The setters re-read the
 * app mode and temperature unit from SettingsStore on every call, so they follow settings changes.
 * A tap on the blood-pressure row, once the connection guard allows it, opens a confirmation
 * dialog whose confirm button starts a blood-pressure sync through VitalsManager.
 */
package adapter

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
import com.brirotro.vitalsmonitor.model.BloodPressureModel
import com.brirotro.vitalsmonitor.model.HealthData
import com.brirotro.vitalsmonitor.model.SpO2Model
import com.brirotro.vitalsmonitor.model.TemperatureModel
import app.connection.VitalsManager
import app.resources2.ResourceIds
import app.resources2.ResourceIds2 as ResourceStrings
import app.settings.SettingsStore
import app.bp.DateFormatter
import app.bp.DeviceConnectionGuard
import app.bp.DeviceMode
import java.text.DecimalFormat

abstract class VitalsCardView : ConstraintLayout {

    companion object {
        private var celsiusFormat: DecimalFormat = DecimalFormat("#.## \u2103")
        private var fahrenheitFormat: DecimalFormat = DecimalFormat("#.## \u2109")
    }

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    /**
     * Called from initViews while the superclass constructor chain is still running, so subclass
     * fields are not yet initialized; the returned layout must not depend on them.
     */
    abstract fun getLayoutId(): Int

    private fun initViews() {
        // Inflating with this as the parent attaches the layout to the card, so view is the card
        // itself and every lookup below searches the inflated layout.
        val view: View = LayoutInflater.from(context).inflate(getLayoutId(), this)

        llRoot = view.findViewById(ResourceIds.llRoot)

        try {
            // Any exception from this lookup is swallowed and tvInvert stays unassigned;
            // getInvertTextView only works for layouts where this lookup succeeded.
            tvInvert = view.findViewById(ResourceIds.tvInvert)
        } catch (ex: Exception) {
            // Do nothing
        }

        llTemperature = view.findViewById(ResourceIds.llTemperature)
        llBP = view.findViewById(ResourceIds.llBP)
        llBPCuff = view.findViewById(ResourceIds.llBPCuff)
        tvRR = view.findViewById(ResourceIds.tvRR)
        tvRRLastTime = view.findViewById(ResourceIds.tvRRLastTime)
        tvBP = view.findViewById(ResourceIds.tvBP)
        tvBPLastTime = view.findViewById(ResourceIds.tvBPLastTime)
        tvTemperature = view.findViewById(ResourceIds.tvTemperature)
        tvTemperatureLastTime = view.findViewById(ResourceIds.tvTemperatureLastTime)
        tvBPCuff = view.findViewById(ResourceIds.tvBPCuff)
        tvBPCuffLastTime = view.findViewById(ResourceIds.tvBPCuffLastTime)

        ivIcon = view.findViewById(ResourceIds.ivIcon)

        // Placeholders are written before the mode checks so the rows never show layout default
        // text; every setter needs its views, so all lookups must come first.
        setRR(null)
        setTemperature(null)

        // Only mode TWO shows Blood Pressure
        if (SettingsStore.getAppMode(context) != DeviceMode.TWO){
            // Mode TWO is the only mode that shows the blood-pressure row; the cuff row below is
            // shown only in mode ONE, so no mode shows both.
            llBP.visibility = GONE
        } else {
            llBP.visibility = VISIBLE
        }

        // One will only show Blood Pressure Cuff
        if (SettingsStore.getAppMode(context) == DeviceMode.ONE) {
            llBPCuff.visibility = VISIBLE
        } else {
            llBPCuff.visibility = GONE
        }

        setBPCuff(null)
        setBP(null)

        llTemperature.setOnClickListener(View.OnClickListener { view ->
            this@VitalsCardView.onTemperatureClick(
                view
            )
        })
        llBP.setOnClickListener(View.OnClickListener { view ->
            this@VitalsCardView.onBPClick(
                view
            )
        })
    }

    private fun onTemperatureClick(view: View) {
        // The mode is read, but no mode has a temperature action
        SettingsStore.getAppMode(context)
    }

    private fun onBPClick(view: View) {
        // When the guard reports the device is not ready, the tap does nothing and no dialog
        // appears.
        if (!guard.isReady(context)) return

        showInvertDialog()
    }

    private fun onInvertConfirmed(dialogInterface: DialogInterface, which: Int) {
        // Both dialog arguments are ignored; confirming only starts the blood-pressure sync on the
        // VitalsManager instance for this context.
        VitalsManager.getInstance(context).startBpSync(context)
    }

    /**
     * Public, so callers can open the dialog without passing the readiness check in onBPClick;
     * cancel has no listener and just closes the dialog.
     */
    fun showInvertDialog() {
        AlertDialog.Builder(context)
            .setTitle(ResourceStrings.invertDialogTitle)
            .setMessage(ResourceStrings.invertDialogMessage)
            .setPositiveButton(ResourceStrings.confirm) { dialogInterface, which ->
                this@VitalsCardView.onInvertConfirmed(
                    dialogInterface,
                    which
                )
            }.setNegativeButton(ResourceStrings.cancel, null)
            .show()
    }

    private lateinit var llRoot: LinearLayout
    private lateinit var llTemperature: LinearLayout
    private lateinit var llBP: LinearLayout
    private lateinit var llBPCuff: RelativeLayout
    private lateinit var tvInvert: TextView

    private lateinit var tvRR: TextView
    private lateinit var tvRRLastTime: TextView
    private lateinit var tvBP: TextView
    private lateinit var tvBPLastTime: TextView
    private lateinit var tvTemperature: TextView
    private lateinit var tvTemperatureLastTime: TextView

    private lateinit var tvBPCuff: TextView
    private lateinit var tvBPCuffLastTime: TextView

    private lateinit var ivIcon: ImageView

    fun getInvertTextView(): TextView {
        return tvInvert
    }


    private val guard = DeviceConnectionGuard()

    fun setBP(model: BloodPressureModel?) {
        if (model == null) {
            // The placeholder goes through the bpValue format string, but real readings below are
            // built by hand with bpUnit instead.
            tvBP.text = context.getString(ResourceStrings.bpValue, "-/-")
            tvBPLastTime.text = ""
        } else {
            // Outside mode TWO the value text keeps its old content, yet the timestamp below is
            // still updated.
            if (SettingsStore.getAppMode(context) == DeviceMode.TWO) {
                if (model.hr == null){
                    tvBP.text =
                        "${model.systolic ?: "-"}/${model.diastolic ?: "-"} ${
                            context.getString(
                                ResourceStrings.bpUnit
                            )
                        }"
                } else {
                    // With heart rate the unit follows the parenthesis with no space, e.g.
                    // systolic 120, diastolic 80, hr 72 gives "120/80(72)" plus the unit; without
                    // hr it is "120/80 " plus the unit, and a missing side shows "-".
                    tvBP.text =
                        "${model.systolic ?: "-"}/${model.diastolic ?: "-"}(${model.hr})${
                            context.getString(
                                ResourceStrings.bpUnit
                            )
                        }"
                }
            }
            tvBPLastTime.text =
                DateFormatter.formatTime(context.applicationContext, model.timestamp)
        }
    }


    fun setBPCuff(model: BloodPressureModel?) {
        if (model == null) {
            tvBPCuff.text = context.getString(ResourceStrings.bpValue, "--")
            tvBPCuffLastTime.text = ""
        } else {
            tvBPCuff.text =
                context.getString(ResourceStrings.bpValue, "${model.systolic ?: "-"}/${model.diastolic ?: "-"}")
            tvBPCuffLastTime.text =
                DateFormatter.formatTime(context.applicationContext, model.timestamp)
        }
    }


    /**
     * Shows live cuff pressure during a measurement, e.g. 85 gives "85 " plus the unit; a non-null
     * progress leaves the timestamp untouched, and null resets both to the placeholder.
     */
    fun setBPCuffProgress(progress: Int?) {
        if (progress == null) {
            tvBPCuff.text = context.getString(ResourceStrings.bpValue, "--")
            tvBPCuffLastTime.text = ""
        } else {
            tvBPCuff.text = "$progress ${context.getString(ResourceStrings.bpUnit)}"
        }
    }


    fun setRR(data: HealthData?) {
        if (data == null) {
            tvRR.text = context.getString(ResourceStrings.rrValue, "--")
            tvRRLastTime.text = ""
        } else {

            // The value is shown only outside mode ZERO and only for a positive RR, cut toward
            // zero by toInt, so 16.7 shows "16"; a null, zero or negative RR keeps the previous
            // text.
            if (SettingsStore.getAppMode(context) != DeviceMode.ZERO){
                data.RR?.let {
                    if ( it > 0f) {
                        tvRR.text = context.getString(ResourceStrings.rrValue, it.toInt().toString())
                    }
                }
            }
            // The time is set for any positive RR in every mode, so in mode ZERO the time can
            // change while the value stays the placeholder.
            data.RR?.let {
                if ( it > 0f) {
                    tvRRLastTime.text = DateFormatter.formatTime(
                        context.applicationContext,
                        data.recordTime
                    )
                }
            }
        }
    }


    fun setSpO2(model: SpO2Model?) {
        // SpO2 is not shown on this card
    }

    fun setTemperature(model: TemperatureModel?) {
        if (model == null) {
            // Temperature mode 1 means Celsius; any other value falls back to Fahrenheit.
            if (SettingsStore.getTemperatureMode(context) == 1){
                tvTemperature.text =
                    context.getString(ResourceStrings.temperatureValue, "-- \u2103")
            } else {
                tvTemperature.text =
                    context.getString(ResourceStrings.temperatureValue, "-- \u2109")
            }
            tvTemperatureLastTime.text = ""
        } else {
            // In mode ZERO the value text is left unchanged, but the record time below is always
            // written.
            if (SettingsStore.getAppMode(context) != DeviceMode.ZERO){

                if (SettingsStore.getTemperatureMode(context) == 1){
                    tvTemperature.text = context.getString(
                        ResourceStrings.temperatureValue,
                        String.format("%.2f\u00b0C", model.processed)
                    )
                } else {
                    tvTemperature.text = context.getString(
                        ResourceStrings.temperatureValue,
                        String.format(
                            "%.2f\u00b0F", SettingsStore.celsiusToFahrenheit(
                                model.processed
                            )
                        )
                    )
                }
            }
            tvTemperatureLastTime.text =  DateFormatter.formatTime(context.applicationContext, model.recordTime)
        }
    }
}
