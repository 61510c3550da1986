/*
 * Shows one row for the ECG sensor and one for the temperature sensor, hides each row the DCT
 * settings say is absent, and marks each row as connected or as needing to be added, based on live
 * Bluetooth device state. bindViews reads the settings and setupData wires the two buttons.
 * onResume observes both device flows and applies their current values. The four show* helpers are
 * the only writers of the visibility pair and the ecgConnected/tempConnected flags. A tap then
 * goes either to patch info or to pairing, depending on that state.
 */
package com.brirotro.vitalsmonitor.ui.dct

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.WindowManager
import app.ble.client.ClientBLEManager
import app.bp.DctSettingsUtils
import app.event.AppModeChangedEvent
import app.resources2.Ids
import app.resources2.ResourceIds
import app.settings.SettingsStore
import app.ui.base.KeyboardHidingActivity
import ble.ConnectionState
import ble.DeviceModel2
import com.brirotro.vitalsmonitor.databinding.ActivityDctConnectedSensorsBinding
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.http.dct.DCTLoginSettingsModel
import com.brirotro.vitalsmonitor.presenter.PairPreparePresenter
import com.brirotro.vitalsmonitor.ui.pair.PatchInfoActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DCTConnectedSensorsActivity :
    KeyboardHidingActivity<ActivityDctConnectedSensorsBinding>(), View.OnClickListener {

    companion object {
        fun createIntent(context: Context) : Intent {
            return Intent(context, DCTConnectedSensorsActivity::class.java)
        }
    }

    /**
     * Written only by showEcgConnected and showEcgAdd. launchVv330Flow opens patch info only when
     * this is true and the stored DCT connection flag is also set.
     */
    private var ecgConnected = false
    private var tempConnected = false
    private var loginSettings : DCTLoginSettingsModel? = null

    override fun getLayoutResId(): Int {
        return Ids.activity_dct_connected_sensors
    }

    override fun setupData() {
        // The isRegistered check stops a repeated setupData call from registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        binding.ecgButton.setOnClickListener(this)
        binding.tempButton.setOnClickListener(this)
    }

    override fun bindViews() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        loginSettings = DctSettingsUtils.getLoginSettings()

        // A row set to GONE cannot be tapped, so its launch flow is reachable only when the
        // settings report that sensor.
        binding.llECG.visibility = if(DctSettingsUtils.hasEcgSensor()) View.VISIBLE else View.GONE
        binding.llTemp.visibility = if(!DctSettingsUtils.hasTemperatureSensor()) View.GONE else View.VISIBLE
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so the click is ignored.
        when(v?.id) {
            ResourceIds.ecgButton -> {
                launchVv330Flow()
            }
            ResourceIds.tempButton -> {
                launchVv200Flow()
            }
        }
    }

    private fun launchVv330Flow() {
        // Both checks must pass. For example, if the stored flag is true but the last ECG state
        // was Connecting, ecgConnected is false and the tap goes to pairing.
        if (SettingsStore.isDctDeviceConnected() && ecgConnected) {
            val pi = PatchInfoActivity.create(this, DeviceModel2.DeviceType.VV330, true, DCTHomeActivity.createIntent(this))
            startActivity(pi)
        } else {
            // device is not connected.
            val intent = PairPreparePresenter.createIntent(this, false, DCTHomeActivity.createIntent(this), DeviceModel2.DeviceType.VV330)
            startActivity(intent)
        }
    }

    private fun launchVv200Flow() {
        // The current flow value is read once at tap time. A null value, meaning no temperature
        // device has been reported, falls to the pairing branch.
        val model = ClientBLEManager.getInstance(this).getTempDeviceFlow().value
        if (model != null
            && model.connectionState == ConnectionState.Connected) {
            // Even with a Connected Bluetooth state, an empty stored V200 entry still sends the
            // user to pairing. Only a non-empty entry opens patch info.
            if (SettingsStore.getV200DeviceConnected().isEmpty()) {
                val intent = PairPreparePresenter.createIntent(this, false, DCTHomeActivity.createIntent(this), DeviceModel2.DeviceType.VV200)
                startActivity(intent)
            } else {
                val pi = PatchInfoActivity.create(this, DeviceModel2.DeviceType.VV200, true, DCTHomeActivity.createIntent(this))
                startActivity(pi)
            }
        } else {
            // device is not connected.
            val intent = PairPreparePresenter.createIntent(this, false, DCTHomeActivity.createIntent(this), DeviceModel2.DeviceType.VV200)
            startActivity(intent)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventAppModeChanged(event: AppModeChangedEvent) {
    }

    override fun onResume() {
        super.onResume()
        // Both observers are registered with this activity as owner, so their callbacks are tied
        // to its lifecycle.
        ClientBLEManager.getInstance(this).deviceFlow.observe(this) {
            onEcgDeviceChanged(it)
        }

        ClientBLEManager.getInstance(this).getTempDeviceFlow().observe(this) {
            onTempDeviceChanged(it)
        }

        // Applies the current values straight away. A null value or any non-Connected state shows
        // the add state.
        if (ClientBLEManager.getInstance(this).deviceFlow.value != null
            && ClientBLEManager.getInstance(this).deviceFlow.value!!.connectionState == ConnectionState.Connected) {
            showEcgConnected()
        } else {
            showEcgAdd()
        }

        if (ClientBLEManager.getInstance(this).getTempDeviceFlow().value != null
            && ClientBLEManager.getInstance(this).getTempDeviceFlow().value!!.connectionState == ConnectionState.Connected) {
            showTempConnected()
        } else {
            showTempAdd()
        }
    }

    private fun onEcgDeviceChanged(device: DeviceModel) {
        // UnConnect and Connecting both show the add state. Any other state leaves the row and
        // ecgConnected as they were.
        if (device.connectionState == ConnectionState.UnConnect) {
            showEcgAdd()
        } else if (device.connectionState == ConnectionState.Connecting) {
            showEcgAdd()
        } else if (device.connectionState == ConnectionState.Connected) {
            showEcgConnected()
        }
    }

    private fun onTempDeviceChanged(device: DeviceModel) {
        // Same mapping as onEcgDeviceChanged, applied to the temperature row and tempConnected.
        if (device.connectionState == ConnectionState.UnConnect) {
            showTempAdd()
        } else if (device.connectionState == ConnectionState.Connecting) {
            showTempAdd()
        } else if (device.connectionState == ConnectionState.Connected) {
            showTempConnected()
        }
    }

    private fun showEcgConnected() {
        // Swaps the add icon for the connected image and sets the flag that the ECG tap path
        // checks. showEcgAdd is its exact reverse.
        binding.ecgAdd.visibility = View.GONE
        binding.ecgImage.visibility = View.VISIBLE
        ecgConnected = true
    }

    private fun showEcgAdd() {
        binding.ecgAdd.visibility = View.VISIBLE
        binding.ecgImage.visibility = View.GONE
        ecgConnected = false
    }

    private fun showTempConnected() {
        binding.tempAdd.visibility = View.GONE
        binding.tempImage.visibility = View.VISIBLE
        tempConnected = true
    }

    private fun showTempAdd() {
        binding.tempAdd.visibility = View.VISIBLE
        binding.tempImage.visibility = View.GONE
        tempConnected = false
    }
}
