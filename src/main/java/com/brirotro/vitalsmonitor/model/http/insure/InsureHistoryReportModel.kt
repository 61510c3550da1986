/*
 * One history report entry whose times stay -1 until assigned.
 */
package com.brirotro.vitalsmonitor.model.http.insure

class InsureHistoryReportModel {

    var id: Int = 0
    var status: Int = 0
    var startTime: Long = -1
    var endTime: Long = -1



}
