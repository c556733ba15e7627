/*
 * Models a backend call's outcome as a closed set of three cases, so a when over it needs no else
 * branch. ErrorResponse carries the server's error text for Error, and also for errors raised
 * locally.
 */
package id.co.melmeria.user.network

import retrofit2.HttpException

/**
 * Outcome of a backend call: the mapped data, an error the server answered with, or an exception
 * raised on the way (no connection, timeout, malformed body...).
 */
sealed class Result<out T> {
    /**
     * The call succeeded, and data is the mapped body.
     */
    data class Ok<out T>(val data: T) : Result<T>()

    /**
     * [code] is the HTTP status; [errorResponse] carries the server's error text and status code
     * (for an envelope answer, its responseMessage and responseCode). [exception] is set only for a
     * non-2xx answer.
     */
    data class Error(
        val code: Int,
        val errorResponse: ErrorResponse,
        val exception: HttpException? = null
    ) : Result<Nothing>() {
        /**
         * Decodes the error body through errorResponse and keeps the HTTP status as code.
         */
        constructor(exception: HttpException) : this(exception.code(), exception.errorResponse(), exception)
    }

    /**
     * errorMessage defaults to the throwable's message, or to an empty string when either the
     * throwable or its message is null.
     */
    data class Exception(
        val exception: Throwable?,
        val errorMessage: String = exception?.message.orEmpty()
    ) : Result<Nothing>()
}

/**
 * The error shape the backend answers with, e.g. `{"status":"76","error":"Akun diblokir"}`; [path]
 * names where the error was raised.
 */
data class ErrorResponse(val status: String, val error: String?, val path: String? = null)

/** An error made on this side, before or instead of a request: [tag] names the call it belongs to. */
fun defaultError(tag: String, code: String, msg: String) = ErrorResponse(code, msg, tag)
