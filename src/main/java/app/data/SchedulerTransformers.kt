/*
 * Supplies reusable transformers, applied with compose, that move an Observable's subscription
 * work off the main thread and deliver its items on the Android main thread.
 */
package app.data

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Transformers that subscribe on a background scheduler and observe on the main thread.
 */
object SchedulerTransformers {

    private fun <T> subscribeIoObserveMain(observable: Observable<T>): ObservableSource<T> {
        // The io scheduler grows its pool for blocking work such as network or database calls.
        return observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun <T> subscribeComputationObserveMain(observable: Observable<T>): ObservableSource<T> {
        // The computation scheduler is bounded to the CPU cores and suits CPU-bound work.
        return observable.subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun <T> ioToMainTransformer(): ObservableTransformer<T, T> {
        return ObservableTransformer { observable -> subscribeIoObserveMain(observable) }
    }

    fun <T> computationToMainTransformer(): ObservableTransformer<T, T> {
        return ObservableTransformer { observable -> subscribeComputationObserveMain(observable) }
    }
}
