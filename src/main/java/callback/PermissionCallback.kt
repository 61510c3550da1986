/*
 * Callback for permission results; only onPermissionBack needs an implementation.
 */
package callback

interface PermissionCallback {

	fun onPermissionBack(granted: Boolean, requestCode: Int = -1)

	fun onDenied() {

	}

	fun onStart() {}
}
