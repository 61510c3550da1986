/*
 * Carries a report id, which stays -1 until a value is assigned.
 */
package com.brirotro.vitalsmonitor.model.http.insure

class InsureReportModel {

    var reportId: Long = -1
}
