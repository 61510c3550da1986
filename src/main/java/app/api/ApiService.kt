/*
 * Declares the app's HTTP endpoints as a Retrofit interface, and Retrofit builds the calls from
 * the annotations. Tenant endpoints put tenantId in the path. They take credentials either as one
 * Authorization header or as a header map the caller builds, while acquisition endpoints are keyed
 * by deviceCode or reportId. Every method but one returns an RxJava Observable, which sends its
 * request only when subscribed, and each subscription sends it again. Responses arrive in
 * different wrappers (BaseResponeModel, MelreVexResponseModel, ResponeModel, or a bare model), so
 * callers must read each result by that method's declared type.
 */
package app.api

import com.melrevex.realtime.detector.data.remote.model.RemoteDeviceStatus
import com.melrevex.realtime.detector.data.remote.model.RemoteHolterReportSummary
import com.melrevex.realtime.detector.data.remote.model.RemoteTokenModel
import com.melrevex.realtime.detector.model.StartMonitor
import com.brirotro.vitalsmonitor.model.AuthorizationModel
import com.brirotro.vitalsmonitor.model.BaseResponeModel
import com.brirotro.vitalsmonitor.model.BindInfoModel
import com.brirotro.vitalsmonitor.model.InteractionModel
import com.brirotro.vitalsmonitor.model.KitsInfoModel
import com.brirotro.vitalsmonitor.model.QueryDataModel
import com.brirotro.vitalsmonitor.model.TokenModel
import com.brirotro.vitalsmonitor.model.VivalinkSettingsModel
import com.brirotro.vitalsmonitor.model.http.DCTStatisticsSensorModel
import com.brirotro.vitalsmonitor.model.http.DCTSurveyCompleteModel
import com.brirotro.vitalsmonitor.model.http.DCTSurveysDetailListModel
import com.brirotro.vitalsmonitor.model.http.DCTSurveysListModel
import com.brirotro.vitalsmonitor.model.http.MelreVexResponseModel
import com.brirotro.vitalsmonitor.model.http.ResponeModel
import com.brirotro.vitalsmonitor.model.http.UpdateConfigModel
import com.brirotro.vitalsmonitor.model.http.dct.DCTTemperatureCalibrationModel
import com.brirotro.vitalsmonitor.model.http.insure.InsureHistoryReportListModel
import com.brirotro.vitalsmonitor.model.http.insure.InsureReportModel
import com.brirotro.vitalsmonitor.model.http.insure.InsureWhiteListCheckModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import io.reactivex.Observable

interface ApiService {

    /**
     * The list of maps is serialized by the registered converter as one array body, so several
     * events go in one request, and type is added as a query parameter.
     */
    @POST("tenants/{tenantId}/events")
    fun postEvents(@HeaderMap head:HashMap<String, Any>,
                   @Body body:ArrayList<HashMap<String, Any>> ,
                   @Path("tenantId") tenantId:String,
                   @Query("type") type:String):Observable<BaseResponeModel<Any>>

    /**
     * A leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment in the base URL, unlike endpoints declared without the slash.
     */
    @GET("/tenants/{tenantId}/settings")
    fun getTenantSettings(@HeaderMap head: HashMap<String, Any>,
                          @Path("tenantId") tenantId: String,
                          @Query("appId") appId: String ):
            Observable<BaseResponeModel<VivalinkSettingsModel>>

    /**
     * Uses a root-relative path like getTenantSettings. The KitsInfoModel in the result is what a
     * caller would use to get a kitId for bindKit.
     */
    @POST("/internal/tenants/{tenantId}/kits")
    fun createKit(@HeaderMap head: HashMap<String, Any>,
                  @Path("tenantId") tenantId: String,
                  @Body body:HashMap<String, Any>):
            Observable<BaseResponeModel<KitsInfoModel>>

    /**
     * kitId is an Int path value and is written into the URL as its decimal text, for example 42
     * gives kits/42/device.
     */
    @POST("/internal/tenants/{tenantId}/kits/{kitId}/device")
    fun bindKit(@HeaderMap head: HashMap<String, Any>,
                @Path("tenantId") tenantId: String,
                @Path("kitId") kitId:Int,
                @Body body:HashMap<String, Any>):
            Observable<BaseResponeModel<BindInfoModel>>

    /**
     * Takes no headers or tenant path, so whatever identifies the device and tenant must travel in
     * the body map.
     */
    @POST("bind-device-tenant")
    fun bindDeviceTenant(@Body body:HashMap<String, Any>):
            Observable<BaseResponeModel<Any>>


    /**
     * This method and fetchAuthToken declare the same request and the same response type, so
     * either one sends an identical POST to auth.
     */
    @POST("auth")
    fun requestAuthToken(@Body body:HashMap<String, Any>):
            Observable<BaseResponeModel<TokenModel>>

    @POST("auth")
    fun fetchAuthToken(@Body body:HashMap<String, Any>):
            Observable<BaseResponeModel<TokenModel>>

    /**
     * Same request as requestAuthToken, but returned as a Retrofit Call. The caller can run it
     * blocking with execute() or enqueue() it, without an Rx subscription, and a Call can be
     * executed only once.
     */
    @POST("auth")
    fun requestAuthTokenCall(@Body body:HashMap<String, Any>):
            Call<BaseResponeModel<TokenModel>>

    /**
     * Sends no headers. Retrofit leaves out a null query value, so a null subjectId drops that
     * parameter from the URL instead of sending an empty one.
     */
    @GET("tenants/{tenantId}/oauth1/confirmUrl")
    fun getOauthConfirmUrl(@Path("tenantId") tenantId: String,
                           @Query("thirdParty") thirdParty: String,
                           @Query("subjectId") subjectId: String?):
            Observable<BaseResponeModel<AuthorizationModel>>

    /**
     * The token string is sent exactly as given in the Authorization header, so any scheme prefix
     * it needs must already be part of it.
     */
    @Headers("Content-Type: application/json; charset=UTF-8")
    @POST("internal/tenants/{tenantId}/subjects/{subjectId}/reports")
    fun createInsureReport(@Header("Authorization") token:String,
                     @Path("tenantId") tenantId: String,
                     @Path("subjectId") subjectId: String,
                     @Body body:HashMap<String, Any>):
            Observable<BaseResponeModel<InsureReportModel>>


    /**
     * The static Content-Type header is sent together with the caller's Authorization header and
     * the converter-serialized body map.
     */
    @Headers("Content-Type: application/json; charset=UTF-8")
    @POST("internal/tenants/{tenantId}/device/whitelist/check")
    fun checkDeviceWhitelist(@Header("Authorization") token:String,
                             @Path("tenantId") tenantId:String,
                             @Body body:HashMap<String, Any>):
            Observable<BaseResponeModel<InsureWhiteListCheckModel>>

    /**
     * Root-relative path with a leading slash, unlike the sibling internal endpoints such as
     * getInsureReportHistory, which resolve under the base URL's path.
     */
    @GET("/internal/tenants/{tenantId}/subjects/{subjectId}/physician")
    fun getPhysician(@Header("Authorization") token:String,
                           @Path("tenantId") tenantId:String,
                           @Path("subjectId") subjectId:String):
            Observable<BaseResponeModel<InteractionModel>>

    /**
     * Returns the plain ResponeModel rather than a BaseResponeModel wrapper, so no typed payload
     * comes back, only the outer response.
     */
    @Headers("Content-Type: application/json; charset=UTF-8")
    @POST("internal/tenants/{tenantId}/subjects/{subjectId}/device/unbind")
    fun unbindDevice(@Header("Authorization") token:String,
                     @Path("tenantId") tenantId:String,
                     @Path("subjectId") subjectId:String,
                     @Body body:HashMap<String, Any>):
            Observable<ResponeModel>

    /**
     * Paging comes from the query. Because Retrofit writes query parameters in declaration order,
     * pageNum=1, pageSize=20, includeDeleted=false gives
     * reports?pageNum=1&pageSize=20&includeDeleted=false.
     */
    @GET("internal/tenants/{tenantId}/subjects/{subjectId}/reports")
    fun getInsureReportHistory(@HeaderMap head:HashMap<String, Any>,
                         @Path("tenantId") tenantId:String,
                         @Path("subjectId") subjectId:String,
                         @Query("pageNum") pageNum:Int,
                         @Query("pageSize") pageSize:Int,
                         @Query("includeDeleted") includeDeleted:Boolean):
            Observable<BaseResponeModel<InsureHistoryReportListModel>>

    /**
     * reportId selects the report in the path, while startTime and endTime go as Long query
     * values, for example reports/r9?startTime=1000&endTime=2000.
     */
    @Headers("Content-Type: application/json; charset=UTF-8")
    @DELETE("internal/tenants/{tenantId}/subjects/{subjectId}/reports/{reportId}")
    fun deleteReport(@Header("Authorization") token:String,
                             @Path("tenantId") tenantId:String,
                             @Path("subjectId") subjectId:String,
                             @Path("reportId") reportId:String,
                             @Query("startTime")startTime:Long,
                             @Query("endTime")endTime:Long):
            Observable<ResponeModel>


    /**
     * Nullable parameters default to null and Retrofit leaves out null query values. Calling with
     * only tenantId t1, subjectId s1 and type hr gives tenants/t1/data?subjectId=s1&type=hr, and
     * Booleans that are set appear as true or false.
     */
    @GET("tenants/{tenantId}/data")
    fun getWatchData(@Path("tenantId") tenantId:String,
                     @Query("appId") appId:String ?= null,
                     @Query("subjectId") subjectId:String,
                     @Query("type") type:String,
                     @Query("patchSn") patchSn:String ?= null,
                     @Query("topOne") topOne:Boolean?= null,
                     @Query("denoise") denoise:Boolean ?= null,
                     @Query("hrOnly") hrOnly: Boolean ?= null,
                     @Query("startTime") startTime:Long ?= null,
                     @Query("endTime") endTime:Long ?= null,
                     @Query("order") order:String ?= null,
                     @Query("version") version:String ?= null
                    ):Observable<BaseResponeModel<QueryDataModel>>





    /**
     * The body map carries the config fields, and the result is unwrapped as an UpdateConfigModel
     * inside BaseResponeModel.
     */
    @Headers("Content-Type: application/json; charset=UTF-8")
    @POST("internal/tenants/{tenantId}/subjects/{subjectId}/config/update")
    fun updateSubjectConfig(@Header("Authorization") token:String,
                          @Path("tenantId") tenantId:String,
                          @Path("subjectId") subjectId:String,
                          @Body body:HashMap<String, Any>):
            Observable<BaseResponeModel<UpdateConfigModel>>

    /**
     * Reads from temperature/calibration, a different path from temperature-calibration, which
     * calibrateTemperature posts to.
     */
    @GET("tenants/{tenantId}/temperature/calibration")
    fun getTemperatureCalibration(@HeaderMap head:HashMap<String, Any>,
                                  @Path("tenantId") tenantId:String,
                                  @Query("subjectId") subjectId:String,
                                  @Query("sensorId") sensorId:String,
                                  @Query("studyId") studyId:String):
            Observable<BaseResponeModel<DCTTemperatureCalibrationModel>>

    /**
     * The payload is a Boolean inside BaseResponeModel, with no calibration model returned.
     */
    @retrofit2.http.POST("tenants/{tenantId}/temperature-calibration")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun calibrateTemperature(@HeaderMap head:HashMap<String, Any>,
                             @Body body:HashMap<String, Any>,
                             @Path("tenantId") tenantId:String):
            Observable<BaseResponeModel<Boolean>>

    /**
     * The language and timezone strings go into the query as given, and nothing here checks or
     * formats them.
     */
    @GET("internal/tenants/{tenantId}/studies/{studyId}/surveys")
    fun getSurveyList(@HeaderMap head:HashMap<String, Any>,
                            @Path("tenantId") tenantId:String,
                            @Path("studyId") studyId:String,
                            @Query("language") language:String,
                            @Query("subjectId") subjectId:String,
                            @Query("timezone") timezone:String):
            Observable<BaseResponeModel<DCTSurveysListModel>>

    /**
     * All three path values are URL-encoded by Retrofit before they are put in the path, so ids
     * containing slashes or spaces stay within one segment.
     */
    @GET("tenants/{tenantId}/studies/{studyId}/surveys/{surveyId}/links")
    fun getSurveyLinks(@HeaderMap head:HashMap<String, Any>,
                             @Path("tenantId") tenantId:String,
                             @Path("studyId") studyId:String,
                             @Path("surveyId") surveyId:String,
                             @Query("subjectId") subjectId:String,
                             @Query("timezone") timezone:String):
            Observable<BaseResponeModel<DCTSurveysDetailListModel>>

    /**
     * The payload is a map from String keys to Int counts, keyed however the server chooses, and
     * the time range is sent as Long query values.
     */
    @GET("tenants/{tenantId}/studies/{studyId}/surveys/{surveyId}/compliance")
    fun getSurveyCompliance(@HeaderMap head:HashMap<String, Any>,
                   @Path("tenantId") tenantId:String,
                   @Path("studyId") studyId:String,
                   @Path("surveyId") surveyId:String,
                   @Query("subjectId") subjectId:String,
                   @Query("startTime") startTime:Long,
                   @Query("endTime") endTime:Long
                  ):
            Observable<BaseResponeModel<HashMap<String, Int>>>

    @retrofit2.http.PUT("tenants/{tenantId}/studies/{studies}/surveys/{surveys}/states")
    fun updateSurveyStates(@HeaderMap head:HashMap<String, Any>,
                            @Path("tenantId") tenantId:String,
                            @Path("studies") studyId:String,
                            @Path("surveys") surveyId:String,
                              @Body body:HashMap<String, Any>
    ):
            Observable<MelreVexResponseModel<DCTSurveyCompleteModel>>


    /**
     * Unlike the other time ranges in this interface, startTime and endTime are Strings here and
     * are sent exactly as the caller formats them.
     */
    @GET("tenants/{tenantId}/data/statistic/day")
    fun getSensorStatistics(@HeaderMap head:HashMap<String, Any>,
                             @Path("tenantId") tenantId:String,
                             @Query("subjectId") subjectId:String,
                             @Query("sensorId") sensorId:String,
                             @Query("startTime") startTime:String,
                             @Query("endTime") endTime:String
                            ):
            Observable<BaseResponeModel<DCTStatisticsSensorModel>>


    /**
     * Sent as a form-encoded body rather than through the converter. Names and values are
     * URL-encoded by Retrofit. This method returns RemoteTokenModel directly, with no
     * BaseResponeModel or MelreVexResponseModel wrapper.
     */
    @FormUrlEncoded
    @POST("connect/token-customer")
    fun getCustomerToken(@FieldMap param:Map<String, String>): Observable<RemoteTokenModel>




    /**
     * The result arrives in MelreVexResponseModel, like the other acquisition endpoints, and
     * startTime is a Long query value.
     */
    @POST("acquisition/v1/realtime/{deviceCode}/start-monitor")
    fun startMonitor(@HeaderMap head:HashMap<String, Any>,
                     @Path("deviceCode") deviceCode:String,
                     @Query("startTime") startTime:Long):
            Observable<MelreVexResponseModel<StartMonitor>>

     /**
      * deviceCode is the only path value, and the device status comes back wrapped in
      * MelreVexResponseModel.
      */
     @GET("acquisition/v1/holters/device/{deviceCode}/status")
     fun getDeviceStatus(@HeaderMap head:HashMap<String, Any>,
                            @Path("deviceCode") deviceCode:String):
            Observable<MelreVexResponseModel<RemoteDeviceStatus>>

    /**
     * Declared as Observable<Any>, so the converter decides what object the body becomes, and
     * callers get no typed model.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("acquisition/v1/holters/{reportId}/setting-file-parameter")
    fun updateSettingFileParameter(@HeaderMap head:HashMap<String, Any>,
                            @Body body:HashMap<String, Any>,
                            @Path("reportId") reportId:Long
                            ): Observable<Any>

    /**
     * Despite the holters prefix, this summary is looked up by deviceCode rather than by the
     * reportId that updateSettingFileParameter uses.
     */
    @GET("acquisition/v1/holters/{deviceCode}/report-summary")
    fun getHolterReportSummary(@HeaderMap head:HashMap<String, Any>,
                                     @Path("deviceCode") deviceCode:String):
            Observable<MelreVexResponseModel<RemoteHolterReportSummary>>

}
