/*
 * Declares every data operation the app uses: login and tokens, surveys, temperature calibration,
 * reports, devices and kits, settings, insurance reports, and ECG data, recording history and
 * system events. Most methods return an RxJava Observable, so results and errors reach callers
 * through a subscription. The storage-style methods return nothing and report through a listener
 * or callback instead, and requestToken hands back a Retrofit Call. VitalRepository implements
 * this interface and forwards each call to one of two other DataSource implementations, an
 * OrmDataSource and a ServerApiRepository.
 */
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
import retrofit2.Call
import io.reactivex.Observable

interface DataSource {
	/**
	 * getToken and fetchToken have the same signature, and VitalRepository forwards both to the
	 * server source, so any difference between them lies in that implementation.
	 */
	fun getToken(): Observable<TokenModel>
	fun fetchToken(): Observable<TokenModel>
	fun login(username: String, password: String, grant_type: String, client_id: String, client_secret: String): Observable<Account>
	fun getInteractions(tenantId: String, subjectId: String): Observable<InteractionModel>
	fun uploadUserEvent(tenantId: String, userEvent: UserEventModel): Observable<Any>
	fun getSurveys(token: String, tenantId: String, subjectId: String): Observable<DCTSurveysListModel>
	/**
	 * Returns a HashMap of String keys to Int counts; startTime and endTime are Long here, as in
	 * getReport, while getSensorStatistics takes its time bounds as String.
	 */
	fun getSurveyCounts(token: String, tenantId: String, subjectId: String, surveyId: String, startTime: Long, endTime: Long): Observable<HashMap<String, Int>>
	fun getSurveyDetails(token: String, tenantId: String, subjectId: String, surveyId: String): Observable<DCTSurveysDetailListModel>
	fun completeSurvey(token: String, tenantId: String, surveyId: String, distributionId: String): Observable<DCTSurveyCompleteModel>
	fun getTemperatureCalibration(token: String, tenantId: String, subjectId: String, sensorId: String, studyId: String): Observable<DCTTemperatureCalibrationModel>
	/**
	 * Returns only a Boolean, so callers get no model back from the submission.
	 */
	fun submitTemperatureCalibration(token: String, tenantId: String, subjectId: String, deviceId: String, location: String, skinTemperature: Float, calibrationTemperature: Float): Observable<Boolean>
	fun getReport(token: String, tenantId: String, subjectId: String, reportId: String, startTime: Long, endTime: Long): Observable<ResponeModel>
	fun getSensorStatistics(token: String, tenantId: String, subjectId: String, sensorId: String, startTime: String, endTime: String): Observable<DCTStatisticsSensorModel>
	fun authorizeThirdParty(tenantId: String, thirdParty: String, subjectId: String): Observable<AuthorizationModel>
	fun startMonitor(deviceCode: String, startTime: Long): Observable<StartMonitor>
	fun uploadReport(reportId: Long, device: DeviceModel): Observable<Any>
	fun queryData(tenantId: String, subjectId: String): Observable<QueryDataModel>
	fun getDevice(deviceCode: String): Observable<DeviceModel>
	fun registerAccount(account: Account): Observable<Account>
	/**
	 * Takes the kit as an Int id, whereas getKitInfo takes a kit name.
	 */
	fun bindDevice(tenantId: String, kitId: Int, deviceName: String): Observable<BindInfoModel>
	fun getKitInfo(tenantId: String, kitName: String): Observable<KitsInfoModel>
	/**
	 * The body is an untyped HashMap<String, Any>, as in submitInsureReport, so keys and value
	 * types are not checked at compile time.
	 */
	fun updateConfig(token: String, tenantId: String, subjectId: String, body: HashMap<String, Any>): Observable<UpdateConfigModel>
	fun getSettings(tenantId: String, appId: String): Observable<VivalinkSettingsModel>
	fun getDeviceData(token: String, tenantId: String, subjectId: String, deviceId: String, endTime: Long, timezone: Long): Observable<ResponeModel>
	fun getDeviceInfo(deviceCode: String): Observable<DeviceStatus>
	/**
	 * userId is the only nullable String parameter among the Observable-returning calls.
	 */
	fun reportDeviceEvent(tenantName: String, userId: String?, deviceId: String, timeStamp: String): Observable<Any>
	/**
	 * The only method that returns Call instead of Observable.
	 */
	fun requestToken(): Call<BaseResponeModel<TokenModel>>
	/**
	 * Returns a plain Long synchronously, not wrapped in Observable.
	 */
	fun getLastUpdateTime(): Long
	/**
	 * This method and the next four return nothing and report through a listener or callback, as
	 * does syncPending; every such listener is nullable except the callback of syncEcgData, so
	 * implementations must handle a missing listener.
	 */
	fun uploadEcgList(datas: List<DB_Tbl_MelrevexECGData>, listener: ResultListener?)
	fun saveEcgData(data: DB_Tbl_MelrevexECGData, listener: ResponseCallback<DB_Tbl_MelrevexECGData>?)
	fun syncEcgData(callback: ResponseCallback<DB_Tbl_MelrevexECGData>, targetIndex: Long)
	fun uploadRecordingHistory(data: RecordingHistoryModel, listener: ResultListener?)
	fun saveSystemEvent(systemEvent: SystemEvent, listener: ResultListener?)
	/**
	 * VitalRepository serves this and getRecordingHistory from the local source, never from the
	 * server.
	 */
	fun getSystemEvents(): Observable<List<SystemEvent>>
	fun getRecordingHistory(subjectId: String): Observable<List<RecordingHistoryModel>>
	fun checkInsureWhiteList(token: String, tenantId: String, deviceId: String): Observable<InsureWhiteListCheckModel>
	/**
	 * pageNum and pageSize are passed as given; the interface sets no base or limit for them.
	 */
	fun getInsureHistoryReports(token: String, tenantId: String, subjectId: String, pageNum: Int, pageSize: Int): Observable<InsureHistoryReportListModel>
	/**
	 * Unlike most methods here, the result is wrapped in BaseResponeModel rather than returned as
	 * the bare model.
	 */
	fun submitInsureReport(token: String, tenantId: String, subjectId: String, body: HashMap<String, Any>): Observable<BaseResponeModel<InsureReportModel>>
	fun syncPending(listener: ResultListener?)
}
