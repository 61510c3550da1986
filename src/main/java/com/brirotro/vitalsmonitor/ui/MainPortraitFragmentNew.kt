/*
 * Runs the portrait live-monitoring screen. The presenter pushes ECG samples, SpO2, heart rate,
 * blood pressure, temperature, respiration, battery and sync progress into views through the
 * Contract.View2 callbacks, and user taps go back out through presenter.openDevice or started
 * activities. Shared state links the callbacks: ecgAmplitude and invertEcg drive the ECG view, and
 * two LiveScreen wrappers draw the waveforms. A main-thread handler runs the 30-second event
 * countdown, and syncDialogShown limits the sync dialog to once per connection. initViews must run
 * before any callback that touches the lateinit screens, and onDestroy tears the screens,
 * countdown and recorder down in a fixed order.
 */
package com.brirotro.vitalsmonitor.ui

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.brirotro.baselibrary.base.MVPKotlinBaseFragment
import ble.DeviceModel2
import com.brirotro.sdk.model.SampleData
import com.brirotro.vitalsmonitor.R
import com.brirotro.vitalsmonitor.model.Account
import com.brirotro.vitalsmonitor.model.BloodPressureModel
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.HealthData
import com.brirotro.vitalsmonitor.model.SpO2Model
import com.brirotro.vitalsmonitor.model.TemperatureModel
import com.brirotro.vitalsmonitor.presenter.MainPortraitPresenter
import com.brirotro.vitalsmonitor.presenter.MainPresenter
import com.brirotro.vitalsmonitor.presenter.PairPreparePresenter
import com.brirotro.vitalsmonitor.ui.settings.ConnectedDeviceActivity
import com.brirotro.vitalsmonitor.ui.settings.PatientInfoActivity
import com.brirotro.vitalsmonitor.ui.settings.ReportBaseActivity
import com.brirotro.vitalsmonitor.ui.settings.SettingsActivity
import com.brirotro.vitalsmonitor.view.HeartImageView
import com.brirotro.vitalsmonitor.view.RTSEcgView

import java.text.SimpleDateFormat
import java.util.Locale

import lib.core.base.network.NetworkUtils
import lib.core.base.text.TextStyles
import ble.ConnectionState
import lib.core.app.contract.Contract
import app.connection.UserManager
import lib.core.app.manager.BatteryHelper
import lib.core.app.repository.BloodPressureRepository
import lib.core.app.connection.devices.DeviceManager
import lib.core.app.utils.EcgRecorder
import lib.core.app.utils.LinkCount
import lib.core.app.utils.ScanController
import lib.core.app.utils.ValueChecker
import lib.core.app.screen.LiveScreen

/**
 * The fragment itself is the single OnClickListener for the drawer entries and device tiles
 * registered in initListeners, and onClick dispatches on the view id. The Contract.View2 overrides
 * are the presenter's only entry points into the UI, and most of them look views up by id with
 * requireView on each call.
 */
class MainPortraitFragmentNew : MVPKotlinBaseFragment<Contract.Presenter>(), View.OnClickListener ,Contract.View2 {

    companion object Factory {
        /**
         * Attaches an empty Bundle so the arguments property is non-null from the start.
         */
        fun newInstance(): MainPortraitFragmentNew {
            val fragment = MainPortraitFragmentNew()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * ECG gain shown on the zoom label. loadEcgAmplitude replaces the default 10 with the stored
     * value, and toggleEcgZoom cycles it 5 → 10 → 20 → 5.
     */
    private var ecgAmplitude = 10
    /**
     * Kept in step with the scInvert switch. After every change the ECG view is refreshed and the
     * switch label is rewritten.
     */
    private var invertEcg: Boolean = false
    /**
     * 24-hour clock used for every "last updated" label. No Locale is passed, so the default
     * locale applies.
     */
    private var timeFormat: SimpleDateFormat = SimpleDateFormat("HH:mm:ss")


    /**
     * Assigned in initViews. Any callback that reaches these screens before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var liveEcgScreen: LiveScreen
    private lateinit var livePulseScreen: LiveScreen
    /**
     * Bound to the main looper so refreshRunnable runs on the UI thread, where it can touch views.
     */
    val handler = Handler(Looper.getMainLooper())
    var countdown = 0

    /**
     * Wall-clock time of the last ECG sample accepted for drawing in showEcgSample.
     */
    private var lastDataTime: Long = 0
    /**
     * Only stored by setLastUpdateTime.
     */
    private var lastUpdateTime: Long = 0

    /**
     * Holds only the battery-optimization dialog. showBatteryPermissionDialog checks it to avoid
     * stacking a second copy, and dismissDialog closes it.
     */
    var dialog: AlertDialog? = null

    /**
     * Becomes true the first time isUpdateNeeded reports an update. This limits the update dialog
     * to one per fragment instance, even across many onResume calls.
     */
    private var updateChecked = false

    override fun getLayoutId(): Int {
        return R.layout.content_main_portrait_new
    }

    /**
     * Wraps both RTSEcgViews in LiveScreen, but only the pulse screen is started here. The drawer
     * toggle links the toolbar to the drawer, after which the toolbar icon is replaced with the
     * menu icon. The stored amplitude is loaded last because it writes to views that must already
     * exist.
     */
    override fun initViews(view: View) {
        liveEcgScreen = LiveScreen(requireContext(), requireView().findViewById<RTSEcgView>(R.id.ecgView))
        livePulseScreen = LiveScreen(requireContext(), requireView().findViewById<RTSEcgView>(R.id.pulseView))
        livePulseScreen.start(false)
        val toggle = ActionBarDrawerToggle(
            activity, requireView().findViewById<DrawerLayout>(R.id.drawerLayout),
            toolbar, R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        requireView().findViewById<DrawerLayout>(R.id.drawerLayout).addDrawerListener(toggle)
        // Aligns the toggle's indicator with the drawer's current open or closed state once the
        // listener is attached.
        toggle.syncState()
        toolbar.setBackIcon(R.mipmap.ic_menu)
        loadEcgAmplitude()
    }

    /**
     * Routes the drawer entries, device tiles, zoom, invert and event controls to onClick. The
     * invert switch and the temperature text get their own lambdas instead.
     */
    override fun initListeners() {
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvDevice).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvPatientInfo).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvMainReport).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvSetting).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvPrivacy).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvTerms).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivECGAdd).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvECGLabel).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivECGMark).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvTopTitle330).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv330TopMark).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvBattery330).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.clConnection330).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivTop330Add).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvTopTitle200).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivTempTopMark).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvBattery200).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivTopTempAdd).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvPulseLabel).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivPulseMark).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvBatterySpo2).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivPulseAdd).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvTopTitleBPCuff).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivBPCuffTopMark).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvBatteryBPCuff).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivTopBPCuffAdd).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.clConnectionBPCuff).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvBPCuffScan).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv200TempScan).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvECGScan).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvECGZoom).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivECGZoom).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivECGInvert).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btEvent).setOnClickListener(this)

        // Fires on user toggles and also when toggleEcgInvert sets isChecked to a new value, so
        // both paths end in the same refresh and label update.
        requireView().findViewById<SwitchCompat>(R.id.scInvert).setOnCheckedChangeListener { buttonView, isChecked ->
            run {
                invertEcg = isChecked
                requireView().findViewById<RTSEcgView>(R.id.ecgView).refresh()
                updateInvertLabel()
            }
        }
        // The temperature value opens the battery hint rather than a device screen.
        requireView().findViewById<TextView>(R.id.tvTemp).setOnClickListener {
            onBatteryHintClick(
                it
            )
        }
    }

    /**
     * Drawer entries open screens and then close the drawer. Each device tile's id group maps to
     * one DeviceType handed to presenter.openDevice, and ids not listed fall through to the empty
     * else branch.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivClose -> { requireView().findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.START) }
            R.id.tvMainReport -> {
                startActivity(ReportBaseActivity.createIntent(requireContext()))
            }
            R.id.tvPatientInfo -> { startActivity(Intent(context, PatientInfoActivity::class.java)) }
            R.id.tvDevice -> {
                openConnectedDevices()
                requireView().findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.START)
            }
            R.id.tvSetting -> {
                startActivity(SettingsActivity.createIntent(requireContext()))
                requireView().findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.START)
            }
            // The page is chosen by comparing the default locale's language with Chinese; any
            // other language gets the second address.
            R.id.tvPrivacy -> {
                if (Locale.getDefault().language == Locale("zh").language) {
                    startActivity(
                        AppWebSiteActivity.createIntent(requireContext(), "https://www.monitor-app.example/cn/privacy")
                    )
                } else {
                    startActivity(
                        AppWebSiteActivity.createIntent(requireContext(), "https://www.monitor-app.example/privacy")
                    )
                }
                requireView().findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.START)
            }
            // Picks the terms page by the same language test as the privacy entry.
            R.id.tvTerms -> {
                if (Locale.getDefault().language == Locale("zh").language) {
                    startActivity(
                        AppWebSiteActivity.createIntent(requireContext(), "https://www.monitor-app.example/cn/privacy-0")
                    )
                } else {
                    startActivity(
                        AppWebSiteActivity.createIntent(requireContext(), "https://www.monitor-app.example/terms")
                    )
                }
                requireView().findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.START)
            }
            // Every view on the ECG tile, including its label, battery, add icon and connection
            // area, opens the VV330 device.
            R.id.ivECGMark,R.id.iv330TopMark,R.id.clConnection330,R.id.tvTopTitle330, R.id.tvECGLabel, R.id.ivTop330Add, R.id.tvBattery330,R.id.ivECGAdd -> {presenter.openDevice(DeviceModel2.DeviceType.VV330)}
            R.id.ivTempTopMark,R.id.tvTopTitle200,R.id.tvBattery200,R.id.ivTopTempAdd -> {presenter.openDevice(DeviceModel2.DeviceType.VV200)}
            R.id.ivPulseMark, R.id.tvPulseLabel, R.id.tvBatterySpo2,R.id.ivPulseAdd -> {presenter.openDevice(DeviceModel2.DeviceType.Checkme_O2)}
            R.id.ivBPCuffTopMark,R.id.ivTopBPCuffAdd,R.id.clConnectionBPCuff,R.id.tvBatteryBPCuff,R.id.tvTopTitleBPCuff -> {presenter.openDevice(DeviceModel2.DeviceType.BP5S)}
            R.id.ivECGZoom -> {toggleEcgZoom()}
            R.id.ivECGInvert -> {toggleEcgInvert()}
            R.id.btEvent -> {handleEventButton()}
            else -> {}
        }
    }
    /**
     * Sets the starting visibility of views before any data arrives. The ECG scan hint appears
     * only for a Chinese default locale with exactly one linked device (LinkCount.ONE), while the
     * cuff and temperature scan hints start hidden.
     */
    override fun initData() {
        super.initData()
        if (Locale.getDefault().language == Locale("zh").language){
            if (ScanController.linkCount(requireContext()) == LinkCount.ONE) {
                requireView().findViewById<TextView>(R.id.tvECGScan).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.tvECGScan).visibility = View.GONE
            }
        }else{
            requireView().findViewById<TextView>(R.id.tvECGScan).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.tvBPCuffScan).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv200TempScan).visibility = View.GONE
        // The !! requires a stored account. Without one this throws a NullPointerException during
        // startup.
        val account: Account = UserManager.loadAccount(requireContext())!!

        // Patient info is offered only to accounts that log in by user name.
        if (account.loginType != Account.LoginType.UserName) {
            requireView().findViewById<TextView>(R.id.tvPatientInfo).visibility = View.GONE
        }

        // Sync progress stays hidden until updateSyncViews or setSyncProgress is called.
        requireView().findViewById<ProgressBar>(R.id.pbSyncProgress1).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvSyncText1).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvSyncProgress1).visibility = View.GONE

        if (!NetworkUtils.isConnected(context)) {
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.notify_internet_off)
                .setPositiveButton(R.string.ok, null)
                .show()
        }

        // The battery-optimization prompt appears only when at least one device is linked.
        if (ScanController.linkCount(requireContext())!= LinkCount.ZERO){
            checkBatteryOptimization()
        }

        requireView().findViewById<TextView>(R.id.tvLeadOff1).visibility = View.INVISIBLE

        // Stops any event recording left running from an earlier screen before the countdown can
        // be started again.
        EcgRecorder.getInstance().stop()

    }

    /**
     * Lead-on samples hide the lead-off warning, but lead-off samples do not show it; only
     * setLeadOffVisible does that. For example, a sample stamped 3000 ms ago is drawn and updates
     * lastDataTime, while one stamped 6000 ms ago is dropped.
     */
    override fun showEcgSample(data: SampleData) {
        if (data.isLeadOn) {
            requireView().findViewById<TextView>(R.id.tvLeadOff1).visibility = View.INVISIBLE
        }
        // Only samples younger than five seconds are drawn live
        if (System.currentTimeMillis() - data.time < 5000L) {
            lastDataTime = System.currentTimeMillis()
            liveEcgScreen.addEcgSample(data)
        }
    }

    /**
     * pr and spo2 are nullable, so the !! throws if either is missing. A pulse of 255 or more, or
     * 0 or less, shows the "updated at" labels, which keep the time of the last good reading. A
     * pulse of 72 writes "72" and refreshes the hidden time label. A non-positive spo2 leaves the
     * previous SpO2 text in place. Every positive pulse, including 255, is drawn on the pulse
     * screen; zero or below clears it.
     */
    override fun showSpo2Data(data: SpO2Model) {
        if (data.pr!! >= 255 || data.pr!! <= 0) {
            requireView().findViewById<TextView>(R.id.tvUpdatedAtSpO2).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvUpdatedAtPulse).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tvPulse).text = data.pr.toString()
            requireView().findViewById<TextView>(R.id.tvUpdatedAtPulse).text =
                requireContext().getString(R.string.bp_main_refresh_last_time, timeFormat.format(System.currentTimeMillis()))
            requireView().findViewById<TextView>(R.id.tvUpdatedAtPulse).visibility = View.GONE
        }
        if (data.spo2!! > 0) {
            requireView().findViewById<TextView>(R.id.tvSpO2).text = data.spo2.toString()
            requireView().findViewById<TextView>(R.id.tvUpdatedAtSpO2).text =
                requireContext().getString(R.string.bp_main_refresh_last_time, timeFormat.format(System.currentTimeMillis()))
            requireView().findViewById<TextView>(R.id.tvUpdatedAtSpO2).visibility = View.GONE
        }
        if (data.pr!! > 0) {
            livePulseScreen.addSpo2Sample(data)
        } else {
            resetPulseScreen()
        }
    }

    /**
     * These contract callbacks (paused, cleared) change nothing on this screen.
     */
    override fun onEcgPaused() {
    }

    override fun onPulsePaused() {
    }

    override fun onHeartCleared() {
    }

    /**
     * Stops the heart animation that showHeartFrequency starts.
     */
    override fun stopHeartbeat(){
        requireView().findViewById<HeartImageView>(R.id.hearImagePhone).stop()
    }

    override fun onEcgCleared() {
    }

    override fun resetEcgScreen() {
        liveEcgScreen.reset()
    }

    override fun resetPulseScreen() {
        livePulseScreen.reset()
    }

    /**
     * Status values are matched against the localized status strings; a match hides the heart row
     * and shows the status text instead. "--" leaves tvHR unchanged and reveals the time label.
     * Any other value, status strings included, is written into tvHR. For example, "72" shows the
     * heart row with 72, and the time label is set but hidden.
     */
    override fun showHeartRate(value: String) {
        if (value == getString(R.string.hr_asystole) || value == getString(R.string.hr_out_spec) || value == getString(R.string.hr_bad) || value == getString(R.string.hr_error)) {
            requireView().findViewById<LinearLayout>(R.id.clHRHeart).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.tvHRStatus).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvHRStatus).text = value

        } else {
            // setTextSize(float) is in scaled pixels, so this is 24sp.
            requireView().findViewById<TextView>(R.id.tvHR).textSize = 24f
            requireView().findViewById<LinearLayout>(R.id.clHRHeart).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvHRStatus).visibility = View.INVISIBLE
        }
        if (value == "--") {
            requireView().findViewById<TextView>(R.id.tvUpdatedAtHR).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tvHR).text = value
            requireView().findViewById<TextView>(R.id.tvUpdatedAtHR).visibility = View.GONE
            // The time is written while the label is hidden. When "--" later arrives, the label
            // becomes visible and shows the time of the last real value.
            requireView().findViewById<TextView>(R.id.tvUpdatedAtHR).text =
                requireContext().getString(R.string.bp_main_refresh_last_time, timeFormat.format(System.currentTimeMillis()))
        }
    }

    override fun showHeartFrequency(frequency: Int) {

        // The frequency is set before start so the animation begins at the new rate.
        requireView().findViewById<HeartImageView>(R.id.hearImagePhone).setFrequency(frequency)
        requireView().findViewById<HeartImageView>(R.id.hearImagePhone).start()
    }
    override fun onSpo2Cleared(data: SpO2Model?) {
    }

    // Counts the 30 second event recording down on the event button, once per second
    private val refreshRunnable = object : Runnable {
        // Stops the countdown, resets the button to its label and stops the recorder when the
        // device is gone, disconnected or lead-off. Otherwise it shows the seconds left and
        // schedules itself again.
        override fun run() {
            val dm = DeviceManager.getInstance(requireContext()).liveData().value
            if (dm == null || dm.connectionState == ConnectionState.UnConnect) {
                requireView().findViewById<Button>(R.id.btEvent).text = getString(R.string.event)
                stopRefreshLoop()
                EcgRecorder.getInstance().stop()
                return
            }
            if (!dm.leadOn) {
                requireView().findViewById<Button>(R.id.btEvent).text = getString(R.string.event)
                stopRefreshLoop()
                EcgRecorder.getInstance().stop()
                return
            }
            // For example, elapsed() returning 12 gives 18, which is shown on the button before
            // another tick is scheduled one second later.
            val remaining = 30 - EcgRecorder.getInstance().elapsed()
            // The save is triggered once remaining reaches zero or below. startRecording reports
            // its result through ecgListener, and stop() follows it.
            if (remaining <= 0) {
                requireView().findViewById<Button>(R.id.btEvent).text = getString(R.string.event)
                stopRefreshLoop()
                EcgRecorder.getInstance().startRecording(requireContext(),ecgListener, UserManager.loadAccount(requireContext()))
                EcgRecorder.getInstance().stop()
            } else {
                requireView().findViewById<Button>(R.id.btEvent).text = remaining.toString()
                // Reposting itself keeps the loop going until stopRefreshLoop or onDestroy removes
                // the pending callback.
                handler.postDelayed(this, 1_000)
            }
        }
    }

    fun startRefreshLoop() {
        // Removing pending posts first leaves at most one scheduled copy, so repeated starts never
        // count down twice as fast.
        handler.removeCallbacks(refreshRunnable)
        handler.post(refreshRunnable)
    }

    fun stopRefreshLoop() {
        handler.removeCallbacks(refreshRunnable)
    }

    // Shows either the "add device" hint or the live values of a device, depending on its connection state
    override fun updateDeviceState(device: DeviceModel, value: String) {
        // Branch order matters: VV200 is tested before isECGMode, and both before the O2 and BP5S
        // types, so a device matching several tests gets only the first layout. The value argument
        // is not read here.
        if (device.connectionState == ConnectionState.UnConnect) {
            if (device.deviceType == DeviceModel2.DeviceType.VV200) {
                requireView().findViewById<ImageView>(R.id.ivTopTempAdd).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvTemp).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tvBattery200).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tvTempUnit).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvTempValue).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvUpdateAtTemp).visibility = View.VISIBLE
            } else if (device.isECGMode) {
                requireView().findViewById<ImageView>(R.id.ivTop330Add).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvRR).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tvBattery330).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tvBattery330Alt).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tvScanHintRR).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvRRValue).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvUpdateAtRR).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivECGAdd).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvLeadOff1).visibility = View.INVISIBLE
            } else if (device.deviceType == DeviceModel2.DeviceType.Checkme_O2) {
                requireView().findViewById<ImageView>(R.id.ivPulseAdd).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvBatterySpo2).visibility = View.INVISIBLE
            } else if (device.deviceType == DeviceModel2.DeviceType.BP5S) {
                requireView().findViewById<ImageView>(R.id.ivTopBPCuffAdd).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvBP).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tvBPLabel).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tvBPUnit).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tvBatteryBPCuff).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tvScanHintBP).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvBPValue).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvUpdateAtBP).visibility = View.VISIBLE
                // On cuff disconnect, text that ValueChecker.isNumeric accepts is replaced by
                // "--/--", and any other text is kept.
                if (requireView().findViewById<TextView>(R.id.tvBP).text != null) {
                    if (ValueChecker.isNumeric(requireView().findViewById<TextView>(R.id.tvBP).text.toString())) {
                        requireView().findViewById<TextView>(R.id.tvBP).text = "--/--"
                    }
                }
            }
        } else if (device.connectionState == ConnectionState.Connecting || device.connectionState == ConnectionState.Connected) {
            if (device.deviceType == DeviceModel2.DeviceType.VV200) {
                requireView().findViewById<ImageView>(R.id.ivTopTempAdd).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tvTemp).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvTempUnit).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvBattery200).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvTempValue).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvUpdateAtTemp).visibility = View.VISIBLE
            } else if (device.isECGMode) {
                requireView().findViewById<ImageView>(R.id.ivTop330Add).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tvRR).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvBattery330).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvBattery330Alt).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvScanHintRR).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvRRValue).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvUpdateAtRR).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivECGAdd).visibility = View.GONE
                // While connecting, the lead-off warning is hidden. Once connected, it is left to
                // setLeadOffVisible.
                if (device.connectionState == ConnectionState.Connecting) {
                    requireView().findViewById<TextView>(R.id.tvLeadOff1).visibility = View.INVISIBLE
                }
            } else if (device.deviceType == DeviceModel2.DeviceType.Checkme_O2) {
                requireView().findViewById<ImageView>(R.id.ivPulseAdd).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tvBatterySpo2).visibility = View.VISIBLE
            } else if (device.deviceType == DeviceModel2.DeviceType.BP5S) {
                requireView().findViewById<ImageView>(R.id.ivTopBPCuffAdd).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tvBP).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvScanHintBP).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvBPLabel).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvBPUnit).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvBatteryBPCuff).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvBPValue).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvUpdateAtBP).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Writes the battery value with a trailing space into the device's battery view. The ECG case
     * writes both of its battery views. A null resId resets the text style through
     * TextStyles.reset; otherwise resId goes to TextStyles.setTextRes with the default style. The
     * type checks run in the same order as in updateDeviceState.
     */
    override fun showDeviceValue(device: DeviceModel, value: String, resId: Int?) {
        if (device.deviceType == DeviceModel2.DeviceType.VV200) {
            requireView().findViewById<TextView>(R.id.tvBattery200).text = "$value "
            if (resId == null) {
                TextStyles.reset(requireView().findViewById(R.id.tvBattery200))
            } else {
                TextStyles.setTextRes(requireView().findViewById(R.id.tvBattery200), resId, TextStyles.DEFAULT_STYLE)
            }
        } else if (device.isECGMode) {
            requireView().findViewById<TextView>(R.id.tvBattery330).text = "$value "
            requireView().findViewById<TextView>(R.id.tvBattery330Alt).text = "$value "
            if (resId == null) {
                TextStyles.reset(requireView().findViewById(R.id.tvBattery330))
                TextStyles.reset(requireView().findViewById(R.id.tvBattery330Alt))
            } else {
                TextStyles.setTextRes(requireView().findViewById(R.id.tvBattery330), resId, TextStyles.DEFAULT_STYLE)
                TextStyles.setTextRes(requireView().findViewById(R.id.tvBattery330Alt), resId, TextStyles.DEFAULT_STYLE)
            }
        } else if (device.deviceType == DeviceModel2.DeviceType.Checkme_O2) {
            requireView().findViewById<TextView>(R.id.tvBatterySpo2).text = "$value "
            if (resId == null) {
                TextStyles.reset(requireView().findViewById(R.id.tvBatterySpo2))
            } else {
                TextStyles.setTextRes(requireView().findViewById(R.id.tvBatterySpo2), resId, TextStyles.DEFAULT_STYLE)
            }
        } else if (device.deviceType == DeviceModel2.DeviceType.BP5S) {
            requireView().findViewById<TextView>(R.id.tvBatteryBPCuff).text = "$value "
            if (resId == null) {
                TextStyles.reset(requireView().findViewById(R.id.tvBatteryBPCuff))
            } else {
                TextStyles.setTextRes(requireView().findViewById(R.id.tvBatteryBPCuff), resId, TextStyles.DEFAULT_STYLE)
            }
        }
    }

    override fun showNoValueState(value: String) {
        // Reacts only while a device is linked, and only to "--", by revealing the SpO2 and pulse
        // time labels.
        if (ScanController.linkCount(requireContext()) != LinkCount.ZERO) {
            if (value == "--") {
                requireView().findViewById<TextView>(R.id.tvUpdatedAtSpO2).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvUpdatedAtPulse).visibility = View.VISIBLE
            }
        }
    }

    override fun onBloodPressureCleared(data: BloodPressureModel?) {
    }


    /**
     * Merges the incoming reading with the latest stored record. When both are null, placeholders
     * are shown. An incoming reading older than the stored one is ignored and changes nothing. A
     * newer or equally old reading is saved and shown. With no incoming reading, the stored one is
     * shown. For example, with stored 1000 and incoming 900 nothing happens, while incoming 1000
     * is saved. Both timestamps must be non-null because of the !!.
     */
    override fun showBloodPressure(data: BloodPressureModel?) {
        val context = requireContext()
        val lastMeasure = BloodPressureRepository.getInstance(context).latestRecord()
        if (data == null && lastMeasure == null) {
            requireView().findViewById<TextView>(R.id.tvBP).text = "--/--"
            requireView().findViewById<TextView>(R.id.tvBPValue).text = ""
            requireView().findViewById<TextView>(R.id.tvUpdateAtBP).text = ""
        } else {
            val mm = (data ?: lastMeasure)!!
            if (data != null) {
                if (lastMeasure != null) {
                    if (lastMeasure.timestamp!! > data.timestamp!!) {
                        return
                    } else {
                        BloodPressureRepository.getInstance(context).save(data)
                    }
                } else {
                    BloodPressureRepository.getInstance(context).save(data)
                }
            }
            // Missing values become "-", so systolic 120 with no diastolic gives "120/-".
            val bpStr = "${mm.systolic?.toString() ?: "-"}/${mm.diastolic?.toString() ?: "-"}"

            requireView().findViewById<TextView>(R.id.tvBP).text =
                requireContext().getString(R.string.main_top_text_bpcuff_value_new, bpStr)

            // The same pressure text, with "mmHg" appended directly after the formatted resource
            // string.
            requireView().findViewById<TextView>(R.id.tvBPValue).text =
                requireContext().getString(R.string.main_top_text_bpcuff_value_new,
                    "${mm.systolic?.toString() ?: "-"}/${mm.diastolic?.toString() ?: "-"}")+ "mmHg"
            // DateFormat.format treats a numeric timestamp as epoch milliseconds.
            requireView().findViewById<TextView>(R.id.tvUpdateAtBP).text =
                requireContext().getString(
                    R.string.bp_main_refresh_last_time,
                    timeFormat.format(mm.timestamp)
                )
        }
    }

    /**
     * The unit label is written first, even with no data. A stored unit of 1 means Celsius, and
     * any other value means Fahrenheit through ScanController.convertTemp. For example, processed
     * 36.6 in Celsius shows "36.60" and "36.60°C". String.format uses the default locale, so the
     * decimal separator can be a comma.
     */
    override fun showTemperature(data: TemperatureModel?) {
        val context = requireContext()
        val value = ScanController.tempUnit(context)

        if (value == 1) {
            requireView().findViewById<TextView>(R.id.tvTempUnit).text = "°C"
        } else {
            requireView().findViewById<TextView>(R.id.tvTempUnit).text = "°F"
        }
        if (data == null) {
            requireView().findViewById<TextView>(R.id.tvTemp).text = "--"
            requireView().findViewById<TextView>(R.id.tvTempValue).text = ""
            requireView().findViewById<TextView>(R.id.tvUpdateAtTemp).text = ""
        } else {
            if (ScanController.tempUnit(requireContext()) == 1) {
                requireView().findViewById<TextView>(R.id.tvTemp).text =
                    String.format("%.2f",data.processed)
                requireView().findViewById<TextView>(R.id.tvTempValue).text =
                    String.format("%.2f°C",data.processed)
            } else {
                requireView().findViewById<TextView>(R.id.tvTemp).text =
                    String.format("%.2f",ScanController.convertTemp(data.processed))
                requireView().findViewById<TextView>(R.id.tvTempValue).text =
                    String.format("%.2f°F", ScanController.convertTemp(data.processed))
            }
            requireView().findViewById<TextView>(R.id.tvUpdateAtTemp).text =
                requireContext().getString(
                    R.string.bp_main_refresh_last_time,
                    timeFormat.format(data.recordTime)
                )
        }
    }

    /**
     * Only returning to portrait resets the two waveform screens; landscape changes are passed to
     * the superclass alone.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            restartScreens()
        }
    }

    /**
     * Clears both waveforms so drawing starts fresh after the view changes.
     */
    fun restartScreens() {
        resetEcgScreen()
        resetPulseScreen()
    }

    private fun onBatteryHintClick(anchor: View) {
        BatteryHelper.getInstance(requireContext()).showHint()
    }

    /**
     * The countdown is removed first, so no tick runs during teardown. Then the battery dialog is
     * dismissed, both screens are stopped, and finally the recorder is released.
     */
    override fun onDestroy() {
        handler.removeCallbacks(refreshRunnable)
        dismissDialog()
        liveEcgScreen.stop()
        livePulseScreen.stop()
        EcgRecorder.getInstance().release()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Skipped when no device is linked or the dialog was already shown once by this instance.
        if (ScanController.linkCount(requireContext()) != LinkCount.ZERO && !updateChecked) {
            if (ScanController.isUpdateNeeded(requireContext())) {
                updateChecked = true
                showUpdateDialog()
            }
        }


        val model: BloodPressureModel? = BloodPressureRepository.getInstance(requireContext()).latestRecord()

        // Puts "--/--" back when blood pressure is unavailable and no stored reading exists.
        if (!ScanController.isBpAvailable(requireContext()) && model == null) {
            requireView().findViewById<TextView>(R.id.tvBP).text = "--/--"
        }

    }

    /**
     * "Update now" goes to openAppStore; the cancel button only closes the dialog.
     */
    private fun showUpdateDialog() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setMessage(requireContext().getString(R.string.version_update))
        builder.setPositiveButton(R.string.version_update_now) { di, i -> openAppStore(di, i) }
        builder.setNegativeButton(R.string.version_update_cancel, null)
        builder.show()
    }

    /**
     * Opens a fixed web address that names this package through a view intent. The dialog
     * arguments are not read.
     */
    private fun openAppStore(di: DialogInterface?, which: Int) {
        val intent = Intent(
            Intent.ACTION_VIEW, Uri.parse(
                "https://a.app.qq.com/o/simple.jsp?pkgname=com.brirotro.vitalsmonitor"
            )
        )
        startActivity(intent)
    }

    /**
     * Does nothing when isActive is false; otherwise it closes the battery dialog if that dialog
     * is showing.
     */
    private fun dismissDialog() {

        if (!isActive) {
            return
        }
        dialog?.let {
            if (it.isShowing) {
                dialog!!.dismiss()
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the warning's layout space, so the surrounding views keep
     * their positions.
     */
    override fun setLeadOffVisible(isShow: Boolean) {
        if (isShow) {
            requireView().findViewById<TextView>(R.id.tvLeadOff1).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tvLeadOff1).visibility = View.INVISIBLE
        }
    }

    /**
     * A stored value other than 5, 10 or 20 leaves the zoom label unchanged, but it is still
     * applied to the ECG view.
     */
    private fun loadEcgAmplitude() {
        ecgAmplitude = ScanController.ecgAmplitude(requireContext())
        when (ecgAmplitude) {
            5 -> {
                requireView().findViewById<TextView>(R.id.tvECGZoom).text = getString(R.string.ecg_amplitude_5)
            }
            10 -> {
                requireView().findViewById<TextView>(R.id.tvECGZoom).text = getString(R.string.ecg_amplitude_10)
            }
            20 -> {
                requireView().findViewById<TextView>(R.id.tvECGZoom).text = getString(R.string.ecg_amplitude_20)
            }
        }
        requireView().findViewById<RTSEcgView>(R.id.ecgView).setAmplitude(ecgAmplitude)
    }

    /**
     * Null data clears the respiration views. A missing or non-positive rr leaves the previous
     * text. A positive rr is truncated by toInt, so 16.8 shows as 16.
     */
    override fun showHealthData(data: HealthData?) {
        if (data == null) {
            requireView().findViewById<TextView>(R.id.tvRR).text = "--"
            requireView().findViewById<TextView>(R.id.tvRRValue).text = ""
            requireView().findViewById<TextView>(R.id.tvUpdateAtRR).text = ""
        } else if (data.rr != null && data.rr!! > 0f) {
            requireView().findViewById<TextView>(R.id.tvRR).text = data.rr!!.toInt().toString()
            requireView().findViewById<TextView>(R.id.tvRRValue).text =
                requireContext().getString(R.string.main_top_text_rr_value_new, data.rr!!.toInt().toString())

            requireView().findViewById<TextView>(R.id.tvUpdateAtRR).text =
                requireContext().getString(
                    R.string.bp_main_refresh_last_time,
                    timeFormat.format(data.recordTime)
                )
        }
    }

    /**
     * Advances the gain one step, for example 10 → 20 and 20 → 5, then saves it and applies it to
     * the view. A value outside the cycle matches no branch and is saved again unchanged.
     */
    private fun toggleEcgZoom() {
        when (ecgAmplitude) {
            5 -> {
                ecgAmplitude = 10
                requireView().findViewById<TextView>(R.id.tvECGZoom).text =
                    getString(R.string.ecg_amplitude_10)
            }
            10 -> {
                ecgAmplitude = 20
                requireView().findViewById<TextView>(R.id.tvECGZoom).text =
                    getString(R.string.ecg_amplitude_20)
            }
            20 -> {
                ecgAmplitude = 5
                requireView().findViewById<TextView>(R.id.tvECGZoom).text =
                    getString(R.string.ecg_amplitude_5)
            }
        }
        ScanController.saveEcgAmplitude(ecgAmplitude, requireContext())
        requireView().findViewById<RTSEcgView>(R.id.ecgView).setAmplitude(ecgAmplitude)
    }

    private fun toggleEcgInvert() {

        // Flips the flag, keeps the switch and its label in step, and redraws.
        invertEcg = !invertEcg
        // Setting isChecked to a new value also fires the switch listener, which writes the same
        // value back and repeats the refresh and label update.
        requireView().findViewById<SwitchCompat>(R.id.scInvert).isChecked = invertEcg
        requireView().findViewById<RTSEcgView>(R.id.ecgView).refresh()
        updateInvertLabel()
    }

    /**
     * Fills the invert format string with the localized on or off word.
     */
    private fun updateInvertLabel() {
        if (invertEcg) {
            requireView().findViewById<SwitchCompat>(R.id.scInvert).text = getString(R.string.invert, getString(R.string.invert_on))
        } else {
            requireView().findViewById<SwitchCompat>(R.id.scInvert).text = getString(R.string.invert, getString(R.string.invert_off))
        }
    }

    /**
     * With no device or a disconnected one, this opens VV330 pairing instead of recording.
     * Otherwise it refuses when the lead is off or a recording is already running. It then resets
     * the recorder, shows the starting seconds, begins recording and starts the countdown. For
     * example, elapsed() of 0 right after reset() shows 30.
     */
    private fun handleEventButton() {
        val model = DeviceManager.getInstance(requireContext()).liveData().value
        if (model == null || model.connectionState == ConnectionState.UnConnect) {
            val mainIntent = MainPresenter.createIntent(requireContext())
            // CLEAR_TOP makes starting this intent pop any activities above an existing instance
            // of the main screen.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

            startActivity(
                PairPreparePresenter.createIntent(
                    requireContext(),
                    false,
                    mainIntent,
                    DeviceModel2.DeviceType.VV330
                )
            )
        } else {
            if (!model.leadOn) {
                showToast(getString(R.string.device_not_lead))
                return
            }
            if (EcgRecorder.getInstance().isRecording) {
                showToast(getString(R.string.report_wave_ecg_notify))
                return
            }
            EcgRecorder.getInstance().reset()
            val remaining =  30 - EcgRecorder.getInstance().elapsed()
            requireView().findViewById<Button>(R.id.btEvent).text = remaining.toString()
            EcgRecorder.getInstance().begin()
            startRefreshLoop()
        }
    }

    /**
     * Toasts are wrapped in runOnUiThread so they run on the UI thread whatever thread reports the
     * result. When the fragment is detached, activity is null and no toast appears.
     */
    private val ecgListener: EcgRecorder.Listener = object : EcgRecorder.Listener {
        override fun onSuccess(path: String?) {
            activity?.runOnUiThread { showToast( getString(R.string.report_wave_ecg_success)) }
        }

        override fun onFail() {
            activity?.runOnUiThread { showToast(getString(R.string.report_wave_ecg_fail)) }
        }
    }

    private fun openConnectedDevices() {
        startActivity(ConnectedDeviceActivity.createIntent(requireContext()))
    }

    /**
     * While a device is linked, this shows the sync progress views and possibly the flash dialog,
     * subject to syncDialogShown. With nothing linked, it hides them.
     */
    override fun updateSyncViews(isSyncDialogShow: Boolean) {
        if (ScanController.linkCount(requireContext()) != LinkCount.ZERO) {
            requireView().findViewById<ProgressBar>(R.id.pbSyncProgress1).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvSyncText1).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvSyncProgress1).visibility = View.VISIBLE
            showSyncDialogOnce(isSyncDialogShow)
        } else {
            requireView().findViewById<ProgressBar>(R.id.pbSyncProgress1).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvSyncText1).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvSyncProgress1).visibility = View.GONE
        }
    }
    /**
     * Starts true. The first showSyncDialogOnce call clears it even when isSyncDialogShow is
     * false, so later calls show nothing. onConnectionChanged(true) sets it again and
     * onConnectionChanged(false) clears it.
     */
    var syncDialogShown = true
    private fun showSyncDialogOnce(isSyncDialogShow: Boolean) {
        if (syncDialogShown) {
            syncDialogShown = false
            if (isSyncDialogShow) {
                val builder = AlertDialog.Builder(requireContext())
                builder.setTitle(requireContext().getString(R.string.dialog_flash_title))
                builder.setMessage(requireContext().getString(R.string.dialog_flash_message))
                builder.setPositiveButton(R.string.top_view_dismiss, null)
                builder.show()
            }
        }
    }

    /**
     * Hides the sync views whichever device finished.
     */
    override fun onSyncFinished(device: DeviceModel) {
        requireView().findViewById<ProgressBar>(R.id.pbSyncProgress1).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvSyncText1).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvSyncProgress1).visibility = View.GONE
    }

    /**
     * Values of 99 or more show as 99, so 99.7 gives a bar of 99 and "99%". Negative values are
     * ignored. For example, 42.37 gives a bar of 42 and "42.4%". tvSyncProgress1 is not written
     * here.
     */
    override fun setSyncProgress(progress: Float) {
        if (progress >= 99) {
            requireView().findViewById<ProgressBar>(R.id.pbSyncProgress1).progress = 99
            requireView().findViewById<TextView>(R.id.tvSyncText1).text = "99%"
        } else {
            if (progress >= 0) {
                requireView().findViewById<ProgressBar>(R.id.pbSyncProgress1).progress = progress.toInt()
                requireView().findViewById<TextView>(R.id.tvSyncText1).text = String.format("%.1f", progress) + "%"
            }
        }
    }

    /**
     * Connecting re-enables the one-time sync dialog. Disconnecting disables it and hides the sync
     * views and the lead-off warning.
     */
    override fun onConnectionChanged(isConnected: Boolean) {
        if (isConnected) {
            syncDialogShown = true
        } else {
            syncDialogShown = false
            requireView().findViewById<ProgressBar>(R.id.pbSyncProgress1).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvSyncText1).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvSyncProgress1).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvLeadOff1).visibility = View.INVISIBLE
        }
    }

    override fun setLastUpdateTime(time: Long) {
        lastUpdateTime = time
    }

    private fun checkBatteryOptimization() {
        // PowerManager.isIgnoringBatteryOptimizations exists only from API 23 (M), so older
        // versions skip the prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            val pm = requireContext().getSystemService(Context.POWER_SERVICE) as PowerManager
            if (!pm.isIgnoringBatteryOptimizations(requireContext().packageName)) {
                showBatteryPermissionDialog()
            }
        }
    }

    /**
     * Returns early when the fragment is inactive or this dialog is already showing. Otherwise it
     * keeps the new dialog in the dialog field so dismissDialog can close it. "Allow" opens the
     * system request and "Deny" shows an explanation.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun showBatteryPermissionDialog() {
        if (!isActive) {
            return
        }
        if (dialog != null && dialog!!.isShowing) {
            return
        }
        dialog = AlertDialog.Builder(requireContext())
            .setMessage(R.string.dialog_battery_permission)
            .setPositiveButton(
                R.string.dialog_notification_allow
            ) { di, i ->
                run {
                    requestIgnoreBatteryOptimization(di, i)
                }
            }.setNegativeButton(
                R.string.dialog_notification_deny
            ) { di, i ->
                run {
                    showBatteryDeniedDialog(di, i)
                }
            }
            .show()
    }

    /**
     * The request screen needs a "package:" URI naming this app. NEW_TASK lets the settings screen
     * open in its own task.
     */
    private fun requestIgnoreBatteryOptimization(di: DialogInterface, i: Int) {
        val intent =
            Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.data = Uri.parse("package:" + context?.packageName)
        startActivity(intent)
    }

    /**
     * This follow-up dialog is not stored in the dialog field, so dismissDialog does not close it.
     */
    private fun showBatteryDeniedDialog(di: DialogInterface, i: Int) {
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.dialog_battery_permission_deny_message)
            .setPositiveButton(
                R.string.dialog_notification_confirm
            ) { dialogInterface, i -> dismissOnClick(dialogInterface, i) }
            .show()
    }

    private fun dismissOnClick(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
    }

    /**
     * Writes the plain integer into the pressure view, replacing any formatted reading until
     * showBloodPressure or a disconnect rewrites it.
     */
    override fun setProgressValue(value: Int){
        val bpText = requireView().findViewById<TextView>(R.id.tvBP)
        bpText.text = value.toString()
    }

    /**
     * Binds a MainPortraitPresenter to this fragment as its view.
     */
    override fun createPresenter(): MainPortraitPresenter {
        return MainPortraitPresenter(this)
    }

}
