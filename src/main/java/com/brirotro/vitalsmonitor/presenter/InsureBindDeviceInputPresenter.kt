/*
 * Drives the screen where the user types a device name to bind a V300 monitor for the insure flow.
 * The lifecycle hooks keep the view in step with ClientBLEManager's device and lead-on state, and
 * they cache every scanned device by name in devices. bindDevice reuses a matching device that is
 * already connected. Otherwise it looks the device up in the cache, or starts a scan guarded by a
 * 15-second timeout posted on handler. A device that is found goes through checkWhitelist and then
 * connectAndBind. Once connected, launchPairedFlow opens the paired screen after a short delay.
 * onDestroy cancels any pending timeout and, unless monitoring is under way, clears the stored
 * serial and disconnects.
 */
package com.brirotro.vitalsmonitor.presenter

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.provider.Settings
import android.util.Log
import androidx.appcompat.app.AlertDialog
import app.error.ApiError
import app.base2.BaseActivity
import ble.ConnectionState
import calibration.CalibrationStore
import callback.PermissionCallback
import app.ble.client.ClientBLEManager
import com.brirotro.sdk.Callback
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.http.insure.InsureWhiteListCheckModel
import app.connection.UserManager
import app.vitals.view.InsureBindDeviceContract
import app.vitals.view.InsureBindDeviceView
import app.data.ErrorHandlingObserver
import app.data.VitalRepository
import app.event.DeviceEvent
import app.event.DeviceInfoEvent
import app.event.DeviceManualEvent
import monitor.MonitorState
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.brirotro.vitalsmonitor.R
import vitals.device.DeviceCallback
import com.brirotro.vitalsmonitor.device.ScanManager
import app.settings.SettingsStore

class InsureBindDeviceInputPresenter(activity: BaseActivity) : DevicePresenter<InsureBindDeviceView>(activity), InsureBindDeviceContract {

    /**
     * Latest device reported by deviceFlow, by a DeviceEvent or by a successful connect.
     */
    private var device: DeviceModel? = null
    /**
     * Mirrors the device's lead-on flag. It is updated from leadOnLiveData, from deviceFlow only
     * when the state is Connected, and from connect events.
     */
    private var leadOn: Boolean = false
    private val handler = Handler()
    /**
     * Scan results keyed by device name, so a later result with the same name replaces the earlier
     * one. The scan started in onStart fills it, and findCachedDevice searches it.
     */
    private val devices = HashMap<String, DeviceModel>()
    /**
     * The permission-denied prompt is kept here so that repeated denials do not stack a second
     * dialog while one is still showing.
     */
    private var dialog: AlertDialog? = null

    override fun onCreate() {
        super.onCreate()
        ClientBLEManager.getInstance(context).leadOnLiveData.observe(lifecycleOwner) { isLeadOn ->
            leadOn = isLeadOn
        }
        // Both Connecting and UnConnect show the disconnected view. Only Connected refreshes
        // leadOn and shows the device.
        ClientBLEManager.getInstance(context).deviceFlow.observe(lifecycleOwner) { device ->
            this.device = device
            if (device.connectionState === ConnectionState.UnConnect) {
                view.showDisconnected()
            } else if (device.connectionState === ConnectionState.Connecting) {
                view.showDisconnected()
            } else if (device.connectionState === ConnectionState.Connected) {
                leadOn = device.leadOn
                view.showDevice(device)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Starts a scan as soon as the screen is visible, so bindDevice can often find the device
        // in the cache and skip its own scan.
        scanDevices(object : DeviceCallback {
            override fun onDeviceUpdate(device: DeviceModel) {
                devices.put(device.name, device)
            }
        })
    }

    fun dismissConnectingDialog() {
        dismissProgressDialog()
    }

    fun scanDevices(callback: DeviceCallback) {
        // Stops any running scan before asking for permissions, so the scan started below runs
        // with this callback.
        ClientBLEManager.getInstance(context).stopScan()
        requestPermission(object : PermissionCallback {
            override fun onStart() {
                super.onStart()
            }

            override fun onPermissionBack(
                isAllGranted: Boolean,
                requestCode: Int,
            ) {
                // When isAllGranted is false, this method starts nothing.
                if (isAllGranted) {
                    ClientBLEManager.getInstance(context)
                        .startScan(
                            ScanManager
                                .Builder()
                                .withDeviceType(ScanManager.DeviceType.V300),
                            callback,
                        )
                }
            }

            override fun onDenied() {
                super.onDenied()
                if (dialog == null || !dialog!!.isShowing) {
                    dialog =
                        AlertDialog
                            .Builder(context)
                            .setMessage(context.getString(R.string.location_permission_prompt))
                            .setPositiveButton(
                                context.getString(R.string.settings),
                                SettingsClickListener(this@InsureBindDeviceInputPresenter),
                            ).setNegativeButton(context.getString(R.string.cancel), null)
                            .show()
                }
            }
        })
    }

    fun showConnectingDialog(deviceModel: DeviceModel) {
        showProgressDialog(deviceModel.name)
    }

    fun showConfirmDialog(
        title: String,
        msg: String,
        submit: String,
        cancel: String,
        confirmCallback: Callback?
    ) {
        val builder = AlertDialog.Builder(context)
        // A blank title is left out. Likewise, a blank cancel label leaves the dialog with only
        // the positive button, as launchPairedFlow relies on.
        if (title.length > 0) builder.setTitle(title)
        builder.setMessage(msg)
        builder.setPositiveButton(submit, CallbackClickListener(confirmCallback))
        if (cancel.length > 0) builder.setNegativeButton(cancel, null)
        builder.show()
    }

    override fun onDestroy() {
        // Cancels a pending scan timeout so that onScanTimeout cannot run after the screen is
        // destroyed.
        handler.removeCallbacksAndMessages(null)

        // The connection is kept only while the stored insure status is UNDER_MONITORING. In any
        // other state, the serial is cleared and a connected or connecting device is disconnected.
        val state = MonitorState.valueOf(SettingsStore.getInsureMonitorStatus())
        if (state != MonitorState.UNDER_MONITORING) {
            CalibrationStore.setSn("", context)
            ClientBLEManager.getInstance(context).deviceFlow.value?.let {
                if (it.connectionState !== ConnectionState.UnConnect) {
                    ClientBLEManager.getInstance(context).disconnect(it)
                }
            }
        }

        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEventOnConnected(event: DeviceEvent) {
        // The progress dialog is dismissed only when eventSubscription is null. The device and
        // lead-on state are updated either way.
        if (eventSubscription == null) {
            dismissProgressDialog()
        }
        this.device = event.device
        leadOn = event.device.leadOn
        view.showDevice(event.device)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventOnConnecting(event: DeviceInfoEvent) {
        // Shows the connecting dialog only on the first event for each device name. The name is
        // then set to true in the channel status map, so later events for it are ignored.
        if (SettingsStore.getChannelStatusMap(context)[event.device.name] === null) {
            SettingsStore.getChannelStatusMap(context)[event.device.name] = true
            showProgressDialog(event.device.name)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEventOnDisconnected(event: DeviceManualEvent) {
        view.showDisconnected()
    }

    override fun onPause() {
        super.onPause()
        ClientBLEManager.getInstance(context).stopScan()
    }

    override fun bindDevice(deviceName: String) {
        // 连接设备

        // 如果连接了，但连的不是此设备，断开
        // 如果未连接，则需要扫描一次设备
        // 如果已经连接且连的是此设备，跳过扫描

        view.showLoading(false)

        // Example: input "1234" with connected device "V300-1234" matches by substring and goes
        // straight to the paired screen. A connected device with a different name is disconnected,
        // and its serial cleared, before the search.
        val connectedDevice = ClientBLEManager.getInstance(context).deviceFlow.value
        if (connectedDevice != null && connectedDevice.connectionState === ConnectionState.Connected) {
            if (connectedDevice.name.contains(deviceName)) {
                // 跳过扫描
                launchPairedFlow(connectedDevice)
                view.dismissLoading()
                return
            } else {
                // 断开
                CalibrationStore.setSn("", context)
                ClientBLEManager.getInstance(context).disconnect(connectedDevice)
            }
        }

        // The cache lookup also matches by substring. If several cached names contain the input,
        // HashMap iteration order decides which one is returned.
        var device = findCachedDevice(deviceName)
        if (device == null) {
            // 需要扫描设备
            Log.e("bind_device_tag", "需要扫描设备")

            val runnable = Runnable {
                onScanTimeout()
            }
            // The timeout is 15 000 ms. The same Runnable is passed to DeviceScanListener so that
            // a match can cancel it with removeCallbacks.
            handler.postDelayed(runnable, 15_000)

            val deviceCallback = DeviceScanListener(deviceName, this@InsureBindDeviceInputPresenter, runnable)
            scanDevices(deviceCallback)
        } else {
            // 无需扫描设备
            // 校验并绑定设备

            Log.e("bind_device_tag", "已经有设备")
            verifyAndBind(device)
        }
    }


    /**
     * Scan callback for one bind request. The first device whose name contains data stops the
     * scan, cancels the timeout and moves on to verification.
     */
    private class DeviceScanListener(
        private val data: String,
        private val presenter: InsureBindDeviceInputPresenter,
        private val runnable: Runnable
    ) : DeviceCallback {
        override fun onDeviceUpdate(device: DeviceModel) {
            if (device.name.contains(data)) {
                // 已经找到设备
                Log.e("bind_device_tag", "扫描到设备")
                ClientBLEManager.getInstance(presenter.context).stopScan()
                presenter.handler.removeCallbacks(runnable)
                presenter.verifyAndBind(device)
            }
        }
    }


    /**
     * 校验
     * 连接
     * 绑定
     */
    private fun verifyAndBind(device: DeviceModel) {
        // Only onComplete acts. A device that is not on the whitelist, or a failed request, is
        // handled inside checkWhitelist instead.
        val callback = object : Callback {
            override fun onCancel() {
                super.onCancel()
            }

            override fun onError(code: Int, message: String?) {
                super.onError(code, message)
            }

            override fun onDataPost(data: Map<*, *>?) {
                super.onDataPost(data)
            }

            override fun onStart() {
                super.onStart()
            }

            override fun onComplete(data: Map<String?, Any?>?) {
                super.onComplete(data)
                Log.e("bind_device_tag", "在白名单里")
                connectAndBind(device)
            }
        }

        checkWhitelist(device, callback)
    }

    private fun connectAndBind(device: DeviceModel) {
        // Dismisses the loading state shown by checkWhitelist. From here on, progress is shown
        // through the connecting dialog.
        view.dismissLoading()

        ClientBLEManager.getInstance(context).connect(device, object : ble.DeviceCallback<DeviceModel> {
            override fun onDeviceConnecting(device: DeviceModel) {
                Log.e("bind_device_tag", "连接设备")
                showConnectingDialog(device)
            }

            override fun onDeviceConnected(device: DeviceModel) {
                leadOn = device.leadOn
                this@InsureBindDeviceInputPresenter.device = device
                launchPairedFlow(device)
            }

            override fun onDeviceError(
                device: DeviceModel,
                errorCode: Int,
            ) {
                dismissConnectingDialog()
                view.showMessage(context.getString(R.string.insure_connect_fail))
            }
        })
        // The scan is stopped after connect is requested. This also covers a device taken from the
        // cache while the onStart scan is still running.
        ClientBLEManager.getInstance(context).stopScan()
    }

    /**
     * Runs on handler 15 s after a scan starts without a match. It stops scanning and tells the
     * user the device was not found.
     */
    private fun onScanTimeout() {
        Log.e("bind_device_tag", "扫描超时")

        ClientBLEManager.getInstance(context).stopScan()
        view.dismissLoading()
        view.showMessage(context.getString(R.string.device_not_found))
    }

    /**
     * 校验设备合法性
     */
    private fun checkWhitelist(
        device: DeviceModel,
        callback: Callback
    ) {
        // Without a saved account the method returns at once, and the callback never fires.
        val account = UserManager.loadAccount(context)
        if (account == null) {
            return
        }

        view.showLoading()
        VitalRepository.getInstance(context).checkInsureWhiteList(UserManager.httpTokenOrEmpty, account.organizationName.toString(), device.name)
            .subscribe(object : ErrorHandlingObserver<InsureWhiteListCheckModel>(context) {
                override fun handleResult(data: InsureWhiteListCheckModel) {
                    // Only a whitelisted device continues to connectAndBind, which then dismisses
                    // loading. Otherwise loading is dismissed here and a prompt is shown.
                    if (data.isInWhitelist) {
                        callback.onComplete(null)
                    } else {
                        this@InsureBindDeviceInputPresenter.view.dismissLoading()
                        showPromptDialog()
                    }
                }

                override fun handleError(error: ApiError) {
                    this@InsureBindDeviceInputPresenter.view.dismissLoading()
                    this@InsureBindDeviceInputPresenter.view.showMessage(error.message.toString())
                }
            })
    }

    private fun showPromptDialog() {
        AlertDialog
            .Builder(context)
            .setTitle(R.string.insure_prompt)
            .setMessage(R.string.insure_bind_device_empty)
            .setPositiveButton(R.string.go_to_check, NoOpClickListener())
            .show()
    }

    /**
     * Returns the first cached entry whose name contains data. Returns null when no name matches
     * or the cache is empty.
     */
    private fun findCachedDevice(data: String): DeviceModel? {
        for (k in devices) {
            if (k.key.contains(data)) {
                return k.value
            }
        }
        return null
    }

    /**
     * Forwards a positive click to callback.onComplete(null). With a null callback, the button
     * only closes the dialog.
     */
    private class CallbackClickListener : DialogInterface.OnClickListener {
        private val callback: Callback?

        constructor(callback: Callback?) {
            this.callback = callback
        }

        override fun onClick(
            dialog: DialogInterface,
            which: Int,
        ) {
            if (callback != null) {
                callback.onComplete(null)
            }
        }
    }

    /**
     * Opens this app's system details page through the view, so the user can grant the location
     * permission that was denied.
     */
    private class SettingsClickListener(
        val presenter: InsureBindDeviceInputPresenter,
    ) : DialogInterface.OnClickListener {
        override fun onClick(
            dialog: DialogInterface?,
            which: Int,
        ) {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val uri = Uri.fromParts("package", presenter.context.packageName, null)
            intent.setData(uri)
            presenter.view.startActivity(intent)
        }
    }

    /**
     * Positive-button listener that does nothing, so the button only closes the dialog.
     */
    private class NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(
            dialog: DialogInterface?,
            which: Int,
        ) {
        }
    }

    private fun launchPairedFlow(device: DeviceModel?) {
        // A missing or not-connected device shows a warning with a single button and no callback,
        // instead of navigating.
        if (device == null || device.connectionState != ConnectionState.Connected) {
            showConfirmDialog(
                title = context.getString(R.string.warning),
                msg = context.getString(R.string.insure_bind_device_empty),
                submit = context.getString(R.string.go_to_check),
                cancel = "",
                confirmCallback = null
            )
            return
        }

        // The delay runs on a new thread so that the 500 ms sleep does not block the main thread.
        Thread{
            launchPairedAfterDelay(device)
        }.start()
    }

    private fun launchPairedAfterDelay(device: DeviceModel) {
        // Requires context to be an Activity, because the cast fails otherwise. The paired screen
        // is then started back on the UI thread.
        Thread.sleep(500)
        (context as Activity).runOnUiThread {
            startPairedActivity(device)
        }
    }

    /**
     * Builds the paired screen's intent from the device and a home intent made by
     * MainPresenter.NAVIGATOR, then starts it.
     */
    private fun startPairedActivity(device: DeviceModel) {
        context.startActivity(
            PairedPresenter.factory.createIntentFromInput(
                context,
                true,
                MainPresenter.NAVIGATOR.createHomeIntent(context),
                device,
                true
            )
        )
    }
}
