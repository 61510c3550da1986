package com.brirotro.vitalsmonitor.ui.pair

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.View
import android.view.WindowManager

import app.ble.client.ClientBLEManager
import app.bp.NetworkMonitor
import app.devices.DeviceModelType
import app.resources2.Ids
import app.resources2.ResourceIds
import app.resources2.ResourceIds2
import app.ui.base.KeyboardHidingActivity

import ble.DeviceModel2

import com.brirotro.vitalsmonitor.databinding.ActivityTroubleshootingBinding
import com.brirotro.vitalsmonitor.presenter.ScanningPresenter

import app.bp.AppUtils2
import calibration.CalibrationStore

/**
 * Entry point for recovering a failed pairing: rescan, contact support, or skip to the completion
 * intent passed in createIntent.
 */
class TroubleshootingActivity : KeyboardHidingActivity<ActivityTroubleshootingBinding>(), View.OnClickListener {

    private var deviceModel: DeviceModelType? = null

    private var newRegister = false

    private var deviceType = DeviceModel2.DeviceType.VV330

    private lateinit var connectCompletedIntent: Intent

    companion object {
        fun createIntent(context: Context, isNewRegister: Boolean, intentContentCompleted:Intent, deviceType: DeviceModel2.DeviceType): Intent {
            return Intent(context, TroubleshootingActivity::class.java).apply {
                putExtra("newRegister", isNewRegister)
                putExtra("deviceType", deviceType)
                putExtra("connectCompletedIntent", intentContentCompleted)
            }
        }
    }


    private fun findDeviceModel(): DeviceModelType? {
        val deviceName = deviceType.name

        // No stored model name for this device type gives null, which keeps the sensor section
        // hidden and makes rescan skip the reset path.
        val deviceModelType = CalibrationStore.getModelName(deviceName) ?: return null

        return DeviceModelType.parse(deviceModelType)
    }

    private fun startScanningActivity() {
        dismissLoading()
        startActivity(ScanningPresenter.factory.createIntent(this, newRegister, connectCompletedIntent, deviceType))
        exit()
    }

    override fun getLayoutResId(): Int {
        return Ids.activityTroubleshooting
    }

    override fun readExtras(extras: Bundle) {
        newRegister = extras.getBoolean("newRegister", false)
        // Keys must match createIntent. Both extras are required: a missing deviceType fails this
        // cast and a missing completion intent fails the !! below.
        deviceType = extras.getSerializable("deviceType") as DeviceModel2.DeviceType
        connectCompletedIntent = extras.getParcelable<Parcelable>("connectCompletedIntent")!! as Intent
    }

    override fun setupListeners() {

    }

    override fun setClickListeners() {
        binding.btnRescan.setOnClickListener(this)
        binding.llContact.setOnClickListener(this)
        binding.tvSkip.setOnClickListener(this)
        binding.llAuthorization.setOnClickListener(this)
    }

    override fun initViews() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Hidden by default; only the model types listed below make it visible.
        binding.llSetSensor.visibility = View.GONE
        deviceModel = findDeviceModel()
        if (deviceModel != null) {
            when (deviceModel) {
                DeviceModelType.M_BP7450,
                DeviceModelType.M_BP7000,
                DeviceModelType.M_BPOther,
                DeviceModelType.M_GluACGuide,
                DeviceModelType.M_GluACInstant,
                DeviceModelType.M_GluCareSensN,
                DeviceModelType.M_GluOther -> {
                    binding.llSetSensor.visibility = View.VISIBLE
                }
                else -> {}
            }
        }
    }

    private fun sendSupportEmail() {
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            data = Uri.parse("mailto:support@company.example")
            putExtra(Intent.EXTRA_SUBJECT, "Support")
            val appVersion = "${getString(ResourceIds2.supportEmailText)} ${AppUtils2.getAppVersionName()}"
            putExtra(Intent.EXTRA_TEXT, appVersion)
        }
        // With no app able to handle mailto, startActivity throws; the user gets a message instead
        // of a crash.
        try {
            startActivity(intent)
        } catch (e: Exception) {
            showMessageRes(ResourceIds2.emailClientUnavailable)
            e.printStackTrace()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            ResourceIds.btnRescan -> {

                // Only CheckMeO2-family models take the reset path; a null or other model goes
                // straight to scanning below.
                deviceModel?.let {
                    if (DeviceModelType.isCheckMeO2Family(it)) {
                        //check network
                        if (!NetworkMonitor.shared.isNetworkAvailable(applicationContext)) {
                            // Without a network the screen stays as it is and no reset or scan
                            // happens.
                            showMessage(getString(ResourceIds2.networkUnavailable))
                            return
                        }

                        showLoading()

                        ClientBLEManager.getInstance(this).reset()

                        val handler = Handler(Looper.getMainLooper())

                        // Gives the BLE reset 5000 ms before scanning starts. The loading
                        // indicator covers the wait and is dismissed in startScanningActivity.
                        // Posting to the main looper keeps the activity start on the UI thread.
                        handler.postDelayed({
                            startScanningActivity()
                        }, 5000)

                        return
                    }
                }

                startActivity(ScanningPresenter.factory.createIntent(this, newRegister, connectCompletedIntent, deviceType))
                exit()
            }
            ResourceIds.llContact -> {
                sendSupportEmail()
            }
            ResourceIds.tvSkip -> {
                // Unlike rescan, this does not call exit().
                startActivity(connectCompletedIntent)
            }
        }
    }
}
