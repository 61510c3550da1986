/*
 * Shows links to the privacy policy and the terms, opening each in AppWebSiteActivity with a
 * Chinese-language page when the default locale's language is zh. The "is_need_back" extra chooses
 * between the title bar and a plain title, and a SettingsStore setting can hide the data-use-only
 * text.
 */
package com.brirotro.vitalsmonitor.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import app.resources2.Ids
import app.resources2.Layouts
import app.settings.SettingsStore
import app.ui.base.LockedBackActivity
import app.vitals.view.DetailLifecycleView
import com.brirotro.vitalsmonitor.databinding.ActivityLegalBinding
import com.brirotro.vitalsmonitor.presenter.CommonPresenter
import com.brirotro.vitalsmonitor.ui.AppWebSiteActivity
import java.util.Locale

class LegalActivity : LockedBackActivity<ActivityLegalBinding, DetailLifecycleView>(), View.OnClickListener {

    /**
     * readExtras falls back to false when the extra is absent, not to this field's true.
     */
    private var isNeedBack: Boolean = true

    override fun getLayoutResId(): Int = Layouts.activity_legal

    companion object {
        fun createIntent(context: Context, isNeedBack: Boolean): Intent {
            val intent = Intent(context, LegalActivity::class.java)
            intent.putExtra("is_need_back", isNeedBack)
            return intent
        }
    }

    override fun readExtras(bundle: Bundle) {
        super.readExtras(bundle)
        isNeedBack = bundle.getBoolean("is_need_back", false)
    }

    override fun setupData() {
        binding.tvPrivacyPolicy.setOnClickListener(this)
        binding.tvTermsAndConditions.setOnClickListener(this)
    }

    override fun createPresenter(): CommonPresenter = CommonPresenter(this)

    override fun bindViews() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // True shows the title bar and hides the plain title; false does the reverse.
        if (isNeedBack) {
            binding.titleBar.visibility = View.VISIBLE
            binding.tvTitle.visibility = View.GONE
        } else {
            binding.titleBar.visibility = View.GONE
            binding.tvTitle.visibility = View.VISIBLE
        }
        // Hiding this text depends only on the SettingsStore setting; otherwise the layout's own
        // visibility stays.
        if (SettingsStore.shouldHideDataUseOnly(this)) {
            binding.tvDatauseonly.visibility = View.GONE
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            Ids.tvPrivacyPolicy -> {
                // Only the language code is compared, so zh in any region gets the Chinese page.
                if (Locale.getDefault().language == Locale("zh").language) {
                    startActivity(AppWebSiteActivity.createIntent(this, "https://www.vendor.example/cn/privacy"))
                } else {
                    startActivity(AppWebSiteActivity.createIntent(this, "https://www.vendor.example/privacy"))
                }
            }
            Ids.tvTermsAndConditions -> {
                if (Locale.getDefault().language == Locale("zh").language) {
                    startActivity(AppWebSiteActivity.createIntent(this, "https://www.vendor.example/cn/privacy-0"))
                } else {
                    startActivity(AppWebSiteActivity.createIntent(this, "https://www.vendor.example/terms"))
                }
            }
        }
    }

    /**
     * Adds nothing to the base onStart.
     */
    override fun onStart() {
        super.onStart()
    }
}
