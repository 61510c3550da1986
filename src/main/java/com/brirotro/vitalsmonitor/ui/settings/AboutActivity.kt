/*
 * Shows a scrolling list of info items. bindViews sets up the RecyclerView with an empty
 * FlexibleAdapter that is also given the presenter, and each showReport call then appends one
 * AboutInfoItem. The window keeps the screen on while this activity is shown.
 */
package com.brirotro.vitalsmonitor.ui.settings

import android.view.WindowManager
import androidx.recyclerview.widget.DefaultItemAnimator
import eu.davidea.flexibleadapter.FlexibleAdapter
import app.resources2.Ids
import app.ui.base.LockedBackActivity
import app.vitals.view.LifecycleView
import app.vitals.view.ReportView
import com.brirotro.vitalsmonitor.databinding.ActivityAboutBinding
import com.brirotro.vitalsmonitor.presenter.AboutPresenter
import decoration.DividerItemDecoration
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager
import eu.davidea.flexibleadapter.items.IFlexible
import vitals.ui.view.AboutInfoItem
import java.util.ArrayList

class AboutActivity : LockedBackActivity<ActivityAboutBinding, LifecycleView>(), ReportView {

    override fun getLayoutResId() = Ids.activity_about

    private lateinit var adapter: FlexibleAdapter<IFlexible<*>>

    override fun setupListeners() {
        super.setupListeners()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun setupData() {
    }

    override fun bindViews() {
        binding.rv.layoutManager = SmoothScrollLinearLayoutManager(this)
        binding.rv.setHasFixedSize(true)
        binding.rv.itemAnimator = DefaultItemAnimator()
        binding.rv.addItemDecoration(DividerItemDecoration(this).withDivider())
        // The adapter is lateinit, so it must be assigned here before any showReport call. The
        // list starts empty and only grows through addItem.
        adapter = FlexibleAdapter(ArrayList(), presenter)
        binding.rv.adapter = adapter
    }

    override fun showReport(item: AboutInfoItem) {
        adapter.addItem(item)
    }

    override fun createPresenter(): AboutPresenter = AboutPresenter(this)
}
