/*
 * Generic response callback: failures must be handled, and both result hooks do nothing by
 * default.
 */
package callback

import app.error.ApiError

interface ResponseCallback<T> {

	fun onFailure(error: ApiError)

	fun onResponse(response: T) {

	}

	fun onListResponse(list: List<T>) {

	}
}
