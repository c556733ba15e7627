/*
 * Bridges Retrofit's Callback interface to a single lambda that receives a Result. Both extensions
 * map a network failure to Result.Exception, a non-2xx response to Result.Error wrapping an
 * HttpException, and a 2xx response with a body to Result.Ok. The second extension first runs
 * transform on the body.
 */
package id.co.melmeria.connect.services

import id.co.melmeria.user.network.Result

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * Enqueues the call and reports its outcome to the listener as a Result
 */
fun <T : Any> Call<T>.enqueue(listener: (Result<T>) -> Unit) {
    this.enqueue(object : Callback<T> {
        override fun onFailure(call: Call<T>, t: Throwable) {
            listener(Result.Exception(t))
        }

        override fun onResponse(call: Call<T>?, response: Response<T>) {
            try {
                // A successful response with no body, such as a 204, is reported as
                // Result.Exception and not as Ok.
                if (response.isSuccessful) response.body()?.let { listener.invoke(Result.Ok(it)) }
                        ?: listener.invoke(Result.Exception(NullPointerException("Response body is null")))
                else listener.invoke(Result.Error(HttpException(response)))
            } catch (e: Throwable) {
                // Any throwable raised while building the result is handed on as Result.Exception.
                listener.invoke(Result.Exception(e))
            }
        }
    })
}

fun <T : Any, R : Any> Call<T>.enqueue(transform : (T) -> R, listener: (Result<R>) -> Unit) {
    this.enqueue(object : Callback<T> {
        override fun onFailure(call: Call<T>, t: Throwable) {
            listener(Result.Exception(t))
        }

        override fun onResponse(call: Call<T>?, response: Response<T>) {
            try {
                if (response.isSuccessful) response.body()?.let { listener.invoke(Result.Ok(transform.invoke(it))) }
                        ?: listener.invoke(Result.Exception(NullPointerException("Response body is null")))
                else listener.invoke(Result.Error(HttpException(response)))
            } catch (e: Throwable) {
                // An exception thrown by transform also lands here and reaches the listener as
                // Result.Exception.
                listener.invoke(Result.Exception(e))
            }
        }
    })
}
