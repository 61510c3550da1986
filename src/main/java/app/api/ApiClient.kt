/*
 * Builds Retrofit service proxies, each over its own OkHttpClient whose interceptors, timeouts and
 * base URL depend on the factory method chosen. All of them use Gson for bodies and RxJava 2 call
 * adapters, so service methods can return Observables. Every call builds a new client and
 * Retrofit, except getCachedService, which stores its first result in cachedService and returns it
 * afterwards. Base URLs come either from the AppInfoStore host or from default shared preferences
 * through getBaseHost and getTokenHost, which fall back to built-in hosts when nothing is stored.
 */
package app.api

import android.content.Context
import androidx.preference.PreferenceManager
import app.resources2.ResourceIds2 as StringResIds
import app.resources2.ResourceIds2
import app.settings.AppInfoStore
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * 网络层统一客户端 — 创建各类 Retrofit 服务。
 */
object ApiClient {

    /** 令牌请求头 */
    const val AUTH_HEADER = "Authorization"
    /**
     * Holds the same header name as AUTH_HEADER, but as an ordinary property that is read at run
     * time rather than inlined at compile time.
     */
    val authHeaderName = AUTH_HEADER

    /** 服务器通信超时（秒） */
    private const val CONNECT_TIMEOUT = 45L
    /**
     * These are used by createServiceWithUrlAndType, createDefaultService and
     * createLongTimeoutService. The last multiplies each timeout by 2, which gives 90 seconds.
     */
    private const val READ_TIMEOUT = 45L
    private const val WRITE_TIMEOUT = 45L

    /** 未登录/令牌过期 HTTP 状态 */
    const val UNAUTHORIZED_CODE = 401

    /** 错误码 → 提示文字资源 */
    private val errorMessages: MutableMap<Int, Int> = LinkedHashMap()

    /** 缓存的 ApiService 实例 */
    private var cachedService: ApiService? = null

    /**
     * Runs once, when the object is first initialised. Several codes share one text: 500 and
     * 100000 both map to serverError, 100200 reuses the 100016 text, 100202 the 100010 text and
     * 100203 the 100014 text. Writing a code a second time would replace its earlier entry.
     */
    init {
        errorMessages[500] = StringResIds.serverError
        errorMessages[100000] = StringResIds.serverError
        errorMessages[100010] = ResourceIds2.resIdError100010
        errorMessages[100011] = ResourceIds2.resIdError100011
        errorMessages[100012] = ResourceIds2.resIdError100012
        errorMessages[100013] = ResourceIds2.resIdError100013
        errorMessages[100014] = ResourceIds2.resIdError100014
        errorMessages[100015] = ResourceIds2.resIdError100015
        errorMessages[100016] = ResourceIds2.resIdError100016
        errorMessages[100017] = ResourceIds2.resIdError100017
        errorMessages[100200] = ResourceIds2.resIdError100016
        errorMessages[100202] = ResourceIds2.resIdError100010
        errorMessages[100203] = ResourceIds2.resIdError100014
        errorMessages[100204] = ResourceIds2.resIdError100204
        errorMessages[400004] = ResourceIds2.resIdError400004
    }

    /**
     * 1. 标准服务（ServerRegistry，基地址 + /project/）
     */
    fun <T> createService(context: Context, service: Class<T>): T {
        val serverRegistry = ServerRegistry()
        val client = OkHttpClient.Builder()
            .addInterceptor(serverRegistry)
            .build()
        // Retrofit needs a base URL whose path ends in '/', and the appended /project/ supplies
        // it, so relative paths in the service interface resolve below /project/. No timeouts are
        // set on this client, so OkHttp's built-in defaults apply.
        val baseUrl = AppInfoStore.getHttpHostOrDefault() + "/project/"
        val retrofit = Retrofit.Builder()
            .client(client)
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
        return retrofit.create(service)
    }

    /**
     * 2. 自定义 baseUrl 服务（ServerRegistry + TokenRefresh）
     */
    fun <T> createServiceWithUrl(baseUrl: String, service: Class<T>): T {
        // Interceptors run in the order they are added. ServerRegistry sees the request first, and
        // TokenRefreshInterceptor sees the response before ServerRegistry does. The caller's
        // baseUrl has to meet Retrofit's trailing-slash rule.
        val client = OkHttpClient.Builder()
            .addInterceptor(ServerRegistry())
            .addInterceptor(TokenRefreshInterceptor())
            .build()
        return Retrofit.Builder()
            .client(client)
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(service)
    }

    /**
     * 3. 重试服务（RetryInterceptor）
     */
    fun <T> createServiceWithUrlAndType(baseUrl: String, service: Class<T>, maxRetry: Int): T {
        // OkHttp's own retry on connection failure is turned off, so repeats come only from
        // RetryInterceptor, which tries maxRetry times. This client has no ServerRegistry and no
        // token handling.
        val client = OkHttpClient.Builder()
            .addInterceptor(RetryInterceptor(maxRetry))
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
            .retryOnConnectionFailure(false)
            .build()
        return Retrofit.Builder()
            .client(client)
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(service)
    }

    /**
     * 4. 默认服务（ServerRegistry + TokenRefresh + 默认超时）
     */
    fun <T> createDefaultService(service: Class<T>): T {
        // Uses the same chain as createServiceWithUrl with 45-second timeouts. The base is the
        // AppInfoStore host itself, without the /project/ suffix that createService appends.
        val client = OkHttpClient.Builder()
            .addInterceptor(ServerRegistry())
            .addInterceptor(TokenRefreshInterceptor())
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
            .build()
        return Retrofit.Builder()
            .client(client)
            .baseUrl(AppInfoStore.getHttpHostOrDefault())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(service)
    }

    /**
     * 4b. 带令牌注入的缓存服务实例
     * 返回非泛型 ApiService，自动注入 AUTH_HEADER
     */
    fun getCachedService(context: Context): ApiService {
        // Once an instance is stored, every later call returns it. The context passed on later
        // calls is therefore not used, and the AuthHeaderInterceptor keeps the context from the
        // first call. A later change to the AppInfoStore host is also not picked up.
        val cached = cachedService
        if (cached != null) {
            return cached
        }

        // BASIC level logs only request and response lines. It is added before
        // AuthHeaderInterceptor, so it sees each request before the Authorization header is set.
        val logging = HttpLoggingInterceptor()
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC)
        val client = OkHttpClient.Builder()
            .addInterceptor(logging)
            .addInterceptor(AuthHeaderInterceptor(context))
            .build()
        val service = Retrofit.Builder()
            .client(client)
            .baseUrl(AppInfoStore.getHttpHostOrDefault())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)

        // 缓存
        cachedService = service
        return service
    }

    /**
     * 5. 基地址服务（ServerRegistry）
     */
    fun <T> createLocalService(context: Context, service: Class<T>): T {
        // Each call builds its own client, so nothing is shared between the services it returns.
        // createAltService, createApiService and createLocalApiService build this same
        // configuration on getBaseHost.
        val client = OkHttpClient.Builder()
            .addInterceptor(ServerRegistry())
            .build()
        return Retrofit.Builder()
            .client(client)
            .baseUrl(getBaseHost(context))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(service)
    }

    /**
     * 6. 另一种基地址服务（与 5 相同）
     */
    fun <T> createAltService(context: Context, service: Class<T>): T {
        val client = OkHttpClient.Builder()
            .addInterceptor(ServerRegistry())
            .build()
        return Retrofit.Builder()
            .client(client)
            .baseUrl(getBaseHost(context))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(service)
    }

    /**
     * 7. 基地址服务（读取 SharedPreferences）
     */
    private const val BASE_HOST_KEY = "local_base_host"
    /**
     * Both keys are private and are read by getBaseHost and getTokenHost.
     */
    private const val TOKEN_HOST_KEY = "local_token_host"

    /**
     * getString returns the non-null default whenever the key is absent, and the !! relies on
     * that. The value is read again on every call, so a changed preference affects services
     * created afterwards.
     */
    fun getBaseHost(context: Context): String {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        return prefs.getString(BASE_HOST_KEY, "http://api.vendor.example")!!
    }

    /**
     * Works like getBaseHost but reads the token host. createAuthService uses it as its base URL.
     */
    fun getTokenHost(context: Context): String {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        return prefs.getString(TOKEN_HOST_KEY, "http://authorization.vendor.example")!!
    }

    /**
     * 8. 长时间超时服务
     * 超时 × 2 + ServerRegistry + TokenRefresh
     */
    fun <T> createLongTimeoutService(service: Class<T>): T {
        // Uses the same chain and base URL as createDefaultService, with every timeout doubled
        // from 45 to 90 seconds.
        val client = OkHttpClient.Builder()
            .addInterceptor(ServerRegistry())
            .addInterceptor(TokenRefreshInterceptor())
            .connectTimeout(CONNECT_TIMEOUT * 2, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT * 2, TimeUnit.SECONDS)
            .writeTimeout(WRITE_TIMEOUT * 2, TimeUnit.SECONDS)
            .build()
        return Retrofit.Builder()
            .client(client)
            .baseUrl(AppInfoStore.getHttpHostOrDefault())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(service)
    }

    /**
     * 9. 认证令牌服务（令牌服务器基地址）
     */
    fun <T> createAuthService(context: Context, service: Class<T>): T {
        // This is the only factory built on getTokenHost. Its client carries ServerRegistry but
        // neither token interceptor, so requests made through it get no Authorization header from
        // this client.
        val client = OkHttpClient.Builder()
            .addInterceptor(ServerRegistry())
            .build()
        return Retrofit.Builder()
            .client(client)
            .baseUrl(getTokenHost(context))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(service)
    }

    /**
     * 10. 通用 API 服务（基地址）
     */
    fun <T> createApiService(context: Context, service: Class<T>): T {
        val client = OkHttpClient.Builder()
            .addInterceptor(ServerRegistry())
            .build()
        return Retrofit.Builder()
            .client(client)
            .baseUrl(getBaseHost(context))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(service)
    }

    /**
     * 11. 本机 API 服务（与通用相同）
     */
    fun <T> createLocalApiService(context: Context, service: Class<T>): T {
        val client = OkHttpClient.Builder()
            .addInterceptor(ServerRegistry())
            .build()
        return Retrofit.Builder()
            .client(client)
            .baseUrl(getBaseHost(context))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(service)
    }
}
