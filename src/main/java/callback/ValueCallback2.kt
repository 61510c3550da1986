package callback

/**
 * Reports either a value or an error code with a message.
 */
interface ValueCallback2 {
	/**
	 * data is non-null, so callers must always pass a value.
	 */
	fun onValue(data: Any)
	fun onError(code: Int, message: String)
}
