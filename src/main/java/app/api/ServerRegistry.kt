package app.api

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * The interceptor every service of ApiClient shares: logs each request's method and URL with the
 * answer's code and the time it took.
 */
class ServerRegistry : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = System.nanoTime()
        val response = chain.proceed(request)
        val tookMs = (System.nanoTime() - start) / 1_000_000
        Log.d("HTTP", "${request.method()} ${request.url()} -> ${response.code()} (${tookMs} ms)")
        return response
    }
}
