/*
 * Adds nothing to ErrorHandlingObserver; its onStart only calls the superclass.
 */
package app.data

import android.content.Context

abstract class ContextErrorObserver<T : Any>(context: Context) : ErrorHandlingObserver<T>(context) {
    override fun onStart() {
        super.onStart()
    }
}
