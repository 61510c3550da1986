package lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.Observable

/**
 * Ties a request to a screen: the stream ends when the owner is destroyed, so no result reaches a
 * screen that is gone. Subscribe on the main thread (the lifecycle is observed there).
 */
object LifecycleBinder {
    fun <T> bind(source: Observable<T>, owner: LifecycleOwner): Observable<T> =
        source.takeUntil(Observable.create<Unit> { emitter ->
            val observer = object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    emitter.onNext(Unit)
                }
            }
            owner.lifecycle.addObserver(observer)
            emitter.setCancellable { owner.lifecycle.removeObserver(observer) }
        })
}
