/*
 * Shows a static help screen of nine lead-off tips with a back control. onCreate styles the status
 * bar, sets the layout, wires the back text to close the screen, and then fills the nine tip
 * views. Each tip is one run of text: a bold title followed by plain content, built from two
 * string resources. The setup steps must run in this order. The views only exist once the layout
 * has been set.
 */
package com.brirotro.vitalsmonitor.ui.summary

import android.os.Bundle
import android.text.SpannableString
import android.text.style.StyleSpan
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.resources2.Dimens
import app.resources2.Ids
import app.resources2.ResourceIds
import app.resources2.ResourceIds2
import com.gyf.immersionbar.ImmersionBar

class SummaryLeadOffActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .statusBarColor(Dimens.status_bar_background)
            .statusBarDarkFont(true)
            .init()
        // This must come before any findViewById call below. Without a layout, findViewById
        // returns null, and assigning that null to a non-null TextView throws.
        setContentView(Ids.activity_summary_lead_off)

        findViewById<TextView>(ResourceIds.tv_back).setOnClickListener { onBackClicked() }

        applyBoldLabels()
    }
    /**
     * finish() closes this screen and returns to whatever started it. Nothing is saved or
     * returned.
     */
    private fun onBackClicked() {
        finish()
    }


    /**
     * For each tip, this joins the title and the content with no separator, then bolds only the
     * characters from 0 to the title's length. For example, the title "Tip: " (5 characters) and
     * the content "Check leads" give bold on indices 0–4 and plain text after. An empty title
     * gives a zero-length span, so no text is bold. The nine blocks are identical except for their
     * view and string ids. Adding a tip means adding a view id, two strings and another block.
     */
    private fun applyBoldLabels() {
        val tvTitle1 = findViewById<TextView>(ResourceIds.tv_lead_off_tip_1)
        val label1 = getString(ResourceIds2.lead_off_tip_1_title)
        val value1 = getString(ResourceIds2.lead_off_tip_1_content)
        val spannable1 = SpannableString(label1 + value1)
        // The span range comes from label1.length, so any separator between title and content must
        // be part of the title string for it to be bold.
        spannable1.setSpan(StyleSpan(android.graphics.Typeface.BOLD), 0, label1.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvTitle1.text = spannable1

        val tvTitle2 = findViewById<TextView>(ResourceIds.tv_lead_off_tip_2)
        val label2 = getString(ResourceIds2.lead_off_tip_2_title)
        val value2 = getString(ResourceIds2.lead_off_tip_2_content)
        val spannable2 = SpannableString(label2 + value2)
        spannable2.setSpan(StyleSpan(android.graphics.Typeface.BOLD), 0, label2.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvTitle2.text = spannable2

        val tvTitle3 = findViewById<TextView>(ResourceIds.tv_lead_off_tip_3)
        val label3 = getString(ResourceIds2.lead_off_tip_3_title)
        val value3 = getString(ResourceIds2.lead_off_tip_3_content)
        val spannable3 = SpannableString(label3 + value3)
        spannable3.setSpan(StyleSpan(android.graphics.Typeface.BOLD), 0, label3.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvTitle3.text = spannable3

        val tvTitle4 = findViewById<TextView>(ResourceIds.tv_lead_off_tip_4)
        val label4 = getString(ResourceIds2.lead_off_tip_4_title)
        val value4 = getString(ResourceIds2.lead_off_tip_4_content)
        val spannable4 = SpannableString(label4 + value4)
        spannable4.setSpan(StyleSpan(android.graphics.Typeface.BOLD), 0, label4.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvTitle4.text = spannable4

        val tvTitle5 = findViewById<TextView>(ResourceIds.tv_lead_off_tip_5)
        val label5 = getString(ResourceIds2.lead_off_tip_5_title)
        val value5 = getString(ResourceIds2.lead_off_tip_5_content)
        val spannable5 = SpannableString(label5 + value5)
        spannable5.setSpan(StyleSpan(android.graphics.Typeface.BOLD), 0, label5.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvTitle5.text = spannable5

        val tvTitle6 = findViewById<TextView>(ResourceIds.tv_lead_off_tip_6)
        val label6 = getString(ResourceIds2.lead_off_tip_6_title)
        val value6 = getString(ResourceIds2.lead_off_tip_6_content)
        val spannable6 = SpannableString(label6 + value6)
        spannable6.setSpan(StyleSpan(android.graphics.Typeface.BOLD), 0, label6.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvTitle6.text = spannable6

        val tvTitle7 = findViewById<TextView>(ResourceIds.tv_lead_off_tip_7)
        val label7 = getString(ResourceIds2.lead_off_tip_7_title)
        val value7 = getString(ResourceIds2.lead_off_tip_7_content)
        val spannable7 = SpannableString(label7 + value7)
        spannable7.setSpan(StyleSpan(android.graphics.Typeface.BOLD), 0, label7.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvTitle7.text = spannable7

        val tvTitle8 = findViewById<TextView>(ResourceIds.tv_lead_off_tip_8)
        val label8 = getString(ResourceIds2.lead_off_tip_8_title)
        val value8 = getString(ResourceIds2.lead_off_tip_8_content)
        val spannable8 = SpannableString(label8 + value8)
        spannable8.setSpan(StyleSpan(android.graphics.Typeface.BOLD), 0, label8.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvTitle8.text = spannable8

        // This is the last block. The layout must contain all nine tv_lead_off_tip views, or
        // findViewById returns null and this method throws.
        val tvTitle9 = findViewById<TextView>(ResourceIds.tv_lead_off_tip_9)
        val label9 = getString(ResourceIds2.lead_off_tip_9_title)
        val value9 = getString(ResourceIds2.lead_off_tip_9_content)
        val spannable9 = SpannableString(label9 + value9)
        spannable9.setSpan(StyleSpan(android.graphics.Typeface.BOLD), 0, label9.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvTitle9.text = spannable9
    }

}
