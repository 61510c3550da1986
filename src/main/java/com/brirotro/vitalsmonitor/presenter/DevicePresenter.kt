/*
 * Base presenter for Bluetooth device screens that gates device work behind BLE support, Bluetooth
 * on, location on and runtime permissions, keeps one dialog per condition, and reacts to device
 * events posted on EventBus. Activity-hosted presenters observe adapter and location state in
 * subscribe, so their dialogs follow those changes; fragment-hosted ones skip the observers, and
 * most dialog methods return early for them. requestPermission stores a callback that
 * onRequestPermissionsResult later answers by request code 1001, 1002 or 1004. onCreate registers
 * the enable-Bluetooth launcher and the EventBus subscription, and onDestroy unregisters and
 * dismisses every dialog.
 */
package com.brirotro.vitalsmonitor.presenter

import app.device.settings.ActivityLauncherRegistry
import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.bluetooth.BluetoothAdapter
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Lifecycle
import app.base2.BaseActivity
import app.base2.BaseFragment
import ble.BluetoothLocationMonitor
import ble.DeviceModel2
import app.bp.BpAutoTestConfig
import app.bp.DeviceTypeChecker
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import calibration.CalibrationStore
import callback.PermissionCallback
import app.ble.client.ClientBLEManager
import com.brirotro.baselibrary.base.MVPBasePresenter
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.ui.calibrate.CalibrateTempActivity
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult as IntentResultContract
import app.devices.DeviceModelType
import app.event.DeviceErrorEvent
import app.event.DeviceEvent
import app.event.DeviceManualEvent
import app.event.ErrorMessageEvent
import app.event.TypeChangedEvent
import app.vitals.view.BaseView
import app.vitals.view.BaseView2
import org.greenrobot.eventbus.ThreadMode
import pub.devrel.easypermissions.EasyPermissions as PermissionHelper2
import app.resources2.ResourceIds2
import app.settings.SettingsStore

/**
 * Most dialog methods return early when fragment is non-null, so only presenters built with the
 * activity constructor show them; subclasses hook in through the open handlers.
 */
abstract class DevicePresenter<V : BaseView2> : MVPBasePresenter<V>, BaseView {
    /**
     * Each dialog field keeps the last shown instance, so show methods can skip while it is still
     * showing and the dismiss methods and onDestroy can close it.
     */
    private var progressDialog: ProgressDialog? = null
    private var permissionDialog: AlertDialog? = null
    private var bluetoothDialog: AlertDialog? = null
    private var locationDialog: AlertDialog? = null
    private var hintDialog: AlertDialog? = null
    /**
     * Set by requestPermission and reused by onRequestPermissionsResult, so a later grant or
     * denial goes to the most recent caller; null until the first request.
     */
    private var callback: PermissionCallback? = null
    /**
     * True between onResume and onStop or onDestroy; permission results that arrive while it is
     * false are dropped.
     */
    private var resumed: Boolean = false
    /**
     * Assigned only on Android 12 and above in onCreate; below that it stays null and the safe
     * call at code 1002 does nothing.
     */
    private var enableBluetoothLauncher: ActivityResultLauncher<Intent>? = null

    constructor(fragment: BaseFragment) : super(fragment)
    constructor(activity: BaseActivity) : super(activity)

    /**
     * Observed against lifecycleOwner, so these observers end with that lifecycle; LiveData passes
     * an already set value on observe, so a disabled adapter can show its dialog at once.
     */
    override fun subscribe() {
        super.subscribe()
        if (fragment == null) {
            ClientBLEManager.getInstance(context).getBluetoothState().observe(
                lifecycleOwner,
                { onBluetoothAdapterState(it) })
            ClientBLEManager.getInstance(context).getLocationState().observe(
                lifecycleOwner,
                { onLocationServiceState(it) })
        }
    }

    private fun onBluetoothAdapterState(enable: Boolean) {
        handleBluetoothState(enable)
    }

    /**
     * Updates the dialog first and calls onBluetoothStateChanged in both cases; an override that
     * skips super loses both.
     */
    open fun handleBluetoothState(enable: Boolean) {
        if (enable) {
            dismissBluetoothDialog()
        } else {
            showBluetoothDialog()
        }
        onBluetoothStateChanged(enable)
    }

    protected open fun onBluetoothStateChanged(enable: Boolean) {}

    private fun onLocationServiceState(enable: Boolean) {
        handleLocationState(enable)
    }

    /**
     * Location counterpart of handleBluetoothState, without an extra subclass hook.
     */
    open fun handleLocationState(enable: Boolean) {
        if (enable) {
            dismissLocationDialog()
        } else {
            showLocationDialog()
        }
    }

    /**
     * On Android 12 and above this only asks for the connect permission under 1002; the enable
     * screen is launched later from onRequestPermissionsResult. Below that the enable intent
     * starts directly through the view with code 1000.
     */
    private fun requestBluetoothEnable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ActivityCompat.requestPermissions(
                activity,
                SettingsStore.getBluetoothConnectPermissions(),
                1002
            )
        } else {
            val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            view.startActivityForResult(intent, 1000)
        }
    }

    /**
     * Once the user turns location on, the location observer dismisses the dialog through
     * handleLocationState.
     */
    private fun openLocationSettings() {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        view.startActivityForResult(intent, 1003)
    }

    /**
     * Checks run in a fixed order: BLE support, adapter on, location on, then runtime permissions,
     * and the first failure shows its dialog, reports false and returns. Example: with Bluetooth
     * and location both off, only the Bluetooth dialog appears and the callback gets false once;
     * location is checked on a later call. True is reported only when every check passes.
     */
    override fun requestPermission(callback: PermissionCallback) {
        this.callback = callback
        val stateChecker = BluetoothLocationMonitor
        if (!stateChecker.isBleSupported(context)) {
            showPermissionDialog(ResourceIds2.dialogTitle, ResourceIds2.bleNotSupported)
            this.callback?.onPermissionBack(false)
            return
        }
        if (!stateChecker.isBluetoothEnabled(context)) {
            showBluetoothDialog()
            this.callback?.onPermissionBack(false)
            return
        }
        if (!stateChecker.isLocationEnabled(context)) {
            showLocationDialog()
            this.callback?.onPermissionBack(false)
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!PermissionHelper2.hasPermissions(
                    context, *SettingsStore.getBluetoothScanPermissions()
                )
            ) {
                // If a rationale should be shown, onDenied is called without a new request;
                // otherwise the request goes out under 1001 and false is reported at once, so the
                // same callback can receive false now and onPermissionBack(true, 1001) later.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        context as Activity, Manifest.permission.BLUETOOTH_SCAN
                    )
                ) {
                    this.callback?.onDenied()
                } else {
                    ActivityCompat.requestPermissions(
                        activity,
                        SettingsStore.getBluetoothScanPermissions(),
                        1001
                    )
                    this.callback?.onPermissionBack(false)
                }
                return
            }
        } else {
            if (!PermissionHelper2.hasPermissions(
                    context, *SettingsStore.getBluetoothPermissions()
                )
            ) {
                // onStart runs before the EasyPermissions request under 1004, and false is
                // reported immediately while the grant result comes later.
                this.callback?.onStart()
                PermissionHelper2.requestPermissions(
                    activity, context.getString(ResourceIds2.permissionRationale), 1004,
                    *SettingsStore.getBluetoothPermissions()
                )
                this.callback?.onPermissionBack(false)
                return
            }
        }
        this.callback?.onPermissionBack(true)
    }

    /**
     * The confirm button has no listener, so it only closes the dialog.
     */
    protected fun showPermissionDialog(title: Int, msg: Int) {
        if (fragment != null) return
        if (!view.isActive()) return
        if (permissionDialog != null && permissionDialog!!.isShowing()) return
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        builder.setMessage(msg)
        builder.setPositiveButton(
            ResourceIds2.confirm,
            null
        )
        permissionDialog = builder.show()
    }

    protected fun dismissPermissionDialog() {
        if (!view.isActive()) return
        if (permissionDialog != null && permissionDialog!!.isShowing()) {
            permissionDialog!!.dismiss()
        }
    }

    protected fun dismissBluetoothDialog() {
        if (!view.isActive()) return
        if (bluetoothDialog != null && bluetoothDialog!!.isShowing()) {
            bluetoothDialog!!.dismiss()
        }
    }

    /**
     * Created and then shown; tapping the turn-on button calls requestBluetoothEnable.
     */
    protected fun showBluetoothDialog() {
        if (fragment != null) return
        if (!view.isActive()) return
        if (bluetoothDialog != null && bluetoothDialog!!.isShowing()) return
        val builder = AlertDialog.Builder(context)
        builder.setTitle(ResourceIds2.dialogTitle)
        builder.setMessage(ResourceIds2.bluetoothDisabled)
        builder.setPositiveButton(
            ResourceIds2.turnOn
        ) { dialog, _ -> onEnableBluetoothClicked(dialog) }
        bluetoothDialog = builder.create()
        bluetoothDialog!!.show()
    }

    private fun onEnableBluetoothClicked(dialog: DialogInterface) {
        requestBluetoothEnable()
    }

    /**
     * Gated on the RESUMED state instead of fragment, so fragment-hosted presenters can show this
     * dialog too.
     */
    protected fun showHintDialog() {
        if (lifecycleOwner.lifecycle.currentState != Lifecycle.State.RESUMED) return
        if (!view.isActive()) return
        if (hintDialog != null && hintDialog!!.isShowing()) return
        val builder = AlertDialog.Builder(context)
        builder.setMessage(ResourceIds2.hintMessage)
        builder.setPositiveButton(
            ResourceIds2.confirm,
            null
        )
        hintDialog = builder.show()
    }

    private fun dismissHintDialog() {
        if (!view.isActive()) return
        if (hintDialog != null && hintDialog!!.isShowing()) {
            hintDialog!!.dismiss()
        }
    }

    protected fun showLocationDialog() {
        if (fragment != null) return
        if (!view.isActive()) return
        if (locationDialog != null && locationDialog!!.isShowing()) return
        // Built on activity rather than context, unlike the other dialogs.
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(ResourceIds2.dialogTitle)
        builder.setMessage(ResourceIds2.locationDisabled)
        builder.setPositiveButton(
            ResourceIds2.turnOn
        ) { dialog, _ -> onOpenLocationSettingsClicked(dialog) }
        locationDialog = builder.show()
    }

    private fun onOpenLocationSettingsClicked(dialog: DialogInterface) {
        openLocationSettings()
    }

    protected fun dismissLocationDialog() {
        if (!view.isActive()) return
        if (locationDialog != null && locationDialog!!.isShowing()) {
            locationDialog!!.dismiss()
        }
    }

    /**
     * The message is set on an existing dialog before any check, so a dialog that is already
     * showing still gets the new device name. The dialog is built once and reused, so cancelable
     * counts only at first creation: a first call with false leaves no Cancel button for later
     * calls with true. setCancelable(false) means back and outside taps never close it.
     */
    protected open fun showProgressDialog(deviceName: String, cancelable: Boolean = true) {
        progressDialog?.setMessage("${context.getString(ResourceIds2.connecting)}: $deviceName")
        if (fragment != null) return
        if (!view.isActive()) return
        if (progressDialog != null && progressDialog!!.isShowing()) return
        if (progressDialog == null) {
            progressDialog = ProgressDialog(context)
            progressDialog!!.setCancelable(false)
            progressDialog!!.setCanceledOnTouchOutside(false)
            progressDialog!!.setMessage("${context.getString(ResourceIds2.connecting)}: $deviceName")
            if (cancelable) {
                progressDialog!!.setButton(
                    DialogInterface.BUTTON_NEGATIVE,
                    context.getString(ResourceIds2.cancel)
                ) { dialog, _ ->
                    onProgressDialogCancel(dialog)
                }
            }
        }
        progressDialog!!.show()
    }

    /**
     * Public and without the active-view check, so event handlers and onDestroy can close it in
     * any state.
     */
    fun dismissProgressDialog() {
        if (progressDialog != null && progressDialog!!.isShowing()) {
            progressDialog!!.dismiss()
        }
    }

    private fun onProgressDialogCancel(dialog: DialogInterface) {
        progressDialog!!.dismiss()
    }

    /**
     * Only activity-hosted presenters dismiss the progress dialog, but onConnectError is forwarded
     * for both hosts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventOnConnecteError(event: DeviceErrorEvent) {
        if (fragment == null) {
            dismissProgressDialog()
        }
        onConnectError(event.device, event.error)
    }

    open fun onConnectError(device: DeviceModel, error: Int) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventCheckPatientInfoError(event: ErrorMessageEvent) {
        showMessage(event.error, event.msg)
    }

    /**
     * Only for activity-hosted presenters in the RESUMED state; the dialog is not kept in a field,
     * so onDestroy does not close it.
     */
    open fun showMessage(error: Int, msg: String) {
        if (fragment != null) return
        if (lifecycleOwner.lifecycle.currentState != Lifecycle.State.RESUMED) return
        AlertDialog.Builder(context)
            .setMessage(msg)
            .setPositiveButton(
                ResourceIds2.confirm,
                null
            ).show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventOnConnected(event: DeviceEvent) {
        if (fragment != null) return
        dismissProgressDialog()
        val device = (event.device)
        when (device.deviceType) {
            DeviceModel2.DeviceType.BP5S -> {
                Logger.debug(
                    "LogUtil_Main",
                    "血压仪连接成功：告诉本地前台service，血压仪连接，这里会同时日志输出4次以上，不会影响功能，不必理会！"
                )
                // For BP5S the auto-test parameters built from stored settings are pushed to the
                // BLE manager and TypeChangedEvent(0) is posted; disconnect posts 1.
                val bpAutoTestParam = BpAutoTestConfig.getInstance().buildAutoTestParams(context)
                ClientBLEManager.getInstance(context).updateBpTestParams(bpAutoTestParam)
                EventBus.getDefault().post(TypeChangedEvent(0))
            }

            else -> {

            }
        }
        // The ECG-mode check comes first, so an ECG-mode device of any deviceType takes that
        // branch; deviceNative and productType are asserted non-null, so a missing one throws
        // here.
        val type = if (device.isECGMode) {
            val dType = DeviceModelType.fromProductType(device.deviceNative!!.productType!!)
            // ECG is reset to disabled on each connect and enabled only when all three checks
            // agree. Example: firmware check true, not legacy, hardware check false gives true; a
            // legacy device stays false.
            CalibrationStore.setEcgEnabled(false)
            Logger.debug("TempCalibrate", "DevicePresenter : 保存当前连接的ECG名称 name=${device.name}")
            CalibrationStore.saveEcgName(device.name)

            if (DeviceTypeChecker.isFirmwareAtLeast300(device.deviceNative) &&
                !DeviceTypeChecker.isLegacyEcgDevice(device.deviceNative) &&
                !DeviceTypeChecker.isEcgHwAtLeast08(device.deviceNative)
            ) {
                CalibrationStore.setEcgEnabled(true)
            }

            // The device goes to CalibrateTempActivity before the type is returned.
            CalibrateTempActivity.onDeviceConnected(context, device)
            dType
        } else if (device.deviceType == DeviceModel2.DeviceType.Checkme_O2) {
            //o2
            DeviceModelType.fromO2Name(device.name)
        } else if (device.deviceType == DeviceModel2.DeviceType.BP5S) {
            DeviceModelType.fromBpDevice(device)
        } else if (device.deviceType == DeviceModel2.DeviceType.GLUCOSE) {
            DeviceModelType.fromGlucoseDevice(device)
        } else if (device.deviceType == DeviceModel2.DeviceType.TEMP) {
            //体温
            DeviceModelType.fromAojTempDevice(device)
        } else if (device.deviceType == DeviceModel2.DeviceType.PEF) {
            DeviceModelType.fromPefDevice(device)
        } else if (device.deviceType == DeviceModel2.DeviceType.SCALE) {
            val scaleType = DeviceModelType.fromScaleDevice(device)
            // The scale hook runs after the type is resolved but before it is saved.
            onScaleConnected(device)
            scaleType
        } else {
            null
        }
        // An unmatched device type gives null and nothing is saved; otherwise the type name is
        // stored under the deviceType name.
        type?.let {
            CalibrationStore.saveCalibrationType(device.deviceType.name, it.name)
        }
    }

    /**
     * Default does nothing; subclasses override it to react to a scale connect.
     */
    protected open fun onScaleConnected(device: DeviceModel) {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventOnDisconnected(event: DeviceManualEvent) {
        if (fragment != null) return
        dismissProgressDialog()
        val device = (event.device)
        when (device.deviceType) {
            DeviceModel2.DeviceType.BP5S -> {
                Logger.debug(
                    "LogUtil_Main",
                    "血压仪已断开：告诉本地前台service，血压仪已经断开，这里会同时日志输出4次以上，不会影响功能，不必理会！"
                )
                // Same parameters as on connect, but with autoTestOpen set to false on the built
                // object before it is sent.
                val bpAutoTestParam = BpAutoTestConfig.getInstance().buildAutoTestParams(context).also {
                    it.autoTestOpen = false
                }
                ClientBLEManager.getInstance(context).updateBpTestParams(bpAutoTestParam)
                EventBus.getDefault().post(TypeChangedEvent(1))
            }

            else -> {}
        }
    }

    /**
     * On Android 12 and above the launcher is shared per activity through the registry, so several
     * presenters on one activity register it once; AndroidX needs registerForActivityResult before
     * the activity is started.
     */
    override fun onCreate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            enableBluetoothLauncher = ActivityLauncherRegistry.getLauncher(activity)
            if (enableBluetoothLauncher == null) {
                enableBluetoothLauncher = activity.registerForActivityResult(
                    IntentResultContract()
                ) { result -> onBluetoothEnableResult(result) }
                ActivityLauncherRegistry.registerLauncher(activity, enableBluetoothLauncher!!)
            }
        }

        // Guarded because onResume also registers, and EventBus throws when one subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Only clears the flag; the EventBus subscription stays until onDestroy, so events still
     * arrive while stopped.
     */
    override fun onStop() {
        resumed = false
    }

    override fun onResume() {
        resumed = true
        // Registers again if something unregistered this presenter since onCreate.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The screens' own resume hook (onResume2) runs from the base.
        super.onResume()
    }

    override fun onDestroy() {
        resumed = false
        // Unregistered first so no event handler runs while the dialogs are being closed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        dismissProgressDialog()
        dismissPermissionDialog()
        dismissBluetoothDialog()
        dismissLocationDialog()
        dismissHintDialog()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        // Results that arrive while the presenter is not resumed are dropped, and the callback is
        // not called.
        if (!resumed) return
        // An empty grantResults array leaves verfied false and takes the denied branch.
        var verfied = grantResults.isNotEmpty()
        // Any entry that is not granted fails the whole request. Example: [GRANTED, DENIED] takes
        // the denied branch and calls onDenied.
        for (grant in grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                verfied = false
                break
            }
        }
        if (verfied) {
            // 1001: scan permissions, 1002: connect permission before enabling Bluetooth, 1004: permissions below Android 12
            if (requestCode == 1001) {
                callback?.onPermissionBack(true, requestCode)
            } else if (requestCode == 1002) {
                enableBluetoothLauncher?.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
            } else if (requestCode == 1004) {
                callback?.onPermissionBack(true, requestCode)
            }

        } else {
            // onDenied is called for every request code, including 1002.
            callback?.onDenied()
        }
    }

    companion object

    /**
     * Receives the result of the enable screen launched at 1002; the dialog itself follows the
     * adapter LiveData observed in subscribe.
     */
    private fun onBluetoothEnableResult(result: ActivityResult) {

    }
}
