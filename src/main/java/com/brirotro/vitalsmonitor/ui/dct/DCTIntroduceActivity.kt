/*
 * Shows the study introduction text from the stored login settings, chosen by the device language,
 * in a scrollable text view. The Next button sets result code 10000 and leaves the screen.
 */
package com.brirotro.vitalsmonitor.ui.dct

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import app.ui.base.KeyboardHidingActivity
import com.gyf.immersionbar.ImmersionBar
import com.brirotro.vitalsmonitor.databinding.ActivityDctIntroduceBinding
import app.resources2.Layouts
import app.bp.DctSettingsUtils
import java.util.Locale

class DCTIntroduceActivity : KeyboardHidingActivity<ActivityDctIntroduceBinding>() {

    override fun getLayoutResId(): Int {
        return Layouts.layoutDctIntroduce
    }

    override fun setupData() {
        super.setupData()
        // Sets result 10000 before exit(), so the activity that started this screen receives that
        // code.
        binding.btnNext.setOnClickListener {
            setResult(10000)
            exit()
        }
    }

    override fun bindViews() {
        super.bindViews()
        val dctLoginSettingsModel = DctSettingsUtils.getLoginSettings()
        val dctIntroductions = dctLoginSettingsModel?.dctIntroductions
        dctIntroductions?.let {

            // Chinese locales read the "ch" entry and all other locales read "en". A missing entry
            // or a null map leaves the text unchanged.
            if (Locale.getDefault().language == Locale("zh").language) {
                // 中文
                it["ch"]?.let { text -> binding.tvContent.text = text }
            } else {
                // 默认英文
                it["en"]?.let { text -> binding.tvContent.text = text }
            }
        }
        // Lets the text scroll inside the TextView when the introduction is longer than the view.
        binding.tvContent.movementMethod = ScrollingMovementMethod.getInstance()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
                .statusBarColor("#F8F8F8")
                .fitsSystemWindows(true)
                .init()
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, DCTIntroduceActivity::class.java)
        }
    }
}
