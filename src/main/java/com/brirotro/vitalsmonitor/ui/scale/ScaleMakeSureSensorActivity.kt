/*
 * Shows which scale is connected and offers Disconnect and Reset buttons that pass straight to
 * ScaleDeviceSetupPresenter. The device name is read once from ClientBLEManager's current device
 * data when the views are bound. The system back press is ignored, and the CountView count is
 * always 0.
 */
package com.brirotro.vitalsmonitor.ui.scale

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.view.View

import com.brirotro.vitalsmonitor.databinding.ActivityScaleMakeSureSensorBinding
import com.brirotro.vitalsmonitor.presenter.ScaleDeviceSetupPresenter

import app.ble.client.ClientBLEManager
import app.vitals.view.CountView
import app.vitals.view.PatientProfileView

import app.ui.base.LockedBackActivity

class ScaleMakeSureSensorActivity : LockedBackActivity<ActivityScaleMakeSureSensorBinding, PatientProfileView>(), CountView, View.OnClickListener {

    companion object {
        /**
         * Requires an Activity because the scene-transition options are built from it.
         */
        fun start(context: Activity) {
            context.startActivity(
                Intent(context, ScaleMakeSureSensorActivity::class.java),
                ActivityOptions.makeSceneTransitionAnimation(context).toBundle()
            )
        }
    }

    override fun createPresenter(): ScaleDeviceSetupPresenter {
        return ScaleDeviceSetupPresenter(this)
    }

    override fun setClickListeners() {
        binding.btnDisconnect.setOnClickListener(this)
        binding.btnReset.setOnClickListener(this)
    }

    override fun bindViews() {
        // Reads the value once, at bind time. If no device data is present, the name text keeps
        // its layout default, and later changes are not shown.
        ClientBLEManager.getInstance(this).deviceData().getValue()?.let {
            binding.tvDeviceName.text = it.name
        }
    }

    /**
     * Left empty so the system back press does nothing on this screen.
     */
    override fun onBackPressed() {
    }

    /**
     * Fixed at 0 whatever the device state.
     */
    override fun getCount(): Int {
        return 0
    }

    /**
     * Chooses the action by view id; a null view matches neither branch and is ignored.
     */
    override fun onClick(view: View?) {
        if (view != null && view.id == binding.btnDisconnect.id) {
            presenter.disconnect()
        } else if (view != null && view.id == binding.btnReset.id) {
            presenter.reset()
        }
    }
}
