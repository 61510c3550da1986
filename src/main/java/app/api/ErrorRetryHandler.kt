/*
 * Has the shape of an RxJava retryWhen handler: each upstream error goes through RetryOnError, an
 * emitted item signals a retry, and an error ends the chain. An ApiError with code 401 fetches a
 * fresh token through VitalRepository and stores it with UserManager, and the emitted token drives
 * the retry. Any other error is passed straight on.
 */
package app.api

import android.content.Context
import app.connection.UserManager
import app.data.VitalRepository
import app.error.ApiError
import com.brirotro.vitalsmonitor.model.TokenModel
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * 错误重试处理器 — 401 时获取新令牌后重试（最多 3 次）。
 */
class ErrorRetryHandler(val context: Context) : Function<Observable<Throwable>, Observable<Any>> {

    /**
     * The counter belongs to the handler instance and is never reset, so the limit counts errors
     * from every stream that uses this instance.
     */
    private var retryCount = 0

    override fun apply(t: Observable<Throwable>): Observable<Any> {
        val retryOnError = RetryOnError()
        return t.flatMap { throwable -> retryOnError(throwable) }
    }

    /**
     * 每次出错计数；401 时获取新令牌并保存，其余情况直接报错。
     */
    private inner class RetryOnError : (Throwable) -> ObservableSource<out Any> {
        override fun invoke(throwable: Throwable): ObservableSource<out Any> {
            // The count goes up before the check, so errors 1 to 3 may lead to a retry and the
            // fourth ends the stream. Errors that are not 401 are counted as well.
            retryCount++
            if (retryCount > 3) {
                return Observable.error(throwable)
            }
            if (throwable is ApiError) {
                if (throwable.code == ApiClient.UNAUTHORIZED_CODE) {
                    return VitalRepository.getInstance(context).getToken()
                        .doOnNext { tokenModel: TokenModel ->
                            UserManager.saveHttpToken(context, tokenModel.token)
                        }
                } else {
                    return Observable.error(throwable)
                }
            } else {
                return Observable.error(throwable)
            }
        }
    }
}
