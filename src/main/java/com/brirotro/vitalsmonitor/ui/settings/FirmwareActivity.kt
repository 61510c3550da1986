/*
 * Runs the firmware update screen for one BLE device type, VV330 by default or Checkme_O2, as the
 * view the presenter drives. The presenter calls the DataLoadView state methods, and each one sets
 * which of the tips, version, download button, reconnect button and progress views are visible.
 * The download button reports to the presenter directly for Checkme_O2. For other types it first
 * stops sampling on the current device and reports through StopSamplingCallback. Before leaving
 * through the reconnect button or exit, FirmwarePresenter's shared enabled state is set. Back and
 * exit only go ahead while the presenter reports connected.
 */
package com.brirotro.vitalsmonitor.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.loader.app.LoaderManager
import app.error.ApiError
import app.ble.client.ClientBLEManager
import app.resources2.Drawables
import app.resources2.Layouts
import app.resources2.ResourceIds2 as Strings
import app.ui.base.LockedBackActivity
import app.vitals.view.ConnectionView2
import app.vitals.view.DataLoadView
import ble.ConnectionState
import ble.DeviceModel2
import com.brirotro.sdk.Callback
import com.brirotro.vitalsmonitor.databinding.ActivityFirmwareBinding
import com.brirotro.vitalsmonitor.presenter.FirmwarePresenter
import com.brirotro.vitalsmonitor.presenter.MainPresenter
import com.brirotro.vitalsmonitor.presenter.PairPreparePresenter

class FirmwareActivity :
    LockedBackActivity<ActivityFirmwareBinding, ConnectionView2>(), DataLoadView {

    /**
     * Holds VV330 until readExtras overwrites it; the cast there throws if the "deviceType" extra
     * is missing, because null cannot be cast to the non-null type.
     */
    private var deviceType: DeviceModel2.DeviceType = DeviceModel2.DeviceType.VV330
    private var connectCompletedIntent: Intent? = null
    /**
     * Created lazily by showContent and shared with onDestroy, which drops any callback still
     * pending on it.
     */
    private var mainHandler: Handler? = null

    override fun getLayoutResId(): Int = Layouts.activity_firmware

    override fun readExtras(bundle: Bundle) {
        super.readExtras(bundle)
        deviceType = bundle.getSerializable("deviceType") as DeviceModel2.DeviceType
        // This is null when the caller passed no completion intent; the reconnect button then
        // hands the pairing flow the home intent.
        connectCompletedIntent = bundle.getParcelable("connectCompletedIntent")
    }

    override fun onDestroy() {
        // Clearing pending posts stops the delayed block from showContent from starting an intent
        // or calling exit after this activity is destroyed.
        mainHandler?.removeCallbacksAndMessages(null)
        dismissLoading()
        super.onDestroy()
    }

    override fun setupData() {
        // A long press on the device image reports connected to the presenter without going
        // through the download button.
        binding.view.setOnLongClickListener {
            presenter.setConnected(true)
            true
        }
        binding.btnDownload.setOnClickListener {
            // Checkme_O2 skips the stop-sampling step; other types only reach the presenter
            // through StopSamplingCallback, and nothing happens when there is no current device.
            if (deviceType == DeviceModel2.DeviceType.Checkme_O2) {
                presenter.setConnected(false)
            } else {
                val deviceModel = ClientBLEManager.getInstance(this@FirmwareActivity).currentDevice.value
                if (deviceModel != null) {
                    // stop sampling before the update starts
                    ClientBLEManager.getInstance(this@FirmwareActivity)
                        .stopSampling(deviceModel, StopSamplingCallback())
                }
            }
        }
        // Sends the user back into the pairing flow and closes this screen; the intent built just
        // below is not passed anywhere.
        binding.btConnecte.setOnClickListener {
            val intentPairPrepare = Intent(this@FirmwareActivity, FirmwareActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            FirmwarePresenter.setEnabledState(true)
            var clearDevice = true
            // For Checkme_O2, once the presenter has shown its message, the enabled state is
            // switched back off and the device is kept (clearDevice false). Every other case keeps
            // enabled true and clearDevice true.
            if (deviceType == DeviceModel2.DeviceType.Checkme_O2) {
                val notShowMsg = (presenter as FirmwarePresenter).isMessageShown
                if (!notShowMsg) {
                    clearDevice = true
                } else {
                    FirmwarePresenter.setEnabledState(false)
                    clearDevice = false
                }
            }

            startActivity(PairPreparePresenter.createIntentWithDisconnect(this, false, connectCompletedIntent ?: MainPresenter.createIntent(this),
                deviceType, false, clearDevice))
            // Finishing here means the pairing flow replaces this screen instead of stacking on
            // it.
            finish()
        }
    }

    override fun bindViews() {
        // Keeps the display on for as long as this window is shown, which covers the whole
        // transfer.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (deviceType == DeviceModel2.DeviceType.Checkme_O2) {
            binding.view.setImageResource(Drawables.checkme_o2_pair_view)
        }
    }

    override fun createPresenter(): FirmwarePresenter = FirmwarePresenter(this)

    /**
     * Resets to a busy state: the progress bar is indeterminate and the percent text is blank, so
     * no count from an earlier run remains.
     */
    override fun retry() {
        binding.tvTips.setText(Strings.tip_process)
        binding.tvVersion.visibility = View.GONE
        binding.btnDownload.visibility = View.GONE
        binding.btConnecte.visibility = View.GONE
        binding.progressBar.visibility = View.VISIBLE
        binding.tvProgress.visibility = View.VISIBLE
        binding.tvProgress.text = ""
        binding.progressBar.isIndeterminate = true
    }

    /**
     * Switches to a determinate bar at 0, so that showCount can fill it from its first call.
     */
    override fun showRetry() {
        binding.tvTips.setText(Strings.tip_updating)
        binding.tvVersion.visibility = View.GONE
        binding.btnDownload.visibility = View.GONE
        binding.btConnecte.visibility = View.GONE
        binding.progressBar.visibility = View.VISIBLE
        binding.tvProgress.visibility = View.VISIBLE
        binding.progressBar.isIndeterminate = false
        binding.progressBar.progress = 0
    }

    /**
     * Shows the failure text with the version and hides every control. For VV330 it also clears
     * the upload callback when the current device is still Connected. The closing exit() only
     * closes the screen if the presenter reports connected.
     */
    override fun showError(version: String) {
        binding.tvTips.setText(Strings.tip_failed)
        binding.tvVersion.text = getString(Strings.connect_fail_retry_tips, version)
        binding.tvVersion.visibility = View.VISIBLE
        binding.btnDownload.visibility = View.GONE
        binding.btConnecte.visibility = View.GONE
        binding.progressBar.visibility = View.GONE
        binding.tvProgress.visibility = View.GONE
        if (deviceType == DeviceModel2.DeviceType.VV330) {
            val currentDevice = ClientBLEManager.getInstance(this@FirmwareActivity).currentDevice.value
            if (currentDevice != null && (currentDevice.connectionState == ConnectionState.Connected)) {
                ClientBLEManager.getInstance(this@FirmwareActivity).setUploadCallback(null)
            }
            dismissLoading()
        }
        exit()
    }

    override fun showMessage(version: String) {
        binding.tvVersion.text = version
        binding.tvTips.setText(Strings.tip_update)
        binding.tvVersion.visibility = View.GONE
        binding.btnDownload.visibility = View.VISIBLE
        binding.btConnecte.visibility = View.GONE
        binding.progressBar.visibility = View.GONE
        binding.tvProgress.visibility = View.GONE
    }

    /**
     * Drives both the bar and the percent text from the same count. For example, 99 on a VV330
     * opens the OTA progress dialog, and 100 on a Checkme_O2 shows loading. Every later call at or
     * above the threshold repeats that call.
     */
    override fun showCount(count: Int) {
        binding.progressBar.progress = count
        val countString = getString(Strings.progress_percent, count.toString())
        binding.tvProgress.text = countString
        if (deviceType == DeviceModel2.DeviceType.VV330 && count >= 99) {
            showProgressDialogRes(false, Strings.activity_ota_progress)
        }
        if (deviceType == DeviceModel2.DeviceType.Checkme_O2 && count >= 100) {
            showLoading(false)
        }
    }

    /**
     * Leaves only the tips text visible, so the user has no button to press.
     */
    override fun showEmpty() {
        binding.tvTips.setText(Strings.tip_orr)
        binding.tvVersion.visibility = View.GONE
        binding.btnDownload.visibility = View.GONE
        binding.btConnecte.visibility = View.GONE
        binding.progressBar.visibility = View.GONE
        binding.tvProgress.visibility = View.GONE
    }

    /**
     * Only Checkme_O2 reacts. After 1000 ms on the main looper it dismisses loading, starts the
     * completion intent if one was given, and calls exit. For other types this does nothing.
     */
    override fun showContent() {
        if (deviceType == DeviceModel2.DeviceType.Checkme_O2) {
            FirmwarePresenter.setEnabledState(true)
            if (mainHandler == null) {
                mainHandler = Handler(Looper.getMainLooper())
            }
            val activity = this
            mainHandler!!.postDelayed({
                activity.dismissLoading()
                activity.launchCompletedIntent()
                activity.exit()
            }, 1000)
        }
    }

    /**
     * Unlike the reconnect button, this has no home fallback: a null completion intent starts
     * nothing.
     */
    private fun launchCompletedIntent() {
        val intent = connectCompletedIntent
        if (intent != null) {
            startActivity(intent)
        }
    }

    /**
     * Back is ignored until the presenter reports connected, so the user cannot leave during an
     * update.
     */
    override fun onBackPressed() {
        if (presenter.isConnected()) {
            super.onBackPressed()
        }
    }

    /**
     * Applies the same enabled-state rule as the reconnect button, then closes. While not
     * connected, nothing changes and the screen stays open.
     */
    override fun exit() {
        if (presenter.isConnected()) {
            FirmwarePresenter.setEnabledState(true)
            if (deviceType == DeviceModel2.DeviceType.Checkme_O2) {
                val notShowMsg = (presenter as FirmwarePresenter).isMessageShown
                if (notShowMsg) {
                    FirmwarePresenter.setEnabledState(false)
                }
            }
            super.exit()
        }
    }

    override fun clearContent() {}
    override fun hideLoading() {}

    /**
     * Shows the forced-update prompt with only the reconnect button, resets the bar to 0 and
     * dismisses any loading.
     */
    override fun clearData() {
        binding.tvTips.setText(Strings.tip_force_update)
        binding.tvVersion.visibility = View.GONE
        binding.btnDownload.visibility = View.GONE
        binding.btConnecte.visibility = View.VISIBLE
        binding.progressBar.visibility = View.GONE
        binding.tvProgress.visibility = View.GONE
        binding.progressBar.isIndeterminate = false
        binding.progressBar.progress = 0
        dismissLoading()
    }

    override fun provideLoaderManager(): LoaderManager = LoaderManager.getInstance(this)

    /**
     * Both a successful stop and the "patch is not sampling" error count as ready and report not
     * connected to the presenter. Other errors go to showError, and an error with a null message
     * changes nothing on screen.
     */
    private inner class StopSamplingCallback : Callback {
        override fun onComplete(data: Map<String, Any>?) {
            Log.e("OTA_LOG", "stopSampling onComplete")
            presenter.setConnected(false)
        }

        override fun onError(code: Int, message: String?) {
            if (message?.contains("patch is not sampling") == true) {
                presenter.setConnected(false)
            } else {
                message?.let {
                    showError(ApiError(code, it))
                }
            }
        }
    }

    companion object {
        /**
         * deviceType is mandatory for readExtras. intentContentCompleted may be null; the
         * reconnect button then goes on to the home screen.
         */
        fun createIntent(
            context: Context,
            deviceType: DeviceModel2.DeviceType,
            intentContentCompleted: Intent?
        ): Intent {
            // The extra keys must match the ones readExtras reads.
            return Intent(context, FirmwareActivity::class.java).apply {
                putExtra("deviceType", deviceType)
                putExtra("connectCompletedIntent", intentContentCompleted)
            }
        }
    }

}
