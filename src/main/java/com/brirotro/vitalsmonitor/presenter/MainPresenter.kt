/*
 * Drives the main home screen for the BLE vitals devices. It forwards EventBus account events to
 * the device service and shows a connecting dialog once per device name. It observes the VV330 and
 * Checkme O2 device flows to decide when to prompt a firmware update, and it runs blood pressure
 * and peak flow manual tests after confirmation dialogs. The resumed flag and the prompt
 * timestamps are the shared state that gates these dialogs. onCreate must run first to register
 * with EventBus and start observing, and onDestroy unregisters, disconnects the device service and
 * closes every dialog.
 */
package com.brirotro.vitalsmonitor.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import app.base2.ActivityManager2
import app.base2.BaseActivity
import app.ble.client.ClientBLEManager
import app.ble.client.DeviceService
import app.bp.DctSettingsUtils
import app.bp.DeviceConnectionGuard
import app.bp.ScaleUserManager
import app.event.DeviceInfoEvent
import app.resources2.ResourceIds2
import app.settings.SettingsStore
import app.vitals.view.ScreenLifecycleView
import app.vitals.view.SecondaryView
import ble.ConnectionState
import ble.DeviceModel2.DeviceType
import com.brirotro.sdk.Callback
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.model.Account
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.ui.MainActivity
import com.brirotro.vitalsmonitor.ui.dct.DCTHomeActivity
import com.brirotro.vitalsmonitor.ui.pair.ScanningActivity
import com.brirotro.vitalsmonitor.ui.settings.FirmwareActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import util.TimeUtils
import vitals.device.FlashState

/**
 * Serves both as the SecondaryView presenter and as a ScreenLifecycleView, so each lifecycle call
 * goes through super to DevicePresenter and then updates the local resumed flag.
 */
class MainPresenter(activity: BaseActivity) :
    DevicePresenter<SecondaryView>(activity), ScreenLifecycleView {
    /**
     * ensureConnected returning false stops the blood pressure test before any BLE call is made.
     */
    private val m_deviceChecker = DeviceConnectionGuard()
    /**
     * These flags are read back in onRestoreState to replay a pending test or prompt.
     */
    private var m_AutoTest = false
    private var m_BPManualTest = false
    private var m_pefManualTest = false
    private var bpManualDialog: AlertDialog? = null
    private var warnDialog: AlertDialog? = null
    private var stateDialog: AlertDialog? = null
    private var m_firmwareDialog: AlertDialog? = null
    private var pefDialog: AlertDialog? = null
    /**
     * firstPromptTime marks the first non-O2 callback, otherPromptTime the callback that actually
     * checked versions, and o2PromptTime the single Checkme O2 check. They live only as long as
     * this presenter, so a new instance prompts again.
     */
    private var firstPromptTime: Long? = null
    private var otherPromptTime: Long? = null
    private var o2PromptTime: Long? = null
    /**
     * True only between onResume and onStop or onDestroy, so no connecting dialog is shown while
     * the screen is not in front.
     */
    private var resumed = false

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventAccount(account: Account) {
        DeviceService.obtain(context).setUserAccount(account)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventOnConnecting(event: DeviceInfoEvent) {
        // A non-null subscription from the base presenter suppresses the connecting dialog
        // entirely.
        if (subscription != null) {
            return
        }
        if (!resumed) {
            return
        }
        // The first event for a device name stores true and shows the progress dialog. Later
        // events for that name find a non-null status and do nothing.
        val map = SettingsStore.getChannelStatusMap(context)
        val status = map[event.device.name]
        if (null == status) {
            map.put(event.device.name, true)
            showProgressDialog(event.device.name, false)
        }
    }

    private fun onDeviceStateChanged(device: DeviceModel) {
        when (device.connectionState) {
            ConnectionState.Connected -> {
                val state = device.flashState
                val uploadState = state.uploadState
                // While firmware is uploading, no prompt is evaluated, so the dialog is neither
                // shown nor dismissed mid-upload.
                if (uploadState == FlashState.UploadState.Uploading) {
                    return
                }
                // A null target means no upgrade is offered, and an open dialog is left as it is.
                val targetVersion = FirmwarePresenter.getTargetVersion(device)
                if (targetVersion != null) {
                    // Passing a non-O2 type sends this through the 10-second delay path in
                    // maybeShowFirmwareDialog.
                    maybeShowFirmwareDialog(device.fwVersion, targetVersion, DeviceType.VV330)
                }
            }
            else -> {
                dismissFirmwareDialog()
            }
        }
    }

    /**
     * 处理Checkme O2设备状态变更
     */
    private fun onCheckmeDeviceChanged(device: DeviceModel) {
        when (device.connectionState) {
            ConnectionState.Connected -> {
                // 检查是否显示Checkme O2固件升级提示
                if (FirmwarePresenter.isCheckmeO2Supported(device)) {
                    // The target version here is fixed, and this path prompts at most once per
                    // presenter.
                    maybeShowFirmwareDialog(device.fwVersion, "1.2.0", DeviceType.Checkme_O2)
                } else {
                    dismissFirmwareDialog()
                }
            }
            else -> {
                dismissFirmwareDialog()
            }
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onRestoreState(bundle: Bundle) {
        // An auto test takes priority over the blood pressure manual dialog, so only one of them
        // runs. The peak flow flag is checked separately and can show its dialog as well.
        m_AutoTest = bundle.getBoolean(AUTO_TEST, false)
        m_BPManualTest = bundle.getBoolean(BPMANUAL_TEST, false)
        m_pefManualTest = bundle.getBoolean(PEFMANUAL_TEST, false)
        if (m_AutoTest) {
            m_AutoTest = false
            startBpAutoTest()
        } else if (m_BPManualTest) {
            m_BPManualTest = false
            showBpManualDialog()
        }
        if (m_pefManualTest) {
            showPefDialog()
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The isRegistered guard matters because EventBus throws if the same subscriber registers
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Both observers are bound to lifecycleOwner, so delivery stops with that owner's
        // lifecycle.
        observeDevices()
    }

    /**
     * The dismiss helpers below do nothing once the view is no longer started, so the dialogs are
     * dismissed directly here.
     */
    override fun onDestroy() {
        resumed = false
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        DeviceService.obtain(context).disconnect()
        m_firmwareDialog?.dismiss()
        bpManualDialog?.dismiss()
        warnDialog?.dismiss()
        stateDialog?.dismiss()
        pefDialog?.dismiss()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onStop() {
        super.onStop()
        resumed = false
    }

    override fun onConnectError(deviceInfo: DeviceModel, code: Int) {
        // Only error code 1000 shows the hint dialog, and every other code is ignored.
        if (code == 1000) {
            showHintDialog()
        }
    }

    override fun onScaleConnected(device: DeviceModel) {
        // Binding is skipped only while the scanning screen is open and the scale user manager is
        // enabled. Otherwise the scale is bound with an empty callback.
        if (ActivityManager2.getInstance().isActivityOpen(ScanningActivity::class.java) && ScaleUserManager.getInstance().isEnabled()) return
        ScaleUserManager.getInstance().bindScaleToPatient(activity, device, object : Callback {})
    }

    /**
     * 血压仪手动测量
     */
    private fun startBpAutoTest() {
        Logger.info(TAG, "血压仪：手动测量启动前检测状态...")
        if (!m_deviceChecker.ensureConnected(context)) {
            Logger.info(TAG, "血压仪：手动测量状态异常,停止测试")
            return
        }
        Logger.info(TAG, "血压仪：手动测量启动0")
        val clientBLEManager = ClientBLEManager.getInstance(context)
        val device = clientBLEManager.bpFlow.value!!
        val modelNative = device.deviceNative
        // AOJ_BP models start through startBpManual and return. Every other model starts by
        // calling setLeadOn with true.
        if (modelNative?.model === com.brirotro.sdk.model.DeviceModel.AOJ_BP) {
            clientBLEManager.startBpManual(device, object : Callback {})
            return
        }
        clientBLEManager.setLeadOn(device, true)
        Logger.info(TAG, "血压仪：手动测量启动1")
    }

    /**
     * 峰流速仪已连接时开始手动测量,否则跳转到配对页面.
     */
    private fun startPefManualTest() {
        val model = ClientBLEManager.getInstance(context).pefDeviceFlow.value
        // A test starts only on a connected device, and its onComplete stores the manual peak flow
        // start in SettingsStore.
        if (model != null && model.connectionState == ConnectionState.Connected) {
            ClientBLEManager.getInstance(context).startPefTest(model, object : Callback {
                override fun onComplete(map: Map<String, Any>?) {
                    super.onComplete(map)
                    SettingsStore.setPefManualStart(true, context!!)
                }
            })
        } else {
            // With no connected device, the home intent with CLEAR_TOP is handed to the
            // pair-prepare intent along with DeviceType.PEF.
            val intent = createIntent(context)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(PairPreparePresenter.createIntent(context, false, intent, DeviceType.PEF))
        }
    }

    private fun showFirmwareDialog(deviceType: DeviceType) {
        // Nothing is shown when the view is not started, and a second dialog is never stacked on
        // one already showing.
        if (!view.isStarted()) {
            return
        }
        if (m_firmwareDialog != null && m_firmwareDialog?.isShowing == true) {
            return
        }
        // Update opens FirmwareActivity with the device type and the home intent, and Cancel only
        // closes the dialog.
        m_firmwareDialog = AlertDialog.Builder(context).setMessage(ResourceIds2.firmware_update_message)
                .setPositiveButton(ResourceIds2.None_Action_Update1) { _, _ ->
                    view.startActivity(
                            FirmwareActivity.createIntent(context, deviceType, createIntent(context))
                    )
                }
                .setNegativeButton(ResourceIds2.None_Action_Cancel, null)
                .show()
    }

    /**
     * Checkme O2只提示一次; 其他设备首次回调后至少10秒才提示, 且只提示一次.
     */
    private fun maybeShowFirmwareDialog(patchVer: String?, targetVer: String, deviceType: DeviceType) {
        // For non-O2 devices, a callback at t=0 stores firstPromptTime and returns, and one at
        // t=4000 returns because 4000 is under 10000. One at t=12000 sets otherPromptTime and
        // checks versions, and every later callback returns. O2 checks on its first callback only,
        // and its timestamp is tracked apart from the others.
        val now = TimeUtils.now()
        if (deviceType == DeviceType.Checkme_O2){
            if(null == o2PromptTime) {
                o2PromptTime = now
            }else
                return
        }else if (null == firstPromptTime) {
            firstPromptTime = now
            return
        } else if (null != otherPromptTime) {
            return
        } else if (now - firstPromptTime!! < 10000L) {
            return
        }else
            otherPromptTime = now
        // The dialog is shown only when patchVer is non-empty and isNewerVersion(patchVer,
        // targetVer) is true. Otherwise any open firmware dialog is dismissed.
        if (!TextUtils.isEmpty(patchVer) && SettingsStore.isNewerVersion(patchVer!!, targetVer)) showFirmwareDialog(deviceType) else dismissFirmwareDialog()
    }

    private fun showBpManualDialog() {
        if (!view.isStarted()) return
        if (bpManualDialog != null && bpManualDialog?.isShowing == true) return
        bpManualDialog = AlertDialog.Builder(context)
                .setTitle(ResourceIds2.None_Bp_Warn_Title)
                .setMessage(ResourceIds2.None_Bp_Warn_Message)
                .setPositiveButton(ResourceIds2.None_Action_Continue) { _, _ -> onBpManualConfirm() }
                .setNegativeButton(ResourceIds2.None_Action_Cancel, null)
                .show()
    }

    /**
     * 确定血压仪手动测量
     */
    private fun onBpManualConfirm() {
        // The manual cuff flag is stored before the test starts, even if the connection check then
        // stops it.
        SettingsStore.setBpCuffManual(true, context!!)
        Logger.info(TAG, "血压仪: 血压仪手动测试启动0")
        startBpAutoTest()
        Logger.info(TAG, "血压仪: 血压仪手动测试启动1")
    }

    /**
     * 峰流速仪手动测量提示
     */
    private fun showPefDialog() {
        if (!view.isStarted()) return
        if (pefDialog != null && pefDialog?.isShowing == true) return
        pefDialog = AlertDialog.Builder(context)
                .setTitle(ResourceIds2.message_spirometer)
                .setMessage(ResourceIds2.message_spirometermanual)
                .setPositiveButton(ResourceIds2.None_Action_Continue) { _, _ -> onPefConfirm() }
                .setNegativeButton(ResourceIds2.None_Action_Cancel, null)
                .show()
    }

    /**
     * 确定血肺仪手动测量
     */
    private fun onPefConfirm() {
        startPefManualTest()
    }

    /**
     * The reference is kept after dismissal. Show checks isShowing rather than null, so a later
     * prompt builds a fresh dialog.
     */
    private fun dismissFirmwareDialog() {
        if (!view.isStarted()) return
        if (m_firmwareDialog != null && m_firmwareDialog?.isShowing == true) {
            m_firmwareDialog!!.dismiss()
        }
    }

    private fun dismissBpManualDialog() {
        if (!view.isStarted()) return
        if (bpManualDialog != null && bpManualDialog?.isShowing == true) {
            bpManualDialog!!.dismiss()
        }
    }

    private fun dismissWarnDialog() {
        if (!view.isStarted()) return
        if (warnDialog != null && warnDialog?.isShowing == true) {
            warnDialog!!.dismiss()
        }
    }

    private fun dismissStateDialog() {
        if (!view.isStarted()) return
        if (stateDialog != null && stateDialog?.isShowing == true) {
            stateDialog!!.dismiss()
        }
    }

    private fun observeDevices() {
        // Both flows share m_firmwareDialog, so a disconnect reported on either flow dismisses a
        // prompt raised by the other.
        ClientBLEManager.getInstance(context).deviceFlow.observe(lifecycleOwner, { deviceModel: DeviceModel->
            onDeviceStateChanged(deviceModel)
        })
        ClientBLEManager.getInstance(context).getCheckmeDeviceFlow().observe(lifecycleOwner, { deviceModel: DeviceModel->
            onCheckmeDeviceChanged(deviceModel)
        })
    }

    companion object NAVIGATOR {
        private const val TAG = "LogUtil_Main"
        /**
         * These are the Bundle keys read in onRestoreState.
         */
        private const val AUTO_TEST = "bpAutoTest"
        private const val BPMANUAL_TEST = "bpManualTest"
        private const val PEFMANUAL_TEST = "pefManualTest"

        fun createIntent(context: Context): Intent {
            val intent: Intent
            // The DCT mode check runs on every call, so the intent targets DCTHomeActivity or
            // MainActivity according to the current mode.
            intent = if (DctSettingsUtils.isDctMode()) {
                Intent(context, DCTHomeActivity::class.java)
            } else {
                Intent(context, MainActivity::class.java)
            }
            return intent
        }

        // The names callers use for the home intent.
        fun getMainIntent(context: Context) = createIntent(context)
        /**
         * Every alias delegates to createIntent and returns an Intent, including getMainPageClass.
         */
        fun newIntent(context: Context) = createIntent(context)
        fun newMainIntent(context: Context) = createIntent(context)
        fun intentFor(context: Context) = createIntent(context)
        fun intent(context: Context) = createIntent(context)
        fun resolve(context: Context) = createIntent(context)
        fun createHomeIntent(context: Context) = createIntent(context)
        fun getMainPageClass(context: Context) = createIntent(context)
        fun newInstance(context: Context) = createIntent(context)
    }

}
