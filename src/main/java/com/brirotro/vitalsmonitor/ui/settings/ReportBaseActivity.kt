/*
 * Acts as an entry screen offering two report views. The summary button opens ReportActivityCH and
 * the waveform button opens ReportWaveActivity, both by explicit intents with no extras. Click
 * listeners are registered in setupData, while setupListeners only keeps the screen on.
 */
package com.brirotro.vitalsmonitor.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import app.ui.base.KeyboardHidingActivity
import com.brirotro.vitalsmonitor.R
import com.brirotro.vitalsmonitor.databinding.ActivityReportBaseBinding

class ReportBaseActivity : KeyboardHidingActivity<ActivityReportBaseBinding>(), View.OnClickListener {


    companion object Launcher {
        fun createIntent(context: Context): Intent {
            return Intent(context, ReportBaseActivity::class.java)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_report_base
    }

    override fun readExtras(extras: Bundle) {
    }

    override fun setupListeners() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun setupData() {
        // Both buttons share this activity as listener, and onClick tells them apart by id.
        binding.btSummary.setOnClickListener(this)
        binding.btWaveForm.setOnClickListener(this)
    }

    override fun bindViews() {
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btSummary -> {
                startActivity(Intent(this, ReportActivityCH::class.java))

            }

            R.id.btWaveForm -> {
                startActivity(Intent(this, ReportWaveActivity::class.java))
            }
        }
    }

    /**
     * Adds nothing beyond the base class behaviour.
     */
    override fun onResume() {
        super.onResume()
    }
}
