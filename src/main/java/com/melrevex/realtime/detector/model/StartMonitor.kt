/*
 * Plain holder of patient details plus batch and report identifiers; every field is nullable,
 * starts null and is set without checks.
 */
package com.melrevex.realtime.detector.model

class StartMonitor {
    var patientAge: Int? = null
    var patientAgeUnit: Int? = null
    var patientGender: Int? = null
    var patientIdentityNo: String? = null
    var patientIdentityType: Int? = null
    var patientName: String? = null
    var patientSource: Int? = null
    var patientSourceNo: String? = null
    var batchId: String? = null
    var reportId: Long? = null

}
