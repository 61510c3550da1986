package bindings

import android.view.View
import la.c_2
import ze.k_2

/**
 * A shortcut for using the [k_2.i] method with a transformer bound to the given view
 * when you are working in an [android.view.View].
 */
fun <T> k_2<T>.bindToLifecycle(view: View): k_2<T> = this.i<T>(c_2.a(view))
