/*
 * A Retrofit call adapter that runs each call in an async coroutine yielding its Result.
 */
package id.co.melmeria.user.network

import java.lang.reflect.Type
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import retrofit2.Call
import retrofit2.CallAdapter

/**
 * Turns a call into a Deferred of its [Result], mapped as [awaitResult] does; cancelling the
 * Deferred cancels the call.
 */
class DeferredResultCallAdapter<R>(private val responseType: Type) : CallAdapter<R, Deferred<Result<R>>> {
    override fun responseType(): Type = responseType

    /**
     * Unconfined starts the coroutine in the caller's thread until awaitResponse suspends. The
     * Deferred fails only on cancellation, since awaitResult catches every other exception.
     */
    override fun adapt(call: Call<R>): Deferred<Result<R>> =
        GlobalScope.async(Dispatchers.Unconfined) { awaitResult(call) { it } }
            .apply { invokeOnCompletion { if (isCancelled) call.cancel() } }
}
