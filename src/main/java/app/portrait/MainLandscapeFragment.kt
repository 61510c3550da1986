/*
 * Shows live vital-sign readings in a landscape layout. A MainLandscapePresenter, created in
 * createPresenter, pushes updates through the DeviceDataView callbacks. Two EcgStreamer instances
 * draw the ECG and pulse waveforms, and the other callbacks fill numeric tiles for SpO2,
 * temperatures, blood pressure, glucose, peak flow, weight, steps and respiration. Most tile
 * updates also write the last good value into VitalsManager's device-info holders or
 * SettingsStore, so a later null or "--" update repaints the cached reading instead of blanking
 * it. bindViews must run before any callback touches the streamers, and onDestroy stops both
 * streamers.
 */
package app.portrait

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import com.brirotro.sdk.dataparser.newparser.bean.DataSummaryInfo
import com.brirotro.sdk.model.SampleData
import com.brirotro.vitalsmonitor.databinding.FragmentMainLandscapeMode1Binding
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
import app.resources2.Ids
import app.resources2.Layouts
import app.resources2.ResourceIds2 as Strings
import app.settings.SettingsStore
import app.vitals.view.DeviceDataView
import app.vitals.view.RecordView
import app.ui.base.BaseBindingFragment
import app.connection.VitalsManager
import app.devices.DeviceModelType
import app.bp.NumberFormatUtils
import app.bp.ScaleUserManager
import app.bp.TemperatureFormatter
import app.bp.UnitConverter
import ble.ConnectionState
import ble.DeviceModel2
import java.text.DecimalFormat

class MainLandscapeFragment : BaseBindingFragment<FragmentMainLandscapeMode1Binding, RecordView>(), DeviceDataView,
    View.OnClickListener {
    /**
     * Assigned in bindViews and cleared by startRecording, so startRecording and onDestroy need
     * bindViews to have run first.
     */
    private lateinit var liveEcgScreen: EcgStreamer
    /**
     * Assigned in bindViews, cleared through hideLoader and fed by showSpO2.
     */
    private lateinit var livePulseScreen: EcgStreamer

    private var ecgInverted = false

    /**
     * Current ECG amplitude step. updateEcgSpeedLabel loads it from SettingsStore and
     * toggleEcgSpeed cycles it through 5, 10 and 20.
     */
    private var ecgSpeed: Int = 10
    /**
     * Runs startRecording, then hideLoader, then resetDisplay. This clears the ECG streamer and
     * the pulse streamer and stops the heart animation; onConfigurationChanged calls it on a
     * switch to landscape.
     */
    private fun resetLiveScreens() {
        startRecording()
        hideLoader()
        resetDisplay()
    }

    /**
     * Only 5, 10 and 20 have a matching label. Any other stored value leaves tvMarkTextV unchanged
     * but is still passed to the ECG view.
     */
    private fun updateEcgSpeedLabel() {
        ecgSpeed = SettingsStore.getAmplitude(requireContext())
        when (ecgSpeed) {
            10 -> binding.tvMarkTextV.text = getString(Strings.ecg_mark_10)
            20 -> binding.tvMarkTextV.text = getString(Strings.ecg_mark_20)
            5 -> binding.tvMarkTextV.text = getString(Strings.ecg_mark_5)
        }
        binding.ecgView.setAmplitude(ecgSpeed)
    }

    /**
     * Cycles 5 to 10, 10 to 20 and 20 back to 5, then saves the result and applies it to the ECG
     * view. If ecgSpeed holds any other value, no branch matches, so it is saved and applied
     * unchanged.
     */
    private fun toggleEcgSpeed() {
        when (ecgSpeed) {
            5 -> {
                ecgSpeed = 10
                binding.tvMarkTextV.text = getString(Strings.ecg_mark_10)
            }
            10 -> {
                ecgSpeed = 20
                binding.tvMarkTextV.text = getString(Strings.ecg_mark_20)
            }
            20 -> {
                ecgSpeed = 5
                binding.tvMarkTextV.text = getString(Strings.ecg_mark_5)
            }
        }
        SettingsStore.setAmplitude(ecgSpeed, requireContext())
        binding.ecgView.setAmplitude(ecgSpeed)
    }

    override fun showDeviceValue(device: DeviceModel, value: String, resId: Int?) {
    }

    /**
     * Only the two ECG controls registered in setupListeners are handled; clicks from any other
     * view id do nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            Ids.ivECGInvertV -> {
                ecgInverted = !ecgInverted
                binding.ecgView.toggleInverted()
            }
            Ids.ivECGZoomV -> toggleEcgSpeed()
        }
    }

    override fun setCharging(charging: Boolean) {
        super.setCharging(charging)
    }

    /**
     * A null model shows "--" and leaves the stored model as it was. Otherwise pef is truncated
     * toward zero before display, so 312.8 shows as "312", and the model is saved to
     * SettingsStore.
     */
    override fun showPeakFlow(model: PEFModel?) {
        if (model == null) {
            binding.tvPEFValueV.setText("--")
        } else {
            binding.tvPEFValueV.setText(model.pef.toInt().toString())
            SettingsStore.setPefModel(model)

        }
    }

    override fun showBatteryLevel(level: Int, isCharging: Boolean) {
        super.showBatteryLevel(level, isCharging)
    }

    override fun clearEcg() {
    }

    /**
     * INVISIBLE rather than GONE keeps the lead-off label's space in the layout when it is hidden
     * here.
     */
    override fun setAlarm(alarm: Boolean) {
        if (alarm) {
            binding.tvLeadOff.visibility = View.VISIBLE
        } else {
            binding.tvLeadOff.visibility = View.INVISIBLE
        }
    }

    /**
     * The type string picks the action. "changeSubjectId" clears the cached weight and empties the
     * tile. "refreshTime" does nothing. "freshWeight" repaints the cached weight in the large
     * format. Any other type falls through to the model handling below.
     */
    override fun showScale(type: String, model: ScaleModel?) {
        when (type) {
            "changeSubjectId" -> {
                VitalsManager.getInstance(requireContext()).deviceInfoValue?.lastValue = null
                binding.tvScalValueV.text = ""
                return
            }

            "refreshTime" -> {
                return
            }

            "freshWeight" -> {
                VitalsManager.getInstance(requireContext()).deviceInfoValue?.lastValue?.let {
                    // The cached value is converted to a String and then parsed as a Float, so the
                    // cache may hold any type whose text form parses as a number.
                    binding.tvScalValueV.text = ScaleUserManager.getInstance()
                        .formatWeightLarge(it.toString().toFloat())
                }
                return
            }
        }

        // A null model clears the cached weight and shows "--". A non-null model is cached and
        // shown in the small format, and any exception in that step is swallowed so the tile keeps
        // its previous text.
        if (model == null) {
            VitalsManager.getInstance(requireContext()).deviceInfoValue?.lastValue = null
            binding.tvScalValueV.text = "--"
        } else {
            try {
                VitalsManager.getInstance(requireContext()).deviceInfoValue?.lastValue = model.weight
                binding.tvScalValueV.text = ScaleUserManager.getInstance().formatWeightSmall(model.weight)
            } catch (e: Exception) {
            }
        }
    }

    override fun setConnectedState(connected: Boolean) {
    }

    override fun clearDeviceInfo() {
    }

    override fun setVisible(visible: Boolean) {
    }

    override fun resetDisplay() {
        binding.ivHeartV.stop()
    }

    /**
     * Filters each field before it is shown and cached. Pulse rate is used only when 0 < pr < 255,
     * spo2 only when above 0, and an rrp of -1 shows "--" without touching the cache. For example,
     * pr = 255 and spo2 = 97 update only the SpO2 tile.
     */
    override fun showSpO2History(model: SpO2Model?) {
        model?.let {
            if (model.pr!! < 255) {
                if (model.pr!! > 0) {
                    binding.tvSpo2HeartValue.text = model.pr.toString()
                    VitalsManager.getInstance(requireContext()).tempDeviceInfo?.lastValueTwo = model.pr.toString()
                }
            }
            if (model.spo2!! > 0) {
                binding.tvSpo2Value.text = model.spo2.toString()
                VitalsManager.getInstance(requireContext()).tempDeviceInfo?.lastValue = model.spo2.toString()
            }
            // The RRP row is visible only when deviceName passes DeviceModelType.isMightySatName.
            // A null name hides it.
            model.deviceName?.let {
                if (DeviceModelType.isMightySatName(it))
                    binding.llRRP.visibility = View.VISIBLE
                else
                    binding.llRRP.visibility = View.GONE
            } ?: run {
                binding.llRRP.visibility = View.GONE
            }
            model?.rrp?.let {
                if (it != -1) {
                    binding.tvRRPValue.text = model.rrp.toString()
                    VitalsManager.getInstance(requireContext()).tempDeviceInfo?.lastValueThree = model.rrp.toString()
                } else {
                    binding.tvRRPValue.text = "--"
                }
            } ?: kotlin.run {
                binding.tvRRPValue.text = "--"
            }
        } ?: run {
            VitalsManager.getInstance(requireContext()).tempDeviceInfo?.lastValue?.let {
                binding.tvSpo2Value.text = it.toString()
            } ?: run {
                binding.tvSpo2Value.text = "--"
            }
            VitalsManager.getInstance(requireContext()).tempDeviceInfo?.lastValueTwo?.let {
                binding.tvSpo2HeartValue.text = it.toString()
            } ?: run {
                binding.tvSpo2HeartValue.text = "--"
            }
            VitalsManager.getInstance(requireContext()).tempDeviceInfo?.lastValueThree?.let {
                binding.llRRP.visibility = View.VISIBLE
                binding.tvRRPValue.text = it.toString()
            } ?: run {
                binding.tvRRPValue.text = "--"
            }

        }
    }

    override fun showRemainTime(remainingTime: Long) {
        super.showRemainTime(remainingTime)
    }

    /**
     * On disconnect, the RRP row is hidden and the skin temperature, respiration and step tiles
     * are restored from bpDeviceInfo's cache. The temperature goes through TemperatureFormatter so
     * it follows the current unit setting.
     */
    override fun showDeviceName(device: DeviceModel, value: String) {
        if (device.connectionState === ConnectionState.UnConnect) {
            binding.llRRP.visibility = View.GONE
            VitalsManager.getInstance(requireContext()).apply {
                bpDeviceInfo?.lastValueOne?.let {
                    binding.tvSkinTempValueV.text =
                        UnitConverter.formatOneDecimalString(
                            TemperatureFormatter.formatTemperature(requireContext(), it.toString())
                        )
                }
                bpDeviceInfo?.lastValueThree?.let {
                    binding.tvTop330Value.text = it.toString()
                }
                bpDeviceInfo?.lastValueTwo?.let {
                    binding.tvECGStepV.text =
                        NumberFormatUtils.formatInteger(it.toString().toInt(), "#,###,###")
                }
            }
        } else if (device.connectionState === ConnectionState.Connecting || device.connectionState === ConnectionState.Connected) {
            if (device.deviceType == DeviceModel2.DeviceType.Checkme_O2) {
                if (DeviceModelType.isMightySatName(device.name))
                    binding.llRRP.visibility = View.VISIBLE
                else
                    binding.llRRP.visibility = View.GONE
            }
        }
    }

    /**
     * Mode 1 selects Celsius labels and shows processed as-is. Any other mode passes processed
     * through SettingsStore.celsiusToFahrenheit before formatting to one decimal. The unit label
     * updates even when model is null.
     */
    override fun showTemperature(model: TemperatureModel?) {
        if (SettingsStore.getTemperatureMode(requireContext()) == 1) {
            binding.tvTempUnitV.setText(getString(Strings.temp_unit_celsius))
        } else {
            binding.tvTempUnitV.setText(getString(Strings.temp_unit_fahrenheit))
        }
        model?.let {
            if (SettingsStore.getTemperatureMode(requireContext()) == 1) {
                binding.tvTopTempValueV.setText(
                    UnitConverter.formatOneDecimal(it.processed)
                )
            } else {
                val convert = SettingsStore.celsiusToFahrenheit(it.processed)
                binding.tvTopTempValueV.setText(

                    UnitConverter.formatOneDecimal(
                        convert
                    )
                )
            }

        } ?: kotlin.run {
            binding.tvTopTempValueV.setText("--")
        }
    }

    /**
     * Only stopping hides the lead-off label (GONE). Starting leaves it as it was.
     */
    override fun setRecording(recording: Boolean) {
        if (!recording) {
            binding.tvLeadOff.visibility = View.GONE
        }
    }

    override fun setButtonsEnabled(showStart: Boolean, startEnabled: Boolean) {
    }

    override fun showBloodPressureHistory(model: BloodPressureModel?) {
    }

    override fun showMessageText(value: String) {
        // the app mode is read, but nothing on this screen depends on it
        SettingsStore.getAppMode(requireContext())
    }

    override fun showProgress(progress: Float) {
    }

    override fun hideDeviceInfo() {
        super.hideDeviceInfo()
    }

    override fun showDeviceMessage(title: String, message: String) {
    }

    override fun showIdle() {
        super.showIdle()
    }

    /**
     * Registers the fragment as the click handler for the invert and zoom icons that onClick
     * dispatches on.
     */
    override fun setupListeners() {
        binding.apply {
            ivECGInvertV.setOnClickListener(this@MainLandscapeFragment)
            ivECGZoomV.setOnClickListener(this@MainLandscapeFragment)
        }

    }

    override fun showDataSummary(dataSummaryInfo: DataSummaryInfo?) {
        super.showDataSummary(dataSummaryInfo)
    }

    override fun hideError() {
        super.hideError()
    }

    override fun onUploadFlashCompleted(deviceModel: DeviceModel, success: Boolean) {
    }

    override fun onUploadFlashToCloudCompleted(error: Boolean) {
        super.onUploadFlashToCloudCompleted(error)
    }

    override fun refreshAll() {
    }

    override fun setSensorReady(ready: Boolean) {
        super.setSensorReady(ready)
    }

    override fun showNoData() {
    }

    /**
     * The signal value is written into the blood-pressure tile as plain text, replacing any
     * pressure reading shown there.
     */
    override fun showSignal(signal: Int) {
        binding.tvTopBPCuffValue.setText(signal.toString())
    }

    override fun startRecording() {
        liveEcgScreen.clear()
    }

    override fun stopRecording() {
    }

    /**
     * A null value repaints the cached step count, or "--" if none, and returns. A value other
     * than "--" must parse with toInt, and it is cached and shown with thousands grouping, so
     * 12345 shows as "12,345".
     */
    override fun refreshEcgStep(value: Any?, isEcgStop: Boolean) {
        value?.let {
            val step = it.toString()
            if (step != "--") {
                val stepInt = step.toInt()
                VitalsManager.getInstance(requireContext()).bpDeviceInfo?.lastValueTwo = stepInt
                binding.tvECGStepV.text =
                    NumberFormatUtils.formatInteger(stepInt, "#,###,###")
            }
        } ?: kotlin.run {
            VitalsManager.getInstance(requireContext()).bpDeviceInfo?.lastValueTwo?.let {
                binding.tvECGStepV.text =
                    NumberFormatUtils.formatInteger(it.toString().toInt(), "#,###,###")
            } ?: run {
                binding.tvECGStepV.text = "--"
            }
            return
        }

        // When isEcgStop is set, the raw value text is shown first. If bpDeviceInfo holds a cached
        // step, the block below overwrites it with the formatted cached value.
        if (isEcgStop) {
            binding.tvECGStepV.text = value.toString()
        }

        VitalsManager.getInstance(requireContext()).apply {

            bpDeviceInfo?.lastValueTwo?.let {
                binding.tvECGStepV.text =
                    NumberFormatUtils.formatInteger(it.toString().toInt(), "#,###,###")
            }
        }
    }


    /**
     * The heart animation's frequency is set before startBeat, so each beat uses the latest rate.
     * resetDisplay stops it.
     */
    override fun showHeartRate(hr: Int) {
        binding.ivHeartV.frequency = hr
        binding.ivHeartV.startBeat()
    }

    /**
     * Follows the same pattern as refreshEcgStep, applied to skin temperature. A usable value is
     * cached as a string in lastValueOne and shown through TemperatureFormatter in the user's
     * unit, with the unit label made visible. A null value restores the cached reading or shows
     * "--".
     */
    override fun refreshEcgTemp(value: Any?, isEcgStop: Boolean) {
        value?.let {
            val tempValue = it.toString()
            if (tempValue != "--") {
                VitalsManager.getInstance(requireContext()).bpDeviceInfo?.lastValueOne = tempValue
                binding.tvSkinTempValueV.setText(
                    UnitConverter.formatOneDecimalString(
                        TemperatureFormatter.formatTemperature(requireContext(), tempValue)
                    )
                )
            }
            binding.tvSkinTempUnitV.setText(
                TemperatureFormatter.temperatureUnitLabel(requireContext())
            )
            binding.tvSkinTempUnitV.setVisibility(View.VISIBLE)
        } ?: kotlin.run {
            VitalsManager.getInstance(requireContext()).bpDeviceInfo?.lastValueOne?.let {
                binding.tvSkinTempValueV.setText(
                    UnitConverter.formatOneDecimalString(
                        TemperatureFormatter.formatTemperature(requireContext(), it.toString())
                    )
                )
            } ?: run {
                binding.tvSkinTempValueV.setText("--")
                binding.tvSkinTempUnitV.setText(
                    TemperatureFormatter.temperatureUnitLabel(requireContext())
                )
            }
            return
        }

        // On stop, the value is formatted without unit conversion and the unit label is hidden. A
        // cached reading, if present, then replaces the text with the converted form while the
        // unit label stays invisible.
        if (isEcgStop) {
            binding.tvSkinTempValueV.setText(
                UnitConverter.formatOneDecimalString(
                    value.toString()
                )
            )
            binding.tvSkinTempUnitV.setVisibility(View.INVISIBLE)
        }
        VitalsManager.getInstance(requireContext()).apply {
            bpDeviceInfo?.lastValueOne?.let {
                binding.tvSkinTempValueV.setText(
                    UnitConverter.formatOneDecimalString(
                        TemperatureFormatter.formatTemperature(requireContext(), it.toString())
                    )
                )
            }
        }

    }

    /**
     * The four heart error messages are matched by comparing with the localized strings. A match
     * swaps the heart-rate block for the error text, and any other note shows the block again.
     */
    override fun showNote(note: String?) {
        if (note == getString(Strings.heart_error_msg_1) ||
            note == getString(Strings.heart_error_msg_4) ||
            note == getString(Strings.heart_error_msg_2) ||
            note == getString(Strings.heart_error_msg_3)
        ) {
            binding.apply {
                llHeartNewV.visibility = View.GONE
                tvHeartErrMsg.visibility = View.VISIBLE
                tvHeartErrMsg.text = note
            }
        } else {
            binding.apply {
                llHeartNewV.visibility = View.VISIBLE
                tvHeartErrMsg.visibility = View.GONE
                // A note other than "--" is cached. Afterwards the cached value, if any, is
                // redrawn, so a "--" or null note still shows the last heart value.
                note?.let {
                    if (it != "--") {
                        VitalsManager.getInstance(requireContext()).bpDeviceInfo?.lastValue = note
                        tvHeart.text = note
                    }
                } ?: kotlin.run {
                    tvHeart.text = "--"
                }

                VitalsManager.getInstance(requireContext()).apply {
                    bpDeviceInfo?.lastValue?.let {
                        binding.tvHeart.text = it.toString()
                    }
                }
            }
        }
    }

    override fun showEmptyState() {
    }

    /**
     * Samples with a time 5000 ms or more behind System.currentTimeMillis are not streamed. For
     * example, one stamped 1200 ms ago is drawn and one stamped 6000 ms ago is dropped. A lead-on
     * sample hides the lead-off label, but a lead-off sample does not show it.
     */
    override fun showSampleData(sampleData: SampleData) {
        if (sampleData.isLeadOn) {
            binding.tvLeadOff.visibility = View.INVISIBLE
        }
        val marginMs = System.currentTimeMillis() - sampleData.time.toLong()
        if (marginMs < 5000) {
            liveEcgScreen.onSampleData(sampleData)
        }
    }

    /**
     * A non-null model is saved first, and a null model falls back to the saved one. glucose is
     * divided by 1800 and formatted with "#.0": 9000 gives "5.0", and 900 gives ".5" because the
     * pattern has no required integer digit.
     */
    override fun showGlucose(model: GlucoseModel?) {
        model?.let {
            SettingsStore.setGlucoseModel(model)
        }
        val glucoseModel = model ?: SettingsStore.getGlucoseModel()

        if (glucoseModel == null) {
            binding.tvGluValueV.setText("--")
            return
        } else {
            val converted = glucoseModel.glucose?.let { it / 1800f }
            val glucose = converted?.let { DecimalFormat("#.0").format(it) } ?: "--"
            binding.tvGluValueV.setText(glucose)

        }
    }

    /**
     * Devices that pass the name check are skipped entirely and never feed the pulse waveform. A
     * pulse rate of 0 or below clears the waveform instead of drawing it.
     */
    override fun showSpO2(data: SpO2Model) {
        val DeviceName = data.deviceName!!
        if (DeviceModelType.isMightySatName(DeviceName)) return

        val value = data.pr!!
        if (value <= 0) {
            hideLoader()
        } else {
            livePulseScreen.onSpO2(data)
        }
    }

    override fun hideLoader() {
        livePulseScreen.clear()
    }

    override fun createPresenter(): MainLandscapePresenter? {
        return MainLandscapePresenter(this)
    }


    override fun initViews() {
        super.initViews()
    }

    override fun getLayoutResId(): Int {
        return Layouts.fragment_main_landscape_mode1
    }

    /**
     * Creates both streamers before anything can use them, un-pauses the pulse streamer, and
     * repaints blood pressure, glucose and the ECG label from saved settings. It then sets both
     * temperature unit labels to the saved mode, where mode 1 means Celsius.
     */
    override fun bindViews(view: View) {
        val context = requireContext()
        liveEcgScreen = EcgStreamer(context, binding.ecgView)
        livePulseScreen = EcgStreamer(context, binding.pulseView)
        livePulseScreen.setPaused(false)
        showBloodPressure(SettingsStore.getBloodPressureModel())
        showGlucose(SettingsStore.getGlucoseModel())
        updateEcgSpeedLabel()

        if (SettingsStore.getTemperatureMode(requireContext()) == 1) {
            binding.tvTempUnitV.text = getString(Strings.temp_unit_celsius)
            binding.tvSkinTempUnitV.text = getString(Strings.temp_unit_celsius)
        } else {
            binding.tvTempUnitV.text = getString(Strings.temp_unit_fahrenheit)
            binding.tvSkinTempUnitV.text = getString(Strings.temp_unit_fahrenheit)
        }

    }


    override fun showDeviceError(errorCode: String?, errorMessage: String?) {
        super.showDeviceError(errorCode, errorMessage)
    }


    override fun showElapsedTime(elapsedSeconds: Long) {
    }

    /**
     * Only a change to landscape resets the waveforms and heart animation and asks the presenter
     * to hide its list. Other configuration changes only reach the superclass.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            resetLiveScreens()
            presenter.hideList()
        }
    }

    /**
     * Both streamers are stopped before super.onDestroy, while the fragment's state is still
     * intact.
     */
    override fun onDestroy() {
        liveEcgScreen.stop()
        livePulseScreen.stop()
        super.onDestroy()
    }

    /**
     * Keeps the presenter's stopped flag in step with visibility and shows its loading state again
     * each time the fragment is shown.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        presenter.setStopped(hidden)
        if (!hidden) presenter.showLoading()

    }

    /**
     * If the cuff is not in manual mode and no reading is saved, the tile is reset to "--/--" on
     * every resume.
     */
    override fun onResume() {
        super.onResume()
        val model = SettingsStore.getBloodPressureModel()
        if (!SettingsStore.isBpCuffManual(requireContext()) && model == null) {
            binding.tvTopBPCuffValue.setText("--/--")
        }
    }

    /**
     * Keeps the newest reading by timestamp. An incoming model older than the saved one returns
     * without touching the tile, while an equal or later one replaces it. For example, saved 100
     * and incoming 90 is ignored. A null model redraws the saved one, and a missing systolic or
     * diastolic shows as "-".
     */
    override fun showBloodPressure(model: BloodPressureModel?) {
        val oldModel = SettingsStore.getBloodPressureModel()
        if (model == null && oldModel == null) {
            binding.tvTopBPCuffValue.setText("--/--")
            return
        } else {
            val newModel = model?.let {
                if (oldModel == null) {
                    SettingsStore.setBloodPressureModel(model)
                } else {
                    if (oldModel.timestamp!! > model.timestamp!!) {
                        return
                    } else {
                        SettingsStore.setBloodPressureModel(model)
                    }
                }
                return@let model
            } ?: kotlin.run {
                return@run oldModel
            }
            binding.tvTopBPCuffValue.setText(
                requireContext().getString(
                    Strings.bp_value_format,
                    "${newModel?.systolic ?: "-"}/${newModel?.diastolic ?: "-"}"
                )
            )
        }

    }

    /**
     * An RR above 0 is truncated to Int, so 16.7 shows as "16", and cached. The cached value is
     * then redrawn, so a null or non-positive RR still shows the last good reading when one
     * exists.
     */
    override fun showHealthData(data: HealthData?) {
        data?.let {
            if (data.RR != null && data.RR!! > 0) {
                VitalsManager.getInstance(requireContext()).bpDeviceInfo?.lastValueThree = data.RR!!.toInt().toString()
                binding.tvTop330Value.setText(data.RR!!.toInt().toString())
            }
        } ?: run {
            binding.tvTop330Value.setText("--")
        }
        VitalsManager.getInstance(requireContext()).apply {
            bpDeviceInfo?.lastValueThree?.let {
                binding.tvTop330Value.setText(it.toString())
            }

        }
    }


    override fun setWearing(isWearing: Boolean) {
        super.setWearing(isWearing)
    }

    override fun showStatus(s: String?) {
        super.showStatus(s)
    }

    override fun showTitle(s: String?) {
        super.showTitle(s)
    }

    companion object {
        /**
         * Attaches an empty argument Bundle; nothing in this class reads arguments.
         */
        fun newInstance(): MainLandscapeFragment {

            val args = Bundle()

            val fragment = MainLandscapeFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
