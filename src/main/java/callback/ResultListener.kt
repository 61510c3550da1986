/*
 * Listener that receives either an ApiError result or a cancellation.
 */
package callback

import app.error.ApiError

interface ResultListener {

	fun onResult(error: ApiError)

	fun onCancel()
}
