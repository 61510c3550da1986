package com.brirotro.vitalsmonitor.ui

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import app.vitals.monitor.chart.LiveScreen
import app.vitals.monitor.contract.Contract
import app.vitals.monitor.data.BloodPressureRepo
import app.vitals.monitor.util.LinkCount
import app.vitals.monitor.util.ScanController
import com.brirotro.baselibrary.base.MVPKotlinBaseFragment
import com.brirotro.sdk.model.SampleData
import com.brirotro.vitalsmonitor.R
import com.brirotro.vitalsmonitor.model.BloodPressureModel
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.HealthData
import com.brirotro.vitalsmonitor.model.SpO2Model
import com.brirotro.vitalsmonitor.model.TemperatureModel
import com.brirotro.vitalsmonitor.presenter.MainLandscapePresenter
import kotlinx.android.synthetic.main.content_main_landscape_new.*

class MainLandscapeFragmentNew : MVPKotlinBaseFragment<Contract.Presenter>(), Contract.View2,
    View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.content_main_landscape_new
    }

    override fun initViews(view: View) {
        liveEcgScreen = LiveScreen(context!!, ecgView)
        livePulseScreen = LiveScreen(context!!, pulseView)
        livePulseScreen.setEnabled(false)
        // Passing the stored reading back in re-saves it, because its timestamp equals itself.
        showBloodPressure(BloodPressureRepo.get(context!!).latest)
    }

    override fun initListeners() {
        ivECGInvert.setOnClickListener(this)
    }

    override fun createPresenter(): MainLandscapePresenter {
        return MainLandscapePresenter(this)
    }

    override fun initData() {
        super.initData()
    }

    override fun onScanStopped() {}
    override fun showHealthData(data: HealthData?) {
        if (data == null) {
            tvRespiratoryRate.text = "--"
        } else {
            // A null or non-positive rr keeps the previous text; only null data resets it to "--".
            // toInt truncates, so 16.8 shows "16".
            if (data.rr != null){
                val rr = data.rr!!
                if(rr > 0f){
                    tvRespiratoryRate.text = data.rr!!.toInt().toString()
                }
            }
        }

    }

    override fun onDataStopped() {}
    override fun showHeartRateStatus(value: String) {
        val heartStatusTv = tvHeartRate
        val healthIndicateTv = tvHeartRateUnit
        val statusTv = tvHeartRateStatus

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

        // "--" never overwrites tvHeartRate, so the last number stays in the view.
        if(value != "--"){
            heartStatusTv.text = value
        }

    }

    override fun onFrequencyChanged(frequency: Int) {}
    override fun onLoadProgress(progress: Float) {}
    override fun onBloodPressureSaved(data: BloodPressureModel?) {}
    override fun showBloodPressure(data: BloodPressureModel?) {
        val saved = BloodPressureRepo.get(context!!).latest
        // A null argument only re-renders the stored reading and never writes to the repository.
        val effective = data ?: saved
        // Only update DB if new value is not older than the saved one
        if (data != null) {
            // Non-null timestamps are required on both readings. A reading older than the stored
            // one is neither saved nor shown; equal timestamps overwrite. For example, stored 1000
            // and incoming 900 leaves the screen unchanged.
            if (saved == null || saved.timestamp!! <= data.timestamp!!) {
                BloodPressureRepo.get(context!!).save(data)
            } else {
                return // skip updating UI
            }
        }
        if (effective != null) {
            // A missing half prints as "-", so systolic 120 with no diastolic gives "120/-".
            tvBloodPressure.text = context!!.getString(
                R.string.main_top_text_bpcuff_value_new,
                "${effective.systolic ?: "-"}/${effective.diastolic ?: "-"}"
            )
        } else {
            tvBloodPressure.text = "--/--"
        }
    }

    override fun onSyncComplete(showSyncDialog: Boolean) {}
    override fun onDeviceError(device: DeviceModel, value: String) {}
    override fun onDeviceStateChanged(device: DeviceModel, value: String, resId: Int?) {}

    override fun onDisconnected() {}
    override fun onDeviceLost(value: String) {
        ScanController.stopScan(context!!)
        LinkCount.ZERO
    }

    override fun onDeviceSelected(device: DeviceModel) {}
    override fun onTimeUpdate(time: Long) {
        TODO("Not yet implemented")
    }

    // ECG and Pulse Chart
    private var ecgInverted = false
    private lateinit var liveEcgScreen: LiveScreen
    private lateinit var livePulseScreen: LiveScreen

    override fun resetEcg() {
        liveEcgScreen.clear()
    }

    override fun resetDisplay() {}
    override fun onEcgData(data: SampleData) {
        // Lead-on only hides the warning here; showing it is left to setLeadOffVisible.
        if (data.isLeadOn) {
            tvLeadOff.visibility = View.INVISIBLE
        }
        // Only draw samples that are less than 5 seconds old
        if (System.currentTimeMillis() - data.time < 5000L) {
            liveEcgScreen.draw(data)
        }
    }

    override fun resetPulse() {
        livePulseScreen.clear()
    }

    override fun showSpO2(data: SpO2Model) {
        // pr must be non-null. Zero or negative clears the pulse chart instead of drawing.
        if (data.pr!! <= 0) {
            resetPulse()
        } else {
            livePulseScreen.drawPulse(data)
        }
    }

    override fun updateSpO2Values(data: SpO2Model?) {
        // Only pulse rates from 1 to 254 are shown; 0 or 255 and above keep the previous text.
        if (data?.pr != null && data.pr!! < 255) {
            if (data.pr!! > 0) {
                tvPulseRate.setText("${data.pr}")
            }
        }
        // When data is non-null, spo2 must be non-null, and only positive values replace the text.
        if (data != null && data.spo2!! > 0) {
            tvSpO2.setText("${data.spo2}")
        }
    }

    override fun showTemperature(data: TemperatureModel?) {

        val unit = ScanController.temperatureUnit(context!!)

        // 1 = Celsius, otherwise Fahrenheit
        if (unit == 1) {
            tvTemperatureUnit.text = "\u00B0C"
        } else {
            tvTemperatureUnit.text = "\u00B0F"
        }
        // Temperature
        if (data == null) {
            tvTemperature.text = "--"
        } else {
            if (ScanController.temperatureUnit(context!!) == 1) {
                // Two decimals in the default locale, so 36.6 becomes "36.60".
                tvTemperature.text = "%.2f".format(data.processed)
            } else {
                tvTemperature.text =
                    "%.2f".format(ScanController.convertTemperature(data.processed))
            }
        }

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivECGInvert -> {
                ecgInverted = !ecgInverted
                ecgView.reverse()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Only a switch to landscape clears both charts.
            refreshScreens()
        }
    }

    override fun onDestroy() {
        // Both screens are lateinit, so this throws if initViews never ran.
        liveEcgScreen.release()
        livePulseScreen.release()
        super.onDestroy()
    }

    fun refreshScreens() {
        resetEcg()
        resetPulse()

        onScreensRefreshed()
    }

    override fun onResume() {
        super.onResume()

        val bpValue = BloodPressureRepo.get(context!!).latest
        // The placeholder is only applied when there is neither a device nor a stored reading.
        if (!ScanController.hasDevice(context!!) && bpValue == null) {
            tvBloodPressure.text = "--/--"
        }

    }

    override fun onScreensRefreshed() {
    }
    companion object{
        fun newInstance() =
            MainLandscapeFragmentNew().apply {
                arguments = Bundle().apply {
                }
            }
    }

    override fun showProgress(progress: Int) {
        // Progress shares the blood pressure view until the next showBloodPressure replaces it.
        tvBloodPressure.text = progress.toString()
    }

    override fun setLeadOffVisible(show: Boolean) {
        if (show) {
            // Lead Off
            tvLeadOff.visibility = View.VISIBLE
        } else {
            tvLeadOff.visibility = View.INVISIBLE
        }
    }

    override fun onConnectionChanged(isConnected: Boolean) {
        if (!isConnected){
            // Disconnected
            tvLeadOff.visibility = View.GONE
        }
    }
    private var selectedIndex: Int = 0

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    fun getSelectedIndex(): Int {
        return selectedIndex
    }


}
