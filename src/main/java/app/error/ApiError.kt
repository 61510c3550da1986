package app.error

/**
 * A failed request or local data call, with the code and the message shown to the user. The one
 * class behind every `ApiError` import name of the app.
 */
open class ApiError @JvmOverloads constructor(
    errorCode: Int,
    errorMessage: String?,
    exception: Throwable? = null
) : RuntimeException(errorMessage, exception) {
    val code: Int = errorCode
}
