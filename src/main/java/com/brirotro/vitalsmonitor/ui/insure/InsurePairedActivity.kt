/*
 * Shows a paired ECG patch's picture and its battery and firmware details, and lets the user
 * either start monitoring or leave the screen. The presenter pushes the device into showDevice,
 * which stores it and, for VV330 patches, records the lead state and the time it was shown. Later
 * lead updates from ClientBLEManager overwrite that state only after a one-second grace window.
 * Submit runs pairDevice, which needs the lead on and then starts monitoring in two steps, saving
 * UNDER_MONITORING only after both succeed. The "from" extra decides whether rescan disconnects
 * and exits or asks the presenter to refresh.
 */
package com.brirotro.vitalsmonitor.ui.insure

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import app.ui.base.LockedBackActivity
import ble.DeviceModel2
import app.ble.client.ClientBLEManager
import com.brirotro.sdk.Callback
import com.brirotro.vitalsmonitor.databinding.ActivityInsurePairedBinding
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.presenter.PairedPresenter
import ble.server.ConnectCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.bp.DeviceTypeChecker
import app.bp.InsureMonitorManager
import app.resources2.Colors
import app.resources2.ResourceIds2
import app.settings.SettingsStore
import monitor.MonitorState
import app.vitals.view.DashboardView
import app.vitals.view.PatientView

class InsurePairedActivity : LockedBackActivity<ActivityInsurePairedBinding, DashboardView>(), PatientView,
  View.OnClickListener {
  companion object {
    fun createIntent(context: Context) = Intent(context, InsurePairedActivity::class.java)
  }

  /**
   * Set from the boolean "from" extra, and false when it is absent; it switches rescan() between
   * disconnect-and-exit and refresh.
   */
  private var fromHome = false
  private var device: DeviceModel? = null
  /**
   * Time of the last VV330 showDevice call; zero until then, so lead updates before any device is
   * shown are accepted at once.
   */
  private var connectTime: Long = 0

  override fun setupListeners() {
    super.setupListeners()

    ClientBLEManager.getInstance(this).leadOnState().observe(this) { leadOn ->
      updateLeadOn(leadOn)
    }
    // The label names what rescan() will do for the current fromHome value.
    if (fromHome) {
      binding.btnRescan.text = getString(ResourceIds2.disconnectLabel)
    } else {
      binding.btnRescan.text = getString(ResourceIds2.rescanLabel)
    }
  }

  override fun setupData() {
    binding.btnRescan.setOnClickListener(this)
    binding.btnSubmit.setOnClickListener(this)
  }

  override fun bindViews() {
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
  }

  override fun handleBack() {
    rescan()
  }

  override fun createPresenter(): PairedPresenter {
    return PairedPresenter(this)
  }

  override fun onBackPressed() {
    rescan()
    // When fromHome is true, the disconnect started by rescan() finishes asynchronously while the
    // back navigation goes ahead.
    super.onBackPressed()
  }

  private var leadOn = false

  // Ignores lead updates that arrive within a second of the device state being shown
  private fun updateLeadOn(leadOn: Boolean) {
    // With connectTime 10000, an update at 10500 is dropped and the value from showDevice stays;
    // one at 11200 is kept.
    if (connectTime + 1000 < System.currentTimeMillis()) {
      this.leadOn = leadOn
    }
  }

  override fun onClick(v: View) {
    if (v.id == binding.btnSubmit.id) {
      // Until the presenter has shown a device, submit does nothing.
      device?.apply {
        pairDevice(this)
      }
    } else if (v.id == binding.btnRescan.id) {
      rescan()
    }
  }

  override fun showPatientName(name: String) {

  }

  override fun showDevice(device: DeviceModel) {
    this.device = device
    if (DeviceTypeChecker.hasEModelSuffix(device.deviceNative)) {
      binding.ivECG.setImageResource(Colors.ecgPatchEModel)
    } else {
      binding.ivECG.setImageResource(Colors.ecgPatchStandard)
    }

    // Only VV330 devices refresh leadOn, connectTime and the info text; other types only get the
    // patch image.
    if (device.deviceType == DeviceModel2.DeviceType.VV330) {
      leadOn = device.leadOn
      connectTime = System.currentTimeMillis()
      if (device.connectionState == ble.ConnectionState.Connected) {
        // A null percent shows "N/A", -1 shows "--", and 57 shows "57%".
        var battery = if (device.batteryPercent == null) "N/A" else if (device.batteryPercent == -1) "--" else "${device.batteryPercent}%"
        var fw = device.fwVersion ?: "N/A"
        var rangeInfo = ""
        if (DeviceTypeChecker.hasEModelSuffix(device.deviceNative)) {
          if (device.batteryPercent != null && device.batteryPercent!! >= 10) {
            // Capacity in 10% steps, so 85 gives 11.2 and the range string "11.2"; below 10%
            // rangeInfo stays empty and the basic text is used.
            rangeInfo = getCapacityForBattery(device.batteryPercent!!).toString()
            if (rangeInfo.isNotEmpty()) {
              binding.tvDeviceInfo.text = getString(ResourceIds2.deviceInfoWithRange, battery, rangeInfo, fw)
            }
          }
        } else if (DeviceTypeChecker.isEcgHwAtLeast08(device.deviceNative) && DeviceTypeChecker.isFirmwareAtLeast220(device.deviceNative)) {
          if (device.batteryPercent != null) {
            // Range strings come from the threshold table, so 60 gives "2.5 - 3.0".
            rangeInfo = getRangeForBattery(device.batteryPercent!!)
            if (rangeInfo.isNotEmpty()) {
              binding.tvDeviceInfo.text = getString(ResourceIds2.deviceInfoWithRange, battery, rangeInfo, fw)
            }
          }
        } else {
          if (device.batteryPercent != null && device.batteryPercent!! >= 40) {
            // Below 40% no hours are shown; 80 gives 72 hours.
            rangeInfo = getHoursForBattery(device.batteryPercent!!).toString()
          }

          if (rangeInfo.isNotEmpty()) {
            binding.tvDeviceInfo.text = getString(ResourceIds2.deviceInfoWithHours, battery, rangeInfo, fw)
          }
        }
        binding.tvEcgName.text = device.name
        // Each branch that produced no range or hours falls back to battery and firmware only.
        if (rangeInfo.isEmpty()) {
          binding.tvDeviceInfo.text = getString(ResourceIds2.deviceInfoBasic, battery, fw)
        }
      }
    }
  }

  override fun showGender(gender: String) {

  }

  override fun showAge(age: String) {

  }

  override fun readExtras(extras: Bundle) {
    super.readExtras(extras)
    fromHome = extras.getBoolean("from", false)
  }

  /**
   * Thresholds are checked from the top, so 95 or more gives 96 hours, 75 to 94 gives 72, 55 to 74
   * gives 48, and anything lower gives 24.
   */
  private fun getHoursForBattery(desingb: Int): Int {
    if (desingb >= 95) return 96
    if (desingb >= 75) return 72
    if (desingb >= 55) return 48
    return 24
  }

  /**
   * The first matching threshold wins: 100 or more gives "5.0", 34 to 37 gives "1.0 - 1.5", and
   * below 25 gives "< 0.5".
   */
  private fun getRangeForBattery(desingb: Int): String {
    if (desingb >= 100) return "5.0"
    if (desingb >= 90) return "4.5 - 4.8"
    if (desingb >= 80) return "4.0 - 4.5"
    if (desingb >= 72) return "3.5 - 4.0"
    if (desingb >= 64) return "3.0 - 3.5"
    if (desingb >= 53) return "2.5 - 3.0"
    if (desingb >= 42) return "2.0 - 2.5"
    if (desingb >= 38) return "1.5 - 2.0"
    if (desingb >= 34) return "1.0 - 1.5"
    if (desingb >= 25) return "0.5 - 1.0"
    return "< 0.5"
  }

  private fun getCapacityForBattery(desingb: Int): Float {
    // Each 10-point step adds 1.4, from 0.0 below 10 up to 14.0 at 100 or more.
    return if (desingb >= 100) 14.0f
    else if (desingb >= 90) 12.6f
    else if (desingb >= 80) 11.2f
    else if (desingb >= 70) 9.8f
    else if (desingb >= 60) 8.4f
    else if (desingb >= 50) 7.0f
    else if (desingb >= 40) 5.6f
    else if (desingb >= 30) 4.2f
    else if (desingb >= 20) 2.8f
    else if (desingb >= 10) 1.4f
    else 0.0f
  }

  private fun rescan() {
    if (fromHome) {
      showLoading()
      // With no device, the loader is dismissed at once and the screen stays open.
      device?.apply {
        // The completion callback switches to the main dispatcher before dismissing the loader and
        // exiting.
        ClientBLEManager.getInstance(this@InsurePairedActivity).disconnect(this, object : ConnectCallback {
          override fun onComplete() {
            GlobalScope.launch(Dispatchers.Main) {
              dismissLoading()
              exit()
            }
          }
        })
      } ?: dismissLoading()
    } else {
      presenter.refreshData()
    }
  }

  //region Pair process
  private fun pairDevice(device: DeviceModel) {
    showLoading(false)
    // Pairing is blocked while the lead is off; the dialog passes no callback, so its button only
    // closes it.
    if (!leadOn) {
      dismissLoading()
      showDialog(getString(ResourceIds2.leadOffTitle), getString(ResourceIds2.leadOffMessage), getString(ResourceIds2.leadOffConfirm), "", null)
      return
    }
    // The start time and device name are recorded before monitoring starts, then the device-side
    // start runs only after the manager reports success.
    InsureMonitorManager.getInstance().setStartAndDevice(System.currentTimeMillis(), device.name)
    InsureMonitorManager.getInstance().startMonitoring(this, object : Callback {
      override fun onComplete(response: Map<String, Any>?) {
        ClientBLEManager.getInstance(this@InsurePairedActivity).startDeviceMonitoring(device, object : Callback {
          override fun onComplete(response: Map<String, Any>?) {
            dismissLoading()
            SettingsStore.saveInsureMonitorStatus(MonitorState.UNDER_MONITORING)
            presenter.showEmpty()
          }

          // A patch with no flash data had nothing to erase, so that error is handled like success.
          // Any other device-side error is shown, and the status is not saved as UNDER_MONITORING.
          override fun onError(code: Int, error: String?) {
            super.onError(code, error)
            dismissLoading()
            if (error?.contains("patch no flash data") == true) {
              SettingsStore.saveInsureMonitorStatus(MonitorState.UNDER_MONITORING)
              presenter.showEmpty()
            } else {
              showMessage(error.toString())
            }
          }
        })
      }

      // The device-side start never ran, so the saved status is not changed.
      override fun onError(code: Int, error: String?) {
        dismissLoading()
        showMessage(error.toString())
      }
    })
  }

  /**
   * An empty title or cancel label leaves that part out, and the positive button calls the
   * callback, if any, with a null response.
   */
  private fun showDialog(title: String, message: String, yesNotification: String, cancelNotification: String, callback: com.brirotro.sdk.Callback?) {
    AlertDialog.Builder(this)
      .run {
        if (title.isNotEmpty()) {
          setTitle(title)
        }
        setMessage(message)
        setPositiveButton(yesNotification) { dialog: DialogInterface?, which: Int -> callback?.onComplete(null) }
        if (cancelNotification.isNotEmpty()) {
          setNegativeButton(cancelNotification, null)
        }
        show()
      }
  }

  //endregion
}
