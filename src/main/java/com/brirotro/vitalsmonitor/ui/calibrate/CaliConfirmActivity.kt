/*
 * Confirmation gate before temperature calibration. The Next button starts disabled and follows
 * the checkbox. A click opens the temperature calibration screen while this one stays on the back
 * stack.
 */
package com.brirotro.vitalsmonitor.ui.calibrate

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import app.ui.base.KeyboardHidingActivity
import com.brirotro.vitalsmonitor.databinding.ActivityCalibrateConfirmBinding
import app.resources2.Ids

class CaliConfirmActivity : KeyboardHidingActivity<ActivityCalibrateConfirmBinding>() {

    override fun getLayoutResId(): Int {
        return Ids.layoutCaliConfirm
    }

    override fun setupListeners() {

    }

    override fun setupData() {
        binding.cbConfirm.setOnCheckedChangeListener(this::onConfirmCheckChanged)
        binding.btnConfirmNext.setOnClickListener(this::onNextClicked)
    }

    override fun bindViews() {
        //勾选 checkbox 之前, 按钮为失效状态
        binding.btnConfirmNext.isEnabled = false
    }

    private fun onConfirmCheckChanged(button: CompoundButton, isChecked: Boolean) {
        // Follows the checkbox both ways, so unchecking disables Next again.
        binding.btnConfirmNext.isEnabled = isChecked
    }

    /**
     * This activity is not finished, so back from the temperature screen returns here.
     */
    private fun onNextClicked(view: View) {
        startActivity(CalibrateTempActivity.createIntent(this))
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, CaliConfirmActivity::class.java)
        }
    }
}
