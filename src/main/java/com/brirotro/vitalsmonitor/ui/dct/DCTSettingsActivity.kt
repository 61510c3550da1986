/*
 * Settings menu that opens profile, blood-pressure recording, firmware, about, report,
 * notification options and battery-optimization screens, and also handles deleting the account.
 * Row visibility depends on SettingsStore.getMode, and an EventBus subscription re-applies the
 * recording row's visibility whenever an AppModeChangedEvent arrives. Taps go through one onClick
 * dispatcher keyed on view ids. Account deletion runs as a chain: confirmDeleteAccount asks the
 * BLE manager how many records are still waiting, showPopup asks for a checkbox-gated
 * confirmation, and deleteAccount disconnects devices, signs out, clears every local store,
 * returns to login and records a system event. The class holds two dialog fields, one for the
 * battery prompt and one for the deletion popup, and it registers with EventBus in setupData and
 * unregisters in onDestroy.
 */
package com.brirotro.vitalsmonitor.ui.dct

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ui.base.KeyboardHidingActivity
import ble.ConnectionState
import ble.DeviceModel2.DeviceType
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import calibration.CalibrationStore
import app.ble.client.ClientBLEManager
import com.brirotro.sdk.Callback
import com.brirotro.sdk.utils.GSON
import com.brirotro.vitalsmonitor.MyApplication
import com.brirotro.vitalsmonitor.databinding.ActivityDctSettingsBinding
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.model.SystemEvent
import com.brirotro.vitalsmonitor.presenter.FirmwarePresenter
import com.brirotro.vitalsmonitor.presenter.PairPreparePresenter
import com.brirotro.vitalsmonitor.presenter.ProfileBasePresenter
import com.brirotro.vitalsmonitor.ui.login.LoginActivity
import com.brirotro.vitalsmonitor.ui.settings.AboutActivity
import com.brirotro.vitalsmonitor.ui.settings.BPRecordTutorialsActivity
import com.brirotro.vitalsmonitor.ui.settings.FirmwareActivity
import com.brirotro.vitalsmonitor.ui.settings.NotiOptionsActivity
import com.brirotro.vitalsmonitor.ui.settings.ReportActivity
import com.brirotro.vitalsmonitor.ui.settings.ReportBaseActivity
import com.brirotro.vitalsmonitor.ui.settings.SettingsActivity
import app.connection.NotiConfigManager
import app.connection.UserManager
import app.connection.VitalsManager
import app.event.AppModeChangedEvent
import org.greenrobot.eventbus.ThreadMode
import app.resources2.Ids
import app.resources2.Layouts
import app.resources2.ResourceIds2 as Strings
import app.device.settings.ActivityTracker
import app.device.settings.DeviceSlotRegistry
import app.settings.AccountStore
import app.settings.AppInfoStore
import app.settings.AppearanceStore
import app.settings.DataSyncStore
import app.settings.MelrevexStore
import app.settings.SettingsStore
import app.bp.DeviceConnectionGuard
import app.bp.DeviceMode
import app.bp.NumberFormatUtils
import app.bp.RecordingHistoryManager
import popup.PopupDialog
import popup.PopupListener
import java.util.HashMap
import java.util.Locale

class DCTSettingsActivity : KeyboardHidingActivity<ActivityDctSettingsBinding>(), View.OnClickListener {
    /**
     * Used only to gate the recording tutorial: ensureLeadOn returning false stops the navigation.
     */
    private val bpChecker = DeviceConnectionGuard()

    /**
     * Holds only the battery-optimization dialog, so dismissDialog and the single-instance check
     * apply to that dialog alone.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * The current deletion popup, kept so that a second popup is not opened while one is already
     * showing.
     */
    private var popup: PopupDialog? = null
    override fun getLayoutResId(): Int = Layouts.activity_dct_settings

    override fun readExtras(extras: Bundle) {

    }

    /**
     * Chooses row visibility from the mode and the SDK level. The background row is shown only on
     * API 23 and above and only when the mode is not ZERO.
     */
    override fun setupListeners() {
        binding.titleBar.setNavigationOnClickListener {
            onBackPressed()
        }
        if (SettingsStore.getMode(this) === DeviceMode.TWO) {
            binding.tvBPRecorde.visibility = View.VISIBLE
        } else {
            binding.tvBPRecorde.visibility = View.GONE
        }

        binding.tvDelAccount.visibility = View.GONE
        if (SettingsStore.getMode(this) === DeviceMode.ONE ) {
            binding.tvDelAccount.visibility = View.VISIBLE
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (SettingsStore.getMode(this) === DeviceMode.ZERO) {
                binding.tvBackground.visibility = View.GONE
            } else {
                binding.tvBackground.visibility = View.VISIBLE
            }
        } else {
            binding.tvBackground.visibility = View.GONE
        }
        // These assignments override the mode-based choices above, leaving all six rows hidden as
        // far as this method goes.
        binding.tvBPRecorde.visibility = View.GONE
        binding.tvDelAccount.visibility = View.GONE
        binding.tvBackground.visibility = View.GONE
        binding.tvReport.visibility = View.GONE
        binding.tvNotiOptions.visibility = View.GONE
        binding.tvFirmware.visibility = View.GONE
    }

    /**
     * EventBus throws if the same subscriber is registered twice, so registration is checked
     * first.
     */
    override fun setupData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        binding.tvProfile.setOnClickListener(this)
        binding.tvBPRecorde.setOnClickListener(this)
        binding.tvAbout.setOnClickListener(this)
        binding.tvDelAccount.setOnClickListener(this)
        binding.tvFirmware.setOnClickListener(this)
        binding.tvBackground.setOnClickListener(this)
        binding.tvReport.setOnClickListener(this)
        binding.tvNotiOptions.setOnClickListener(this)

        // Mode ONE shows the report row and hides firmware; every other mode does the reverse.
        if (SettingsStore.getMode(this) === DeviceMode.ONE) {
            binding.tvFirmware.visibility = View.GONE
            binding.tvReport.visibility = View.VISIBLE
        } else {
            binding.tvFirmware.visibility = View.VISIBLE
            binding.tvReport.visibility = View.GONE
        }
        // A long press opens the firmware screen directly, skipping the connection and version
        // checks that a normal tap goes through.
        binding.tvFirmware.setOnLongClickListener {
            startActivity(FirmwareActivity.createIntent(this, DeviceType.VV330, createIntent(this)))
            true
        }
    }

    override fun bindViews() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Dispatches on the tapped view's id; an id that matches none of these branches does nothing.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == Ids.tvProfile) {
            startActivity(ProfileBasePresenter.createIntent(this))
        } else if (id == Ids.tvBPRecorde) {
            if (!bpChecker.ensureLeadOn(this)) {
                return
            }
            startActivity(BPRecordTutorialsActivity.createIntent(this))
        } else if (id == Ids.tvFirmware) {
            if (checkFirmwareUpdate()) {
                val intent: Intent = FirmwareActivity.createIntent(this, DeviceType.VV330, createIntent(this))
                startActivity(intent)
            }
        } else if (id == Ids.tvDelAccount) {
            // Deletion is offered only when a local account can be loaded.
            if (UserManager.loadAccount(this)!= null) {
                confirmDeleteAccount()
            }
        } else if (id == Ids.tvAbout) {
            startActivity(Intent(this, AboutActivity::class.java))
        } else if (id == Ids.tvBackground) {
            requestIgnoreBatteryOptimization()
        } else if (id == Ids.tvNotiOptions) {
            val intent = Intent(this, NotiOptionsActivity::class.java)
            startActivity(intent)
        } else if (id == Ids.tvReport) {
            // Only the language is compared, so Chinese in any region opens ReportBaseActivity.
            if (Locale.getDefault().language == Locale("zh").language) {
                val intent = Intent(this, ReportBaseActivity::class.java)
                startActivity(intent)
            } else {
                val intent = Intent(this, ReportActivity::class.java)
                startActivity(intent)
            }
        }
    }

    /**
     * Asks the BLE manager for the number of records not yet uploaded, then builds the popup text
     * inside the callback. A count above zero switches to the text that carries the number,
     * formatted with "#,###" so that 12345 appears as "12,345". A count of zero, or a missing
     * result, keeps the generic text.
     */
    private fun confirmDeleteAccount() {
        ClientBLEManager.getInstance(this@DCTSettingsActivity).queryUploadedDataCount(object : Callback {
            override fun onComplete(data: Map<String, Any>?) {
                var content: String = getString(Strings.delete_account_content)
                if (data != null && data["count"] != null) {
                    val count = data["count"] as Long
                    Logger.info("DeleteAccount", "DCT：当前还有 $count 条数据剩余!")
                    if (count > 0) {
                        content = getString(Strings.delete_account_content_count, NumberFormatUtils.formatLong(count, "#,###"))
                    }
                } else {
                    Logger.error("DeleteAccount", "错误(DCT)：无法获取当前剩余未上传数据总条数！")
                }
                val tip = getString(Strings.delete_account_tip)
                val confirm = getString(Strings.delete_account_confirm)
                showPopup(tip, confirm, content)
            }
        })
    }

    /**
     * Returns without action if the activity is inactive or a popup is already showing. The
     * confirm button starts disabled and follows the checkbox state, so the user must tick the box
     * before deleteAccount can run.
     */
    private fun showPopup(tip: String?, confirm: String?, content: String?) {
        if (!isActive) {
            return
        } else if (popup != null && this.popup!!.isShowing) {
            return
        }
        val contentView = LayoutInflater.from(this).inflate(Layouts.popup_delete_account, null)
        val tvUpperContent = contentView.findViewById<TextView>(Ids.tvContent)
        tvUpperContent?.text = content


        val confirmChecked = contentView.findViewById<CheckBox>(Ids.cbConfirm)
        confirmChecked?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                popup?.setConfirmEnabled(true)
            } else {
                popup?.setConfirmEnabled(false)
            }
        }

        val bottomView = contentView.findViewById<TextView>(Ids.tvTip)
        bottomView?.text = tip
        val parent = window.decorView
        // The popup is built against the window's decor view, and its init, text, enabled state,
        // content and buttons are set up in that order before show.
        this.popup = PopupDialog(this, parent, confirm, contentView)
        this.popup!!.init()
        this.popup!!.setConfirmText(confirm)
        this.popup!!.setConfirmEnabled(false)
        this.popup!!.setupContent()
        this.popup!!.setupButtons()
        this.popup!!.setListener(object : PopupListener {
            override fun onConfirm() {
                deleteAccount()
            }
        })
        this.popup!!.show()
    }

    /**
     * Organization and user names are read before signOut and the store clears, because
     * reportDeleteAccountEvent still needs them afterwards. Calling toString on a null value gives
     * the text "null", so a missing account reports "null_null". A failed load is only logged, and
     * the deletion then carries on.
     */
    private fun deleteAccount() {
        var orgName = ""
        var userName = ""
        try {
            val account = UserManager.loadAccount(MyApplication.getInstance())
            userName = account?.userName.toString()
            orgName = account?.organizationName.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error("DeleteAccount", "错误(DCT)：无法获取本地账户！")
        }
        // Live data is cleared and both ECG and BP devices are disconnected before sign-out, and
        // after that each settings, calibration, account, slot and notification store is cleared.
        VitalsManager.getInstance(this).clearTemperatureLiveData()
        ClientBLEManager.getInstance(this).disconnectAllEcg()
        ClientBLEManager.getInstance(this).disconnectAllBp()
        UserManager.getInstance(this).signOut()
        SettingsStore.clearAll()
        CalibrationStore.clear()
        AppInfoStore.clear()
        AccountStore.clear()
        MelrevexStore.clear()
        AppearanceStore.clear()
        DataSyncStore.clear()
        DeviceSlotRegistry.clearSlots()
        NotiConfigManager.obtain(this).clearConfig()
        // Login is started before the tracked activities are finished, and the event is recorded
        // last, after the stores have been cleared.
        startActivity(Intent(this, LoginActivity::class.java))
        ActivityTracker.finishAll()
        reportDeleteAccountEvent(orgName, userName);
    }

    /**
     * Below API 23 this does nothing. If the app is not yet exempt, a rationale dialog is shown;
     * if it is already exempt, the system's battery-optimization settings list opens.
     */
    private fun requestIgnoreBatteryOptimization() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val powerManager = getSystemService(POWER_SERVICE) as PowerManager
            if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
                showBatteryOptimizationDialog()
            } else {
                val intent = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }
    }

    /**
     * Returns true only when a device is connected and either reports no firmware version or
     * isNewerVersion reports true for it against the latest version. Otherwise it shows the
     * pairing dialog (no device or not connected) or the up-to-date dialog (no newer version,
     * including a null latest version) and returns false.
     */
    private fun checkFirmwareUpdate(): Boolean {
        val deviceModel = ClientBLEManager.getInstance(this).getDeviceData().value
        if (deviceModel == null || deviceModel.connectionState != ConnectionState.Connected) {
            showPairingRequiredDialog()
            return false
        }
        val latestVersion: String? = FirmwarePresenter.getLatestVersion(deviceModel)
        if (TextUtils.isEmpty(deviceModel.fwVersion)) {
            return true
        }
        val hasUpdate = latestVersion != null && SettingsStore.isNewerVersion(deviceModel.fwVersion as String, latestVersion) == true
        if (!hasUpdate) {
            showFirmwareUpgradeDialog()
            return false
        }
        return true
    }

    /**
     * Dismisses only the battery dialog; the deletion popup is not touched here.
     */
    private fun dismissDialog() {
        if (!isActive) {
            return
        }
        if (alertDialog != null && alertDialog!!.isShowing) alertDialog!!.dismiss()
    }

    /**
     * Stored in alertDialog so that repeated taps do not stack dialogs. The follow-up shown after
     * a denial is not stored.
     */
    private fun showBatteryOptimizationDialog() {
        if (!isActive) {
            return
        }
        if (alertDialog != null && alertDialog!!.isShowing) return
        alertDialog = AlertDialog.Builder(this)
            .setMessage(Strings.battery_optimization_message)
            .setPositiveButton(Strings.battery_optimization_allow) { dialog, which ->
                val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The request-exemption action needs the app's package as a "package:" data URI.
                intent.data = Uri.parse("package:" + packageName)
                startActivity(intent)
            }
            .setNegativeButton(Strings.battery_optimization_deny) { _, _ ->
                AlertDialog.Builder(this)
                    .setMessage(Strings.battery_optimization_denied_message)
                    .setPositiveButton(Strings.battery_optimization_denied_ok) { dialog, which -> dialog.dismiss() }
                    .show()
            }
            .show()
    }

    /**
     * The settings intent, with CLEAR_TOP, is handed to the pairing flow as its follow-up screen,
     * and the pairing screen is the one that opens now.
     */
    private fun showPairingRequiredDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(Strings.pair_device_message)
        builder.setPositiveButton(Strings.pair_device_confirm) { dialog, which ->
            var intent: Intent = SettingsActivity.createIntent(this@DCTSettingsActivity)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent = PairPreparePresenter.createIntent(this@DCTSettingsActivity, false, intent, DeviceType.VV330)
            startActivity(intent)
        }
        builder.show()
    }

    private fun showFirmwareUpgradeDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(Strings.firmware_upgrade_message)
        builder.setPositiveButton(Strings.firmware_upgrade_ok, null)
        builder.show()
    }

    /**
     * Delivered on the main thread, so the view updates below can run directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventAppModeChanged(event: AppModeChangedEvent) {
        updateVisibilityByMode()
    }

    /**
     * Modes ZERO and ONE hide the recording row and TWO shows it; any other mode leaves it as it
     * is.
     */
    private fun updateVisibilityByMode() {
        if (SettingsStore.getMode(this) === DeviceMode.ZERO) {
            hideBpRecordForModeZero()
        } else if (SettingsStore.getMode(this) === DeviceMode.ONE) {
            hideBpRecordForModeOne()
        } else if (SettingsStore.getMode(this) === DeviceMode.TWO) {
            showBpRecord()
        }
    }
    private fun hideBpRecordForModeOne() {
        binding.tvBPRecorde.visibility = View.GONE
    }

    private fun showBpRecord() {
        binding.tvBPRecorde.visibility = View.VISIBLE
    }

    private fun hideBpRecordForModeZero() {
        binding.tvBPRecorde.visibility = View.GONE
    }

    /**
     * Records a timestamped "Delete App Account" event whose extras are JSON with a single
     * sensorId key of the form org_user; for example, org "A" and user "b" give "A_b", and a null
     * part becomes empty.
     */
    private fun reportDeleteAccountEvent(orgName: String?, userName: String?) {
        val event = SystemEvent()
        event.timestamp = System.currentTimeMillis()
        event.eventType = "Delete App Account"
        val map = HashMap<String, String>();
        map.put("sensorId", (orgName ?: "") + "_" + (userName ?: ""))
        event.extras = GSON.toJson(map)
        RecordingHistoryManager.getInstance().saveSystemEvent(event)
    }

    /**
     * The dialog is dismissed and the EventBus subscription is dropped before the base class is
     * torn down.
     */
    override fun onDestroy() {
        dismissDialog()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    companion object {
        /**
         * Also used as the screen to return to after the firmware flow.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, DCTSettingsActivity::class.java)
        }
    }
}
