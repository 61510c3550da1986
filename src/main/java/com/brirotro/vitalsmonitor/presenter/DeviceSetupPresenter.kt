/*
 * Presenter for the device setup screen that tracks which BLE devices are connected and asks the
 * user to exempt the app from battery optimization. At create it walks the device slots in
 * DeviceSlotRegistry and, for each slot whose name matches a known alias, observes the matching
 * ClientBLEManager flow for the life of the lifecycle owner. Each emission updates that slot's
 * binding and connected flag and then hands the device to the view. On every resume, unless the
 * app mode is DeviceMode.ZERO, it may show a battery dialog. As a SettingsView it also creates a
 * kit under the signed-in account's organization.
 */
package com.brirotro.vitalsmonitor.presenter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import app.base2.BaseActivity
import app.bp.DeviceMode
import app.devices.DeviceAlias
import app.resources2.ResourceIds2
import app.settings.SettingsStore
import app.ble.client.ClientBLEManager
import app.connection.UserManager
import app.vitals.view.DeviceListView
import app.vitals.view.SettingsView
import app.device.settings.AccountBinder
import app.device.settings.DeviceSlotCallback
import app.device.settings.DeviceSlotRegistry
import callback.ValueCallback2
import ble.ConnectionState
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.appearance.DeviceSlotModel
import com.brirotro.vitalsmonitor.ui.login.DeviceSetupActivity

class DeviceSetupPresenter(activity: BaseActivity) : DevicePresenter<DeviceListView>(activity), SettingsView {
    /**
     * Keeps the last battery dialog so a second one is not stacked while it is still showing; null
     * until the first prompt.
     */
    private var dialog: AlertDialog? = null

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, DeviceSetupActivity::class.java)
        }
    }

    // Prompts the user when the app is still subject to battery optimization
    private fun checkBatteryOptimization() {
        // isIgnoringBatteryOptimizations exists only from API 23, so older devices get no check
        // and no dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            if (!pm.isIgnoringBatteryOptimizations(context.packageName)) {
                showBatteryDialog()
            }
        }
    }

    /**
     * deviceName is the slot alias, not device.name. Only the Connected state binds the device to
     * the slot; any other state records the slot as not connected, and this method does not unbind
     * it.
     */
    private fun onDeviceStatusChanges(deviceName: String, device: DeviceModel) {
        val connected = when (device.connectionState) {
            ConnectionState.Connected -> {
                DeviceSlotRegistry.bindDeviceToSlot(deviceName, device)
                true
            }
            else -> false
        }
        Logger.debug("onDeviceStatusChanges", "connected: ${device.name} conn=$connected")
        // Runs for every state, so a drop from Connected to any other state clears the slot's flag
        // on the next emission.
        DeviceSlotRegistry.setSlotConnected(deviceName, connected)
        view.showDevice(device)
    }

    private fun registerDeviceObserver() {
        // A slot name that matches none of the aliases gets no observer. Two slots with the same
        // alias would put two observers on one flow, so each emission would be handled twice.
        DeviceSlotRegistry.forEachSlot(object : DeviceSlotCallback {
            override fun onSlotChanged(slot: DeviceSlotModel) {
                val deviceAlias = slot.slotName
                Logger.debug("regDeviceObserver", "Find device alias=$deviceAlias deviceName=${slot.deviceName}")
                when (deviceAlias) {
                    DeviceAlias.A_VV200.deviceAlias -> {
                        ClientBLEManager.getInstance(context).vv200Flow
                                .observe(lifecycleOwner, Observer { onDeviceStatusChanges(DeviceAlias.A_VV200.deviceAlias, it) })
                    }
                    DeviceAlias.A_VV330.deviceAlias -> {
                        // The VV330 alias maps to deviceFlow, not to a flow named after the model.
                        ClientBLEManager.getInstance(context).deviceFlow
                                .observe(lifecycleOwner, Observer { onDeviceStatusChanges(DeviceAlias.A_VV330.deviceAlias, it) })
                    }
                    DeviceAlias.A_SPO2.deviceAlias -> {
                        ClientBLEManager.getInstance(context).spo2Flow
                                .observe(lifecycleOwner, Observer { onDeviceStatusChanges(DeviceAlias.A_SPO2.deviceAlias, it) })
                    }
                    DeviceAlias.A_BP.deviceAlias -> {
                        ClientBLEManager.getInstance(context).bpFlow
                                .observe(lifecycleOwner, Observer { onDeviceStatusChanges(DeviceAlias.A_BP.deviceAlias, it) })
                    }
                    DeviceAlias.A_GLU.deviceAlias -> {
                        ClientBLEManager.getInstance(context).glucoseFlow
                                .observe(lifecycleOwner, Observer { onDeviceStatusChanges(DeviceAlias.A_GLU.deviceAlias, it) })
                    }
                    DeviceAlias.A_SPIRO.deviceAlias -> {
                        ClientBLEManager.getInstance(context).spirometerFlow
                                .observe(lifecycleOwner, Observer { onDeviceStatusChanges(DeviceAlias.A_SPIRO.deviceAlias, it) })
                    }
                    DeviceAlias.A_SCALE.deviceAlias -> {
                        ClientBLEManager.getInstance(context).scaleFlow
                                .observe(lifecycleOwner, Observer { onDeviceStatusChanges(DeviceAlias.A_SCALE.deviceAlias, it) })
                    }
                }
            }
        })
    }

    private fun showBatteryDialog() {
        // A dialog that was dismissed is not showing, so a fresh one is built on the next resume.
        dialog?.let {
            if (it.isShowing) return
        }
        dialog =
            AlertDialog.Builder(context)
                .setTitle(ResourceIds2.batteryOptimizationTitle)
                .setMessage(ResourceIds2.batteryOptimizationMessage)
                .setPositiveButton(ResourceIds2.openSettings) { _, _ ->
                    val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                    // Needed because the intent can be started from a non-activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // The system request screen reads the target app from a package: URI, e.g.
                    // package: followed by this app's package name.
                    intent.data = Uri.parse("package:" + context.packageName)
                    view.startActivity(intent)
                }
                .setNegativeButton(ResourceIds2.cancel, null)
                .show()
    }

    override fun showSetting(kitName: String, callback: ValueCallback2) {
        // Both !! throw NullPointerException when no account is stored or it has no organization
        // name, so this must run only after sign-in.
        val account = UserManager.loadAccount(context)!!
        val organizationName = account.organizationName!!
        AccountBinder.createKit(context, organizationName, kitName, callback)
    }

    override fun onResume() {
        super.onResume()
        // Checked on each resume rather than once, so a user who cancels is prompted again when
        // the screen returns.
        if (SettingsStore.getAppMode(context) != DeviceMode.ZERO) {
            checkBatteryOptimization()
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Observers are tied to the lifecycle owner and survive stop and start, so the slots are
        // walked once, at create.
        registerDeviceObserver()
    }
}
