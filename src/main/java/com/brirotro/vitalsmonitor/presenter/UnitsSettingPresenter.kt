/*
 * Presenter for the units settings screen that adds no behaviour beyond its base presenter and
 * LifecycleView2.
 */
package com.brirotro.vitalsmonitor.presenter

import android.content.Context
import android.content.Intent
import app.base2.BaseActivity
import app.vitals.view.LifecycleView2
import com.brirotro.baselibrary.base.MVPBasePresenter
import com.brirotro.vitalsmonitor.ui.settings.UnitsSettingActivity

class UnitsSettingPresenter(activity: BaseActivity) : MVPBasePresenter<Any>(activity),
    LifecycleView2 {


    companion object {
        /**
         * Builds the launch Intent for UnitsSettingActivity, passing the caller's flag as the
         * is_need_back boolean extra.
         */
        fun newIntent(context: Context, isNeedBack: Boolean): Intent {
            return Intent(context, UnitsSettingActivity::class.java).apply {
                putExtra("is_need_back", isNeedBack)
            }
        }
    }
}
