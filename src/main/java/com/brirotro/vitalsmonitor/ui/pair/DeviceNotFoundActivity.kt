/*
 * Shows a list of hints after a device search found nothing and offers three ways on:
 * troubleshooting, rescanning or skipping. The launch factory packs newRegister, the device type
 * and a follow-up Intent into extras. readExtras restores them, and the troubleshooting and rescan
 * branches pass all three on to the next screen. The hint list is a FlexibleAdapter filled from a
 * string array resource once the adapter exists.
 */
package com.brirotro.vitalsmonitor.ui.pair

import eu.davidea.flexibleadapter.FlexibleAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import app.ui.base.KeyboardHidingActivity
import ble.DeviceModel2
import com.brirotro.vitalsmonitor.databinding.ActivityDeviceNotFoundBinding
import com.brirotro.vitalsmonitor.presenter.ScanningPresenter
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager
import eu.davidea.flexibleadapter.items.IFlexible
import listitems.TextItem
import app.resources2.Ids
import app.resources2.Layouts
import app.resources2.ResourceIds

class DeviceNotFoundActivity :
    KeyboardHidingActivity<ActivityDeviceNotFoundBinding>(),
    View.OnClickListener {
    /**
     * Created in bindViews and filled in setupListeners, so bindViews must run first or the
     * lateinit access throws.
     */
    private lateinit var adapter: FlexibleAdapter<IFlexible<*>>

    private var newRegister = false
    private lateinit var intentContentCompleted: Intent
    /**
     * This default is overwritten in readExtras, whose cast throws if "deviceType" is missing or
     * of another type.
     */
    private var deviceType: DeviceModel2.DeviceType = DeviceModel2.DeviceType.VV330

    override fun getLayoutResId(): Int = Ids.activityDeviceNotFound

    override fun readExtras(bundle: Bundle) {
        newRegister = bundle.getBoolean("newRegister", false)
        deviceType = bundle.getSerializable("deviceType") as DeviceModel2.DeviceType
        // The follow-up Intent is required here, so a missing extra throws on launch rather than
        // at the skip button.
        intentContentCompleted = bundle.getParcelable("connectCompletedIntent")!!
    }

    override fun setupListeners() {
        // Each string in the array becomes one TextItem row, in array order.
        var items = resources.getStringArray(Layouts.deviceNotFoundItems)
        for (item in items) {
            adapter.addItem(TextItem(item))
        }
    }

    override fun setupData() {
        binding.btnTroubleshoot.setOnClickListener(this)
        binding.btnRescan.setOnClickListener(this)
        binding.btSkip.setOnClickListener(this)
    }

    override fun bindViews() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        binding.rv.layoutManager = SmoothScrollLinearLayoutManager(this)
        adapter = FlexibleAdapter(ArrayList<IFlexible<*>>(), this)
        binding.rv.adapter = adapter
    }

    override fun onClick(v: View) {
        when (v.id) {
            ResourceIds.btnTroubleshoot -> {
                startActivity(
                    TroubleshootingActivity.createIntent(
                        this,
                        newRegister,
                        intentContentCompleted,
                        deviceType,
                    ),
                )
                // Troubleshooting and rescan both call exit() after starting the next screen.
                exit()
            }

            ResourceIds.btnRescan -> {
                startActivity(
                    ScanningPresenter.factory.createIntent(
                        this,
                        newRegister,
                        intentContentCompleted,
                        deviceType,
                    ),
                )
                exit()
            }

            ResourceIds.btSkip -> {
                // Skipping starts the follow-up Intent directly and, unlike the other two
                // branches, does not call exit().
                startActivity(intentContentCompleted)
            }
        }
    }

    companion object {
        fun createIntent(
            context: Context,
            isNewRegister: Boolean,
            intentContentCompleted: Intent,
            deviceType: DeviceModel2.DeviceType,
        ): Intent {
            val intent = Intent(context, DeviceNotFoundActivity::class.java)
            intent.putExtra("newRegister", isNewRegister)
            intent.putExtra("deviceType", deviceType)
            intent.putExtra("connectCompletedIntent", intentContentCompleted)
            return intent
        }
    }
}
