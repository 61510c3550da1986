/*
 * Shows live vital signs in a landscape layout as the view side of a Contract.View2 pair, with the
 * presenter built in createPresenter. Presenter callbacks write readings into TextViews and a
 * TopBPLandView, each looked up by id on every call. ECG samples and SpO2 updates go to two
 * LiveScreen wrappers over the ecgView and pulseView charts. Those wrappers are lateinit and set
 * in initViews, so initViews must run before any callback that draws, clears or stops them. The
 * app mode read from SettingsStore decides whether the pulse panel is visible and whether pulse
 * rate and SpO2 text is written, and two clickable labels toggle ECG inversion and cycle its
 * amplitude.
 */
package com.brirotro.vitalsmonitor.ui

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.ui.base.BaseBindingFragment
import app.vitals.view.RecordView
import com.brirotro.vitalsmonitor.databinding.ContentMainLandscapeBinding
import com.brirotro.sdk.model.SampleData
import com.brirotro.vitalsmonitor.R
import com.brirotro.vitalsmonitor.model.BloodPressureModel
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.HealthData
import com.brirotro.vitalsmonitor.model.SpO2Model
import com.brirotro.vitalsmonitor.model.TemperatureModel
import com.brirotro.vitalsmonitor.presenter.MainLandscapePresenter
import com.brirotro.vitalsmonitor.view.HeartImageView
import com.brirotro.vitalsmonitor.view.RTSEcgView
import com.brirotro.vitalsmonitor.view.TopBPLandView
import monitor.app.core.contract.Contract
import app.bp.DeviceMode as LinkCount
import app.settings.SettingsStore
import com.brirotro.vitalsmonitor.view.EcgStreamer as LiveScreen

class MainLandscapeFragment : BaseBindingFragment<ContentMainLandscapeBinding, RecordView>(),
    Contract.View2, View.OnClickListener {

    /**
     * Mirrors the ecgView inverted state only for the label text; it starts false and flips with
     * each toggleInverted call, so the two stay in step only while nothing else toggles that view.
     */
    private var inverted: Boolean = false
    /**
     * Current ECG amplitude step; cycleEcgAmplitude moves it from 10 to 20 to 5 and back to 10.
     */
    private var ecgAmplitude: Int = 10

    companion object {
        /**
         * Creates the fragment with an empty argument Bundle, so no state is passed in.
         */
        fun create(): MainLandscapeFragment {
            val fragment = MainLandscapeFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun showLoading() {
    }

    override fun clearValues() {

    }

    override fun updateSpO2(data: SpO2Model?) {

    }

    /**
     * Each TopBPLandView setter receives the model as given, null included, and how null is drawn
     * is left to that view.
     */
    override fun showRR(data: HealthData?) {
        requireView().findViewById<TopBPLandView>(R.id.topBpView).setRR(data)
    }

    override fun showBP(data: BloodPressureModel?) {
        requireView().findViewById<TopBPLandView>(R.id.topBpView).setBP(data)
    }

    override fun showTemperature(data: TemperatureModel?) {
        requireView().findViewById<TopBPLandView>(R.id.topBpView)
            .setTemperature(data)

    }


    override fun resetValues() {

    }

    override fun showProgress(progress: Int) {

    }

    override fun onDeviceChanged(device: DeviceModel) {
        TODO("Not yet implemented")
    }

    override fun showPpg(value: String) {
        requireView().findViewById<TextView>(R.id.ppgText).text = value
    }

    override fun showPulseRate(value: String) {
        // In LinkCount.ZERO mode the pulse rate text is not written, so the previous text stays.
        if (SettingsStore.getAppMode(requireContext()) != LinkCount.ZERO) {
            requireView().findViewById<TextView>(R.id.pulseRateText).text = value
        }
    }

    override fun showDeviceValue(device: DeviceModel, value: String) {
    }

    override fun showDeviceMessage(device: DeviceModel, value: String, resId: Int?) {
    }

    override fun hideLoading() {


    }

    override fun showBPCuff(data: BloodPressureModel?) {
        requireView().findViewById<TopBPLandView>(R.id.topBpView)
            .setBPCuff(data)

    }

    override fun onLeadStatusChanged(leadOn: Boolean) {
        TODO("Not yet implemented")
    }


    override fun showSyncDialog(showSyncDialog: Boolean) {
        TODO("Not yet implemented")
    }

    override fun onTimeChanged(time: Long) {
        TODO("Not yet implemented")
    }

    override fun showSyncProgress(progress: Float) {
        TODO("Not yet implemented")
    }

    override fun onConnectionChanged(isConnected: Boolean) {
        TODO("Not yet implemented")
    }

    override fun stopHeartBeat() {
        requireView().findViewById<HeartImageView>(R.id.heartImage).stop()
    }

    /**
     * Assigns the frequency first so startBeat runs with the value passed here.
     */
    override fun startHeartBeat(frequency: Int) {
        requireView().findViewById<HeartImageView>(R.id.heartImage)
            .frequency = frequency
        requireView().findViewById<HeartImageView>(R.id.heartImage).startBeat()
    }

    /**
     * Forwards each ECG sample to the ECG screen; this throws if it arrives before initViews has
     * set liveEcgScreen.
     */
    override fun onEcgData(data: SampleData) {
        liveEcgScreen.onSampleData(data)
    }


    /**
     * Counts consecutive showSpO2 calls in which ppgText read "--"; any other text resets it to 0.
     */
    var missingCount = 0
    override fun showSpO2(data: SpO2Model) {
        // Reads whatever showPpg last wrote, so the result depends on the order in which showPpg
        // and showSpO2 are called.
        val tempPPG = requireView().findViewById<TextView>(R.id.ppgText).text
        if (tempPPG.equals("--")) {
            missingCount++
        } else {
            missingCount = 0
        }
        // The pulse rate is only shown once the PPG value has been missing for four updates in a row
        if (missingCount >= 4) {
            // Only a pr strictly between 0 and 255 is shown, e.g. 72 shows "72" while 0 or 255
            // shows "--"; pr must be non-null here because !! throws on null.
            if (data.pr!! < 255 && data.pr!! > 0) {
                requireView().findViewById<TextView>(R.id.pulseRateText).text =data.pr.toString()
            } else {
                requireView().findViewById<TextView>(R.id.pulseRateText).text = "--"
            }
        } else {
            requireView().findViewById<TextView>(R.id.pulseRateText).text = "--"
        }
        // SpO2 gets a percent sign appended, e.g. 98 becomes "98%"; in LinkCount.ZERO mode it is
        // not written.
        if (SettingsStore.getAppMode(requireContext()) != LinkCount.ZERO) {
            requireView().findViewById<TextView>(R.id.spo2Text).text = data.spo2.toString()+"%"
        }
        // A pr of 0 or below clears the pulse chart instead of plotting, even when the SpO2 text
        // was just updated.
        if (data.pr!! <= 0) {
            clearPulseScreen()
        } else {
            livePulseScreen.onSpO2(data)
        }
    }

    /**
     * Both screens are created in initViews and stopped in onDestroy.
     */
    private lateinit var liveEcgScreen: LiveScreen
    private lateinit var livePulseScreen: LiveScreen

    override fun clearEcgScreen() {
        liveEcgScreen.clear()
    }

    override fun clearPulseScreen() {
        livePulseScreen.clear()
    }


    override fun initData() {
        super.initData()
        // Only LinkCount.ONE shows the pulse container, divider, chart and labels; any other mode
        // sets them to GONE so they take no layout space.
        if (SettingsStore.getAppMode(requireContext()) == LinkCount.ONE) {
            requireView().findViewById<View>(R.id.pulseContainer).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.pulseDivider).visibility = View.VISIBLE
            requireView().findViewById<RTSEcgView>(R.id.pulseView).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.pulseLabel).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.pulseUnitLabel).visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.pulseContainer).visibility = View.GONE
            requireView().findViewById<View>(R.id.pulseDivider).visibility = View.GONE
            requireView().findViewById<RTSEcgView>(R.id.pulseView).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.pulseLabel).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.pulseUnitLabel).visibility = View.GONE
        }
    }


    /**
     * Clears both charts; called when the configuration changes to landscape.
     */
    fun refreshScreens(){
        clearEcgScreen()
        clearPulseScreen()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
            refreshScreens()
        }
    }

    /**
     * Stops both screens before the base teardown; this would throw if initViews never ran.
     */
    override fun onDestroy() {
        liveEcgScreen.stop()
        livePulseScreen.stop()
        super.onDestroy()
    }


    override fun getLayoutId(): Int {
        return R.layout.content_main_landscape
    }


    override fun initListeners() {
        requireView().findViewById<TextView>(R.id.invertLabel).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.amplitudeLabel).setOnClickListener(this)
    }

    /**
     * Builds both LiveScreen wrappers from requireView, so the fragment view must already exist,
     * then sets the invert label to its off text because inverted starts false.
     */
    override fun initViews(view: View) {
        liveEcgScreen = LiveScreen(
            requireContext(),
            requireView().findViewById<RTSEcgView>(R.id.ecgView)
        )
        livePulseScreen = LiveScreen(
            requireContext(),
            requireView().findViewById<RTSEcgView>(R.id.pulseView)
        )
        updateInvertLabel()
    }

    /**
     * Only the two labels registered in initListeners are handled, and any other id does nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.invertLabel -> {
                inverted = !inverted
                requireView().findViewById<RTSEcgView>(R.id.ecgView).toggleInverted()
                updateInvertLabel()
            }
            R.id.amplitudeLabel -> {
                cycleEcgAmplitude()
            }
        }
    }

    /**
     * Fills the R.string.invert format with either the on or the off string.
     */
    private fun updateInvertLabel() {
        if (inverted) {
            requireView().findViewById<TextView>(R.id.invertLabel).text = getString(R.string.invert, getString(R.string.invert_on))
        } else {
            requireView().findViewById<TextView>(R.id.invertLabel).text = getString(R.string.invert, getString(R.string.invert_off))
        }
    }

    /**
     * Each click advances one step and sets the label for the new value, e.g. 10 becomes 20 with
     * the ecg_amplitude_20 text. An unexpected value is kept as it is, and the current amplitude
     * is then pushed to ecgView.
     */
    private fun cycleEcgAmplitude() {
        ecgAmplitude = when (ecgAmplitude) {
            10 -> {
                requireView().findViewById<TextView>(R.id.amplitudeLabel).text = getString(R.string.ecg_amplitude_20)
                20
            }
            20 -> {
                requireView().findViewById<TextView>(R.id.amplitudeLabel).text = getString(R.string.ecg_amplitude_5)
                5
            }
            5 -> {
                requireView().findViewById<TextView>(R.id.amplitudeLabel).text = getString(R.string.ecg_amplitude_10)
                10
            }
            else -> ecgAmplitude
        }
        requireView().findViewById<RTSEcgView>(R.id.ecgView).setAmplitude(ecgAmplitude)
    }

    /**
     * Passes this fragment to the presenter as its view, so the presenter can call the
     * Contract.View2 methods above.
     */
    override fun createPresenter(): MainLandscapePresenter {
        return MainLandscapePresenter(this)
    }


}
