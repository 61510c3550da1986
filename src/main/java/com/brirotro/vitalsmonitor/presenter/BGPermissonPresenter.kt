/*
 * Drives the background-permission screen, which asks the user to exempt the app from battery
 * optimisation. hide() wires the screen's switch and button. Turning the switch on snaps it back
 * off and shows a confirm dialog. Accepting starts a 1000-interval RepeatTimer poll and requests
 * the exemption. When the poll sees the exemption granted, the view's loading state is set, the
 * same result show() gives when the app is already exempt.
 */
package com.brirotro.vitalsmonitor.presenter

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import app.base2.BaseActivity
import com.brirotro.baselibrary.base.MVPBasePresenter
import com.brirotro.vitalsmonitor.ui.settings.BGPermissionActivity
import app.vitals.view.ProgressView
import app.vitals.view.ToggleView
import app.resources2.ResourceIds2
import app.bp.RepeatTimer
import app.bp.VendorHelper

class BGPermissonPresenter(activity: BaseActivity) :
    MVPBasePresenter<ProgressView>(activity),
    ToggleView {
    private var alertDialog: AlertDialog? = null
    override fun start() {
        super.start()
    }

    override fun show() {
        val isExempt = VendorHelper.getInstance().isBatteryOptimizationIgnored(context)
        if (isExempt) {
            view.setLoading(true)
        }
    }

    override fun hide() {
        // The cast requires the presenter to be attached to a BGPermissionActivity, otherwise it
        // throws.
        val swPowerOpt = (activity as BGPermissionActivity).binding.swPowerOpt
        swPowerOpt.setOnCheckedChangeListener(
            fun(buttonView: CompoundButton, isChecked: Boolean) {
                if (!isChecked) return

                // The switch is forced back off, so it only reflects state through the view. The
                // exemption itself is confirmed by polling, not by this toggle.
                swPowerOpt.isChecked = false
                showPowerOptDialog()
            })
        (activity as BGPermissionActivity).binding.btnBgSet.setOnClickListener {
            view.showProgress(VendorHelper.getInstance().getVendorCode())
        }
    }

    @SuppressLint("BatteryLife")
    private fun showPowerOptDialog() {
        // No dialog is shown once the activity is no longer active.
        if(!activity.isActive) return

        // Repeated toggles while a dialog is open do not stack a second one.
        if (alertDialog != null && alertDialog!!.isShowing) return

        // The positive action starts polling before the system request, so the check is already
        // running while the user is in the system prompt.
        alertDialog = AlertDialog
            .Builder(context)
            .setMessage(ResourceIds2.batteryOptMessage)
            .setPositiveButton(ResourceIds2.batteryOptConfirm) { dialog: DialogInterface?, which: Int ->
                startBatteryCheck()
                VendorHelper.getInstance().requestIgnoreBatteryOptimization(context)
            }
            .setNegativeButton(ResourceIds2.batteryOptCancel) { dialog: DialogInterface, which: Int ->
                AlertDialog
                    .Builder(context)
                    .setMessage(ResourceIds2.batteryOptCancelMessage)
                    .setPositiveButton(ResourceIds2.ok) { dialog: DialogInterface, which: Int ->
                        RepeatTimer.stop()
                        dialog.dismiss()
                    }
                    .show()
            }
            .show()
    }

    private fun startBatteryCheck() {
        RepeatTimer.start(
            object : RepeatTimer.TimerCallback {
                override fun getCurrentValue(): Int {
                    // Reports 1 once the app is exempt and 0 otherwise, for the timer to compare.
                    val ignore = VendorHelper.getInstance().isBatteryOptimizationIgnored(context)
                    if (ignore) return 1
                    return 0
                }

                override fun onSuccess() {
                    view.setLoading(true)
                }

                override fun onTimeout() {}
            }, 1000
        )
    }
}
