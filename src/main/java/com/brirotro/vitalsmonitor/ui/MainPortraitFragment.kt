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
import com.brirotro.baselibrary.base.MVPKotlinBaseFragment
import ble.DeviceModel2
import com.brirotro.sdk.model.SampleData
import com.brirotro.vitalsmonitor.R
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
import app.vitals.base.network.NetworkUtils
import app.vitals.base.util.FileUtils
import app.vitals.base.util.clearIcon
import app.vitals.base.util.iconTint
import app.vitals.base.util.setIcon
import ble.ConnectionState
import app.vitals.monitor.contract.Contract
import app.vitals.monitor.device.manager.DeviceManager
import app.vitals.monitor.live.LiveScreen
import app.vitals.monitor.scan.LinkCount
import app.vitals.monitor.scan.ScanController
import kotlinx.android.synthetic.main.content_main_portrait.*

class MainPortraitFragment : MVPKotlinBaseFragment<Contract.Presenter>(), Contract.View2, View.OnClickListener {
    var noDataCount = 0
    private var pending: Boolean = false
    var connected: Boolean = true
    override fun onSpo2Update(data: SpO2Model?) {
    }

    private var inverted: Boolean = false
    private lateinit var liveEcgScreen: LiveScreen
    private lateinit var livePulseScreen: LiveScreen

    override fun createPresenter(): MainPortraitPresenter {
        return MainPortraitPresenter(this)
    }

    override fun getLayoutId() = R.layout.content_main_portrait

    override fun initData() {
        super.initData()
        val isChinese = Locale.getDefault().getLanguage() == Locale("zh").getLanguage()
        // The report entry needs both a Chinese default locale and exactly one link.
        // Locale("zh").language is used for the comparison so both sides go through the same
        // normalization.
        if (isChinese&&(ScanController.getLinkCount(context!!)== LinkCount.ONE)){
            tvMainReport.visibility= View.VISIBLE
        }else{
            tvMainReport.visibility= View.GONE
        }
        tvLog.visibility = View.GONE
        tvCreatTimestamp.visibility = View.GONE
        notifyText.visibility = View.GONE
        ecgBeatImageView.visibility = View.GONE
        syncPercentage.visibility = View.GONE
        syncHeartView.visibility = View.GONE
        syncHeartTwo.visibility = View.GONE
        syncPercentageTwo.visibility = View.GONE
        when (ScanController.getLinkCount(context!!)) {
            LinkCount.ONE -> {
                llConnectionSpo2.visibility = View.VISIBLE
                tvInvert.visibility = View.GONE
                tvInvertModeOne.visibility = View.VISIBLE

                llConnectionBPCuff.visibility = View.VISIBLE
                pulseTopLine.visibility = View.VISIBLE
                pulseMiddleLine.visibility = View.VISIBLE
                pulseBottomLine.visibility = View.VISIBLE
                pulseView.visibility = View.VISIBLE
                pulseTitleText.visibility = View.VISIBLE
                pulseHintText.visibility = View.VISIBLE
                tvPatientInfo.visibility = View.VISIBLE
                llConnection200.visibility = View.VISIBLE
                ecgTopLine.visibility = View.VISIBLE
                ecgMiddleLine.visibility = View.VISIBLE
                topPortraitView.visibility = View.VISIBLE
                ecgBottomLine.visibility = View.VISIBLE
                ecgView.visibility = View.VISIBLE
                tvMarkText.visibility = View.VISIBLE
                ecgInfoLayout.visibility = View.VISIBLE
                ecgHintText.visibility = View.VISIBLE
            }
            else -> {
                llConnectionSpo2.visibility = View.GONE
                spo2ValueText.visibility = View.GONE
                spo2UnitText.visibility = View.GONE
                pulseText.visibility = View.GONE
                pulseUnitText.visibility = View.GONE
                tvInvert.visibility = View.VISIBLE
                tvInvertModeOne.visibility = View.GONE

                llConnectionBPCuff.visibility = View.GONE
                pulseTopLine.visibility = View.GONE
                pulseMiddleLine.visibility = View.GONE
                pulseBottomLine.visibility = View.GONE
                pulseView.visibility = View.GONE
                pulseTitleText.visibility = View.GONE
                pulseHintText.visibility = View.GONE
                tvPatientInfo.visibility = View.GONE
                // The zero-link layout hides the whole ECG area, including the tvInvert just shown
                // above, and shows only the no-data hint and beat animation.
                if (ScanController.getLinkCount(context!!) == LinkCount.ZERO){
                    llConnection200.visibility = View.GONE
                    tvInvert.visibility = View.GONE
                    ecgTopLine.visibility = View.GONE
                    ecgMiddleLine.visibility = View.GONE
                    topPortraitView.visibility = View.GONE
                    ecgBottomLine.visibility = View.GONE
                    ecgView.visibility = View.GONE
                    tvMarkText.visibility = View.GONE
                    ecgInfoLayout.visibility = View.GONE
                    ecgHintText.visibility = View.GONE
                    spo2ValueText.visibility = View.GONE
                    spo2UnitText.visibility = View.GONE
                    pulseText.visibility = View.GONE
                    pulseUnitText.visibility = View.GONE
                    notifyText.visibility = View.VISIBLE
                    ecgBeatImageView.visibility = View.VISIBLE

                }
            }
        }

        showNetworkOffDialog()

        // With zero links no device streams data in the background, so the exemption is not
        // requested.
        if (ScanController.getLinkCount(context!!) != LinkCount.ZERO) {
            checkBatteryOptimization()
        }
    }

    override fun hideSyncViews(device: DeviceModel) {
        syncHeartTwo.visibility = View.GONE
        syncPercentage.visibility = View.GONE
        syncHeartView.visibility = View.GONE
        syncPercentageTwo.visibility = View.GONE
    }

    override fun onNoSync() {
    }

    override fun showStatusLabels() {
        tvLog.visibility = View.VISIBLE
        // The timestamp entry exists only with two links.
        if (ScanController.getLinkCount(context!!) == LinkCount.TWO) {
            tvCreatTimestamp.visibility = View.VISIBLE
        }
    }

    override fun showSyncProgress(progress: Float) {
        // Clamped so 99 is the highest shown value. Negative progress leaves both views unchanged.
        // Example: 45.67 gives bar 45 and text "45.7%". String.format uses the default locale, so
        // the separator may be a comma.
        if (progress >= 99) {
            syncPercentage.progress = 99
            syncPercentageTwo.text = "99%"
        } else if (progress >= 0.0f) {
            syncPercentage.progress = progress.toInt()
            syncPercentageTwo.text = "${String.format("%.1f", progress)}%"
        }
    }

    override fun showSpo2Value(value: String) {
        if (ScanController.getLinkCount(context!!) != LinkCount.ZERO){
            spo2Text.text = value
        }
    }

    override fun showFrequency(frequency: Int) {
        heart.setFrequency(frequency)
        heart.start()
    }

    fun refreshScreens() {
        clearEcg()
        stopPulse()
    }

    override fun clearEcg() = liveEcgScreen.clear()

    override fun stopPulse() = livePulseScreen.clear()

    override fun onProgress(progress: Int) {

    }

    override fun setPulseTime(time: Long) {
        lastPulseTime = time
    }

    override fun onLeadStateChanged(leadOn: Boolean) {
        TODO("Not yet implemented")
    }

    override fun onStopped() {
        heart.stop()
    }

    private var lastSampleTime = 0L
    private var lastPulseTime = 0L

    override fun onSample(data: SampleData) {
        // The timestamp is taken even when nothing is drawn. In zero-link mode dataCheckTask still
        // needs it to tell data from lead off.
        lastSampleTime = System.currentTimeMillis()
        if (ScanController.getLinkCount(context!!) != LinkCount.ZERO){
            liveEcgScreen.addSample(data)
        }
    }

    override fun showSpo2(data: SpO2Model) {
        // noDataCount counts consecutive updates while spo2Text shows "--". Any other text resets
        // it to 0.
        val bool = spo2Text.text == "--"
        if (bool) {
            noDataCount++
        } else {
            noDataCount = 0
        }

        // The pulse rate shows only after 4 such updates in a row, and only for values 1..254.
        // Example: pr = 72 on the fourth call shows "72". pr = 255 or 0 shows "--".
        if (noDataCount >= 4) {
            if (data.pr!! < 255) {
                if (data.pr!! > 0) {
                    pulseText.text = data.pr.toString()
                } else {
                    pulseText.text = "--"
                }
            } else {
                pulseText.text = "--"
            }
        } else {
            pulseText.text = "--"
        }
        if (ScanController.getLinkCount(context!!) != LinkCount.ZERO){
            spo2ValueText.text = "${data.spo2}%"
        }
        // A non-positive rate clears the pulse trace instead of adding a point. The !! throws if
        // pr is null.
        if (data.pr!! <= 0) {
            stopPulse()
        } else {
            livePulseScreen.addSpo2(data)
        }
    }

    override fun showDeviceStatus(device: DeviceModel, value: String, resId: Int?) {
        // Branch order matters. Only the first match is updated, so a VV200 never reaches the ECG
        // row even in ECG mode. Types matching no branch are ignored.
        if (device.deviceType == DeviceModel2.DeviceType.VV200) {
            vv200ValueText.text = value
            if (resId != null) {
                vv200ValueText.setIcon(resId, iconTint)
            } else {
                vv200ValueText.clearIcon()
            }
        } else if (device.isECGMode()) {
            int_value_text.text = value
            if (resId != null) {
                int_value_text.setIcon(resId, iconTint)
            } else {
                int_value_text.clearIcon()
            }
        } else if (device.deviceType == DeviceModel2.DeviceType.Checkme_O2) {
            tv_value_spo_text.text = value
            if (resId != null) {
                tv_value_spo_text.setIcon(resId, iconTint)
            } else {
                tv_value_spo_text.clearIcon()
            }
        } else if (device.deviceType == DeviceModel2.DeviceType.BP5S) {
            tv_value_bp_text.text = value
            if (resId != null) {
                tv_value_bp_text.setIcon(resId, iconTint)
            } else {
                tv_value_bp_text.clearIcon()
            }
        }
    }

    override fun showDeviceValue(device: DeviceModel, value: String) {
        // Same branch order as showDeviceStatus, so values and status land on the same row.
        if (device.deviceType == DeviceModel2.DeviceType.VV200) {
            vv200Text.text = value
        } else if (device.isECGMode()) {
            int_text.text = value
        } else if (device.deviceType == DeviceModel2.DeviceType.Checkme_O2) {
            tv_o2_mode_text.text = value
        } else if (device.deviceType == DeviceModel2.DeviceType.BP5S) {
            tv_bp_mode_text.text = value
        }
    }

    override fun updateSyncView(showSyncDialog: Boolean) {
        val linkCount = ScanController.getLinkCount(context!!)
        if (linkCount != LinkCount.ZERO) {
            syncPercentage.visibility = View.VISIBLE
            syncPercentageTwo.visibility = View.VISIBLE
            syncHeartView.visibility = View.VISIBLE
            syncHeartView.start()
            syncHeartTwo.visibility = View.VISIBLE
            syncHeartTwo.start()
            showFlashDialog()
        } else {
            syncPercentage.visibility = View.GONE
            syncHeartView.visibility = View.GONE
            syncHeartTwo.visibility = View.GONE
            syncPercentageTwo.visibility= View.GONE
        }
    }

    override fun onSyncDone() {
    }

    override fun onReset() {
    }

    override fun showTemperature(data: TemperatureModel?) {
        topPortraitView.setTemperature(data)
    }

    override fun showHealthData(data: HealthData?) {
        topPortraitView.setRR(data)
    }

    override fun showPulse(value: String) {
        if (ScanController.getLinkCount(context!!) != LinkCount.ZERO){
            pulseText.text = value
        }
    }

    override fun showBp(data: BloodPressureModel?) {
        topPortraitView.setBP(data)
    }

    override fun showBpCuff(data: BloodPressureModel?){
        topPortraitView.setBPCuff(data)
    }


    private fun showFlashDialog() {
        // connected works as a one-shot guard, so the dialog shows at most once until
        // onConnectionChanged(true) sets it again.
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

    private fun showNetworkOffDialog() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            AlertDialog.Builder(context!!)
                    .setMessage(R.string.notify_internet_off)
                    .setPositiveButton(
                            R.string.ok,
                            null
                    )
                    .show()
        }
    }

    var dialog: AlertDialog? = null
    @RequiresApi(Build.VERSION_CODES.M)
    private fun showBatteryPermissionDialog() {
        // Skips when the fragment is no longer active, since building a dialog needs a live
        // context.
        if (!isActive()) return
        // Returns early while a previous battery dialog is still showing, so repeated checks do
        // not stack dialogs.
        dialog?.takeIf { it.isShowing }?.let { return }
        dialog = AlertDialog.Builder(context!!)
                .setMessage(R.string.dialog_battery_permission)
                .setPositiveButton(
                        R.string.dialog_notification_allow
                ) { dialog, which ->
                    val intent = Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                    // NEW_TASK lets the system settings screen open in its own task.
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

    private fun checkBatteryOptimization() {
        // 是否支持校验电池优化白名单
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val powerManager = context!!.getSystemService(Context.POWER_SERVICE)
                    as PowerManager
            // The dialog is shown only while the app is not exempt from battery optimization. Once
            // the user allows it, later calls stay silent.
            val hasIgnored = powerManager.isIgnoringBatteryOptimizations(context!!.packageName)
            if (!hasIgnored) showBatteryPermissionDialog()
        }
    }

    private fun openDeviceList() {
        startActivity(ConnectedDeviceActivity.intentFor(context!!))
    }

    private fun openDeviceOrPair() {
        val vo =
                DeviceManager.get(context!!).deviceLiveData().value as DeviceModel?
        if (vo != null && ConnectionState.UnConnect != vo.connectionState) {
            if (ConnectionState.Connected == vo.connectionState) {
                startActivity(PatchInfoActivity.intentFor(context!!, DeviceModel2.DeviceType.VV330))
            }
        } else {
            val intent = MainPresenter.intentFor(context!!)
            //need clear prev activities
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(PairPreparePresenter.intentFor(
                    context!!,
                    false,
                    intent,
                    DeviceModel2.DeviceType.VV330))
        }
    }

    override fun onConnectionChanged(isConnected: Boolean) {
        // A disconnect also clears the guard and hides every sync indicator. A reconnect only sets
        // it again.
        if (isConnected) connected = true else {
            connected = false
            syncPercentage.visibility = View.GONE
            syncHeartView.visibility = View.GONE
            syncHeartTwo.visibility = View.GONE
            syncPercentageTwo.visibility = View.GONE
        }
    }

    // Refreshes the no-data / lead-off hint once per second
    private val dataCheckTask = object : Runnable {
        override fun run() {
            // Elapsed time since the last pulse timestamp from setPulseTime. Until the first one
            // arrives lastPulseTime is 0, so the gap is huge and the no-data hint shows.
            val lastShowNoDataTime = System.currentTimeMillis() - lastPulseTime
            // At 11 s or more without a pulse the hint reads no data. Below that, sample age
            // decides: with samples seen in the last 12 s it reads data, otherwise lead off.
            // Example: pulse 3 s ago and last sample 15 s ago gives the lead-off text.
            if (lastShowNoDataTime >= 11000) {
                ecgBeatImageView.stop()
                notifyText.text = getString(R.string.center_notify_nodata)
            } else {
                ecgBeatImageView.start()
                if (lastSampleTime >= System.currentTimeMillis() - 12000) {
                    notifyText.text = getString(R.string.center_notify_data)
                } else {
                    notifyText.text = getString(R.string.center_notify_data_leadOff)
                }
            }
            // Re-posts itself, so the loop only ends through removeCallbacks in stopDataCheck or
            // onDestroy.
            mainHandler.postDelayed(this, 1000)
        }
    }

    val mainHandler = Handler(Looper.getMainLooper())
    fun startDataCheck() {
        // Removing first keeps a single loop running. Repeated onResume calls would otherwise
        // stack loops and speed up the refresh.
        mainHandler.removeCallbacks(dataCheckTask)
        mainHandler.post(dataCheckTask)
    }

    fun stopDataCheck() {
        mainHandler.removeCallbacks(dataCheckTask)
    }

    private fun dismissDialog() {
        if (!isActive()) return
        dialog?.takeIf { it.isShowing }?.dismiss()
    }

    private var ecgAmplitude = 10
    private fun refreshAmplitudeLabel() {
        ecgAmplitude = ScanController.getAmplitude(context!!)
        // Values other than 5, 10 and 20 leave the label unchanged but still reach ecgView.
        when (ecgAmplitude) {
            5 -> tvMarkText.text = getString(R.string.ecg_amplitude_5)
            10 -> tvMarkText.text = getString(R.string.ecg_amplitude_10)
            20 -> tvMarkText.text = getString(R.string.ecg_amplitude_20)
        }
        ecgView.setAmplitude(ecgAmplitude)
    }

    // Cycles 5 → 10 → 20 → 5. The new value is saved before being applied, so the next
    // refreshAmplitudeLabel restores it.
    private fun toggleAmplitude() {
        when (ecgAmplitude) {
            5 -> {
                ecgAmplitude = 10
                tvMarkText.text = getString(R.string.ecg_amplitude_10)
            }
            10 -> {
                ecgAmplitude = 20
                tvMarkText.text = getString(R.string.ecg_amplitude_20)
            }
            20 -> {
                ecgAmplitude = 5
                tvMarkText.text = getString(R.string.ecg_amplitude_5)
            }
        }
        ScanController.saveAmplitude(ecgAmplitude, context!!)
        ecgView.setAmplitude(ecgAmplitude)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivClose -> drawerLayout.closeDrawer(GravityCompat.START)
            R.id.llConnection200 -> presenter.connectDevice(DeviceModel2.DeviceType.VV200)
            R.id.llConnection330 -> presenter.connectDevice(DeviceModel2.DeviceType.VV330)
            R.id.llConnectionBPCuff-> presenter.connectDevice(DeviceModel2.DeviceType.BP5S)
            R.id.tvCreatTimestamp -> {
                DeviceManager.get(context!!).refresh()
                drawerLayout.closeDrawers()
            }
            R.id.llConnectionSpo2->presenter.connectDevice(DeviceModel2.DeviceType.Checkme_O2)
            R.id.tvInvert, R.id.tvInvertModeOne -> {
                // inverted only mirrors toggles made here. It starts false on each new fragment,
                // as ecgView is assumed to start uninverted.
                inverted = !inverted
                ecgView.toggleInvert()
                updateInvertLabels()
            }
            R.id.tvDevice -> {
                openDeviceList()
                drawerLayout.closeDrawer(Gravity.START)
            }
            R.id.tvPrivacy -> {
                if (Locale.getDefault().language == Locale("zh").language){
                    startActivity(
                            AppWebSiteActivity.intentForUrl(
                                    context!!, "https://www.vitals-vendor.example/cn/privacy"))
                }else{
                    startActivity(
                            AppWebSiteActivity.intentForUrl(
                                    context!!, "https://www.vitals-vendor.example/privacy"))
                }

                drawerLayout.closeDrawer(Gravity.START)
            }
            R.id.tvTerms -> {
                if (Locale.getDefault().language == Locale("zh").language){
                    startActivity(
                            AppWebSiteActivity.intentForUrl(
                                    context!!, "https://www.vitals-vendor.example/cn/privacy-0"))
                }else{
                    startActivity(
                            AppWebSiteActivity.intentForUrl(
                                    context!!, "https://www.vitals-vendor.example/terms"))
                }
                drawerLayout.closeDrawer(Gravity.START)
            }
            R.id.tvLog -> {
                val path = FileUtils.logPath(context!!)
                startActivity(LogListActivity.intentFor(context!!, File(path)))
                drawerLayout.closeDrawer(Gravity.START)
            }
            R.id.tvPatientInfo -> startActivity(Intent(context,PatientInfoActivity::class.java))
            R.id.tvMainReport->{
                startActivity(ReportActivityCH.intentFor(context!!))
            }
            R.id.tvSetting -> {
                startActivity(SettingsActivity.intentFor(context!!))
                drawerLayout.closeDrawer(Gravity.START)
            }
            R.id.tvMarkText -> toggleAmplitude()
        }
    }

    private fun updateInvertLabels() {
        val state = if (inverted) getString(R.string.invert_on) else getString(R.string.invert_off)
        // Both labels share the same text, so either view shows the state set from either button.
        tvInvert.text = getString(R.string.invert, state)
        tvInvertModeOne.text = getString(R.string.invert, state)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val orientation = newConfig.orientation
        // Portrait clears both traces so old samples are not drawn at the new size.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            refreshScreens()
        }
    }

    override fun onDestroy() {
        // Null check on the synthetic view, which may already be gone when the fragment is
        // destroyed.
        if (ecgBeatImageView != null) {
            ecgBeatImageView.stop()
        }
        // The handler loop is stopped before the screens are released, so no further refresh
        // touches them.
        mainHandler.removeCallbacks(dataCheckTask)
        dismissDialog()
        liveEcgScreen.release()
        livePulseScreen.release()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        when(ScanController.getLinkCount(context!!)){
            // Only the zero-link layout shows notifyText and ecgBeatImageView, so the check runs
            // only there.
            LinkCount.ZERO -> startDataCheck()
        }
    }

    companion object {

        fun create(): MainPortraitFragment {
            // An empty Bundle is attached so arguments is never null.
            return MainPortraitFragment().apply { arguments = Bundle() }
        }
    }

    override fun initListeners() {
        ivClose.setOnClickListener(this)
        tvDevice.setOnClickListener(this)
        tvPatientInfo.setOnClickListener(this)
        tvSetting.setOnClickListener(this)
        tvPrivacy.setOnClickListener(this)
        tvTerms.setOnClickListener(this)
        llConnection330.setOnClickListener(this)
        llConnection200.setOnClickListener(this)
        llConnectionSpo2.setOnClickListener(this)
        llConnectionBPCuff.setOnClickListener(this)
        tvInvert.setOnClickListener(this)
        tvInvertModeOne.setOnClickListener(this)
        tvLog.setOnClickListener(this)
        tvCreatTimestamp.setOnClickListener(this)
        tvMainReport.setOnClickListener(this)
        tvMarkText.setOnClickListener(this)
    }

    override fun initViews(view: View) {
        // Both LiveScreens are lateinit. clearEcg, stopPulse, onSample or onDestroy before this
        // point throws UninitializedPropertyAccessException.
        liveEcgScreen = LiveScreen(context!!, ecgView)
        livePulseScreen = LiveScreen(context!!, pulseView)
        val toggle = ActionBarDrawerToggle(
                this.activity, drawerLayout, toolbar, R.string.navigation_drawer_open,
                        R.string.navigation_drawer_close)
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()
        toolbar.setBackIcon(R.mipmap.ic_menu)
        updateInvertLabels()
        // Syncs the label and ecgView with the saved amplitude, replacing the default of 10.
        refreshAmplitudeLabel()
    }
}
