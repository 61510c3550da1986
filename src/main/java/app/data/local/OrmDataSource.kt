/*
 * Stores and reads ECG records, recording histories, system events and accounts in the local
 * database, using DAOs that dbHelper caches per model class. The callback-style methods do their
 * database work on the calling thread and report to an optional listener. They turn any
 * SQLException into an ApiError built from the default error code and a localized message taken
 * from context. The Observable-returning methods wrap a private query or write helper in
 * Observable.create, so the database is not touched until something subscribes, and an
 * SQLException reaches the subscriber through onError. The class keeps no state beyond the context
 * and dbHelper given to its constructor.
 */
package app.data.local

import android.content.Context
import android.util.Log
import app.data.DataSource
import app.data.ErrorHandlingObserver
import app.data.OrmDatabaseHelper
import app.data.SchedulerTransformers
import app.device.settings.ColumnNames
import com.melrevex.realtime.detector.model.DB_Tbl_MelrevexECGData
import com.melrevex.realtime.detector.model.StartMonitor
import com.brirotro.vitalsmonitor.log.Logger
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
import java.sql.SQLException
import app.resources2.ResourceIds2 as StringResIds
import retrofit2.Call
import app.error.ApiError
import callback.ResponseCallback
import callback.ResultListener
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

/**
 * The context is used only to resolve the error message string for ApiError, and dbHelper is the
 * only route to the database, through getCachedDao with an Any id type.
 */
class OrmDataSource(private val context: Context, private val dbHelper: OrmDatabaseHelper) : DataSource {

    override fun bindDevice(tenantId: String, kitId: Int, deviceName: String): Observable<BindInfoModel> {
        TODO("Not yet implemented")
    }

    override fun getKitInfo(tenantId: String, kitName: String): Observable<KitsInfoModel> {
        TODO("Not yet implemented")
    }

    override fun getSettings(tenantId: String, appId: String): Observable<VivalinkSettingsModel> {
        TODO("Not yet implemented")
    }

    override fun getInsureHistoryReports(token: String, tenantId: String, subjectId: String, pageNum: Int, pageSize: Int): Observable<InsureHistoryReportListModel> {
        TODO("Not yet implemented")
    }

    override fun getReport(token: String, tenantId: String, subjectId: String, reportId: String, startTime: Long, endTime: Long): Observable<ResponeModel> {
        TODO("Not yet implemented")
    }

    override fun queryData(tenantId: String, subjectId: String): Observable<QueryDataModel> {
        TODO("Not yet implemented")
    }

    override fun getToken(): Observable<TokenModel> {
        TODO("Not yet implemented")
    }

    override fun updateConfig(token: String, tenantId: String, subjectId: String, body: HashMap<String, Any>): Observable<UpdateConfigModel> {
        TODO("Not yet implemented")
    }

    override fun registerAccount(account: Account): Observable<Account> {
        // Observable.create defers writeAccount until subscription, and the result is then passed
        // through SchedulerTransformers.ioToMainTransformer(). A subscriber receives the same
        // Account instance that was saved, or the SQLException through onError.
        return Observable.create { emitter -> writeAccount(account, emitter) }.compose(SchedulerTransformers.ioToMainTransformer())
    }

    override fun getDeviceInfo(deviceCode: String): Observable<DeviceStatus> {
        TODO("Not yet implemented")
    }

    override fun getInteractions(tenantId: String, subjectId: String): Observable<InteractionModel> {
        TODO("Not yet implemented")
    }

    override fun submitInsureReport(token: String, tenantId: String, subjectId: String, body: HashMap<String, Any>): Observable<BaseResponeModel<InsureReportModel>> {
        TODO("Not yet implemented")
    }

    override fun getDevice(deviceCode: String): Observable<DeviceModel> {
        TODO("Not yet implemented")
    }

    override fun getSurveys(token: String, tenantId: String, subjectId: String): Observable<DCTSurveysListModel> {
        TODO("Not yet implemented")
    }

    override fun submitTemperatureCalibration(token: String, tenantId: String, subjectId: String, deviceId: String, location: String, skinTemperature: Float, calibrationTemperature: Float): Observable<Boolean> {
        TODO("Not yet implemented")
    }

    override fun startMonitor(deviceCode: String, startTime: Long): Observable<StartMonitor> {
        TODO("Not yet implemented")
    }

    override fun getSurveyDetails(token: String, tenantId: String, subjectId: String, surveyId: String): Observable<DCTSurveysDetailListModel> {
        TODO("Not yet implemented")
    }

    override fun getSensorStatistics(token: String, tenantId: String, subjectId: String, sensorId: String, startTime: String, endTime: String): Observable<DCTStatisticsSensorModel> {
        TODO("Not yet implemented")
    }

    override fun uploadUserEvent(tenantId: String, userEvent: UserEventModel): Observable<Any> {
        TODO("Not yet implemented")
    }

    override fun completeSurvey(token: String, tenantId: String, surveyId: String, distributionId: String): Observable<DCTSurveyCompleteModel> {
        TODO("Not yet implemented")
    }

    override fun requestToken(): Call<BaseResponeModel<TokenModel>> {
        TODO("Not yet implemented")
    }

    override fun getDeviceData(token: String, tenantId: String, subjectId: String, deviceId: String, endTime: Long, timezone: Long): Observable<ResponeModel> {
        TODO("Not yet implemented")
    }

    override fun getTemperatureCalibration(token: String, tenantId: String, subjectId: String, sensorId: String, studyId: String): Observable<DCTTemperatureCalibrationModel> {
        TODO("Not yet implemented")
    }

    override fun uploadReport(reportId: Long, device: DeviceModel): Observable<Any> {
        TODO("Not yet implemented")
    }

    override fun fetchToken(): Observable<TokenModel> {
        TODO("Not yet implemented")
    }

    override fun checkInsureWhiteList(token: String, tenantId: String, deviceId: String): Observable<InsureWhiteListCheckModel> {
        TODO("Not yet implemented")
    }

    override fun login(username: String, password: String, grant_type: String, client_id: String, client_secret: String): Observable<Account> {
        TODO("Not yet implemented")
    }

    override fun authorizeThirdParty(tenantId: String, thirdParty: String, subjectId: String): Observable<AuthorizationModel> {
        TODO("Not yet implemented")
    }

    override fun reportDeviceEvent(tenantName: String, userId: String?, deviceId: String, timeStamp: String): Observable<Any> {
        TODO("not implemented")
    }

    override fun getSurveyCounts(token: String, tenantId: String, subjectId: String, surveyId: String, startTime: Long, endTime: Long): Observable<HashMap<String, Int>> {
        TODO("Not yet implemented")
    }

    /**
     * Inserts one ECG record only if no row with its id already exists, so a repeated save leaves
     * the stored row as it was. The listener still receives the passed-in data in that case. The
     * elapsed time is logged with the thread id.
     */
    override fun saveEcgData(data: DB_Tbl_MelrevexECGData, listener: ResponseCallback<DB_Tbl_MelrevexECGData>?) {
        try {
            val st = System.currentTimeMillis()
            val dao = dbHelper.getCachedDao<DB_Tbl_MelrevexECGData, Any>(DB_Tbl_MelrevexECGData::class.java)
            dao.createIfNotExists(data)
            val ed = System.currentTimeMillis()
            Logger.debug("MELREVEX_DEBUG", "saveRecordECGData tid=${Thread.currentThread().id} recordTime=${data.recordTime} duration=${ed - st}ms")
            listener?.onResponse(data)
        } catch (e: SQLException) {
            e.printStackTrace()
            // A null listener means the failure is seen only through the printed stack trace.
            listener?.onFailure(ApiError(errorCode = ErrorHandlingObserver.getDefaultErrorCode(), errorMessage = context.getString(StringResIds.errorMessage), exception = e))
        }
    }

    /**
     * Returns the number of rows in the ECG table, or 0 when counting throws an SQLException. An
     * empty table and a failed count therefore give the same result.
     */
    override fun getLastUpdateTime(): Long {
        var count: Long = 0
        try {
            val dao = dbHelper.getCachedDao<DB_Tbl_MelrevexECGData, Any>(DB_Tbl_MelrevexECGData::class.java)
            count =dao.countOf()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        return count
    }

    /**
     * Deletes exactly the given ECG rows, which the DAO matches by id. Success is signalled
     * through onCancel and failure through onResult with an ApiError. With a null listener,
     * neither outcome is reported.
     */
    override fun uploadEcgList(datas: List<DB_Tbl_MelrevexECGData>, listener: ResultListener?) {
        try {
            val st = System.currentTimeMillis()
            val dao = dbHelper.getCachedDao<DB_Tbl_MelrevexECGData, Any>(DB_Tbl_MelrevexECGData::class.java)
            dao.delete(datas)
            val ed = System.currentTimeMillis()
            Logger.debug("MELREVEX_DEBUG", "deleteRecordECGDatas tid=${Thread.currentThread().id} duration=${ed - st}ms")
            listener?.onCancel()
        } catch (e: SQLException) {
            e.printStackTrace()
            listener?.onResult(ApiError(errorCode = ErrorHandlingObserver.getDefaultErrorCode(), errorMessage = context.getString(StringResIds.errorMessage), exception = e))
        }
    }

    /**
     * The delete builder has no where clause, so this removes every row in the ECG table. It
     * reports success and failure the same way as uploadEcgList.
     */
    override fun syncPending(listener: ResultListener?) {
        try {
            val dao = dbHelper.getCachedDao<DB_Tbl_MelrevexECGData, Any>(DB_Tbl_MelrevexECGData::class.java)
            dao.deleteBuilder().delete()
            listener?.onCancel()
        } catch (e: SQLException) {
            e.printStackTrace()
            listener?.onResult(ApiError(errorCode = ErrorHandlingObserver.getDefaultErrorCode(), errorMessage = context.getString(StringResIds.errorMessage), exception = e))
        }
    }

    /**
     * Delivers up to limit ECG rows, oldest first by record time, in a single onListResponse call.
     * For example, with 120 stored rows and limit 50, the callback gets the 50 rows with the
     * earliest recordTime. Rows are only read, not deleted, so removing them is left to
     * uploadEcgList or syncPending.
     */
    override fun syncEcgData(callback: ResponseCallback<DB_Tbl_MelrevexECGData>, limit: Long) {
        try {
            val st = System.currentTimeMillis()
            val dao = dbHelper.getCachedDao<DB_Tbl_MelrevexECGData, Any>(DB_Tbl_MelrevexECGData::class.java)
            val records = dao.queryBuilder()
                .orderBy(ColumnNames.recordTime(), true)
                .limit(limit)
                .query()
            // parseEcgString() is called on each record before the list is handed out. The safe
            // call skips this loop if the query returned null, and the null is still passed to
            // onListResponse.
            records?.apply {
                for (i in 0 until size) {
                    get(i).parseEcgString()
                }
            }
            val ed = System.currentTimeMillis()
            Logger.debug("MELREVEX_DEBUG", "getRecordECGDatas tid=${Thread.currentThread().id} duration=${ed - st}ms")
            callback.onListResponse(records)
        } catch (e: SQLException) {
            e.printStackTrace()
            // Unlike the listener methods, the callback here is non-null, so a failure is always
            // reported to it.
            val response = ApiError(errorCode = ErrorHandlingObserver.getDefaultErrorCode(), errorMessage = context.getString(StringResIds.errorMessage), exception = e)
            callback.onFailure(response)
        }
    }

    /**
     * createOrUpdate inserts the history when its id is new and overwrites the stored row
     * otherwise. Success goes to onCancel, and a failure is logged under the RecordingHistoryData
     * tag before it reaches onResult.
     */
    override fun uploadRecordingHistory(data: RecordingHistoryModel, listener: ResultListener?) {
        try {
            dbHelper.getCachedDao<RecordingHistoryModel, Any>(RecordingHistoryModel::class.java).createOrUpdate(data)
            listener?.onCancel()
        } catch (e: SQLException) {
            Log.e("RecordingHistoryData", "${e.message}  ...")
            e.printStackTrace()
            listener?.onResult(ApiError(errorCode = ErrorHandlingObserver.getDefaultErrorCode(), errorMessage = context.getString(StringResIds.errorMessage), exception = e))
        }
    }

    /**
     * Deferred like registerAccount. The list holds only histories for the given subjectId, newest
     * startTime first, and is empty if none match.
     */
    override fun getRecordingHistory(subjectId: String): Observable<List<RecordingHistoryModel>> {
        return Observable.create { emitter -> queryRecordingHistories(subjectId, emitter) }.compose(SchedulerTransformers.ioToMainTransformer())
    }

    /**
     * createOrUpdate inserts or overwrites by id. The listener is used only when an SQLException
     * is thrown, and nothing is called on success.
     */
    override fun saveSystemEvent(systemEvent: SystemEvent, listener: ResultListener?) {
        try {
            dbHelper.getCachedDao<SystemEvent, Any>(SystemEvent::class.java).createOrUpdate(systemEvent)
        } catch (e: SQLException) {
            listener?.onResult(ApiError(errorCode = ErrorHandlingObserver.getDefaultErrorCode(), errorMessage = context.getString(StringResIds.errorMessage), exception = e))
        }
    }

    /**
     * Each subscription runs querySystemEvents afresh, which empties the stored events. Two
     * subscriptions in a row therefore see disjoint sets: the second gets only events saved after
     * the first ran.
     */
    override fun getSystemEvents(): Observable<List<SystemEvent>> {
        return Observable.create { emitter ->  querySystemEvents(emitter)}.compose(SchedulerTransformers.ioToMainTransformer())
    }

    /**
     * Filters on the subjectId column and sorts on startTime descending. Both column names are
     * literal strings, so they must match the columns of RecordingHistoryModel.
     */
    private fun queryRecordingHistories(subjectId: String, emiter: ObservableEmitter<List<RecordingHistoryModel>>) {
        try {
            val dao = dbHelper.getCachedDao<RecordingHistoryModel, Any>(RecordingHistoryModel::class.java)
            val result = dao.queryBuilder().orderBy("startTime", false).where().eq("subjectId", subjectId).query()
            // onNext is called once with the whole result list, and an empty list is emitted
            // rather than an error when nothing matches.
            emiter.onNext(result)
        } catch (exception: SQLException) {
            emiter.onError(exception)
        }
    }

    /**
     * Emits every stored system event in one list and then deletes exactly the rows it emitted.
     * Events saved between the read and the delete are therefore kept for the next call.
     */
    private fun querySystemEvents(emiter: ObservableEmitter<List<SystemEvent>>) {
        try {
            val dao = dbHelper.getCachedDao<SystemEvent, Any>(SystemEvent::class.java)
            val result = dao.queryForAll()
            // The subscriber gets the list before the deletion runs. If the delete then throws,
            // onError follows a list that was already delivered, and those rows stay stored, so
            // they are emitted again next time.
            emiter.onNext(result)
            // Events are removed once they have been handed out
            dao.delete(result)
        } catch (exception: SQLException) {
            emiter.onError(exception)
        }
    }

    /**
     * The account is logged in full before the write. createOrUpdate inserts it or overwrites the
     * row with the same id, and the emitted value is the caller's own object rather than a re-read
     * from the table.
     */
    private fun writeAccount(account: Account, emiter: ObservableEmitter<Account>) {
        try {
            Logger.debug("MELREVEX_DEBUG", "updateAccount account=$account")
            val dao = dbHelper.getCachedDao<Account, Any>(Account::class.java)
            dao.createOrUpdate(account)
            emiter.onNext(account)
        } catch (exception: SQLException) {
            emiter.onError(exception)
        }
    }

}
