/*
 * Shows a paged list of past insurance reports. The first page is requested when the views are
 * bound, the next page when the list scrolls to its end, and pull-to-refresh clears everything and
 * starts again from page one. The presenter answers through showInsureReports, which appends the
 * page, advances the page counter and marks the end. The requestInFlight and endReached flags, set
 * and cleared across these callbacks, keep a second request from starting while one is pending or
 * after the last page.
 */
package com.brirotro.vitalsmonitor.ui.insure

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.base.LockedBackActivity
import com.brirotro.vitalsmonitor.R
import com.brirotro.vitalsmonitor.databinding.ActivityInsureHistoryReportBinding
import com.brirotro.vitalsmonitor.model.http.insure.InsureHistoryReportListModel
import com.brirotro.vitalsmonitor.model.http.insure.InsureHistoryReportModel
import com.brirotro.vitalsmonitor.presenter.InsureHistoryReportPresenter
import app.vitals.view.InsureReportView
import app.vitals.view.PagedView
import loadmore.LoadMoreListener
import loadmore.ReportAdapter
import app.bp.InsureMonitorManager
import monitor.MonitorState
import report.ReportListAdapter
import app.settings.SettingsStore

class InsureHistoryReportActivity : LockedBackActivity<ActivityInsureHistoryReportBinding, PagedView>(), InsureReportView {

    private var adapter: ReportAdapter? = null
    private var reportListAdapter: ReportListAdapter? = null
    /**
     * Counts every report the server returned, before any filtering, so it can be compared with
     * the server's total even when the ongoing report is hidden.
     */
    private var totalLoaded = 0
    private var endReached = false
    private var requestInFlight = false
    private val reports: ArrayList<InsureHistoryReportModel> = ArrayList()

    //分页相关
    private var pageIndex = 1
    /**
     * With 100 per page and a total of 150, page one brings totalLoaded to 100, which is below
     * 150, and page two adds 50, which reaches 150 and ends paging.
     */
    private var pageSize = 100

    companion object Launcher {
        /**
         * Builds an intent with no extras, since this screen needs no arguments.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, InsureHistoryReportActivity::class.java)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_insure_history_report
    }

    override fun setupData() {
        binding.swipeRefreshLayout.setOnRefreshListener {
            resetAndReload()
        }
    }

    override fun bindViews() {
        //第一次加载数据
        loadReports()

        reportListAdapter = ReportListAdapter(this, reports)
        // The paging adapter wraps the list adapter so that it can show the load-state row.
        adapter = ReportAdapter(reportListAdapter!!)
        binding.recycleView.run {
            layoutManager = LinearLayoutManager(this@InsureHistoryReportActivity)
            adapter = this@InsureHistoryReportActivity.adapter
            addOnScrollListener(object : LoadMoreListener() {
                override fun onLoadMore() {
                    // Once the last page is known, or while a page is still loading, scrolling sends no more requests.
                    if (endReached || requestInFlight) {
                        return
                    }
                    val activity = this@InsureHistoryReportActivity
                    activity.adapter!!.setLoadState(activity.adapter!!.loading)
                    loadReports()
                    activity.adapter!!.setLoadState(activity.adapter!!.loadingComplete)
                }
            })
        }
    }

    /**
     * 下拉刷新，重置相关
     */
    private fun resetAndReload() {
        reports.clear()
        pageIndex = 1
        totalLoaded = 0
        endReached = false
        // Passes the same list that was just cleared, so the row shown matches the emptied data
        // before the first page is requested again.
        reportListAdapter?.setReports(reports)
        reportListAdapter?.notifyDataSetChanged()
        //重新加载
        loadReports()
    }

    /**
     * 加载报告
     */
    private fun loadReports() {
        requestInFlight = true
        // Passes the current page, so page numbering starts at one.
        presenter.showPage(pageIndex, pageSize)
    }

    override fun showInsureReports(data: InsureHistoryReportListModel) {
        binding.swipeRefreshLayout.setRefreshing(false)
        val pageReports = data.reports
        // A null or empty page is treated as the end, even when the server's total has not been
        // reached.
        if (pageReports != null && pageReports.size > 0) {
            totalLoaded += pageReports.size
            // The unfiltered size was counted above, so hiding one report here does not keep
            // paging going.
            reports.addAll(filterOutCurrentReport(pageReports))
            reportListAdapter?.setReports(reports)
            adapter?.notifyDataSetChanged()
            // The page number advances only after a non-empty page, so pull-to-refresh or a later
            // scroll asks for the next unseen page.
            pageIndex++ // 加载完成后增加页码
            if (totalLoaded >= data.totalNum) {
                endReached = true
                adapter!!.setLoadState(adapter!!.loadingEnd)
            }
        } else {
            endReached = true
            adapter!!.setLoadState(adapter!!.loadingEnd)
        }
    }

    // The presenter dismisses loading on an answer and on an error, so either ends the page's request.
    override fun dismissLoading() {
        requestInFlight = false
        super.dismissLoading()
    }

    override fun createPresenter(): PagedView {
        return InsureHistoryReportPresenter(this)
    }

    //监测中，过滤掉正在进行的report
    private fun filterOutCurrentReport(report: ArrayList<InsureHistoryReportModel>): ArrayList<InsureHistoryReportModel> {
        val result = ArrayList<InsureHistoryReportModel>()
        // Read once per page. A missing or unknown stored status counts as not monitoring.
        val status = SettingsStore.getInsureMonitorStatus()
        // Compares the enum's name with the stored string, so only an exact match counts as
        // monitoring.
        val isUnderMonitoring = MonitorState.UNDER_MONITORING.name == status

        for (m in report) {
            if (isUnderMonitoring &&
                    m.startTime == InsureMonitorManager.getInstance().insureData.startTime) {
                continue
            }
            result.add(m)
        }

        return result
    }
}
