/*
 * Runs a four-page blood-pressure tutorial in a ViewPager with a dot indicator: a hint page, a tip
 * page, a recording view and a record view. A single button drives progress. Its label and action
 * depend on the current page and on tutorialFinished, which becomes true only when
 * onTutorialFinished is called. The recording and record views receive this activity in their
 * activity field.
 */
package com.brirotro.vitalsmonitor.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import app.resources2.Ids
import app.resources2.ResourceIds2
import app.ui.base.KeyboardHidingActivity
import com.brirotro.vitalsmonitor.databinding.ActivityBpTutorialsBinding
import vitals.ui.view.BloodPressureRecordView
import vitals.ui.view.HintView
import vitals.ui.view.LinearLayoutPagerAdapter
import vitals.ui.view.TipView

class BPRecordTutorialsActivity : KeyboardHidingActivity<ActivityBpTutorialsBinding>(),
    ViewPager.OnPageChangeListener {

    private lateinit var page3View: BPRecordTutorialsView3
    private lateinit var page4View: BloodPressureRecordView

    /**
     * Stays false until onTutorialFinished is called. On page 2 it decides whether a button press
     * starts a record or moves on to page 3, and which label that page shows.
     */
    private var tutorialFinished: Boolean = false

    override fun getLayoutResId(): Int {
        return Ids.activity_bp_tutorials
    }

    override fun readExtras(extras: Bundle) {

    }

    override fun setupListeners() {
        // Sets the initial label for page 0, since onPageSelected is not called for the page shown
        // at start.
        binding.btnFinishTutorial.setText(ResourceIds2.nextText)
    }

    override fun setupData() {
        binding.viewPager.addOnPageChangeListener(this)
        // Button presses go through onNextClick, which acts on the pager's current page.
        binding.btnFinishTutorial.setOnClickListener { view -> onNextClick(this, view) }
    }

    override fun bindViews() {
        val page1 = HintView(this)
        val page2 = TipView(this)
        page3View = BPRecordTutorialsView3(this)
        page3View.activity = this
        page4View = BloodPressureRecordView(this)
        page4View.activity = this

        // The array order fixes the page indices 0 to 3 that onNextClick and onPageSelected switch
        // on.
        val pages = arrayOf<LinearLayout>(page1, page2, page3View, page4View)
        val adapter = LinearLayoutPagerAdapter(this, pages)
        binding.viewPager.setAdapter(adapter)
        binding.viewPager.setCurrentItem(0)
        binding.circlePageIndicator.setViewPager(binding.viewPager)
        binding.circlePageIndicator.setCurrentItem(0)
    }

    /**
     * Also relabels the button to continue and makes it visible again, so the user can go on even
     * if hideFinishButton was called.
     */
    fun onTutorialFinished() {
        tutorialFinished = true
        binding.btnFinishTutorial.setText(ResourceIds2.continueText)
        showFinishButton()
    }

    fun hideFinishButton() {
        binding.btnFinishTutorial.setVisibility(View.INVISIBLE)
    }

    fun showFinishButton() {
        binding.btnFinishTutorial.setVisibility(View.VISIBLE)
    }

    /**
     * A worked path: pages 0 and 1 each advance one page. On page 2, presses start a record and
     * stay there until onTutorialFinished has been called; after that a press moves to page 3,
     * where each press saves the record.
     */
    private fun onNextClick(activity: BPRecordTutorialsActivity, view: View?) {
        if (binding.viewPager.currentItem == 0) {
            binding.viewPager.setCurrentItem(binding.viewPager.currentItem + 1)
        } else if (binding.viewPager.currentItem == 1) {
            binding.viewPager.setCurrentItem(binding.viewPager.currentItem + 1)
        } else if (binding.viewPager.currentItem == 2) {
            if (!tutorialFinished) {
                page3View.startRecord()
            } else {
                binding.viewPager.setCurrentItem(binding.viewPager.currentItem + 1)
            }
        } else if (binding.viewPager.currentItem == 3) {
            page4View.saveRecord()
        }
    }

    /**
     * Keeps the label in step when the user swipes instead of pressing. Page 2 shows the check
     * label until the tutorial is finished, then the continue label.
     */
    override fun onPageSelected(page: Int) {
        when (page) {
            0 -> {
                binding.btnFinishTutorial.setText(ResourceIds2.nextText)
            }
            1 -> {
                binding.btnFinishTutorial.setText(ResourceIds2.nextText)
            }
            2 -> {
                if (!tutorialFinished)
                    binding.btnFinishTutorial.setText(ResourceIds2.checkText)
                else
                    binding.btnFinishTutorial.setText(ResourceIds2.continueText)
            }
            3 -> {
                binding.btnFinishTutorial.setText(ResourceIds2.saveText)
            }
        }
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, BPRecordTutorialsActivity::class.java)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

}
