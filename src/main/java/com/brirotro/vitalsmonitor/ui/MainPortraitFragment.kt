/*
 * Drives the portrait main screen of a vitals monitor: the fragment gets device callbacks through
 * DeviceDataView from the presenter that createPresenter supplies, and draws them into a binding
 * made of a main area and a drawer menu. ECG samples and SpO2 pulse data pass through two
 * EcgStreamer objects bound to ecgView and pulseView, while the other values go straight into text
 * views or topView. The app mode read from SettingsStore decides which tiles exist: initData shows
 * or hides whole groups, and many callbacks skip their writes in mode ZERO. In mode ZERO a
 * repeating main-thread task compares the times stored by showElapsedTime and showSampleData with
 * the clock to pick a status text. The connected flag limits the flash dialog to one showing until
 * setRecording(true) re-arms it.
 */
package com.brirotro.vitalsmonitor.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.view.Gravity
import android.view.View
import androidx.annotation.RequiresApi
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import app.ble.client.ClientBLEManager
import app.bp.AppLogUtil
import app.bp.DeviceMode
import app.bp.NetworkMonitor
import app.settings.SettingsStore
import app.text.TextDrawables
import app.ui.base.BaseBindingFragment
import app.vitals.view.DeviceDataView
import app.vitals.view.RecordView
import ble.DeviceModel2
import com.brirotro.sdk.model.SampleData
import com.brirotro.sdk.common.utils.FileUtils
import com.brirotro.vitalsmonitor.R
import com.brirotro.vitalsmonitor.databinding.ContentMainPortraitBinding
import com.brirotro.vitalsmonitor.model.BloodPressureModel
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.HealthData
import com.brirotro.vitalsmonitor.model.SpO2Model
import com.brirotro.vitalsmonitor.model.TemperatureModel
import com.brirotro.vitalsmonitor.presenter.MainPortraitPresenter
import com.brirotro.vitalsmonitor.presenter.MainPresenter
import com.brirotro.vitalsmonitor.presenter.PairPreparePresenter
import com.brirotro.vitalsmonitor.ui.pair.PatchInfoActivity
import com.brirotro.vitalsmonitor.ui.settings.ConnectedDeviceActivity
import com.brirotro.vitalsmonitor.ui.settings.LogListActivity
import com.brirotro.vitalsmonitor.ui.settings.PatientInfoActivity
import com.brirotro.vitalsmonitor.ui.settings.ReportActivityCH
import com.brirotro.vitalsmonitor.ui.settings.SettingsActivity
import java.io.File
import java.util.Locale
import ble.ConnectionState
import com.brirotro.vitalsmonitor.view.EcgStreamer

/**
 * The fragment is its own click listener: initListeners registers this for every clickable view,
 * and onClick dispatches on the view id.
 */
class MainPortraitFragment : BaseBindingFragment<ContentMainPortraitBinding, RecordView>(), DeviceDataView, View.OnClickListener {
    /**
     * Reaches 4 only after four showSpO2 calls in a row that found tvHeart showing "--"; from then
     * on showSpO2 shows the pulse rate in tvSpo2HeartValue.
     */
    var noDataCount = 0
    private var pending: Boolean = false
    /**
     * Starts true, so the first setConnectedState outside mode ZERO shows the flash dialog;
     * showFlashDialog clears it and setRecording sets or clears it.
     */
    var connected: Boolean = true
    override fun showSpO2History(data: SpO2Model?) {
    }

    /**
     * Flipped together with ecgView.toggleInverted on each click so that updateInvertLabels can
     * show the current state on both invert labels.
     */
    private var inverted: Boolean = false
    /**
     * Both streamers are lateinit and set only in initViews, so clearEcg, hideLoader,
     * showSampleData, showSpO2 and onDestroy need initViews to have run first.
     */
    private lateinit var liveEcgScreen: EcgStreamer
    private lateinit var livePulseScreen: EcgStreamer

    override fun createPresenter(): MainPortraitPresenter {
        return MainPortraitPresenter(this)
    }

    override fun getLayoutId() = R.layout.content_main_portrait

    /**
     * Applies the mode-dependent layout once, then may raise the network and battery dialogs; the
     * report entry appears only for a Chinese locale in mode ONE.
     */
    override fun initData() {
        super.initData()
        // Compares only language codes, so any region of "zh" counts as Chinese.
        val isChinese = Locale.getDefault().getLanguage() == Locale("zh").getLanguage()
        if (isChinese&&(SettingsStore.getAppMode(context!!)== DeviceMode.ONE)){
            binding.includeMain.tvMainReport.visibility= View.VISIBLE
        }else{
            binding.includeMain.tvMainReport.visibility= View.GONE
        }
        // The log, timestamp, flash progress and upload views start hidden; setVisible and
        // setConnectedState reveal them later.
        binding.includeMenu.tvLog.visibility = View.GONE
        binding.includeMenu.tvCreatTimestamp.visibility = View.GONE
        binding.includeMain.tvNotification.visibility = View.GONE
        binding.includeMain.ivCentealHrart.visibility = View.GONE
        binding.includeMain.pbFlash.visibility = View.GONE
        binding.includeMain.ivPatch.visibility = View.GONE
        binding.includeMain.ivUpload.visibility = View.GONE
        binding.includeMain.tvFlashPercent.visibility = View.GONE
        // Mode ONE shows every tile, including SpO2, BP cuff and pulse; every other mode hides
        // those, and mode ZERO also hides the ECG area and shows only the notification text and
        // the centre heart.
        when (SettingsStore.getAppMode(context!!)) {
            DeviceMode.ONE -> {
                binding.includeMain.llConnectionSpo2.visibility = View.VISIBLE
                binding.includeMain.tvInvert.visibility = View.GONE
                binding.includeMain.tvInvertModeOne.visibility = View.VISIBLE

                binding.includeMain.llConnectionBPCuff.visibility = View.VISIBLE
                binding.includeMain.line3.visibility = View.VISIBLE
                binding.includeMain.vSpo2.visibility = View.VISIBLE
                binding.includeMain.vBPCuff.visibility = View.VISIBLE
                binding.includeMain.pulseView.visibility = View.VISIBLE
                binding.includeMain.tvPulseLabel.visibility = View.VISIBLE
                binding.includeMain.tvHeartText.visibility = View.VISIBLE
                binding.includeMenu.tvPatientInfo.visibility = View.VISIBLE
                binding.includeMain.llConnection200.visibility = View.VISIBLE
                binding.includeMain.lineTop.visibility = View.VISIBLE
                binding.includeMain.line.visibility = View.VISIBLE
                binding.includeMain.topView.visibility = View.VISIBLE
                binding.includeMain.line2.visibility = View.VISIBLE
                binding.includeMain.ecgView.visibility = View.VISIBLE
                binding.includeMain.tvMarkTextV.visibility = View.VISIBLE
                binding.includeMain.llHeart.visibility = View.VISIBLE
                binding.includeMain.tvECGLabel.visibility = View.VISIBLE
            }
            else -> {
                binding.includeMain.llConnectionSpo2.visibility = View.GONE
                binding.includeMain.tvSpo2Value.visibility = View.GONE
                binding.includeMain.tvSpO2ValueLabel.visibility = View.GONE
                binding.includeMain.tvSpo2HeartValue.visibility = View.GONE
                binding.includeMain.tvSpo2HeartValueLabel.visibility = View.GONE
                // tvInvert is turned on for every mode other than ONE, but the ZERO branch below
                // hides it again, so only the remaining modes keep it.
                binding.includeMain.tvInvert.visibility = View.VISIBLE
                binding.includeMain.tvInvertModeOne.visibility = View.GONE

                binding.includeMain.llConnectionBPCuff.visibility = View.GONE
                binding.includeMain.line3.visibility = View.GONE
                binding.includeMain.vSpo2.visibility = View.GONE
                binding.includeMain.vBPCuff.visibility = View.GONE
                binding.includeMain.pulseView.visibility = View.GONE
                binding.includeMain.tvPulseLabel.visibility = View.GONE
                binding.includeMain.tvHeartText.visibility = View.GONE
                binding.includeMenu.tvPatientInfo.visibility = View.GONE
                // Reads the mode again instead of using the when subject; both reads come from the
                // same store.
                if (SettingsStore.getAppMode(context!!) == DeviceMode.ZERO){
                    binding.includeMain.llConnection200.visibility = View.GONE
                    binding.includeMain.tvInvert.visibility = View.GONE
                    binding.includeMain.lineTop.visibility = View.GONE
                    binding.includeMain.line.visibility = View.GONE
                    binding.includeMain.topView.visibility = View.GONE
                    binding.includeMain.line2.visibility = View.GONE
                    binding.includeMain.ecgView.visibility = View.GONE
                    binding.includeMain.tvMarkTextV.visibility = View.GONE
                    binding.includeMain.llHeart.visibility = View.GONE
                    binding.includeMain.tvECGLabel.visibility = View.GONE
                    binding.includeMain.tvSpo2Value.visibility = View.GONE
                    binding.includeMain.tvSpO2ValueLabel.visibility = View.GONE
                    binding.includeMain.tvSpo2HeartValue.visibility = View.GONE
                    binding.includeMain.tvSpo2HeartValueLabel.visibility = View.GONE
                    binding.includeMain.tvNotification.visibility = View.VISIBLE
                    binding.includeMain.ivCentealHrart.visibility = View.VISIBLE

                }
            }
        }

        // Runs on every initData call, so the warning appears each time the screen is set up
        // without a network.
        showNetworkOffDialog()

        // Mode ZERO never asks to ignore battery optimization; all other modes check it each time
        // the screen is set up.
        if (SettingsStore.getAppMode(context!!) != DeviceMode.ZERO) {
            checkBatteryOptimization()
        }
    }

    /**
     * Hides the four views that setConnectedState showed, whatever the device or result.
     */
    override fun onUploadFlashCompleted(device: DeviceModel, result: Boolean) {
        binding.includeMain.ivUpload.visibility = View.GONE
        binding.includeMain.pbFlash.visibility = View.GONE
        binding.includeMain.ivPatch.visibility = View.GONE
        binding.includeMain.tvFlashPercent.visibility = View.GONE
    }

    override fun showIdle() {
    }

    /**
     * Only ever reveals entries; a false argument leaves the menu as it is. The log entry shows in
     * every mode, the timestamp entry only in mode TWO.
     */
    override fun setVisible(visible: Boolean) {
        if (!visible) return
        binding.includeMenu.tvLog.visibility = View.VISIBLE
        if (SettingsStore.getAppMode(context!!) == DeviceMode.TWO) {
            binding.includeMenu.tvCreatTimestamp.visibility = View.VISIBLE
        }
    }

    /**
     * Values at or above 99 are clamped, so 100.0 shows bar 99 and "99%". A value of 42.57 sets
     * the bar to 42 and the text to "42.6%" in the default locale's format. Negative values and
     * NaN fail both tests and change nothing.
     */
    override fun showProgress(progress: Float) {
        if (progress >= 99) {
            binding.includeMain.pbFlash.progress = 99
            binding.includeMain.tvFlashPercent.text = "99%"
        } else if (progress >= 0.0f) {
            binding.includeMain.pbFlash.progress = progress.toInt()
            binding.includeMain.tvFlashPercent.text = "${String.format("%.1f", progress)}%"
        }
    }

    override fun showNote(value: String?) {
        // "refreshTime" re-formats the times shown (this tile shows none): it is no heart rate.
        if (SettingsStore.getAppMode(context!!) != DeviceMode.ZERO && value != "refreshTime"){
            binding.includeMain.tvHeart.text = value
        }
    }

    /**
     * Each call restarts the ivHeart beat at the given rate; resetDisplay stops it.
     */
    override fun showHeartRate(frequency: Int) {
        binding.includeMain.ivHeart.frequency = frequency
        binding.includeMain.ivHeart.startBeat()
    }

    /**
     * Clears both waveforms; onConfigurationChanged calls this when the screen turns portrait.
     */
    fun refreshScreens() {
        clearEcg()
        hideLoader()
    }

    override fun clearEcg() = liveEcgScreen.clear()

    /**
     * Clears livePulseScreen; showSpO2 calls it whenever the pulse rate is zero or less.
     */
    override fun hideLoader() = livePulseScreen.clear()

    override fun showSignal(progress: Int) {

    }

    /**
     * Stored as lastPulseTime, which dataCheckTask subtracts from System.currentTimeMillis, so the
     * 11-second test only holds if time is wall-clock milliseconds.
     */
    override fun showElapsedTime(time: Long) {
        lastPulseTime = time
    }

    override fun setWearing(leadOn: Boolean) {
        TODO("Not yet implemented")
    }

    /**
     * Stops the beat that showHeartRate started.
     */
    override fun resetDisplay() {
        binding.includeMain.ivHeart.stop()
    }

    /**
     * Both times start at 0, so before any data arrives the elapsed time is huge and dataCheckTask
     * shows the no-data text.
     */
    private var lastSampleTime = 0L
    private var lastPulseTime = 0L

    /**
     * The timestamp is updated in every mode, including ZERO where nothing is drawn, because the
     * mode ZERO lead-off check reads it.
     */
    override fun showSampleData(data: SampleData) {
        lastSampleTime = System.currentTimeMillis()
        if (SettingsStore.getAppMode(context!!) != DeviceMode.ZERO){
            liveEcgScreen.onSampleData(data)
        }
    }

    override fun showSpO2(data: SpO2Model) {
        // noDataCount counts consecutive updates while tvHeart shows "--". Any other text resets
        // it to 0.
        val showsNoData = binding.includeMain.tvHeart.text == "--"
        if (showsNoData) {
            noDataCount++
        } else {
            noDataCount = 0
        }

        // Trace: after four "--" updates, pr 72 shows "72"; pr 0 or 255 and above shows "--";
        // fewer than four updates always show "--". pr is asserted non-null with !!, so a null
        // rate throws here.
        if (noDataCount >= 4) {
            if (data.pr!! < 255) {
                if (data.pr!! > 0) {
                    binding.includeMain.tvSpo2HeartValue.text = data.pr.toString()
                } else {
                    binding.includeMain.tvSpo2HeartValue.text = "--"
                }
            } else {
                binding.includeMain.tvSpo2HeartValue.text = "--"
            }
        } else {
            binding.includeMain.tvSpo2HeartValue.text = "--"
        }
        // An spo2 of 98 is shown as "98%"; mode ZERO has no SpO2 tile.
        if (SettingsStore.getAppMode(context!!) != DeviceMode.ZERO){
            binding.includeMain.tvSpo2Value.text = "${data.spo2}%"
        }
        // A rate of zero or less clears the pulse waveform instead of feeding it this sample.
        if (data.pr!! <= 0) {
            hideLoader()
        } else {
            livePulseScreen.onSpO2(data)
        }
    }

    /**
     * The branches are tested in order: type VV200, then isECGMode, then Checkme_O2, then BP5S; a
     * device that matches none is ignored. A null resId removes the icon from the right of the
     * text.
     */
    override fun showDeviceValue(device: DeviceModel, value: String, resId: Int?) {
        if (device.deviceType == DeviceModel2.DeviceType.VV200) {
            binding.includeMain.tvBattery200.text = value
            if (resId != null) {
                TextDrawables.setDrawable(binding.includeMain.tvBattery200, resId, TextDrawables.RIGHT)
            } else {
                TextDrawables.clearDrawable(binding.includeMain.tvBattery200)
            }
        } else if (device.isECGMode) {
            binding.includeMain.tvBattery330.text = value
            if (resId != null) {
                TextDrawables.setDrawable(binding.includeMain.tvBattery330, resId, TextDrawables.RIGHT)
            } else {
                TextDrawables.clearDrawable(binding.includeMain.tvBattery330)
            }
        } else if (device.deviceType == DeviceModel2.DeviceType.Checkme_O2) {
            binding.includeMain.tvBatterySpo2.text = value
            if (resId != null) {
                TextDrawables.setDrawable(binding.includeMain.tvBatterySpo2, resId, TextDrawables.RIGHT)
            } else {
                TextDrawables.clearDrawable(binding.includeMain.tvBatterySpo2)
            }
        } else if (device.deviceType == DeviceModel2.DeviceType.BP5S) {
            binding.includeMain.tvBatteryBPCuff.text = value
            if (resId != null) {
                TextDrawables.setDrawable(binding.includeMain.tvBatteryBPCuff, resId, TextDrawables.RIGHT)
            } else {
                TextDrawables.clearDrawable(binding.includeMain.tvBatteryBPCuff)
            }
        }
    }

    /**
     * Uses the same order of branches as showDeviceValue, so each device's name and battery land
     * in the same tile.
     */
    override fun showDeviceName(device: DeviceModel, value: String) {
        if (device.deviceType == DeviceModel2.DeviceType.VV200) {
            binding.includeMain.tvConnection200.text = value
        } else if (device.isECGMode) {
            binding.includeMain.tvConnection330.text = value
        } else if (device.deviceType == DeviceModel2.DeviceType.Checkme_O2) {
            binding.includeMain.tvConnectionSpo2.text = value
        } else if (device.deviceType == DeviceModel2.DeviceType.BP5S) {
            binding.includeMain.tvConnectionBPCuff.text = value
        }
    }

    /**
     * linkCount holds the app mode. Outside mode ZERO the flash views are shown and animated, and
     * showFlashDialog shows its dialog only if connected is still true.
     */
    override fun setConnectedState(showSyncDialog: Boolean) {
        val linkCount = SettingsStore.getAppMode(context!!)
        if (linkCount != DeviceMode.ZERO) {
            binding.includeMain.pbFlash.visibility = View.VISIBLE
            binding.includeMain.tvFlashPercent.visibility = View.VISIBLE
            binding.includeMain.ivPatch.visibility = View.VISIBLE
            binding.includeMain.ivPatch.startBeat()
            binding.includeMain.ivUpload.visibility = View.VISIBLE
            binding.includeMain.ivUpload.startBeat()
            showFlashDialog()
        } else {
            binding.includeMain.pbFlash.visibility = View.GONE
            binding.includeMain.ivPatch.visibility = View.GONE
            binding.includeMain.ivUpload.visibility = View.GONE
            binding.includeMain.tvFlashPercent.visibility= View.GONE
        }
    }

    override fun onUploadFlashToCloudCompleted(result: Boolean) {
    }

    override fun clearDeviceInfo() {
    }

    override fun showTemperature(data: TemperatureModel?) {
        binding.includeMain.topView.setTemperature(data)
    }

    override fun showHealthData(data: HealthData?) {
        binding.includeMain.topView.setRR(data)
    }

    /**
     * Writes to the same tvSpo2HeartValue that showSpO2 overwrites on its next call.
     */
    override fun showMessageText(value: String) {
        if (SettingsStore.getAppMode(context!!) != DeviceMode.ZERO){
            binding.includeMain.tvSpo2HeartValue.text = value
        }
    }

    /**
     * setBP is used for live readings and setBPCuff for history; both go to topView.
     */
    override fun showBloodPressure(data: BloodPressureModel?) {
        binding.includeMain.topView.setBP(data)
    }

    override fun showBloodPressureHistory(data: BloodPressureModel?){
        binding.includeMain.topView.setBPCuff(data)
    }


    /**
     * Shows the dialog only while connected is true and clears it at once, so repeated connection
     * callbacks give one dialog until setRecording(true).
     */
    private fun showFlashDialog() {
        if (connected){
            connected = false
            AlertDialog.Builder(context!!)
                    .setTitle(context!!.getString(R.string.dialog_flash_title))
                    .setMessage(context!!.getString(R.string.dialog_flash_message))
                    .setPositiveButton(
                            R.string.top_view_dismiss,
                            null
                    )
                    .show()
        }

    }

    private fun showVersionUpdateDialog() {
        val builder = AlertDialog.Builder(context!!)
        builder.setMessage(context!!.getString(R.string.version_update))
        builder.setPositiveButton(R.string.version_update_now) { dialog, which ->
            val uri = Uri.parse("https://a.app.qq.com/o/simple.jsp?pkgname=com.brirotro.vitalsmonitor")
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
        builder.setNegativeButton(R.string.version_update_cancel, null)
        builder.show()
    }

    /**
     * This dialog is not stored in the dialog field, so dismissDialog does not close it.
     */
    private fun showNetworkOffDialog() {
        if (!NetworkMonitor.isNetworkAvailable(context)) {
            AlertDialog.Builder(context!!)
                    .setMessage(R.string.notify_internet_off)
                    .setPositiveButton(
                            R.string.ok,
                            null
                    )
                    .show()
        }
    }

    /**
     * Holds only the battery permission dialog, which dismissDialog closes in onDestroy.
     */
    var dialog: AlertDialog? = null
    @RequiresApi(Build.VERSION_CODES.M)
    private fun showBatteryPermissionDialog() {
        // The second guard returns while a battery dialog is already showing, so repeated checks
        // do not stack dialogs.
        if (!isActive()) return
        dialog?.takeIf { it.isShowing }?.let { return }
        dialog = AlertDialog.Builder(context!!)
                .setMessage(R.string.dialog_battery_permission)
                .setPositiveButton(
                        R.string.dialog_notification_allow
                ) { dialog, which ->
                    val intent = Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                    // The "package:" URI names this app as the subject of the system request to
                    // ignore battery optimization.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.data =  Uri.parse("package:" + context!!.packageName)
                    startActivity(intent)
                }
                .setNegativeButton(
                        R.string.dialog_notification_deny
                ) { dialog, which ->
                    AlertDialog.Builder(context!!)
                            .setMessage(R.string.dialog_battery_permission_deny_message)
                            .setPositiveButton(
                                    R.string.dialog_notification_confirm
                            ) { dialog, which ->
                                dialog.dismiss()
                            }.show()
                }
                .show()
    }

    /**
     * isIgnoringBatteryOptimizations exists only from API 23 (M), so older systems skip the check
     * entirely.
     */
    private fun checkBatteryOptimization() {
        // 是否支持校验电池优化白名单
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val powerManager = context!!.getSystemService(Context.POWER_SERVICE)
                    as PowerManager
            val hasIgnored = powerManager.isIgnoringBatteryOptimizations(context!!.packageName)
            if (!hasIgnored) showBatteryPermissionDialog()
        }
    }

    private fun openDeviceList() {
        startActivity(ConnectedDeviceActivity.createIntent(context!!))
    }

    private fun openDeviceOrPair() {
        val vo =
                ClientBLEManager.getInstance(context!!).deviceFlow.value
        if (vo != null && ConnectionState.UnConnect != vo.connectionState) {
            if (ConnectionState.Connected == vo.connectionState) {
                startActivity(PatchInfoActivity.intentFor(context!!, DeviceModel2.DeviceType.VV330))
            }
        } else {
            val intent = MainPresenter.intentFor(context!!)
            //need clear prev activities
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(PairPreparePresenter.createIntent(
                    context!!,
                    false,
                    intent,
                    DeviceModel2.DeviceType.VV330))
        }
    }

    /**
     * true re-arms the flash dialog; false also hides the four flash and upload views that
     * setConnectedState showed.
     */
    override fun setRecording(isConnected: Boolean) {
        if (isConnected) connected = true else {
            connected = false
            binding.includeMain.pbFlash.visibility = View.GONE
            binding.includeMain.ivPatch.visibility = View.GONE
            binding.includeMain.ivUpload.visibility = View.GONE
            binding.includeMain.tvFlashPercent.visibility = View.GONE
        }
    }

    // Refreshes the no-data / lead-off hint once per second
    private val dataCheckTask = object : Runnable {
        // Trace: no pulse time for 11 s or more stops the heart and shows the no-data text. Pulse
        // time 5 s ago with the last sample 15 s ago keeps the heart beating but shows the
        // lead-off text, because a sample must be at most 12 s old to count as data. The task then
        // schedules itself again 1000 ms later until its callbacks are removed.
        override fun run() {
            val lastShowNoDataTime = System.currentTimeMillis() - lastPulseTime
            if (lastShowNoDataTime >= 11000) {
                binding.includeMain.ivCentealHrart.stop()
                binding.includeMain.tvNotification.text = getString(R.string.center_notify_nodata)
            } else {
                binding.includeMain.ivCentealHrart.startBeat()
                if (lastSampleTime >= System.currentTimeMillis() - 12000) {
                    binding.includeMain.tvNotification.text = getString(R.string.center_notify_data)
                } else {
                    binding.includeMain.tvNotification.text = getString(R.string.center_notify_data_leadOff)
                }
            }
            mainHandler.postDelayed(this, 1000)
        }
    }

    /**
     * Bound to the main looper, so dataCheckTask updates views on the UI thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    fun startDataCheck() {
        // Removing before posting means repeated onResume calls keep a single loop instead of
        // starting a second one.
        mainHandler.removeCallbacks(dataCheckTask)
        mainHandler.post(dataCheckTask)
    }

    /**
     * Removes the pending run, which ends the loop, since each run schedules the next one.
     */
    fun stopDataCheck() {
        mainHandler.removeCallbacks(dataCheckTask)
    }

    /**
     * Only the stored battery dialog is closed, and only while the fragment is active.
     */
    private fun dismissDialog() {
        if (!isActive()) return
        dialog?.takeIf { it.isShowing }?.dismiss()
    }

    /**
     * Defaults to 10 until refreshAmplitudeLabel loads the stored value. A stored value other than
     * 5, 10 or 20 leaves the label as it is, and toggleAmplitude then changes nothing but saves
     * the same value again.
     */
    private var ecgAmplitude = 10
    private fun refreshAmplitudeLabel() {
        ecgAmplitude = SettingsStore.getAmplitude(context!!)
        when (ecgAmplitude) {
            5 -> binding.includeMain.tvMarkTextV.text = getString(R.string.ecg_amplitude_5)
            10 -> binding.includeMain.tvMarkTextV.text = getString(R.string.ecg_amplitude_10)
            20 -> binding.includeMain.tvMarkTextV.text = getString(R.string.ecg_amplitude_20)
        }
        binding.includeMain.ecgView.setAmplitude(ecgAmplitude)
    }

    /**
     * Cycles 5 to 10 to 20 and back to 5, saving each step so that refreshAmplitudeLabel restores
     * it next time.
     */
    private fun toggleAmplitude() {
        when (ecgAmplitude) {
            5 -> {
                ecgAmplitude = 10
                binding.includeMain.tvMarkTextV.text = getString(R.string.ecg_amplitude_10)
            }
            10 -> {
                ecgAmplitude = 20
                binding.includeMain.tvMarkTextV.text = getString(R.string.ecg_amplitude_20)
            }
            20 -> {
                ecgAmplitude = 5
                binding.includeMain.tvMarkTextV.text = getString(R.string.ecg_amplitude_5)
            }
        }
        SettingsStore.setAmplitude(ecgAmplitude, context!!)
        binding.includeMain.ecgView.setAmplitude(ecgAmplitude)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivClose -> binding.drawerLayout.closeDrawer(GravityCompat.START)
            R.id.llConnection200 -> presenter.showOption(DeviceModel2.DeviceType.VV200)
            R.id.llConnection330 -> presenter.showOption(DeviceModel2.DeviceType.VV330)
            R.id.llConnectionBPCuff-> presenter.showOption(DeviceModel2.DeviceType.BP5S)
            // Asks the BLE manager to refresh device states, then closes every drawer, not just
            // the start one.
            R.id.tvCreatTimestamp -> {
                ClientBLEManager.getInstance(context!!).refreshDeviceStates()
                binding.drawerLayout.closeDrawers()
            }
            R.id.llConnectionSpo2->presenter.showOption(DeviceModel2.DeviceType.Checkme_O2)
            // Both invert labels share one handler, so either one flips the same state and
            // updateInvertLabels rewrites both.
            R.id.tvInvert, R.id.tvInvertModeOne -> {
                inverted = !inverted
                binding.includeMain.ecgView.toggleInverted()
                updateInvertLabels()
            }
            R.id.tvDevice -> {
                openDeviceList()
                binding.drawerLayout.closeDrawer(Gravity.START)
            }
            R.id.tvPrivacy -> {
                // Only the language code is tested, so every "zh" locale gets the Chinese page.
                if (Locale.getDefault().language == Locale("zh").language){
                    startActivity(
                            AppWebSiteActivity.createIntent(
                                    context!!, "https://www.vitals-vendor.example/cn/privacy"))
                }else{
                    startActivity(
                            AppWebSiteActivity.createIntent(
                                    context!!, "https://www.vitals-vendor.example/privacy"))
                }

                binding.drawerLayout.closeDrawer(Gravity.START)
            }
            R.id.tvTerms -> {
                if (Locale.getDefault().language == Locale("zh").language){
                    startActivity(
                            AppWebSiteActivity.createIntent(
                                    context!!, "https://www.vitals-vendor.example/cn/privacy-0"))
                }else{
                    startActivity(
                            AppWebSiteActivity.createIntent(
                                    context!!, "https://www.vitals-vendor.example/terms"))
                }
                binding.drawerLayout.closeDrawer(Gravity.START)
            }
            R.id.tvLog -> {
                // The log folder is built from the app data directory and the log directory name,
                // then passed to the list screen as a one-element list.
                val path = FileUtils.getDataDir(context!!).absolutePath + "/" + AppLogUtil.getLogDir()
                startActivity(LogListActivity.createIntent(context!!, arrayListOf(File(path).absolutePath)))
                binding.drawerLayout.closeDrawer(Gravity.START)
            }
            R.id.tvPatientInfo -> startActivity(Intent(context,PatientInfoActivity::class.java))
            R.id.tvMainReport->{
                startActivity(ReportActivityCH.createIntent(context!!))
            }
            R.id.tvSetting -> {
                startActivity(SettingsActivity.createIntent(context!!))
                binding.drawerLayout.closeDrawer(Gravity.START)
            }
            R.id.tvMarkTextV -> toggleAmplitude()
        }
    }

    private fun updateInvertLabels() {
        val state = if (inverted) getString(R.string.invert_on) else getString(R.string.invert_off)
        binding.includeMain.tvInvert.text = getString(R.string.invert, state)
        binding.includeMain.tvInvertModeOne.text = getString(R.string.invert, state)
    }

    /**
     * Clears both waveforms only when the new configuration is portrait; a change to landscape
     * leaves them untouched.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val orientation = newConfig.orientation
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            refreshScreens()
        }
    }

    /**
     * Stops the centre heart, removes the check task, closes the battery dialog and stops both
     * streamers before the base class is torn down.
     */
    override fun onDestroy() {
        if (binding.includeMain.ivCentealHrart != null) {
            binding.includeMain.ivCentealHrart.stop()
        }
        mainHandler.removeCallbacks(dataCheckTask)
        dismissDialog()
        liveEcgScreen.stop()
        livePulseScreen.stop()
        super.onDestroy()
    }

    /**
     * Only mode ZERO starts the check task. Nothing here removes it on pause; it runs until
     * onDestroy or stopDataCheck removes it.
     */
    override fun onResume() {
        super.onResume()
        when(SettingsStore.getAppMode(context!!)){
            // Only the zero-link layout shows tvNotification and ivCentealHrart, so the check runs
            // only there.
            DeviceMode.ZERO -> startDataCheck()
            else -> {}
        }
    }

    companion object {

        /**
         * Gives the fragment an empty arguments Bundle.
         */
        fun create(): MainPortraitFragment {
            return MainPortraitFragment().apply { arguments = Bundle() }
        }
    }

    /**
     * Every listener is this fragment; onClick must have a case for each id registered here, or
     * the click does nothing.
     */
    override fun initListeners() {
        binding.includeMenu.ivClose.setOnClickListener(this)
        binding.includeMenu.tvDevice.setOnClickListener(this)
        binding.includeMenu.tvPatientInfo.setOnClickListener(this)
        binding.includeMenu.tvSetting.setOnClickListener(this)
        binding.includeMenu.tvPrivacy.setOnClickListener(this)
        binding.includeMenu.tvTerms.setOnClickListener(this)
        binding.includeMain.llConnection330.setOnClickListener(this)
        binding.includeMain.llConnection200.setOnClickListener(this)
        binding.includeMain.llConnectionSpo2.setOnClickListener(this)
        binding.includeMain.llConnectionBPCuff.setOnClickListener(this)
        binding.includeMain.tvInvert.setOnClickListener(this)
        binding.includeMain.tvInvertModeOne.setOnClickListener(this)
        binding.includeMenu.tvLog.setOnClickListener(this)
        binding.includeMenu.tvCreatTimestamp.setOnClickListener(this)
        binding.includeMain.tvMainReport.setOnClickListener(this)
        binding.includeMain.tvMarkTextV.setOnClickListener(this)
    }

    /**
     * Builds both streamers on their views and ties the drawer toggle to titleBar. It then sets
     * the invert labels from inverted, which starts false, and loads the stored amplitude.
     */
    override fun initViews(view: View) {
        liveEcgScreen = EcgStreamer(context!!, binding.includeMain.ecgView)
        livePulseScreen = EcgStreamer(context!!, binding.includeMain.pulseView)
        val toggle = ActionBarDrawerToggle(
                this.activity, binding.drawerLayout, binding.includeMain.titleBar, R.string.navigation_drawer_open,
                        R.string.navigation_drawer_close)
        binding.drawerLayout.addDrawerListener(toggle)
        toggle.syncState()
        binding.includeMain.titleBar.setBackIcon(R.mipmap.ic_menu)
        updateInvertLabels()
        refreshAmplitudeLabel()
    }
}
