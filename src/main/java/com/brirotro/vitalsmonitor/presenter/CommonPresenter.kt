/*
 * Ties the DetailLifecycleView contract to the base presenter and adds no behavior of its own.
 */
package com.brirotro.vitalsmonitor.presenter

import com.brirotro.baselibrary.base.MVPBasePresenter
import app.base2.BaseActivity
import app.vitals.view.DetailLifecycleView

class CommonPresenter(activity: BaseActivity) : MVPBasePresenter<Any>(activity), DetailLifecycleView {}
