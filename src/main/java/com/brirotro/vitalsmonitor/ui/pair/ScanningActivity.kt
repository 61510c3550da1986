/*
 * Runs the device-scan screen. The presenter drives it through the ConnectionView callbacks: the
 * chosen model's label and icon, each found device, clearing the list on retry, a calibrating
 * dialog and a success dialog. Found devices are kept in descending signal strength, and tapping
 * one passes it back to the presenter. The success dialog's Next button opens device setup if that
 * screen is still open, and the main screen otherwise. Back and the title-bar navigation both stop
 * the scan before exiting, and insure mode swaps the normal panel for the insure panel.
 */
package com.brirotro.vitalsmonitor.ui.pair

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import adapter.DeviceAdapter
import app.base2.ActivityManager2
import app.devices.DeviceModelType
import com.brirotro.vitalsmonitor.R
import app.settings.SettingsStore
import app.ui.base.LockedBackActivity
import app.vitals.view.ScanResultView
import app.vitals.view.ConnectionView
import app.bp.DctSettingsUtils
import ble.DeviceModel2
import com.brirotro.vitalsmonitor.databinding.ActivityScanningBinding
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.presenter.DeviceSetupPresenter
import com.brirotro.vitalsmonitor.presenter.MainPresenter
import com.brirotro.vitalsmonitor.presenter.ScanningPresenter
import com.brirotro.vitalsmonitor.ui.login.DeviceSetupActivity
import decoration.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

class ScanningActivity :
    LockedBackActivity<ActivityScanningBinding, ScanResultView>(),
    ConnectionView,
    DeviceAdapter.OnDeviceClickListener {
    /**
     * Assigned in bindViews, so showDevice and showRetry must not run before it.
     */
    private lateinit var adapter: DeviceAdapter
    private var alertDialog: AlertDialog? = null
    private var noticeDialog: AlertDialog? = null
    override fun getLayoutResId(): Int = R.layout.activity_scanning

    override fun setupData() {
        val activity = this
        // The troubleshoot link only asks the presenter to show the scan-end state.
        binding.tvTroubleshoot.setOnClickListener { view ->
            activity.presenter.showScanEnd()
        }
        binding.titleBar.setNavigationOnClickListener { view ->
            activity.presenter.stopScan()
            activity.exit()
        }
    }

    override fun bindViews() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // FlexibleAdapter's SmoothScrollLinearLayoutManager is served only as Java 21 class files,
        // which the build's Java 17 cannot load; the plain LinearLayoutManager lists the same rows.
        binding.rv.setLayoutManager(LinearLayoutManager(this))
        binding.rv.addItemDecoration(DividerItemDecoration(this).withDivider())
        adapter = DeviceAdapter(this)
        binding.rv.setAdapter(adapter)
        if (SettingsStore.isInsureMode()) {
            binding.llNormal.visibility = View.GONE
            binding.llInsure.visibility = View.VISIBLE
        } else {
            binding.llNormal.visibility = View.VISIBLE
            binding.llInsure.visibility = View.GONE
        }
    }

    override fun createPresenter(): ScanningPresenter {
        return ScanningPresenter(this)
    }

    /**
     * The model comes from presenter.getScanner(). If it is null the icon is still made visible,
     * but its image and the label are left unchanged. Both "other" entries show a generic label
     * instead of the model's own text.
     */
    override fun showState(deviceType: DeviceModel2.DeviceType) {
        binding.icSensor.visibility = View.VISIBLE
        val modelType = presenter.getScanner()
        if (modelType != null) {
            binding.tvDeviceType.text = getString(modelType.txtModelResId)
            binding.icSensor.setImageResource(modelType.icId)
            if (modelType === DeviceModelType.M_BPOther) {
                binding.tvDeviceType.text = getString(R.string.txt_sensor_other)
            } else if (modelType === DeviceModelType.M_GluOther) {
                binding.tvDeviceType.text = getString(R.string.txt_sensor_glu_other)
            } else {
                binding.tvDeviceType.text = getString(modelType.txtModelResId)
            }
        }
    }

    override fun showRetry() {
        adapter.clearDevices()
    }

    /**
     * Does nothing when the activity is inactive or the calibrating dialog is already up, so
     * repeated calls show one dialog. Its OK button has no listener and only closes it.
     */
    override fun showLoading2() {
        if (isActive()) {
            if (alertDialog != null && alertDialog!!.isShowing) {
                return
            }
            alertDialog = AlertDialog.Builder(this)
                .setMessage(getString(R.string.txt_device_calibrating))
                .setPositiveButton(R.string.Ok, null)
                .show()
        }
    }

    /**
     * The success dialog cannot be cancelled, so Next is the only way out of it, and that leads to
     * navigateAfterDialog.
     */
    override fun showDone() {
        if (isActive()) {
            if (noticeDialog != null && noticeDialog!!.isShowing) {
                return
            }
            val activity = this
            noticeDialog = AlertDialog.Builder(this)
                .setTitle(R.string.txt_calibration_success)
                .setMessage(getString(R.string.txt_set_up_scuessful))
                .setPositiveButton(R.string.txt_next) { dialog: DialogInterface?, which: Int ->
                    navigateAfterDialog(activity, dialog, which)
                }
                .setCancelable(false)
                .show()
        }
    }

    /**
     * Only the success dialog is dismissed here; the calibrating dialog is left alone.
     */
    override fun hideLoading() {
        if (noticeDialog != null) {
            noticeDialog!!.dismiss()
        }
    }

    override fun onDeviceClicked(item: DeviceAdapter.DeviceItem?) {
        presenter.showDevice(item!!.device)
    }

    /**
     * Keeps the list in descending rssi order. It skips entries that are stronger or null and
     * inserts before the first entry with rssi at or below the new one. For example, with -40, -60
     * and -80 listed, a device at -65 goes in at index 2. Equal values go above the existing
     * entry, and a device weaker than every entry is appended.
     */
    override fun showDevice(device: DeviceModel) {
        val pos: Int = adapter.size()
        for (i in 0 until pos) {
            val di: DeviceAdapter.DeviceItem? = adapter.getItems().get(i) as DeviceAdapter.DeviceItem?
            if (di == null || device.rssi < di.device.rssi) {
                continue
            }
            adapter.insertDevice(i, DeviceAdapter.DeviceItem(device))
            return
        }
        adapter.addDevice(DeviceAdapter.DeviceItem(device))
    }

    /**
     * super runs first, then the scan is stopped and exit is called.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        presenter.stopScan()
        exit()
    }

    /**
     * A new intent delivered to this running activity restarts the scan display through
     * showScanStart.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        presenter.showScanStart()
    }

    private fun navigateAfterDialog(
        activity: ScanningActivity,
        dialog: DialogInterface?,
        which: Int
    ) {
        // ActivityManager2 reports whether DeviceSetupActivity is still open; if so, the user
        // returns to device setup instead of the main screen.
        if (ActivityManager2.getInstance()
                .isActivityOpen(DeviceSetupActivity::class.java)
        ) {
            activity.startActivity(
                DeviceSetupPresenter.createIntent(
                    activity
                )
            )
            return
        }
        if (DctSettingsUtils.isDctMode()) {
            activity.startActivity(MainPresenter.createIntent(activity))
        } else {
            activity.startActivity(MainPresenter.createIntent(activity))
        }
    }
}
