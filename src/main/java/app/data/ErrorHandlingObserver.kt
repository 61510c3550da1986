/*
 * Base RxJava observer that drives an optional view's loading indicator and turns every failure
 * into an ApiError. Only the secondary constructor sets the view; otherwise each view call is
 * skipped. onStart shows loading. onNext hides it and hands the value to handleResult. onError
 * hides it, maps the throwable by type to a code and localized message, shows the error unless the
 * app mode is ONE or TWO, and passes it to handleError.
 */
package app.data

import android.content.Context
import app.api.ApiClient
import app.connection.UserManager
import app.settings.SettingsStore
import app.bp.DeviceMode
import net.sqlcipher.SQLException
import app.resources2.ResourceIds2 as StringResIds
import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException
import app.error.ApiError
import mvp.MvpView
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Base observer that maps request failures to [ApiError] and drives the view's loading state.
 */
abstract class ErrorHandlingObserver<T : Any>(val context: Context) : DisposableObserver<T>() {

    override fun onStart() {
        super.onStart()
        view?.showLoading()
    }

    override fun onComplete() {
        view?.hideLoading()
    }

    private var view: MvpView? = null

    /**
     * Construct observer with view.
     */
    constructor(context: Context, mView: MvpView) : this(context) {
        view = mView
    }

    override fun onError(e: Throwable) {
        // After disposal, late errors are ignored entirely, leaving loading state and handlers
        // untouched.
        if (isDisposed) {
            return
        }
        view?.hideLoading()
        val apiError: ApiError
        // ApiErrors pass through unchanged; the rest are tested in order, so the first matching
        // type sets the code.
        if (e is ApiError) {
            apiError = e
        } else if (e is UnknownHostException) {
            apiError = ApiError(UNKNOWN_HOST_ERROR_CODE, context.getString(StringResIds.unknown_host_error), e)
        } else if (e is ConnectException) {
            apiError = ApiError(CONNECTION_ERROR_CODE, context.getString(StringResIds.connection_error), e)
        } else if (e is SocketTimeoutException) {
            apiError = ApiError(TIMEOUT_ERROR_CODE, context.getString(StringResIds.timeout_error), e)
        } else if (e is HttpException) {
            // An unauthorized response signs the user out and returns, so neither showError nor
            // handleError sees it.
            if (e.code() == ApiClient.UNAUTHORIZED_CODE) {
                UserManager.getInstance(context).signOut()
                return
            } else {
                apiError = ApiError(HTTP_ERROR_CODE, context.getString(StringResIds.request_error), e)
            }
        } else if (e is SQLException) {
            apiError = ApiError(DATABASE_ERROR_CODE, context.getString(StringResIds.database_error), e)
        } else {
            apiError = ApiError(UNKNOWN_ERROR_CODE, context.getString(StringResIds.request_error),e)
        }
        // handleError runs in every mode; only the on-screen error depends on the mode.
        if (SettingsStore.getAppMode(context) != DeviceMode.ONE && SettingsStore.getAppMode(context) != DeviceMode.TWO) {
            view?.showError(apiError)
        }
        handleError(apiError)
    }

    override fun onNext(t: T) {
        if (isDisposed) {
            return
        }
        // Loading is hidden on each item, and again in onComplete.
        view?.hideLoading()
        handleResult(t)
    }

    /**
     * Handle data retrieved successfully.
     *
     * @param t NonNull
     */

    abstract fun handleResult(t: T)

    /**
     * Handle error.
     */
    abstract fun handleError(apiError: ApiError)

    companion object {

        // Codes count up from 100: HTTP 101, cancel 102, unknown host 103, connection 104, timeout
        // 105, other 106, database 107.
        private val UNKNOWN_ERROR_CODE = 100
        private val HTTP_ERROR_CODE = UNKNOWN_ERROR_CODE + 1
        private val CANCEL_ERROR_CODE = HTTP_ERROR_CODE + 1
        private val UNKNOWN_HOST_ERROR_CODE = CANCEL_ERROR_CODE + 1
        private val CONNECTION_ERROR_CODE = UNKNOWN_HOST_ERROR_CODE + 1
        private val TIMEOUT_ERROR_CODE = CONNECTION_ERROR_CODE + 1
        private val OTHER_ERROR_CODE = TIMEOUT_ERROR_CODE + 1
        private val DATABASE_ERROR_CODE = OTHER_ERROR_CODE + 1

        val databaseErrorCode: Int
            get() = DATABASE_ERROR_CODE

        val httpErrorCode: Int
            get() = HTTP_ERROR_CODE

        val otherErrorCode: Int
            get() = OTHER_ERROR_CODE

        fun getDefaultErrorCode(): Int {
            return UNKNOWN_ERROR_CODE
        }
    }
}
