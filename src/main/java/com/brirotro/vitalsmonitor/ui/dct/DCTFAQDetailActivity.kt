/*
 * Shows an ordered list of InstructionsModel entries that arrives as a parcelable list in the
 * launching intent. readExtras stores the list, and setupListeners hands it to the instructions
 * view.
 */
package com.brirotro.vitalsmonitor.ui.dct

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import app.resources2.Ids
import app.ui.base.KeyboardHidingActivity
import com.brirotro.vitalsmonitor.databinding.ActivityDctFaqDetailBinding
import com.brirotro.vitalsmonitor.model.InstructionsModel
import java.util.ArrayList

class DCTFAQDetailActivity : KeyboardHidingActivity<ActivityDctFaqDetailBinding>() {

    companion object {
        /**
         * createIntent writes the list under this key and readExtras reads it back. Any other
         * caller must use the same key, through getDataKey, for its list to be shown.
         */
        private val DATA_KEY = "data"

        fun getDataKey() : String {
            return DATA_KEY
        }

        fun createIntent(packageContext: Context, data: ArrayList<InstructionsModel>) : Intent {
            val intent = Intent(packageContext, DCTFAQDetailActivity::class.java)
            intent.putExtra(getDataKey(), data)
            return intent
        }
    }

    private var instructions: ArrayList<InstructionsModel>? = null

    override fun getLayoutResId(): Int {
        return Ids.activity_dct_faq_detail
    }

    override fun readExtras(bundle: Bundle) {
        super.readExtras(bundle)
        // If the extra is missing, instructions stays null and the view is given null.
        instructions = bundle.getParcelableArrayList(DATA_KEY)
    }

    override fun setupListeners() {
        super.setupListeners()
        // instructions is filled only in readExtras, so this step depends on readExtras having
        // already run.
        binding.mInstructionsView.setData(instructions)
    }

    override fun setupData() {
    }

    override fun bindViews() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

}
