/*
 * Passes each request on, then reads a copy of the response body as JSON. If the JSON code field
 * is 401, it fetches a new token synchronously through VitalRepository, stores it with
 * UserManager, and resends the original request once with the new Authorization header. Only the
 * first proceed sits outside the try. Any exception after it, such as a failed token call, an
 * unreadable body or a failing resend, becomes an ApiError with httpErrorCode and the
 * token-refresh-failed text.
 */
package app.api

import app.connection.UserManager
import app.data.ErrorHandlingObserver
import app.data.VitalRepository
import app.error.ApiError
import app.resources2.ResourceIds2
import com.google.gson.Gson
import com.brirotro.vitalsmonitor.model.http.ResponeModel as ResponseModel
import com.brirotro.vitalsmonitor.MyApplication
import com.brirotro.vitalsmonitor.log.Logger
import com.brirotro.vitalsmonitor.model.BaseResponeModel
import com.brirotro.vitalsmonitor.model.TokenModel
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.HttpHeaders
import java.io.IOException
import java.nio.charset.Charset

/**
 * 令牌刷新拦截器 — 响应码 401 时自动获取新令牌并重发请求。
 */
class TokenRefreshInterceptor : Interceptor {

    private val gson = Gson()
    private val charset: Charset = Charset.forName("UTF-8")

    private fun parseResponse(resp: Response): ResponseModel {
        val body = resp.body()!!
        val source = body.source()
        // Loads the whole body into the source's buffer. For a large body, all of it is held in
        // memory.
        source.request(Long.MAX_VALUE) // Buffer the entire body
        val buffer = source.buffer()

        var thisCharset = this.charset
        val contentType = body.contentType()
        if (contentType != null) {
            // Uses the charset declared in Content-Type and falls back to UTF-8 when none is
            // named, so the !! holds.
            thisCharset = contentType.charset(this.charset)!!
        }

        // Reading from a clone leaves the buffered bytes in place, so the response returned below
        // can still be consumed in full.
        val clone = buffer.clone()
        val jsonStr = clone.readString(thisCharset)
        return gson.fromJson(jsonStr, ResponseModel::class.java)
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        try {
            // The 401 checked here is the code inside the JSON body, not the HTTP status. The
            // inner catch treats a body that cannot be parsed as not-401.
            if (HttpHeaders.hasBody(response) &&
                try { parseResponse(response).code == ApiClient.UNAUTHORIZED_CODE } catch (e: RuntimeException) { false }
            ) {
                Logger.debug("Symptoms", "create error : token expired!")
                val tokenResult = VitalRepository.getInstance(MyApplication.application)
                    .requestToken().execute()
                // 泛型擦除兼容处理
                @Suppress("UNCHECKED_CAST")
                val tokenResp = tokenResult.body() as BaseResponeModel<TokenModel>?

                if (tokenResp != null) {
                    // When the token call returns no body, this branch is skipped and the original
                    // response is returned.
                    val token = tokenResp.data.token
                    UserManager.saveHttpToken(MyApplication.application, token)

                    val builder = chain.request().newBuilder()
                    // 先移除旧令牌再添加新令牌
                    builder.removeHeader(ApiClient.AUTH_HEADER)
                    // Only one resend happens here, and its response is returned as it is, even if
                    // it reports 401 again.
                    return chain.proceed(
                        builder.addHeader(ApiClient.AUTH_HEADER, token).build()
                    )
                }
            }

            return response
        } catch (e: Exception) {
            throw ApiError(
                ErrorHandlingObserver.httpErrorCode,
                MyApplication.application.getString(ResourceIds2.resIdTokenRefreshFailed)
            )
        }
    }
}
