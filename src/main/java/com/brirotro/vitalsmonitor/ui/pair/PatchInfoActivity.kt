/*
 * Shows one device's details screen and its pairing, unpairing, firmware-upgrade,
 * manual-measurement, power-off and scale-reset actions. The presenter from createPresenter drives
 * the screen through the MonitorView callbacks (showDeviceInfo, showBattery, showDisconnected,
 * showConnected, showSynced, setRecording). Each callback rewrites the same bound views and stores
 * its model in deviceModel. deviceType and sdkDeviceModel come from the launch extras in
 * readExtras, and setupListeners and setupData branch on them, so they need to be read first.
 * Several handlers read live state from ClientBLEManager's flows (deviceFlow, bpFlow, getO2Flow)
 * rather than from deviceModel. The companion builds launch intents and records the launching
 * activity's class name in a shared static field, which showConnected checks.
 */
package com.brirotro.vitalsmonitor.ui.pair

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.ble.client.ClientBLEManager
import app.bp.AppUtils2
import app.bp.DeviceTypeChecker
import app.bp.DctSettingsUtils
import app.bp.UnitConverter
import app.devices.DeviceModelType
import app.error.ApiError
import app.settings.SettingsStore
import calibration.CalibrationStore
import app.ui.base.LockedBackActivity
import app.vitals.view.ConnectView
import app.vitals.view.MonitorView
import popup.ActionPopupWindow
import adapter.CustomPopWindow
import ble.ConnectionState
import ble.DeviceModel2.DeviceType
import callback.PermissionCallback
import com.brirotro.model.ChargerInfo
import com.brirotro.sdk.Callback
import com.brirotro.sdk.model.DeviceModel as SdkDeviceModel
import com.brirotro.sdk.utils.GSON
import com.brirotro.vdireader.VDIType
import com.brirotro.vitalsmonitor.R
import com.brirotro.vitalsmonitor.databinding.ActivityDeviceBinding
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.presenter.FirmwarePresenter
import com.brirotro.vitalsmonitor.presenter.MainPresenter
import com.brirotro.vitalsmonitor.presenter.PatchInfoPresenter
import com.brirotro.vitalsmonitor.ui.dct.DCTHomeActivity
import com.brirotro.vitalsmonitor.ui.login.DeviceSetupActivity
import com.brirotro.vitalsmonitor.ui.settings.FirmwareActivity
import org.json.JSONObject
import vitals.device.FlashState
import java.util.Locale

/**
 * Device info screen: a LockedBackActivity bound to ActivityDeviceBinding that also implements
 * MonitorView, so the presenter can push device state into it.
 */
class PatchInfoActivity : LockedBackActivity<ActivityDeviceBinding, ConnectView>(),
    MonitorView {
    /**
     * VV330 is only the default. readExtras replaces it with the launch extra, and almost every
     * visibility decision below branches on it.
     */
    private var deviceType: DeviceType = DeviceType.VV330
    /**
     * Latest model received from a MonitorView callback; null until the first one arrives. The
     * TEMP start, PEF stop and flash-clearing paths dereference it with !!, so they rely on a
     * callback having stored it first.
     */
    private var deviceModel: DeviceModel? = null
    /**
     * Set only when the launch intent carried TAG_DEVICE_MODEL with a value other than -1. Stays
     * null for intents built by createIntent. The AOJ_BP checks throughout compare against it.
     */
    private var sdkDeviceModel: SdkDeviceModel? = null
    /**
     * Intent handed on unchanged to FirmwareActivity.createIntent when an upgrade starts.
     */
    private var connectCompletedIntent: Intent? = null
    /**
     * The power-off confirmation popup. showPefDialog checks it so that a second copy is not
     * opened while one is still showing.
     */
    private var popupWindow: ActionPopupWindow? = null
    /**
     * The firmware-upgrade dialog. showFirmwareDialog returns early while it is still showing, so
     * repeated taps do not stack dialogs.
     */
    private var dialog: AlertDialog? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_device
    }

    /**
     * The activity's presenter field refers to this PatchInfoPresenter, whose showConnecting,
     * showDisconnected, showConnected, requestPermission and dismiss calls are used by the click
     * handlers.
     */
    override fun createPresenter(): PatchInfoPresenter {
        return PatchInfoPresenter(this)
    }

    /**
     * The deviceType extra is required: a missing value fails the non-null cast to DeviceType.
     */
    override fun readExtras(bundle: Bundle) {
        super.readExtras(bundle)
        deviceType = bundle.getSerializable("deviceType") as DeviceType
        // -1 is the "absent" default, so a model code is converted only when the caller actually
        // put one in the bundle.
        if (bundle.getInt(TAG_DEVICE_MODEL, -1) != -1) {
            sdkDeviceModel = SdkDeviceModel.valueOf(bundle.getInt(TAG_DEVICE_MODEL, -1))
        }
        // May be null, for example when the intent came from intentFor.
        connectCompletedIntent = bundle.getParcelable("connectCompletedIntent")
    }

    /**
     * Resets the screen to its unpaired look, then applies the DCT override and the AOJ live-state
     * query. The DCT step comes after the OTA and manual-operation visibility is set, because
     * setPairingUi hides both, and running it earlier would have that choice overwritten.
     */
    override fun setupListeners() {
        // The OTA entry is offered only for VV310, VV330, VVBP and Checkme_O2. Every other type
        // hides it.
        if (deviceType === DeviceType.VV310 || deviceType === DeviceType.VV330 || deviceType === DeviceType.VVBP || deviceType === DeviceType.Checkme_O2) {
            binding.tvOTA.visibility = View.VISIBLE
        } else {
            binding.tvOTA.visibility = View.GONE
        }
        // For Checkme_O2 the calibration-selected model narrows it further: only M_CheckMeO2 and
        // M_CheckMeO2Max keep OTA. When no model is selected, OTA stays visible.
        if (deviceType === DeviceType.Checkme_O2) {
            val modelName: String? = CalibrationStore.getSelectedModel(
                    deviceType.name
                )
            if (modelName != null) {
                val model: DeviceModelType = DeviceModelType.parse(modelName)
                if (model !== DeviceModelType.M_CheckMeO2 && model !== DeviceModelType.M_CheckMeO2Max) {
                    binding.tvOTA.visibility = View.GONE
                }
            }
        }
        // Placeholder text that stays in place until showConnected or showDisconnected supplies
        // real values.
        val nowRes: String = getString(R.string.device_info_empty)
        binding.tvHWVerV.text = nowRes
        binding.tvFWVerV.text = nowRes
        binding.tvSensorBatteryV.text = nowRes
        binding.tvSensorManufactureV.text = nowRes


        binding.tvSNV.text = nowRes
        binding.tvSensorBleMacV.text = nowRes
        // The same button is relabelled later: "pair" here, "delete" in showDeviceInfo and
        // "unpair" in showDisconnected. Its click always calls presenter.showDisconnected.
        binding.btnDelete.setText(R.string.device_pair)
        binding.btnDelete.background = getDrawable(R.drawable.bg_btn_pair)

        binding.pbFlash.visibility = View.GONE
        binding.tvFlashPercent.visibility = View.GONE
        binding.pbFlash.progress = 0
        binding.tvBPCuff.visibility = View.GONE

        // showAojControls also swaps the stop and manual buttons when a BP measurement is flagged
        // as running in SettingsStore. The live query below can then correct that guess.
        if (showAojControls()) {
            binding.llManualOperation.visibility = View.VISIBLE
        } else {
            binding.llManualOperation.visibility = View.GONE
        }

        super.setupListeners()

        // In DCT mode this runs last among the visibility changes, so the pairing-only layout wins
        // over the OTA and manual-operation choices above.
        if (DctSettingsUtils.isDctMode()) {
            setPairingUi()
        }

        // Only an AOJ BP cuff asks the device whether it is measuring. The elvis return leaves
        // setupListeners entirely when bpFlow has no model, which skips both the query and the
        // sync.
        if (deviceType === DeviceType.BP5S && sdkDeviceModel != null && sdkDeviceModel == SdkDeviceModel.AOJ_BP) {
            val model: DeviceModel = ClientBLEManager.getInstance(this@PatchInfoActivity)
                .bpFlow.value ?: return
            ClientBLEManager.getInstance(this@PatchInfoActivity)
                .queryBpMeasureState(model, object : Callback {
                    override fun onComplete(map: Map<String, Any>?) {
                        super.onComplete(map)
                        Log.e("aoj_bp", GSON.toJson(map))
                        // A reply without "isMeasuring" leaves the buttons as showAojControls set
                        // them. true shows Stop and hides Manual; false shows Manual only.
                        if (map != null && map.containsKey("isMeasuring")) {
                            if (map.get("isMeasuring") as Boolean) {
                                binding.btnStopMeasure.visibility = View.VISIBLE
                                binding.btnManualOperation.visibility = View.GONE
                            } else {
                                binding.btnStopMeasure.visibility = View.GONE
                                binding.btnManualOperation.visibility = View.VISIBLE
                            }
                        }
                    }

                    // When the query fails, the screen assumes no measurement is running and
                    // offers Manual.
                    override fun onError(errorCode: Int, message: String?) {
                        super.onError(errorCode, message)
                        binding.btnStopMeasure.visibility = View.GONE
                        binding.btnManualOperation.visibility = View.VISIBLE
                    }
                })
            // Issued right after the query has been sent, without waiting for its callback.
            ClientBLEManager.getInstance(this@PatchInfoActivity).syncBpState(model, 1)
        }
    }

    /**
     * Wires every click handler. The handlers read deviceType, sdkDeviceModel and deviceModel at
     * click time, so they see whatever the latest presenter callback stored.
     */
    override fun setupData() {
        // In DCT mode pairing moves to the DCT home screen. Otherwise permissions are requested
        // first, and presenter.dismiss runs only when they are granted; a refusal leaves the
        // screen as it is.
        binding.btnStartPairing.setOnClickListener {
            if (DctSettingsUtils.isDctMode()) {
                val intent: Intent = DCTHomeActivity.createIntent(this@PatchInfoActivity)
                startActivity(intent)
            } else {
                presenter.requestPermission(object : PermissionCallback {
                    override fun onPermissionBack(isApply: Boolean, powerRequestCode: Int) {
                        if (isApply) {
                            presenter.dismiss()
                        }
                    }
                })
            }
        }
        binding.btnSkip.setOnClickListener {
            presenter.showConnecting()
        }
        binding.btnDelete.setOnClickListener {
            presenter.showDisconnected()
        }
        // isDeviceReady shows its own toast or mismatch dialog when it returns false, so nothing
        // more is needed here. A VV330 whose flash upload is still Uploading gets the
        // flash-clearing variant of the dialog; every other ready device gets the plain one.
        binding.tvOTA.setOnClickListener {
            if (isDeviceReady(deviceType)) {
                if (deviceModel != null && deviceType === DeviceType.VV330) {
                    if (deviceModel!!.flashState.uploadState === FlashState.UploadState.Uploading) {
                        showFirmwareDialog(true, deviceModel)

                        return@setOnClickListener
                    }
                }
                showFirmwareDialog(false, deviceModel)
            }
        }

        // Manual measurement depends on deviceType. TEMP starts a measurement and closes the
        // screen once it completes. An AOJ BP cuff or a PEF meter opens the main screen with
        // bpManualTest or pefManualTest set and finishes. Other BP5S models and every other type
        // do nothing.
        binding.btnManualOperation.setOnClickListener {
            if (deviceType === DeviceType.TEMP) {
                ClientBLEManager.getInstance(this).startTempMeasure(
                    deviceModel!!,
                    object : Callback {
                        override fun onComplete(map: Map<String, Any>?) {
                            finish()
                        }
                    })
            } else if (deviceType === DeviceType.BP5S) {
                if (sdkDeviceModel != null && sdkDeviceModel == SdkDeviceModel.AOJ_BP) {
                    val mainIntent: Intent = MainPresenter.createIntent(this@PatchInfoActivity)
                    mainIntent.putExtra("bpManualTest", true)
                    startActivity(mainIntent)
                    finish()
                }
            } else if (deviceType === DeviceType.PEF) {
                val mainIntent: Intent = MainPresenter.createIntent(this@PatchInfoActivity)
                mainIntent.putExtra("pefManualTest", true)
                startActivity(mainIntent)
                finish()
            }
        }


        // Stopping mirrors the start button. An AOJ BP cuff asks for confirmation first. PEF stops
        // at once, and on completion clears the stored PEF measuring flag and swaps back to
        // Manual.
        binding.btnStopMeasure.setOnClickListener {
            if (deviceType === DeviceType.BP5S) {
                if (sdkDeviceModel != null && sdkDeviceModel == SdkDeviceModel.AOJ_BP) {
                    showAojStopDialog()
                }
            } else if (deviceType === DeviceType.PEF) {
                ClientBLEManager.getInstance(this).stopPefMeasure(
                    deviceModel!!,
                    object : Callback {
                        override fun onComplete(map: Map<String, Any>?) {
                            SettingsStore.setPefMeasuring(
                                false,
                                this@PatchInfoActivity
                            )
                            binding.btnStopMeasure.visibility = View.GONE
                            binding.btnManualOperation.visibility = View.VISIBLE
                        }
                    })
            }
        }

        // Power-off only proceeds while deviceFlow's device is Connected. It then checks, in
        // order: charging in progress (tip 0), a lead-on report in the next upload (tip 1), stored
        // records (tip 2). Only when all three pass is the confirmation popup opened.
        binding.rlPowerOff.setOnClickListener {
            val powerModel: DeviceModel? =
                ClientBLEManager.getInstance(applicationContext).deviceFlow.value
            if (powerModel != null && powerModel.connectionState == ConnectionState.Connected) {
                // INCHARGING_NOT_COMPLETE blocks power-off straight away with the charging tip,
                // and no upload is awaited.
                if (powerModel.batteryStatus == DeviceModel.ChargeStatus.INCHARGING_NOT_COMPLETE) {
                    showChargerPopup(0)
                } else {
                    // Nothing happens until the manager delivers its next upload. The callback
                    // unregisters itself on its first call, so it handles exactly one response.
                    ClientBLEManager.getInstance(this).setUploadCallback { uploadType, response ->
                        ClientBLEManager.getInstance(this).setUploadCallback(null)
                        // Only an upload of type 0 is inspected for leadOn. Other types, and JSON
                        // that fails to parse (logged), fall through to the record count.
                        if (uploadType == 0) {
                            try {
                                val jsonObject: JSONObject? =
                                    JSONObject(response).getJSONObject("data")
                                if (jsonObject != null && jsonObject.has("leadOn")) {
                                    val isLeadOn: Boolean = jsonObject.getBoolean("leadOn")
                                    if (isLeadOn) {
                                        showChargerPopup(1)
                                        return@setUploadCallback
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // A count of 0 or less opens the power-off confirmation. A positive count,
                        // for example 3, shows tip 2 instead, and the device stays on.
                        ClientBLEManager.getInstance(this).queryDataCount(
                            powerModel,
                            object : Callback {
                                override fun onComplete(map: Map<String, Any>?) {
                                    // The callback map is expected to hold "count" as a Long.
                                    val number: Long = map?.get("count") as Long
                                    if (number <= 0) {
                                        showPefDialog()
                                    } else {
                                        showChargerPopup(2)
                                    }
                                }
                            })
                    }
                }
            }
        }
    }

    /**
     * Keeps the screen awake for as long as this activity's window is shown. It also sets the
     * initial button set: Skip and Start pairing are visible and Delete is hidden.
     */
    override fun bindViews() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val nowRes: String = getString(R.string.device_info_empty)

        binding.tvChargerInfo.visibility = View.GONE
        binding.llChargerInfo.visibility = View.GONE
        // Charger rows exist only for VV200. They start with placeholders until showChargerInfo
        // fills them.
        if (deviceType === DeviceType.VV200) {
            binding.tvChargerInfo.visibility = View.VISIBLE
            binding.llChargerInfo.visibility = View.VISIBLE
            binding.tvChargerFWV.text = nowRes
            binding.tvChargerBatteryV.text = nowRes
            binding.tvChargerBLEMACV.text = nowRes
        }
        binding.btnDelete.visibility = View.GONE
        binding.btnSkip.visibility = View.VISIBLE
        binding.btnStartPairing.visibility = View.VISIBLE
    }

    /**
     * Stores the model and switches the main button to its delete look. It also clears the flash
     * progress views and the cuff label, then reapplies the DCT layout if that mode is on.
     */
    override fun showDeviceInfo(model: DeviceModel) {
        deviceModel = model
        binding.btnDelete.setText(R.string.device_delete)
        binding.btnDelete.background = getDrawable(R.drawable.bg_btn_delete)
        binding.pbFlash.visibility = View.GONE
        binding.tvFlash.visibility = View.GONE
        binding.tvFlashPercent.visibility = View.GONE
        binding.pbFlash.progress = 0
        binding.tvBPCuff.visibility = View.GONE
        if (DctSettingsUtils.isDctMode()) {
            setPairingUi()
        }
    }

    /**
     * Stores the model but returns the screen to its unpaired look: placeholder values, the pair
     * label (hidden), Skip and Start pairing shown. It ends with the DCT override.
     */
    override fun showBattery(model: DeviceModel) {
        deviceModel = model

        val nowRes: String = getString(R.string.device_info_empty)
        binding.tvHWVerV.text = nowRes
        binding.tvFWVerV.text = nowRes
        binding.tvSensorBatteryV.text = nowRes

        binding.tvSNV.text = nowRes
        binding.tvSensorBleMacV.text = nowRes
        binding.btnDelete.setText(R.string.device_pair)
        binding.btnDelete.background = getDrawable(R.drawable.bg_btn_pair)
        binding.btnDelete.visibility = View.GONE

        binding.pbFlash.visibility = View.GONE
        binding.tvFlash.visibility = View.GONE
        binding.tvFlashPercent.visibility = View.GONE
        binding.pbFlash.progress = 0
        binding.tvBPCuff.visibility = View.GONE
        binding.btnSkip.visibility = View.VISIBLE
        binding.btnStartPairing.visibility = View.VISIBLE
        if (DctSettingsUtils.isDctMode()) {
            setPairingUi()
        }
    }

    /**
     * Fills the serial line, shows the Unpair button and hides Skip and Start pairing. For
     * Checkme_O2 the line is formatted from the name plus a suffix. Other types show the name with
     * "ECGRec_" removed, so "ECGRec_1234" becomes "1234".
     */
    override fun showDisconnected(model: DeviceModel) {
        deviceModel = model

        var nowRes: String = getString(R.string.device_info_empty)
        if (deviceType === DeviceType.Checkme_O2) {
            // Only a native Checkme_O2 model with a non-empty sn gets a real suffix: sn "AB123456"
            // gives "3456". Otherwise the placeholder text is used as the suffix.
            if (model.deviceNative?.model === SdkDeviceModel.Checkme_O2) {
                val sn: String? = model.deviceNative?.sn
                if (!sn.isNullOrEmpty()) {
                    nowRes = sn.substring(sn.length - 4, sn.length)
                }
                binding.tvSNV.text = getString(R.string.device_sn_format, model.name, nowRes)
            } else {
                binding.tvSNV.text = getString(R.string.device_sn_format, model.name, nowRes)
            }
        } else {
            binding.tvSNV.text = model.name.replace("ECGRec_", "")
        }
        binding.btnDelete.setText(R.string.device_unpair)
        binding.btnDelete.background = getDrawable(R.drawable.bg_btn_delete)
        binding.btnDelete.visibility = View.VISIBLE

        // The cuff label is visible only for BP5S devices whose native model is not BP_KN550BT.
        // Its text is left as it was.
        if (deviceType === DeviceType.BP5S) {
            if (model.deviceNative?.model === SdkDeviceModel.BP_KN550BT) {
                binding.tvBPCuff.visibility = View.GONE
            } else {
                binding.tvBPCuff.visibility = View.VISIBLE
            }
        } else {
            binding.tvBPCuff.visibility = View.GONE
        }

        showChargerInfo(model)
        binding.btnSkip.visibility = View.GONE
        binding.btnStartPairing.visibility = View.GONE

        binding.pbFlash.visibility = View.GONE
        binding.tvFlash.visibility = View.GONE
        binding.tvFlashPercent.visibility = View.GONE
        binding.pbFlash.progress = 0
        // Applied last so the DCT layout overrides the Unpair button shown above.
        if (DctSettingsUtils.isDctMode()) {
            setPairingUi()
        }
    }

    /**
     * DCT layout: only the Start pairing button stays, relabelled. Delete, Skip, OTA and manual
     * operation are all hidden.
     */
    private fun setPairingUi() {
        binding.btnDelete.visibility = View.GONE
        binding.btnSkip.visibility = View.GONE
        binding.btnStartPairing.visibility = View.VISIBLE
        binding.btnStartPairing.setText(getString(R.string.start_pairing))
        binding.tvOTA.visibility = View.GONE
        binding.llManualOperation.visibility = View.GONE
    }

    /**
     * Fills every detail row from the connected model. It also works out the cuff battery estimate
     * for VV330, sets the MAC label and applies the model-specific title, then finishes with the
     * charger rows.
     */
    override fun showConnected(model: DeviceModel) {
        var nowRes: String = getString(R.string.device_info_empty)
        deviceModel = model
        if (deviceType === DeviceType.VV200) {
            // VV200 shows a hardware version derived from the firmware text. "V6.1" contains "6."
            // and gives the new hardware string, "V5.2" gives the old one, and a blank version
            // gives the placeholder.
            if (model.fwVersion != null && model.fwVersion.toString().contains("6.")) {
                binding.tvHWVerV.text = getString(R.string.vv200_hw_version_new)
            } else if (model.fwVersion.isNullOrBlank()) {
                // show the placeholder when no fw version is known
                binding.tvHWVerV.text = nowRes
            } else {
                binding.tvHWVerV.text = getString(R.string.vv200_hw_version_old)
            }
        } else {
            binding.tvHWVerV.text = if (model.hwVersion != null) model.hwVersion else nowRes
        }
        // Every "V" is removed from the firmware text, so "V1.2.3" is shown as "1.2.3".
        if (model.fwVersion.isNullOrBlank()) {
            binding.tvFWVerV.text = nowRes
        } else {
            binding.tvFWVerV.text =
                model.fwVersion.toString().replace("V", "")
        }
        // null means not yet known (placeholder), and -1 is shown as "--". Any other value is
        // shown with a percent sign, for example 80 becomes "80%".
        if (model.batteryPercent == null) {
            binding.tvSensorBatteryV.text = nowRes
        } else if (model.batteryPercent == -1) {
            binding.tvSensorBatteryV.text = "--"
        } else {
            binding.tvSensorBatteryV.text = model.batteryPercent.toString() + "%"
        }

        // The first matching branch sets the manufacturer. AOJ models are checked before the
        // ECG-mode/VV200 test. A model matching no branch leaves the previous text, usually the
        // placeholder.
        if (model.deviceNative?.model === SdkDeviceModel.AOJ_BP ||
            model.deviceNative?.model === SdkDeviceModel.AOJ_O2 || model.deviceNative?.model === SdkDeviceModel.AOJ_TEMP
        ) {
            binding.tvSensorManufactureV.text = getString(R.string.manufacturer_aoj)
        } else if (model.isECGMode || model.deviceType == DeviceType.VV200) {
            binding.tvSensorManufactureV.text = getString(R.string.manufacturer_default)
        }
        else if (model.deviceNative?.model === SdkDeviceModel.Checkme_O2) {
            binding.tvSensorManufactureV.text = getString(R.string.manufacturer_checkme)
        }
        else if (model.deviceNative?.model === SdkDeviceModel.MightySat) {
            binding.tvSensorManufactureV.text = getString(R.string.manufacturer_mightysat)
        }  else if (model.deviceNative?.model === SdkDeviceModel.BP5S) {
            binding.tvSensorManufactureV.text = getString(R.string.manufacturer_third_party)
        } else if (model.deviceNative?.model === SdkDeviceModel.SpiroLink) {
            binding.tvSensorManufactureV.text = getString(R.string.manufacturer_spirolink)
        }  else if (model.deviceNative?.model === SdkDeviceModel.BP_KN550BT) {
            binding.tvSensorManufactureV.text = getString(R.string.manufacturer_third_party)
        } else if (model.deviceNative?.model === SdkDeviceModel.HS2S) {
            binding.tvSensorManufactureV.text = getString(R.string.manufacturer_third_party)
        }

        // The cuff estimate appears only for a connected VV330, and it is hidden first so that a
        // stale estimate never stays. Voltage cuffs need at least 10%: 85 gives 11.2 from
        // batteryVoltage. Range cuffs show any percent: 75 gives "3.5 - 4.0". All other cuffs need
        // at least 40%: 80 gives 72 hours, shown as "72.0".
        if (deviceType === DeviceType.VV330) {
            binding.tvBPCuff.visibility = View.GONE
            if (model.connectionState === ConnectionState.Connected) {
                if (DeviceTypeChecker.isVoltageCuff(model.deviceNative)) {
                    if (model.batteryPercent != null) {
                        if (model.batteryPercent!! >= 10) {
                            val voltage = batteryVoltage(model.batteryPercent!!)
                            binding.tvBPCuff.text = getString(
                                R.string.cuff_battery_voltage, UnitConverter.formatOneDecimal(voltage)
                            )
                            binding.tvBPCuff.visibility = View.VISIBLE
                        }
                    }
                } else if (DeviceTypeChecker.isBatteryCuff(model.deviceNative) && DeviceTypeChecker.hasVoltageRange(model.deviceNative)) {
                    if (model.batteryPercent != null) {
                        val voltage_range =
                            batteryRange(model.batteryPercent!!)
                        binding.tvBPCuff.text = getString(R.string.cuff_battery_range, voltage_range)
                        binding.tvBPCuff.visibility = View.VISIBLE
                    }
                } else {
                    if (model.batteryPercent != null) {
                        if (model.batteryPercent!! >= 40) {
                            val time = batteryHours(model.batteryPercent!!).toFloat()
                            binding.tvBPCuff.text = getString(R.string.cuff_battery_hours, time.toString())
                            binding.tvBPCuff.visibility = View.VISIBLE
                        }
                    }
                }
                // sourceActivityName is the class recorded by the companion intent builders. When
                // the screen was opened from DeviceSetupActivity, the device-settings row stays
                // hidden.
                if (sourceActivityName == DeviceSetupActivity::class.java.name) {
                    binding.llDevicesetting.visibility = View.GONE
                } else {
                    binding.llDevicesetting.visibility = View.VISIBLE
                }
            }
        }

        // For VV200, once the MAC label holds a real value and charger info exists, the label is
        // rewritten only when the model id differs from the charger's MAC. In every other case it
        // shows the id, or the placeholder when the id is null.
        if (deviceType === DeviceType.VV200) {
            if (!binding.tvSensorBleMacV.text.toString().contains(nowRes) && model.chargerInfo_200 != null) {
                if (model.id != model.chargerInfo_200!!.macAddress) {
                    binding.tvSensorBleMacV.text = model.id ?: nowRes
                }
            } else {
                binding.tvSensorBleMacV.text = model.id ?: nowRes
            }
        } else {
            binding.tvSensorBleMacV.text = model.id ?: nowRes
        }
        // TEMP devices take both their picture and their caption from the model name, through
        // DeviceTypeChecker.
        if (deviceType === DeviceType.TEMP) {
            binding.ivTop.setImageResource(DeviceTypeChecker.getAojTempType(model.name))
            binding.tvTop.setText(DeviceTypeChecker.extractAojModel(model.name))
        }

        // AOJ BP cuffs get their caption from the model name whatever deviceType is.
        if (model.deviceNative?.model === SdkDeviceModel.AOJ_BP) {
            binding.tvTop.setText(DeviceTypeChecker.extractAojModel(model.name))
        }

        showChargerInfo(model)
    }

    /**
     * Returns true when an upgrade may start; on false it has already told the user why.
     * Checkme_O2 reads the O2 flow and requires firmware of at least 1.2.0. Other types read
     * deviceFlow and require FirmwarePresenter's minimum. An unknown firmware version passes in
     * both branches, and a device that is not connected gets a toast.
     */
    private fun isDeviceReady(deviceType: DeviceType): Boolean {
        if (deviceType === DeviceType.Checkme_O2) {
            val deviceModel: DeviceModel? =
                ClientBLEManager.getInstance(this@PatchInfoActivity).getO2Flow().value
            if (deviceModel != null && deviceModel.connectionState === ConnectionState.Connected) {
                if (!deviceModel.fwVersion.isNullOrEmpty()) {
                    if (!SettingsStore.isVersionAtLeast(deviceModel.fwVersion!!, "1.2.0")) {
                        showFirmwareMismatchDialog()
                        return false
                    }
                }
                return true
            }
            showToast(getString(R.string.device_not_connected))
            return false
        } else {
            val deviceModel: DeviceModel? =
                ClientBLEManager.getInstance(this).deviceFlow.value
            if (deviceModel != null && deviceModel.connectionState === ConnectionState.Connected) {
                // When a firmware version is known but no minimum is returned, the check below
                // cannot pass, so the mismatch dialog is shown.
                val requiredFw = FirmwarePresenter.getMinFirmwareVersion(deviceModel)

                if (!deviceModel.fwVersion.isNullOrEmpty()) {
                    if (requiredFw != null && SettingsStore.isVersionAtLeast(
                            deviceModel.fwVersion!!,
                            requiredFw
                        )
                    ) {
                        return true
                    }
                    showFirmwareMismatchDialog()
                    return false
                }
                return true
            }
            showToast(getString(R.string.device_not_connected))
            return false
        }
    }

    /**
     * Maps a battery percent to a voltage-range label, taking the first threshold from the top
     * that the percent reaches. 95 gives "4.5 - 4.8", 75 gives "3.5 - 4.0", 30 gives "0.5 - 1.0",
     * and anything below 25 gives "< 0.5".
     */
    private fun batteryRange(batteryPercent: Int): String {
        val voltage_range: String
        if (batteryPercent >= 100) {
            voltage_range = "5.0"
        } else if (batteryPercent >= 90) {
            voltage_range = "4.5 - 4.8"
        } else if (batteryPercent >= 80) {
            voltage_range = "4.0 - 4.5"
        } else if (batteryPercent >= 72) {
            voltage_range = "3.5 - 4.0"
        } else if (batteryPercent >= 64) {
            voltage_range = "3.0 - 3.5"
        } else if (batteryPercent >= 53) {
            voltage_range = "2.5 - 3.0"
        } else if (batteryPercent >= 42) {
            voltage_range = "2.0 - 2.5"
        } else if (batteryPercent >= 38) {
            voltage_range = "1.5 - 2.0"
        } else if (batteryPercent >= 34) {
            voltage_range = "1.0 - 1.5"
        } else if (batteryPercent >= 25) {
            voltage_range = "0.5 - 1.0"
        } else {
            voltage_range = "< 0.5"
        }
        return voltage_range
    }

    /**
     * Step table in 10% bands, each band 1.4 lower than the one above. 100 or more gives 14.0, 55
     * gives 7.0, 12 gives 1.4. Below 10 it returns 0.0, but showConnected only calls it at 10 or
     * more.
     */
    private fun batteryVoltage(batteryPercent: Int): Float {
        if (batteryPercent >= 100) {
            return 14.0f
        } else if (batteryPercent >= 90) {
            return 12.6f
        } else if (batteryPercent >= 80) {
            return 11.2f
        } else if (batteryPercent >= 70) {
            return 9.8f
        } else if (batteryPercent >= 60) {
            return 8.4f
        } else if (batteryPercent >= 50) {
            return 7.0f
        } else if (batteryPercent >= 40) {
            return 5.6f
        } else if (batteryPercent >= 30) {
            return 4.2f
        } else if (batteryPercent >= 20) {
            return 2.8f
        } else if (batteryPercent >= 10) {
            return 1.4f
        } else {
            return 0.0f
        }
    }

    /**
     * Four bands: 95 or more gives 96, 75–94 gives 72, 55–74 gives 48, and lower gives 24. Because
     * showConnected calls it only at 40 or more, the 24 case covers 40–54 there.
     */
    private fun batteryHours(batteryPercent: Int): Int {
        if (batteryPercent >= 95) {
            return 96
        } else if (batteryPercent >= 75) {
            return 72
        } else if (batteryPercent >= 55) {
            return 48
        } else {
            return 24
        }
    }

    /**
     * Sets the title bar text from deviceType, with a generic title for unlisted types. SCALE
     * additionally reveals the reset row and wires it to the reset confirmation.
     */
    override fun showSynced() {
        when (deviceType) {
            DeviceType.VV200 -> binding.titleBar.setTitle(getString(R.string.title_thermometer))
            DeviceType.BP5S -> binding.titleBar.setTitle(getString(R.string.title_bp_monitor))
            DeviceType.GLUCOSE -> binding.titleBar.setTitle(getString(R.string.title_glucose_meter))
            DeviceType.Checkme_O2 -> binding.titleBar.setTitle(getString(R.string.title_oximeter))
            DeviceType.TEMP -> binding.titleBar.setTitle(getString(R.string.title_thermometer))
            DeviceType.PEF -> binding.titleBar.setTitle(getString(R.string.title_pef_meter))
            DeviceType.SCALE -> {
                binding.titleBar.setTitle(getString(R.string.title_scale))
                binding.llScaleReset.visibility = View.VISIBLE
                binding.llScaleReset.setOnClickListener { view ->
                    showDeleteConfirmPopup()
                }
            }

            else -> binding.titleBar.setTitle(getString(R.string.title_device_info))
        }
        // Compares language codes only, so any Chinese locale variant gets the zh picture for
        // VV200.
        if (deviceType === DeviceType.VV200) {
            if (Locale.getDefault().getLanguage() == Locale("zh").getLanguage()) {
                binding.ivTop.setImageResource(R.mipmap.ic_vv200_zh)
            } else {
                binding.ivTop.setImageResource(R.mipmap.ic_vv200)
            }
        }

        // Runs after the VV200 picture, so a calibration-selected model overrides both the picture
        // and the caption for any type.
        val type: String? = CalibrationStore.getSelectedModel(deviceType.name)
        if (type != null) {
            val deviceModelType: DeviceModelType = DeviceModelType.parse(type)
            binding.ivTop.setImageResource(deviceModelType.icId)
            binding.tvTop.text = (getString(deviceModelType.txtModelResId))
        }
    }

    /**
     * Shows the charger info of a VV200 device.
     */
    private fun showChargerInfo(model: DeviceModel) {
        // Does nothing without charger info or when deviceType is not VV200. The charger firmware
        // text has every "V" removed, the same way as the sensor firmware.
        val chargerInfo200: ChargerInfo? = model.chargerInfo_200
        if (chargerInfo200 != null) {
            if (deviceType === DeviceType.VV200) {
                if (chargerInfo200.chargerBatteryStatus === VDIType.CHARGER_BATTERY_STATUS.LOW) {
                    binding.tvChargerBatteryV.text = getString(R.string.charger_battery_low)
                } else {
                    binding.tvChargerBatteryV.text = getString(R.string.charger_battery_normal)
                }
                binding.tvChargerFWV.text =
                    model.fwChargeVersion.toString().replace("V", "")
                binding.tvChargerBLEMACV.text = chargerInfo200.macAddress
            }
        }
    }

    /**
     * For an AOJ BP cuff, each call resets the buttons to Manual visible and Stop hidden. Other
     * devices are unaffected.
     */
    override fun setRecording(isRecording: Boolean) {
        if (deviceType === DeviceType.BP5S && sdkDeviceModel != null && sdkDeviceModel == SdkDeviceModel.AOJ_BP) {
            binding.btnStopMeasure.visibility = View.GONE
            binding.btnManualOperation.visibility = View.VISIBLE
        }
    }

    /**
     * Power-off confirmation opened by the power-off flow once the device reports no stored
     * records. It returns early while an earlier copy is still showing.
     */
    fun showPefDialog() {
        if (popupWindow != null && popupWindow!!.isShowing()) {
            return
        }
        val pefPop: ActionPopupWindow = ActionPopupWindow(
                this,
                getWindow().getDecorView(),
                R.layout.popup_power_off
            )
        pefPop.setPopupWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        val tvClose: TextView = pefPop.contentView.findViewById(R.id.tv_power_off_close)
        tvClose.setOnClickListener { v -> pefPop.dismiss() }

        val cbPlanA: CheckBox =
            pefPop.contentView.findViewById(R.id.cb_power_off_first)
        val cbPlanB: CheckBox =
            pefPop.contentView.findViewById(R.id.cb_power_off_second)
        val tvRunTest: TextView = pefPop.contentView.findViewById(R.id.tv_power_off)
        val tvContent: TextView = pefPop.contentView.findViewById(R.id.tv_power_off_content)
        // With tip highlighting on, the two plan sentences are made bold inside the full text.
        // They are located with indexOf, so each must appear verbatim within power_off_content.
        if (SettingsStore.isTipHighlightEnabled()) {

            val full: String = getString(R.string.power_off_content)
            val planA: String = getString(R.string.power_off_content_first)
            val planB: String = getString(R.string.power_off_content_second)
            val spannable: SpannableString = SpannableString(full)
            val startA: Int = full.indexOf(planA)
            val endA: Int = startA + planA.length
            val startB: Int = full.indexOf(planB)
            val endB: Int = startB + planB.length
            spannable.setSpan(StyleSpan(Typeface.BOLD), startA, endA, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(StyleSpan(Typeface.BOLD), startB, endB, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvContent.setText(spannable)
        }
        // The run button stays disabled until both boxes are ticked. Each listener combines its
        // own new state with the other box's current state, so unticking either one disables it
        // again.
        tvRunTest.setEnabled(false)
        cbPlanA.setOnCheckedChangeListener { buttonView, isChecked ->
            tvRunTest.setEnabled(isChecked && cbPlanB.isChecked())
        }
        cbPlanB.setOnCheckedChangeListener { buttonView, isChecked ->
            tvRunTest.setEnabled(isChecked && cbPlanA.isChecked())
        }
        // The popup closes and a loading indicator stays up until powerOff reports back. With
        // result 0 the cached device is marked lead-off and UnConnect, saved, and the app returns
        // to the main screen with CLEAR_TOP. Any other result only hides the loading indicator.
        tvRunTest.setOnClickListener { v ->
            pefPop.dismiss()
            showLoading()
            ClientBLEManager.getInstance(applicationContext)
                .powerOff { result ->
                    hideLoading()
                    if (result == 0) {
                        val model: DeviceModel? =
                            ClientBLEManager.getInstance(applicationContext).deviceFlow.value
                        model?.leadOn = false
                        model?.connectionState = ConnectionState.UnConnect
                        if (model != null) {
                            ClientBLEManager.getInstance(applicationContext).saveDevice(model, false)
                        }
                        val intent: Intent = MainPresenter.createIntent(this@PatchInfoActivity)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        startActivity(intent)
                        finish()
                    }
                }
        }
        // Kept in the field so later calls to showPefDialog can see that it is still showing.
        popupWindow = pefPop
        popupWindow!!.show(true, Gravity.BOTTOM)
    }

    /**
     * Confirmation for stopping an AOJ BP measurement. On confirm, the stored measuring flag is
     * cleared and a stop is sent to bpFlow's model if there is one. The screen then finishes
     * straight away without waiting for the empty callback.
     */
    fun showAojStopDialog() {
        AlertDialog.Builder(this)
            .setMessage(R.string.bp_stop_measure_tip)
            .setPositiveButton(
                R.string.confirm
            ) { dialog, which ->
                SettingsStore.setBpMeasuring(
                    false,
                    this@PatchInfoActivity.getApplicationContext()
                )
                val aojUserStopModel: DeviceModel? =
                    ClientBLEManager.getInstance(
                        this@PatchInfoActivity.getApplicationContext()
                    ).bpFlow.value
                if (aojUserStopModel != null) {
                    ClientBLEManager.getInstance(this@PatchInfoActivity)
                        .stopBpMeasure(aojUserStopModel, object : Callback {})
                }
                this@PatchInfoActivity.finish()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Returns true only for a BP5S whose sdkDeviceModel is AOJ_BP. It also shows Stop instead of
     * Manual when SettingsStore says a BP measurement is running. The caller uses the result to
     * show the manual-operation row.
     */
    private fun showAojControls(): Boolean {
        if (deviceType === DeviceType.BP5S && this@PatchInfoActivity.sdkDeviceModel != null &&
            this@PatchInfoActivity.sdkDeviceModel == SdkDeviceModel.AOJ_BP
        ) {
            if (SettingsStore.isBpMeasuring(this@PatchInfoActivity)) {
                binding.btnStopMeasure.visibility = View.VISIBLE
                binding.btnManualOperation.visibility = View.GONE
            }
            return true
        }
        return false
    }

    /**
     * Opens the upgrade prompt unless the activity is no longer active or a previous prompt is
     * still showing. hasIcFlash picks the warning about an upload in progress instead of the plain
     * upgrade tip.
     */
    private fun showFirmwareDialog(
        hasIcFlash: Boolean,
        deviceModel: DeviceModel?
    ) {
        if (!this@PatchInfoActivity.isActive()) {
            return
        }
        if (dialog != null && dialog!!.isShowing) {
            return
        }

        val message: Int = if (hasIcFlash) {
            R.string.ota_flash_uploading_tip
        } else {
            R.string.ota_upgrade_tip
        }

        this@PatchInfoActivity.dialog =
            AlertDialog.Builder(this@PatchInfoActivity)
                .setMessage(message)
                .setPositiveButton(R.string.upgrade) { dialog, which ->
                    firmwareDialogConfirm(
                        hasIcFlash,
                        deviceModel
                    )
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }

    /**
     * Without pending flash data, the firmware screen opens at once. With it, the device's flash
     * is cleared first, and the firmware screen opens on success. An error whose message contains
     * "patch no flash data" also opens it, because there was nothing to clear. Other errors are
     * shown through showError, and an error with a null message is dropped silently.
     */
    private fun firmwareDialogConfirm(
        hasIcFlash: Boolean,
        deviceModel: DeviceModel?
    ) {
        if (hasIcFlash) {
            ClientBLEManager.getInstance(this@PatchInfoActivity)
                .clearFlashData(deviceModel!!, object : Callback {
                    override fun onComplete(map: Map<String, Any>?) {
                        Log.e("OTA_LOG", "clearFlashData onComplete")
                        startActivity(
                            FirmwareActivity.createIntent(
                                this@PatchInfoActivity,
                                deviceType,
                                connectCompletedIntent
                            )
                        )
                    }

                    override fun onError(errorCode: Int, message: String?) {
                        if (message != null && message.contains("patch no flash data")) {
                            startActivity(
                                FirmwareActivity.createIntent(
                                    this@PatchInfoActivity,
                                    deviceType,
                                    connectCompletedIntent
                                )
                            )
                        } else {
                            if (message != null) {
                                showError(
                                    ApiError(
                                        errorCode,
                                        message
                                    )
                                )
                            }
                        }
                    }
                })
        } else {
            startActivity(
                FirmwareActivity.createIntent(
                    this@PatchInfoActivity,
                    deviceType,
                    connectCompletedIntent
                )
            )
        }
    }

    /**
     * Informational power-off tip. Step 0 is the charging tip, 1 the lead-on tip and 2 the
     * stored-data tip; any other value leaves the detail text empty. A new popup is built on every
     * call, with no check for one already showing.
     */
    private fun showChargerPopup(step: Int) {
        val view: ActionPopupWindow = ActionPopupWindow(
                this,
                getWindow().getDecorView(),
                R.layout.popup_power_off_tip
            )
        view.setPopupWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        // Measuring with unspecified specs lets the content report its natural size before the
        // popup is shown with wrap_content dimensions.
        if (view.getContentView() != null) {
            view.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
            view.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            view.getContentView().measure(
                android.view.View.MeasureSpec.makeMeasureSpec(0, 0),
                android.view.View.MeasureSpec.makeMeasureSpec(0, 0)
            )
        }
        val tvClose: TextView = view.getContentView().findViewById(R.id.tv_tip_close)
        tvClose.setOnClickListener { v -> view.dismiss() }

        val tvMessage: TextView = view.getContentView().findViewById(R.id.tv_tip_title)
        val mTxtDetail: TextView = view.getContentView().findViewById(R.id.tv_tip_detail)
        tvMessage.setText(getString(R.string.power_off_title))
        val message: String = when (step) {
            0 -> getString(R.string.power_off_charging_tip)

            1 -> getString(R.string.power_off_lead_on_tip)

            2 -> getString(R.string.power_off_data_tip)

            else -> ""
        }
        mTxtDetail.setText(message)
        view.show(true, Gravity.CENTER)
    }

    /**
     * Plain one-button notice used by isDeviceReady when the firmware is too old.
     */
    private fun showFirmwareMismatchDialog() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setMessage(R.string.firmware_update_required)
        builder.setPositiveButton(R.string.ok, null)
        builder.show()
    }

    /**
     * Scale reset confirmation, opened from the SCALE row that showSynced reveals. When AppUtils2
     * reports throttling, nothing opens. Confirming calls presenter.showConnected and closes the
     * popup.
     */
    private fun showDeleteConfirmPopup() {
        if (!AppUtils2.isThrottled()) {
            val customPopupView: View = LayoutInflater.from(this)
                .inflate(R.layout.popup_scale_reset, null)
            val tvTitle: TextView =
                customPopupView.findViewById(R.id.tv_popup_title)
            val tvOK: TextView = customPopupView.findViewById(R.id.tv_popup_ok)
            val tvCancel: TextView = customPopupView.findViewById(R.id.tv_popup_cancel)
            tvTitle.setText(getResources().getString(R.string.scale_reset_title))
            tvOK.setText(getResources().getString(R.string.scale_reset_confirm))
            // This local popup is separate from the popupWindow field, so it does not affect the
            // power-off popup guard. It is shown at the bottom of the window with the title bar as
            // its anchor view.
            val popupWindow: CustomPopWindow = CustomPopWindow.CustomPopWindowBuilder(this)
                .setView(customPopupView)
                .setOutsideTouchable(true)
                .setFocusable(true)
                .enableBackgroundDark(true).setBgDarkAlpha(0.6f)
                .size(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                .setClippingEnable(true)
                .setAnimationStyle(
                    R.style.PopupAnimation
                )
                .create()
                .showAtLocation(binding.titleBar, Gravity.BOTTOM, 0, 0)
            tvOK.setOnClickListener { view ->
                presenter.showConnected()
                popupWindow.dismiss()
            }
            tvCancel.setOnClickListener { view -> popupWindow.dismiss() }
        }
    }

    /**
     * Intent builders plus a static record of the launching activity. sourceActivityName is shared
     * by every instance, and the most recent builder call from an Activity context decides it.
     */
    companion object launcher {
        private var sourceActivityName: String? = null
        private val TAG_FINISH_AFTER_DISCONN: String = "TAG_FINISH_AFTER_DISCONN"
        private val TAG_DEVICE_MODEL: String = "TAG_DEVICE_MODEL"

        /**
         * Exposes the extra key so callers can put the same model code that readExtras looks for.
         */
        val tagDeviceModel: String
            get() = TAG_DEVICE_MODEL

        val tagFinishAfterDisconn: String
            get() = TAG_FINISH_AFTER_DISCONN

        /**
         * Builds a launch intent that also carries a device model code. readExtras reads that code
         * back into sdkDeviceModel unless it is -1.
         */
        fun createIntentWithModel(
            activity: Context,
            deviceType: DeviceType,
            finishAfterDisconn: Boolean,
            device: Int,
            intentContentCompleted: Intent?
        ): Intent {
            // Only an Activity context records itself as the source. Any other context leaves the
            // previously recorded name in place.
            if (activity is Activity) {
                setSourceActivity(activity.javaClass.getName())
            }
            val intent: Intent = Intent(activity, PatchInfoActivity::class.java)
            intent.putExtra("deviceType", deviceType)
            intent.putExtra(tagFinishAfterDisconn, finishAfterDisconn)
            intent.putExtra(tagDeviceModel, device)
            intent.putExtra("connectCompletedIntent", intentContentCompleted)
            return intent
        }

        /**
         * Same as createIntentWithModel but without the model code, so readExtras leaves
         * sdkDeviceModel null and every AOJ_BP path stays off.
         */
        fun createIntent(
            activity: Context,
            deviceType: DeviceType,
            finishAfterDisconn: Boolean,
            intentContentCompleted: Intent?
        ): Intent {
            if (activity is Activity) {
                setSourceActivity(activity.javaClass.getName())
            }
            val intent: Intent = Intent(activity, PatchInfoActivity::class.java)
            intent.putExtra("deviceType", deviceType)
            intent.putExtra(tagFinishAfterDisconn, finishAfterDisconn)
            intent.putExtra("connectCompletedIntent", intentContentCompleted)
            return intent
        }

        /**
         * Alias that forwards every argument unchanged to createIntentWithModel.
         */
        fun createIntentWithValue(activity: Context, deviceType: DeviceType, finishAfterDisconn: Boolean, device: Int, intentContentCompleted: Intent?) =
            createIntentWithModel(activity, deviceType, finishAfterDisconn, device, intentContentCompleted)

        /**
         * Alias that forwards every argument unchanged to createIntent.
         */
        fun create(activity: Context, deviceType: DeviceType, finishAfterDisconn: Boolean, intentContentCompleted: Intent?) =
            createIntent(activity, deviceType, finishAfterDisconn, intentContentCompleted)

        /**
         * Shortest form: finishAfterDisconn is false and no completion intent is passed, so
         * connectCompletedIntent ends up null.
         */
        fun intentFor(activity: Context, deviceType: DeviceType) = createIntent(activity, deviceType, false, null)

        /**
         * Also callable directly, for example to clear the source by passing null before launching
         * from a non-Activity context.
         */
        fun setSourceActivity(fromActivity: String?) {
            sourceActivityName = fromActivity
        }
    }
}
