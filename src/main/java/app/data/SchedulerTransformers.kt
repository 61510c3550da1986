package app.data

import mainthread.MainThreadSchedulers
import reactive.ApiCall
import reactive.StreamSource
import reactive.StreamTransformer
import scheduling.BackgroundSchedulers

/**
 * Transformers that subscribe on a background scheduler and observe on the main thread.
 */
object SchedulerTransformers {

    /**
     * Work subscribes on the I/O scheduler and results arrive on the main thread, so subscribers
     * may update views.
     */
    private fun <T> subscribeIoObserveMain(observable: ApiCall<T>): StreamSource<T> {
        return observable.subscribeOn(BackgroundSchedulers.io())
            .observeOn(MainThreadSchedulers.mainThread())
    }

    /**
     * For CPU-bound work. Delivery still happens on the main thread.
     */
    private fun <T> subscribeComputationObserveMain(observable: ApiCall<T>): StreamSource<T> {
        return observable.subscribeOn(BackgroundSchedulers.computation())
            .observeOn(MainThreadSchedulers.mainThread())
    }

    /**
     * Each call builds a new transformer.
     */
    fun <T> ioToMainTransformer(): StreamTransformer<T, T> {
        return StreamTransformer { observable -> subscribeIoObserveMain(observable) }
    }

    fun <T> computationToMainTransformer(): StreamTransformer<T, T> {
        return StreamTransformer { observable -> subscribeComputationObserveMain(observable) }
    }
}
