/*
 * Adds the stored HTTP token as the Authorization header on outgoing requests, except requests
 * whose URL contains "auth". When no token is stored, the network is not called at all. The
 * interceptor instead returns a locally built 401 response with an empty body and the
 * login-required text as its message.
 */
package app.api

import android.content.Context
import app.connection.UserManager
import app.resources2.ResourceIds2
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.ResponseBody
import okhttp3.Response
import java.io.IOException

/**
 * 认证请求头注入器 — HTTP 请求拦截器，自动添加认证令牌。
 * 认证相关路径直接放行，未登录时返回 401 响应，已登录时添加 Authorization 请求头。
 */
class AuthHeaderInterceptor(private val context: Context) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The check is a substring match on the whole URL, so "auth" anywhere in the host, path or
        // query skips token injection.
        val url = request.url().toString()

        // 白名单：认证相关路径不注入令牌
        if (url.contains("auth")) {
            return chain.proceed(request)
        }

        val token = UserManager.loadHttpToken(context)
        if (token == null) {
            return Response.Builder()
                .request(request).protocol(Protocol.HTTP_1_1).body(ResponseBody.create(null, ""))
                .code(ApiClient.UNAUTHORIZED_CODE)
                .message(context.getString(ResourceIds2.resIdLoginRequired))
                .build()
        }

        val newRequest = request.newBuilder()
            .header("Authorization", token)
            .build()
        return chain.proceed(newRequest)
    }
}
