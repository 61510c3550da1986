/*
 * A portrait dashboard fragment that shows live and last readings for six kinds of card: ECG,
 * pulse oximetry, temperature, blood pressure, glucose and peak flow. It also runs a recording
 * session for one patient. MainPortraitPresenter pushes data in through the DeviceDataView
 * callbacks, and the show* and refresh* methods write that data straight into the binding's views.
 * User taps go the other way, either to presenter.showOption and related calls or to other
 * activities. A session is live when SettingsStore.startRecordingTime is not -1. It starts through
 * onRecordClick, then the patient popup, then startRecordingTimer. It ends through
 * readFlashRecording, then showSaveRecordingPopup, then onSaveClick, then stopRecording. A
 * one-second RxJava interval redraws the elapsed time. The two EcgStreamer fields and
 * mObjectAnimator are lateinit and set in bindViews, so every lifecycle hook and display method
 * that touches them needs bindViews to have run first.
 */
package app.portrait

import android.animation.ObjectAnimator
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.CompoundButton
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.adapter.PatientAdapter
import app.ble.client.ClientBLEManager
import app.connection.UserManager
import app.vitals.view.DeviceDataView
import app.vitals.view.RecordView
import app.device.settings.DeviceSlotCallback
import app.device.settings.DeviceSlotRegistry
import app.devices.DeviceAlias
import app.devices.DeviceModelType
import app.bp.NetworkMonitor
import popup.PopupDialog
import popup.PopupListener
import app.res.R
import app.settings.AppearanceStore
import app.settings.SettingsStore
import app.text.TextDrawables
import app.ui.base.BaseBindingFragment
import app.bp.AppUtils2
import app.bp.DateFormatter
import app.bp.DeviceMode
import app.bp.NumberFormatUtils
import app.bp.PatientStore
import app.bp.RecordingHistoryManager
import app.bp.SampleCache
import app.bp.TemperatureFormatter
import app.alert.DisplayUtils
import app.bp.UnitConverter
import adapter.CustomPopWindow
import ble.ConnectionState
import ble.DeviceModel2
import com.gyf.immersionbar.ImmersionBar
import com.brirotro.sdk.Callback
import com.brirotro.sdk.model.SampleData
import com.brirotro.vitalsmonitor.databinding.FragmentMainPortraitMode7Binding
import com.brirotro.sdk.common.utils.log.LogUtils
import com.brirotro.vitalsmonitor.model.Account
import com.brirotro.vitalsmonitor.model.BloodPressureModel
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.GlucoseModel
import com.brirotro.vitalsmonitor.model.HealthData
import com.brirotro.vitalsmonitor.model.PEFModel
import com.brirotro.vitalsmonitor.model.PatientModel
import com.brirotro.vitalsmonitor.model.RecordingHistoryModel
import com.brirotro.vitalsmonitor.model.ScaleModel
import com.brirotro.vitalsmonitor.model.SpO2Model
import com.brirotro.vitalsmonitor.model.TemperatureModel
import com.brirotro.vitalsmonitor.model.appearance.DeviceSlotModel
import com.brirotro.vitalsmonitor.presenter.CaliPosPresenter
import com.brirotro.vitalsmonitor.presenter.MainPortraitPresenter
import com.brirotro.vitalsmonitor.presenter.MainPresenter
import com.brirotro.vitalsmonitor.presenter.PairPreparePresenter
import com.brirotro.vitalsmonitor.presenter.RegSubjectIDPresenter
import com.brirotro.vitalsmonitor.ui.AppWebSiteActivity
import com.brirotro.vitalsmonitor.ui.calibrate.CaliConfirmActivity
import com.brirotro.vitalsmonitor.ui.settings.ConnectedDeviceActivity
import com.brirotro.vitalsmonitor.ui.settings.HelpCenterActivity
import com.brirotro.vitalsmonitor.ui.settings.PatientInfoActivity
import com.brirotro.vitalsmonitor.ui.settings.RecordingHistoryActivity
import com.brirotro.vitalsmonitor.ui.settings.ReportBaseActivity
import com.brirotro.vitalsmonitor.ui.settings.SettingsActivity
import com.brirotro.vitalsmonitor.ui.symptom.SymptomActivity
import com.brirotro.vitalsmonitor.view.EcgStreamer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.text.DecimalFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Works on the binding's three parts: includeMain (cards, ECG area, recording bar), includeMenu
 * (drawer items) and drawerLayout. It is both the presenter's DeviceDataView and the single click
 * listener for most views registered in setupListeners.
 */
class MainPortraitFragmentMode7: BaseBindingFragment<FragmentMainPortraitMode7Binding, RecordView>(), DeviceDataView, View.OnClickListener {
    companion object{
        /**
         * The fragment always gets an empty arguments Bundle, so nothing is passed in at creation
         * and all state comes from SettingsStore, PatientStore and the presenter.
         */
        fun create(): MainPortraitFragmentMode7 {
            val fragment = MainPortraitFragmentMode7()
            fragment.arguments = Bundle()
            return fragment
        }
    }
    /**
     * Holds the battery-optimization dialog. showBatteryOptimizationDialog checks its isShowing so
     * a second dialog is not stacked on it, and dismissAlert closes it from onDestroy.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * The delayed coroutine started by checkBatteryOptimizations. Its scope is not tied to the
     * fragment, so onDestroy cancels it to keep the dialog from being built after the view is
     * gone.
     */
    private var batteryJob: kotlinx.coroutines.Job? = null
    /**
     * Draws ECG samples into ecgView. showSampleData feeds it, clearEcg clears it and onDestroy
     * stops it.
     */
    private lateinit var liveEcgScreen: EcgStreamer
    /**
     * Draws the pulse waveform into pulseView. showSpO2 feeds it, while hideLoader, stopScreens
     * and a non-positive pulse rate clear it.
     */
    private lateinit var livePulseScreen: EcgStreamer
    /**
     * Pulses the stop button's alpha while a recording runs. It is built in bindViews, started in
     * showRecordingState and onStart, and paused in showIdleState and onStop.
     */
    private lateinit var mObjectAnimator: ObjectAnimator
    /**
     * Tracks the cbInvert checked state and is written only by onInvertToggled. updateInvertLabel
     * reads it to pick the on or off label.
     */
    private var ecgInverted = false
    /**
     * The current subject, copied from PatientStore only in onStart and only in healthcare mode.
     * While it is null, the record start, record stop and history actions return without doing
     * anything.
     */
    private var patient: PatientModel? = null

    /**
     * Kept so showRegisterSubjectPopup can check isShowing and skip opening a second register
     * popup.
     */
    private var subjectIdPopup: PopupDialog? = null
    /**
     * Kept so onRecordClick can skip a second patient-info popup while one is showing. It is
     * replaced by a new PopupDialog on each open.
     */
    private var patientInfoPopup: PopupDialog? = null //添加受试者信息的
    /**
     * Assigned in the Observer's onSubscribe. A non-null value that is not disposed means the
     * recording clock is running, and subscribeTimer uses exactly that test to avoid a second
     * interval.
     */
    private var timerSubscription: Disposable? = null // Store timer subscription
    /**
     * Once it is set in onResume, the rate-app dialog is not offered again for the life of this
     * fragment instance.
     */
    private var permissionChecked = false
    /**
     * Set by setButtonsEnabled when a calibration is missing. showRecordingState and showIdleState
     * pass it to updateBackIcon so the warning icon survives state changes.
     */
    private var hasWarning = false
    private var warningDialog: AlertDialog? = null
    /**
     * Number of card columns used in bindViews to work out how far the horizontal card strip can
     * scroll.
     */
    private var columnCount = 4
    /**
     * ECG amplitude, one of 5, 10 or 20. It starts at 10 and is replaced by the stored value in
     * updateMarkLabel during bindViews.
     */
    private var markValue = 10
    /**
     * True means the flash tip has not yet been used up. setLeadOffDialog clears it on first use,
     * and setRecording(true) sets it again.
     */
    private var leadOffDialogShown = true
    private val sampleCallback = object : SampleCache.SampleCacheCallback {}

    /**
     * Offered from onResume at most once per fragment instance. The later button has a null
     * listener, so it only closes the dialog.
     */
    private fun showRateAppDialog() {

        val builder = AlertDialog.Builder(requireContext())
        builder.setMessage(
            requireContext().getString(R.string.rate_app_message)
        )
                .setPositiveButton(R.string.rate_app_go) { dialogInterface, i -> openAppStore(dialogInterface, i) }
          .setNegativeButton(R.string.rate_app_later, null)
        builder.show()
    }

    /**
     * Fits the dialog button listener signature; dialog and which are not read. It opens the store
     * page with a plain ACTION_VIEW intent.
     */
    private fun openAppStore(dialog: DialogInterface, which: Int) {
        val uri = Uri.parse("https://a.app.qq.com/o/simple.jsp?pkgname=com.brirotro.vitalsmonitor")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }

    /**
     * 处理录制按钮点击：
     * - 未连接设备：跳转配对页
     * - 已连接且未锁屏：提示"请锁屏"
     * - 已连接且已锁屏：弹出受试者信息弹窗（确认后开始录制计时）
     */
    private fun onRecordClick() {
        // Reads a snapshot of deviceFlow.value. A null device or any state other than Connected
        // goes to the pairing screen for the VV330 type in the else branch below.
        val bleManager = ClientBLEManager.getInstance(requireContext())
        val deviceModel = bleManager.deviceFlow.value
        if (deviceModel != null && deviceModel.connectionState == ConnectionState.Connected) {
            // Recording only starts on a phone secured by a screen lock. Without one the user
            // gets a hint and no popup.
            if (!ClientBLEManager.getInstance(requireContext()).isKeyguardLocked) {
                showMessage(getString(R.string.lock_screen_tip))
                return
            }
            // Stops here when the base class reports the fragment inactive, before any view is
            // inflated or dialog built.
            if (!isActive()) {
                return
            }
            // A popup that is already open absorbs repeated taps, so the user never gets two
            // patient-info popups.
            if (patientInfoPopup != null) {
                if (patientInfoPopup!!.isShowing) {
                    return
                }
            }
            // Without a patient nothing happens. The text below force-unwraps birthDate and
            // gender, so both must be non-null, and birthDate must have three dash-separated parts
            // for formatBirthDate.
            val model = patient ?: return
            val contentView = LayoutInflater.from(requireContext())
                .inflate(R.layout.popup_patient_info, null)
            val textView = contentView.findViewById<TextView>(R.id.tv_patient_content)
            val title = getString(R.string.patient_info_title)
            // Fills the format string with subjectId, the first and last name joined by a space,
            // the date turned from year-month-day into month/day/year, and the label from
            // getGenderLabel (1 is male, 2 is female, anything else is other).
            textView.text = getString(
                R.string.patient_info_format,
                model.subjectId, model.firstName + " " + model.lastName,
                formatBirthDate(model.birthDate!!),
                getGenderLabel(model.gender!!)
            )
                    // A new PopupDialog anchored to the activity's decor view replaces any earlier
                    // reference, so the isShowing guard above always checks the most recent popup.
                    patientInfoPopup = PopupDialog(
                        requireContext(),
                        requireActivity().window.decorView,
                        title, contentView
                    )
                    patientInfoPopup!!.setConfirmText(getString(R.string.patient_info_confirm))
                    patientInfoPopup!!.showCloseButton()
                    patientInfoPopup!!.setListener(object : PopupListener {
                        // The connection and lock state are checked again on confirm, because
                        // either can change while the popup is open. Only a connected device on
                        // a phone with a screen lock starts the timer.
                        override fun onConfirm() {
                            val bleManager = ClientBLEManager.getInstance(requireContext())
                            val deviceModel = bleManager.deviceFlow.value
                            if (deviceModel != null && deviceModel.connectionState == ConnectionState.Connected) {
                                if (ClientBLEManager.getInstance(requireContext()).isKeyguardLocked) {
                                    startRecordingTimer()
                                } else {
                                    showMessage(getString(R.string.lock_screen_tip))
                                }
                            } else {
                                // Confirming on a device that dropped while the popup was open
                                // sends the user to pairing instead of starting the clock.
                                startActivity(
                                    PairPreparePresenter.createIntent(
                                        requireContext(),
                                        true,
                                        MainPresenter.getMainPageClass(requireContext()),
                                        DeviceModel2.DeviceType.VV330
                                    )
                                )
                            }
                        }
                    })
                    patientInfoPopup!!.show()
        } else {
            // Same pairing intent as the confirm path: a true flag, the main page class from
            // MainPresenter and the VV330 device type.
            startActivity(
                PairPreparePresenter.createIntent(
                    requireContext(),
                    true,
                    MainPresenter.getMainPageClass(requireContext()),
                    DeviceModel2.DeviceType.VV330
                )
            )
        }
    }

    /**
     * Empty on purpose as the warning dialog's OK handler. The dialog button closes the dialog by
     * itself, and warningDialog keeps its reference until the next showDeviceMessage replaces it.
     */
    private fun onDialogDismissed(dialog: DialogInterface, which: Int) {
    }

    /**
     * 首次进入 Flash 同步时弹出一次提示
     */
    private fun setLeadOffDialog(show: Boolean) {
        // The flag is used up on the first call even when show is false. For example,
        // setConnectedState(false) followed by setConnectedState(true) shows nothing until
        // setRecording(true) sets the flag again.
        if (leadOffDialogShown) {
            leadOffDialogShown = false
            if (show) {
                AlertDialog.Builder(requireContext())
                    .setTitle(requireContext().getString(R.string.flash_tip_title))
                    .setMessage(requireContext().getString(R.string.flash_tip_message))
                    .setPositiveButton(R.string.i_know, null)
                    .show()
            }
        }
    }

    /**
     * The label is one format string with the on or off word put into it, chosen from ecgInverted.
     * Call it after every change to that field.
     */
    private fun updateInvertLabel() {
        if (ecgInverted) {
            binding.includeMain.cbInvert.text =
                getString(R.string.invert_label, getString(R.string.invert_on))
        } else {
            binding.includeMain.cbInvert.text =
                getString(R.string.invert_label, getString(R.string.invert_off))
        }
    }

    /**
     * 顶部图标变化逻辑：
     * 1. 默认根据 SettingsStore 中保存的录制开始时间选择图标（未录制/录制中）
     * 2. 若当前触发了设备警告（hasWarning），切换到带警告标记的图标
     */
    private fun updateBackIcon(hasWarning: Boolean) {
        // Picks one of four icons from two inputs: warning or not, and idle (startRecordingTime ==
        // -1L) or recording. For example, a warning during a recording gives
        // ic_menu_warning_recording. The parameter hides the hasWarning field, so callers decide
        // which flag counts.
        if (hasWarning) {
            if (SettingsStore.startRecordingTime == -1L) {
                binding.includeMain.titleBar.setBackIcon(R.drawable.ic_menu_warning)
            } else {
                binding.includeMain.titleBar.setBackIcon(R.drawable.ic_menu_warning_recording)
            }
        } else if (SettingsStore.startRecordingTime == -1L) {
            binding.includeMain.titleBar.setBackIcon(R.drawable.ic_menu)
        } else {
            binding.includeMain.titleBar.setBackIcon(R.drawable.ic_menu_recording)
        }
    }

    /**
     * 受试者路径选项：在路径栏下方弹出受试者列表
     */
    private fun showPatientPathMenu() {
        // The list adapter gets a one-item list holding the current patient, which may be null.
        val contentView = LayoutInflater.from(requireContext())
            .inflate(R.layout.popup_patient_list, null)
        val listView = contentView.findViewById<ListView>(R.id.lv_patients)
        val adapter = PatientAdapter(requireContext())
        adapter.setData(listOf(patient))
        listView.adapter = adapter
        val location = IntArray(2)
        // Screen coordinates of the path bar place the popup right under it. The y value is the
        // bar's top plus its height, so a bar at y 300 that is 120 px tall gives y 420.
        binding.includeMain.llPatientPath.getLocationOnScreen(location)
        val lstPop_SHR_Timer = CustomPopWindow.CustomPopWindowBuilder(requireContext())
            .setView(contentView)
            .setFocusable(true)
            .enableBackgroundDark(true)
            .setBgDarkAlpha(0.85f)
            .setOutsideTouchable(false)
            .size(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            .setClippingEnable(true)
            .enableOutsideTouchableDismiss(true)
            .setAnimationStyle(R.style.popup_list_anim)
            .create()
            .showAtLocation(
                binding.includeMain.llPatientPath, 0, location[0], location[1] +
                        binding.includeMain.llPatientPath.height
            )
        // Tapping any row closes the list and opens the register-subject popup; the row's data is
        // not read.
        listView.setOnItemClickListener { _, _, _, _ ->
            lstPop_SHR_Timer.dismiss()
            showRegisterSubjectPopup()
        }
    }

    /**
     * Runs about two seconds after checkBatteryOptimizations, by which time the fragment may have
     * been detached. That is why it checks isActive, checks for a dialog already showing, and
     * checks that requireContext does not throw before building the dialog.
     */
    private fun showBatteryOptimizationDialog() {
        if (!isActive()) {
            return
        }
        if (alertDialog != null) {
            if (alertDialog!!.isShowing) {
                return
            }
        }
        // requireContext throws IllegalStateException when the fragment is not attached; catching
        // it here turns a late call into a silent return.
        try {
            requireContext()
        } catch (e: Exception) {
            return
        }
        alertDialog = AlertDialog.Builder(requireContext())
            .setMessage(R.string.battery_optimization_message)
            .setPositiveButton(R.string.battery_optimization_allow) { dialogInterface, i -> openBatterySettings(dialogInterface, i) }
            .setNegativeButton(
                R.string.battery_optimization_deny
            ) { dialogInterface, i -> showBatteryExplanation(dialogInterface, i) }
            .show()
    }

    /**
     * ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS takes a "package:" URI naming this app. The
     * NEW_TASK flag lets the system settings screen open in its own task.
     */
    private fun openBatterySettings(dialog: DialogInterface, which: Int) {
        val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.data = Uri.parse("package:" + context?.packageName)
        startActivity(intent)
    }

    /**
     * Shown when the user declines, as a second dialog that only explains and closes. It does not
     * ask again.
     */
    private fun showBatteryExplanation(dialog: DialogInterface, which: Int) {
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.battery_optimization_explain)
            .setPositiveButton(R.string.got_it) { dialogInterface, i -> dismissDialog(dialogInterface, i) }
            .show()
    }

    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * Shows the ECG patch flash bar and makes sure the shared notice text is visible. The two hide
     * methods below only hide that notice once both bars are gone.
     */
    private fun showFlashProgress() {
        binding.includeMain.pbFlashInEcgPatch.visibility = View.VISIBLE
        if (binding.includeMain.tvFlashNotify.visibility == View.GONE) {
            binding.includeMain.tvFlashNotify.visibility = View.VISIBLE
        }
    }

    /**
     * Elapsed time is measured from the stored start time, so the clock stays correct across
     * fragment recreation. For example, 3,723,000 ms gives hours 1, minutes 2 and seconds 3, shown
     * as "01 : 02 : 03". Hours are not capped, so 100 hours shows "100 : 00 : 00". All division is
     * Long integer division.
     */
    private fun updateRecordingTime() {

        // Calculate the elapsed time
        val elapsedMillis = System.currentTimeMillis() - SettingsStore.startRecordingTime
        val hours = elapsedMillis / (1000 * 60 * 60)
        val minutes = (elapsedMillis - hours * 1000 * 60 * 60) / (1000 * 60)
        val seconds = (elapsedMillis - hours * 3600000 - minutes * 60000) / 1000

        // Format the elapsed time
        val hrStr = if (hours < 10) "0" + hours else hours.toString()
        val minStr = if (minutes < 10) "0" + minutes else minutes.toString()
        val secStr = if (seconds < 10) "0" + seconds else seconds.toString()

        binding.includeMain.tvRecordingIntervalTime.text = "$hrStr : $minStr : $secStr"
    }

    /**
     * The start time must be written before showRecordingState, because updateBackIcon and
     * updateRecordingTime both read it and would otherwise still see -1.
     */
    private fun startRecordingTimer() {
        SettingsStore.startRecordingTime = System.currentTimeMillis()

        // Update UI
        showRecordingState()
    }

    /**
     * Switches the toolbar to its black recording look, hides the patient path and start button,
     * and shows the elapsed time and the pulsing stop button. It then calls subscribeTimer, which
     * does nothing if a timer is already running, so calling this again from onStart is harmless.
     */
    private fun showRecordingState() {
        binding.includeMain.flToolbar.setBackgroundColor(Color.BLACK)
        updateBackIcon(hasWarning)
        binding.includeMain.llPatientPath.visibility = View.GONE
        binding.includeMain.tvRecordingIntervalTime.visibility = View.VISIBLE
        binding.includeMain.btnRecordStart.visibility = View.GONE
        mObjectAnimator.start()
        binding.includeMain.btnRecordStop.visibility = View.VISIBLE
        ImmersionBar.with(this).statusBarColor(R.color.black).fitsSystemWindows(true).init()

        // Start or resume the timer
        subscribeTimer()
    }

    /**
     * Order matters here. saveRecordingHistory reads SettingsStore.startRecordingTime, so it must
     * run before the reset to -1. showIdleState must run after the reset so updateBackIcon picks
     * an idle icon. Disposing the timer lets the next subscribeTimer start a fresh interval.
     */
    private fun stopRecording(model: PatientModel, endTime: Long) {
        // Save the recording history to the temporary storage
        saveRecordingHistory(model, endTime)

        // Clear the recording time in SettingsStore
        SettingsStore.startRecordingTime = -1

        // Update UI
        showIdleState()

        // Dispose of the timer subscription
        if (timerSubscription != null) {
            timerSubscription!!.dispose()
        }
    }

    /**
     * Pauses the animator instead of cancelling it, so onStart or showRecordingState can start it
     * again from the same object.
     */
    private fun showIdleState() {
        binding.includeMain.flToolbar.setBackgroundColor(Color.parseColor("#EFF2F8"))
        updateBackIcon(hasWarning)
        binding.includeMain.llPatientPath.visibility = View.VISIBLE
        binding.includeMain.tvRecordingIntervalTime.visibility = View.GONE
        binding.includeMain.btnRecordStart.visibility = View.VISIBLE
        binding.includeMain.btnRecordStop.visibility = View.GONE
        mObjectAnimator.pause()
        ImmersionBar.with(this)
            .statusBarColor(R.color.main_background)
            .fitsSystemWindows(true)
            .init()
    }

    /**
     * 弹出保存录制的确认弹窗（CustomPopWindow 类型）：
     * - 根据设备 Flash 中的数据数量显示不同的提示文本
     * - 使用当前 ClientBLEManager 的实时连接状态进行校验：
     *   - 设备已连接且已锁屏：执行 stopRecording 并关闭弹窗
     *   - 设备已连接但未锁屏：提示"请锁屏"并关闭弹窗
     *   - 设备未连接：提示设备未连接并关闭弹窗
     */
    private fun showSaveRecordingPopup(flashCount: Long, model: PatientModel, endTime: Long) {
        // When AppUtils2.isThrottled() returns true the tap is dropped and no popup appears. Only
        // a flashCount above 0 picks the has-flash tip; 0 picks the other one.
        if (!AppUtils2.isThrottled()) {
            val view = LayoutInflater.from(requireContext())
                .inflate(R.layout.popup_save_recording, null)
            val txtTip = view.findViewById<TextView>(R.id.tv_save_tip)
            val btnSave = view.findViewById<TextView>(R.id.tv_save)
            val btnNotSave = view.findViewById<TextView>(R.id.tv_not_save)

            if (flashCount > 0) {
                txtTip.text = resources.getString(R.string.save_recording_tip_has_flash)
            } else {
                txtTip.text = resources.getString(R.string.save_recording_tip_no_flash)
            }

            // A full-width bottom sheet shown through the stop button's window. Touching outside
            // closes it without saving, the same as Not save.
            val lstPop_SHR_Timer = CustomPopWindow.CustomPopWindowBuilder(requireContext())
                .setView(view)
                .setFocusable(true)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.6f)
                .size(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                .enableOutsideTouchableDismiss(true)
                .setAnimationStyle(R.style.popup_bottom_anim)
                .create()
                .showAtLocation(binding.includeMain.btnRecordStop, android.view.Gravity.BOTTOM, 0, 0)

            // endTime was captured when the flash count arrived, not when Save is tapped, so the
            // saved history ends at that earlier moment.
            btnSave.setOnClickListener({
                view1: View? ->
                // 保存录制：点击时校验当前 ClientBLEManager 的连接与锁屏状态，再决定是否真正停止录制
                onSaveClick(lstPop_SHR_Timer, model, endTime, view1)
            })

            btnNotSave.setOnClickListener({ v: View? -> onCancelClick(lstPop_SHR_Timer, v) })
        }
    }

    /**
     * 保存按钮点击：
     * - 检查设备连接状态与锁屏状态
     * - 若设备未连接，提示设备未连接并关闭弹窗
     * - 若设备已连接且未锁屏，提示"请锁屏"并关闭弹窗
     * - 若设备已连接且已锁屏，停止录制并关闭弹窗
     */
    private fun onSaveClick(
        lstPop_SHR_Timer: CustomPopWindow,
        patient: PatientModel,
        endTime: Long, v: View?
    ) {
        // Connection is checked before the lock, so a disconnected device always gets the
        // not-connected message even on an unlocked phone. Every outcome closes the popup; only
        // the last one calls stopRecording.
        val bleManager = ClientBLEManager.getInstance(requireContext())
        val deviceModel = bleManager.deviceFlow.value
        if (deviceModel == null || deviceModel.connectionState != ConnectionState.Connected
        ) {
            showMessageRes(R.string.device_not_connected)
            lstPop_SHR_Timer.dismiss()
            return
        }
        val locked = ClientBLEManager.getInstance(requireContext()).isKeyguardLocked
        if (!locked) {
            showMessage(getString(R.string.lock_screen_tip))
            lstPop_SHR_Timer.dismiss()
            return
        }
        stopRecording(patient, endTime)
        lstPop_SHR_Timer.dismiss()
    }

    /**
     * 不保存按钮点击：
     * - 直接关闭当前弹窗，不执行任何保存动作
     */
    private fun onCancelClick(lstPop_SHR_Timer: CustomPopWindow, v: View?) {
        // Closing without saving leaves startRecordingTime and the timer untouched, so the
        // recording keeps running.
        lstPop_SHR_Timer.dismiss()
    }
    //---------------  Ecg 功能区 ---------------

    /**
     * 在 5、10、20 间切换增益，写入 SettingsStore 并更新心电图
     */
    private fun cycleMarkValue() {
        // Steps 5 to 10, 10 to 20 and 20 to 5. For example, two taps from 10 give 20 and then 5. A
        // value outside the three leaves markValue and the label unchanged but is still saved and
        // applied below.
        when (markValue) {
            5 -> {
                markValue = 10
                binding.includeMain.tvMarkText.text = getString(R.string.mark_10mm)
            }
            10 -> {
                markValue = 20
                binding.includeMain.tvMarkText.text = getString(R.string.mark_20mm)
            }
            20 -> {
                markValue = 5
                binding.includeMain.tvMarkText.text = getString(R.string.mark_5mm)
            }
        }
        SettingsStore.setAmplitude(markValue, requireContext())
        binding.includeMain.ecgView.setAmplitude(markValue)
    }

    /**
     * isIgnoringBatteryOptimizations needs API 23, so older devices skip the prompt entirely. The
     * dialog is delayed by a coroutine stored in batteryJob so onDestroy can cancel it.
     */
    private fun checkBatteryOptimizations() {
        if (Build.VERSION.SDK_INT >= 23) {
            val powerManager = requireContext().getSystemService(Context.POWER_SERVICE) as PowerManager
            if (!powerManager.isIgnoringBatteryOptimizations(requireContext().packageName)) {
                // 延迟 2 秒后提示用户关闭电池优化
                batteryJob = CoroutineScope(Dispatchers.Main).launch {
                    delay(2000L)
                    showBatteryOptimizationDialog()
                }
            }
        }
    }

    /**
     * Opens the connected-devices screen. onClick closes the drawer after this call.
     */
    private fun openConnectedDevices() {
        startActivity(ConnectedDeviceActivity.createIntent(requireContext()))
    }

    /**
     * 停止录制前先读取设备 Flash 中的数据数量，再弹出保存确认弹窗
     */
    private fun readFlashRecording(model: PatientModel) {
        // The flash count is read first so the save popup can word its tip by whether the device
        // still holds data. Without a connected device the user only gets a message and no popup.
        val bleManager = ClientBLEManager.getInstance(requireContext())
        val deviceModel = bleManager.deviceFlow.value
        if (deviceModel != null && deviceModel.connectionState == ConnectionState.Connected) {
            ClientBLEManager.getInstance(requireContext()).readFlashCount(deviceModel, object : Callback {
                override fun onComplete(data: MutableMap<String, Any>?) {
                    // The result map must hold a Long under "number". The count and the current
                    // time as endTime are passed on to showSaveRecordingPopup.
                    val number = data?.get("number") as Long
                    LogUtils.e("recording: flash\u6570\u636e\u6570\u91cf=" + number)
                    showSaveRecordingPopup(number, model, System.currentTimeMillis())
                }

                // A read error is only logged, so the stop tap ends with no popup and the
                // recording keeps running.
                override fun onError(code: Int, msg: String?) {
                    LogUtils.e("recording: error=" + code + "  msg=" + msg)
                }
            })
        } else {
            showMessageRes(R.string.device_not_connected)
        }
    }

    /**
     * Shown once during initViews. It only informs; nothing here waits for the network to return.
     */
    private fun showNetworkWarning() {
        if (!NetworkMonitor.isNetworkAvailable(context)) {
            val builder = AlertDialog.Builder(requireContext())
                .setMessage(R.string.network_unavailable)
                .setPositiveButton(R.string.ok, null)
            builder.show()
        }
    }

    /**
     * Called from onDestroy. It closes only the battery dialog held in alertDialog, not
     * warningDialog or the popups.
     */
    private fun dismissAlert() {
        if (!isActive()) {
            return
        }
        if (alertDialog != null) {
            if (alertDialog!!.isShowing) {
                alertDialog!!.dismiss()
            }
        }
    }

    /**
     * 将 yyyy-MM-dd 转为 MM/dd/yyyy
     */
    private fun formatBirthDate(birth: String): String {
        // Splits on "-" and reorders the parts, so "1990-07-15" becomes "07/15/1990". A string
        // with fewer than three parts throws IndexOutOfBoundsException.
        val month = birth.split("-")[1]
        val day = birth.split("-")[2]
        val year = birth.split("-")[0]
        return month + "/" + day + "/" + year
    }

    /**
     * Any code other than 1 or 2, including 0 or a negative number, gets the other label.
     */
    private fun getGenderLabel(gender: Int): String {
        return when (gender) {
            1 -> getString(R.string.gender_male)
            2 -> getString(R.string.gender_female)
            else -> getString(R.string.gender_other)
        }
    }

    /**
     * Hides both flash bars; the notice text disappears because both bars end up gone.
     */
    private fun hideFlashProgress() {
        hideEcgFlashProgress()
        hideDbFlashProgress()
    }

    /**
     * The notice text is shared with the ECG patch bar, so it is hidden only when that bar is also
     * gone. Either bar can finish first.
     */
    private fun hideDbFlashProgress() {
        binding.includeMain.pbFlashInMelrevexDB.visibility = View.GONE
        if (binding.includeMain.pbFlashInEcgPatch.visibility == View.GONE) {
            binding.includeMain.tvFlashNotify.visibility = View.GONE
        }
    }

    /**
     * Mirror of hideDbFlashProgress. The notice stays while the other bar is still visible.
     */
    private fun hideEcgFlashProgress() {
        binding.includeMain.pbFlashInEcgPatch.visibility = View.GONE
        if (binding.includeMain.pbFlashInMelrevexDB.visibility == View.GONE) {
            binding.includeMain.tvFlashNotify.visibility = View.GONE
        }
    }

    /**
     * toggleInverted flips the view on its own, regardless of checked, so the view and ecgInverted
     * stay in step only while every flip goes through this listener. That includes the
     * iv_ecg_invert branch in onClick.
     */
    private fun onInvertToggled(button: CompoundButton, checked: Boolean) {
        ecgInverted = checked
        binding.includeMain.ecgView.toggleInverted()
        binding.includeMain.ecgView.clearSamples()
        updateInvertLabel()
    }

    private fun onTempValueClick(view: View?) {
    }

    /**
     * Returning true uses up every touch, so the user cannot drag the bar. It only follows the
     * scroll position set in bindViews.
     */
    private fun onProgressTouch(view: View?, event: MotionEvent?): Boolean {
        return true
    }

    /**
     * 四个设备卡片都显示时才显示横向滚动进度条
     */
    private fun showPatchProgress() {
        // The scroll bar appears only when all four top cards are visible. If any one is hidden,
        // the strip is treated as needing no scroll indicator.
        if (binding.includeMain.patchVV200.visibility == View.VISIBLE
            && binding.includeMain.patchBP.visibility == View.VISIBLE
            && binding.includeMain.patchGLU.visibility == View.VISIBLE
            && binding.includeMain.patchPEF.visibility == View.VISIBLE
        ) {
            binding.includeMain.sbProgress.visibility = View.VISIBLE
        } else {
            binding.includeMain.sbProgress.visibility = View.GONE
        }
    }

    /**
     * 每秒刷新一次录制时长，已有未释放的订阅时不重复订阅
     */
    private fun subscribeTimer() {
        // interval(0, 1 s) fires at once and then every second, on the main thread because of
        // observeOn, so updateRecordingTime can write the view directly. onSubscribe stores the
        // Disposable before the first onNext, which is what the guard above depends on.
        if (timerSubscription != null && !timerSubscription!!.isDisposed) {
            return
        }
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onNext(t: Long) {
                    updateRecordingTime()
                }

                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                }

                override fun onSubscribe(d: Disposable) {
                    timerSubscription = d
                }
            })
    }

    /**
     * startTime comes from SettingsStore, so this must run while the recording start time is still
     * set. Name and subjectId are copied from the patient passed in, not from the patient field.
     */
    private fun saveRecordingHistory(model: PatientModel, endTime: Long) {
        val history = RecordingHistoryModel()
        history.startTime = SettingsStore.startRecordingTime
        history.endTime = endTime
        history.firstName = model.firstName
        history.lastName = model.lastName
        history.subjectId = model.subjectId
        RecordingHistoryManager.getInstance().saveRecordingHistory(history)
    }

    /**
     * Public so other code can open it. It does nothing while the fragment is inactive or the
     * popup is already showing, and confirming opens subject registration.
     */
    fun showRegisterSubjectPopup() {
        if (isActive()) {
            if (subjectIdPopup != null) {
                if (subjectIdPopup!!.isShowing) {
                    return
                }
            }
            val contentView = LayoutInflater.from(requireContext())
                .inflate(R.layout.popup_register_subject, null)
            val title = getString(R.string.register_subject_title)
            subjectIdPopup = PopupDialog(
                requireContext(),
                requireActivity().window.decorView,
                title, contentView
            )
            subjectIdPopup!!.setConfirmText(getString(R.string.register_subject_button))
            subjectIdPopup!!.setListener(object : PopupListener {
                override fun onConfirm() {
                    startActivity(RegSubjectIDPresenter.createIntent(requireContext(), true))
                }
            })
            subjectIdPopup!!.show()
        }
    }

    /**
     * Loads the stored amplitude into markValue and the ECG view. A stored value other than 5, 10
     * or 20 still becomes markValue, but the label text stays as it was.
     */
    private fun updateMarkLabel() {
        val amplitude = SettingsStore.getAmplitude(requireContext())
        markValue = amplitude
        when (amplitude) {
            5 -> binding.includeMain.tvMarkText.text = getString(R.string.mark_5mm)
            10 -> binding.includeMain.tvMarkText.text = getString(R.string.mark_10mm)
            20 -> binding.includeMain.tvMarkText.text = getString(R.string.mark_20mm)
        }
        binding.includeMain.ecgView.setAmplitude(markValue)
    }

    /**
     * The battery text goes to one of five labels. VV200 and TEMP share tvBattery200. For other
     * devices, isECGMode is checked before the type, so any device in ECG mode goes to the ECG
     * label whatever its type. A non-ECG device of any other type changes nothing.
     */
    override fun showDeviceValue(device: DeviceModel, value: String, resId: Int?) {
        if (device.deviceType != DeviceModel2.DeviceType.VV200 && device.deviceType != DeviceModel2.DeviceType.TEMP) {
            if (device.isECGMode) {
                // The disconnected string shows "-- " with the unknown-battery icon. The hidden
                // string empties the label. Any other value is shown with a trailing space, and
                // the icon is set from resId or cleared when it is null.
                if (getString(R.string.battery_disconnected) == value) {
                    binding.includeMain.tvBattery330New.text = "-- "
                    TextDrawables.setDrawable(
                        binding.includeMain.tvBattery330New,
                        R.drawable.ic_battery_unknown,
                        TextDrawables.RIGHT
                    )
                } else {
                    if (getString(R.string.battery_hidden) == value) {
                        binding.includeMain.tvBattery330New.text = ""
                    } else {
                        binding.includeMain.tvBattery330New.text = value + " "
                    }
                    if (resId == null) {
                        TextDrawables.clearDrawable(binding.includeMain.tvBattery330New)
                    } else {
                        TextDrawables.setDrawable(binding.includeMain.tvBattery330New, resId, TextDrawables.RIGHT)
                    }
                }
            } else if (device.deviceType == DeviceModel2.DeviceType.Checkme_O2) {
                binding.includeMain.tvBatterySpo2.text = value + " "
                if (resId == null) {
                    TextDrawables.clearDrawable(binding.includeMain.tvBatterySpo2)
                } else {
                    TextDrawables.setDrawable(binding.includeMain.tvBatterySpo2, resId, TextDrawables.RIGHT)
                }
            } else if (device.deviceType == DeviceModel2.DeviceType.BP5S) {
                binding.includeMain.tvBatteryBPCuff.text = value + " "
                if (resId == null) {
                    TextDrawables.clearDrawable(binding.includeMain.tvBatteryBPCuff)
                } else {
                    TextDrawables.setDrawable(binding.includeMain.tvBatteryBPCuff, resId, TextDrawables.RIGHT)
                }
            } else if (device.deviceType == DeviceModel2.DeviceType.GLUCOSE) {
                // For glucose a "--" value hides the label and returns. The old text stays and
                // comes back when showDeviceName makes the label visible again.
                if (value == "--") {
                    binding.includeMain.tvBatteryGlu.visibility = View.INVISIBLE
                    return
                }
                binding.includeMain.tvBatteryGlu.text = value + " "
                if (resId == null) {
                    TextDrawables.clearDrawable(binding.includeMain.tvBatteryGlu)
                } else {
                    TextDrawables.setDrawable(binding.includeMain.tvBatteryGlu, resId, TextDrawables.RIGHT)
                }
            }
        } else {
            binding.includeMain.tvBattery200.text = value + " "
            if (resId == null) {
                TextDrawables.clearDrawable(binding.includeMain.tvBattery200)
            } else {
                TextDrawables.setDrawable(binding.includeMain.tvBattery200, resId, TextDrawables.RIGHT)
            }
        }
    }

    /**
     * Mode 1 means Celsius and any other mode means Fahrenheit. The unit label is updated even for
     * a null model.
     */
    override fun showTemperature(model: TemperatureModel?) {
        if (SettingsStore.getTemperatureMode(requireContext()) == 1) {
            binding.includeMain.tvTempUnit.text = getString(R.string.unit_celsius)
        } else {
            binding.includeMain.tvTempUnit.text = getString(R.string.unit_fahrenheit)
        }
        // With no reading the unit is hidden and the last-value texts are emptied, but
        // llTempLastTime is not hidden here.
        if (model == null) {
            binding.includeMain.tvTopTempValue.text = "--"
            binding.includeMain.tvTempUnit.visibility = View.GONE
            binding.includeMain.tvTemperatureLastValue.text = ""
            binding.includeMain.tvTemperatureLastTime.text = ""
        } else {
            // Values are stored in Celsius in model.processed and converted only for display.
            // UnitConverter.formatOneDecimal keeps one decimal in both units.
            if (SettingsStore.getTemperatureMode(requireContext()) == 1) {
                binding.includeMain.tvTopTempValue.text = UnitConverter.formatOneDecimal(model.processed)
                binding.includeMain.tvTemperatureLastValue.text =
                    UnitConverter.formatOneDecimal(model.processed) + getString(R.string.unit_celsius)
            } else {
                binding.includeMain.tvTopTempValue.text =
                    UnitConverter.formatOneDecimal(SettingsStore.toFahrenheit(model.processed))
                binding.includeMain.tvTemperatureLastValue.text =
                    UnitConverter.formatOneDecimal(SettingsStore.toFahrenheit(model.processed)) + getString(R.string.unit_fahrenheit)
            }
            // The last-time row is only ever turned on here. It appears when the formatted time is
            // not empty and is never hidden by this method.
            binding.includeMain.tvTemperatureLastTime.text =
                DateFormatter.formatDateTime(context!!.applicationContext, model.recordTime)
            if (binding.includeMain.tvTemperatureLastTime.text != "") {
                binding.includeMain.llTempLastTime.visibility = View.VISIBLE
            }
        }
    }

    override fun showElapsedTime(time: Long) {
    }

    override fun refreshAll() {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main_portrait_mode7
    }

    /**
     * Writes the raw pressure number into the same view that showBloodPressure fills, so whichever
     * call comes last wins.
     */
    override fun showSignal(pressure: Int) {
        binding.includeMain.tvTopBPCuffValue.text = pressure.toString()
    }

    // ---------------  Fragment 生命周期钩子 ---------------

    override fun initViews() {
        // The Report entry shows only when the system language is Chinese, the app mode is ONE and
        // the app is not the healthcare build. For example, Chinese with mode ONE in the
        // healthcare build stays hidden because of the check below.
        super.initViews()
        val language = Locale.getDefault().language
        if (language == Locale("zh").language) {
            val appMode = SettingsStore.getAppMode(requireContext())
            if (appMode == DeviceMode.ONE) {
                //中文环境且模式为 ONE 时才显示report
                binding.includeMain.tvMainReport.visibility = View.VISIBLE
            } else {
                binding.includeMain.tvMainReport.visibility = View.GONE
            }
        } else {
            binding.includeMain.tvMainReport.visibility = View.GONE
        }

        if (AppearanceStore.isHealthcare) {
            binding.includeMain.tvMainReport.visibility = View.GONE //当是healthcare时，不显示Report
        }

        binding.includeMenu.tvLog.visibility = View.GONE
        binding.includeMenu.tvCreatTimestamp.visibility = View.GONE

        // With a stored account whose login type is not UserName, the patient-info menu item is
        // hidden. With no account it stays visible.
        val account = UserManager.loadAccount(requireContext())
        if (account != null) {
            if (account.loginType != Account.LoginType.UserName) {
                binding.includeMenu.tvPatientInfo.visibility = View.GONE
            }
        }
        binding.includeMenu.tvPrivacy.visibility = View.GONE
        binding.includeMenu.tvTerms.visibility = View.GONE

        // The flash bars start hidden, and later setConnectedState and showProgress show them.
        hideFlashProgress()
        showNetworkWarning()
        checkBatteryOptimizations()
        binding.includeMain.tvLeadOff.visibility = View.INVISIBLE

        // The shared sample cache is cleared both here and in onDestroy, so a new screen does not
        // start with samples from an earlier one.
        SampleCache.getInstance().clear()

        // 初始化温度单位：根据当前温度模式显示 °C 或 °F
        binding.includeMain.tvECGTempUnitP.text =
            TemperatureFormatter.temperatureUnitLabel(requireContext())
    }

    /**
     * - true：允许再次弹出 Flash 提示
     * - false：隐藏 Flash 进度与 Lead-off
     */
    override fun setRecording(recording: Boolean) {
        // true sets the flash tip flag again for the next setConnectedState. false clears the
        // flag, hides the ECG flash bar and hides the lead-off label.
        if (recording) {
            leadOffDialogShown = true
        } else {
            leadOffDialogShown = false
            hideEcgFlashProgress()
            binding.includeMain.tvLeadOff.visibility = View.INVISIBLE
        }
    }

    /**
     * Compares the incoming reading with the one saved in SettingsStore and shows the newer one. A
     * newer or equal incoming reading is also saved. For example, saved 2000 and incoming 1000
     * shows the saved reading and leaves the store unchanged.
     */
    override fun showBloodPressure(data: BloodPressureModel?) {

        val dataLocal = SettingsStore.getBloodPressureModel()
        var data2Show: BloodPressureModel? = null
        if (data == null && dataLocal == null) {
            binding.includeMain.tvTopBPCuffValue.text = "--/--"
            binding.includeMain.tvBPCuffLastValue.text = ""
            binding.includeMain.tvBPCuffLastTime.text = ""
        } else {
            // 选择较新的数据显示：对比两个来源的时间戳
            data2Show = if (data != null) {
                // On a timestamp tie, such as 1000 against 1000, the incoming reading wins and is
                // saved again. Both timestamps must be non-null because of the force-unwraps.
                if (dataLocal == null){
                    SettingsStore.setBloodPressureModel(data)
                    data
                } else if (dataLocal.timestamp!! <= data.timestamp!!) {
                    SettingsStore.setBloodPressureModel(data)
                    data
                } else dataLocal
            } else dataLocal


            // A missing systolic or diastolic shows as "-", so a reading with only systolic 120
            // gives "120/-" in the format string.
            binding.includeMain.tvTopBPCuffValue.text =
                requireContext().getString(
                    R.string.blood_pressure_format,
                    (data2Show?.systolic?.toString() ?: "-")
                            + "/" + (data2Show?.diastolic?.toString() ?: "-")
                )

            binding.includeMain.tvBPCuffLastValue.text =
                requireContext().getString(
                    R.string.blood_pressure_format,
                    (data2Show?.systolic?.toString() ?: "-")
                            + "/" + (data2Show?.diastolic?.toString() ?: "-")
                ) + requireContext().getString(R.string.unit_mmhg)
            // The shown reading's timestamp must be non-null. The last-time row is only switched
            // on, never off, here.
            binding.includeMain.tvBPCuffLastTime.text =  DateFormatter.formatDateTime(context!!.applicationContext, data2Show!!.timestamp!!)

            if (binding.includeMain.tvBPCuffLastTime.text != "") {
                binding.includeMain.llBPLastTime.visibility = View.VISIBLE
            }
        }
    }



    /**
     * 血糖值处理：将原始值 ÷1800 后显示，并保存到 SettingsStore：
     * - glucoseModel == null：显示 "--"
     * - 否则：格式化显示并保存
     */
    override fun showGlucose(data: GlucoseModel?) {
        // A null model shows "--" but leaves the last-value and last-time texts as they were.
        if (data == null) {
            binding.includeMain.tvTopGluValue.text = "--"
        } else {
            // The raw glucose is divided by 1800 and formatted with "#.0". For example, 9000 gives
            // "5.0", and 900 gives ".5" because the pattern drops a leading zero. A null glucose
            // shows "--".
            val value = if (data.glucose != null) data.glucose!! / 1800f else null
            val formatter = DecimalFormat("#.0")
            val valueStr = if (value != null) formatter.format(value) else "--"
            binding.includeMain.tvTopGluValue.text = valueStr
            binding.includeMain.tvGluLastValue.text = valueStr +
                    " " + requireContext().getString(R.string.unit_mmol)
            // recordTime must be non-null even when glucose is null. The model is saved to
            // SettingsStore whether or not it has a value.
            binding.includeMain.tvGluLastTime.text =
                DateFormatter.formatDateTime(context!!.applicationContext, data.recordTime!!)
            SettingsStore.setGlucoseModel(data)
        }
    }

    /**
     * Clears only the ECG waveform; hideLoader clears the pulse one.
     */
    override fun clearEcg() {
        liveEcgScreen.clear()
    }

    override fun setSensorReady(ready: Boolean) {
        // 无操作 占位
    }

    override fun showScale(type: String, data: ScaleModel?) {
        // 无操作 占位
    }

    /**
     * 弹出设备警告信息：用 AlertDialog 显示 title+msg，
     * 并将弹窗引用保存在 warningDialog，防止重复弹窗
     */
    override fun showDeviceMessage(title: String, msg: String) {
        //先前已经有相同弹窗，则不再弹出新的
        if (warningDialog != null) {
            if (warningDialog!!.isShowing) {
                return
            }
        }
        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_device_warning, null)
        val tvTitle = contentView.findViewById<View>(R.id.tv_warning_title) as TextView
        tvTitle.text = title
        val tvMsg = contentView.findViewById<View>(R.id.tv_warning_msg) as TextView
        tvMsg.text = msg

        // The reference is kept so the guard above can see whether this dialog is still showing.
        warningDialog = AlertDialog.Builder(requireContext())
            .setView(contentView)
            .setPositiveButton(R.string.ok) { dialogInterface, i -> onDialogDismissed(dialogInterface, i) }
            .show()
    }

    /**
     * Almost every view shares the onClick below, which tells them apart by id. cbInvert has its
     * own checked listener, and tvTopTempValue is given an empty handler. tvLog and
     * tvCreatTimestamp are registered but have no branch in onClick, so tapping them does nothing.
     */
    override fun setupListeners() {
        binding.includeMenu.ivClose.setOnClickListener(this)
        binding.includeMenu.tvDevice.setOnClickListener(this)
        binding.includeMenu.tvPatientInfo.setOnClickListener(this)
        binding.includeMenu.tvSetting.setOnClickListener(this)
        binding.includeMenu.tvCalibrateTemp.setOnClickListener(this)
        binding.includeMenu.tvCalibratePos.setOnClickListener(this)
        binding.includeMenu.tvPrivacy.setOnClickListener(this)
        binding.includeMenu.tvTerms.setOnClickListener(this)
        binding.includeMenu.tvRecordHistory.setOnClickListener(this)
        binding.includeMenu.tvHelpCenter.setOnClickListener(this)

        binding.includeMain.ivECGAdd.setOnClickListener(this)
        binding.includeMain.tvECGLabel.setOnClickListener(this)
        binding.includeMain.ivECGMark.setOnClickListener(this)

        binding.includeMain.tvTopTitleGlu.setOnClickListener(this)
        binding.includeMain.ivGluTopMark.setOnClickListener(this)
        binding.includeMain.tvBatteryGlu.setOnClickListener(this)
        binding.includeMain.clConnectionGlu.setOnClickListener(this)
        binding.includeMain.ivTopGluAdd.setOnClickListener(this)

        binding.includeMain.tvTopTitle200.setOnClickListener(this)
        binding.includeMain.ivTempTopMark.setOnClickListener(this)
        binding.includeMain.tvBattery200.setOnClickListener(this)
        binding.includeMain.ivTopTempAdd.setOnClickListener(this)

        binding.includeMain.tvPulseLabel.setOnClickListener(this)
        binding.includeMain.ivPulseMark.setOnClickListener(this)
        binding.includeMain.tvBatterySpo2.setOnClickListener(this)
        binding.includeMain.ivPulseAdd.setOnClickListener(this)

        binding.includeMain.tvTopTitleBPCuff.setOnClickListener(this)
        binding.includeMain.ivBPCuffTopMark.setOnClickListener(this)
        binding.includeMain.tvBatteryBPCuff.setOnClickListener(this)
        binding.includeMain.ivTopBPCuffAdd.setOnClickListener(this)

        binding.includeMain.clConnectionBPCuff.setOnClickListener(this)


        binding.includeMenu.tvLog.setOnClickListener(this)
        binding.includeMenu.tvCreatTimestamp.setOnClickListener(this)

        binding.includeMain.tvMainReport.setOnClickListener(this)
        binding.includeMain.tvMarkText.setOnClickListener(this)
        binding.includeMain.ivECGZoom.setOnClickListener(this)
        binding.includeMain.ivECGInvert.setOnClickListener(this)
        binding.includeMain.btEvent.setOnClickListener(this)
        binding.includeMain.tvECGTempValueP.setOnClickListener(this)

        binding.includeMain.tvTopTitlePEF.setOnClickListener(this)
        binding.includeMain.ivPEFTopMark.setOnClickListener(this)
        binding.includeMain.tvBatteryPEF.setOnClickListener(this)
        binding.includeMain.ivTopPEFAdd.setOnClickListener(this)

        binding.includeMain.clConnectionPEF.setOnClickListener(this)

        binding.includeMain.llPatientPath.setOnClickListener(this)
        binding.includeMain.btnRecordStop.setOnClickListener(this)
        binding.includeMain.btnRecordStart.setOnClickListener(this)
        binding.includeMain.cbInvert.setOnCheckedChangeListener({ compoundButton, bchecked -> onInvertToggled(compoundButton, bchecked) })
        binding.includeMain.tvTopTempValue.setOnClickListener({ v: View? -> onTempValueClick(v) })
    }

    /**
     * 更新 Flash 读取进度（最高显示 99%）
     */
    override fun showProgress(progress: Float) {
        // The bar never reaches 100 here. For example, 45.67 sets the bar to 45 and the text to
        // "45.7%", 99.5 shows "99%", and a negative value changes nothing. String.format uses the
        // default locale, so the decimal separator can be a comma.
        if (progress >= 99) {
            binding.includeMain.pbFlash.progress = 99
            binding.includeMain.tvFlashPercent.text = "99%"
        } else if (progress >= 0) {
            binding.includeMain.pbFlash.progress = progress.toInt()
            binding.includeMain.tvFlashPercent.text =
                String.format("%.1f", progress) + "%"
        }
    }

    override fun resetDisplay() {
        // Stops the heart icon's beat animation; showHeartRate starts it again with a new
        // frequency.
        binding.includeMain.ivHeart.stop()
    }

    /**
     * 更新心率及其上次时间显示：
     * - 错误提示文本：显示错误信息
     * - "--"：显示上次记录时间
     * - "refreshTime"：刷新上次记录时间
     * - 有效值：显示心率并记录时间
     */
    override fun showNote(hr: String?) {
        // The four error strings are compared with localized resources, so the presenter must send
        // exactly those texts. "--", "refreshTime" and real values all take the else branch, which
        // shows the heart row again.
        if (hr == getString(R.string.heart_rate_lead_off) || hr == getString(R.string.heart_rate_weak_signal) || hr == getString(
                R.string.heart_rate_too_low
            ) || hr == getString(R.string.heart_rate_too_high)
        ) {
            binding.includeMain.llHeartNew.visibility = View.INVISIBLE
            binding.includeMain.tvHeartErrMsg.visibility = View.VISIBLE
            binding.includeMain.tvHeartErrMsg.text = hr
        } else {
            binding.includeMain.tvHeart.setTextSize(24f)
            binding.includeMain.llHeartNew.visibility = View.VISIBLE
            binding.includeMain.tvHeartErrMsg.visibility = View.INVISIBLE
        }
        // "--" means no live value. If a last time was ever stored, the row appears and is
        // reformatted from the millis kept in the view's tag.
        if (hr == "--") {
            if (binding.includeMain.tvECGHeartLastTime.text != "") {
                binding.includeMain.llECGLastTime.visibility = View.VISIBLE
                binding.includeMain.tvECGHeartLastTime.tag?.let {
                    binding.includeMain.tvECGHeartLastTime.text = DateFormatter.formatDateTime(context!!.applicationContext, it as Long)
                }
            }
        } else if (hr == "refreshTime") {
            // "refreshTime" only reformats the time while the row is already visible, so it never
            // makes the row appear.
            if (binding.includeMain.llECGLastTime.visibility == View.VISIBLE) {
                if (binding.includeMain.tvECGHeartLastTime.text != "") {
                    binding.includeMain.tvECGHeartLastTime.tag?.let {
                        binding.includeMain.tvECGHeartLastTime.text = DateFormatter.formatDateTime(context!!.applicationContext, it as Long)
                    }
                }
            }
        } else {
            // This branch is reached by any other value, including the four error texts and null.
            // The text is written into tvHeart and the current time is saved as both formatted
            // text and raw millis in the tag, which the two branches above read back.
            binding.includeMain.tvHeart.text = hr
            binding.includeMain.llECGLastTime.visibility = View.GONE

            // 更新最后心跳时间
            val lastTime = System.currentTimeMillis()
            binding.includeMain.tvECGHeartLastTime.text = DateFormatter.formatDateTime(context!!.applicationContext, lastTime)
            binding.includeMain.tvECGHeartLastTime.tag = lastTime
        }
    }

    override fun showHeartRate(frequency: Int) {
        // The beat frequency must be set before startBeat so the animation uses the new rate.
        binding.includeMain.ivHeart.frequency = frequency
        binding.includeMain.ivHeart.startBeat()
    }

    override fun clearDeviceInfo() {
        // 无操作 占位
    }

    /**
     * Flash 同步中：
     * - 非 ZERO 模式：显示 Flash 进度，并按需弹出一次提示
     * - ZERO 模式：隐藏 Flash 进度
     */
    override fun setConnectedState(showTip: Boolean) {
        // In any mode except ZERO the flash bar is shown and the one-time tip may appear,
        // depending on showTip and the leadOffDialogShown flag. In ZERO only the ECG flash bar is
        // hidden.
        if (SettingsStore.getAppMode(requireContext()) != DeviceMode.ZERO) {
            showFlashProgress()
            setLeadOffDialog(showTip)
        } else {
            hideEcgFlashProgress()
        }
    }

    /**
     * 清空心电与脉搏波形显示
     */
    fun stopScreens() {
        // Clears both waveforms without stopping the streamers, so new samples can be drawn
        // straight away.
        clearEcg()
        hideLoader()
    }

    /**
     * 更新步数：
     * - 无效值（"--"）：不变化
     * - 有效值：格式化千分位显示
     */
    override fun refreshEcgStep(stepCount: Any?, isEmpty: Boolean) {
        // A non-null stepCount must parse as an Int, or toInt throws NumberFormatException. For
        // example, 12345 shows "12,345". With isEmpty the raw toString overrides that, and a null
        // stepCount then shows "null".
        val value = if ((stepCount != null)) stepCount.toString() else "--"
        if (value != "--") {
            val step = value.toInt()
            binding.includeMain.tvECGStepP.text =
                NumberFormatUtils.formatInteger(step, "#,###,###")
        }
        if (isEmpty) {
            binding.includeMain.tvECGStepP.text = stepCount.toString()
        }
    }

    /**
     * Opens the symptom recording screen whenever the presenter calls it.
     */
    override fun showConnectedDevice() {
        // 打开症状记录页面（SymptomActivity）
        startActivity(SymptomActivity.createIntent(requireContext()))
    }

    /**
     * 初始化布局与各种 UI 元素：
     * - 设置 DrawerLayout 导航
     * - 初始化 liveEcgScreen / livePulseScreen
     * - 计算横向滚动进度条最大值
     * - 初始化 mObjectAnimator
     * - 显隐设备卡片
     */
    override fun bindViews(view: View) {
        // The ECG grid's top corners are set to radius 0 before the streamer takes over the view.
        binding.includeMain.ecgView.setGridCorner_TopRadius(0)
        liveEcgScreen = EcgStreamer(
            requireContext(),
            binding.includeMain.ecgView
        )
        livePulseScreen =
            EcgStreamer(requireContext(), binding.includeMain.pulseView)
        // The pulse streamer is unpaused at once. The ECG streamer is left in whatever state its
        // constructor sets.
        livePulseScreen.setPaused(false)
        // 左侧抽屉菜单开关
        val toggle = ActionBarDrawerToggle(
            activity, binding.drawerLayout, binding.includeMain.titleBar,
            R.string.drawer_open,
            R.string.drawer_close
        )
        // The toggle is registered as a drawer listener so the title bar's menu icon follows the
        // drawer. syncState below aligns it with the drawer's current open state.
        binding.drawerLayout.addDrawerListener(toggle)

        if (binding.includeMenu.tvHelpCenter.visibility == View.GONE
        ) {
        }

        // 设置 DrawerLayout，监听开合状态，打开时查询校准状态
        binding.drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            // Each drawer open asks the presenter to check calibration. Its answer comes back
            // through setButtonsEnabled, which sets the red dots and the warning icon.
            override fun onDrawerOpened(drawerView: View) {
                (presenter as MainPortraitPresenter).checkCalibration() //抽屉菜单打开时触发查询
            }

            override fun onDrawerClosed(drawerView: View) {
            }

            override fun onDrawerStateChanged(newState: Int) {
            }
        })
        toggle.syncState()

        // 根据警告状态更新返回图标
        updateBackIcon(hasWarning)
        updateMarkLabel()

        /******************************* For innerProgress **********************************************************/
        binding.includeMain.sbProgress.setOnTouchListener({ v: View?, event: MotionEvent? ->
            onProgressTouch(
                v,
                event
            )
        })

        // Maximum scroll of the card strip. Each column is one third of (screen width minus 50
        // dp), plus 32 dp of padding and 8 dp between columns, minus the screen width. For
        // example, 1080 px at 3x density gives (1080 − 150) / 3 × 4 + 96 + 72 − 1080 = 328.
        val width = Resources.getSystem().displayMetrics.widthPixels
        val calWidth =
            (width - DisplayUtils.dpToPx(requireContext(), 50f)) / 3 * columnCount + DisplayUtils.dpToPx(requireContext(), 32f) + (columnCount - 1)* DisplayUtils.dpToPx(requireContext(), 8f) - width
        binding.includeMain.sbProgress.max = calWidth

        if (Build.VERSION.SDK_INT >= 23) {
            // View.setOnScrollChangeListener needs API 23. Below that the progress bar does not
            // follow the strip.
            binding.includeMain.horizontalScrollView.setOnScrollChangeListener({ v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScollY: Int ->
                binding.includeMain.sbProgress.progress = scrollX
            })
        }
        /******************************* For innerProgress **********************************************************/

        mObjectAnimator =
            ObjectAnimator.ofFloat(binding.includeMain.btnRecordStop, "alpha", 1f, 0.5f, 1f)
        mObjectAnimator.setDuration(3000) // 动画持续时间为3秒
        mObjectAnimator.setRepeatCount(ObjectAnimator.INFINITE)
        mObjectAnimator.setRepeatMode(ObjectAnimator.RESTART)
        mObjectAnimator.setInterpolator(AccelerateInterpolator())

        // Every card starts hidden. A configured registry shows all of them, and otherwise each
        // slot reported by forEachSlot shows only its matching card. The pulse card is INVISIBLE
        // rather than GONE, so it still takes up space.
        binding.includeMain.patchVV200.visibility = View.GONE
        binding.includeMain.patchBP.visibility = View.GONE
        binding.includeMain.patchGLU.visibility = View.GONE
        binding.includeMain.patchPEF.visibility = View.GONE
        binding.includeMain.clPulse.visibility = View.INVISIBLE
        binding.includeMain.clEcg.visibility = View.GONE

        if (DeviceSlotRegistry.isConfigured) {
            binding.includeMain.patchVV200.visibility = View.VISIBLE
            binding.includeMain.patchBP.visibility = View.VISIBLE
            binding.includeMain.patchGLU.visibility = View.VISIBLE
            binding.includeMain.patchPEF.visibility = View.VISIBLE
            binding.includeMain.clPulse.visibility = View.VISIBLE
            binding.includeMain.clEcg.visibility = View.VISIBLE
        }
        DeviceSlotRegistry.forEachSlot(object : DeviceSlotCallback {
            override fun onSlotChanged(deviceSlot: DeviceSlotModel) {
                // 更新ui
                val slotName = deviceSlot.slotName
                // Slots are matched by DeviceAlias name. A slot with an alias not listed here
                // shows no card.
                if (slotName == DeviceAlias.A_VV200.deviceAlias) {
                    // temp
                    binding.includeMain.patchVV200.visibility = View.VISIBLE
                } else if (slotName == DeviceAlias.A_BP.deviceAlias) {
                    // blood Pressure
                    binding.includeMain.patchBP.visibility = View.VISIBLE
                } else if (slotName == DeviceAlias.A_GLU.deviceAlias) {
                    // Glucometer
                    binding.includeMain.patchGLU.visibility = View.VISIBLE
                } else if (slotName == DeviceAlias.A_SPIRO.deviceAlias) {
                    // spirometer
                    binding.includeMain.patchPEF.visibility = View.VISIBLE
                } else if (slotName == DeviceAlias.A_SPO2.deviceAlias) {
                    // pulse
                    binding.includeMain.clPulse.visibility = View.VISIBLE
                } else if (slotName == DeviceAlias.A_VV330.deviceAlias) {
                    // ecg
                    binding.includeMain.clEcg.visibility = View.VISIBLE
                }
            }
        })
        // Reads the visibilities set just above, so this must come after the slot loop.
        showPatchProgress()

        //healthcare版本
        if (AppearanceStore.isHealthcare) {
            // The healthcare build shows the recording bar and the history menu and clears the
            // title. Other builds hide both and show the main title.
            binding.includeMain.flHealthCare.visibility = View.VISIBLE
            binding.includeMenu.tvRecordHistory.visibility = View.VISIBLE
            binding.includeMain.titleBar.setTitle("")
        } else {
            binding.includeMenu.tvRecordHistory.visibility = View.GONE
            binding.includeMain.flHealthCare.visibility = View.GONE
            binding.includeMain.titleBar.setTitle(getString(R.string.main_title))
        }
    }

    /**
     * 根据 v.getId() 执行对应功能：
     * 包括菜单跳转、设备卡片点击、增益调节、心电反转、受试者列表、开始/停止录制等
     */
    override fun onClick(v: View) {
        // Drawer items close the drawer after starting their screen. The exceptions are
        // tv_patient_info, which leaves it open, and iv_close, which only closes it.
        val viewId = v.id
        if (viewId == R.id.iv_close) {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else if (viewId == R.id.tv_device) {
            openConnectedDevices()
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else if (viewId == R.id.tv_patient_info) {
            val intent = Intent(context, PatientInfoActivity::class.java)
            startActivity(intent)
        } else if (viewId == R.id.tv_setting) {
            startActivity(SettingsActivity.createIntent(requireContext()))
            binding.drawerLayout.closeDrawer(GravityCompat.START)

            //校准
        } else if (viewId == R.id.tv_calibrate_temp) {
            // The temperature calibration screen opens only when presenter.isSelectable() is true,
            // but the drawer closes either way.
            if (presenter.isSelectable()) {
                startActivity(CaliConfirmActivity.createIntent(requireContext()))
            }
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else if (viewId == R.id.tv_calibrate_pos) {
            startActivity(
                CaliPosPresenter.createIntent(
                    requireContext(),
                    CaliPosPresenter.PageT.STEP1_START
                )
            )
            binding.drawerLayout.closeDrawer(GravityCompat.START)

            //显示隐私政策
        } else if (viewId == R.id.tv_privacy) {
            // A Chinese system language picks the localized page; every other language gets the
            // default one.
            if (Locale.getDefault().language == Locale("zh").language) {
                startActivity(
                    AppWebSiteActivity.createIntent(
                        requireContext(),
                        "https://www.vendor.example/cn/privacy"
                    )
                )
            } else {
                startActivity(
                    AppWebSiteActivity.createIntent(
                        requireContext(),
                        "https://www.vendor.example/privacy"
                    )
                )
            }
            binding.drawerLayout.closeDrawer(GravityCompat.START)

            //显示条款
        } else if (viewId == R.id.tv_terms) {
            if (Locale.getDefault().language == Locale("zh").language) {
                startActivity(
                    AppWebSiteActivity.createIntent(
                        requireContext(),
                        "https://www.vendor.example/cn/privacy-0"
                    )
                )
            } else {
                startActivity(
                    AppWebSiteActivity.createIntent(
                        requireContext(),
                        "https://www.vendor.example/terms"
                    )
                )
            }
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else {

            //  上面是菜单相关 下面是设备卡片与录制相关
            if (viewId == R.id.iv_ecg_add || viewId == R.id.tv_ecg_label
                    || viewId == R.id.iv_ecg_mark
            ) {
                // The ECG, glucose, temperature, pulse, blood-pressure and peak-flow cards each
                // send their device type to presenter.showOption. Every id that belongs to one
                // card ends up in the same call.
                presenter.showOption(DeviceModel2.DeviceType.VV330)
            } else if (viewId == R.id.tv_top_title_glu || viewId == R.id.tv_battery_glu
                    || viewId == R.id.iv_glu_top_mark || viewId == R.id.iv_top_glu_add
                    || viewId == R.id.cl_connection_glu
            ) {
                presenter.showOption(DeviceModel2.DeviceType.GLUCOSE)
            } else if (viewId == R.id.tv_top_title_200 || viewId == R.id.iv_temp_top_mark
                    || viewId == R.id.iv_top_temp_add || viewId == R.id.tv_battery_200
            ) {
                presenter.showOption(DeviceModel2.DeviceType.VV200)
            } else if (viewId == R.id.iv_pulse_add || viewId == R.id.tv_pulse_label
                    || viewId == R.id.iv_pulse_mark || viewId == R.id.tv_battery_spo2
            ) {
                presenter.showOption(DeviceModel2.DeviceType.Checkme_O2)
            } else if (viewId == R.id.tv_top_title_bp_cuff || viewId == R.id.iv_bp_cuff_top_mark
                    || viewId == R.id.iv_top_bp_cuff_add || viewId == R.id.tv_battery_bp_cuff
                    || viewId == R.id.cl_connection_bp_cuff
            ) {
                presenter.showOption(DeviceModel2.DeviceType.BP5S)
            } else if (viewId == R.id.tv_top_title_pef || viewId == R.id.iv_pef_top_mark
                    || viewId == R.id.iv_top_pef_add || viewId == R.id.tv_battery_pef
                    || viewId == R.id.cl_connection_pef
            ) {
                presenter.showOption(DeviceModel2.DeviceType.PEF)
            } else if (viewId == R.id.tv_main_report) {
                startActivity(
                    ReportBaseActivity.createIntent(requireContext())
                )
            } else if (viewId == R.id.iv_ecg_zoom) {
                //mark
                cycleMarkValue()
            } else if (viewId == R.id.iv_ecg_invert) {
                //invert
                // Toggling the checkbox lets onInvertToggled flip the flag, drop the samples drawn
                // before the toggle and refresh the label together.
                binding.includeMain.cbInvert.isChecked = !binding.includeMain.cbInvert.isChecked
            } else if (viewId == R.id.bt_event) {
                // The event button asks the presenter to refresh its data, and tapping the ECG
                // temperature value asks it to close its editor.
                presenter.refreshData()
            } else if (viewId == R.id.tv_ecg_temp_value_p) {
                presenter.closeEditor()
            } else if (viewId == R.id.ll_patient_path) {
                showPatientPathMenu()
            } else if (viewId == R.id.tv_record_history) {
                // "历史"按钮：打开历史录制列表，传递当前患者的 subjectId
                val model = patient
                // Without a patient the history screen is not opened. subjectId must be non-null
                // when a patient exists.
                if (model == null) {
                    return
                }
                startActivity(
                    RecordingHistoryActivity.createIntent(
                        requireContext(),
                        model.subjectId!!
                    )
                )
            } else if (viewId == R.id.btn_record_start) {
                // Start is handled in full by onRecordClick, which checks pairing, connection and
                // the lock before anything starts.
                onRecordClick()
            } else if (viewId == R.id.btn_record_stop) {
                //停止录制
                val model = patient
                // Stopping needs a patient. The rest goes through the flash-count read, so no save
                // popup appears until the device answers.
                if (model == null) {
                    return
                }
                readFlashRecording(model)
            } else if (viewId == R.id.tv_help_center) {
                startActivity(Intent(activity, HelpCenterActivity::class.java))
                binding.drawerLayout.closeDrawer(GravityCompat.START)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only a change to portrait clears the waveforms.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // stopScreens only clears the waveforms; data starts drawing again with the next
            // samples.
            stopScreens()
        }
    }

    /**
     * 资源清理：
     * 1. 关闭电池优化弹窗
     * 2. 释放心电与脉搏波形显示
     * 3. 停止 SampleCache
     * 4. 取消录制计时
     */
    override fun onDestroy() {
        // The delayed battery prompt is cancelled before dismissAlert so it cannot open a dialog
        // after the dismiss. Both streamers are stopped and the shared sample cache is cleared.
        // The recording timer is disposed last, after super.onDestroy.
        batteryJob?.cancel()
        dismissAlert()
        liveEcgScreen.stop()
        livePulseScreen.stop()
        SampleCache.getInstance().clear()
        super.onDestroy()
        if (timerSubscription != null) {
            timerSubscription!!.dispose()
        }
    }


    /**
     * （显示/隐藏时）：通知 presenter，hidden==false 表示重新可见，需要刷新首页
     */
    override fun onHiddenChanged(hidden: Boolean) {
        // Tells the presenter whether the fragment is hidden. Becoming visible again also triggers
        // presenter.showLoading.
        super.onHiddenChanged(hidden)
        presenter.setStopped(hidden)
        if (!hidden) {
            presenter.showLoading()
        }
    }

    /**
     * 页面恢复时：
     * - 满足条件时弹出一次应用评分提示
     * - 刷新血压显示
     * - 通知 presenter 恢复同步
     */
    override fun onResume() {
        // In any mode except ZERO, the rate dialog appears the first time data upload is ready,
        // and only once for this instance.
        super.onResume()
        if (SettingsStore.getAppMode(requireContext()) != DeviceMode.ZERO) {
            if (!permissionChecked) {
                if (SettingsStore.isDataUploadReady(requireContext())) {
                    permissionChecked = true
                    showRateAppDialog()
                }
            }
        }
        // Shows the saved reading when one exists or when automatic measurement is on. If
        // automatic measurement is on but nothing is saved, both parts become "-" inside the
        // format string. Otherwise the text is "--/--".
        val dataLocal = SettingsStore.getBloodPressureModel()
        if (SettingsStore.isBpAutoMeasureEnabled(requireContext()) || dataLocal != null) {
            binding.includeMain.tvTopBPCuffValue.text =
                requireContext().getString(R.string.blood_pressure_format,
                    (if (dataLocal?.systolic != null) dataLocal.systolic.toString() else "-") +
                            "/" + (if (dataLocal?.diastolic != null) dataLocal.diastolic.toString() else "-"))
        }else{
            binding.includeMain.tvTopBPCuffValue.text = "--/--"
        }
        // Each resume asks the presenter to refresh and then hide its list.
        presenter.refreshList()
        presenter.hideList()
    }

    /**
     * 页面可见时：healthcare 版本根据录制状态切换 UI，并显示当前受试者
     */
    override fun onStart() {
        // Outside the healthcare build nothing here runs. Inside it, the recording look is rebuilt
        // from the saved start time, so a running recording resumes its clock after the fragment
        // is recreated.
        super.onStart()
        if (AppearanceStore.isHealthcare) {
            if (SettingsStore.startRecordingTime == -1L) {
                showIdleState()
            } else {
                showRecordingState()
            }
            // Started in both states. When idle, the stop button it animates is GONE.
            mObjectAnimator.start()
            // The patient and the name shown are updated only when PatientStore has one; otherwise
            // the earlier patient stays.
            if (PatientStore.getInstance().patient != null) {
                patient = PatientStore.getInstance().patient
                binding.includeMain.tvUser.text =
                    patient?.firstName + " " + patient?.lastName
            }
        }
    }

    /**
     * 页面不可见时：暂停动画
     */
    override fun onStop() {
        super.onStop()
        // Paused, not cancelled, so onStart or showRecordingState can start it again.
        mObjectAnimator.pause()
    }

    /**
     * The only shown path that makes the lead-off label visible. Several other calls hide it.
     */
    override fun setAlarm(show: Boolean) {
        if (show) {
            binding.includeMain.tvLeadOff.visibility = View.VISIBLE
        } else {
            binding.includeMain.tvLeadOff.visibility = View.INVISIBLE
        }
    }

    override fun showIdle() {
    }


    override fun showBloodPressureHistory(model: BloodPressureModel?) {
    }

    /**
     * 更新实时体温：
     * - 有效值：按当前温度模式格式化显示
     * - isEmpty：直接显示原值并隐藏单位
     */
    override fun refreshEcgTemp(obj: Any?, isEmpty: Boolean) {
        // A non-null value is converted to the current temperature unit and shown with one
        // decimal. The unit label is rewritten on every call.
        val value = if ((obj != null)) obj.toString() else "--"
        if (value != "--") {
            binding.includeMain.tvECGTempValueP.text = UnitConverter.formatOneDecimalString(
                TemperatureFormatter.formatTemperature(requireContext(), value)
            )
        }
        // 刷新单位 label：根据当前温度模式显示 °C 或 °F
        binding.includeMain.tvECGTempUnitP.text =
            TemperatureFormatter.temperatureUnitLabel(requireContext())
        // isEmpty writes the raw value with one decimal and hides the unit. showDeviceName makes
        // the unit visible again when the ECG device connects and the value is not "--".
        if (isEmpty) {
            binding.includeMain.tvECGTempValueP.text = UnitConverter.formatOneDecimalString(obj.toString())
            binding.includeMain.tvECGTempUnitP.visibility = View.INVISIBLE
        }
    }


    /**
     * With no reading only the top value changes to "--". The last-value row keeps its old
     * content.
     */
    override fun showPeakFlow(model: PEFModel?) {
        if (model == null) {
            binding.includeMain.tvTopPEFValue.text = "--"
        } else {

            // pef is cut down to an Int, so 412.8 shows as 412. The last-time row is turned on and
            // the model is saved to SettingsStore.
            binding.includeMain.tvTopPEFValue.text = model.pef.toInt().toString()
            binding.includeMain.tvPEFLastValue.text =
                model.pef.toInt().toString() + " " + requireContext().getString(R.string.unit_pef)
            binding.includeMain.tvPEFLastTime.text =
                DateFormatter.formatDateTime(context!!.applicationContext, model.recordTime)
            binding.includeMain.llPEFLastTime.visibility = View.VISIBLE
            SettingsStore.setPefModel(model)
        }
    }

    /**
     * Clears only the pulse waveform; the ECG one is cleared by clearEcg.
     */
    override fun hideLoader() {
        livePulseScreen.clear()
    }

    /**
     * 收到 ECG 样本：
     * - 导联接通时隐藏 Lead-off 提示
     * - 推送到心电波形显示
     */
    override fun showSampleData(data: SampleData) {
        // A sample with the lead on hides the lead-off label, but a sample with the lead off does
        // not show it; only setAlarm does.
        if (data.isLeadOn()) {
            binding.includeMain.tvLeadOff.visibility = View.INVISIBLE
        }
        liveEcgScreen.onSampleData(data)
    }

    /**
     * 收到 SpO₂/HR 数据：
     * - 更新脉率、血氧、RRP 及上次时间
     * - Mighty Sat 设备不推送脉搏波形
     */
    override fun showSpO2(model: SpO2Model) {
        // pr, spo2 and deviceName must be non-null. A pulse rate of 0 or less, or 255 or more,
        // keeps the previous value on screen and may bring back the last-time row.
        if ((model.pr!! >= 255) || model.pr!!  <= 0) {
            if (binding.includeMain.tvSpo2LastTime.text.toString() != "") {
                binding.includeMain.llOXILastTime.visibility = View.VISIBLE
            }
        } else {
            binding.includeMain.tvSpo2HeartValue.text = model.pr.toString()
        }

        // Only a positive SpO2 updates the value, stamps the current time into both text and tag,
        // and hides the last-time row. showSpO2Value later reads that tag.
        if (model.spo2!! > 0) {

            binding.includeMain.tvSpo2Value.text = model.spo2.toString()
            val time = System.currentTimeMillis()
            binding.includeMain.tvSpo2LastTime.text = DateFormatter.formatDateTime(context!!.applicationContext, time)
            binding.includeMain.tvSpo2LastTime.tag = time
            binding.includeMain.llOXILastTime.visibility = View.GONE
        }

        // A null rrp or an rrp of -1 shows "--"; any other value, including 0, is shown as is.
        if (model.rrp != null) {
            if (model.rrp != null && model.rrp == -1) {
                binding.includeMain.tvSpO2RRPValueP.text = "--"
            } else {
                binding.includeMain.tvSpO2RRPValueP.text = model.rrp.toString()
            }
        } else {
            binding.includeMain.tvSpO2RRPValueP.text = "--"
        }
        // Devices matching DeviceModelType.isMightySatName never feed or clear the pulse waveform.
        // For them only the numbers above change.
        if (DeviceModelType.isMightySatName(model.deviceName!!)) return
        // A pulse rate at or below 0 clears the waveform. Any positive rate, 255 included, is
        // passed to the pulse screen.
        if (model.pr!! <= 0) {
            hideLoader()
        } else {
            livePulseScreen.onSpO2(model)
        }
    }

    /**
     * Returns MainPortraitPresenter, which is the type the drawer listener in bindViews casts
     * presenter to.
     */
    override fun createPresenter(): MainPortraitPresenter {
        return MainPortraitPresenter(this)
    }

    override fun onUploadFlashToCloudCompleted(result: Boolean) {
    }

    /**
     * 更新呼吸率显示
     */
    override fun showHealthData(value: HealthData?) {
        // An RR of null or 0 and below leaves the old text. A positive value is cut down to an
        // Int, so 16.7 shows "16".
        if (value ==null) {
            binding.includeMain.tvTop330ValueP.text = "--"
        } else {
            if (value.RR != null && value.RR!! > 0) {
                binding.includeMain.tvTop330ValueP.text = value.RR!!.toInt().toString()
            }
        }
    }

    /**
     * Clears both red dots and the warning state first, then sets them again from the two flags.
     * For example, only bpCali false shows the position dot and the warning icon, and hasWarning
     * stays true.
     */
    override fun setButtonsEnabled(thermometerCali: Boolean, bpCali: Boolean) {
        updateBackIcon(false)
        hasWarning = false
        binding.includeMenu.icRedptTemp.visibility = View.GONE
        binding.includeMenu.icRedptPos.visibility = View.GONE
        if (!thermometerCali) {
            binding.includeMenu.icRedptTemp.visibility = View.VISIBLE
            updateBackIcon(true)
            hasWarning = true
        }
        if (!bpCali) {
            binding.includeMenu.icRedptPos.visibility = View.VISIBLE
            updateBackIcon(true)
            hasWarning = true
        }
    }

    /**
     * Shows or hides the help-center menu item.
     */
    override fun setVisible(visible: Boolean) {
        if (visible) {
            if (binding.includeMenu.tvHelpCenter.visibility == View.GONE
            ) {
                binding.includeMenu.tvHelpCenter.visibility = View.VISIBLE
            }
        } else {
            binding.includeMenu.tvHelpCenter.visibility = View.GONE
        }
    }

    override fun showSpO2History(spo2Value: SpO2Model?) {
    }

    /**
     * 更新脉氧上次时间显示："refreshTime" 刷新时间，"--" 表示无数据时显示上次时间
     */
    override fun showSpO2Value(status: String) {
        // Does nothing in ZERO mode. "refreshTime" reformats the time from the saved millis only
        // while the last-time row is visible. "--" brings the row back when a time was ever saved.
        if (SettingsStore.getAppMode(requireContext()) != DeviceMode.ZERO) {
            if (status == "refreshTime" && binding.includeMain.llOXILastTime.visibility == View.VISIBLE) {
                //刷新与上次更新时间
                if (binding.includeMain.tvSpo2LastTime.text != "") {
                    val lastTime = binding.includeMain.tvSpo2LastTime.tag
                    // The tag is set only by showSpO2, so reading it as Long is checked before
                    // formatting.
                    if (lastTime != null && lastTime is Long) {
                        binding.includeMain.tvSpo2LastTime.text =
                            DateFormatter.formatDateTime(context!!.applicationContext, lastTime)
                    }
                }
                return
            }
            if (status == "--" && binding.includeMain.tvSpo2LastTime.text != "") {
                binding.includeMain.llOXILastTime.visibility = View.VISIBLE
                val lastTime = binding.includeMain.tvSpo2LastTime.tag
                if (lastTime != null && lastTime is Long) {
                    binding.includeMain.tvSpo2LastTime.text =
                        DateFormatter.formatDateTime(context!!.applicationContext, lastTime)
                }
            }
        }
    }

    /**
     * Both arguments are ignored; finishing any flash upload only hides the ECG flash bar.
     */
    override fun onUploadFlashCompleted(model: DeviceModel, showFlashProgress: Boolean) {
        hideEcgFlashProgress()
    }

    /**
     * 根据设备连接状态更新对应设备卡片：
     * - UnConnect：显示添加按钮与上次数据
     * - Connecting / Connected：显示实时数值、单位与电量
     */
    override fun showDeviceName(device: DeviceModel, battery: String) {
        // Only UnConnect, Connecting and Connected change the card. Any other state leaves it as
        // it was.
        if (device.connectionState == ConnectionState.UnConnect) {
            // A disconnected thermometer shows the add button and the last value, and hides the
            // live value, unit, battery and tip.
            if (device.deviceType == DeviceModel2.DeviceType.VV200 || device.deviceType ==
                DeviceModel2.DeviceType.TEMP
            ) {
                binding.includeMain.ivTopTempAdd.visibility = View.VISIBLE
                binding.includeMain.tvTopTempValue.visibility = View.INVISIBLE
                binding.includeMain.tvBattery200.visibility = View.INVISIBLE
                binding.includeMain.tvTempTip.visibility = View.INVISIBLE
                binding.includeMain.tvTempUnit.visibility = View.GONE
                binding.includeMain.tvTemperatureLastValue.visibility = View.VISIBLE
                if (binding.includeMain.tvTemperatureLastTime.text != "") {
                    binding.includeMain.llTempLastTime.visibility = View.VISIBLE
                }
            } else {
                // 设备未连接 ecg
                if (device.isECGMode) {
                    binding.includeMain.tvBattery330New.visibility = View.INVISIBLE
                    binding.includeMain.ivECGAdd.visibility = View.VISIBLE
                    binding.includeMain.tvLeadOff.visibility = View.INVISIBLE
                    // Units are hidden only next to values that are empty or "--", so a unit that
                    // has a real value next to it keeps its visibility.
                    if (binding.includeMain.tvECGTempValueP.text == null ||
                        binding.includeMain.tvECGTempValueP.text.isEmpty() ||
                        binding.includeMain.tvECGTempValueP.text == "--") {
                        binding.includeMain.tvECGTempUnitP.visibility = View.INVISIBLE
                    }

                    if (binding.includeMain.tvHeart.text == null || binding.includeMain.tvHeart.text.isEmpty() || binding.includeMain.tvHeart.text == "--") {
                        binding.includeMain.tvHeartUnitP.visibility = View.INVISIBLE
                    }

                    if (binding.includeMain.tvTop330ValueP.text == null ||
                        binding.includeMain.tvTop330ValueP.text.isEmpty() ||
                        binding.includeMain.tvTop330ValueP.text == "--") {
                        binding.includeMain.tv330UnitP.visibility = View.INVISIBLE
                    }
                } else if (device.deviceType == DeviceModel2.DeviceType.Checkme_O2) {
                    binding.includeMain.ivPulseAdd.visibility = View.VISIBLE
                    binding.includeMain.tvBatterySpo2.visibility = View.INVISIBLE
                    if ((binding.includeMain.tvSpo2Value.text == null || binding.includeMain.tvSpo2Value.text.isEmpty())) {
                        binding.includeMain.tvSpo2ValueUnit.visibility = View.INVISIBLE
                    }
                    if ((binding.includeMain.tvSpo2HeartValue.text == null || binding.includeMain.tvSpo2HeartValue.text.isEmpty())) {
                        binding.includeMain.tvSpo2HeartText.visibility = View.INVISIBLE
                    }
                    binding.includeMain.llSpO2RRP.visibility = View.GONE
                } else if (device.deviceType == DeviceModel2.DeviceType.BP5S) {
                    // 设备未连接 blood
                    binding.includeMain.ivTopBPCuffAdd.visibility = View.VISIBLE
                    binding.includeMain.tvTopBPCuffValue.visibility = View.INVISIBLE
                    binding.includeMain.tvBPCuffSys.visibility = View.INVISIBLE
                    binding.includeMain.tvBPCuffDia.visibility = View.INVISIBLE
                    binding.includeMain.tvBatteryBPCuff.visibility = View.INVISIBLE
                    binding.includeMain.tvBPCuffUnit.visibility = View.GONE
                    binding.includeMain.tvBPCuffLastValue.visibility = View.VISIBLE
                    if (binding.includeMain.tvBPCuffLastTime.text != "") {
                        binding.includeMain.llBPLastTime.visibility = View.VISIBLE
                    }
                    // After the disconnect, a top value that NumberFormatUtils.isDigits accepts is
                    // reset to "--/--".
                    if (binding.includeMain.tvTopBPCuffValue.text != null &&
                        NumberFormatUtils.isDigits(binding.includeMain.tvTopBPCuffValue.text.toString())) {
                        binding.includeMain.tvTopBPCuffValue.text = "--/--"
                    }
                } else if (device.deviceType == DeviceModel2.DeviceType.GLUCOSE) {
                    // 设备未连接 glu
                    binding.includeMain.ivTopGluAdd.visibility = View.VISIBLE
                    binding.includeMain.tvTopGluValue.visibility = View.INVISIBLE
                    binding.includeMain.tvGluUnit.visibility = View.INVISIBLE
                    binding.includeMain.tvGluLastValue.visibility = View.VISIBLE
                    if (binding.includeMain.tvGluLastTime.text != "") {
                        binding.includeMain.llGluLastTime.visibility = View.VISIBLE
                    }
                    binding.includeMain.tvBatteryGlu.visibility = View.INVISIBLE
                } else if (device.deviceType == DeviceModel2.DeviceType.PEF) {
                    // 设备未连接 PEF
                    binding.includeMain.ivTopPEFAdd.visibility = View.VISIBLE
                    binding.includeMain.tvTopPEFValue.visibility = View.INVISIBLE
                    binding.includeMain.tvPEFUnit.visibility = View.INVISIBLE
                    binding.includeMain.tvPEFLastValue.visibility = View.VISIBLE
                    if (binding.includeMain.tvPEFLastTime.text != "") {
                        binding.includeMain.llPEFLastTime.visibility = View.VISIBLE
                    }
                    binding.includeMain.tvBatteryPEF.visibility = View.GONE
                }
            }
        } else if (device.connectionState == ConnectionState.Connecting || device.connectionState
                == ConnectionState.Connected
        ) {
            // Connecting and Connected are treated the same for every card. The one ECG exception
            // is that the lead-off label is hidden only while the device is Connecting.
            if (device.deviceType == DeviceModel2.DeviceType.VV200 || device.deviceType ==
                DeviceModel2.DeviceType.TEMP
            ) {
                // 已连接temp
                binding.includeMain.ivTopTempAdd.visibility = View.INVISIBLE
                binding.includeMain.tvTopTempValue.visibility = View.VISIBLE
                binding.includeMain.tvTempUnit.visibility = View.VISIBLE
                if (SettingsStore.getTemperatureMode(requireContext()) == 1) {
                    binding.includeMain.tvTempUnit.text = getString(R.string.unit_celsius)
                } else {
                    binding.includeMain.tvTempUnit.text = getString(R.string.unit_fahrenheit)
                }
                binding.includeMain.tvBattery200.visibility = View.VISIBLE
                binding.includeMain.tvTempTip.visibility = View.VISIBLE
                binding.includeMain.tvTemperatureLastValue.visibility = View.GONE
                if (binding.includeMain.tvTemperatureLastTime.text != "") {
                    binding.includeMain.llTempLastTime.visibility = View.VISIBLE
                }
            } else {
                if (device.isECGMode) {
                    // 已连接ecg
                    binding.includeMain.tvTop330ValueP.visibility = View.VISIBLE
                    binding.includeMain.tvBattery330New.visibility = View.VISIBLE

                    binding.includeMain.tv330UnitP.visibility = View.VISIBLE

                    binding.includeMain.ivECGAdd.visibility = View.GONE
                    if (device.connectionState == ConnectionState.Connecting) binding.includeMain.tvLeadOff.visibility = View.INVISIBLE
                    // A unit becomes visible only next to a non-empty value and is hidden again
                    // when that value is "--". For example, tvHeart showing "72" shows its unit,
                    // and "--" hides it.
                    if (binding.includeMain.tvECGTempValueP.text.length > 0) {
                        binding.includeMain.tvECGTempUnitP.visibility = View.VISIBLE
                        if (binding.includeMain.tvECGTempValueP.text == "--") {
                            binding.includeMain.tvECGTempUnitP.visibility = View.INVISIBLE
                        }
                    }

                    if (binding.includeMain.tvHeart.text.length > 0) {
                        binding.includeMain.tvHeartUnitP.visibility = View.VISIBLE
                        if (binding.includeMain.tvHeart.text == "--") {
                            binding.includeMain.tvHeartUnitP.visibility = View.INVISIBLE
                        }
                    }

                    if (binding.includeMain.tvTop330ValueP.text.length > 0) {
                        binding.includeMain.tv330UnitP.visibility = View.VISIBLE
                        if (binding.includeMain.tvTop330ValueP.text == "--") {
                            binding.includeMain.tv330UnitP.visibility = View.INVISIBLE
                        }
                    }
                } else if (device.deviceType == DeviceModel2.DeviceType.Checkme_O2) {
                    // 已连接oxi
                    binding.includeMain.ivPulseAdd.visibility = View.INVISIBLE
                    binding.includeMain.tvBatterySpo2.visibility = View.VISIBLE
                    if ((binding.includeMain.tvSpo2Value.text.length > 0)) {
                        binding.includeMain.tvSpo2ValueUnit.visibility = View.VISIBLE
                    }
                    if ((binding.includeMain.tvSpo2HeartValue.text.length > 0)) {
                        binding.includeMain.tvSpo2HeartText.visibility = View.VISIBLE
                    }
                    // For devices that DeviceModelType.isMightySatName matches by name, the RRP
                    // row is shown and the battery label hidden. For other devices the RRP row is
                    // hidden.
                    if (DeviceModelType.isMightySatName(device.name)) {
                        //如果是mightSat则显示RRP功能
                        binding.includeMain.llSpO2RRP.visibility = View.VISIBLE
                        binding.includeMain.tvBatterySpo2.visibility = View.GONE
                    } else {
                        //隐藏RRP功能
                        binding.includeMain.llSpO2RRP.visibility = View.GONE
                    }
                } else if (device.deviceType == DeviceModel2.DeviceType.BP5S) {
                    // 已连接blood
                    val model = device.deviceNative
                    // A native model of BleSig_BP leaves the blood-pressure card as it was while
                    // connected. Any other model, or a null native device, switches the card to
                    // live values.
                    if (model?.model !=
                        com.brirotro.sdk.model.DeviceModel.BleSig_BP
                    ) {
                        binding.includeMain.ivTopBPCuffAdd.visibility = View.INVISIBLE
                        binding.includeMain.tvTopBPCuffValue.visibility = View.VISIBLE
                        binding.includeMain.tvBPCuffUnit.visibility = View.VISIBLE
                        binding.includeMain.tvBPCuffSys.visibility = View.VISIBLE
                        binding.includeMain.tvBPCuffDia.visibility = View.VISIBLE
                        binding.includeMain.tvBatteryBPCuff.visibility = View.VISIBLE
                        binding.includeMain.tvBPCuffLastValue.visibility = View.GONE
                        if (binding.includeMain.tvBPCuffLastTime.text != "") {
                            binding.includeMain.llBPLastTime.visibility = View.VISIBLE
                        }
                    }
                } else if (device.deviceType == DeviceModel2.DeviceType.GLUCOSE) {
                    // 已连接GLU
                    binding.includeMain.ivTopGluAdd.visibility = View.INVISIBLE
                    binding.includeMain.tvTopGluValue.visibility = View.VISIBLE
                    binding.includeMain.tvGluUnit.visibility = View.VISIBLE
                    binding.includeMain.tvGluLastValue.visibility = View.GONE
                    if (binding.includeMain.tvGluLastTime.text != "") {
                        binding.includeMain.llGluLastTime.visibility = View.VISIBLE
                    }
                    binding.includeMain.tvBatteryGlu.visibility = View.VISIBLE
                } else if (device.deviceType == DeviceModel2.DeviceType.PEF) {
                    // 已连接PEF
                    binding.includeMain.ivTopPEFAdd.visibility = View.INVISIBLE
                    binding.includeMain.tvTopPEFValue.visibility = View.VISIBLE
                    binding.includeMain.tvPEFUnit.visibility = View.VISIBLE
                    binding.includeMain.tvPEFLastValue.visibility = View.GONE
                    if (binding.includeMain.tvPEFLastTime.text != "") {
                        binding.includeMain.llPEFLastTime.visibility = View.VISIBLE
                    }
                    // The peak-flow battery label stays GONE in both connection states, so the
                    // battery label for this card is never visible.
                    binding.includeMain.tvBatteryPEF.visibility = View.GONE
                }
            }
        }
    }
}
