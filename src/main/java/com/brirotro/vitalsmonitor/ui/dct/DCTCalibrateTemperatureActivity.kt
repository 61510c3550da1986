/*
 * Drives a temperature calibration screen that watches three ClientBLEManager streams (device
 * connection, the list of collected temperature samples, and lead-on state) and maps every change
 * onto one of four screen states through updateUi. Samples build up until their count reaches the
 * survey's calibration setting times 60, and only then are the start button and the temperature
 * input enabled. Pressing start checks the typed reference value against a 34–42 °C window, or its
 * converted Fahrenheit window, then picks the first valid sample and asks for confirmation in a
 * popup before passing both to the presenter. While the popup is open, dialogShowing freezes the
 * screen.
 */
package com.brirotro.vitalsmonitor.ui.dct

import adapter.CustomPopWindow
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import app.ble.client.ClientBLEManager
import app.bp.DctSettingsUtils
import app.connection.UserManager
import app.settings.SettingsStore
import app.ui.base.LockedBackActivity
import app.vitals.view.DoneView
import app.vitals.view.MeasureView
import ble.ConnectionState
import com.brirotro.vitalsmonitor.R
import com.brirotro.vitalsmonitor.databinding.ActivityDctCalibrateTemperatureBinding
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.presenter.DCTCalibrateTemperaturePresenter
import java.lang.StringBuffer

class DCTCalibrateTemperatureActivity : LockedBackActivity<ActivityDctCalibrateTemperatureBinding, MeasureView>(), DoneView, View.OnClickListener {

    /**
     * While true, updateUi ignores every state change, so the screen under the popup stays as it
     * was; updateUI clears the flag before it recomputes.
     */
    private var dialogShowing = false
    /**
     * Time of the latest lead-off display, used by the start-timer state to ignore timer updates
     * for two seconds afterwards.
     */
    private var lastTimeLeadOff: Long = 0
    /**
     * Set by the popup's confirm button so that onDialogDismissed does not recompute the screen
     * after the measurement has been handed to the presenter.
     */
    private var confirmed = false
    private var isCelsius = true
    private var showBack = true

    /**
     * Reused by updateRemainingTime for each countdown string and cleared with setLength(0) each
     * time.
     */
    private val sb = StringBuffer()
    /**
     * Last connection state seen by getDeviceECG; because it starts at Connecting, a first
     * Connecting emission counts as no change.
     */
    private var DEVICE_CONNECTION_STATE: ConnectionState? = ConnectionState.Connecting
    /**
     * Latest lead-on flag; getTempLiveData drops sample updates while it is false.
     */
    private var leadOnState = true
    /**
     * Checked by updateUi, which ignores every state except no-connect while this is false, so it
     * must be set before updateUi is called.
     */
    private var deviceConnected = true
    /**
     * Original text colours of the input and unit, captured on the first updateUi before anything
     * is greyed, and restored once enough samples exist.
     */
    private var tempValueColors: ColorStateList? = null
    private var unitColors: ColorStateList? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_dct_calibrate_temperature
    }

    override fun readExtras(bundle: Bundle) {
        super.readExtras(bundle)
        // Defaults to true, so the back arrow and back key work unless the caller passes false.
        showBack = bundle.getBoolean("TAG_IS_SHOW_BACK", true)
    }

    /**
     * Clears both popup flags and rebuilds the screen from the current device and sample values.
     */
    override fun showDone() {
        dialogShowing = false
        confirmed = false
        updateUI()
    }

    override fun createPresenter(): DCTCalibrateTemperaturePresenter {
        return DCTCalibrateTemperaturePresenter(this)
    }

    override fun setupListeners() {
        super.setupListeners()

        // Default reference value; DCT mode writes it with a decimal comma, which onClick turns
        // back into a dot before parsing.
        if (DctSettingsUtils.isDctMode()) {
            mBinding.mTempValue.setText("36,0")
        } else {
            mBinding.mTempValue.setText("36.0")
        }
        if (SettingsStore.getDctUploadTempCalibrationState() == SettingsStore.stateTwo) {
            // Puts the cursor after the default text.
            mBinding.mTempValue.setSelection(mBinding.mTempValue.text.length)
            isCelsius = true
        }
        // All three observers below lead into updateUi; the updateUI call afterwards sets the
        // screen from current values without waiting for a first emission.
        ClientBLEManager.getInstance(this).deviceFlow.observe(this) { deviceModel -> getDeviceECG(deviceModel) }
        ClientBLEManager.getInstance(this).temperatureLiveData.observe(this) { temp -> getTempLiveData(temp) }
        ClientBLEManager.getInstance(this).leadOnLiveData.observe(this) { leadStateLiveData -> getLeadStateLiveData(leadStateLiveData) }
        updateUI()
    }

    override fun setupData() {
        mBinding.mStart.setOnClickListener(this)
    }


    override fun bindViews() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        mBinding.titleBar.setShowBack(showBack)
    }


    override fun onBackPressed() {
        if (showBack) {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == mBinding.mStart.id) {
            // With no sample list yet, the press does nothing.
            val temps = ClientBLEManager.getInstance(this).temperatureLiveData.value ?: return
            // Reference temperature: first valid sample (-1 marks an invalid one)
            var refTemp = 0f
            // Example: with calibration 5 the list needs 300 entries; with fewer, or with every
            // entry -1, refTemp stays 0.
            if (temps.size >= UserManager.getInstance(this).getSurveySettings().calibration * 60) {
                for (temp in temps) {
                    if (temp != -1f) {
                        refTemp = temp
                        break
                    }
                }
            }
            // Commas become dots, so "36,0" and "36.0" both parse to 36.0.
            val strInput = mBinding.mTempValue.text.toString()
                .replace(",", ".")
            val dctTempCalibrationCelsius: Float
            try {
                // Text that is not a number throws here and gets the same message as an
                // out-of-range value.
                dctTempCalibrationCelsius = strInput.toFloat()
                if (isCelsius) { // °C
                    if (dctTempCalibrationCelsius < 34 || dctTempCalibrationCelsius > 42) {
                        showMessage(resources.getString(R.string.custom_calibration_tmp_error))
                        return
                    }
                } else { // °F
                    // In Fahrenheit mode the window bounds are converted with
                    // SettingsStore.celsiusToFahrenheit, and the typed value is passed on
                    // unconverted.
                    if (dctTempCalibrationCelsius < SettingsStore.celsiusToFahrenheit(34f) ||
                        dctTempCalibrationCelsius > SettingsStore.celsiusToFahrenheit(42f)) {
                        showMessage(resources.getString(R.string.custom_calibration_tmp_error))
                        return
                    }
                }
            } catch (e: Exception) {
                showMessage(resources.getString(R.string.custom_calibration_tmp_error))
                return
            }
            showStartPopWindow(dctTempCalibrationCelsius, refTemp)
        }
    }

    private fun showStartPopWindow(calibrationTemp: Float, refTemp: Float) {
        // The calibration is the ECG patch's (the study's ECG sensor); without one no dialog appears.
        if (DctSettingsUtils.hasEcgSensor()) {
            // Set before the popup opens so LiveData updates that arrive meanwhile leave the
            // screen unchanged.
            dialogShowing = true
            val contentView = LayoutInflater.from(this).inflate(R.layout.dialog_choose_dct_calibration_temperate, null)
            val tvContent = contentView.findViewById<TextView>(R.id.tv_content)
            val tvConfirm1 = contentView.findViewById<TextView>(R.id.tv_confirm)
            val tvCancel = contentView.findViewById<TextView>(R.id.tv_cancel)
            // The dialog echoes the text as typed, with its unit sign, not the parsed number.
            var showStr = if (isCelsius) {
                mBinding.mTempValue.text.toString() + " \u2103"
            } else {
                mBinding.mTempValue.text.toString() + " \u2109"
            }
            tvContent.text = resources.getString(R.string.custom_calibration_tmp_dialog_status, showStr)
            // Full width and wrap-content height at the bottom over a darkened background; every
            // dismissal, including an outside touch, runs onDialogDismissed.
            val pop = CustomPopWindow.CustomPopWindowBuilder(this).setView(contentView).setOutsideTouchable(true).setFocusable(true).setBgDarkAlpha(0.6f).size(-1, -2).setOnDismissListener(object : CustomPopWindow.PopupWindowDismissListener {
                override fun onDismiss() {
                    onDialogDismissed()
                }
            }).setClippingEnable(true).setAnimationStyle(R.style.CustomPopWindowStyle).create().showAtLocation(
                toolbar, Gravity.BOTTOM, 0, 0)
            tvConfirm1.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Set before dismiss, because dismiss runs onDialogDismissed, which checks
                    // this flag.
                    confirmed = true
                    presenter.showMeasure(isCelsius, calibrationTemp, refTemp)
                    pop.dismiss()
                }
            })
            tvCancel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    confirmed = false
                    pop.dismiss()
                }
            })
        }
    }

    /**
     * After a cancel or an outside touch the screen is recomputed, which also clears
     * dialogShowing; after confirm it stays frozen until showDone.
     */
    private fun onDialogDismissed() {
        if (!confirmed) {
            updateUI()
        }
    }

    private fun getDeviceECG(deviceModel: DeviceModel) {
        // Acts only when the connection state changes; repeated emissions with the same state are
        // skipped even if leadOn changed.
        if (deviceModel.connectionState != DEVICE_CONNECTION_STATE) {
            DEVICE_CONNECTION_STATE = deviceModel.connectionState
            if (deviceModel.connectionState == ConnectionState.UnConnect) {
                deviceConnected = false
                Log.d("CalibrateActivity", "getDeviceECG: STATE_NO_CONNECT")
                updateUi(STATE_NO_CONNECT, -1)
            } else if (deviceModel.connectionState == ConnectionState.Connecting) {
                deviceConnected = false
                Log.d("CalibrateActivity", "getDeviceECG: STATE_NO_CONNECT")
                updateUi(STATE_NO_CONNECT, -1)
            } else if (deviceModel.connectionState == ConnectionState.Connected) {
                // Set before updateUi, which would otherwise drop the lead-off and timer states.
                deviceConnected = true
                if (deviceModel.leadOn) {
                    Log.d("CalibrateActivity", "getDeviceECG: STATE_START_TIMER")
                    // Starts the countdown at 0 elapsed; the temperature observer supplies the
                    // real count afterwards.
                    updateUi(STATE_START_TIMER, 0)
                } else {
                    Log.d("CalibrateActivity", "getDeviceECG: STATE_LEAD_OFF")
                    updateUi(STATE_LEAD_OFF, -1)
                }
            }
        }
    }

    private fun getTempLiveData(temper: ArrayList<Float>) {
        // An empty list, or any update while the lead is off, is ignored so the lead-off message
        // stays.
        if (temper.size == 0 || !leadOnState) return
        val size = temper.size
        // Example: calibration 5 with 310 samples gives the enough-time state; with 120 samples it
        // gives the timer with 180 remaining.
        if (size >= UserManager.getInstance(this).getSurveySettings().calibration * 60) {
            Log.d("CalibrateActivity", "getTempLiveData: STATE_TIME_ENOUGH")
            updateUi(STATE_TIME_ENOUGH, 0)
        } else {
            Log.d("CalibrateActivity", "getTempLiveData: STATE_START_TIMER")
            updateUi(STATE_START_TIMER, temper.size)
        }
    }

    private fun getLeadStateLiveData(leadOn: Boolean) {
        // Stored first so the getTempLiveData call below is not blocked by the old value.
        leadOnState = leadOn
        if (!leadOn) {
            Log.d("CalibrateActivity", "getLeadStateLiveData: STATE_LEAD_OFF")
            updateUi(STATE_LEAD_OFF, -1)
        } else {
            Log.d("CalibrateActivity", "getLeadStateLiveData: STATE_START_TIMER")
            val temps = ClientBLEManager.getInstance(this).temperatureLiveData.value
            // When the lead comes back, the screen is rebuilt from the samples already collected
            // rather than waiting for the next emission.
            if (temps.isNullOrEmpty()) {
                updateUi(STATE_START_TIMER, 0)
            } else {
                getTempLiveData(temps)
            }
        }
    }

    /**
     * Rebuilds the state from current values instead of waiting for events, and also resets
     * deviceConnected and leadOnState from the model.
     */
    private fun updateUI() {
        // Cleared first, otherwise every updateUi call below would return early.
        dialogShowing = false
        val deviceModel = ClientBLEManager.getInstance(this).deviceFlow.value
        if (deviceModel != null && ConnectionState.Connected == deviceModel.connectionState) {
            deviceConnected = true
            if (deviceModel.leadOn) {
                leadOnState = true
                val temps = ClientBLEManager.getInstance(this).temperatureLiveData.value
                if (temps == null) {
                    Log.d("CalibrateActivity", "updateUI: STATE_START_TIMER no list")
                    updateUi(STATE_START_TIMER, 0)
                    return
                }
                val size = temps.size
                if (size >= UserManager.getInstance(this).getSurveySettings().calibration * 60) {
                    Log.d("CalibrateActivity", "updateUI: STATE_TIME_ENOUGH")
                    updateUi(STATE_TIME_ENOUGH, 0)
                } else {
                    Log.d("CalibrateActivity", "updateUI: STATE_START_TIMER")
                    updateUi(STATE_START_TIMER, temps.size)
                }
            } else {
                leadOnState = false
                Log.d("CalibrateActivity", "updateUI: STATE_LEAD_OFF")
                // The lead-off branch of updateUi ignores the time argument, so 0 here acts like
                // -1.
                updateUi(STATE_LEAD_OFF, 0)
            }
        } else {
            deviceConnected = false
            Log.d("CalibrateActivity", "updateUI: STATE_NO_CONNECT")
            updateUi(STATE_NO_CONNECT, -1)
        }
    }


    /**
     * Applies one of four screen states; time is the number of samples collected so far and is
     * used only by the timer state.
     */
    private fun updateUi(state: Int, time: Int) {
        if (dialogShowing) {
            return
        }
        // Captured once, while the fields still have their layout colours, since later states
        // overwrite them with grey.
        if (tempValueColors == null) {
            tempValueColors = mBinding.mTempValue.textColors
            unitColors = mBinding.mUnit.textColors
        }
        when (state) {
            // No-connect is the only state applied even when deviceConnected is false.
            STATE_NO_CONNECT -> {
                Log.d("CalibrateActivity", "STATE_NO_CONNECT")
                mBinding.mTips.text = resources.getString(R.string.dct_calibration_warn_6)
                mBinding.mTime.text = ""
                mBinding.mRemainingTime.text = ""
                mBinding.mStart.setBackgroundResource(R.drawable.bg_notactive_btn)
                mBinding.mStart.isEnabled = false
                mBinding.mTempValue.setTextColor(Color.parseColor("#AFAFAF"))
                mBinding.mTempValue.isEnabled = false
                mBinding.mUnit.setTextColor(Color.parseColor("#AFAFAF"))
            }
            STATE_LEAD_OFF -> {
                if (!deviceConnected) return
                Log.d("CalibrateActivity", "STATE_LEAD_OFF")
                leadOnState = false
                lastTimeLeadOff = System.currentTimeMillis()
                mBinding.mTips.text = resources.getString(R.string.dct_calibration_warn_2)
                mBinding.mTime.text = ""
                mBinding.mRemainingTime.text = ""
                mBinding.mStart.setBackgroundResource(R.drawable.bg_notactive_btn)
                mBinding.mStart.isEnabled = false
                mBinding.mTempValue.setTextColor(Color.parseColor("#AFAFAF"))
                mBinding.mTempValue.isEnabled = false
                mBinding.mUnit.setTextColor(Color.parseColor("#AFAFAF"))
            }
            STATE_START_TIMER -> {
                if (!deviceConnected) return
                // Ignore the timer for 2 s after a lead-off
                if (!leadOnState && lastTimeLeadOff + 2000 > System.currentTimeMillis()) {
                    return
                }
                Log.d("CalibrateActivity", "STATE_START_TIMER")
                mBinding.mTips.text =
                    resources.getString(R.string.calibration_dct_uploead_temperature_warning_2,
                        UserManager.getInstance(this).getSurveySettings().calibration.toString())
                // Runs after the tip is set so that a countdown at zero or below can blank it.
                updateRemainingTime(UserManager.getInstance(this).getSurveySettings().calibration * 60, time)
                mBinding.mRemainingTime.text =
                    resources.getString(R.string.dct_calibration_warning_5)
                mBinding.mStart.setBackgroundResource(R.drawable.bg_notactive_btn)
                mBinding.mStart.isEnabled = false
                mBinding.mTempValue.setTextColor(Color.parseColor("#AFAFAF"))
                mBinding.mTempValue.isEnabled = false
                mBinding.mUnit.setTextColor(Color.parseColor("#AFAFAF"))
            }
            STATE_TIME_ENOUGH -> {
                if (!deviceConnected) return
                Log.d("CalibrateActivity", "STATE_TIME_ENOUGH")
                mBinding.mTips.text = resources.getString(R.string.dct_calibration_warn_1)
                mBinding.mTime.text = ""
                mBinding.mRemainingTime.text = ""
                // Only this state enables the start button and the input.
                mBinding.mStart.setBackgroundResource(R.drawable.bg_active_btn)
                mBinding.mStart.isEnabled = true
                mBinding.mTempValue.isEnabled = true
                tempValueColors?.let { mBinding.mTempValue.setTextColor(it) }
                unitColors?.let { mBinding.mUnit.setTextColor(it) }
            }
        }
    }

    /**
     * Formats total minus startTime seconds as HH:MM:SS. Example: total 300 and startTime 120 give
     * 180, so hours 0, minutes 3 and seconds 0 print as 00:03:00. At zero or below, the tip and
     * time are blanked instead.
     */
    private fun updateRemainingTime(total: Int, startTime: Int) {
        val remaining = total - startTime
        if (remaining <= 0) {
            mBinding.mTips.text = ""
            mBinding.mTime.text = ""
            return
        }
        sb.setLength(0)
        val hours = remaining / 60 / 60
        val minutes = (remaining - hours * 60 * 60) / 60
        val seconds = remaining - hours * 60 * 60 - minutes * 60
        // Pads each part to two digits; hours of 100 or more print all their digits.
        if (hours < 10) sb.append(0)
        sb.append(hours)
        sb.append(":")
        if (minutes < 10) sb.append(0)
        sb.append(minutes)
        sb.append(":")
        if (seconds < 10) sb.append(0)
        sb.append(seconds)
        mBinding.mTime.text = sb.toString()
    }

    companion object {
        /**
         * Values passed to updateUi; only their being distinct matters here.
         */
        private const val STATE_LEAD_OFF = 1
        private const val STATE_NO_CONNECT = 0
        private const val STATE_START_TIMER = 2
        private const val STATE_TIME_ENOUGH = 3
    }
}
