/*
 * Shows devices in a grid through DeviceGridAdapter and lets the user pick one. Picking marks the
 * cell selected and switches the submit card to its enabled color, while the input button closes
 * the screen. The adapter is created in setupListeners and used later from the item click handler.
 */
package com.brirotro.vitalsmonitor.ui.insure

import adapters.DeviceGridAdapter
import android.view.View
import android.widget.AdapterView
import androidx.core.content.ContextCompat
import app.ui.base.KeyboardHidingActivity
import com.brirotro.vitalsmonitor.databinding.ActivityInsureBindDeviceSelectBinding
import app.resources2.Dimens
import app.resources2.Ids

class InsureBindDeviceSelectActivity : KeyboardHidingActivity<ActivityInsureBindDeviceSelectBinding>(),
    View.OnClickListener {

    companion object {

    }

    /**
     * Null until setupListeners creates it. The safe calls make any use before then a no-op.
     */
    private var adapter: DeviceGridAdapter? = null

    override fun getLayoutResId(): Int {
        return Ids.activity_insure_bind_device_select
    }

    override fun setupListeners() {
        super.setupListeners()

        adapter = DeviceGridAdapter(this)
        binding.mGridView.setAdapter(adapter)
        val list: MutableList<String> = java.util.ArrayList<String>()
        list.add("123456")
        list.add("123456")
        list.add("123456")
        list.add("123456")
        list.add("123456")
        list.add("123456")
        list.add("123456")
        list.add("123456")
        list.add("123456")
        list.add("123456")
        list.add("123456")
        list.add("123456")
        list.add("123456")
        adapter?.setData(list)
    }

    override fun setupData() {
        super.setupData()
        binding.btnInput.setOnClickListener(this)
        binding.btnSubmit.setOnClickListener(this)
        binding.mGridView.setOnItemClickListener { parent, view, position, id ->
            handleItemClick(
                parent,
                view,
                position,
                id
            )
        }
    }

    override fun onClick(v: View) {
        if (v.id == binding.btnInput.id) {
            // Finishing returns to whatever screen launched this one.
            finish()
        } else if (v.id == binding.btnSubmit.id) {
        }
    }

    /**
     * Only selection and color change here. Nothing resets the submit color, so after the first
     * pick it stays in the enabled color.
     */
    private fun handleItemClick(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        adapter?.setSelected(position)
        binding.btnSubmit.setCardBackgroundColor(ContextCompat.getColor(this, Dimens.submit_enabled))
    }
}
