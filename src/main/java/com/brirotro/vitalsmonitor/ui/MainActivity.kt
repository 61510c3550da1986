/*
 * Hosts the main monitoring screen. It takes two channel fragments for the stored app mode, shows
 * index 0 in portrait and index 1 in landscape, and swaps them on rotation by hiding one and
 * showing the other under fixed tags. In onCreate it subscribes to EventBus and starts a
 * SyncController, whose state callback drives the loading indicator and brings up the BLE service
 * and last-device connection. Notification prompts set permissionPending, and both result
 * callbacks consume it through handlePermissionResult. On each resume it uploads pending records
 * and, once a device is saved, checks Bluetooth scan permissions on Android 12 and later, offering
 * the pairing flow when they are missing.
 */
package com.brirotro.vitalsmonitor.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import app.ui.base.LockedBackActivity
import app.ble.client.ClientBLEManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.brirotro.sdk.common.utils.EventBusHelper
import com.brirotro.vitalsmonitor.databinding.ActivityMainBinding
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.presenter.MainPresenter
import com.brirotro.vitalsmonitor.presenter.PairPreparePresenter
import app.vitals.view.ScreenLifecycleView
import app.vitals.view.SecondaryView
import app.bp.DeviceMode
import app.bp.SyncController
import app.event.RestartAppEvent
import app.event.ShowTimezoneEvent
import app.event.TypeChangedEvent
import app.base2.BaseFragment
import ble.DeviceModel2
import util.NotificationBuilder
import org.greenrobot.eventbus.ThreadMode
import pub.devrel.easypermissions.EasyPermissions
import app.portrait.EcgChannelProvider
import app.event.NotificationRequest
import app.resources2.Ids
import app.resources2.ResourceIds2
import app.settings.SettingsStore
import calibration.CalibrationStore
import app.device.settings.ActivityTracker

class MainActivity : LockedBackActivity<ActivityMainBinding, ScreenLifecycleView>(), SecondaryView {
    /**
     * Filled in setupListeners: index 0 is the portrait fragment and index 1 the landscape one.
     * switchFragment may replace an entry with the instance the fragment manager already holds
     * under the matching tag.
     */
    private lateinit var mFragments: Array<BaseFragment>
    /**
     * Index of the fragment now shown; switchFragment hides this entry before showing the new one.
     */
    private var currentIndex = 0
    private val fragmentFactory = EcgChannelProvider()
    /**
     * The two tags let switchFragment find a fragment already added for each orientation instead
     * of adding a second one.
     */
    private val landscapeTag = "LandscapeFragmentTag"
    private val portraitTag = "PortraitFragmentTag"
    /**
     * Created in onCreate; until then every ?. call on it is skipped.
     */
    private var dialogHelper: SyncController? = null
    /**
     * Kept so checkNotificationPermission never stacks a second dialog over a showing one, and so
     * onDestroy can dismiss it.
     */
    private var permissionDialog: AlertDialog? = null
    /**
     * Set to false when the missing-permission dialog is raised. The first later resume that finds
     * the permissions granted uploads logs once and sets it back to true.
     */
    private var canRequestPermission: Boolean = true
    /**
     * True from the moment a notification prompt is shown until its dialog callback or
     * handlePermissionResult clears it.
     */
    private var permissionPending = false
    override fun getLayoutResId(): Int {
        return Ids.activityMain
    }

    override fun setupListeners() {
        super.setupListeners()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Modes ZERO, FIVE and SEVEN lock the screen to portrait; any other mode keeps the system
        // orientation and can reach the landscape branch below.
        when (SettingsStore.getAppMode(this)) {
            DeviceMode.ZERO -> {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            DeviceMode.FIVE -> {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            DeviceMode.SEVEN -> {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            else -> {}
        }
        SettingsStore.clearChannelStatus()
        Log.e("http", SettingsStore.getAppMode(this).name)
        // The provider must return an array for this mode with entries at both index 0 and index
        // 1, since the branches below and switchFragment use both.
        mFragments = fragmentFactory.getChannels(SettingsStore.getAppMode(this))!!
        //判断是否是竖屏或横屏
        val orientation = resources.configuration.orientation
        // Only the fragment for the current orientation is added now; the other is added on the
        // first rotation by switchFragment. An orientation that is neither portrait nor landscape
        // adds nothing and leaves currentIndex at 0.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mFragments[0].let {
                supportFragmentManager
                    .beginTransaction()
                    .add(binding.flMain.id, it, portraitTag)
                    .commit()
            }
            currentIndex = 0
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mFragments[1].let {
                supportFragmentManager
                    .beginTransaction()
                    .add(binding.flMain.id, it, landscapeTag)
                    .commit()
            }
            currentIndex = 1
        }
    }

    override fun setupData() {

    }

    override fun bindViews() {

    }

    override fun createPresenter(): MainPresenter {
        return MainPresenter(this)
    }

    /**
     * Every resource lookup writes fontScale 0.98 into the shared configuration, so scaled text
     * uses 0.98 whatever the system font-size setting is.
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        val configuration = resources.configuration
        configuration.fontScale = 0.98f
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return resources!!
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for request code 1000 go to the SyncController first, then may complete a
        // pending notification prompt.
        if (requestCode == 1000) {
            dialogHelper?.onPermissionGranted(requestCode)
            handlePermissionResult()
        }
    }

    private var lastBackPressTime = 0L
    override fun onBackPressed() {
        // The first press shows a hint and stores its time, and a second press within 2000 ms
        // sends the task to the background. For example, presses at t and t+1500 ms background the
        // app, but a press at t+2500 ms shows the hint again.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            showMessageRes(ResourceIds2.exitAppHint)
            lastBackPressTime = System.currentTimeMillis()
        } else {
            moveTaskToBack(true) // 退出到后台而不是销毁
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rotation swaps fragments instead of rebuilding them. Landscape also sets full screen,
        // and portrait clears it.
        val orientation = newConfig.orientation
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            switchFragment(0)
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switchFragment(1)
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // In insure mode the screen is locked to portrait whatever the app mode is.
        if (SettingsStore.isInsureMode()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        ActivityTracker.track(this)
        // The isRegistered check keeps this subscriber from being registered twice with EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // State 0 shows the loading indicator and state 2 dismisses it. State 1 starts the BLE
        // background service, shows the resident notification and reconnects the last device. Any
        // other value is ignored.
        dialogHelper = SyncController(this, true) { state ->
            when (state) {
                0 -> {
                    showLoading(false)
                }
                1 -> {
                    ClientBLEManager.getInstance(this)
                        .startBackgroundService()
                    ClientBLEManager.getInstance(this).showResidentNotification(0)
                    ClientBLEManager.getInstance(this).connectLastDevice()
                }
                2 -> {
                    dismissLoading()
                }
            }
        }
        dialogHelper?.checkAndSync()
    }

    /**
     * Each bus is unregistered only if this activity is registered with it, and any
     * missing-permission dialog is dismissed before the activity goes.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        if (EventBusHelper.getDefault().isRegistered(this)) {
            EventBusHelper.getDefault().unregister(this)
        }
        permissionDialog?.dismiss()
        super.onDestroy()
    }

    /**
     * For example, rotating from portrait (currentIndex 0) hides entry 0. If entry 1 is not added
     * and nothing holds landscapeTag, entry 1 is added under that tag, then shown, and
     * currentIndex becomes 1.
     */
    private fun switchFragment(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.hide(mFragments[currentIndex])
        if (!mFragments[index].isAdded) {
            if (index == 0 && supportFragmentManager.findFragmentByTag(portraitTag) == null) {//如果以前没加入过 竖屏
                transaction.add(binding.flMain.id, mFragments[index], portraitTag)
            } else if (index == 1 && supportFragmentManager.findFragmentByTag(landscapeTag) == null) {//如果以前没加入过
                transaction.add(binding.flMain.id, mFragments[index], landscapeTag)
            } else {
                (supportFragmentManager.findFragmentByTag(if (index == 0) portraitTag else landscapeTag) as? BaseFragment)?.let {
                    mFragments[index] = it
                }
            }
        }
        // commitAllowingStateLoss lets the swap commit even after state is saved, though such a
        // change may then not survive a restore.
        transaction.show(mFragments[index]).commitAllowingStateLoss()
        currentIndex = index
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBPConnectState(event: TypeChangedEvent) {
        // Only logs; types other than 0 and 1 are ignored.
        when (event.type) {
            0 -> {
                Logger.debug("LogUtil_Main", "血压仪连接：增加MainActivity唤醒锁")
            }
            1 -> {
                Logger.debug("LogUtil_Main", "血压仪已断开：删除MainActivity唤醒锁")
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Re-reads extras when a new intent reaches this running instance; an intent without
        // extras changes nothing.
        intent?.let {
            val extras = it.extras
            if (extras != null) {
                readExtras(extras)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventShowNotificationPermissionDialog(event: NotificationRequest) {
        // No prompt when notifications are already enabled.
        if (NotificationBuilder.areNotificationsEnabled(this)) {
            return
        }
        // The first request prompts at once and records that a request was made. Later requests
        // prompt only 24 h (86,400,000 ms) after the saved time. For example, if the time was
        // saved at t, an event at t+23 h does nothing and one at t+25 h prompts.
        if (SettingsStore.hasReqNotification()) {
            val timestamp: Long = SettingsStore.getNotificationEnabledTime()
            if (System.currentTimeMillis() - timestamp >= 24 * 60 * 60 * 1000) {
                permissionPending = true
                dialogHelper?.showPermissionDialog(ResourceIds2.notificationPermissionMessage) {
                    permissionPending = false
                    // Stamping the time when the dialog callback runs starts the next 24 h wait.
                    SettingsStore.saveNotificationEnabledTime()
                }
            }
        } else {
            permissionPending = true
            SettingsStore.setNotificationEnabled(true)
            dialogHelper?.showPermissionDialog(ResourceIds2.notificationPermissionMessage) {
                permissionPending = false
                SettingsStore.saveNotificationEnabledTime()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for request code 1006 go to the SyncController before the pending prompt is
        // resolved.
        if (1006 == requestCode) {
            dialogHelper?.onNotificationPermissionGranted(requestCode)
            handlePermissionResult()
        }
    }

    private fun handlePermissionResult() {
        // Acts once per pending prompt; the last device is reconnected only if notifications
        // ended up enabled.
        if (permissionPending) {
            // Cleared before the check, so a second result callback for the same prompt does
            // nothing.
            permissionPending = false
            if (NotificationBuilder.areNotificationsEnabled(this)) {
                ClientBLEManager.getInstance(this).connectLastDevice()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, before the permission check.
        SettingsStore.uploadPendingRecords(this)
        checkNotificationPermission()
    }

    private fun checkNotificationPermission() {
        // Returns only when no device data is stored at all: name, MAC, id and serial number must
        // all be empty. Any one stored value lets the check go on.
        if (CalibrationStore.getSavedDeviceName(this).isNullOrEmpty()
            && CalibrationStore.getSavedDeviceMac(this).isNullOrEmpty()
            && CalibrationStore.getSavedDeviceId(this).isNullOrEmpty()
            && SettingsStore.getDeviceSN(this).isNullOrEmpty()
        ) {
            return
        }

        // Runtime Bluetooth scan permissions exist from Android 12 (S); on older versions nothing
        // here runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            var permissions = SettingsStore.getBluetoothScanPermissions()
            if (EasyPermissions.hasPermissions(this, *permissions)) {
                if (!canRequestPermission) {
                    ClientBLEManager.getInstance(this).uploadLogs()
                    canRequestPermission = true
                }
            } else {
                //缺少权限提示
                if (permissionDialog == null || !permissionDialog!!.isShowing) {
                    canRequestPermission = false
                    // Confirm opens the pairing preparation screen for VV330 and hands it a
                    // main-screen intent flagged CLEAR_TOP. With no negative button, the dialog
                    // can still be dismissed, and the next resume raises it again if the
                    // permissions are still missing.
                    permissionDialog = AlertDialog.Builder(this)
                        .setMessage(ResourceIds2.permissionMissingMessage)
                        .setPositiveButton(ResourceIds2.confirm) { _, _ ->
                            //去配对流程
                            val intent =
                                MainPresenter.createIntent(this)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            this.startActivity(
                                PairPreparePresenter.createIntent(
                                    this,
                                    false,
                                    intent,
                                    DeviceModel2.DeviceType.VV330
                                )
                            )
                        }
                        .show()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventShowTimezoneDialog(event: ShowTimezoneEvent) {
        // Each event builds a new dialog, and its confirm button only dismisses it.
        val builder = AlertDialog.Builder(this)
        builder.setMessage(getString(ResourceIds2.timezoneMessage))
        builder.setPositiveButton(
            getString(ResourceIds2.confirm),
            DismissClickListener()
        )
        val dialog = builder.create()
        dialog.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventRestartApp(event: RestartAppEvent) {
        // 获取启动 Intent 并添加 CLEAR_TOP 标志
        val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
        // getLaunchIntentForPackage must return an intent here; the start request is sent before
        // System.exit ends the process.
        launchIntent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        startActivity(launchIntent)
        // 结束当前进程
        System.exit(0)
    }

    /**
     * Click handler that only dismisses the dialog; the timezone dialog uses it.
     */
    class DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }
}
