/*
 * Runs the settings screen: it routes taps on its rows to other screens, fills in profile text
 * according to insure mode and app mode, and handles the log-out and clear-session flows. In those
 * flows, a tap asks the BLE client manager for the remaining count, the callback builds the dialog
 * texts, and the popup's confirm wipes local data and then restarts the app after a delay. The
 * account is loaded in setupListeners and closes the screen when missing. EventBus registration
 * starts in setupData and ends in onDestroy.
 */
package com.brirotro.vitalsmonitor.ui.settings

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView
import androidx.preference.PreferenceManager
import app.bp.DeviceMode
import app.bp.NumberFormatUtils
import app.bp.RecordingHistoryManager
import app.ui.base.KeyboardHidingActivity
import app.resources2.Ids
import app.resources2.ResourceIds
import app.resources2.ResourceIds2
import app.event.AppModeChangedEvent
import app.ble.client.ClientBLEManager
import app.connection.NotiConfigManager
import app.connection.UserManager
import app.connection.VitalsManager
import app.settings.AccountStore
import app.settings.AppInfoStore
import app.settings.AppearanceStore
import app.settings.DataSyncStore
import app.settings.MelrevexStore
import app.settings.SettingsStore
import app.settings.StudyProjectValidator
import app.device.settings.ActivityTracker
import app.device.settings.DeviceSlotRegistry
import calibration.CalibrationStore
import popup.PopupDialog
import popup.PopupListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.brirotro.sdk.Callback
import com.brirotro.sdk.utils.GSON
import com.brirotro.vitalsmonitor.MyApplication
import com.brirotro.vitalsmonitor.databinding.ActivitySettingBinding
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.model.Account
import com.brirotro.vitalsmonitor.model.SystemEvent
import com.brirotro.vitalsmonitor.presenter.MainPresenter
import com.brirotro.vitalsmonitor.presenter.RegSubjectIDPresenter
import com.brirotro.vitalsmonitor.presenter.UnitsSettingPresenter
import com.brirotro.vitalsmonitor.presenter.settings.DataUploadingPresenter
import com.brirotro.vitalsmonitor.ui.insure.InsureOtherInfoActivity
import java.util.Locale

/**
 * Also acts as the click listener for every row registered in setupData, so all navigation passes
 * through onClick.
 */
class SettingsActivity : KeyboardHidingActivity<ActivitySettingBinding>(),
    View.OnClickListener {
    /**
     * Set only in setupListeners, as a clone of the stored account, so reading it before then or
     * after the early finish throws.
     */
    lateinit var account: Account
    /**
     * Holds the last popup built, so a second one is not stacked and the checkbox listener can
     * reach the dialog it belongs to.
     */
    private var mPopup: PopupDialog? = null

    /**
     * A true isDeleteAccount selects the delete-account strings; false selects the clear-session
     * strings, for title, message and button alike.
     */
    class DeleteCountCallback(
        private val isDeleteAccount: Boolean,
        private val activity: SettingsActivity
    ) : Callback {

        /**
         * Starts from the plain message and swaps in the pending-data message only when a positive
         * count comes back. For example, a count of 12345 is grouped in thousands by the "#,###"
         * pattern and inserted into the pending message.
         */
        override fun onComplete(t: Map<String, Any>?) {
            // 即使查询失败，也要显示提示弹窗
            var title =
                if (isDeleteAccount) activity.getString(ResourceIds2.deleteAccountTitle) else activity.getString(
                    ResourceIds2.clearSessionTitle
                )
            var msg =
                if (isDeleteAccount) activity.getString(ResourceIds2.deleteAccountMessage) else activity.getString(
                    ResourceIds2.clearSessionMessage
                )
            var btn =
                if (isDeleteAccount) activity.getString(ResourceIds2.deleteAccountConfirm) else activity.getString(
                    ResourceIds2.clearSessionConfirm
                )

            // 即使t为null或者没有count字段，也要显示提示弹窗
            if (t != null && t.get("count") != null) {
                // The value under "count" is cast straight to Long.
                var uploadCount = t.get("count") as Long
                Logger.info("DeleteAccount", "当前还有 $uploadCount 条数据剩余!")
                // A count of zero keeps the plain message, so the user sees no number.
                if (uploadCount > 0) {
                    //将剩余条数转为千分位显示
                    var formattedCount =
                        NumberFormatUtils.formatLong(uploadCount, "#,###")
                    msg =
                        if (isDeleteAccount) activity.getString(
                            ResourceIds2.deleteAccountPendingMessage,
                            formattedCount
                        ) else activity.getString(
                            ResourceIds2.clearSessionPendingMessage,
                            formattedCount
                        )
                }
            } else {
                Logger.error("DeleteAccount", "错误：无法获取当前剩余未上传数据总条数！")
                // 即使查询失败，也要显示提示弹窗
            }
            // Reached on every path, including a null map or a missing count, so the dialog always
            // follows the query's callback.
            activity.showDeleteAccountDialog(title, btn, msg)
        }
    }

    /**
     * Called with true from the log-out row and false from the clear-session row; the dialog
     * appears only once the callback fires.
     */
    private fun queryUploadedDataCount(isDeleteAccount: Boolean) {
        // 首先查询未上传数据总条数:
        ClientBLEManager.getInstance(this).queryUploadedCount(
            DeleteCountCallback(
                isDeleteAccount,
                this@SettingsActivity
            )
        )
    }

    private fun showDeleteAccountDialog(title: String?, btn: String?, msg: String?) {
        // Returns without showing anything when isActive is false.
        if (!isActive) {
            return
        }

        // Repeated taps while a dialog is up produce no second dialog.
        if (mPopup?.isShowing == true) {
            return
        }

        val content: View = LayoutInflater.from(this@SettingsActivity)
            .inflate(Ids.popupDeleteAccount, null)

        val tvContent = content.findViewById<TextView>(ResourceIds.tvContent)
        tvContent?.setText(msg)

        val cbDeleteAccount = content.findViewById<CheckBox>(ResourceIds.cbDeleteAccount)
        // Makes the popup cancelable only while the checkbox is ticked.
        cbDeleteAccount?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                mPopup?.setCancelable(true)
            } else {
                mPopup?.setCancelable(false)
            }
        }

        val tvTitle = content.findViewById<TextView>(ResourceIds.tvTitle)
        tvTitle?.setText(title)

        val rootView: View = window.decorView
        val popup = PopupDialog(this@SettingsActivity, rootView, btn, content)
        // 保存到成员变量:
        mPopup = popup
        popup.init()
        popup.setConfirmText(btn)
        // Starts not cancelable, matching the rule above that only a ticked box allows cancelling.
        popup.setCancelable(false)

        popup.build()
        popup.attach()
        // Only confirm leads to the wipe; there is no cancel handler here.
        popup.setListener(object : PopupListener {
            override fun onConfirm() {
                clearLocalData()
            }
        })
        popup.show()
    }

    // 需要注意:
    // 1. 获取 projectId 和 subjectTd
    // 2. 在最后执行重启app 需要异步工作:
    private fun clearLocalData() {
        // Stay empty if loading the account throws, and are passed on that way to the restart and
        // event.
        var subjectId = ""
        var projectId = ""

        // 先记录日志，把对应的账号数据先保存:
        try {
            // 删除APP账户: 全部信息都要删除:
            var account =
                UserManager.loadAccount(
                    MyApplication.getInstance()
                )
            // toString on a null account or field gives the text "null", which is then what the
            // event records.
            subjectId = account?.userName.toString()
            projectId = account?.organizationName.toString()
        } catch (ex: Exception) {
            ex.printStackTrace()
            Logger.error("DeleteAccount", "错误：无法获取本地账户！")
        }

        var vitalsManager: VitalsManager =
            VitalsManager.getInstance(this@SettingsActivity)
        // Live temperature data and BLE connections are dropped and the user signed out before the
        // stores are cleared.
        vitalsManager.clearTemperatureLiveData()

        ClientBLEManager.getInstance(this@SettingsActivity).disconnectAllEcg()
        ClientBLEManager.getInstance(this@SettingsActivity).resetState()
        UserManager.getInstance(this@SettingsActivity)
            .signOut()
        SettingsStore.clearAll()
        CalibrationStore.clearAll()
        AppInfoStore.clearAll()
        AccountStore.clearAll()
        MelrevexStore.clearAll()
        StudyProjectValidator.init()
        AppearanceStore.clearAll()
        DataSyncStore.clearAll()
        DeviceSlotRegistry.clearSlots()
        NotiConfigManager.obtain(this@SettingsActivity).clearConfig()
        // Clears the app's default shared preferences as well as the named stores above.
        val sp =
            PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()
            )
        val editor: SharedPreferences.Editor = sp.edit()
        editor.clear()
        // commit writes synchronously, so the preferences are already empty when the restart is
        // scheduled.
        editor.commit()
        ClientBLEManager.getInstance(this@SettingsActivity).stopAll()
        ActivityTracker.finishAll()
        ClientBLEManager.getInstance(this@SettingsActivity).resetUploadRecord()
        // The loading view covers the second between the wipe and the restart.
        showLoading()
        val activity = this@SettingsActivity
        // Runs restartApp one second later on the main thread, with the ids captured before the
        // stores were cleared.
        Handler(Looper.getMainLooper()).postDelayed({ restartApp(activity, projectId, subjectId) }, 1000)
    }

    /**
     * Builds the sensorId as projectId and subjectId joined by an underscore, with null parts
     * empty: "P1" and "S7" give "P1_S7", and "P1" with null gives "P1_".
     */
    private fun postDeleteAccountEvent(projectId: String?, subjectId: String?) {
        val event = SystemEvent()
        event.timestamp = System.currentTimeMillis()
        event.eventType = "Delete App Account"
        val map = HashMap<String, String>()
        map["sensorId"] = "${projectId ?: ""}_${subjectId ?: ""}"
        event.extras = GSON.toJson(map)
        RecordingHistoryManager.getInstance().saveSystemEvent(event)
    }

    private fun refreshModeUi() {
        // Each branch reads the app mode again; modes other than ZERO, ONE and TWO match no
        // branch.
        if (SettingsStore.getAppMode(this) == DeviceMode.ZERO) {
            handleModeZero()
        } else if (SettingsStore.getAppMode(this) == DeviceMode.ONE) {
            handleModeOne()
        } else if (SettingsStore.getAppMode(this) == DeviceMode.TWO) {
            handleModeTwo()
        }
    }

    private fun goToMainPage() {
        // Shared by the back button and the title-bar navigation, so both lead to the main page
        // the same way.
        val intent: Intent = MainPresenter.NAVIGATOR.createIntent(this@SettingsActivity)
        startActivity(intent)
    }

    private fun handleModeZero() {
    }

    private fun handleModeOne() {
    }

    private fun handleModeTwo() {
    }

    override fun getLayoutResId(): Int = Ids.activitySetting

    override fun readExtras(bundle: Bundle) {
    }

    /**
     * Besides wiring navigation, this is where account is set, and a missing account closes the
     * screen before anything reads it.
     */
    override fun setupListeners() {
        binding.titleBar.setNavigationOnClickListener(View.OnClickListener { v ->
            onNavigateUpClicked(
                this@SettingsActivity,
                v
            )
        })
        // 需要先获取到当前账户:
        val appContext: Context = getApplicationContext()
        var profile: Account? = UserManager.loadAccount(appContext)
        if (profile == null) {
            Logger.error("SettingsActivity get account is null")
            finish()
            return
        }
        account = profile.clone()

        // A null organization name shows as empty text.
        binding.tvProjectID.setText(if (account.organizationName == null) "" else account.organizationName)
    }

    override fun setupData() {
        // The isRegistered check avoids EventBus's error on registering the same subscriber twice,
        // since setupData may run more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        binding.rlProfile.setOnClickListener(this)
        binding.rlEcgReporterInfo.setOnClickListener(this)
        binding.tvNotiOptions.setOnClickListener(this)
        binding.tvUnitsSetting.setOnClickListener(this)
        binding.tvVitalsSummary.setOnClickListener(this)
        binding.tvDataUploadRecord.setOnClickListener(this)
        binding.tvDataUploadingPage.setOnClickListener(this)
        binding.tvAbout.setOnClickListener(this)
        binding.tvLegal.setOnClickListener(this)
        binding.tvLogOut.setOnClickListener(this)
        binding.rlDeleteCount.setOnClickListener(this)
        binding.tvPermissionsSetting.setOnClickListener(this)
        binding.titleBar.setOnClickListener(this)
    }

    override fun bindViews() {
        // Keeps the screen on while this window is shown.
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Delivered on the main thread, so refreshModeUi may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventAppModeChanged(event: AppModeChangedEvent) {
        refreshModeUi()
    }

    /**
     * Runs each time the screen becomes visible, so name and profile text reflect changes made on
     * the screens opened from here.
     */
    override fun onStart() {
        super.onStart()

        if (SettingsStore.isInsureMode()) {
            binding.rlEcgReporterInfo.setVisibility(View.VISIBLE)
            val config = SettingsStore.getProfileConfig()
            if (config != null) {
                // Last name and first name are joined with no separator: "Li" and "Wei" give
                // "LiWei"; either may be missing.
                var display: String = ""
                if (config.lastName != null) {
                    display = display + config.lastName
                }
                if (config.firstName != null) {
                    display = display + config.firstName
                }
                binding.tvEcgReporterInfo.setText(display)
            }
        }
        // Mode ZERO shows only the log-out row; mode ONE also shows the clear-session row. Rows
        // are only ever made visible here.
        if (SettingsStore.getAppMode(this) == DeviceMode.ZERO) {
            binding.llLogOut.setVisibility(View.VISIBLE)
        }
        if (SettingsStore.getAppMode(this) == DeviceMode.ONE) {
            binding.llLogOut.setVisibility(View.VISIBLE)
            binding.rlDeleteCount.setVisibility(View.VISIBLE)
        }
        val account: Account? = UserManager.loadAccount(this@SettingsActivity)
        val userName = account?.userName
        // The profile text changes only when a user name exists, otherwise the old text stays.
        userName?.let { binding.tvProfile.setText(userName) }
    }

    override fun onBackPressed() {
        // Back opens the main page instead of just finishing this screen.
        goToMainPage()
    }

    /**
     * Matches the clicked view's id against each row in turn; an id with no match does nothing.
     */
    override fun onClick(view: View) {
        if (view.getId() == ResourceIds.rlProfile) {
            startActivity(
                RegSubjectIDPresenter.FACTORY.createIntent(
                    this@SettingsActivity,
                    true
                )
            )
        } else if (view.getId() == ResourceIds.rlEcgReporterInfo) {
            startActivity(
                InsureOtherInfoActivity.createIntent(
                    this@SettingsActivity,
                    true
                )
            )
        } else if (view.getId() == ResourceIds.tvNotiOptions) {
            startActivity(Intent(this@SettingsActivity, NotiOptionsActivity::class.java))
        } else if (view.getId() == ResourceIds.tvUnitsSetting) {
            startActivity(
                UnitsSettingPresenter.newIntent(
                    this@SettingsActivity,
                    true
                )
            )
        } else if (view.getId() == ResourceIds.tvVitalsSummary) {
            // Only the language code is compared, so any Chinese locale, whatever its region,
            // opens the base report screen.
            val chineseLocale: Locale = Locale("zh")
            if (Locale.getDefault().language == chineseLocale.language) {
                startActivity(ReportBaseActivity.createIntent(this@SettingsActivity))
            } else {
                startActivity(Intent(this@SettingsActivity, ReportActivity::class.java))
            }
        } else if (view.getId() == ResourceIds.tvDataUploadRecord) {
            startActivity(
                DataUploadRecordSettingActivity.createIntent(
                    this@SettingsActivity,
                    true
                )
            )
        } else if (view.getId() == ResourceIds.tvDataUploadingPage) {
            startActivity(
                DataUploadingPresenter.newIntent(
                    this@SettingsActivity
                )
            )
        } else if (view.getId() == ResourceIds.tvLegal) {
            startActivity(LegalActivity.createIntent(this@SettingsActivity, true))
        } else if (view.getId() == ResourceIds.tvAbout) {
            startActivity(Intent(this@SettingsActivity, AboutActivity::class.java))
        } else if (view.getId() == ResourceIds.tvLogOut) {
            // Without a stored account neither flow starts and no dialog appears.
            val currentAccount: Account? = UserManager.loadAccount(this@SettingsActivity)
            if (currentAccount != null) {
                queryUploadedDataCount(true)
            }
        } else if (view.getId() == ResourceIds.rlDeleteCount) {
            if (UserManager.loadAccount(this@SettingsActivity) != null) {
                queryUploadedDataCount(false)
            }
        } else if (view.getId() == ResourceIds.tvPermissionsSetting) {
            startActivity(PermissionsActivity.createIntent(this, true))
        }
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so no events reach the screen after it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, SettingsActivity::class.java)
        }

        // 异步重启:
        private fun restartApp(activity: SettingsActivity, projectId: String, subjectId: String) {
            activity.exit()
            // 重启APP：
            val i: Intent = activity.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(activity.getBaseContext().getPackageName())!!
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.startActivity(i)
            // 记录删除账户事件:
            activity.postDeleteAccountEvent(projectId, subjectId)
            System.exit(0)
        }

        private fun onNavigateUpClicked(activity: SettingsActivity, view: View) {
            // The clicked view is ignored; only the activity is used.
            activity.goToMainPage()
        }
    }
}
