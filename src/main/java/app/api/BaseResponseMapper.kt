/*
 * Unwraps a server envelope into its data, or into an ApiError stream, for use inside flatMap.
 * Code 200 emits the data. A response with neither code nor message fails with otherErrorCode and
 * the server-error text. Any other response fails with its own code, or otherErrorCode if the code
 * is missing, and with its message, or the server-error text if there is none.
 */
package app.api

import android.content.Context
import app.data.ErrorHandlingObserver
import app.error.ApiError
import app.resources2.ResourceIds2 as StringResIds
import com.brirotro.vitalsmonitor.model.BaseResponeModel
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * API 响应映射器 — BaseResponeModel<T> → Observable<T>。
 */
class BaseResponseMapper<T>(private val context: Context) : Function<BaseResponeModel<T>, ObservableSource<T>> {

    override fun apply(respone: BaseResponeModel<T>): ObservableSource<T> {
        if (respone.code == null && respone.message == null) {
            return Observable.error(
                ApiError(ErrorHandlingObserver.otherErrorCode, context.getString(StringResIds.serverError))
            )
        }
        if (respone.code == null || respone.code != 200) {
            return Observable.error(
                ApiError(respone.code ?: ErrorHandlingObserver.otherErrorCode, respone.message ?: context.getString(StringResIds.serverError))
            )
        }
        // RxJava 2's just does not accept null, so data must be present when the code is 200.
        return Observable.just(respone.data)
    }
}
