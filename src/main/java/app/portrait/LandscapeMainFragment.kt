/*
 * Landscape screen that draws live ECG and pulse waveforms and shows top-bar vitals pushed in by
 * MainLandscapePresenter through DeviceDataView. bindViews wraps the two chart views in
 * EcgStreamer objects: sample data feeds the ECG streamer and SpO2 updates feed the pulse
 * streamer. Both streamers are cleared on a switch to landscape and stopped in onDestroy. Taps on
 * the invert label flip the ECG drawing, and taps on the mark label cycle its amplitude. Many
 * callbacks are empty or only call the base class, so those events change nothing on this screen.
 */
package app.portrait

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import app.bp.DeviceMode
import app.resources2.Ids
import app.resources2.ResourceIds
import app.resources2.ResourceIds2
import app.settings.SettingsStore
import app.ui.base.BaseBindingFragment
import app.vitals.view.DeviceDataView
import app.vitals.view.RecordView
import com.brirotro.sdk.dataparser.newparser.bean.DataSummaryInfo
import com.brirotro.sdk.model.SampleData
import com.brirotro.vitalsmonitor.databinding.FragmentMainLandscapeMode0Binding
import com.brirotro.vitalsmonitor.model.BloodPressureModel
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.GlucoseModel
import com.brirotro.vitalsmonitor.model.HealthData
import com.brirotro.vitalsmonitor.model.PEFModel
import com.brirotro.vitalsmonitor.model.ScaleModel
import com.brirotro.vitalsmonitor.model.SpO2Model
import com.brirotro.vitalsmonitor.model.TemperatureModel
import com.brirotro.vitalsmonitor.presenter.MainLandscapePresenter
import com.brirotro.vitalsmonitor.view.EcgStreamer

class LandscapeMainFragment : BaseBindingFragment<FragmentMainLandscapeMode0Binding, RecordView>(), DeviceDataView, View.OnClickListener {
    companion object HomeCompanion {
        /**
         * Attaches an empty argument Bundle, so getArguments returns non-null for code that reads
         * it.
         */
        fun newInstance(): LandscapeMainFragment {
            val fragment = LandscapeMainFragment()
            fragment.setArguments(Bundle())
            return fragment
        }
    }

    /**
     * Both streamers are lateinit and are set only in bindViews, so every method touching them
     * assumes bindViews has already run.
     */
    private lateinit var liveEcgScreen: EcgStreamer
    private lateinit var livePulseScreen: EcgStreamer
    /**
     * Current ECG amplitude mark, one of 5, 10 or 20; it starts at 10 but reaches the ECG view
     * only when the mark label is first tapped.
     */
    private var markValue = 10
    /**
     * Mirrors the ECG view's inverted state; it is flipped together with toggleInverted so the
     * label text matches the view.
     */
    private var inverted = false
    /**
     * Counts consecutive SpO2 updates during which tvHeart read "--"; see showSpO2.
     */
    private var zeroHeartCount = 0

    /**
     * The pulse chart, its label, the ECG label and both divider lines are shown only in mode ONE,
     * read from settings each time the views are initialised.
     */
    override fun initViews() {
        super.initViews()
        if (SettingsStore.getAppMode(requireContext()) == DeviceMode.ONE) {
            binding.line.setVisibility(View.VISIBLE)
            binding.line2.setVisibility(View.VISIBLE)
            binding.pulseView.setVisibility(View.VISIBLE)
            binding.tvECGLabel.setVisibility(View.VISIBLE)
            binding.tvPulseLabel.setVisibility(View.VISIBLE)
        } else {
            binding.line.setVisibility(View.GONE)
            binding.line2.setVisibility(View.GONE)
            binding.pulseView.setVisibility(View.GONE)
            binding.tvECGLabel.setVisibility(View.GONE)
            binding.tvPulseLabel.setVisibility(View.GONE)
        }
    }

    override fun getLayoutResId(): Int = Ids.fragment_main_landscape_mode0

    override fun createPresenter(): MainLandscapePresenter = MainLandscapePresenter(this)

    override fun bindViews(view: View) {
        liveEcgScreen = EcgStreamer(requireContext(), binding.ecgView)
        livePulseScreen = EcgStreamer(requireContext(), binding.pulseView)
        // Sets the invert label at bind time so it shows the off state before any tap.
        updateInvertText()
    }

    override fun setupListeners() {
        binding.topView.getInvertTextView().setOnClickListener(this)
        binding.tvMarkText.setOnClickListener(this)
    }

    /**
     * Clears the ECG streamer through startRecording and the pulse streamer through hideLoader, so
     * both charts start empty.
     */
    fun refreshScreens() {
        startRecording()
        hideLoader()
    }

    override fun startRecording() {
        liveEcgScreen.clear()
    }

    override fun stopRecording() {
    }

    override fun refreshEcgStep(data: Any?, reset: Boolean) {
    }

    override fun clearEcg() {
    }

    override fun showElapsedTime(millis: Long) {
    }

    private fun updateInvertText() {
        if (inverted) {
            binding.topView.getInvertTextView().setText(getString(ResourceIds.invert_format, getString(ResourceIds.invert_on)))
        } else {
            binding.topView.getInvertTextView().setText(getString(ResourceIds.invert_format, getString(ResourceIds.invert_off)))
        }
    }

    // Cycles the ECG mark value 5 -> 10 -> 20 -> 5
    private fun cycleMarkValue() {
        // A value other than 5, 10 or 20 matches no branch and stays unchanged, but it is still
        // sent to the view below. Starting from 10, successive taps give 20, 5, 10, 20.
        when (markValue) {
            5 -> {
                markValue = 10
                binding.tvMarkText.setText(getString(ResourceIds.mark_10))
            }

            10 -> {
                markValue = 20
                binding.tvMarkText.setText(getString(ResourceIds.mark_20))
            }

            20 -> {
                markValue = 5
                binding.tvMarkText.setText(getString(ResourceIds.mark_5))
            }
        }
        binding.ecgView.setAmplitude(markValue)
    }

    /**
     * Dispatches on view id; ids other than the invert and mark labels are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            ResourceIds2.tvInvert -> {
                inverted = !inverted
                binding.ecgView.toggleInverted()
                updateInvertText()
            }

            ResourceIds2.tvMarkText -> {
                cycleMarkValue()
            }
        }
    }

    /**
     * Forwards the hidden state to the presenter's setStopped, so its stopped flag follows this
     * fragment's visibility.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        presenter.setStopped(hidden)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only a change into landscape clears the charts; a change to portrait leaves them
        // untouched.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            refreshScreens()
        }
    }

    override fun onDestroy() {
        // Stops both streamers before the base class tears the fragment down.
        liveEcgScreen.stop()
        livePulseScreen.stop()
        super.onDestroy()
    }

    override fun setVisible(visible: Boolean) {
    }

    override fun setCharging(charging: Boolean) {
        super.setCharging(charging)
    }

    override fun setWearing(worn: Boolean) {
        super.setWearing(worn)
    }

    override fun setSensorReady(ready: Boolean) {
        super.setSensorReady(ready)
    }

    override fun showDeviceError(title: String?, site: String?) {
        super.showDeviceError(title, site)
    }

    override fun showWarning(title: String?, site: String?) {
        super.showWarning(title, site)
    }

    override fun showAlert(title: String?, site: String?) {
        super.showAlert(title, site)
    }

    override fun showDeviceValue(device: DeviceModel, value: String, resId: Int?) {
    }

    override fun showBatteryLevel(level: Int, flag: Boolean) {
        super.showBatteryLevel(level, flag)
    }

    override fun showHeartRate(bpm: Int) {
        // Sets the beat rate before starting the animation; resetDisplay stops it.
        binding.ivHeart.frequency = bpm
        binding.ivHeart.startBeat()
    }

    override fun showNoData() {
    }

    override fun showIdle() {
        super.showIdle()
    }

    override fun showMessageText(value: String) {
        // In mode ZERO the message is not written. Otherwise it shares tvSpo2HeartValue with
        // showSpO2, and the latest write wins.
        if (SettingsStore.getAppMode(requireContext()) != DeviceMode.ZERO) {
            binding.tvSpo2HeartValue.setText(value)
        }
    }

    override fun showDeviceName(device: DeviceModel, value: String) {
    }

    override fun showStatus(text: String?) {
        super.showStatus(text)
    }

    override fun showSignal(level: Int) {
    }

    override fun showTitle(text: String?) {
        super.showTitle(text)
    }

    override fun showSampleData(data: SampleData) {
        liveEcgScreen.onSampleData(data)
    }

    override fun showSpO2(data: SpO2Model) {
        // tvHeart text comes from showNote. Any text other than "--" resets the count, and each
        // update that finds "--" adds one. After the ECG reading turns to "--", updates one to
        // three still show "--", and the fourth shows pr if it lies between 1 and 254.
        if (!binding.tvHeart.getText().equals("--")) {
            zeroHeartCount = 0
        } else {
            zeroHeartCount++
        }
        // The oximeter pulse rate is shown only after the ECG heart rate has been missing for several updates
        if (zeroHeartCount < 4) {
            binding.tvSpo2HeartValue.setText("--")
        } else if (data.pr!! < 255 && data.pr!! > 0) {
            binding.tvSpo2HeartValue.setText(data.pr.toString())
        } else {
            binding.tvSpo2HeartValue.setText("--")
        }
        // The SpO2 percentage is shown in every mode except ZERO, using the data value as is.
        if (SettingsStore.getAppMode(requireContext()) != DeviceMode.ZERO) {
            binding.tvSpo2Value.setText("${data.spo2}" + "%")
        }
        // A pulse rate of zero or below clears the pulse chart through hideLoader instead of
        // drawing this sample.
        if (data.pr!! <= 0) {
            hideLoader()
        } else {
            livePulseScreen.onSpO2(data)
        }
    }

    override fun showSpO2History(model: SpO2Model?) {
    }

    override fun showEmptyState() {
    }

    override fun showTemperature(temperature: TemperatureModel?) {
        binding.topView.setTemperature(temperature)
    }

    override fun refreshEcgTemp(data: Any?, reset: Boolean) {
    }

    override fun showBloodPressure(pressure: BloodPressureModel?) {
        binding.topView.setBPCuff(pressure)
    }

    override fun showBloodPressureHistory(pressure: BloodPressureModel?) {
        binding.topView.setBP(pressure)
    }

    override fun showGlucose(glucose: GlucoseModel?) {
    }

    override fun showHealthData(health: HealthData?) {
        binding.topView.setRR(health)
    }

    override fun showProgress(value: Float) {
    }

    /**
     * Only clears the pulse streamer; showSpO2 and refreshScreens rely on it for exactly that.
     */
    override fun hideLoader() {
        livePulseScreen.clear()
    }

    override fun showPeakFlow(pef: PEFModel?) {
    }

    override fun showScale(type: String, model: ScaleModel?) {
    }

    override fun showDataSummary(summary: DataSummaryInfo?) {
        super.showDataSummary(summary)
    }

    override fun showRemainTime(millis: Long) {
        super.showRemainTime(millis)
    }

    override fun hideDeviceInfo() {
        super.hideDeviceInfo()
    }

    override fun setRecording(recording: Boolean) {
    }

    override fun clearDeviceInfo() {
    }

    override fun refreshAll() {
    }

    override fun hideError() {
        super.hideError()
    }

    override fun resetDisplay() {
        binding.ivHeart.stop()
    }

    override fun showNote(text: String?) {
        // showSpO2 compares this text with "--" to decide when the oximeter pulse rate may be
        // shown.
        binding.tvHeart.setText(text)
    }

    override fun onUploadFlashCompleted(device: DeviceModel, success: Boolean) {
    }

    override fun onUploadFlashToCloudCompleted(success: Boolean) {
        super.onUploadFlashToCloudCompleted(success)
    }

    override fun setConnectedState(connected: Boolean) {
    }

    override fun setAlarm(active: Boolean) {
    }

    override fun setButtonsEnabled(primaryEnabled: Boolean, secondaryEnabled: Boolean) {
    }

    override fun showDeviceMessage(title: String, msg: String) {
    }
}
