/*
 * Shows the layout_bp_record_view1 layout as a LinearLayout, inflating it in each constructor so
 * the content appears whether the view is built in code or from XML.
 */
package com.brirotro.vitalsmonitor.ui.settings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.brirotro.vitalsmonitor.R

class BPRecordTutorialsView1 : LinearLayout {
    constructor(context: Context?) : super(context) {
        initView()
    }

    private fun initView() {
        // Passing this with attachToRoot true adds the inflated views directly as children of this
        // LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.layout_bp_record_view1, this, true)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    fun doNothing() {

    }
}
