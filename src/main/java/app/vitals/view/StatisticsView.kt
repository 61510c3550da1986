/*
 * Shows or hides statistics with a title, nullable statistics and a survey, or shows a non-null
 * statistics list alone.
 */
package app.vitals.view

import com.brirotro.vitalsmonitor.model.http.DCTSurveysModel
import com.brirotro.vitalsmonitor.model.http.dct.DCTStatisticsListModel

interface StatisticsView : BaseView2 {

    fun hideStatistics()

    fun showStatistics(title: String, statistics: DCTStatisticsListModel?, survey: DCTSurveysModel?)

    fun showStatisticsList(statistics: DCTStatisticsListModel)

}
