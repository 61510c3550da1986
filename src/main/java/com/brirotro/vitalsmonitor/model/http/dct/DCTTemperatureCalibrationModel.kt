/*
 * Mutable record whose eight fields are all nullable and start null, so readers must check each
 * one before use.
 */
package com.brirotro.vitalsmonitor.model.http.dct

class DCTTemperatureCalibrationModel {
    var deviceId: String? = null
    var skinTemperature: Double? = null
    var calibrationTemperature: Double? = null
    var recordTime: Long? = null
    var studyId: String? = null
    var subjectId: String? = null
    var tenantName: String? = null
    var location: String? = null
}
