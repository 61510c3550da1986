/*
 * Implements DataSource as a process-wide singleton that routes each call to one of two delegates
 * built at construction. An OrmDataSource over the CardiacScoutDatabase instance handles account
 * registration, ECG data, recording history, system events, pending sync and the last update time,
 * and a ServerApiRepository handles everything else. Apart from login, every method forwards its
 * arguments unchanged and returns the delegate's result as is, so threading, errors and
 * persistence are decided by the delegates. Callers obtain the instance through getInstance, which
 * stores only the application context.
 */
package app.data

import android.annotation.SuppressLint
import android.content.Context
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
import app.data.local.OrmDataSource
import app.remote.ServerApiRepository
import retrofit2.Call
import io.reactivex.Observable

/**
 * The constructor is private, so getInstance is the only way to create one, and mContext is always
 * an application context.
 */
class VitalRepository private constructor(private val mContext: Context) : DataSource {
    /**
     * Both delegates are typed as DataSource, so this class depends only on the interface; each is
     * set once in init and never reassigned.
     */
    private val localDataSource: DataSource
    private val serverDataSource: DataSource

    // Use OrmDataSource as the local data source
    init {
        // The local source gets both the context and the database instance; because the
        // constructor runs at most once, this setup happens once per process.
        val instance = CardiacScoutDatabase.getInstance(mContext)
        localDataSource = OrmDataSource(mContext, instance)
        serverDataSource = ServerApiRepository(mContext)
    }

    /**
     * If the server Observable errors, flatMap never runs, so nothing is registered locally and
     * the error reaches the subscriber. On success the subscriber receives the Account emitted by
     * registerAccount, not the server's object, and one registration happens per server emission.
     */
    override fun login(
        username: String,
        password: String,
        grant_type: String,
        client_id: String,
        client_secret: String
    ): Observable<Account> {
        // login is the only method that uses both delegates. The account the server returns is
        // handed to localDataSource.registerAccount in the flatMap block.
        return serverDataSource.login(username, password, grant_type, client_id, client_secret)
            .flatMap { responseModel ->
                localDataSource.registerAccount(responseModel)
            }
    }

    /**
     * Server-bound methods are direct pass-throughs: this layer adds no retry, caching or local
     * fallback, and any error from the server source reaches the subscriber unchanged.
     */
    override fun getInteractions(tenantId: String, subjectId: String): Observable<InteractionModel> {
        return serverDataSource.getInteractions(tenantId, subjectId)
    }
    override fun uploadUserEvent(tenantId: String, userEvent: UserEventModel): Observable<Any> {
        return serverDataSource.uploadUserEvent(tenantId, userEvent)
    }
    override fun getSurveys(
        token: String,
        tenantId: String,
        subjectId: String
    ): Observable<DCTSurveysListModel> {
        return serverDataSource.getSurveys(token, tenantId, subjectId)
    }

    /**
     * startTime and endTime are forwarded as Long without range checks, so a start after the end
     * reaches the server source as is.
     */
    override fun getSurveyCounts(
        token: String,
        tenantId: String,
        subjectId: String,
        surveyId: String,
        startTime: Long,
        endTime: Long
    ): Observable<HashMap<String, Int>> {
        return serverDataSource.getSurveyCounts(
            token,
            tenantId,
            subjectId,
            surveyId,
            startTime,
            endTime
        )
    }

    override fun getSurveyDetails(
        token: String,
        tenantId: String,
        subjectId: String,
        surveyId: String
    ): Observable<DCTSurveysDetailListModel> {
        return serverDataSource.getSurveyDetails(token, tenantId, subjectId, surveyId)
    }

    override fun completeSurvey(
        token: String,
        tenantId: String,
        surveyId: String,
        distributionId: String
    ): Observable<DCTSurveyCompleteModel> {
        return serverDataSource.completeSurvey(token, tenantId, surveyId, distributionId)
    }

    override fun getTemperatureCalibration(
        token: String,
        tenantId: String,
        subjectId: String,
        sensorId: String,
        studyId: String
    ): Observable<DCTTemperatureCalibrationModel> {
        return serverDataSource.getTemperatureCalibration(
            token,
            tenantId,
            subjectId,
            sensorId,
            studyId
        )
    }

    override fun submitTemperatureCalibration(
        token: String,
        tenantId: String,
        subjectId: String,
        deviceId: String,
        location: String,
        skinTemperature: Float,
        calibrationTemperature: Float
    ): Observable<Boolean> {
        return serverDataSource.submitTemperatureCalibration(
            token,
            tenantId,
            subjectId,
            deviceId,
            location,
            skinTemperature,
            calibrationTemperature
        )
    }

    override fun getReport(
        token: String,
        tenantId: String,
        subjectId: String,
        reportId: String,
        startTime: Long,
        endTime: Long
    ): Observable<ResponeModel> {
        return serverDataSource.getReport(
            token,
            tenantId,
            subjectId,
            reportId,
            startTime,
            endTime
        )
    }

    /**
     * The time bounds here are Strings and are forwarded untouched, so their format is whatever
     * the server source expects.
     */
    override fun getSensorStatistics(
        token: String,
        tenantId: String,
        subjectId: String,
        sensorId: String,
        startTime: String,
        endTime: String
    ): Observable<DCTStatisticsSensorModel> {
        return serverDataSource.getSensorStatistics(
            token,
            tenantId,
            subjectId,
            sensorId,
            startTime,
            endTime
        )
    }

    override fun authorizeThirdParty(
        tenantId: String,
        thirdParty: String,
        subjectId: String
    ): Observable<AuthorizationModel> {
        return serverDataSource.authorizeThirdParty(tenantId, thirdParty, subjectId)
    }

    override fun startMonitor(deviceCode: String, startTime: Long): Observable<StartMonitor> {
        return serverDataSource.startMonitor(deviceCode, startTime)
    }
    override fun uploadReport(
        reportId: Long,
        device: DeviceModel
    ): Observable<Any> {
        return serverDataSource.uploadReport(reportId, device)
    }
    override fun queryData(tenantId: String, subjectId: String): Observable<QueryDataModel> {
        return serverDataSource.queryData(tenantId, subjectId)
    }
    override  fun getDevice(deviceCode: String): Observable<DeviceModel> {
        return serverDataSource.getDevice(deviceCode)
    }

    /**
     * Both token methods go only to the server source; this class neither reads nor saves a token
     * through the local source.
     */
    override fun getToken(): Observable<TokenModel> = serverDataSource.getToken()

    override fun fetchToken(): Observable<TokenModel> = serverDataSource.fetchToken()

    /**
     * Handled locally only. login does not go through this override but calls
     * localDataSource.registerAccount directly, so changes here do not affect login.
     */
    override fun registerAccount(account: Account): Observable<Account> {
        return localDataSource.registerAccount(account)
    }

    override fun bindDevice(
        tenantId: String, kitId: Int, deviceName: String
    ): Observable<BindInfoModel> {
        return serverDataSource.bindDevice(tenantId, kitId, deviceName)
    }

    override fun getKitInfo(tenantId: String, kitName: String): Observable<KitsInfoModel> {
        return serverDataSource.getKitInfo(tenantId, kitName)
    }

    override fun updateConfig(
        token: String,
        tenantId: String,
        subjectId: String,
        body: HashMap<String, Any>
    ): Observable<UpdateConfigModel> {
        return serverDataSource.updateConfig(token, tenantId, subjectId, body)
    }

    override fun getSettings(tenantId: String, appId: String): Observable<VivalinkSettingsModel> {
        return serverDataSource.getSettings(tenantId, appId)
    }

    override fun getDeviceData(
        token: String, tenantId: String, subjectId: String, deviceId: String,
        endTime: Long,
        timezone: Long
    ): Observable<ResponeModel> {
        return serverDataSource.getDeviceData(
            token, tenantId, subjectId, deviceId,
            endTime,
            timezone
        )
    }

    override fun getDeviceInfo(deviceCode: String): Observable<DeviceStatus> {
        return serverDataSource.getDeviceInfo(deviceCode)
    }

    /**
     * userId may be null and is handed on as null; this layer does not substitute a value.
     */
    override fun reportDeviceEvent(
        tenantName: String,
        userId: String?,
        deviceId: String,
        timeStamp: String
    ): Observable<Any> {
        return serverDataSource.reportDeviceEvent(tenantName, userId, deviceId, timeStamp)
    }

    /**
     * Passed through unchanged. The caller gets the server source's Call, not an Observable chain.
     */
    override fun requestToken(): Call<BaseResponeModel<TokenModel>> {
        return serverDataSource.requestToken()
    }

    /**
     * Synchronous: the caller waits for the local source to answer, so calling this on the main
     * thread blocks it for as long as that read takes.
     */
    override fun getLastUpdateTime(): Long {
        return localDataSource.getLastUpdateTime()
    }

    /**
     * Despite the name, this goes to the local source, so any upload it triggers happens inside
     * OrmDataSource and not through the server source of this class.
     */
    override fun uploadEcgList(datas: List<DB_Tbl_MelrevexECGData>, listener: ResultListener?) {
        localDataSource.uploadEcgList(datas, listener)
    }

    override fun saveEcgData(
        data: DB_Tbl_MelrevexECGData, listener: ResponseCallback<DB_Tbl_MelrevexECGData>?
    ) {
        localDataSource.saveEcgData(data, listener)
    }

    /**
     * callback is non-null while the neighbouring listeners are nullable; both it and targetIndex
     * go to the local source unchanged.
     */
    override fun syncEcgData(
        callback: ResponseCallback<DB_Tbl_MelrevexECGData>, targetIndex: Long
    ) {
        localDataSource.syncEcgData(callback, targetIndex)
    }

    override fun uploadRecordingHistory(data: RecordingHistoryModel, listener: ResultListener?) {
        localDataSource.uploadRecordingHistory(data, listener)
    }

    /**
     * Also handled locally; this class never calls the server source for pending items itself.
     */
    override fun syncPending(listener: ResultListener?) {
        localDataSource.syncPending(listener)
    }

    override fun saveSystemEvent(systemEvent: SystemEvent, listener: ResultListener?) {
        localDataSource.saveSystemEvent(systemEvent, listener)
    }

    /**
     * This and getRecordingHistory are served by the same local source as saveSystemEvent and
     * uploadRecordingHistory, never by the server.
     */
    override fun getSystemEvents(): Observable<List<SystemEvent>> {
        return localDataSource.getSystemEvents()
    }

    override fun getRecordingHistory(subjectId: String): Observable<List<RecordingHistoryModel>> {
        return localDataSource.getRecordingHistory(subjectId)
    }

    override fun checkInsureWhiteList(token: String, tenantId: String, deviceId: String): Observable<InsureWhiteListCheckModel> {
        return serverDataSource.checkInsureWhiteList(token, tenantId, deviceId)
    }
    /**
     * pageNum and pageSize go to the server source unchanged, and no paging state is kept here.
     */
    override fun getInsureHistoryReports(token: String, tenantId: String, subjectId: String, pageNum: Int, pageSize: Int): Observable<InsureHistoryReportListModel> {
        return serverDataSource.getInsureHistoryReports(token, tenantId, subjectId, pageNum, pageSize)
    }

    override fun submitInsureReport(token: String, tenantId: String, subjectId: String, body: HashMap<String, Any>): Observable<BaseResponeModel<InsureReportModel>> {
        return serverDataSource.submitInsureReport(token, tenantId, subjectId, body)
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var INSTANCE: VitalRepository? = null

        /**
         * The method is synchronized on the companion object and also locks the class object
         * inside, so one thread at a time reaches the creation step and at most one instance is
         * built. The context matters only on the first call: a first call from an Activity stores
         * that Activity's application context, and a later call from a Service returns the same
         * object and ignores its context.
         */
        @Synchronized
        fun getInstance(context: Context): VitalRepository {
            if (INSTANCE == null) {
                synchronized(VitalRepository::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = VitalRepository(context.applicationContext)
                    }
                }
            }
            // Non-null here, because the block above assigns it whenever it was null and nothing
            // ever clears it.
            return INSTANCE!!
        }
    }
}
