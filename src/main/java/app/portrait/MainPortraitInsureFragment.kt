/*
 * Drives the insurance-mode main screen from two sides. The report state comes from SettingsStore:
 * onResume calls refreshStatus, which hides all four parts, shows the one for the stored
 * MonitorState and, for the two active states, posts dbRunnable on a main-thread handler. Its
 * checkMonitor either reschedules itself each second or starts report generation once. Button
 * clicks change that state or start device pairing. Device data arrives from the presenter through
 * the DeviceDataView callbacks, which write straight into binding views, with ECG samples going
 * through liveEcgScreen, which bindViews must create first.
 */
package app.portrait

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.bp.InsureMonitorManager
import app.bp.TimeFormatter
import app.settings.SettingsStore
import app.text.TextDrawables
import app.ui.base.BaseBindingFragment
import app.vitals.view.DeviceDataView
import app.vitals.view.RecordView
import ble.DeviceModel2
import com.brirotro.sdk.model.SampleData
import com.brirotro.vitalsmonitor.databinding.ContentMainPortraitInsureBinding
import com.brirotro.vitalsmonitor.model.BloodPressureModel
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.HealthData
import com.brirotro.vitalsmonitor.model.SpO2Model
import com.brirotro.vitalsmonitor.model.TemperatureModel
import com.brirotro.vitalsmonitor.presenter.MainPortraitPresenter
import com.brirotro.vitalsmonitor.presenter.MainPresenter
import com.brirotro.vitalsmonitor.presenter.PairPreparePresenter
import com.brirotro.vitalsmonitor.ui.insure.InsureUnderMonitoringActivity
import com.brirotro.vitalsmonitor.view.EcgStreamer
import monitor.MonitorState

/**
 * Portrait main screen of the insurance mode (FOUR with auto start): the ECG patch's live trace,
 * heart rate, respiration, skin temperature and steps, and one part per state of the monitoring
 * report kept in SettingsStore, refreshed each time the screen shows. While monitoring, the user is
 * handed to [InsureUnderMonitoringActivity], where it is submitted, and [dbRunnable] ticks the elapsed
 * time; a submitted monitoring is then turned into the report. The report requests answer through
 * [StreamCallback].
 */
class MainPortraitInsureFragment : BaseBindingFragment<ContentMainPortraitInsureBinding, RecordView>(),
    DeviceDataView, View.OnClickListener {

    /**
     * This handler is bound to the main looper, so dbRunnable runs on the UI thread and may touch
     * binding views.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * A single Runnable instance lets removeCallbacks cancel exactly the pending tick.
     */
    val dbRunnable = Runnable { checkMonitor() }

    /**
     * Set in bindViews. onDestroy checks isInitialized, so stopping is skipped if bindViews never
     * ran.
     */
    private lateinit var liveEcgScreen: EcgStreamer

    override fun createPresenter(): MainPortraitPresenter = MainPortraitPresenter(this)

    override fun bindViews(view: View) {
        liveEcgScreen = EcgStreamer(requireContext(), binding.ecgView)
    }

    override fun setupListeners() {
        binding.btnAddMonitor.setOnClickListener(this)
        binding.btnCloseMonitor.setOnClickListener(this)
        binding.btMonitorComplete.setOnClickListener(this)
        binding.btEvent.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        refreshStatus()
    }

    /**
     * Enum valueOf throws IllegalArgumentException if the stored string is not the exact name of a
     * MonitorState constant.
     */
    private fun monitorState(): MonitorState = MonitorState.valueOf(SettingsStore.getInsureMonitorStatus())

    /** Hides every part of the monitoring report; [refreshStatus] shows the current one again. */
    fun resetMonitorView() {
        binding.partAddMonitor.visibility = View.GONE
        binding.partMonitoring.visibility = View.GONE
        binding.partUploading.visibility = View.GONE
        binding.partMonitorComplete.visibility = View.GONE
    }

    /** Shows the part of the stored report state and restarts the monitoring check. */
    fun refreshStatus() {
        resetMonitorView()
        // Cancelling the pending tick first keeps a single dbRunnable chain. Without it, each
        // resume would start another chain and the elapsed time would be updated several times a
        // second.
        handler.removeCallbacks(dbRunnable)
        val data = SettingsStore.getInsureMonitorData()
        when (monitorState()) {
            MonitorState.ADD_MONITOR -> binding.partAddMonitor.visibility = View.VISIBLE
            MonitorState.UNDER_MONITORING -> {
                binding.partMonitoring.visibility = View.VISIBLE
                // Milliseconds become seconds before formatting, so 5400000 gives 5400.
                binding.tvMonitorDuration.text = TimeFormatter.formatDuration(data.durationTime / 1000)
                handler.post(dbRunnable)
                // While the stored state stays UNDER_MONITORING, each resume of this screen opens
                // the monitoring screen again.
                startActivity(InsureUnderMonitoringActivity.createIntent(requireContext()))
            }
            MonitorState.UPDATING_MONITORING -> {
                binding.partUploading.visibility = View.VISIBLE
                // This is a single post with no reschedule, so checkMonitor starts report
                // generation once per refresh in this state.
                handler.post(dbRunnable)
            }
            MonitorState.MONITOR_COMPLETE -> {
                binding.partMonitorComplete.visibility = View.VISIBLE
                // The span is computed from the stored end and start times, so start 1000 and end
                // 3601000 give 3600 seconds.
                binding.tvPartMonitorCompleteTime.text = TimeFormatter.formatDuration((data.endTime - data.startTime) / 1000)
            }
        }
    }

    /**
     * The state is read afresh on each tick. If it has left UNDER_MONITORING, the else branch
     * posts nothing and the chain stops.
     */
    private fun checkMonitor() {
        val manager = InsureMonitorManager.getInstance()
        when (monitorState()) {
            MonitorState.UNDER_MONITORING -> {
                // Elapsed time is measured from the manager's insureData start, not from the
                // SettingsStore data. A start 65000 ms ago shows 65 seconds.
                binding.tvMonitorTime.text = TimeFormatter.formatDuration((System.currentTimeMillis() - manager.insureData.startTime) / 1000)
                // The chain ends only when the state changes, or when refreshStatus or onDestroy
                // removes the pending tick.
                handler.postDelayed(dbRunnable, 1000L)
            }
            MonitorState.UPDATING_MONITORING -> {
                // The loading indicator is shown before the asynchronous report request, whose
                // result goes to StreamCallback.
                showLoading()
                manager.generateReport(requireContext(), StreamCallback(this))
            }
            else -> {}
        }
    }

    override fun onClick(v: View) {
        // Views are matched against the same binding instances that setupListeners registered.
        when (v) {
            binding.btnAddMonitor -> {
                val home = MainPresenter.createIntent(requireContext())
                // This opens the pairing screen for the VV330 device type, with the main-screen
                // intent built by MainPresenter.
                startActivity(PairPreparePresenter.factory.createIntent(requireContext(), false, home, DeviceModel2.DeviceType.VV330))
            }
            binding.btnCloseMonitor -> {
                showLoading()
                // Monitoring is ended at the current time and deleted. The loading indicator stays
                // until StreamCallback answers.
                InsureMonitorManager.getInstance().endMonitoringAndDelete(requireContext(), System.currentTimeMillis(), StreamCallback(this))
            }
            binding.btMonitorComplete -> {
                // Completing only resets the stored state. refreshStatus is called directly
                // because onResume does not run for a click.
                SettingsStore.saveInsureMonitorStatus(MonitorState.ADD_MONITOR)
                refreshStatus()
            }
            binding.btEvent -> presenter.refreshData()
        }
    }

    override fun onDestroy() {
        // Cancelling the tick before super keeps checkMonitor from touching binding after the view
        // is gone.
        handler.removeCallbacks(dbRunnable)
        if (this::liveEcgScreen.isInitialized) liveEcgScreen.stop()
        super.onDestroy()
    }

    // ---- the ECG patch (DeviceDataView) ----

    override fun showSampleData(dataInfo: SampleData) = liveEcgScreen.onSampleData(dataInfo)

    override fun clearEcg() = liveEcgScreen.clear()

    override fun showNote(note: String?) {
        // The note "refreshTime" leaves the heart text unchanged, and a null note shows "--".
        if (note != "refreshTime") binding.tvHeart.text = note ?: "--"
    }

    override fun showHeartRate(heartRate: Int) {
        // The beat frequency is set before startBeat so the animation uses the new rate.
        binding.ivHeart.frequency = heartRate
        binding.ivHeart.startBeat()
    }

    override fun resetDisplay() = binding.ivHeart.stop()

    override fun refreshEcgTemp(dataInfo: Any?, isEmpty: Boolean) {
        // Any value is shown through its toString, and null shows "--".
        binding.tvECGTempValueP.text = dataInfo?.toString() ?: "--"
    }

    override fun refreshEcgStep(dataInfo: Any?, isEmpty: Boolean) {
        binding.tvECGStepP.text = dataInfo?.toString() ?: "--"
    }

    override fun showHealthData(healthData: HealthData?) {
        val rr = healthData?.RR
        // The rate is truncated, so 17.8 shows "17". A null, zero or negative RR shows "--".
        binding.tvTop330ValueP.text = if (rr != null && rr > 0f) rr.toInt().toString() else "--"
    }

    override fun showDeviceValue(device: DeviceModel, value: String, resId: Int?) {
        // Only ECG-mode devices update the battery text. A null resId removes the icon instead of
        // setting one.
        if (!device.isECGMode) return
        binding.tvBattery330New.text = value
        if (resId == null) TextDrawables.clearDrawable(binding.tvBattery330New)
        else TextDrawables.setDrawable(binding.tvBattery330New, resId, TextDrawables.RIGHT)
    }

    override fun setAlarm(alarm: Boolean) {
        // INVISIBLE keeps the lead-off label's space in the layout, so nothing shifts when the
        // alarm toggles.
        binding.tvLeadOff.visibility = if (alarm) View.VISIBLE else View.INVISIBLE
    }

    override fun showDeviceMessage(message: String, title: String) {
        AlertDialog.Builder(requireContext()).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }

    override fun setConnectedState(connected: Boolean) {
        // While connected, the flash-progress row is shown.
        binding.llProgress.visibility = if (connected) View.VISIBLE else View.GONE
    }

    override fun showProgress(progress: Float) {
        binding.pbFlash.progress = progress.toInt()
        // 42.37 shows as "42.4%", while the bar gets the truncated 42.
        binding.tvFlashPercent.text = String.format("%.1f%%", progress)
    }

    /**
     * The progress row is hidden whether or not the upload succeeded.
     */
    override fun onUploadFlashCompleted(deviceModel: DeviceModel, result: Boolean) = setConnectedState(false)

    // The insurance screen has no cuff, oximeter or thermometer tile.
    override fun showBloodPressureHistory(bloodPressure: BloodPressureModel?) {}
    override fun showBloodPressure(bloodPressure: BloodPressureModel?) {}
    override fun showSpO2(spO2: SpO2Model) {}
    override fun showSpO2History(spO2: SpO2Model?) {}
    override fun showTemperature(temperature: TemperatureModel?) {}
    override fun showSignal(signal: Int) {}
    override fun clearDeviceInfo() {}
    override fun setRecording(recording: Boolean) {}
    override fun setVisible(visible: Boolean) {}

    companion object {
        /**
         * Arguments are set to an empty Bundle, so they are non-null from the start.
         */
        fun newInstance(): MainPortraitInsureFragment =
            MainPortraitInsureFragment().apply { arguments = Bundle() }
    }
}
