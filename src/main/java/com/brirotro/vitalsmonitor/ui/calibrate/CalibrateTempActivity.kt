/*
 * Lets the user enter a measured skin temperature and stores the difference between it and the
 * last saved calibration temperature as an offset, keyed by user name and device name. The offset
 * is also sent to the BLE manager. The companion helpers read that same key: one reports whether
 * calibration is done, the other decides on connect whether a calibration push is needed. On this
 * screen, the picker dialog sets skinTemp (always kept in Celsius), the start button reads the
 * stored values and resolves a device name, and the confirm dialog computes and saves the offset.
 * Leaving the screen asks for confirmation only after the user has entered a value.
 */
package com.brirotro.vitalsmonitor.ui.calibrate

import android.content.Context
import android.content.Intent
import android.view.Gravity
import androidx.appcompat.app.AlertDialog
import adapter.TemperaturePicker
import calibration.CalibrationStore
import app.bp.DateUtils2
import app.bp.DeviceTypeChecker
import app.bp.TemperatureFormatter
import app.bp.UnitConverter
import app.ble.client.ClientBLEManager
import app.connection.UserManager
import app.resources2.Ids
import app.resources2.ResourceIds2
import app.settings.SettingsStore
import app.ui.base.KeyboardHidingActivity
import com.brirotro.vitalsmonitor.databinding.ActivityCalibrateTempBinding
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.ui.MainActivity

class CalibrateTempActivity : KeyboardHidingActivity<ActivityCalibrateTempBinding>() {

    companion object {

        /**
         * 判断体温是否校准过
         */
        fun isCalibrationDone(context: Context, model: DeviceModel): Boolean {

            // Devices that fail the firmware check count as already calibrated, so they are never
            // asked to calibrate.
            if (!DeviceTypeChecker.isFirmwareAtLeast220(model.deviceNative)) {
                return true
            }

            val user = UserManager.loadAccount(context)

            // Returns false when there is no account or no user name, and true only when a value
            // is stored under the user/device key.
            return user?.userName?.let { userId ->
                val key = CalibrationStore.buildKey(userId, model.name)
                CalibrationStore.getValue(key) != null
            } ?: false
        }

        fun createIntent(context: Context): Intent {
            return Intent(context, CalibrateTempActivity::class.java)
        }

        /**
         * 体温校准1：连接设备时的重置体温校准参数
         */
        fun onDeviceConnected(context: Context, model: DeviceModel) {
            Logger.debug("TempCalibrate", "体温校准1：连接设备时的重置体温校准参数")

            // Devices below the firmware check return before the push state is reset, so their
            // push flags are left untouched.
            if (!DeviceTypeChecker.isFirmwareAtLeast220(model.deviceNative)) {
                return
            }

            Logger.debug("TempCalibrate", "体温校准1：连接设备时的重置体温校准参数 === 大于2.2.0设备")

            // 重置状态
            CalibrationStore.resetPushState()

            val user = UserManager.loadAccount(context)

            user?.userName?.let { userId ->
                val key = CalibrationStore.buildKey(userId, model.name)
                val value = CalibrationStore.getValue(key)
                if (value == null) {
                    Logger.debug(
                        "TempCalibrate",
                        "体温校准1：未校准过，则重置推送消息标志，需要推送消息"
                    )
                    CalibrationStore.markPushNeeded()
                } else {
                    Logger.debug(
                        "TempCalibrate", "体温校准1：已经校准过，不需要再次推送"
                    )
                }
            }
        }
    }

    /**
     * Read from the store on each start press. When it is null, confirming the calibration does
     * nothing.
     */
    private var lastCalibrationTemp: String? = null
    /**
     * Used only in log output, never in the offset calculation.
     */
    private var lastDataUpdateTime: Long = 0


    /**
     * The dialogs are kept in fields so the isShowing checks can stop repeated taps from stacking
     * duplicate dialogs.
     */
    private var tempInputDialog: AlertDialog? = null
    private var deviceNameDialog: AlertDialog? = null
    private var confirmDialog: AlertDialog? = null

    /**
     * Becomes true once the picker is confirmed and is never reset. It controls the exit
     * confirmation and the black text colour.
     */
    private var customValueSet = false
    private var isCelsius = true
    /**
     * Always stored in Celsius, with a default of 37.0. It is converted to Fahrenheit only for
     * display.
     */
    private var skinTemp = 37.0f

    override fun getLayoutResId(): Int = Ids.calibrateTempLayout

    override fun bindViews() {}

    override fun setupListeners() {
        // Settings mode 1 means Celsius, and any other value means Fahrenheit. The default value
        // is redrawn in the chosen unit.
        isCelsius = SettingsStore.getTemperatureMode(this) == 1
        updateTempDisplay(isCelsius, skinTemp)
    }

    override fun setupData() {

        binding.llTempInput.setOnClickListener { showTempInputDialog() }

        // 点击开始校准按钮
        binding.btnCaliTempStart.setOnClickListener {
            // 获取最后一组保存的温度校准
            lastCalibrationTemp = CalibrationStore.getLastCalibrationTemp()
            // The last temperature and update time are re-read on every press, so the confirm
            // dialog uses the latest stored values.
            Logger.debug(
                "TempCalibrate",
                "CalibrateTempActivity : 获取最后一组保存的温度校准 = $lastCalibrationTemp"
            )

            // 打印最后一组保存的心电数据更新时间
            lastDataUpdateTime = CalibrationStore.getLastDataUpdateTime()
            Logger.debug(
                "TempCalibrate",
                "CalibrateTempActivity : 打印最后一组心电数据更新时间 = ${
                    DateUtils2.formatDateTime(
                        lastDataUpdateTime
                    )
                }"
            )

            // 优先从Store中获取连接的ECG名称
            val ecgName = CalibrationStore.getConnectedEcgName()
            // A name in the store takes priority. Otherwise the current value of deviceFlow is
            // used. If neither exists, a message is shown and no dialog opens.
            if (ecgName == null) {
                // 如果Store中没有，则从设备管理器中获取
                val deviceManager = ClientBLEManager.getManager(this)
                val deviceModel = deviceManager.deviceFlow.value
                if (deviceModel != null) {
                    Logger.debug(
                        "TempCalibrate",
                        "CalibrateTempActivity : 获取当前连接的ECG名称 name=${deviceModel.name}"
                    )
                    showCalibrationConfirm(deviceModel.name)
                } else {
                    showMessageRes(ResourceIds2.noConnectedDevice)
                }
            } else {
                // 执行温度校准
                Logger.debug(
                    "TempCalibrate",
                    "CalibrateTempActivity : 获取当前连接的ECG名称 name=$ecgName"
                )
                showCalibrationConfirm(ecgName)
            }
        }

        binding.titleBar.setNavigationOnClickListener { handleBackNavigation() }
    }

    // 处理返回导航
    private fun handleBackNavigation() {
        // Without a custom value, this starts MainActivity directly, without finishing this
        // activity.
        if (customValueSet) {
            showConfirmDialog()
        } else {
            startActivity(Intent(this, MainActivity::class.java))
        }
    }

    override fun onBackPressed() {
        handleBackNavigation()
    }

    // 显示确认对话框
    private fun showConfirmDialog() {
        if (!isActive()) return
        if (confirmDialog?.isShowing == true) return

        // Built from the displayed text and unit, such as "36.5" plus the Celsius unit, so the
        // message matches what the user sees.
        val temperature = "${binding.tvSkinTemp.text}${binding.tvSkinTempUnit.text}"

        confirmDialog = AlertDialog.Builder(this)
            .setTitle(ResourceIds2.exitCalibrationTitle)
            .setMessage(getString(ResourceIds2.exitCalibrationMessage, temperature))
            .setPositiveButton(ResourceIds2.confirm) { dialog, _ ->
                dialog.dismiss()
                // Calls the superclass method, because the overridden onBackPressed would route
                // straight back into this dialog.
                super.onBackPressed()
            }
            .setNegativeButton(ResourceIds2.cancel) { dialog, _ ->
                dialog.dismiss()
            }
            .setCancelable(false)
            .create()

        confirmDialog?.show()
        confirmDialog?.getButton(AlertDialog.BUTTON_NEGATIVE)?.isAllCaps = false
        confirmDialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.isAllCaps = false
    }

    // 显示体温输入对话框
    private fun showTempInputDialog() {
        if (!isActive()) return
        if (tempInputDialog?.isShowing == true) return

        // The picker is seeded with the currently displayed value and unit, so it opens on what is
        // shown, with a decimal range of 2 to 4.
        val picker = TemperaturePicker(this, isCelsius).apply {
            setGravity(Gravity.CENTER)
            setDecimalRange(2, 4)
            setTemperatureValue(binding.tvSkinTemp.text.toString())
            setTemperatureUnit(binding.tvSkinTempUnit.text.toString())
            refreshDecimals()
        }

        tempInputDialog = AlertDialog.Builder(this)
            .setView(picker)
            .setPositiveButton(ResourceIds2.confirm) { _, _ ->
                customValueSet = true
                // The integer and decimal parts are joined and parsed, so 36 and 5 become "36.5"
                // and then 36.5f. In Fahrenheit mode, the result is converted back so skinTemp
                // stays in Celsius.
                skinTemp = "${picker.getTempIntegerValue()}.${picker.getTempDecimalValue()}".toFloat()
                if (!isCelsius) {
                    skinTemp = TemperatureFormatter.toCelsius(skinTemp).toFloat()
                }
                updateTempDisplay(isCelsius, skinTemp)
            }
            .setNegativeButton(ResourceIds2.cancel, null)
            .setCancelable(false)
            .create()

        tempInputDialog?.show()
        tempInputDialog?.getButton(AlertDialog.BUTTON_NEGATIVE)?.isAllCaps = false
        tempInputDialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.isAllCaps = false
    }

    // 显示校准确认对话框
    private fun showCalibrationConfirm(deviceName: String) {
        if (!isActive()) return
        if (deviceNameDialog?.isShowing == true) return
        // Uses the displayed value, which is the same temperature the offset is computed from,
        // shown in the user's unit.
        val temperature = "${binding.tvSkinTemp.text}${binding.tvSkinTempUnit.text}"

        deviceNameDialog = AlertDialog.Builder(this)
            .setMessage(getString(ResourceIds2.calibrationConfirmMessage, temperature))
            .setPositiveButton(ResourceIds2.confirm) { _, _ ->

                Logger.debug(
                    "TempCalibrate",
                    "CalibrateTempActivity : 用来计算的温度值 = $lastCalibrationTemp"
                )
                Logger.debug(
                    "TempCalibrate",
                    "CalibrateTempActivity : 用来计算的温度值的数据更新时间 = ${
                        DateUtils2.formatDateTime(
                            lastDataUpdateTime
                        )
                    }"
                )
                // The whole save path runs only when a last calibration temperature was found on
                // the start press.
                lastCalibrationTemp?.let { ecgTemp ->
                    // 获取用户信息
                    val user = UserManager.loadAccount(this)

                    // 计算温度差值
                    val tempOffset = skinTemp - ecgTemp.toFloat()
                    Logger.debug(
                        "TempCalibrate",
                        "CalibrateTempActivity : 计算后的温度校准插值 = $tempOffset"
                    )

                    // 获取用户名
                    val userId = user?.userName ?: return@let
                    val calibrationKey = CalibrationStore.buildKey(userId, deviceName)
                    // The offset is saved under the same key that isCalibrationDone and
                    // onDeviceConnected look up, so after a success both treat this user/device
                    // pair as calibrated.
                    val success = CalibrationStore.saveValue(calibrationKey, tempOffset.toString())
                    if (success) {
                        // 设置推送消息标志
                        CalibrationStore.setPushMessageSent(true)

                        val clientBLEManager = ClientBLEManager.getManager(this)
                        // The new offset goes to the BLE manager right away, as well as being
                        // saved.
                        clientBLEManager.setTemperatureOffset(tempOffset)

                        Logger.debug(
                            "TempCalibrate",
                            "CalibrateTempActivity : 将体温校准推送消息设置为已发送状态 = ${CalibrationStore.isPushMessageSent()}"
                        )

                        // On success, opens MainActivity and then shows the success message. On
                        // failure, the user stays on this screen.
                        startActivity(
                            Intent(
                                this@CalibrateTempActivity,
                                MainActivity::class.java
                            )
                        )
                        showMessage(getString(ResourceIds2.calibrationSuccess))
                        Logger.debug(
                            "TempCalibrate",
                            "CalibrateTempActivity : 体温校准成功!"
                        )
                    } else {
                        showMessage(getString(ResourceIds2.calibrationFailed))
                    }
                }
            }
            .setNegativeButton(ResourceIds2.cancel, null)
            .setCancelable(false)
            .create()

        deviceNameDialog?.show()
        deviceNameDialog?.getButton(AlertDialog.BUTTON_NEGATIVE)?.isAllCaps = false
        deviceNameDialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.isAllCaps = false
    }

    // 更新体温显示
    private fun updateTempDisplay(isCelsius: Boolean, temperature: Float) {

        // Celsius text and units are written first and then overwritten in Fahrenheit mode. Both
        // conversions start from the Celsius value.
        binding.tvSkinTemp.text = UnitConverter.formatOneDecimalString(temperature.toString())
        binding.tvSkinUnit.text = getString(ResourceIds2.unitCelsius)
        binding.tvSkinTempUnit.text = getString(ResourceIds2.unitCelsius)

        if (!isCelsius) {
            binding.tvSkinTemp.text = UnitConverter.formatOneDecimalString( TemperatureFormatter.toFahrenheitPrecise(temperature))
            binding.tvSkinUnit.text = getString(ResourceIds2.unitFahrenheit)
            binding.tvSkinTempUnit.text = getString(ResourceIds2.unitFahrenheit)
        }

        // Text turns black only after a custom value is confirmed, and nothing here changes it
        // back.
        if (customValueSet) {
            binding.tvSkinTemp.setTextColor(resources.getColor(android.R.color.black))
            binding.tvSkinTempUnit.setTextColor(resources.getColor(android.R.color.black))
        }
    }
}
