/*
 * Lists the device-setup fields, opens pairing or device info for each tapped field, and on Next
 * can submit a kit id before moving on to subject registration. bindViews fills the list from
 * AppearanceStore. showDevice and onStart refresh the list and show Next only when
 * DeviceSlotRegistry reports all required slots set up. A kit id is checked against
 * SettingsStore's pattern and, with network, sent through the presenter. On success, slots go
 * through DeviceSlotCallback, the setup is marked complete and the activity exits.
 */
package com.brirotro.vitalsmonitor.ui.login

import android.os.Bundle
import android.view.View
import adapter.DeviceListAdapter
import adapter.OnItemClickListener
import app.device.settings.DeviceSlotRegistry
import app.bp.EditTextUtils
import app.devices.DeviceAlias
import app.settings.AppearanceStore
import app.settings.SettingsStore
import app.ui.base.LockedBackActivity
import app.vitals.view.DeviceListView
import app.vitals.view.SettingsView
import callback.ValueCallback2
import ble.DeviceModel2.DeviceType
import com.brirotro.vitalsmonitor.R
import com.brirotro.vitalsmonitor.databinding.ActivityDeviceSetupBinding
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.VivalinkSettingsModel.FieldModel
import com.brirotro.vitalsmonitor.presenter.DeviceSetupPresenter
import com.brirotro.vitalsmonitor.presenter.PairPreparePresenter
import com.brirotro.vitalsmonitor.presenter.RegSubjectIDPresenter
import com.brirotro.vitalsmonitor.ui.pair.PatchInfoActivity
import app.bp.NetworkMonitor

class DeviceSetupActivity: LockedBackActivity<ActivityDeviceSetupBinding, SettingsView>(),
    DeviceListView,
    View.OnClickListener,
    OnItemClickListener<FieldModel> {
    private val TAG = "DeviceSetupActivity"

    override fun getLayoutResId(): Int {
        return R.layout.activity_device_setup
    }

    override fun setupData() {
        val binding = mBinding

        binding.btnNext.setOnClickListener(this)

        EditTextUtils.attachNewlineHandler(binding.etKitId)
        // validate the kit id once the field loses focus
        binding.etKitId.setOnFocusChangeListener{v,hasFocus->

            if (!hasFocus){
                val ct = binding.etKitId.text

                // A blank field is left alone so the kit id can stay empty; only a non-matching id
                // is cleared and reported.
                if (ct.isNotBlank()){
                    val kitId = binding.etKitId.text.toString().trim()
                    val matchingRegex = SettingsStore.matchesRegex(kitId, null)
                    if (matchingRegex == false){
                        binding.etKitId.setText("");
                        showMessage(getString(R.string.invalid_device, getString( R.string.kit_id)));
                    }
                }
            }
        }
    }

    override fun bindViews() {
        // Next starts hidden and only updateSetupTipsVisibility can reveal it.
        mBinding.btnNext.visibility = View.GONE

        val fields = AppearanceStore.getDeviceSetUpFields()
        // With no fields the list gets no adapter and stays empty.
        if (fields != null) {
            val adapter = DeviceListAdapter(this, fields)
            adapter.setOnItemClickListener(this)
            mBinding.lvDevices.adapter = adapter
        }
    }

    override fun showDevice(device: DeviceModel) {
        mBinding.lvDevices.invalidateViews()

        updateSetupTipsVisibility()
    }

    private fun updateSetupTipsVisibility() {
        // The tip text and the Next button are never visible together: tips while a required slot
        // is missing, Next once all are set up.
        if (DeviceSlotRegistry.allRequiredSetUp) {
            mBinding.tvSetUpTips.visibility = View.GONE
            mBinding.btnNext.visibility = View.VISIBLE
        } else {
            mBinding.tvSetUpTips.visibility = View.VISIBLE
            mBinding.btnNext.visibility = View.GONE
        }
    }

    override fun createPresenter(): DeviceSetupPresenter {
        return DeviceSetupPresenter(this)
    }

    override fun onFieldSelected(field: FieldModel?) {
        // Maps the tapped field's alias to a device type; any alias not listed here falls back to
        // VV330.
        val deviceType = if (field?.field == DeviceAlias.A_VV200.deviceAlias) {
            DeviceType.VV200
        } else if (field?.field == DeviceAlias.A_BP.deviceAlias) {
            DeviceType.BP5S
        } else if (field?.field == DeviceAlias.A_SPO2.deviceAlias) {
            DeviceType.Checkme_O2
        } else if (field?.field == DeviceAlias.A_GLU.deviceAlias) {
            DeviceType.GLUCOSE
        } else if (field?.field == DeviceAlias.A_SPIRO.deviceAlias) {
            DeviceType.PEF
        } else if (field?.field == DeviceAlias.A_SCALE.deviceAlias) {
            DeviceType.SCALE
        }
        else {
            DeviceType.VV330
        }

        // This intent is handed on to whichever screen opens next.
        val nextIntent = DeviceSetupPresenter.Companion.createIntent(this)

        var isDeviceConnected = false
        val deviceSlot = DeviceSlotRegistry.getSlot(field?.field!!)
        // Only an existing, connected slot leads to PatchInfoActivity; a missing or disconnected
        // slot goes to pairing preparation.
        if (deviceSlot != null && deviceSlot.isConnected) {
            isDeviceConnected = true
        }

        val intent = if (isDeviceConnected) {
            PatchInfoActivity.createIntent(
                this,
                deviceType,
                false,
                nextIntent
            )
        } else {
            PairPreparePresenter.createIntent(
                this,
                false,
                nextIntent,
                deviceType,
                true
            )
        }

        startActivity(intent)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.btnNext) {
            val binding = mBinding

            val ct = binding.etKitId.text
            // An empty field skips kit-id submission and goes straight to the success path.
            // Whitespace-only input gets past this check but trims to empty, so it is cleared and
            // reported below.
            if (ct.isNotEmpty()){
                val kitId = binding.etKitId.text.toString().trim()
                if (kitId.isNotEmpty()){

                    val matchingRegex = SettingsStore.matchesRegex(kitId, null)
                    if (!matchingRegex){
                        binding.etKitId.setText("");
                        showMessage(getString(R.string.invalid_device, getString( R.string.kit_id)));
                        return
                    }

                    // Runs after the pattern check, so an invalid id is reported even when
                    // offline, and nothing is sent without network.
                    if (!NetworkMonitor.isNetworkAvailable(this)) {
                        showMessageRes(R.string.no_network)
                        return
                    }

                    // Both notifyLoginSucceeded and notifyLoginFailed dismiss this loading
                    // indicator.
                    showLoading()
                    mPresenter.showSetting(kitId, object : ValueCallback2 {
                        override fun onValue(data: Any) {
                            // Slots are bound to the kit before leaving the screen, so the binding
                            // runs while this activity still exists.
                            DeviceSlotRegistry.forEachSlot(DeviceSlotCallback(this@DeviceSetupActivity))
                            notifyLoginSucceeded()
                        }

                        override fun onError(code: Int, message: String) {
                            notifyLoginFailed(code, message)
                        }
                    })
                }
                else{
                    binding.etKitId.setText("");
                    showMessage(getString(R.string.invalid_device, getString( R.string.kit_id)));
                }
            }
            else{
                notifyLoginSucceeded()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Refreshes on every return, e.g. after a pairing screen, so connection states and the
        // Next button reflect current slots.
        mBinding.lvDevices.invalidateViews()
        updateSetupTipsVisibility()
    }

    private fun notifyLoginSucceeded() {
        Logger.debug(TAG, "Login: Success!")
        dismissLoading()
        AppearanceStore.markDeviceSetUpCompleted()

        // Healthcare mode opens subject registration with explicit arguments; other modes use the
        // default intent.
        if (AppearanceStore.isHealthcare()) {
            startActivity(RegSubjectIDPresenter.createIntent(this, false))
        } else {
            startActivity(RegSubjectIDPresenter.createDefaultIntent(this))
        }

        // Exits only after the next screen has been started.
        exit()
    }

    private fun notifyLoginFailed(code: Int, message: String?) {
        Logger.error(TAG, "Login: Failed! code=$code message=$message")
        dismissLoading()
        // A null message is only logged, with nothing shown to the user.
        if (message != null) {
            showMessage(message)
        }
    }
}
