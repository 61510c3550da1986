/*
 * Implements DataSource by turning most calls into an ApiService request built through ApiClient,
 * nearly all returned as an RxJava Observable (requestToken returns a Retrofit Call). Each method
 * builds its headers and body as maps when it is called, picks an ApiClient factory and host, and
 * sets up threading. Most then unwrap the server envelope with ResponseMapper, BaseResponseMapper
 * or MelreVexResponseMapper before any local checks or reshaping. Authorization comes from
 * UserManager.loadHttpToken, UserManager.getAuthToken, UserManager.httpTokenOrEmpty or a token
 * passed in by the caller, depending on the method. The only field is the Context, used for token
 * lookup, service creation, mappers and error text.
 */
package app.remote

import android.content.Context
import android.text.TextUtils
import app.api.ApiClient
import app.api.ApiService
import app.api.BaseResponseMapper
import app.api.ErrorRetryHandler
import app.api.MelreVexResponseMapper
import app.api.ResponseMapper
import app.connection.UserManager
import app.data.DataSource
import app.data.ErrorHandlingObserver
import app.data.SchedulerTransformers
import app.settings.AppInfoStore
import app.settings.SettingsStore
import app.device.settings.UserEventUploader
import callback.ResponseCallback
import callback.ResultListener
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
import app.resources2.ResourceIds2 as StringResIds
import retrofit2.Call
import io.reactivex.schedulers.Schedulers
import app.error.ApiError
import io.reactivex.Observable
import app.bp.AppUtils2
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale
import java.util.TimeZone

/**
 * Headers and bodies are built eagerly in each method body, not at subscription, so a token stored
 * in UserManager after the Observable is created is not used by it, and a resubscription sends the
 * same headers again.
 */
class ServerApiRepository(val context: Context) : DataSource {

    /**
     * Sends the encoded app id and secret as the id/key body and unwraps the envelope with
     * BaseResponseMapper. The work is subscribed on Schedulers.io() and no observeOn is added
     * here, so downstream callbacks run on the thread the upstream emits on.
     */
    override fun getToken(): Observable<TokenModel> {
        val params = HashMap<String, Any>()
        params["id"] = AppInfoStore.encodedAppId
        params["key"] = AppInfoStore.encodedSecret

        return ApiClient.getCachedService(context)
            .requestAuthToken(params)
            .subscribeOn(Schedulers.io())
            .flatMap(BaseResponseMapper(context))
    }

    /**
     * Returns an unexecuted Retrofit Call with the same id/key body. Nothing is sent until the
     * caller runs execute or enqueue, and the envelope is not unwrapped, so the caller must read
     * BaseResponeModel itself.
     */
    override fun requestToken(): Call<BaseResponeModel<TokenModel>> {
        val params = HashMap<String, Any>()
        params["id"] = AppInfoStore.encodedAppId
        params["key"] = AppInfoStore.encodedSecret

        return ApiClient.createServiceWithUrlAndType(AppInfoStore.httpHostOrDefault, ApiService::class.java, 3)
            .requestAuthTokenCall(params)
    }

    /**
     * Same body, host and type argument as requestToken, but as an Observable whose envelope is
     * unwrapped by ResponseMapper rather than the BaseResponseMapper that getToken uses.
     */
    override fun fetchToken(): Observable<TokenModel> {
        val params = HashMap<String, Any>()
        params["id"] = AppInfoStore.encodedAppId
        params["key"] = AppInfoStore.encodedSecret

        return ApiClient.createServiceWithUrlAndType(AppInfoStore.httpHostOrDefault, ApiService::class.java, 3)
            .fetchAuthToken(params)
            .compose(SchedulerTransformers.computationToMainTransformer())
            .flatMap(ResponseMapper(context))
    }

    /**
     * Posts the kit name for the given tenant to createKit and returns the mapped KitsInfoModel.
     */
    override fun getKitInfo(tenantId: String, kitName: String): Observable<KitsInfoModel> {
        val headers = HashMap<String, Any>()
        headers["Content-Type"] = "application/json"
        // The stored HTTP token is optional here. When loadHttpToken returns null, the auth header
        // is left out and the request is still sent without it.
        val headToken = UserManager.loadHttpToken(context)
        headToken?.let {
            headers[ApiClient.authHeaderName] = it
        }

        val params = HashMap<String, Any>()
        params["name"] = kitName
        return ApiClient.createServiceWithUrl(AppInfoStore.httpHostOrDefault, ApiService::class.java)
            .createKit(headers, tenantId, params)
            .compose(SchedulerTransformers.computationToMainTransformer())
            .flatMap(ResponseMapper(context))
    }

    /**
     * The device name travels in the body under deviceId, while tenantId and kitId go to bindKit
     * as separate arguments. Header handling matches getKitInfo.
     */
    override fun bindDevice(
        tenantId: String,
        kitId: Int,
        deviceName: String
    ): Observable<BindInfoModel> {
        val headers = HashMap<String, Any>()
        headers["Content-Type"] = "application/json"
        val headToken = UserManager.loadHttpToken(context)
        headToken?.let {
            headers[ApiClient.authHeaderName] = it
        }

        val params = HashMap<String, Any>()
        params["deviceId"] = deviceName
        return ApiClient.createServiceWithUrl(AppInfoStore.httpHostOrDefault, ApiService::class.java)
            .bindKit(headers, tenantId, kitId, params)
            .compose(SchedulerTransformers.computationToMainTransformer())
            .flatMap(ResponseMapper(context))
    }

    override fun registerAccount(account: Account): Observable<Account> {
        TODO("not implemented")
    }

    override fun uploadEcgList(datas: List<DB_Tbl_MelrevexECGData>, listener: ResultListener?) {
    }

    /**
     * Posts a tenant binding record through createService(context, ...). No header map is built in
     * this method, and timeStamp is forwarded unchanged as the bindTime text.
     */
    override fun reportDeviceEvent(
        tenantName: String,
        userId: String?,
        deviceId: String,
        timeStamp: String
    ): Observable<Any> {
        val params = HashMap<String, Any>()
        params["tenantName"] = tenantName
        // userId is sent only when it is non-null and non-empty, so both null and an empty string
        // leave the key out of the body.
        userId?.let {
            if (!TextUtils.isEmpty(it)) {
                params["userId"] = it
            }
        }
        params["deviceId"] = deviceId
        params["bindTime"] = timeStamp
        return ApiClient.createService(context, ApiService::class.java)
            .bindDeviceTenant(params)
            .compose(SchedulerTransformers.computationToMainTransformer())
            .flatMap(ResponseMapper(context))
    }

    override fun uploadRecordingHistory(data: RecordingHistoryModel, listener: ResultListener?) {
        TODO("Not yet implemented")
    }

    override fun getSystemEvents(): Observable<List<SystemEvent>> {
        TODO("Not yet implemented")
    }

    /**
     * Sends a fixed parameter set to updateSettingFileParameter for the given report id. The
     * device argument is not read, and the response is returned without envelope mapping, so
     * callers handle the raw response.
     */
    override fun uploadReport(reportId: Long, device: DeviceModel): Observable<Any> {
        // These are constants, identical for every report, so changing one changes what is sent
        // for all reports.
        val params = HashMap<String, Any>()
        params["samplePerSecond"] = 128
        params["avm"] = 1
        params["ad"] = 1
        params["leadNames"] = "II"
        params["channelNames"] = "II"
        params["isTimeOrder"] = true
        params["isBigEndian"] = false
        params["sizePerFloat"] = 2
        params["independentLeadSystem"] = 0
        params["leadType"] = 10

        val headers = HashMap<String, Any>()
        val authToken = UserManager.getAuthToken(context)
        // getAuthToken must return a token. A null value throws NullPointerException here, before
        // any Observable exists, so the caller gets a thrown exception rather than onError.
        headers["Authorization"] = authToken!!

        return ApiClient.createApiService(context, ApiService::class.java)
            .updateSettingFileParameter(headers, params, reportId)
            .compose(SchedulerTransformers.computationToMainTransformer())
    }

    override fun saveSystemEvent(
        systemEvent: SystemEvent,
        listener: ResultListener?
    ) {
        TODO("Not yet implemented")
    }

    override fun getRecordingHistory(subjectId: String): Observable<List<RecordingHistoryModel>> {
        TODO("Not yet implemented")
    }

    override fun login(
        username: String,
        password: String,
        grant_type: String,
        client_id: String,
        client_secret: String
    ): Observable<Account> {
        // LinkedHashMap keeps insertion order, and mapValues keeps it too, so the request fields
        // and the masked log line both follow the order written below.
        val params: MutableMap<String, String> = LinkedHashMap()
        params["username"] = username
        params["password"] = password
        params["grant_type"] = grant_type
        params["client_id"] = client_id
        params["client_secret"] = client_secret

        // Credentials are masked before the request body is logged
        val maskedParams = params.mapValues { (key, value) ->
            if (key == "password" || key == "client_secret") "***" else value
        }
        Logger.debug(
            "MELREVEX_DEBUG",
            "getToken_melrevex get token request body=$maskedParams"
        )
        // The response is mapped by hand rather than through a mapper, and only a non-null
        // access_token counts as success.
        return ApiClient.createAuthService(context, ApiService::class.java)
            .getCustomerToken(params)
            .compose(SchedulerTransformers.computationToMainTransformer())
            .flatMap {
                // On success, four token fields are copied into a new Account. A response whose
                // access_token is null becomes the ApiError from getDBError.
                if (it.access_token != null) {
                    val account = Account()
                    account.access_token = it.access_token
                    account.expires_in = it.expires_in
                    account.token_type = it.token_type
                    account.refresh_token = it.refresh_token
                    Observable.just(account)
                } else {
                    Observable.error(getDBError())
                }
            }
    }


    /**
     * Builds the error used when a response lacks its key field. The code is
     * ErrorHandlingObserver.databaseErrorCode, and the message is the localized
     * StringResIds.dbErrorMessage, read from context at the moment of failure. Used by login,
     * startMonitor, getDevice and getDeviceInfo.
     */
    private fun getDBError(): ApiError =
        ApiError(
            ErrorHandlingObserver.databaseErrorCode,
            context.getString(StringResIds.dbErrorMessage)
        )

    /**
     * Requires a non-null auth token from getAuthToken; a null token throws before the request is
     * built. The response is unwrapped by MelreVexResponseMapper before the reportId check.
     */
    override fun startMonitor(deviceCode: String, startTime: Long): Observable<StartMonitor> {
        val headers = HashMap<String, Any>()
        val headToken = UserManager.getAuthToken(context)
        headers["Authorization"] = headToken!!

        // startTime is in milliseconds, but the endpoint receives whole seconds. Integer division
        // drops the remainder, so 1700000000999 becomes 1700000000.
        return ApiClient.createLocalApiService(context, ApiService::class.java)
            .startMonitor(headers, deviceCode, startTime / 1000)
            .compose(SchedulerTransformers.computationToMainTransformer())
            .flatMap(MelreVexResponseMapper(context))
            .flatMap {
                // A StartMonitor without a reportId becomes getDBError, so subscribers only
                // receive monitors that carry a report id.
                if (it.reportId != null) Observable.just(it)
                else Observable.error(getDBError())
            }
    }

    /**
     * Fetches device status with the required auth token, unwraps it with MelreVexResponseMapper,
     * and then builds a DeviceModel only when both usage flags and both bind times are present.
     */
    override fun getDevice(deviceCode: String): Observable<DeviceModel> {
        val headers = HashMap<String, Any>()
        val headToken = UserManager.getAuthToken(context)
        headers["Authorization"] = headToken!!

        return ApiClient.createAltService(context, ApiService::class.java)
            .getDeviceStatus(headers, deviceCode)
            .compose(SchedulerTransformers.computationToMainTransformer())
            .flatMap(MelreVexResponseMapper(context))
            .flatMap {
                // The result starts as DeviceModel("-1", "-1", -1). Only isUsing, isAcquiring and
                // the two time fields are then filled from the response.
                val result = DeviceModel("-1", "-1", -1)
                if (it.isUsing != null) {
                    // isUsing decides success, and isAcquiring is then assumed non-null too. If it
                    // is null, the !! throws inside flatMap, which RxJava delivers as onError.
                    result.isUsing = it.isUsing!!
                    result.isAcquiring = it.isAcquiring!!
                    // Both times are required. If either is null or empty, the stream fails with
                    // ApiError code -100 and nothing is parsed.
                    if (it.lastBindTime.isNullOrEmpty() || it.lastUnBindTime.isNullOrEmpty())
                        Observable.error(
                            ApiError(-100, "字段为空")
                        )
                    else {
                        // The pattern has no zone field and no zone is set, so the strings are
                        // read in the device's default time zone. Text that does not match throws
                        // ParseException, which becomes onError. Trailing text after the seconds,
                        // such as a fraction or zone suffix, is ignored by parse(String).
                        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                        val bindDate = dateFormat.parse(it.lastBindTime!!)
                        val unbindDate = dateFormat.parse(it.lastUnBindTime!!)
                        // Both times are stored as epoch milliseconds.
                        result.lastBindTime = bindDate!!.time
                        result.lastUnBindTime = unbindDate!!.time
                        Observable.just(result)
                    }
                } else {
                    Observable.error(getDBError())
                }
            }
    }

    /**
     * Posts one user event for the tenant. The auth header is optional, exactly as in getKitInfo.
     */
    override fun uploadUserEvent(
        tenantId: String,
        userEvent: UserEventModel
    ): Observable<Any> {
        val headers = HashMap<String, Any>()
        headers["Content-Type"] = "application/json"
        val headToken = UserManager.loadHttpToken(context)
        headToken?.let {
            headers[ApiClient.authHeaderName] = it
        }

        // The endpoint body is an array, so the single event is wrapped in a one-element list.
        val body = ArrayList<HashMap<String, Any>>()
        val map = HashMap<String, Any>()
        // All seven of these fields must be set. Any null throws NullPointerException
        // synchronously while this method runs, before the request is built. Only description is
        // optional, and it is omitted when null.
        map["subjectId"] = userEvent.subjectId!!
        map["sensorId"] = userEvent.sensorId!!
        map["recordTime"] = userEvent.recordTime!!
        map["start"] = userEvent.start!!
        map["end"] = userEvent.end!!
        map["timezone"] = userEvent.timezone!!
        map["subtype"] = userEvent.subtype!!
        if (userEvent.description != null) {
            map["description"] = userEvent.description!!
        }
        body.add(map)
        // The event type passed to postEvents comes from UserEventUploader.eventType, not from the
        // model.
        return ApiClient.createServiceWithUrl(AppInfoStore.httpHostOrDefault, ApiService::class.java)
            .postEvents(headers, body, tenantId, UserEventUploader.eventType)
            .compose(SchedulerTransformers.computationToMainTransformer())
            .flatMap(ResponseMapper(context))
    }

    /**
     * Fetches the holter report summary with the required auth token and unwraps it with
     * MelreVexResponseMapper. It then copies it into a DeviceStatus, converting three time strings
     * to epoch milliseconds.
     */
    override fun getDeviceInfo(deviceCode: String): Observable<DeviceStatus> {
        val headers = HashMap<String, Any>()
        val headToken = UserManager.getAuthToken(context)
        headers["Authorization"] = headToken!!

        return ApiClient.createLocalService(context, ApiService::class.java)
            .getHolterReportSummary(headers, deviceCode)
            .compose(SchedulerTransformers.computationToMainTransformer())
            .flatMap(MelreVexResponseMapper(context))
            .flatMap {
                // reportId is the only required field. Every other field, including the patient
                // fields, is copied across without checks.
                if (it.reportId != null) {
                    val result = DeviceStatus()
                    result.reportId = it.reportId
                    result.holterReportStatus = it.holterReportStatus
                    result.holterFileUploadStatus = it.holterFileUploadStatus
                    result.reportStatus = it.reportStatus
                    result.printed = it.isPrinted
                    result.reportVersion = it.reportVersion
                    result.examinationPassportId = it.examinationPassportId
                    result.examinationOrgId = it.examinationOrgId
                    result.examinationOrgName = it.examinationOrgName
                    result.deviceId = it.deviceId
                    result.deviceCode = it.deviceCode
                    result.deviceName = it.deviceName
                    result.bindBatchId = it.bindBatchId
                    result.realTimeOpened = it.realTimeOpened
                    // Unlike getDevice, each of the three times here is optional. A null or empty
                    // string leaves the field at DeviceStatus's own value, while a non-matching
                    // string throws ParseException and fails the stream. Parsing uses the device's
                    // default time zone.
                    val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    if (!it.bindTime.isNullOrEmpty()) {
                        val date = dateFormat.parse(it.bindTime!!)
                        result.bindTime = date!!.time
                    }
                    if (!it.unBindTime.isNullOrEmpty()) {
                        val date = dateFormat.parse(it.unBindTime!!)
                        result.unBindTime = date!!.time
                    }
                    if (!it.diagnosisFileUpdateTime.isNullOrEmpty()) {
                        val date = dateFormat.parse(it.diagnosisFileUpdateTime!!)
                        result.diagnosisFileUpdateTime = date!!.time
                    }
                    result.patientName = it.patientName
                    result.patientGender = it.patientGender
                    result.patientAge = it.patientAge
                    result.patientAgeUnit = it.patientAgeUnit
                    result.patientSource = it.patientSource
                    result.patientSourceNo = it.patientSourceNo
                    result.patientIdentityType = it.patientIdentityType
                    result.patientIdentityNo = it.patientIdentityNo
                    Observable.just(result)
                } else {
                    Observable.error(getDBError())
                }
            }
    }

    override fun saveEcgData(
        data: DB_Tbl_MelrevexECGData,
        callback: ResponseCallback<DB_Tbl_MelrevexECGData>?
    ) {
    }
    /**
     * The caller's token is passed straight to checkDeviceWhitelist as an argument, with the
     * device id in the body; no header map is built.
     */
    override fun checkInsureWhiteList(
        token: String,
        tenantId: String,
        deviceId: String
    ): Observable<InsureWhiteListCheckModel> {
        val params = HashMap<String, Any>()
        params["deviceId"] = deviceId
        return ApiClient.createDefaultService(ApiService::class.java)
            .checkDeviceWhitelist(token, tenantId, params)
            .compose(SchedulerTransformers.computationToMainTransformer())
            .flatMap(ResponseMapper(context))
    }

    /**
     * Like queryData, this uses the cached service, runs on Schedulers.io(), unwraps with
     * BaseResponseMapper and retries through ErrorRetryHandler. Each retry resubscribes the chain
     * and so sends the request again.
     */
    override fun authorizeThirdParty(
        tenantId: String,
        thirdParty: String,
        subjectId: String
    ): Observable<AuthorizationModel> {

        val volleyCall =
            ApiClient.getCachedService(context)
                .getOauthConfirmUrl(
                    tenantId,
                    thirdParty,
                    subjectId
                )
                .subscribeOn(Schedulers.io())
                .flatMap(BaseResponseMapper(context))
                .retryWhen(ErrorRetryHandler(context))

        return volleyCall
    }

    /**
     * Only tenant and subject vary; type, topOne and order are fixed. Threading, mapping and retry
     * match authorizeThirdParty.
     */
    override fun queryData(
        tenantId: String,
        subjectId: String
    ): Observable<QueryDataModel> {

        val volleyCall =
            ApiClient.getCachedService(context)
                .getWatchData(
                    tenantId,
                    subjectId = subjectId,
                    type = "ActivityDaily",
                    topOne = true,
                    order = "descending"
                )
                .subscribeOn(Schedulers.io())
                .flatMap(BaseResponseMapper(context))
                .retryWhen(ErrorRetryHandler(context))

        return volleyCall
    }

    /**
     * Paging values are passed through unchanged, and includeDeleted is always true. The caller's
     * token goes into an Authorization header.
     */
    override fun getInsureHistoryReports(
        token: String,
        tenantId: String,
        subjectId: String,
        pageNum: Int,
        pageSize: Int
    ): Observable<InsureHistoryReportListModel> {
        val headers = HashMap<String, Any>()
        headers["Authorization"] = token
        return ApiClient.createDefaultService(ApiService::class.java)
            .getInsureReportHistory(
                headers,
                tenantId,
                subjectId,
                pageNum,
                pageSize,
                includeDeleted = true
            )
            .compose(SchedulerTransformers.computationToMainTransformer())
            .flatMap(ResponseMapper(context))
    }

    /**
     * Sends the app version as a header, plus the studyId from SettingsStore.getEffectiveTenantId
     * and the subject alongside the raw tenantId.
     */
    override fun getSurveys(
        token: String,
        tenantId: String,
        subjectId: String
    ): Observable<DCTSurveysListModel> {
        val headers = HashMap<String, Any>()
        headers["Authorization"] = token
        headers["appVersionName"] = AppUtils2.getAppVersionName()
        val studyId = SettingsStore.getEffectiveTenantId(tenantId)
        // The language of the default locale, for example "en".
        val languageCode = Locale.getDefault().language
        // getOffset gives the current offset from UTC in milliseconds, including daylight saving,
        // and dividing by 1000 gives seconds. For example, UTC+8 gives 28800000, sent as "28800",
        // and UTC-5 gives "-18000".
        val offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000
        return ApiClient.createDefaultService(ApiService::class.java)
            .getSurveyList(headers, tenantId, studyId, languageCode, subjectId, offset.toString())
            .compose(SchedulerTransformers.computationToMainTransformer())
            .flatMap(ResponseMapper(context))
    }

    /**
     * studyId comes from getEffectiveTenantId while tenantId is also sent on its own. Start and
     * end times are passed without conversion, and the response is mapped to a string-to-count
     * map.
     */
    override fun getSurveyCounts(
        token: String,
        tenantId: String,
        subjectId: String,
        surveyId: String,
        startTime: Long,
        endTime: Long
    ): Observable<HashMap<String, Int>> {
        val headers = HashMap<String, Any>()
        headers["Authorization"] = token
        val studyId = SettingsStore.getEffectiveTenantId(tenantId)
        return ApiClient.createDefaultService(ApiService::class.java)
            .getSurveyCompliance(
                headers,
                tenantId,
                studyId,
                surveyId,
                subjectId,
                startTime,
                endTime
            )
            .compose(SchedulerTransformers.computationToMainTransformer())
            .flatMap(ResponseMapper(context))
    }

    /**
     * The offset is computed the same way as in getSurveys, at call time, and sent as text.
     */
    override fun getSurveyDetails(
        token: String,
        tenantId: String,
        subjectId: String,
        surveyId: String
    ): Observable<DCTSurveysDetailListModel> {
        val headers = HashMap<String, Any>()
        headers["Authorization"] = token
        val studyId = SettingsStore.getEffectiveTenantId(tenantId)
        val offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000
        return ApiClient.createDefaultService(ApiService::class.java)
            .getSurveyLinks(
                headers,
                tenantId,
                studyId,
                surveyId,
                subjectId,
                offset.toString()
            )
            .compose(SchedulerTransformers.computationToMainTransformer())
            .flatMap(ResponseMapper(context))
    }

    /**
     * The token argument is not read; the Authorization header comes from
     * UserManager.httpTokenOrEmpty instead. The study id again comes from getEffectiveTenantId.
     */
    override fun completeSurvey(
        token: String,
        tenantId: String,
        surveyId: String,
        distributionId: String
    ): Observable<DCTSurveyCompleteModel> {
        val headers = HashMap<String, Any>()
        val headToken = UserManager.httpTokenOrEmpty
        headers["Authorization"] = headToken

        val params = HashMap<String, Any>()
        // The body carries state 40, changeTime as the current epoch milliseconds, and the zone
        // offset in seconds as text, computed as in getSurveys.
        params["state"] = 40
        params["distributionId"] = distributionId
        params["changeTime"] = System.currentTimeMillis()
        val offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000
        params["timezone"] = offset.toString()

        // This uses the long-timeout service and MelreVexResponseMapper, unlike the other survey
        // calls that use ResponseMapper.
        return ApiClient.createLongTimeoutService(ApiService::class.java)
            .updateSurveyStates(
                headers,
                tenantId,
                SettingsStore.getEffectiveTenantId(tenantId),
                surveyId,
                params
            )
            .compose(SchedulerTransformers.computationToMainTransformer())
            .flatMap(MelreVexResponseMapper(context))
    }

    /**
     * The caller's token and body map are passed to updateSubjectConfig unchanged.
     */
    override fun updateConfig(
        token: String,
        tenantId: String,
        subjectId: String,
        body: HashMap<String, Any>
    ): Observable<UpdateConfigModel> {
        return ApiClient.createDefaultService(ApiService::class.java)
            .updateSubjectConfig(token, tenantId, subjectId, body)
            .compose(SchedulerTransformers.computationToMainTransformer())
            .flatMap(ResponseMapper(context))
    }

    /**
     * Returns the raw BaseResponeModel envelope with no mapper, so the caller must check its
     * status itself.
     */
    override fun submitInsureReport(
        token: String,
        tenantId: String,
        subjectId: String,
        body: HashMap<String, Any>
    ): Observable<BaseResponeModel<InsureReportModel>> {
        return ApiClient.createDefaultService(ApiService::class.java)
            .createInsureReport(token, tenantId, subjectId, body)
            .compose(SchedulerTransformers.computationToMainTransformer())
    }

    /**
     * All identifiers, including studyId, come from the caller; the token is sent in an
     * Authorization header.
     */
    override fun getTemperatureCalibration(
        token: String,
        tenantId: String,
        subjectId: String,
        sensorId: String,
        studyId: String
    ): Observable<DCTTemperatureCalibrationModel> {
        val headers = HashMap<String, Any>()
        headers["Authorization"] = token
        return ApiClient.createDefaultService(ApiService::class.java)
            .getTemperatureCalibration(headers, tenantId, subjectId, sensorId, studyId)
            .compose(SchedulerTransformers.computationToMainTransformer())
            .flatMap(ResponseMapper(context))
    }

    /**
     * The body's studyId is the raw tenantId, not getEffectiveTenantId as in the survey calls.
     * recordTime is the time this method runs, not the time of subscription.
     */
    override fun submitTemperatureCalibration(
        token: String,
        tenantId: String,
        subjectId: String,
        deviceId: String,
        location: String,
        skinTemperature: Float,
        calibrationTemperature: Float
    ): Observable<Boolean> {
        val headers = HashMap<String, Any>()
        headers["Authorization"] = token

        val body = HashMap<String, Any>()
        body["studyId"] = tenantId
        body["subjectId"] = subjectId
        body["sensorId"] = deviceId
        body["location"] = location
        body["recordTime"] = System.currentTimeMillis()
        body["skinTemperature"] = skinTemperature
        body["calibrationTemperature"] = calibrationTemperature

        return ApiClient.createDefaultService(ApiService::class.java)
            .calibrateTemperature(headers, body, tenantId)
            .compose(SchedulerTransformers.computationToMainTransformer())
            .flatMap(ResponseMapper(context))
    }

    /**
     * Forwards its arguments to the service's deleteReport call and returns the unmapped
     * ResponeModel.
     */
    override fun getReport(
        token: String,
        tenantId: String,
        subjectId: String,
        reportId: String,
        startTime: Long,
        endTime: Long
    ): Observable<ResponeModel> {
        return ApiClient.createDefaultService(ApiService::class.java)
            .deleteReport(
                token,
                tenantId,
                subjectId,
                reportId,
                startTime,
                endTime
            )
            .compose(SchedulerTransformers.computationToMainTransformer())
    }

    /**
     * Start and end times are strings here and are passed unchanged.
     */
    override fun getSensorStatistics(
        token: String,
        tenantId: String,
        subjectId: String,
        sensorId: String,
        startTime: String,
        endTime: String
    ): Observable<DCTStatisticsSensorModel> {
        val headers = HashMap<String, Any>()
        headers["Authorization"] = token
        return ApiClient.createDefaultService(ApiService::class.java)
            .getSensorStatistics(headers, tenantId, subjectId, sensorId, startTime, endTime)
            .compose(SchedulerTransformers.computationToMainTransformer())
            .flatMap(ResponseMapper(context))
    }

    /**
     * Sends deviceId, endTime and timezone as a body to the service's unbindDevice call and
     * returns the unmapped ResponeModel. endTime and timezone are forwarded as given, with no unit
     * conversion.
     */
    override fun getDeviceData(
            token: String,
            tenantId: String,
            subjectId: String,
            deviceId: String,
            endTime: Long,
            timezone: Long
    ): Observable<ResponeModel> {
        val params = HashMap<String, Any>()
        params["deviceId"] = deviceId
        params["endTime"] = endTime
        params["timezone"] = timezone
        return ApiClient.createDefaultService(ApiService::class.java)
            .unbindDevice(token, tenantId, subjectId, params)
            .compose(SchedulerTransformers.computationToMainTransformer())
    }

    /**
     * Unlike the other loadHttpToken callers, which skip the header when no token is stored, this
     * one requires it. A null token throws NullPointerException before the request is built, and
     * the token is passed as a plain argument rather than in a header map.
     */
    override fun getInteractions(tenantId: String, subjectId: String): Observable<InteractionModel> {
        val authorizationHeader = UserManager.loadHttpToken(context)

        return ApiClient.createServiceWithUrl(AppInfoStore.httpHostOrDefault, ApiService::class.java)
            .getPhysician(authorizationHeader!!, tenantId, subjectId)
            .compose(SchedulerTransformers.computationToMainTransformer())
            .flatMap(ResponseMapper(context))
    }

    override fun syncPending(listener: ResultListener?) {
    }

    override fun syncEcgData(listener: ResponseCallback<DB_Tbl_MelrevexECGData>, timestamp: Long) {
    }

    override fun getLastUpdateTime(): Long = 0

    /**
     * Uses AppInfoStore.defaultHttpHost, not the httpHostOrDefault used by the other
     * createServiceWithUrl calls. The optional auth header is handled as in getKitInfo.
     */
    override fun getSettings(tenantId: String, appId: String): Observable<VivalinkSettingsModel> {
        val headers = HashMap<String, Any>()
        headers["Content-Type"] = "application/json"
        val headToken = UserManager.loadHttpToken(context)
        headToken?.let {
            headers[ApiClient.authHeaderName] = it
        }
        return ApiClient.createServiceWithUrl(AppInfoStore.defaultHttpHost, ApiService::class.java)
            .getTenantSettings(headers, tenantId, appId)
            .compose(SchedulerTransformers.computationToMainTransformer())
            .flatMap(ResponseMapper(context))
    }


}
