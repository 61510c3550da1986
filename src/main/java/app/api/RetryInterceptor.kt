/*
 * Sends the request down the chain up to maxRetries times and returns the first 2xx response.
 * Unsuccessful responses and IOExceptions are logged and then retried. After the loop it returns
 * the last failed response. If there is none, it makes one more call outside any catch, so that
 * call's exception reaches the caller.
 */
package app.api

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * HTTP 重试拦截器 — 失败重试 N 次，记录 URL。
 * 失败重试 N 次，记录 URL。
 */
class RetryInterceptor(private val maxRetries: Int) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var lastResponse: Response? = null

        // With maxRetries 0 or less the loop does not run, and only the final call is made. For
        // example, maxRetries 3 gives up to 3 tries, or 4 if all three throw.
        for (i in 0 until maxRetries) {
            try {
                Log.d("HTTP", "第 ${i + 1} 次执行 HTTP 请求, URL=${request.url()}")
                // The earlier failed response is closed before the next try, which frees its
                // connection.
                lastResponse?.close()
                // Cleared before proceed, so if a later try throws after an earlier failed
                // response, the end result comes from a fresh call.
                lastResponse = null
                val response = chain.proceed(request)
                lastResponse = response
                if (response.isSuccessful) {
                    return response
                }
                Log.d("HTTP", "第 ${i + 1} 次请求失败, response code = ${response.code()}")
            } catch (e: IOException) {
                Log.d("HTTP", "第 ${i + 1} 次请求失败, exception = ${e.message}")
            }
        }

        // 从未得到响应时再执行一次请求
        return lastResponse ?: chain.proceed(request)
    }
}
