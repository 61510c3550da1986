/*
 * Gates device-dependent actions on the Bluetooth state held by ClientBLEManager, and opens the
 * pairing screen when that check fails. ensureConnected and ensureLeadOn each first test the app
 * mode from SettingsStore, then read the current value of a device flow. If no connected device is
 * found, they start PairPreparePresenter with a return intent chosen by
 * DctSettingsUtils.isDctMode. showConnectDialog keeps its AlertDialog in a field so repeated calls
 * do not stack dialogs, and its confirm button asks ClientBLEManager to connect the given device.
 */
package app.bp

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import app.ble.client.ClientBLEManager
import app.resources2.ResourceIds2
import app.settings.SettingsStore
import ble.ConnectionState
import ble.DeviceModel2
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.presenter.MainPresenter
import com.brirotro.vitalsmonitor.presenter.PairPreparePresenter
import com.brirotro.vitalsmonitor.ui.dct.DCTHomeActivity
import mvp.MvpView

class DeviceConnectionGuard {

    /**
     * Last dialog built by showConnectDialog, kept only to suppress a second one while it is still
     * showing; it belongs to this guard instance, so separate instances do not share it.
     */
    private var dialog: AlertDialog? = null

    // 是否确保已连接蓝牙， 返回 true表示已连接
    fun ensureConnected(context: Context): Boolean {
        // Any mode other than ONE or SEVEN returns false without opening the pairing screen, which
        // is the same result a caller gets for a missing device.
        if (SettingsStore.getAppMode(context) != DeviceMode.ONE && SettingsStore.getAppMode(context) != DeviceMode.SEVEN) return false
        // Reads a snapshot of bpFlow; a null value or any state other than Connected falls through
        // to pairing.
        val currentDevice = ClientBLEManager.getInstance(context).bpFlow.value
        if (currentDevice?.connectionState == ConnectionState.Connected) {
            //有可用设备
            return true
        }
        //没有可用设备。跳到配对界面
        if (DctSettingsUtils.isDctMode()) {
            // In DCT mode the pairing screen returns to DCTHomeActivity and targets VVBP devices.
            context.startActivity(PairPreparePresenter.createIntent(context, false, DCTHomeActivity.createIntent(context),
                DeviceModel2.DeviceType.VVBP));
        } else {
            // CLEAR_TOP makes the return to MainPresenter's screen close the activities above an
            // existing instance rather than stacking a new one.
            val homeIntent = MainPresenter.createIntent(context).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            context.startActivity(PairPreparePresenter.createIntent(context, false, homeIntent,
                DeviceModel2.DeviceType.BP5S));
        }
        // Still false after launching pairing; the caller should proceed only when a later call
        // sees a connected device.
        return false
    }

    fun showConnectDialog(context: Context, device: DeviceModel) {
        // A dismissed dialog no longer blocks, so the next call builds a fresh one and replaces
        // the field.
        if (dialog != null && dialog!!.isShowing) {
            return
        }
        val builder = AlertDialog.Builder(context)
        builder.setMessage(ResourceIds2.connect_device_hint)
        builder.setPositiveButton(ResourceIds2.confirm)
        { dialogInterface, which -> connectDeviceOnConfirm(context, device, dialogInterface, which) }
        // A null listener makes Cancel simply dismiss the dialog.
        builder.setNegativeButton(ResourceIds2.cancel, null)
        dialog = builder.show()
    }

    /**
     * Connects the device captured when the dialog was built, not whatever bpFlow holds at click
     * time.
     */
    private fun connectDeviceOnConfirm(context: Context, device: DeviceModel, dialogInterface: DialogInterface, which: Int) {
        ClientBLEManager.getInstance(context).connectDevice(device)
    }


    fun ensureLeadOn(context: Context): Boolean {
       // Only mode TWO passes, and this check reads deviceFlow rather than bpFlow.
       if (SettingsStore.getAppMode(context) != DeviceMode.TWO) return false
        val lcdDevice = ClientBLEManager.getInstance(context).deviceFlow.value
        if (lcdDevice != null && lcdDevice.connectionState == ConnectionState.Connected) {
            //有可用设备及导联线
            if (!lcdDevice.leadOn) {
                // Connected but lead off: a hint is shown only when the context is an MvpView, and
                // pairing is not opened.
                if (context is MvpView)
                    context.showMessageRes(ResourceIds2.lead_off_hint)
                return false
            }
            return true
        }
        //没有可用设备。跳到配对界面
        if (DctSettingsUtils.isDctMode()) {
            context.startActivity(PairPreparePresenter.createIntent(context, false, DCTHomeActivity.createIntent(context),
                DeviceModel2.DeviceType.VVBP));
        } else {
            val homeIntent = MainPresenter.createIntent(context).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            // Outside DCT mode this path still asks for VVBP, whereas ensureConnected asks for
            // BP5S here.
            context.startActivity(PairPreparePresenter.createIntent(context, false, homeIntent,
                DeviceModel2.DeviceType.VVBP));
        }
        return false
    }

    /**
     * Same result as ensureLeadOn, including its side effects of showing a hint or opening
     * pairing.
     */
    fun isReady(context: Context): Boolean {
        if (!ensureLeadOn(context)) {
            return false
        }
        return true
    }


}
