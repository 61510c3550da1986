/*
 * Runs the home screen of the DCT study: it shows the survey list, applies the colours and logo
 * from the stored login settings, shows the main and temperature sensor states, and offers a side
 * drawer menu. The presenter calls back into this view to refresh surveys (hidePicker), report
 * sensor states (setMode, setProgressValue) and report survey errors and availability. In onCreate
 * a SyncController is built, and its callback codes 0, 1 and 2 show loading, reconnect the last
 * BLE device and dismiss loading. Notification permission requests arrive as EventBus events and
 * set permissionPending. The permission and activity results for request codes 1006 and 1000 go to
 * the SyncController first and then to connectDeviceIfPending.
 */
package com.brirotro.vitalsmonitor.ui.dct

import app.connection.UserManager
import adapter.SurveyAdapter
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.text.format.DateUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.GravityCompat
import app.ui.base.LockedBackActivity
import app.ble.client.ClientBLEManager
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.brirotro.sdk.utils.GSON
import com.brirotro.vitalsmonitor.databinding.ActivityDctHomeBinding
import com.brirotro.vitalsmonitor.model.http.DCTSurveysModel
import com.brirotro.vitalsmonitor.model.http.dct.DCTLoginSettingsModel
import com.brirotro.vitalsmonitor.presenter.DCTHomePresenter
import app.vitals.view.PickerView
import app.vitals.view.SurveyDetailView
import app.event.NotificationRequest
import app.error.ApiError
import util.NotificationBuilder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.resources2.Colors
import app.resources2.Layouts
import app.resources2.ResourceIds2
import app.settings.SettingsStore
import app.bp.AppUtils2
import app.bp.DctSettingsUtils
import app.bp.SyncController

class DCTHomeActivity : LockedBackActivity<ActivityDctHomeBinding, SurveyDetailView>(),
    PickerView, View.OnClickListener {

    /**
     * Built in bindViews, so it is null before then; that is why it is only reached through safe
     * calls.
     */
    private var surveyAdapter: SurveyAdapter? = null
    /**
     * Set in bindViews from DctSettingsUtils; bindViews and onCreate then read it with !!, so it
     * must be non-null by then.
     */
    private var loginSettings: DCTLoginSettingsModel? = null
    /**
     * Created in onCreate; the result callbacks forward request codes 1000 and 1006 to it.
     */
    private var permissionHelper: SyncController? = null
    /**
     * Kept so that a second battery check does not stack another dialog while one is still
     * showing.
     */
    private var batteryDialog: androidx.appcompat.app.AlertDialog? = null
    private var menuClickCount = 0//记录点击dct home menu的次数
    private var lastMenuClickTime: Long = 0//上一次点击dct home menu的时间

    override fun getLayoutResId() = Layouts.layoutDctHome

    /**
     * Shows the calibrate-temperature menu entry unless the stored upload calibration state equals
     * getStateTwo(); onNewIntent and onStart repeat the same check.
     */
    override fun showPicker() {

        if (SettingsStore.getDctUploadTempCalibrationState() == SettingsStore.getStateTwo()) {
            binding.includeMenu.tvCalibrateTemperature.visibility = View.GONE
        } else {
            binding.includeMenu.tvCalibrateTemperature.visibility = View.VISIBLE
        }
    }

    /**
     * Every time this runs, it hides any open survey through the presenter and then checks the
     * battery optimisation exemption again.
     */
    override fun setupListeners() {
        super.setupListeners()
        presenter.hideSurvey()
        checkBatteryOptimization()
    }

    /**
     * 检查是否授权后台运行
     */
    private fun checkBatteryOptimization() {
        // PowerManager.isIgnoringBatteryOptimizations exists only from API 23, so older devices
        // never see the prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val powerManager = getSystemService(POWER_SERVICE) as PowerManager
            val isIgnoring = powerManager.isIgnoringBatteryOptimizations(packageName)
            if (!isIgnoring) {
                showBatteryOptimizationDialog()
            }
        }
    }

    /**
     * Handles a pending notification permission request once it has finished.
     */
    private fun connectDeviceIfPending() {
        // The flag is cleared before the permission check, so one request triggers the BLE reconnect
        // at most once, whether it is granted or not.
        if (permissionPending) {
            permissionPending = false
            if (NotificationBuilder.hasNotificationPermission(this)) {
                ClientBLEManager.getInstance(this).connectLastDevice()
            }
        }
    }

    /**
     * 显示后台运行授权提示框
     */
    private fun showBatteryOptimizationDialog() {
        // Returns without a dialog while isActive is false, or while an earlier dialog is still
        // showing, so repeated checks show at most one dialog.
        if (!isActive) {
            return
        }
        if (batteryDialog != null && batteryDialog!!.isShowing) {
            return
        }
        val activity = this
        batteryDialog = androidx.appcompat.app.AlertDialog.Builder(activity).setTitle(ResourceIds2.batteryOptimizationTitle)
                .setMessage(ResourceIds2.batteryOptimizationMessage)
                .setPositiveButton(ResourceIds2.batteryOptimizationConfirm) { dialog: DialogInterface?, which: Int ->
                    val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS needs a "package:" URI naming
                    // the app to exempt, here this app's own package.
                    intent.data = Uri.parse("package:" + activity.packageName)
                    activity.startActivity(intent)
                }
                .setNegativeButton(ResourceIds2.cancel, null)
                .show()
    }

    /**
     * Reloads the survey list from DctSettingsUtils into the adapter, then sets the header icon
     * and title from the survey settings. Any exception in the icon or title step is swallowed, so
     * the header keeps its previous content; the survey list has already been updated by then.
     * onStart calls this on every start.
     */
    override fun hidePicker() {
        val surveys = DctSettingsUtils.getSurveys()
        surveyAdapter?.updateSurveys(surveys)
        Log.e("survey_change_state", "refresh gson" + GSON.toJson(surveys))
        try {
            val requestManager = Glide.with(this)
            requestManager.load(UserManager.getInstance(this).getSurveySettings().iconUrl)
                .into(binding.includeMain.mIcon)
            binding.includeMain.mTitle.text = UserManager.getInstance(this).getSurveySettings().title
        } catch (e: Exception) {
        }
    }

    override fun setupData() {
        binding.includeMain.mComplianceDashboard.setOnClickListener(this)
        binding.includeMain.mHomeHelpCenter.setOnClickListener(this)
        binding.includeMenu.tvCalibrateTemperature.setOnClickListener(this)
        binding.includeMenu.ivClose.setOnClickListener(this)
        binding.includeMenu.tvDevice.setOnClickListener(this)
        binding.includeMenu.tvSetting.setOnClickListener(this)
        binding.includeMenu.tvHelpCenter.setOnClickListener(this)
        binding.includeMenu.mMenu.setOnClickListener(this)
        // Clicks pass AppUtils2.isThrottled first, and the position indexes the adapter's current
        // list. A survey with a non-zero dailyAvailableFreq opens its result, e.g. freq 2 shows
        // the result. With freq 0, a survey that the presenter reports as already open gets a "not
        // available" dialog; otherwise its detail starts.
        binding.includeMain.mRecyclerView.setOnItemClickListener { parent, view, position, id ->
            if (!AppUtils2.isThrottled()) {
                val surveys = surveyAdapter?.getSurveys()
                val dctSurveysModel: DCTSurveysModel? = surveys?.get(position)
                if (dctSurveysModel != null) {
                    if (dctSurveysModel.dailyAvailableFreq!! != 0) {//点击后显示survey结果
                        presenter.showSurveyResult(dctSurveysModel, true)
                    } else {
                        if (presenter.isSurveyOpen()) {
                            AlertDialog.Builder(this)
                                .setMessage(resources.getString(ResourceIds2.surveyNotAvailable))
                                .setPositiveButton(resources.getString(ResourceIds2.confirm)) { dialog, which -> }
                                .show()
                        } else {//开始survey
                            presenter.showSurveyDetail(dctSurveysModel)
                        }
                    }
                }
            }
        }
    }

    /**
     * Closes the survey first, then shows the error's message in a dialog whose "ok" button only
     * dismisses it.
     */
    override fun showSelectionDialog(baseError: ApiError) {
        presenter.hideSurvey()
        AlertDialog.Builder(this)
                .setMessage(baseError.message)
                .setPositiveButton("ok") { _: DialogInterface?, _: Int -> }
                .show()
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
     * colour field used here must hold a valid colour. FLAG_KEEP_SCREEN_ON keeps the display on
     * while this window is visible.
     */
    override fun bindViews() {
        loginSettings = DctSettingsUtils.getLoginSettings()
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val toggle = ActionBarDrawerToggle(this, binding.drawerLayout, toolbar, ResourceIds2.drawerOpen, ResourceIds2.drawerClose)
        binding.drawerLayout.addDrawerListener(toggle)
        // syncState aligns the toolbar's drawer icon with the drawer's current open or closed
        // state.
        toggle.syncState()
        surveyAdapter = SurveyAdapter(this, loginSettings!!.btColor, loginSettings!!.btTextColor)
        binding.includeMain.mRecyclerView.adapter = surveyAdapter
        binding.includeMain.mTitle.text = UserManager.getInstance(this).getSurveySettings().title
        val requestManager = Glide.with(this)
        requestManager.load(loginSettings!!.logoUrl)
            .into(binding.includeMain.mIcon)
        binding.includeMain.mHomeContentView.setBackgroundColor(Color.parseColor(loginSettings!!.bgColor))
        binding.includeMain.mComplianceDashboard.setBackgroundColor(Color.parseColor(loginSettings!!.btColor))
        binding.includeMain.mHomeHelpCenter.setBackgroundColor(Color.parseColor(loginSettings!!.btColor))
        binding.includeMain.mComplianceDashboard.setTextColor(Color.parseColor(loginSettings!!.btTextColor))
        binding.includeMain.mHomeHelpCenter.setTextColor(Color.parseColor(loginSettings!!.btTextColor))
        binding.includeMain.tvStudyDashboard.setTextColor(Color.parseColor(loginSettings!!.titleTextColor))
        // The ECG and temperature sections are shown only when the settings report that sensor
        // type.
        binding.includeMain.llHomeECG.visibility = if (DctSettingsUtils.hasEcgSensor()) View.VISIBLE else View.GONE
        binding.includeMain.llHomeTemp.visibility =
            if (DctSettingsUtils.hasTemperatureSensor()) View.VISIBLE else View.GONE

    }

    /**
     * true shows the survey result; false means nothing can be filled in today, so only an
     * informational dialog appears.
     */
    override fun showSurveyState(state: Boolean, data: DCTSurveysModel) {
        if (state) {//点击后显示survey结果
            presenter.showSurveyResult(data, true)
        } else {//今天没有可以填的survey 不允许点击 弹出提示
            AlertDialog.Builder(this)
                .setMessage(resources.getString(ResourceIds2.surveyNotAvailable))
                .setPositiveButton(resources.getString(ResourceIds2.confirm)) { dialog, which -> }
                .show()
        }
    }

    /**
     * Maps the main device state to an icon and a label: 0 searching, 1 connected, 2 disconnected.
     * Any other value leaves both unchanged.
     */
    override fun setMode(mode: Int) {
        when (mode) {
            0 -> {
                binding.includeMain.mDeviceStateImage.setImageResource(Colors.icDeviceSearching)
                binding.includeMain.mDeviceStateText.setText(resources.getString(ResourceIds2.deviceSearching))
            }
            1 -> {
                binding.includeMain.mDeviceStateImage.setImageResource(Colors.icDeviceConnected)
                binding.includeMain.mDeviceStateText.setText(resources.getString(ResourceIds2.deviceConnected))
            }
            2 -> {
                binding.includeMain.mDeviceStateImage.setImageResource(Colors.icDeviceDisconnected)
                binding.includeMain.mDeviceStateText.setText(resources.getString(ResourceIds2.deviceDisconnected))
            }
        }
    }

    override fun createPresenter(): DCTHomePresenter {
        return DCTHomePresenter(this)
    }

    /**
     * The same 0/1/2 mapping as setMode, but for the temperature device's icon and label.
     */
    override fun setProgressValue(mode: Int) {
        when (mode) {
            0 -> {
                binding.includeMain.mTempDeviceStateImage.setImageResource(Colors.icTempDeviceSearching)
                binding.includeMain.mTempDeviceStateText.setText(resources.getString(ResourceIds2.tempDeviceSearching))
            }
            1 -> {
                binding.includeMain.mTempDeviceStateImage.setImageResource(Colors.icTempDeviceConnected)
                binding.includeMain.mTempDeviceStateText.setText(resources.getString(ResourceIds2.tempDeviceConnected))
            }
            2 -> {
                binding.includeMain.mTempDeviceStateImage.setImageResource(Colors.icTempDeviceDisconnected)
                binding.includeMain.mTempDeviceStateText.setText(resources.getString(ResourceIds2.tempDeviceDisconnected))
            }
        }
    }

    /**
     * Set to true when the notification permission dialog is shown from the event handler. It is
     * cleared by that dialog's callback or by connectDeviceIfPending, whichever runs first. If the
     * callback runs first, no reconnect follows.
     */
    private var permissionPending = false
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1000 is handled; the SyncController is told first, then a pending
        // notification request may trigger the reconnect.
        if (requestCode == 1000) {
            permissionHelper?.onPermissionGranted(requestCode)
            connectDeviceIfPending()
        }
    }

    override fun onClick(v: View) {
        if (v.id == binding.includeMenu.tvHelpCenter.id) {
            startActivity(DCTHelpCenterActivity.createIntent(this))
        } else if (v.id == binding.includeMain.mHomeHelpCenter.id) {
            startActivity(DCTHelpCenterActivity.createIntent(this))
        } else if (v.id == binding.includeMenu.tvCalibrateTemperature.id) {
            startActivity(Intent(this, DCTCalibrateTemperatureActivity::class.java))
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else if (v.id == binding.includeMain.mComplianceDashboard.id) {
            startActivity(DCTComplianceDashboardActivity.createIntent(this))
        } else if (v.id == binding.includeMenu.tvSetting.id) {
            startActivity(DCTSettingsActivity.createIntent(this))
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else if (v.id == binding.includeMenu.ivClose.id) {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else if (v.id == binding.includeMenu.tvDevice.id) {
            startActivity(DCTConnectedSensorsActivity.createIntent(this))
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else if (v.id == binding.includeMenu.mMenu.id) {
            // Secret unlock: the count restarts when more than 2000 ms have passed since the
            // previous tap. Taps 1 to 10 raise the count to 10, and tap 11 within the window shows
            // the calibrate entry and saves the state from getStateOn(). Further quick taps keep
            // the count at 10 and repeat the unlock.
            if (lastMenuClickTime + 2000 < System.currentTimeMillis()) {
                menuClickCount = 0
            }
            lastMenuClickTime = System.currentTimeMillis()
            if (menuClickCount == 10) {
                binding.includeMenu.tvCalibrateTemperature.visibility = View.VISIBLE
                SettingsStore.saveDctUploadTempCalibrationState(SettingsStore.getStateOn())
            } else {
                menuClickCount++
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads loginSettings with !!, so bindViews must already have filled it before this line
        // runs.
        ImmersionBar.with(this).statusBarColor(loginSettings!!.bgColor).fitsSystemWindows(true).init()
        // Callback codes from the SyncController: 0 shows loading, 1 reconnects the last BLE
        // device, 2 dismisses loading; other codes are ignored.
        permissionHelper = SyncController(this, true) {
            when (it) {
                0 -> showLoading(false)
                1 -> {
                    ClientBLEManager.getInstance(this).connectLastDevice()
                }
                2 -> dismissLoading()
            }
        }
        // Starts the permission check and sync as soon as the activity is created.
        permissionHelper!!.checkAndSync()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventShowNotificationPermissionDialog(event: NotificationRequest) {
        if (!NotificationBuilder.hasNotificationPermission(this)) {
            val reqNotification = SettingsStore.hasReqNotification()
            if (!reqNotification) {
                permissionPending = true
                SettingsStore.setNotificationEnabled(true)
                permissionHelper?.showPermissionDialog(ResourceIds2.notificationPermissionMessage) {
                    permissionPending = false
                    SettingsStore.saveNotificationEnabledTime()
                }
                return
            }
            val notificationEnabledTime = SettingsStore.getNotificationEnabledTime()
            if (System.currentTimeMillis() - notificationEnabledTime >= DateUtils.DAY_IN_MILLIS) {
                permissionPending = true
                permissionHelper?.showPermissionDialog(ResourceIds2.notificationPermissionMessage) {
                    permissionPending = false
                    SettingsStore.saveNotificationEnabledTime()
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The calibrate entry and the main content are refreshed only while the DCT device is
        // stored as connected.
        if (SettingsStore.isDctDeviceConnected()) {
            if (SettingsStore.getDctUploadTempCalibrationState() == SettingsStore.getStateTwo()) {
                binding.includeMenu.tvCalibrateTemperature.visibility = View.GONE
            } else {
                binding.includeMenu.tvCalibrateTemperature.visibility = View.VISIBLE
            }

            binding.includeMain.mHomeContentView.visibility = View.VISIBLE
        }
        // An intent opened from a notification carries the "notification" flag, and its parcelable
        // "data" extra is passed on to showTip.
        if (intent?.getBooleanExtra("notification", false) == true) {
            showTip(intent.getParcelableExtra("data"))
        }
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 1006 is handled, mirroring the handling of 1000 in onActivityResult.
        if (1006 == requestCode) {
            permissionHelper?.onNotificationPermissionGranted(requestCode)
            connectDeviceIfPending()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Opens the start screen if the study has not been started, but still goes on to refresh this
     * screen underneath it. When no ECG sensor is present, the calibrate entry ends up hidden
     * whatever the calibration state. hidePicker then reloads the surveys.
     */
    override fun onStart() {
        super.onStart()
        val dctStarted = SettingsStore.isDctStarted()
        if (!dctStarted) {
            startActivity(DCTStartActivity.createIntent(this))
        }
        if (SettingsStore.getDctUploadTempCalibrationState() == SettingsStore.getStateTwo()) {
            binding.includeMenu.tvCalibrateTemperature.visibility = View.GONE
        } else {
            binding.includeMenu.tvCalibrateTemperature.visibility = View.VISIBLE
        }
        if (!DctSettingsUtils.hasEcgSensor()) {
            binding.includeMenu.tvCalibrateTemperature.visibility = View.GONE
        }
        binding.includeMain.mHomeContentView.visibility = View.VISIBLE
        hidePicker()
    }

    companion object {
        /**
         * Builds a plain explicit intent for this screen with no extras.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, DCTHomeActivity::class.java)
        }
    }
}
