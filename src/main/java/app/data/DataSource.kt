package app.data

import callback.ResponseCallback
import callback.ResultListener
import com.melrevex.realtime.detector.model.DB_Tbl_MelrevexECGData
import com.melrevex.realtime.detector.model.StartMonitor
import com.brirotro.vitalsmonitor.model.Account
import com.brirotro.vitalsmonitor.model.AuthorizationModel
import com.brirotro.vitalsmonitor.model.BaseResponeModel
import com.brirotro.vitalsmonitor.model.BindInfoModel
import com.brirotro.vitalsmonitor.model.DeviceModel
import com.brirotro.vitalsmonitor.model.InteractionModel
import com.brirotro.vitalsmonitor.model.KitsInfoModel
import com.brirotro.vitalsmonitor.model.QueryDataModel
import com.brirotro.vitalsmonitor.model.RecordingHistoryModel
import com.brirotro.vitalsmonitor.model.SystemEvent
import com.brirotro.vitalsmonitor.model.TokenModel
import com.brirotro.vitalsmonitor.model.VivalinkSettingsModel
import com.brirotro.vitalsmonitor.model.http.DCTStatisticsSensorModel
import com.brirotro.vitalsmonitor.model.http.DCTSurveyCompleteModel
import com.brirotro.vitalsmonitor.model.http.DCTSurveysDetailListModel
import com.brirotro.vitalsmonitor.model.http.DCTSurveysListModel
import com.brirotro.vitalsmonitor.model.http.ResponeModel
import com.brirotro.vitalsmonitor.model.http.UpdateConfigModel
import com.brirotro.vitalsmonitor.model.http.UserEventModel
import com.brirotro.vitalsmonitor.model.http.dct.DCTTemperatureCalibrationModel
import com.brirotro.vitalsmonitor.model.http.insure.InsureHistoryReportListModel
import com.brirotro.vitalsmonitor.model.http.insure.InsureReportModel
import com.brirotro.vitalsmonitor.model.http.insure.InsureWhiteListCheckModel
import device.DeviceStatus
import retrofit2.b_2
import ze.k_2

/**
 * Contract implemented by both the local and the server source; VitalRepository sends each call to
 * exactly one of them.
 */
interface DataSource {
	fun getToken(): k_2<TokenModel>
	fun fetchToken(): k_2<TokenModel>
	fun login(username: String, password: String, grant_type: String, client_id: String, client_secret: String): k_2<Account>
	fun getInteractions(tenantId: String, subjectId: String): k_2<InteractionModel>
	fun uploadUserEvent(tenantId: String, userEvent: UserEventModel): k_2<Any>
	fun getSurveys(token: String, tenantId: String, subjectId: String): k_2<DCTSurveysListModel>
	/**
	 * Result maps String keys to Int values; startTime and endTime are Long here, unlike the
	 * String pair in getSensorStatistics.
	 */
	fun getSurveyCounts(token: String, tenantId: String, subjectId: String, surveyId: String, startTime: Long, endTime: Long): k_2<HashMap<String, Int>>
	fun getSurveyDetails(token: String, tenantId: String, subjectId: String, surveyId: String): k_2<DCTSurveysDetailListModel>
	fun completeSurvey(token: String, tenantId: String, surveyId: String, distributionId: String): k_2<DCTSurveyCompleteModel>
	fun getTemperatureCalibration(token: String, tenantId: String, subjectId: String, sensorId: String, studyId: String): k_2<DCTTemperatureCalibrationModel>
	fun submitTemperatureCalibration(token: String, tenantId: String, subjectId: String, deviceId: String, location: String, skinTemperature: Float, calibrationTemperature: Float): k_2<Boolean>
	fun getReport(token: String, tenantId: String, subjectId: String, reportId: String, startTime: Long, endTime: Long): k_2<ResponeModel>
	/**
	 * startTime and endTime are Strings here, while every other time range in this interface is
	 * Long.
	 */
	fun getSensorStatistics(token: String, tenantId: String, subjectId: String, sensorId: String, startTime: String, endTime: String): k_2<DCTStatisticsSensorModel>
	fun authorizeThirdParty(tenantId: String, thirdParty: String, subjectId: String): k_2<AuthorizationModel>
	fun startMonitor(deviceCode: String, startTime: Long): k_2<StartMonitor>
	fun uploadReport(reportId: Long, device: DeviceModel): k_2<Any>
	fun queryData(tenantId: String, subjectId: String): k_2<QueryDataModel>
	fun getDevice(deviceCode: String): k_2<DeviceModel>
	fun registerAccount(account: Account): k_2<Account>
	fun bindDevice(tenantId: String, kitId: Int, deviceName: String): k_2<BindInfoModel>
	fun getKitInfo(tenantId: String, kitName: String): k_2<KitsInfoModel>
	fun updateConfig(token: String, tenantId: String, subjectId: String, body: HashMap<String, Any>): k_2<UpdateConfigModel>
	fun getSettings(tenantId: String, appId: String): k_2<VivalinkSettingsModel>
	fun getDeviceData(token: String, tenantId: String, subjectId: String, deviceId: String, endTime: Long, timezone: Long): k_2<ResponeModel>
	fun getDeviceInfo(deviceCode: String): k_2<DeviceStatus>
	/**
	 * userId is the only nullable String parameter among the k_2-returning calls.
	 */
	fun reportDeviceEvent(tenantName: String, userId: String?, deviceId: String, timeStamp: String): k_2<Any>
	/**
	 * The only method that returns b_2 instead of k_2.
	 */
	fun requestToken(): b_2<BaseResponeModel<TokenModel>>
	/**
	 * Returns a plain Long synchronously, not wrapped in k_2.
	 */
	fun getLastUpdateTime(): Long
	/**
	 * Results arrive through the listener, which may be null. Like the other Unit-returning
	 * methods below, nothing is returned to the caller.
	 */
	fun uploadEcgList(datas: List<DB_Tbl_MelrevexECGData>, listener: ResultListener?)
	fun saveEcgData(data: DB_Tbl_MelrevexECGData, listener: ResponseCallback<DB_Tbl_MelrevexECGData>?)
	/**
	 * This is the only one of these callback methods whose callback is non-null.
	 */
	fun syncEcgData(callback: ResponseCallback<DB_Tbl_MelrevexECGData>, targetIndex: Long)
	fun uploadRecordingHistory(data: RecordingHistoryModel, listener: ResultListener?)
	fun saveSystemEvent(systemEvent: SystemEvent, listener: ResultListener?)
	fun getSystemEvents(): k_2<MutableList<SystemEvent>>
	fun getRecordingHistory(subjectId: String): k_2<MutableList<RecordingHistoryModel>>
	fun checkInsureWhiteList(token: String, tenantId: String, deviceId: String): k_2<InsureWhiteListCheckModel>
	fun getInsureHistoryReports(token: String, tenantId: String, subjectId: String, pageNum: Int, pageSize: Int): k_2<InsureHistoryReportListModel>
	fun submitInsureReport(token: String, tenantId: String, subjectId: String, body: HashMap<String, Any>): k_2<BaseResponeModel<InsureReportModel>>
	fun syncPending(listener: ResultListener?)
}
