package device

import android.content.Context

/**
 * The holter report summary of the patient's device, as the server answers it for a device code
 * (times in epoch milliseconds). UserManager keeps the current one as JSON; the patient screen
 * reads it through the short names below.
 */
class DeviceStatus {
    var reportId: Long? = null
    var holterReportStatus: Int? = null
    var holterFileUploadStatus: Int? = null
    var reportStatus: Int? = null
    var printed: Boolean? = null
    var reportVersion: Long? = null
    var examinationPassportId: Long? = null
    var examinationOrgId: Long? = null
    var examinationOrgName: String? = null
    var deviceId: Long? = null
    var deviceCode: String? = null
    var deviceName: String? = null
    var bindBatchId: String? = null
    var realTimeOpened: Boolean? = null
    var bindTime: Long? = null
    var unBindTime: Long? = null
    var diagnosisFileUpdateTime: Long? = null
    var patientName: String? = null
    var patientGender: Int? = null
    var patientAge: Int? = null
    var patientAgeUnit: Int? = null
    var patientSource: Int? = null
    var patientSourceNo: String? = null
    var patientIdentityType: Int? = null
    var patientIdentityNo: String? = null

    val name: String?
        get() = patientName

    val age: Int?
        get() = patientAge

    val hospital: String?
        get() = examinationOrgName

    /** The device has been in use since it was bound to the patient. */
    val useTime: Long?
        get() = bindTime

    /** Gender codes 0, 1 and 2 as in the holter summary; anything else is unknown. */
    fun getSex(context: Context): String {
        return when (patientGender) {
            0 -> "未说明"
            1 -> "男"
            2 -> "女"
            else -> "未知"
        }
    }
}
