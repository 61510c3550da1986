/*
 * Drives the mode-5 portrait main screen. initViews hides the flash and several menu items, checks
 * the network and schedules a battery-optimization prompt. setupListeners routes clicks to
 * onClick, which opens settings, web pages or the report and closes the drawer. The presenter
 * pushes step readings back through the CancelSaveView callbacks showSaveResult and
 * showCancelDialog. batteryJob and batteryDialog carry the delayed battery prompt across the
 * lifecycle, and onDestroy cancels the job before dismissing the dialog. batteryPromptShown limits
 * the rating prompt raised in onResume to once per fragment instance.
 */
package app.portrait

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import androidx.appcompat.app.AlertDialog
import app.bp.DeviceMode
import app.bp.ViewStyler
import app.resources2.Ids as LayoutIds
import app.resources2.ResourceIds2 as StringIds
import app.resources2.ResourceIds as ViewIds
import app.settings.SettingsStore
import app.ui.base.BaseBindingFragment
import app.bp.NetworkMonitor
import app.vitals.view.CancelSaveView
import app.vitals.view.LayoutLifecycleView
import com.brirotro.vitalsmonitor.databinding.FragmentMainPortraitMode5Binding
import com.brirotro.vitalsmonitor.presenter.MainPortraitPresenter_Mode5
import com.brirotro.vitalsmonitor.ui.AppWebSiteActivity
import com.brirotro.vitalsmonitor.ui.settings.ReportBaseActivity
import com.brirotro.vitalsmonitor.ui.settings.SettingsActivity
import kotlinx.coroutines.launch

/**
 * Portrait-mode main fragment for mode 5.
 *
 * Shows the drawer menu (settings, privacy, terms), the step values, and
 * prompts for a missing network, battery optimizations and store rating.
 */
class MainPortraitFragment_Mode5 :
    BaseBindingFragment<FragmentMainPortraitMode5Binding, LayoutLifecycleView>(),
    CancelSaveView, android.view.View.OnClickListener {

    companion object {
        fun newInstance(): MainPortraitFragment_Mode5 {
            // Attaches an empty arguments Bundle, so arguments is non-null from creation on.
            val fragment = MainPortraitFragment_Mode5()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set only when the rating dialog is raised in onResume and never reset, so later resumes of
     * the same instance skip the prompt.
     */
    private var batteryPromptShown = false
    /**
     * Kept so showBatteryOptimizationDialog can avoid stacking a second dialog and onDestroy can
     * dismiss the one on screen.
     */
    private var batteryDialog: AlertDialog? = null
    /**
     * Stays null when optimizations are already ignored or on API levels below 23, and then the
     * cancel in onDestroy does nothing.
     */
    private var batteryJob: kotlinx.coroutines.Job? = null

    override fun getLayoutResId(): Int = LayoutIds.fragment_main_portrait_mode5

    override fun createPresenter(): MainPortraitPresenter_Mode5 =
        MainPortraitPresenter_Mode5(this)

    // ---- Lifecycle ----

    override fun initViews() {
        super.initViews()

        // The report entry is shown only for a Chinese locale in mode ONE.
        val locale = java.util.Locale.getDefault()
        // Only the language part is compared, because Locale("zh").language is "zh", so regional
        // variants such as zh_CN and zh_TW both match.
        if (locale.language == java.util.Locale("zh").language &&
            SettingsStore.getAppMode(requireContext()) == DeviceMode.ONE
        ) {
            binding.includeMain.tvMainReport.visibility = android.view.View.VISIBLE
        } else {
            binding.includeMain.tvMainReport.visibility = android.view.View.GONE
        }

        binding.includeMain.pbFlash.visibility = android.view.View.GONE
        binding.includeMain.tvFlashPercent.visibility = android.view.View.GONE
        binding.includeMain.tvFlashNotify.visibility = android.view.View.GONE
        binding.includeMenu.tvPrivacy.visibility = android.view.View.GONE
        binding.includeMenu.tvTerms.visibility = android.view.View.GONE

        // Both prompts run on each initViews call. The network dialog appears at once, while the
        // battery dialog follows two seconds later, so it lands on top when both apply.
        showNoNetworkDialog()
        checkBatteryOptimizations()
    }

    override fun setupListeners() {
        // The fragment is the listener for all six views, and onClick picks the action by view id.
        // A click whose id has no branch there does nothing.
        binding.includeMenu.ivClose.setOnClickListener(this)
        binding.includeMenu.tvSetting.setOnClickListener(this)
        binding.includeMenu.tvPrivacy.setOnClickListener(this)
        binding.includeMenu.tvTerms.setOnClickListener(this)
        binding.includeMain.clStep.setOnClickListener(this)
        binding.includeMain.tvMainReport.setOnClickListener(this)
    }

    override fun bindViews(view: android.view.View) {
        // Ties opening and closing of the drawer to the title bar's navigation icon. The two
        // string ids serve as the accessibility descriptions for the open and closed states.
        val drawerToggle = androidx.appcompat.app.ActionBarDrawerToggle(
            activity,
            binding.drawerLayout,
            binding.includeMain.titleBar,
            StringIds.drawerOpen,
            StringIds.drawerClose,
        )
        binding.drawerLayout.addDrawerListener(drawerToggle)
        // Aligns the toggle icon with the drawer's current state. Without this call, the icon can
        // show the wrong state until the drawer first moves.
        drawerToggle.syncState()

        ViewStyler.applyGrayscale(binding.includeMain.ivTopTempAdd)
        ViewStyler.applyGrayscale(binding.includeMain.ivTopBPCuffAdd)
        ViewStyler.applyGrayscale(binding.includeMain.ivECGAdd)
        ViewStyler.applyGrayscale(binding.includeMain.ivPulseAdd)

        binding.includeMenu.tvPatientInfo.visibility = android.view.View.GONE
        binding.includeMenu.tvDevice.visibility = android.view.View.GONE
        binding.includeMenu.llCaliTemp.visibility = android.view.View.GONE
        binding.includeMenu.llCaliPos.visibility = android.view.View.GONE
        binding.includeMenu.tvLog.visibility = android.view.View.GONE
        binding.includeMenu.tvCreatTimestamp.visibility = android.view.View.GONE
    }

    override fun onResume() {
        super.onResume()
        val mode = SettingsStore.getAppMode(requireContext())
        // The rating prompt needs a mode other than ZERO and upload readiness. If readiness is
        // false, the flag stays false and the check repeats on the next resume.
        if (mode != DeviceMode.ZERO && !batteryPromptShown) {
            val uploadWorkerInit = SettingsStore.isDataUploadReady(requireContext())
            if (uploadWorkerInit) {
                batteryPromptShown = true
                showRatingDialog()
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Passes the hidden flag unchanged to the presenter, so a hide() or show() transaction
        // reaches it even though onPause does not run.
        presenter.onPauseChanged(hidden)
    }

    // ---- OnClickListener ----

    override fun onClick(v: android.view.View) {
        // Drawer entries close the drawer after starting their activity, while the report entry
        // leaves the drawer as it is.
        when (v.id) {
            ViewIds.iv_close -> binding.drawerLayout.closeDrawer(Gravity.START)
            ViewIds.tv_setting -> {
                startActivity(SettingsActivity.createIntent(requireContext()))
                binding.drawerLayout.closeDrawer(Gravity.START)
            }
            ViewIds.tv_privacy -> {
                val locale = java.util.Locale.getDefault()
                // Both web entries pick the page by language alone, using the same zh test as
                // initViews.
                if (locale.language == java.util.Locale("zh").language) {
                    startActivity(
                        AppWebSiteActivity.createIntent(
                            requireContext(),
                            "https://www.vendor.example/cn/privacy",
                        ),
                    )
                } else {
                    startActivity(
                        AppWebSiteActivity.createIntent(
                            requireContext(),
                            "https://www.vendor.example/privacy",
                        ),
                    )
                }
                binding.drawerLayout.closeDrawer(Gravity.START)
            }
            ViewIds.tv_terms -> {
                val locale = java.util.Locale.getDefault()
                if (locale.language == java.util.Locale("zh").language) {
                    startActivity(
                        AppWebSiteActivity.createIntent(
                            requireContext(),
                            "https://www.vendor.example/cn/privacy-0",
                        ),
                    )
                } else {
                    startActivity(
                        AppWebSiteActivity.createIntent(
                            requireContext(),
                            "https://www.vendor.example/terms",
                        ),
                    )
                }
                binding.drawerLayout.closeDrawer(Gravity.START)
            }
            ViewIds.tv_main_report -> {
                startActivity(ReportBaseActivity.createIntent(requireContext()))
            }
            ViewIds.iv_wave_refresh -> presenter.refreshLayout()
        }
    }

    // ---- CancelSaveView ----

    override fun showSaveResult(step: String, updateTime: String) {
        // Sets only the text. Making these views visible is left to showCancelDialog.
        try {
            binding.includeMain.tvStepValue.text = step
            binding.includeMain.tvStepLastTime.text = updateTime
        } catch (e: Exception) {
        }
    }

    override fun showCancelDialog() {
        // Despite the name, this shows no dialog. It switches the step card from its add icon to
        // the value, time and icon views.
        binding.includeMain.ivTopStepAdd.visibility = android.view.View.GONE
        binding.includeMain.tvStepValue.visibility = android.view.View.VISIBLE
        binding.includeMain.tvStepLastTime.visibility = android.view.View.VISIBLE
        binding.includeMain.ivStepIcon.visibility = android.view.View.VISIBLE
    }

    override fun onDestroy() {
        // Cancelling first ends a pending delay before it can reach showBatteryOptimizationDialog.
        // Dismissal then closes a dialog already on screen, and both happen before
        // super.onDestroy.
        batteryJob?.cancel()
        dismissBatteryDialog()
        super.onDestroy()
    }

    // ---- Private helpers ----

    private fun showBatteryOptimizationDialog() {
        // Returns early when isActive() is false. A dialog already showing blocks a second one, so
        // repeated calls show at most one.
        if (!isActive()) return
        if (batteryDialog?.isShowing == true) return
        batteryDialog = AlertDialog.Builder(requireContext())
            .setTitle(StringIds.ignore_battery_text)
            .setMessage(StringIds.ignore_battery_info_text)
            .setPositiveButton(StringIds.go_text) { d, w -> requestIgnoreBatteryOptimizations(d, w) }
            .setNegativeButton(StringIds.cancel_text, null)
            .show()
    }

    private fun requestIgnoreBatteryOptimizations(
        dialog: DialogInterface,
        which: Int,
    ) {
        // The dialog and which parameters only match the button-listener signature and are not
        // read.
        val intent = Intent()
        intent.action = "android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS"
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // This settings action takes the target as a package: URI, for example package name a.b
        // gives "package:a.b".
        intent.data = android.net.Uri.parse("package:${requireContext().packageName}")
        startActivity(intent)
    }

    private fun checkBatteryOptimizations() {
        // PowerManager.isIgnoringBatteryOptimizations exists from API 23 (M), so older devices
        // skip the prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val pm =
                requireContext().getSystemService(Context.POWER_SERVICE) as android.os.PowerManager
            if (!pm.isIgnoringBatteryOptimizations(requireContext().packageName)) {
                // Ask the user after a short delay.
                val scope = kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.Main)
                batteryJob = scope.launch {
                    // A cancellation during this 2000 ms wait ends the coroutine before the dialog
                    // call runs.
                    kotlinx.coroutines.delay(2000)
                    showBatteryOptimizationDialog()
                }
            }
        }
    }

    private fun showNoNetworkDialog() {
        // Checks only once, at call time, so a connection lost later is not reported here. The OK
        // button has no listener and only dismisses the dialog.
        if (!NetworkMonitor.isNetworkAvailable(context)) {
            val dialog = AlertDialog.Builder(requireContext())
                .setMessage(StringIds.network_no_text)
                .setPositiveButton(StringIds.ok_text, null)
            dialog.show()
        }
    }

    private fun dismissBatteryDialog() {
        // When isActive() is false, this returns without dismissing and leaves batteryDialog
        // untouched.
        if (!isActive()) return
        val dialog = batteryDialog
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    private fun showRatingDialog() {
        // A fresh dialog is built on each call and not stored, so onDestroy does not dismiss it.
        // The flag in onResume keeps it to one per instance.
        val dialog = AlertDialog.Builder(requireContext())
        dialog.setMessage(requireContext().getString(StringIds.rate_us_text))
        dialog.setPositiveButton(StringIds.rate_store_text) { d, w -> openStoreLink(d, w) }
        dialog.setNegativeButton(StringIds.rate_cancel_text, null)
        dialog.show()
    }

    private fun openStoreLink(dialog: DialogInterface, which: Int) {
        // ACTION_VIEW with an https URI hands the store page to whichever installed app handles
        // web links.
        val intent = Intent(Intent.ACTION_VIEW)
        val uri = android.net.Uri.parse("https://a.app.qq.com/o/simple.jsp?pkgname=com.brirotro.vitalsmonitor")
        intent.data = uri
        startActivity(intent)
    }
}
