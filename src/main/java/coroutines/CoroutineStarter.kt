/*
 * Starts suspend blocks through the dispatcher of their context: each function gets a
 * continuation, intercepts it and resumes it with Unit in a cancellable way. Any exception during
 * start-up goes to the completion as a failure and is then rethrown to the caller.
 */
@file:OptIn(InternalCoroutinesApi::class)

package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * 将异常交给 completion，随后再次抛出
 */
private fun Continuation<*>.resumeWithException(e: Throwable) {
    resumeWith(Result.failure(e))
    // Rethrowing after the failed resume makes the caller see the error as well as the completion.
    throw e
}

/**
 * 以拦截后的 continuation 恢复执行，出错时交给 completion
 */
fun Continuation<Unit>.startCoroutineWithHandler(completion: Continuation<*>) {
    try {
        this.intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        completion.resumeWithException(e)
    }
}

/**
 * 创建协程并以拦截后的 continuation 启动
 */
fun <T> (suspend () -> T).startCoroutineFunction(completion: Continuation<T>) {
    try {
        createCoroutineUnintercepted(completion).intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        completion.resumeWithException(e)
    }
}

/**
 * 带 receiver 创建协程并启动，可传入取消回调
 */
fun <R, T> (suspend R.() -> T).startCoroutineWithReceiver(
    receiver: R,
    completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) {
    try {
        // onCancellation goes to the cancellable resume and may be null, which is the default.
        createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(
            Result.success(Unit),
            onCancellation
        )
    } catch (e: Throwable) {
        completion.resumeWithException(e)
    }

}
