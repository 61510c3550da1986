/*
 * Shows a toggle screen and can open a device maker's own startup or background-permission
 * manager. The presenter drives it: hide and show are called during setup, setLoading swaps a
 * state label for the switch, and showProgress receives codes 100 to 107 that pick which maker's
 * manager to launch. Each opener either starts a fixed component or starts a package's launch
 * intent. Some openers fall back through alternatives when starting one throws.
 */
package com.brirotro.vitalsmonitor.ui.settings

import android.content.ComponentName
import android.content.Intent
import android.view.View
import app.resources2.Ids
import app.ui.base.LockedBackActivity
import app.vitals.view.ProgressView
import app.vitals.view.ToggleView
import com.brirotro.vitalsmonitor.databinding.ActivityBackgroundPermissionBinding
import com.brirotro.vitalsmonitor.presenter.BGPermissonPresenter

class BGPermissionActivity : LockedBackActivity<ActivityBackgroundPermissionBinding, ToggleView>(),
    ProgressView {
    override fun getLayoutResId() = Ids.activity_background_permission
    override fun createPresenter() = BGPermissonPresenter(this)
    override fun setupListeners() {
        super.setupListeners()

    }

    override fun setupData() {
        presenter.hide()
    }

    override fun bindViews() {
        presenter.show()
    }


    /**
     * Can be called from any thread, because the view change is posted to the UI thread.
     */
    override fun setLoading(loading: Boolean) {
        runOnUiThread {
            updateStateViews(loading)
        }
    }

    /**
     * Both views are reset first so exactly one is visible. Loading shows tvState and hides the
     * switch; otherwise the switch shows and tvState is hidden.
     */
    private fun updateStateViews(loading: Boolean) {
        binding.tvState.visibility = View.INVISIBLE
        binding.swPowerOpt.visibility = View.VISIBLE
        if (loading) {
            binding.tvState.visibility = View.VISIBLE
            binding.swPowerOpt.visibility = View.INVISIBLE
        }
    }

    override fun showProgress(progress: Int) {
        // Each code maps to one opener, and codes outside 100 to 107 do nothing.
        when (progress) {
            100 -> {//Huawei
                openHuaweiManager()
            }
            101 -> {//Xiaomi
                openXiaomiManager()
            }
            102 -> {//Oppo
                openOppoManager()
            }
            103 -> {//iQoo(vivo)
                openIqooManager()
            }
            104 -> {//Meizu
                openMeizuManager()
            }
            105 -> {//Samsung
                openSamsungManager()
            }
            106 -> {//Letv
                openLetvManager()
            }
            107 -> {//Smartisan
                openSmartisanManager()
            }
        }
    }


    //open by component
    private fun openComponent(pkgName: String, clsName: String) {
        // Builds an explicit component intent. If starting it fails, the exception reaches the
        // caller, whose catch block, where there is one, tries the next candidate.
        val intent = Intent()
        intent.component =
            ComponentName(pkgName, clsName)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    //open by pkg
    private fun openAppByPackage(pkgName: String) {
        // The launch intent comes from the package manager. Callers that wrap this in try/catch
        // treat any exception from starting it as a cue to try the next package.
        startActivity(packageManager.getLaunchIntentForPackage(pkgName))
    }

    fun openHuaweiManager() {
        // Tries the first manager activity, and if starting it throws, the second. An exception
        // from the second is not caught here.
        try {
            openComponent(
                "com.huawei.systemmanager",
                "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"
            )
        } catch (e: Exception) {
            openComponent(
                "com.huawei.systemmanager",
                "com.huawei.systemmanager.optimize.bootstart.BootStartActivity"
            )
        }
    }

    fun openXiaomiManager() {
        //Xiaomi
        openComponent(
            "com.miui.securitycenter",
            "com.miui.permcenter.autostart.AutoStartManagementActivity"
        )
    }

    fun openOppoManager() {
        //Oppo
        try {
            // Packages are tried in this order until one starts without throwing. A failure of the
            // last one propagates.
            openAppByPackage("com.coloros.phonemanager")
        } catch (e: Exception) {
            try {
                openAppByPackage("com.oppo.safe")
            } catch (e: Exception) {
                try {
                    openAppByPackage("com.coloros.oppoguardelf")
                } catch (e: Exception) {
                    openAppByPackage("com.coloros.safecenter")
                }
            }
        }
    }

    fun openIqooManager() {
        //vivo
        openAppByPackage("com.iqoo.secure")
    }

    fun openMeizuManager() {
        //Meizu
        openAppByPackage("com.meizu.safe")
    }

    fun openSamsungManager() {
        //Samsung
        try {
            // The first package is tried, and if that throws, the second. A failure of the second
            // is not caught here.
            openAppByPackage("com.samsung.android.sm_cn")
        } catch (e: Exception) {
            openAppByPackage("com.samsung.android.sm")
        }
    }

    fun openLetvManager() {
        //Letv
        openComponent(
            "com.letv.android.letvsafe",
            "com.letv.android.letvsafe.AutobootManageActivity"
        )
    }

    fun openSmartisanManager() {
        //Smartisan
        openAppByPackage("com.smartisanos.security")
    }

}
