/*
 * Gives the same outcomes as BaseResponseMapper, except when a 200 carries null data: that field
 * is then filled with an empty ResponeModel before emitting, so just never receives null.
 */
package app.api

import android.content.Context
import app.data.ErrorHandlingObserver
import app.error.ApiError
import app.resources2.ResourceIds2 as StringResIds
import com.brirotro.vitalsmonitor.model.BaseResponeModel
import com.brirotro.vitalsmonitor.model.http.ResponeModel
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * 统一响应映射器 — BaseResponeModel<T> → Observable<T>。
 */
class ResponseMapper<T>(private val context: Context) : Function<BaseResponeModel<T>, ObservableSource<T>> {

    override fun apply(respone: BaseResponeModel<T>): ObservableSource<T> {
        if (respone.code == null && respone.message == null) {
            return Observable.error(
                ApiError(ErrorHandlingObserver.otherErrorCode, context.getString(StringResIds.serverError))
            )
        }
        if (respone.code != null && respone.code == 200) {
            // The cast is unchecked because of type erasure, so a subscriber expecting another T
            // fails only when it uses the value. The assignment also modifies the response object
            // that was passed in.
            if (respone.data == null) {
                // 无数据时用空 ResponeModel 占位
                @Suppress("UNCHECKED_CAST")
                respone.data = ResponeModel() as T
            }
            return Observable.just(respone.data)
        }
        return Observable.error(
            ApiError(
                respone.code ?: ErrorHandlingObserver.otherErrorCode,
                respone.message ?: context.getString(StringResIds.serverError)
            )
        )
    }
}
