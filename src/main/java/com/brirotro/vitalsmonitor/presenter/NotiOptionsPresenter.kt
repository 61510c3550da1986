package com.brirotro.vitalsmonitor.presenter

import app.base2.BaseActivity
import app.vitals.view.NotiOptionsPresenterContract
import com.brirotro.baselibrary.base.MVPBasePresenter
import app.connection.NotiConfigManager

/**
 * Settings are written straight to NotiConfigManager when set, so save and close have nothing to do.
 */
class NotiOptionsPresenter(activity: BaseActivity) : MVPBasePresenter<Any>(activity),
    NotiOptionsPresenterContract {
    override fun save() {}
    override fun close() {}
    override fun onStart() {
        super.onStart()
    }

    override fun setTimeRange(startTime: String, endTime: String) {
        // The start and end strings are passed through without any format check here.
        NotiConfigManager.obtain(context).setQuietHours(startTime, endTime)
    }

    override fun setEnabled(enable: Boolean) {
        NotiConfigManager.obtain(context).setEnabled(enable)
    }
}
