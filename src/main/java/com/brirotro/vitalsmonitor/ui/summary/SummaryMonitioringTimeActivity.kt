/*
 * Shows a static monitoring-time help screen. It styles the status bar, sets the layout, and
 * closes on the back text; it holds no state.
 */
package com.brirotro.vitalsmonitor.ui.summary

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.resources2.Dimens
import app.resources2.Ids
import app.resources2.ResourceIds
import com.gyf.immersionbar.ImmersionBar

class SummaryMonitioringTimeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .statusBarColor(Dimens.status_bar_background)
            .statusBarDarkFont(true)
            .init()
        setContentView(Ids.activity_summary_monitoring_time)

        findViewById<TextView>(ResourceIds.tv_back).setOnClickListener { onBackClicked() }
    }

    /**
     * This only calls finish(), so leaving the screen returns nothing to the caller.
     */
    private fun onBackClicked() {
        finish()
    }
}
