/*
 * Plain mutable holder for one report summary, tying device, examination organisation, binding
 * batch, patient and report state together; every field is nullable and starts as null.
 */
package com.melrevex.realtime.detector.data.remote.model

class RemoteHolterReportSummary {
    var deviceId: Long? = null
    var deviceName: String? = null
    var examinationOrgId: Long? = null
    var examinationOrgName: String? = null
    var deviceCode: String? = null
    var bindBatchId: String? = null
    var isPrinted: Boolean? = null
    var realTimeOpened: Boolean? = null
    var bindTime: String? = null
    var unBindTime: String? = null
    var patientName: String? = null
    /**
     * Identity type, age unit, gender and the status fields below are raw integer codes with no
     * mapping in this class.
     */
    var patientIdentityType: Int? = null
    var patientIdentityNo: String? = null
    var reportId: Long? = null
    var examinationPassportId: Long? = null
    var patientSourceNo: String? = null
    var patientSource: Int? = null
    var patientAge: Int? = null
    var patientAgeUnit: Int? = null
    var patientGender: Int? = null
    var holterReportStatus: Int? = null
    var holterFileUploadStatus: Int? = null
    var diagnosisFileUpdateTime: String? = null
    var reportStatus: Int? = null
    var reportVersion: Long? = null
}
