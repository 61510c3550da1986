/*
 * One page of history reports with paging totals, defaulting to page 1 of size 10.
 */
package com.brirotro.vitalsmonitor.model.http.insure

class InsureHistoryReportListModel {

    var reports: ArrayList<InsureHistoryReportModel>? = null
    var totalNum: Int = 0
    var totalPageNum: Int = 0
    var pageNum: Int = 1
    var pageSize: Int = 10

}
