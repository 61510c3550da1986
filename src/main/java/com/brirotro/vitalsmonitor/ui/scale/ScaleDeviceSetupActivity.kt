package com.brirotro.vitalsmonitor.ui.scale

import android.app.Activity
import android.app.ActivityOptions
import android.content.DialogInterface
import android.content.Intent
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager

import app.resources2.ResourceIds2
import app.vitals.view.CountView
import app.vitals.view.PatientProfileView

import app.bp.ScaleUserManager

import com.brirotro.vitalsmonitor.databinding.ActivityScaleDeviceSetupBinding
import com.brirotro.vitalsmonitor.presenter.ScaleDeviceSetupPresenter

import app.ui.base.LockedBackActivity

class ScaleDeviceSetupActivity : LockedBackActivity<ActivityScaleDeviceSetupBinding, PatientProfileView>(), CountView, View.OnClickListener {

    override fun createPresenter(): ScaleDeviceSetupPresenter {
        return ScaleDeviceSetupPresenter(this)
    }

    // Hardware back is disabled; leaving goes through the back button's dialog
    override fun onBackPressed() {}

    private fun openProfileSetup(adapter: ScaleSetupAdapter, view: View) {
        // Copies the adapter's items into an ArrayList<Any> for the profile setup screen.
        val profileTemplates = ArrayList<Any>()
        for (template in adapter.getItems()) {
            profileTemplates.add(template)
        }
        ScaleDeviceSetupProfileActivity.start(this, profileTemplates)
    }

    override fun setClickListeners() {
        binding.btnBack.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            binding.btnBack.id -> {
                // Confirming disconnects the device through ScaleUserManager before leaving the
                // screen.
                AlertDialog.Builder(this)
                    .h(ResourceIds2.exitSetupMessage)
                    .m(ResourceIds2.confirm) { _: DialogInterface?, _: Int ->
                        ScaleUserManager.getInstance().disconnectDevice(this@ScaleDeviceSetupActivity)
                        exit()
                    }
                    .j(ResourceIds2.cancel, null)
                    .s()
            }
        }
    }

    /**
     * Always 0 for this screen.
     */
    override fun getCount(): Int {
        return 0
    }

    override fun initViews() {
        val adapter = ScaleSetupAdapter(this)
        binding.listDeviceSetup.layoutManager = LinearLayoutManager(this)
        binding.listDeviceSetup.adapter = adapter
        // Wired here rather than in setClickListeners because the handler needs this adapter.
        binding.btnOK.setOnClickListener { view -> openProfileSetup(adapter, view) }
    }


    companion object {
        fun start(context: Activity) {
            // Takes an Activity rather than a plain Context because the scene transition options
            // are built from it.
            context.startActivity(
                Intent(context, ScaleDeviceSetupActivity::class.java),
                ActivityOptions.makeSceneTransitionAnimation(context).toBundle()
            )
        }
    }
}
