/*
 * Unwraps a response envelope in which code 0 means success. A code of 401 signs the user out
 * through UserManager, then fails with httpErrorCode and no message. A missing code fails with
 * otherErrorCode. Any other non-zero code keeps its number but always gets the generic
 * server-error text.
 */
package app.api

import android.content.Context
import app.connection.UserManager
import app.data.ErrorHandlingObserver
import app.error.ApiError
import app.resources2.ResourceIds2 as StringResIds
import com.brirotro.vitalsmonitor.model.http.MelreVexResponseModel
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * NA 长响应映射器 — MelreVexResponseModel<T> → Observable<T>。
 * 带 401 登出处理（与 ResponseMapper 的区别）。
 */
class MelreVexResponseMapper<T>(private val context: Context) : Function<MelreVexResponseModel<T>, ObservableSource<T>> {

    override fun apply(respone: MelreVexResponseModel<T>): ObservableSource<T> {
        // 令牌过期登出
        if (respone.code != null && respone.code == ApiClient.UNAUTHORIZED_CODE) {
            // Sign-out runs as a side effect inside the mapping, before subscribers receive the
            // error.
            UserManager.getInstance(context).signOut()
            return Observable.error(
                ApiError(ErrorHandlingObserver.httpErrorCode, null)
            )
        }
        if (respone.code == null) {
            return Observable.error(
                ApiError(ErrorHandlingObserver.otherErrorCode, context.getString(StringResIds.serverError))
            )
        }
        if (respone.code != null && respone.code == 0) {
            return Observable.just(respone.data)
        }
        // The null case has already returned, so code is non-null here and the !! holds.
        return Observable.error(
            ApiError(respone.code!!, context.getString(StringResIds.serverError))
        )
    }
}
