/*
 * Shows a compliance list with one row per configured survey plus one row for the connected
 * device. setupListeners counts the requests it sends to the presenter in count, and each
 * presenter answer (showStatistics, showStatisticsList, hideStatistics) raises refeshCount.
 * refreshList rebuilds the adapter only when the two are equal, so all rows appear in one pass and
 * loading is dismissed once. Results wait in statisticsMap, keyed by survey id, with the device
 * row under SENSOR_KEY.
 */
package com.brirotro.vitalsmonitor.ui.dct

import android.content.Context
import android.content.Intent
import android.view.WindowManager
import app.ble.client.ClientBLEManager
import app.bp.DctSettingsUtils
import app.statistics.StatisticsAdapter
import app.ui.base.LockedBackActivity
import app.vitals.view.StatisticsView
import app.vitals.view.SurveyTitleView
import com.brirotro.vitalsmonitor.R
import com.brirotro.vitalsmonitor.databinding.ActivityDctComplianceDashboardBinding
import com.brirotro.vitalsmonitor.model.http.DCTSurveysModel
import com.brirotro.vitalsmonitor.model.http.dct.DCTStatisticsListModel
import com.brirotro.vitalsmonitor.presenter.DCTComplianceDashboardPresenter
import java.util.HashMap
import java.util.LinkedList

class DCTComplianceDashboardActivity : LockedBackActivity<ActivityDctComplianceDashboardBinding, SurveyTitleView>() , StatisticsView{

    private var adapter: StatisticsAdapter? = null

    private var surveys: List<DCTSurveysModel>? = null
    /**
     * Number of requests sent; the list is built when refeshCount reaches it.
     */
    private var count = 0
    private var refeshCount = 0
    private val listStatistics = LinkedList<DCTStatisticsListModel>()
    private val statisticsMap = HashMap<String, DCTStatisticsListModel>()
    /**
     * Map key for the device row, kept apart from the survey ids.
     */
    private val SENSOR_KEY = "SENSOR_KEY"
    override fun getLayoutResId(): Int {
        return R.layout.activity_dct_compliance_dashboard
    }

    override fun setupListeners() {
        super.setupListeners()
        count = 0
        surveys = DctSettingsUtils.getSurveys()

        showLoading(false)
        // Example: two surveys and a known device give count 3, so the list appears after the
        // third answer.
        surveys?.forEach { survey ->
            count ++
            presenter.showSurvey(survey)
        }
        countDevice()
        // With no surveys and no device no answer will come, so loading is dismissed here.
        if (count == 0) {
            dismissLoading()
        }
    }

    override fun setupData() {

    }

    override fun bindViews() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        adapter = StatisticsAdapter(this)
        mBinding.mListView.setAdapter(adapter)
    }

    override fun createPresenter(): DCTComplianceDashboardPresenter {
        return DCTComplianceDashboardPresenter(this)
    }

    override fun showStatisticsList(data: DCTStatisticsListModel) {

        refeshCount++
        statisticsMap[SENSOR_KEY] = data

        refreshList()
    }

    private fun countDevice() {
        val model = ClientBLEManager.getInstance(this).deviceFlow.value
        if (model != null) {
            count++
            presenter.showSurveyTitle(model.name)
        }
    }

    override fun hideStatistics() {
        refeshCount++
        refreshList()
    }

    override fun showStatistics(
        id: String, data: DCTStatisticsListModel?, surveysModel: DCTSurveysModel?) {
        refeshCount++
        // An answer without data counts, but adds no row.
        if (data != null) statisticsMap[id] = data

        refreshList()
    }

    // Rebuilds the list once every pending request has answered
    private fun refreshList() {
        if (refeshCount == count) {
            listStatistics .clear()

            dismissLoading()
            // Survey rows follow the order of surveys, and the device row comes last.
            for (model in surveys.orEmpty()) {
                if (statisticsMap[model.id] != null) {
                    statisticsMap[model.id]?.let { listStatistics .add(it) }
                }
            }
            if (statisticsMap[SENSOR_KEY] != null) {
                statisticsMap[SENSOR_KEY]?.let { listStatistics .add(it) }
            }
            adapter?.setItems(listStatistics )
        }
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, DCTComplianceDashboardActivity::class.java)
        }
    }
}
