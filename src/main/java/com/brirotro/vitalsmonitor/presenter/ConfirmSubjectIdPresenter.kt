/*
 * Changes the subject id and rebinds connected devices for the pairing confirmation screen.
 * showSelection logs a system event when the account has a user name, then passes the new id to
 * AccountBinder.bindSubject with a SubjectIdCallback. Once binding succeeds, that callback calls
 * refreshDevices back on this presenter. refreshDevices goes through the six device holders of
 * ClientBLEManager and binds each device that is connected.
 */
package com.brirotro.vitalsmonitor.presenter

import android.content.Context
import android.content.Intent
import app.base2.BaseActivity
import app.device.settings.AccountBinder
import ble.ConnectionState
import callback.ValueCallback2
import app.ble.client.ClientBLEManager
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.SystemEvent
import com.brirotro.vitalsmonitor.ui.pair.ConfirmSubjectIdActivity
import app.vitals.view.BaseView2
import app.vitals.view.SelectionView
import app.connection.UserManager

class ConfirmSubjectIdPresenter(activity: BaseActivity) : DevicePresenter<BaseView2>(activity), SelectionView {
    companion object{
        fun createIntent(context: Context, device: DeviceModel): Intent {
            val intent = Intent(context, ConfirmSubjectIdActivity::class.java)
            intent.putExtra("device", device)
            return intent
        }
    }

    /**
     * Null and unconnected devices are skipped silently; binding passes only the device name.
     */
    private fun notifyIfConnected(device: DeviceModel?) {
        if (device != null && device.connectionState === ConnectionState.Connected) AccountBinder.bindDevice(context, device.name)
    }

    fun refreshDevices() {
        notifyAllDevices()
    }

    private fun notifyAllDevices() {
        notifyIfConnected(ClientBLEManager.getInstance(context).ecgDevice().value)
        notifyIfConnected(ClientBLEManager.getInstance(context).temperatureDevice().value)
        notifyIfConnected(ClientBLEManager.getInstance(context).bloodPressureDevice().value)
        notifyIfConnected(ClientBLEManager.getInstance(context).oximeterDevice().value)
        notifyIfConnected(ClientBLEManager.getInstance(context).scaleDevice().value)
        notifyIfConnected(ClientBLEManager.getInstance(context).glucoseDevice().value)
    }

    override fun showSelection(subjectID: String, callback: ValueCallback2) {
        // The event is recorded only when a stored account has a user name. It is recorded before
        // binding, so it is saved even if binding later fails.
        var accountName: String? = null
        if (UserManager.loadAccount(context) !== null) {
            accountName = UserManager.loadAccount(context)?.userName
        }
        if (null != accountName) {
            val mEvent = SystemEvent()
            mEvent.eventType = "app_changeSubjectId"
            mEvent.timestamp = System.currentTimeMillis()
            ClientBLEManager.getInstance(context).saveSystemEvent(mEvent)
        }
        // The result reaches callback only through SubjectIdCallback, after that callback's device
        // and record updates.
        AccountBinder.bindSubject(context, subjectID, SubjectIdCallback(callback, this, subjectID))
    }
}
