package bindings

import android.view.View
import androidx.lifecycle.LifecycleOwner
import io.reactivex.Observable
import lifecycle.LifecycleBinder

/**
 * Ends the stream when [view] is detached from its window, so no result reaches a view that is
 * gone.
 */
fun <T> Observable<T>.bindToLifecycle(view: View): Observable<T> =
    takeUntil(Observable.create<Unit> { emitter ->
        val listener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) {
                emitter.onNext(Unit)
            }
        }
        view.addOnAttachStateChangeListener(listener)
        emitter.setCancellable { view.removeOnAttachStateChangeListener(listener) }
    })

/** Ends the stream when [owner] is destroyed. */
fun <T> Observable<T>.bindToLifecycle(owner: LifecycleOwner): Observable<T> = LifecycleBinder.bind(this, owner)
