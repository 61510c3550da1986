/*
 * Shows a connected blood-pressure cuff's details and lets the user edit automatic measurement
 * schedules for a day window and a night window, each with a start time, an end time and an
 * interval, and start or stop a manual test. Each editable TextView keeps its raw 24-hour time or
 * interval label in its tag and the formatted value in its text. One shared picker is reconfigured
 * per field, and pickerMode tells its selection callback which field to write back to. Picks are
 * passed to BpAutoTestConfig as they are made; the save paths (the save button or the exit dialog)
 * persist the switch and the tags, post a TypeChangedEvent, push rebuilt parameters to
 * ClientBLEManager and then leave. Turning auto test on requires the app's battery optimization
 * exemption, which RepeatTimer polls for after the user is sent to the system request screen.
 */
package com.brirotro.vitalsmonitor.ui.pair

import org.greenrobot.eventbus.EventBus
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.view.View
import android.view.WindowManager
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import app.ui.base.LockedBackActivity
import ble.DeviceModel2.DeviceType
import app.ble.client.ClientBLEManager
import com.brirotro.vitalsmonitor.databinding.ActivityDeviceBpcuffBinding
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.presenter.MainPresenter
import com.brirotro.vitalsmonitor.presenter.PatchInfoPresenter
import app.vitals.view.ConnectView
import app.vitals.view.MonitorView
import app.event.TypeChangedEvent
import app.resources2.Colors
import app.resources2.Drawables
import app.resources2.Ids
import app.resources2.Layouts
import app.resources2.ResourceIds2
import app.settings.SettingsStore
import app.bp.BpAutoTestConfig
import app.bp.DateFormatter
import app.bp.DeviceConnectionGuard
import app.bp.RepeatTimer
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import java.util.Date

/**
 * The activity acts as the MonitorView for PatchInfoPresenter, which calls the show* and
 * setRecording callbacks below. It is also the single click listener for the six schedule fields.
 */
class PatchInfoBPActivity :
    LockedBackActivity<ActivityDeviceBpcuffBinding?, ConnectView?>(),
    MonitorView,
    View.OnClickListener {
    /**
     * True while a manual cuff test is running. It is seeded from SettingsStore in setupData, and
     * the manual test button uses it to choose between stopping and starting a test.
     */
    private var bpCuffManual: Boolean = false
    /**
     * Kept so a second tap cannot stack another battery dialog on top of one already showing.
     */
    private var batteryDialog: AlertDialog? = null

    /**
     * Snapshot of the switch taken once in setupData. isAutoTestToggled compares against it, so it
     * is not updated when the switch changes later.
     */
    private var initialAutoTest = false
    /**
     * Kept so repeated back presses reuse the exit dialog that is already showing instead of
     * opening another one.
     */
    private var exitDialog: AlertDialog? = null

    /**
     * Built in bindViews. Every show*Picker method calls setPicker and show on it, so none of them
     * may run before bindViews.
     */
    lateinit var pvOptions: OptionsPickerView<String>

    /**
     * Replaced in readExtras by the value from the launching intent.
     */
    private var deviceType: DeviceType = DeviceType.BP5S
    /**
     * Tells the picker callback which field is being edited: 1 day start, 2 day end, 3 day
     * interval, 4 night start, 5 night end, 6 night interval.
     */
    private var pickerMode = 1
    /**
     * Raw values handed back by the current picker. Index i here pairs with index i in
     * displayItems.
     */
    private var optionsItems = ArrayList<String>()
    /**
     * What the picker shows. It is either optionsItems formatted for the user's time mode or a
     * straight copy of optionsItems.
     */
    private var displayItems = ArrayList<String>()
    private val deviceConnectionGuard = DeviceConnectionGuard()
    /**
     * 300000 ms is five minutes. A manual test is refused when the next automatic measurement is
     * due within this window.
     */
    private var manualTestWindowMillis = 300000

    /**
     * Reports whether any of the six tags differs from what BpAutoTestConfig currently returns.
     * Only the config side is trimmed, and the match ignores case. It stops at the first
     * difference, so a differing day start time returns true without the other fields being read.
     */
    private fun isSettingsChanged(): Boolean {
        if (!BpAutoTestConfig.getInstance().dayStartTimeStr(this).trim()
                .equals(binding!!.tvDayLowTime.tag.toString(), ignoreCase = true)
        ) {
            return true
        }
        if (!BpAutoTestConfig.getInstance().dayEndTimeStr(this).trim()
                .equals(binding!!.tvDayHighTime.tag.toString(), ignoreCase = true)
        ) {
            return true
        }
        if (!BpAutoTestConfig.getInstance().dayIntervalLabel(this).trim()
                .equals(binding!!.tvDayInterval.tag.toString(), ignoreCase = true)
        ) {
            return true
        }
        if (!BpAutoTestConfig.getInstance().nightStartTimeStr(this).trim()
                .equals(binding!!.tvNightLowTime.tag.toString(), ignoreCase = true)
        ) {
            return true
        }
        if (!BpAutoTestConfig.getInstance().nightEndTimeStr(this).trim()
                .equals(binding!!.tvNightHighTime.tag.toString(), ignoreCase = true)
        ) {
            return true
        }
        return !BpAutoTestConfig.getInstance().nightIntervalLabel(this).trim()
            .equals(binding!!.tvNightInterval.tag.toString(), ignoreCase = true)
    }

    /**
     * Picks an interval label from optionsItem, starting from the current one. A null result makes
     * the callers leave the interval field as it is.
     */
    private fun pickUnusedTime(intervalTime: String, optionsItem: ArrayList<String>): String? {
        return BpAutoTestConfig.getInstance().pickUnusedTime(intervalTime, optionsItem)
    }

    /**
     * Three outcomes. If the switch differs from its initial state, the exit dialog opens with
     * changed = true. If the switch is on, unchanged and some tag differs from the config, the
     * dialog opens with changed = false. Otherwise the screen closes with no prompt.
     */
    private fun handleBackPress() {
        if (!this.isAutoTestToggled()) {
            if (binding!!.swAutoTest.isChecked) {
                if (this.isSettingsChanged()) {
                    this.showExitDialog(false)
                } else {
                    // Calls the base class directly because this class's own onBackPressed routes
                    // back here and would recurse.
                    super<LockedBackActivity>.onBackPressed()
                }
            } else {
                super<LockedBackActivity>.onBackPressed()
            }
        } else {
            this.showExitDialog(true)
        }
    }

    /**
     * Resets all six fields to the values BpAutoTestConfig holds now. Times get both the raw tag
     * and formatted text; intervals use the same label for both.
     */
    private fun restoreTimeValues() {
        binding!!.tvDayLowTime.tag = BpAutoTestConfig.getInstance().dayStartTimeStr(this)
        binding!!.tvDayLowTime.text = this.formatTimeForDisplay(BpAutoTestConfig.getInstance().dayStartTimeStr(this))
        binding!!.tvDayHighTime.tag = BpAutoTestConfig.getInstance().dayEndTimeStr(this)
        binding!!.tvDayHighTime.text = this.formatTimeForDisplay(BpAutoTestConfig.getInstance().dayEndTimeStr(this))
        binding!!.tvDayInterval.text = BpAutoTestConfig.getInstance().dayIntervalLabel(this)
        binding!!.tvDayInterval.tag = BpAutoTestConfig.getInstance().dayIntervalLabel(this)
        binding!!.tvNightLowTime.tag = BpAutoTestConfig.getInstance().nightStartTimeStr(this)
        binding!!.tvNightLowTime.text = this.formatTimeForDisplay(BpAutoTestConfig.getInstance().nightStartTimeStr(this))
        binding!!.tvNightHighTime.tag = BpAutoTestConfig.getInstance().nightEndTimeStr(this)
        binding!!.tvNightHighTime.text = this.formatTimeForDisplay(BpAutoTestConfig.getInstance().nightEndTimeStr(this))
        binding!!.tvNightInterval.text = BpAutoTestConfig.getInstance().nightIntervalLabel(this)
        binding!!.tvNightInterval.tag = BpAutoTestConfig.getInstance().nightIntervalLabel(this)
    }

    /**
     * Writes all six tags into BpAutoTestConfig with true as the third argument, whereas the
     * picker callback passes false for the same setters.
     */
    private fun saveTimeValues() {
        BpAutoTestConfig.getInstance()
            .setDayLow(binding!!.tvDayLowTime.tag.toString(), this, true)
        BpAutoTestConfig.getInstance()
            .setDayHigh(binding!!.tvDayHighTime.tag.toString(), this, true)
        BpAutoTestConfig.getInstance()
            .setDayInterval(binding!!.tvDayInterval.tag.toString(), this, true)
        BpAutoTestConfig.getInstance()
            .setNightLow(binding!!.tvNightLowTime.tag.toString(), this, true)
        BpAutoTestConfig.getInstance()
            .setNightHigh(binding!!.tvNightHighTime.tag.toString(), this, true)
        BpAutoTestConfig.getInstance().setNightInterval(
            binding!!.tvNightInterval.tag.toString(), this, true
        )
    }

    /**
     * Greys out every day and night schedule view and disables the six clickable fields, so no
     * picker can open while auto test is off. enableAutoTestViews below is its exact mirror, so a
     * view added to one must be added to the other.
     */
    private fun disableAutoTestViews() {
        binding!!.ivDay.setImageResource(Drawables.ic_day_disabled)
        binding!!.tvDay.setTextColor(resources.getColor(Colors.auto_test_disabled))
        binding!!.tvDayLowTime.setEnabled(false)
        binding!!.tvDayLowTime.setTextColor(resources.getColor(Colors.auto_test_disabled))
        binding!!.dayTimeLine.setBackgroundColor(resources.getColor(Colors.auto_test_disabled))
        binding!!.tvDayHighTime.setEnabled(false)
        binding!!.tvDayHighTime.setTextColor(resources.getColor(Colors.auto_test_disabled))
        binding!!.tvDayTomorrow.setTextColor(resources.getColor(Colors.auto_test_disabled))
        binding!!.ivDayInterval.setImageResource(Drawables.ic_interval_disabled)
        binding!!.tvDayIntervalText.setTextColor(resources.getColor(Colors.auto_test_disabled))
        binding!!.tvDayInterval.setEnabled(false)
        binding!!.tvDayInterval.setTextColor(resources.getColor(Colors.auto_test_disabled))
        binding!!.ivNight.setImageResource(Drawables.ic_night_disabled)
        binding!!.tvNight.setTextColor(resources.getColor(Colors.auto_test_disabled))
        binding!!.tvNightLowTime.setEnabled(false)
        binding!!.tvNightLowTime.setTextColor(resources.getColor(Colors.auto_test_disabled))
        binding!!.nightTimeLine.setBackgroundColor(resources.getColor(Colors.auto_test_disabled))
        binding!!.tvNightHighTime.setEnabled(false)
        binding!!.tvNightHighTime.setTextColor(resources.getColor(Colors.auto_test_disabled))
        binding!!.tvNightTomorrow.setTextColor(resources.getColor(Colors.auto_test_disabled))
        binding!!.ivNightInterval.setImageResource(Drawables.ic_interval_disabled)
        binding!!.tvNightIntervalText.setTextColor(resources.getColor(Colors.auto_test_disabled))
        binding!!.tvNightInterval.setEnabled(false)
        binding!!.tvNightInterval.setTextColor(resources.getColor(Colors.auto_test_disabled))
    }

    /**
     * Restores the enabled icons and colours and re-enables the six fields that
     * disableAutoTestViews switched off.
     */
    private fun enableAutoTestViews() {
        binding!!.ivDay.setImageResource(Drawables.ic_day_enabled)
        binding!!.tvDay.setTextColor(resources.getColor(Colors.auto_test_enabled))
        binding!!.tvDayLowTime.setEnabled(true)
        binding!!.tvDayLowTime.setTextColor(resources.getColor(Colors.auto_test_enabled))
        binding!!.dayTimeLine.setBackgroundColor(resources.getColor(Colors.auto_test_enabled))
        binding!!.tvDayHighTime.setEnabled(true)
        binding!!.tvDayHighTime.setTextColor(resources.getColor(Colors.auto_test_enabled))
        binding!!.tvDayTomorrow.setTextColor(resources.getColor(Colors.auto_test_enabled))
        binding!!.ivDayInterval.setImageResource(Drawables.ic_interval_enabled)
        binding!!.tvDayIntervalText.setTextColor(resources.getColor(Colors.auto_test_enabled))
        binding!!.tvDayInterval.setEnabled(true)
        binding!!.tvDayInterval.setTextColor(resources.getColor(Colors.auto_test_enabled))
        binding!!.ivNight.setImageResource(Drawables.ic_night_enabled)
        binding!!.tvNight.setTextColor(resources.getColor(Colors.auto_test_enabled))
        binding!!.tvNightLowTime.setEnabled(true)
        binding!!.tvNightLowTime.setTextColor(resources.getColor(Colors.auto_test_enabled))
        binding!!.nightTimeLine.setBackgroundColor(resources.getColor(Colors.auto_test_enabled))
        binding!!.tvNightHighTime.setEnabled(true)
        binding!!.tvNightHighTime.setTextColor(resources.getColor(Colors.auto_test_enabled))
        binding!!.tvNightTomorrow.setTextColor(resources.getColor(Colors.auto_test_enabled))
        binding!!.ivNightInterval.setImageResource(Drawables.ic_interval_enabled)
        binding!!.tvNightIntervalText.setTextColor(resources.getColor(Colors.auto_test_enabled))
        binding!!.tvNightInterval.setEnabled(true)
        binding!!.tvNightInterval.setTextColor(resources.getColor(Colors.auto_test_enabled))
    }

    private fun showBatteryOptimizationDialog() {
        // Returns early when the activity is not active, so no dialog is attached to a screen that
        // is going away.
        if (!this.isActive()) return
        if (batteryDialog != null && batteryDialog!!.isShowing()) return

        // The positive button starts the polling timer before launching the system screen. If the
        // user grants the exemption there, the timer's onSuccess turns the switch back on without
        // another tap.
        batteryDialog = AlertDialog.Builder(this)
            .setTitle(ResourceIds2.battery_optimization_title)
            .setMessage(ResourceIds2.battery_optimization_message)
            .setPositiveButton(ResourceIds2.battery_optimization_confirm) { dialog: DialogInterface?, id: Int ->
                this.startRepeatTimer()
                // If no activity can handle the request, the exception is only printed. The timer
                // started just above keeps running.
                try {
                    // The standard Android settings action that asks the user to exempt this
                    // package, identified by the package: URI below, from battery optimization.
                    // FLAG_ACTIVITY_NEW_TASK is added to the intent.
                    val intent = Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS")
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.setData(Uri.parse("package:" + getPackageName()))
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            .setNegativeButton(ResourceIds2.cancel, null)
            .show()
    }

    /**
     * The positive button leaves without saving and the negative button saves and leaves. changed
     * is true only when the switch itself differs from its initial state, and only then is the
     * switch value persisted.
     */
    private fun showExitDialog(changed: Boolean) {
        if (exitDialog != null && exitDialog!!.isShowing()) return
        exitDialog = AlertDialog.Builder(
            this
        )
            .setMessage(ResourceIds2.exit_unsaved_message)
            .setPositiveButton(ResourceIds2.exit_without_saving) { dialog: DialogInterface, id: Int ->
                dialog.dismiss()
                super@PatchInfoBPActivity.onBackPressed()
            }
            .setNegativeButton(ResourceIds2.save_and_exit) { dialog: DialogInterface, id: Int ->
                dialog.dismiss()
                Logger.debug(
                    "LogUtil_Main",
                    "血压页面->退出弹框提醒->保存按钮事件"
                )
                // Event type 0 means auto test stays on and the schedule was saved; 1 means auto
                // test is off and the schedule tags are not saved.
                var flag = 0
                if (changed) {
                    Logger.debug(
                        "LogUtil_Main",
                        "血压页面->退出弹框提醒->保存按钮事件->自动测量开关变化事件 checked0=" + initialAutoTest
                    )
                    SettingsStore.setBpAutoMeasureEnabled(binding!!.swAutoTest.isChecked, this)
                    Logger.debug(
                        "LogUtil_Main",
                        "血压页面->退出弹框提醒->保存按钮事件->自动测量开关变化事件 checked1=" + binding!!.swAutoTest.isChecked
                    )
                }
                if (binding!!.swAutoTest.isChecked) {
                    Logger.debug(
                        "LogUtil_Main",
                        "血压页面->退出弹框提醒->保存按钮事件->自动测量事件区间变化事件"
                    )
                    this.saveTimeValues()
                } else {
                    flag = 1
                }
                // After the event is posted, the parameters are rebuilt from BpAutoTestConfig and
                // sent to the cuff through ClientBLEManager, the same sequence the save button
                // uses.
                EventBus.getDefault().post(TypeChangedEvent(flag))
                val autoTestParamsModel = BpAutoTestConfig.getInstance().buildAutoTestParams(this)
                val clientBLEManager = ClientBLEManager.getInstance(this)
                clientBLEManager.updateBpTestParams(autoTestParamsModel)
                this.showMessage(getString(ResourceIds2.save_success))
                super@PatchInfoBPActivity.onBackPressed()
            }
            .show()
        // AlertDialog creates its buttons only during show(), so this lookup has to come after the
        // builder's show() call.
        val noButton = exitDialog!!.getButton(DialogInterface.BUTTON_NEGATIVE)
        noButton.setAllCaps(false)
        val yesButton = exitDialog!!.getButton(DialogInterface.BUTTON_POSITIVE)
        yesButton.setAllCaps(false)
    }

    // Turns auto test on once the app is exempt from battery optimization.
    private fun startRepeatTimer() {
        // On each check, getCurrentValue reports the success state once the exemption is granted
        // and the idle state otherwise; onTimeout does nothing, so the switch simply stays off.
        RepeatTimer.start(object : RepeatTimer.TimerCallback {
            override fun getCurrentValue(): Int {
                if (isIgnoringBatteryOptimizations()) {
                    return RepeatTimer.getSuccessState()
                }
                return RepeatTimer.getIdleState()
            }

            override fun onSuccess() {
                forceAutoMeasure(true)
            }

            override fun onTimeout() {
            }
        }, 1000L)
    }

    private fun isIgnoringBatteryOptimizations(): Boolean {
        // Battery optimization exemption exists only from API 23 (M). Older releases are treated
        // as already exempt, so the switch turns on with no dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val powerManager = getSystemService(POWER_SERVICE) as PowerManager
            return powerManager.isIgnoringBatteryOptimizations(getPackageName())
        } else {
            return true
        }
    }

    /**
     * Both sets the switch and persists the value at once. Because initialAutoTest is not updated,
     * turning it on from an initial off makes isAutoTestToggled true, so a later back press opens
     * the exit dialog.
     */
    private fun forceAutoMeasure(isChecked: Boolean) {
        Logger.debug(
            "LogUtil_Main",
            "血压页面 强制更新自动检测开关状态: 强制更改为=" + isChecked
        )
        // The call may come from the timer's callback thread, so the view change is posted to the
        // UI thread. The setting is written straight away on the calling thread.
        runOnUiThread {
            binding!!.swAutoTest.setChecked(isChecked)
        }
        SettingsStore.setBpAutoMeasureEnabled(isChecked, this)
    }

    /**
     * Example: the screen opened with the switch off (snapshot false) and the user turns it on;
     * true != false gives true, and exiting prompts.
     */
    private fun isAutoTestToggled(): Boolean {
        return binding!!.swAutoTest.isChecked != initialAutoTest
    }

    /**
     * The invalid-range message is only a warning; the picker still opens with the day start
     * options.
     */
    fun showDayLowPicker() {
        pickerMode = 1
        if (!BpAutoTestConfig.getInstance().isDayRangeValid()) {
            this.showMessage(getString(ResourceIds2.time_range_invalid))
        }
        optionsItems.clear()
        // The config's list is shallow-copied so that clearing optionsItems on the next picker
        // does not empty the list BpAutoTestConfig returned. The clear on the line above acts on
        // the previous list before it is replaced.
        optionsItems = BpAutoTestConfig.getInstance().dayStartTimeOptions().clone() as ArrayList<String>
        this.fillDisplayItems(optionsItems)
        pvOptions.setPicker(displayItems, null, null)
        pvOptions.show()
    }

    fun showDayHighPicker() {
        pickerMode = 2
        if (!BpAutoTestConfig.getInstance().isDayRangeValid()) {
            this.showMessage(getString(ResourceIds2.time_range_invalid))
        }
        optionsItems.clear()
        // Same flow as the day start picker, but with the day end options and mode 2. Mode 2 also
        // re-picks the day interval in the callback.
        optionsItems = BpAutoTestConfig.getInstance().dayEndTimeOptions().clone() as ArrayList<String>
        this.fillDisplayItems(optionsItems)
        pvOptions.setPicker(displayItems, null, null)
        pvOptions.show()
    }

    fun showDayIntervalPicker() {
        pickerMode = 3
        optionsItems.clear()
        // Interval labels are shown exactly as stored, so displayItems is a plain copy rather than
        // going through fillDisplayItems.
        optionsItems = BpAutoTestConfig.getInstance().dayIntervalOptions().clone() as ArrayList<String>
        displayItems.clear()
        displayItems.addAll(optionsItems)
        pvOptions.setPicker(displayItems, null, null)
        pvOptions.show()
    }

    override fun getLayoutResId(): Int {
        return Layouts.activity_device_bpcuff
    }

    fun showNightLowPicker() {
        pickerMode = 4
        if (!BpAutoTestConfig.getInstance().isNightRangeValid()) {
            this.showMessage(getString(ResourceIds2.time_range_invalid))
        }
        optionsItems.clear()
        // Night counterpart of showDayLowPicker. It checks the night range, uses the night start
        // options and sets mode 4.
        optionsItems = BpAutoTestConfig.getInstance().nightStartTimeOptions().clone() as ArrayList<String>
        fillDisplayItems(optionsItems)
        pvOptions.setPicker(displayItems, null, null)
        pvOptions.show()
    }

    override fun readExtras(extras: Bundle) {
        super.readExtras(extras)
        // Reads the key written by createIntent. The non-null cast throws if the extra is missing,
        // so the activity has to be launched through createIntent.
        deviceType = extras.getSerializable("deviceType") as DeviceType
    }

    fun showNightHighPicker() {
        pickerMode = 5
        if (!BpAutoTestConfig.getInstance().isNightRangeValid()) {
            this.showMessage(getString(ResourceIds2.time_range_invalid))
        }
        optionsItems.clear()
        // Night counterpart of showDayHighPicker with mode 5. The callback then re-picks the night
        // interval to fit the new range.
        optionsItems = BpAutoTestConfig.getInstance().nightEndTimeOptions().clone() as ArrayList<String>
        fillDisplayItems(optionsItems)
        pvOptions.setPicker(displayItems, null, null)
        pvOptions.show()
    }

    override fun setupListeners() {
        // The toolbar's back arrow goes through the same unsaved-change checks as the system back
        // button.
        binding!!.titleBar.setNavigationOnClickListener(View.OnClickListener { v: View? ->
            this.handleBackPress()
        })

        // Clears the device info fields before the base setup runs; showConnected fills them once
        // the presenter reports the device.
        binding!!.tvDeviceId.setText("")
        binding!!.tvHardware.setText("")
        binding!!.tvFirmware.setText("")
        binding!!.tvBattery.setText("")

        super.setupListeners()
    }

    override fun setupData() {
        binding!!.tvDayLowTime.setOnClickListener(this)
        binding!!.tvDayHighTime.setOnClickListener(this)
        binding!!.tvDayInterval.setOnClickListener(this)
        binding!!.tvNightLowTime.setOnClickListener(this)
        binding!!.tvNightHighTime.setOnClickListener(this)
        binding!!.tvNightInterval.setOnClickListener(this)

        // The delete or disconnect button hands off to the presenter, which reports the result
        // through showDisconnected or showDeviceInfo.
        binding!!.tvDelete.setOnClickListener(View.OnClickListener { v: View? ->
            presenter!!.showDisconnected()
        })

        // The switch is set before its change listener is attached, so this initial state does not
        // trigger the battery check or the dialog.
        binding!!.swAutoTest.setChecked(SettingsStore.isBpAutoMeasureEnabled(this))
        Logger.debug(
            "LogUtil_Main",
            "血压页面init: 开关状态:" + binding!!.swAutoTest.isChecked
        )
        // This snapshot is the baseline for every later isAutoTestToggled check.
        initialAutoTest = binding!!.swAutoTest.isChecked
        if (binding!!.swAutoTest.isChecked) {
            this.enableAutoTestViews()
        } else {
            Logger.debug("LogUtil_Main", "血压页面init: 变灰")
            this.disableAutoTestViews()
        }

        // Turning the switch on without the battery exemption flips it back off and shows the
        // request dialog. That nested setChecked(false) re-enters this listener with false, which
        // greys the views out again.
        binding!!.swAutoTest.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            if (isChecked) {
                if (this.isIgnoringBatteryOptimizations()) {
                    if (isChecked) {
                        this.enableAutoTestViews()
                    } else {
                        Logger.debug(
                            "LogUtil_Main",
                            "血压页面 点击监听0: 变灰" + isChecked
                        )
                        restoreTimeValues()
                        this.disableAutoTestViews()
                    }
                } else {
                    Logger.debug(
                        "LogUtil_Main",
                        "血压页面 点击监听1: 变灰" + isChecked
                    )
                    binding!!.swAutoTest.setChecked(false)
                    this.showBatteryOptimizationDialog()
                }
            } else {
                this.disableAutoTestViews()
            }
        })

        binding!!.tvAutoSave.setOnClickListener(View.OnClickListener { v: View? ->
            if (this.isAutoTestToggled()) {
                // 自动测量按钮状态发生变化
                var eventType: Int?
                SettingsStore.setBpAutoMeasureEnabled(binding!!.swAutoTest.isChecked, this)
                // Auto test was just turned on: the schedule tags are saved and event 0 is posted.
                if (binding!!.swAutoTest.isChecked) {
                    Logger.debug(
                        "LogUtil_Main",
                        "血压页面->右上角保存按钮事件0"
                    )
                    this.saveTimeValues()
                    eventType = 0
                } else {
                    // Auto test was just turned off: the tags are not saved and event 1 is posted.
                    eventType = 1
                }
                EventBus.getDefault().post(TypeChangedEvent(eventType))
                val autoTestParamsModel = BpAutoTestConfig.getInstance().buildAutoTestParams(this)
                val clientBLEManager = ClientBLEManager.getInstance(this)
                clientBLEManager.updateBpTestParams(autoTestParamsModel)
                this.showMessage(getString(ResourceIds2.save_success))
                super@PatchInfoBPActivity.onBackPressed()
            } else if (binding!!.swAutoTest.isChecked) {
                Logger.debug(
                    "LogUtil_Main",
                    "血压页面->右上角保存按钮事件1"
                )
                this.saveTimeValues()
                EventBus.getDefault().post(TypeChangedEvent(0))
                val autoTestParamsModel = BpAutoTestConfig.getInstance().buildAutoTestParams(this)
                val clientBLEManager = ClientBLEManager.getInstance(this)
                clientBLEManager.updateBpTestParams(autoTestParamsModel)
                this.showMessage(getString(ResourceIds2.save_success))
                super@PatchInfoBPActivity.onBackPressed()
            } else {
                // The switch is off and was already off, so there is nothing to save and the
                // screen stays open.
                this.showMessage(getString(ResourceIds2.auto_test_off))
            }
        })

        // Restores whether a manual test is in progress, so the button label matches it when the
        // screen opens.
        bpCuffManual = SettingsStore.isBpCuffManual(this)
        if (bpCuffManual) {
            binding!!.tvManualTest.setText(getString(ResourceIds2.stop_manual_test))
        } else {
            binding!!.tvManualTest.setText(getString(ResourceIds2.start_manual_test))
        }

        binding!!.tvManualTest.setOnClickListener(View.OnClickListener { v: View? ->
            if (bpCuffManual) {
                this.showManualTestConfirm()
            } else {
                val now = System.currentTimeMillis()
                val nextMeasureTime = BpAutoTestConfig.getInstance().nextMeasureMillis(this)
                // A next time of 0 skips the check. Example: next measurement at now + 120000 ms,
                // and 120000 <= 300000, so the manual test is refused; at now + 400000 ms it is
                // allowed. A next time already in the past gives a negative difference and is also
                // refused.
                if (nextMeasureTime != 0L && nextMeasureTime - now <= manualTestWindowMillis) {
                    this.showMessage(getString(ResourceIds2.manual_test_disable))
                } else {
                    // The manual test is started on the screen MainPresenter.createIntent builds,
                    // flagged by the bpManualTest extra, and this screen closes.
                    val deviceManagerIntent = MainPresenter.createIntent(this)
                    deviceManagerIntent.putExtra("bpManualTest", true)
                    startActivity(deviceManagerIntent)
                    finish()
                }
            }
        })
    }

    /**
     * On confirm it clears the manual flag in memory, in the button label and in SettingsStore,
     * then disconnects the device currently held in bpFlow and closes the screen.
     */
    fun showManualTestConfirm() {
        AlertDialog.Builder(this)
            .setMessage(ResourceIds2.stop_manual_test_confirm)
            .setPositiveButton(ResourceIds2.confirm) { dialog: DialogInterface?, id: Int ->
                bpCuffManual = false
                binding!!.tvManualTest.setText(getString(ResourceIds2.start_manual_test))
                SettingsStore.setBpCuffManual(false, getApplicationContext())
                // The non-null cast throws if bpFlow holds no device, so this dialog assumes a
                // cuff is still tracked.
                val flow = ClientBLEManager.getInstance(getApplicationContext())
                    .bpFlow.value as DeviceModel
                ClientBLEManager.getInstance(getApplicationContext())
                    .disconnectDevice(flow)
                finish()
            }
            .setNegativeButton(ResourceIds2.cancel, null)
            .show()
    }

    override fun bindViews() {
        // Keeps the display awake for as long as this screen is in the foreground.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // The callback receives the chosen row index. It writes displayItems[index] to the field's
        // text and optionsItems[index] to its tag, then passes the raw value to BpAutoTestConfig,
        // so both lists must stay in the same order.
        pvOptions = OptionsPickerBuilder(
            this,
            { index: Int, pos1: Int, pos2: Int, v: View? ->
                // 监听选择的时间
                if (index <= optionsItems.size - 1) {
                    val itemTime = optionsItems[index]
                    val itemShow = displayItems[index]

                    if (pickerMode == 1) { // 早 低
                        binding!!.tvDayLowTime.text = itemShow
                        binding!!.tvDayLowTime.tag = itemTime
                        BpAutoTestConfig.getInstance().setDayLow(
                            binding!!.tvDayLowTime.tag.toString(), this, false
                        )
                    } else if (pickerMode == 2) { // 早 高
                        binding!!.tvDayHighTime.text = itemShow
                        binding!!.tvDayHighTime.tag = itemTime
                        BpAutoTestConfig.getInstance().setDayHigh(
                            binding!!.tvDayHighTime.tag.toString(), this, false
                        )
                        // 选择符合区间的间隔
                        val dayintervals =
                            BpAutoTestConfig.getInstance().dayIntervalOptionsBetween(
                                binding!!.tvDayLowTime.tag.toString(),
                                binding!!.tvDayHighTime.tag.toString()
                            )
                        // After the end time changes, the interval is re-chosen from the options
                        // that fit between the current start and end tags. If none is returned,
                        // the old interval stays.
                        val item = pickUnusedTime(
                            binding!!.tvDayInterval.tag.toString(),
                            dayintervals
                        )
                        if (item != null) {
                            binding!!.tvDayInterval.text = item
                            binding!!.tvDayInterval.tag = item
                            BpAutoTestConfig.getInstance().setDayInterval(item, this, false)
                        }
                    } else if (pickerMode == 3) { // 早 间隔
                        binding!!.tvDayInterval.text = itemShow
                        binding!!.tvDayInterval.tag = itemTime
                        BpAutoTestConfig.getInstance().setDayInterval(itemTime, this, false)
                    } else if (pickerMode == 4) { // 晚 低
                        binding!!.tvNightLowTime.text = itemShow
                        binding!!.tvNightLowTime.tag = itemTime
                        BpAutoTestConfig.getInstance().setNightLow(
                            binding!!.tvNightLowTime.tag.toString(), this, false
                        )
                    } else if (pickerMode == 5) { // 晚 高
                        binding!!.tvNightHighTime.text = itemShow
                        binding!!.tvNightHighTime.tag = itemTime
                        BpAutoTestConfig.getInstance().setNightHigh(
                            binding!!.tvNightHighTime.tag.toString(), this, false
                        )
                        // 选择符合区间的间隔
                        val nightIntervals =
                            BpAutoTestConfig.getInstance().nightIntervalOptionsBetween(
                                binding!!.tvNightLowTime.tag.toString(),
                                binding!!.tvNightHighTime.tag.toString()
                            )
                        // Same re-pick for the night window, built from the night start and end
                        // tags.
                        val item =
                            pickUnusedTime(
                                binding!!.tvNightInterval.tag.toString(),
                                nightIntervals
                            )
                        if (item != null) {
                            binding!!.tvNightInterval.text = item
                            binding!!.tvNightInterval.tag = item
                            BpAutoTestConfig.getInstance().setNightInterval(item, this, false)
                        }
                    } else if (pickerMode == 6) { // 晚 间隔
                        binding!!.tvNightInterval.text = itemShow
                        binding!!.tvNightInterval.tag = itemTime
                        BpAutoTestConfig.getInstance().setNightInterval(itemTime, this, false)
                    }
                }
            })
            .setSubmitText(
                getString(ResourceIds2.picker_confirm)
            )
            .setCancelText(
                getString(ResourceIds2.cancel)
            )
            .build()

        // Fills the six fields from BpAutoTestConfig for the first time. The values are the same
        // ones restoreTimeValues applies later.
        binding!!.tvDayLowTime.tag = BpAutoTestConfig.getInstance().dayStartTimeStr(this)
        binding!!.tvDayLowTime.text = this.formatTimeForDisplay(BpAutoTestConfig.getInstance().dayStartTimeStr(this))
        binding!!.tvDayHighTime.tag = BpAutoTestConfig.getInstance().dayEndTimeStr(this)
        binding!!.tvDayHighTime.text = this.formatTimeForDisplay(BpAutoTestConfig.getInstance().dayEndTimeStr(this))
        binding!!.tvDayInterval.tag = BpAutoTestConfig.getInstance().dayIntervalLabel(this)
        binding!!.tvDayInterval.text = BpAutoTestConfig.getInstance().dayIntervalLabel(this)

        binding!!.tvNightLowTime.tag = BpAutoTestConfig.getInstance().nightStartTimeStr(this)
        binding!!.tvNightLowTime.text = this.formatTimeForDisplay(BpAutoTestConfig.getInstance().nightStartTimeStr(this))
        binding!!.tvNightHighTime.tag = BpAutoTestConfig.getInstance().nightEndTimeStr(this)
        binding!!.tvNightHighTime.text = this.formatTimeForDisplay(BpAutoTestConfig.getInstance().nightEndTimeStr(this))
        binding!!.tvNightInterval.tag = BpAutoTestConfig.getInstance().nightIntervalLabel(this)
        binding!!.tvNightInterval.text = BpAutoTestConfig.getInstance().nightIntervalLabel(this)
    }

    /**
     * Night counterpart of showDayIntervalPicker with mode 6. Labels are copied without time
     * formatting.
     */
    fun showNightIntervalPicker() {
        pickerMode = 6
        optionsItems.clear()
        optionsItems = BpAutoTestConfig.getInstance().nightIntervalOptions().clone() as ArrayList<String>
        displayItems.clear()
        displayItems.addAll(optionsItems)
        pvOptions.setPicker(displayItems, null, null)
        pvOptions.show()
    }

    /**
     * The presenter's recording flag sets the button label and bpCuffManual together: true shows
     * the start label and clears the flag, false shows the stop label and sets it.
     */
    override fun setRecording(recording: Boolean) {
        if (recording) {
            binding!!.tvManualTest.setText(getString(ResourceIds2.start_manual_test))
            bpCuffManual = false
        } else {
            binding!!.tvManualTest.setText(getString(ResourceIds2.stop_manual_test))
            bpCuffManual = true
        }
    }

    override fun showDeviceInfo(device: DeviceModel) {
        // Sets the label on the button that setupData wires to presenter.showDisconnected.
        binding!!.tvDelete.setText(ResourceIds2.disconnect_device)
    }

    override fun showSynced() {
    }

    /**
     * ID, hardware and firmware are filled only when the name is non-empty. A missing version
     * shows the unknown placeholder. Battery example: percent 0 with a null firmware shows the
     * placeholder, while 0 with firmware present shows "0%".
     */
    override fun showConnected(device: DeviceModel) {
        val empty = getString(ResourceIds2.unknown_value)
        if (device.name != "") {
            binding!!.tvDeviceId.text = device.name
            binding!!.tvHardware.text = if (device.hwVersion != null) device.hwVersion else empty
            binding!!.tvFirmware.text = if (device.fwVersion != null) device.fwVersion else empty
        }
        binding!!.tvBattery.text =
            if (device.batteryPercent != null && (device.batteryPercent != 0 || device.fwVersion != null)) device.batteryPercent
                .toString() + "%" else empty
    }

    /**
     * Expects "H:mm" text; a value without a colon or with non-numeric parts throws. In time mode
     * 2, today's date is taken, its hour and minute are replaced, and DateFormatter formats it;
     * any other mode returns the text unchanged.
     */
    fun formatTimeForDisplay(item24: String): String {
        if (SettingsStore.getTimeMode(this) == 2) {
            val date = Date()
            val parts = item24.split(":")
            date.hours = parts[0].toInt()
            date.minutes = parts[1].toInt()
            return DateFormatter.formatShortTime(applicationContext, date)
        }
        return item24
    }

    /**
     * Clears every device field, resets the persisted manual test flag to false and closes the
     * screen.
     */
    override fun showBattery(device: DeviceModel) {
        binding!!.tvDeviceId.text = ""
        binding!!.tvHardware.text = ""
        binding!!.tvFirmware.text = ""
        binding!!.tvBattery.text = ""
        SettingsStore.setBpCuffManual(false, getApplicationContext())
        finish()
    }

    override fun showDisconnected(device: DeviceModel) {
        binding!!.tvDelete.setText(ResourceIds2.remove_device)
    }

    /**
     * Sends the system back button through the same unsaved-change checks as the toolbar arrow.
     */
    override fun onBackPressed() {
        this.handleBackPress()
    }

    /**
     * Maps each of the six schedule fields to its picker. Clicks from any other view are ignored.
     */
    override fun onClick(v: View) {
        val id = v.getId()
        if (id == binding!!.tvDayLowTime.id) { // day low
            this.showDayLowPicker()
        } else if (id == binding!!.tvDayHighTime.id) { // day high
            this.showDayHighPicker()
        } else if (id == binding!!.tvDayInterval.id) { // day interval
            this.showDayIntervalPicker()
        } else if (id == binding!!.tvNightLowTime.id) { // night low
            this.showNightLowPicker()
        } else if (id == binding!!.tvNightHighTime.id) { // night high
            this.showNightHighPicker()
        } else if (id == binding!!.tvNightInterval.id) { // night interval
            this.showNightIntervalPicker()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun createPresenter(): PatchInfoPresenter {
        return PatchInfoPresenter(this)
    }

    /**
     * Uses the same rule as formatTimeForDisplay for each entry, in order, so displayItems[i]
     * always matches optionsItemStr[i]. One Date object is reused, with only its hour and minute
     * changed on each pass.
     */
    fun fillDisplayItems(optionsItemStr: List<String>) {
        displayItems.clear()
        if (SettingsStore.getTimeMode(this) == 2) {
            val base = Date()
            for (time in optionsItemStr) {
                val parts = time.split(":")
                val hh = parts[0].toInt()
                val mm = parts[1].toInt()
                base.hours = hh
                base.minutes = mm
                displayItems.add(
                    DateFormatter.formatShortTime(
                        this@PatchInfoBPActivity.applicationContext,
                        base
                    )
                )
            }
        } else {
            displayItems.addAll(optionsItemStr)
        }
    }

    companion object launcher {
        /**
         * Puts the device type under the key that readExtras reads back.
         */
        fun createIntent(context: Context, deviceType: DeviceType): Intent {
            val intent = Intent(context, PatchInfoBPActivity::class.java)
            intent.putExtra("deviceType", deviceType)
            return intent
        }
    }
}
