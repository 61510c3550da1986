/*
 * Starts suspend blocks on the calling thread without dispatching. The two start functions wrap
 * the completion with h_2.a and run the block between paired b0_2 calls. They resume the wrapped
 * completion themselves only on failure or when the block did not suspend. invokeUndispatched
 * instead feeds the result through g0 and returns it or throws it.
 */
package coroutines

import cg.h_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

import kotlinx.coroutines.internal.b0_2
import kotlinx.coroutines.internal.w_2
import zi.v1_2

/**
 * 在当前线程直接执行，执行期间切换线程 context
 */
fun <T> (suspend () -> T).startCoroutineUndispatched(completion: Continuation<T>) {

    val actualCompletion = h_2.a(completion)
    val value: Any?
    try {
        val context = completion.context
        // The value b0_2.c returns is kept so the finally block can hand it back to b0_2.a even
        // when the block throws.
        val oldValue = b0_2.c(context, null)
        try {
            // A suspend lambda is callable with its continuation as the last argument and returns
            // COROUTINE_SUSPENDED or its finished value.
            value = (this as Function1<Continuation<T>, Any?>).invoke(actualCompletion)
        } finally {
            b0_2.a(context, oldValue)
        }
    } catch (e: Throwable) {
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    // 未挂起时直接以结果恢复
    if (value !== COROUTINE_SUSPENDED) {
        actualCompletion.resumeWith(Result.success(value as T))
    }
}

/**
 * 带 receiver 在当前线程直接执行，执行期间切换线程 context
 */
fun <R, T> (suspend R.() -> T).startCoroutineUndispatchedWithReceiver(receiver: R, completion: Continuation<T>) {
    val actualCompletion = h_2.a(completion)
    val value: Any?
    try {
        val context = completion.context
        val oldValue = b0_2.c(context, null)
        try {
            value = (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, actualCompletion)
        } finally {
            b0_2.a(context, oldValue)
        }
    } catch (e: Throwable) {
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    // 未挂起时直接以结果恢复
    if (value !== COROUTINE_SUSPENDED) {
        actualCompletion.resumeWith(Result.success(value as T))
    }
}

/**
 * 直接执行 block：
 * 挂起时返回 COROUTINE_SUSPENDED；
 * 否则尝试完成，仍需等待时返回 COROUTINE_SUSPENDED，异常完成时抛出异常，其余返回结果
 */
fun <T, R> w_2<T>.invokeUndispatched(receiver: R, block: suspend R.() -> T): Any? {
    val scope = this
    var result: Any?
    try {
        result = (block as Function2<R, w_2<T>, Any?>).invoke(receiver, scope)
    } catch (e: Throwable) {
        // Wrapping the exception lets it flow through g0 like any other result before it is
        // rethrown below.
        result = zi.w_2(e)
    }
    return when {
        result === COROUTINE_SUSPENDED -> COROUTINE_SUSPENDED
        else -> {
            val state = g0(result)
            if (state === v1_2.b) COROUTINE_SUSPENDED
            else if (state is zi.w_2) throw state.a
            else v1_2.h(state)
        }
    }
}
