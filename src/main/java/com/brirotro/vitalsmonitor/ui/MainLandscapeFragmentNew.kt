/*
 * Shows live vitals in landscape as a DeviceDataView: the MainLandscapePresenter created here
 * calls the show methods, and each non-empty one writes a reading into the bound layout. ECG
 * samples and SpO2 pulse data go to two EcgStreamer charts built in initViews, so the callbacks
 * that use them can only run after initViews, or the lateinit fields throw. SettingsStore holds
 * the last blood-pressure reading, which showBloodPressure, initViews and onResume all read.
 * Tapping the ECG invert icon flips the ECG trace, and onDestroy stops both charts before the base
 * class tears down.
 */
package com.brirotro.vitalsmonitor.ui

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import app.ble.client.ClientBLEManager
import app.bp.DeviceMode
import app.settings.SettingsStore
import app.ui.base.BaseBindingFragment
import app.vitals.view.DeviceDataView
import app.vitals.view.RecordView
import com.brirotro.sdk.model.SampleData
import com.brirotro.vitalsmonitor.R
import com.brirotro.vitalsmonitor.databinding.ContentMainLandscapeNewBinding
import com.brirotro.vitalsmonitor.model.BloodPressureModel
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.HealthData
import com.brirotro.vitalsmonitor.model.SpO2Model
import com.brirotro.vitalsmonitor.model.TemperatureModel
import com.brirotro.vitalsmonitor.presenter.MainLandscapePresenter
import com.brirotro.vitalsmonitor.view.EcgStreamer

class MainLandscapeFragmentNew : BaseBindingFragment<ContentMainLandscapeNewBinding, RecordView>(), DeviceDataView,
    View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.content_main_landscape_new
    }

    override fun initViews(view: View) {
        liveEcgScreen = EcgStreamer(context!!, binding.ecgView)
        livePulseScreen = EcgStreamer(context!!, binding.pulseView)
        // The pulse chart starts paused; its data arrives later through showSpO2.
        livePulseScreen.setPaused(true)
        // Passing null makes showBloodPressure fall back to the stored reading, so the last saved
        // value appears as soon as the view is built.
        showBloodPressure(SettingsStore.getBloodPressureModel())
    }

    override fun initListeners() {
        binding.ivECGInvertV.setOnClickListener(this)
    }

    override fun createPresenter(): MainLandscapePresenter {
        return MainLandscapePresenter(this)
    }

    override fun initData() {
        super.initData()
    }

    override fun showIdle() {}
    /**
     * A null HealthData resets the field to dashes, but a null or non-positive RR leaves the old
     * value on screen. For RR = 16.8f the view shows "16", because toInt truncates.
     */
    override fun showHealthData(data: HealthData?) {
        if (data == null) {
            binding.tvTop330Value.text = "--"
        } else {
            if (data.RR != null){
                val rr = data.RR!!
                if(rr > 0f){
                    binding.tvTop330Value.text = data.RR!!.toInt().toString()
                }
            }
        }

    }

    override fun stopRecording() {}
    override fun showNote(value: String?) {
        val heartStatusTv = binding.tvHeart
        val healthIndicateTv = binding.tvHeartText
        val statusTv = binding.tvHeartErrMsg

        // Four heart-rate status strings count as error states, which hide the number and its
        // label and show the error text instead. Any other value, null included, is treated as a
        // reading.
        if (value != getString(R.string.hr_asystole)
            && value != getString(R.string.hr_out_spec)
            && value != getString(R.string.hr_bad)
            && value != getString(R.string.hr_error)
        ) {
            heartStatusTv.textSize = 24f
            heartStatusTv.visibility = View.VISIBLE
            healthIndicateTv.visibility = View.VISIBLE
            statusTv.visibility = View.INVISIBLE
        } else {
            heartStatusTv.visibility = View.INVISIBLE
            healthIndicateTv.visibility = View.INVISIBLE
            statusTv.visibility = View.VISIBLE
            statusTv.text = value
        }

        // "--" never overwrites tvHeart, so the last number stays in the view.
        if(value != "--"){
            heartStatusTv.text = value
        }

    }

    override fun showHeartRate(frequency: Int) {}
    override fun showProgress(progress: Float) {}
    override fun showBloodPressureHistory(data: BloodPressureModel?) {}
    /**
     * With data null it shows the stored reading. With a newer or equal timestamp it stores and
     * shows data. An older reading is dropped: stored at 1000 and incoming at 900 returns before
     * the view changes.
     */
    override fun showBloodPressure(data: BloodPressureModel?) {
        val saved = SettingsStore.getBloodPressureModel()
        val effective = data ?: saved
        // Only update DB if new value is not older than the saved one
        if (data != null) {
            if (saved == null || saved.timestamp!! <= data.timestamp!!) {
                SettingsStore.setBloodPressureModel(data)
            } else {
                return // skip updating UI
            }
        }
        if (effective != null) {
            // A missing systolic or diastolic becomes a single dash inside the formatted text,
            // e.g. "120/-".
            binding.tvTopBPCuffValue.text = context!!.getString(
                R.string.main_top_text_bpcuff_value_new,
                "${effective.systolic ?: "-"}/${effective.diastolic ?: "-"}"
            )
        } else {
            binding.tvTopBPCuffValue.text = "--/--"
        }
    }

    override fun setConnectedState(showSyncDialog: Boolean) {}
    override fun showDeviceName(device: DeviceModel, value: String) {}
    override fun showDeviceValue(device: DeviceModel, value: String, resId: Int?) {}

    override fun clearDeviceInfo() {}
    override fun showMessageText(value: String) {
        ClientBLEManager.getInstance(context!!).stopScan()
        DeviceMode.ZERO
    }

    fun onDeviceSelected(device: DeviceModel) {}
    override fun showRemainTime(time: Long) {
        TODO("Not yet implemented")
    }

    // ECG and Pulse Chart
    private var ecgInverted = false
    private lateinit var liveEcgScreen: EcgStreamer
    private lateinit var livePulseScreen: EcgStreamer

    override fun clearEcg() {
        liveEcgScreen.clear()
    }

    override fun resetDisplay() {}
    /**
     * A lead-on sample hides the lead-off label, but a lead-off sample does not show it here;
     * setAlarm does that. A sample stamped 6000 ms before now is skipped.
     */
    override fun showSampleData(data: SampleData) {
        if (data.isLeadOn) {
            binding.tvLeadOff.visibility = View.INVISIBLE
        }
        // Only draw samples that are less than 5 seconds old
        if (System.currentTimeMillis() - data.time < 5000L) {
            liveEcgScreen.onSampleData(data)
        }
    }

    override fun hideLoader() {
        livePulseScreen.clear()
    }

    override fun showSpO2(data: SpO2Model) {
        // A pulse rate of zero or below clears the pulse chart through hideLoader instead of
        // drawing.
        if (data.pr!! <= 0) {
            hideLoader()
        } else {
            livePulseScreen.onSpO2(data)
        }
    }

    override fun showSpO2History(data: SpO2Model?) {
        // Pulse rate is shown only from 1 to 254, and SpO2 for any positive value; other values
        // leave the previous text in place.
        if (data?.pr != null && data.pr!! < 255) {
            if (data.pr!! > 0) {
                binding.tvSpo2HeartValue.setText("${data.pr}")
            }
        }
        if (data != null && data.spo2!! > 0) {
            binding.tvSpo2Value.setText("${data.spo2}")
        }
    }

    override fun showTemperature(data: TemperatureModel?) {

        val unit = SettingsStore.getTemperatureMode(context!!)

        // 1 = Celsius, otherwise Fahrenheit
        if (unit == 1) {
            binding.tvTempUnitV.text = "\u00B0C"
        } else {
            binding.tvTempUnitV.text = "\u00B0F"
        }
        // Temperature
        if (data == null) {
            binding.tvTopTempValueV.text = "--"
        } else {
            if (SettingsStore.getTemperatureMode(context!!) == 1) {
                // processed is taken as Celsius and is converted only for Fahrenheit mode. "%.2f"
                // uses the default locale, so 36.6 shows as "36.60" or "36,60".
                binding.tvTopTempValueV.text = "%.2f".format(data.processed)
            } else {
                binding.tvTopTempValueV.text =
                    "%.2f".format(SettingsStore.celsiusToFahrenheit(data.processed))
            }
        }

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivECGInvertV -> {
                // Each tap flips both the flag and the view, so two taps restore the original
                // trace.
                ecgInverted = !ecgInverted
                binding.ecgView.toggleInverted()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only a change into landscape clears both charts and calls refreshAll.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            refreshScreens()
        }
    }

    override fun onDestroy() {
        // Both charts are stopped before the base teardown, which relies on initViews having
        // created them.
        liveEcgScreen.stop()
        livePulseScreen.stop()
        super.onDestroy()
    }

    fun refreshScreens() {
        // Clears the ECG trace and the pulse chart, then calls refreshAll, whose body in this
        // class is empty.
        clearEcg()
        hideLoader()

        refreshAll()
    }

    override fun onResume() {
        super.onResume()

        val bpValue = SettingsStore.getBloodPressureModel()
        // Dashes appear only when neither the BLE manager's bpFlow nor SettingsStore holds a
        // reading; otherwise the text set earlier stays.
        if (ClientBLEManager.getInstance(context!!).bpFlow.value == null && bpValue == null) {
            binding.tvTopBPCuffValue.text = "--/--"
        }

    }

    override fun refreshAll() {
    }
    companion object{
        /**
         * Creates the fragment with an empty arguments Bundle.
         */
        fun newInstance() =
            MainLandscapeFragmentNew().apply {
                arguments = Bundle().apply {
                }
            }
    }

    override fun showSignal(progress: Int) {
        // Writes the raw progress number into the blood-pressure field, where a later
        // showBloodPressure or onResume can replace it.
        binding.tvTopBPCuffValue.text = progress.toString()
    }

    override fun setAlarm(show: Boolean) {
        if (show) {
            // Lead Off
            binding.tvLeadOff.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the label's space in the layout, unlike the GONE used by
            // setRecording.
            binding.tvLeadOff.visibility = View.INVISIBLE
        }
    }

    override fun setRecording(isConnected: Boolean) {
        // A connected state changes nothing here; after a disconnect, only setAlarm(true) brings
        // the label back.
        if (!isConnected){
            // Disconnected
            binding.tvLeadOff.visibility = View.GONE
        }
    }
    /**
     * Starts at 0 and is changed only through setSelectedIndex.
     */
    private var selectedIndex: Int = 0

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    fun getSelectedIndex(): Int {
        return selectedIndex
    }


}
