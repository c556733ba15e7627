/*
 * Bridges Retrofit calls into coroutines and folds every outcome into Result. All entry points
 * funnel into the private result, which sorts out HTTP failures, empty bodies and thrown
 * exceptions, and hands any 2xx body to a per-variant mapper. HTTP errors are decoded from the
 * error body by errorResponse.
 */
package id.co.melmeria.user.network

import com.google.gson.JsonParser
import kotlinx.coroutines.CancellationException
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.awaitResponse

/** The responseCode of an envelope (BaseResponse) answer that reports success. */
private const val SUCCESS_CODE = "00"

/**
 * Runs the call and maps its outcome: a 2xx envelope whose responseCode is not "00" becomes
 * [Result.Error] with that code and message, any other 2xx body goes through [asApi] into
 * [Result.Ok]; a non-2xx answer is [Result.Error], a missing body or a failure [Result.Exception].
 */
suspend fun <T, R> awaitResult(call: Call<T>, asApi: (T) -> R): Result<R> = call.result { code, body ->
    if (body is BaseResponse && body.responseCode != SUCCESS_CODE)
        // code here is the 2xx HTTP status, while the envelope's own code goes into
        // ErrorResponse.status.
        Result.Error(code, ErrorResponse(body.responseCode, body.responseMessage))
    else Result.Ok(asApi(body))
}

/** As [awaitResult], for bodies that are not an envelope: every 2xx body is mapped into [Result.Ok]. */
suspend fun <T, R> awaitResultAny(call: Call<T>, asApi: (T) -> R): Result<R> =
    call.result { _, body -> Result.Ok(asApi(body)) }

@JvmName("awaitResultExt")
suspend fun <T, R> Call<T>.awaitResult(asApi: (T) -> R): Result<R> = awaitResult(this, asApi)

@JvmName("awaitResultAnyExt")
suspend fun <T, R> Call<T>.awaitResultAny(asApi: (T) -> R): Result<R> = awaitResultAny(this, asApi)

/**
 * Returns the body unchanged.
 */
suspend fun <T> Call<T>.awaitResultAny(): Result<T> = awaitResultAny(this) { it }

/**
 * Non-success is checked first because a non-2xx response has no body. A 2xx answer with an empty
 * body, such as a 204, ends as the null-body exception.
 */
private suspend fun <T, R> Call<T>.result(onBody: (Int, T) -> Result<R>): Result<R> = try {
    val response = awaitResponse()
    val body = response.body()
    when {
        !response.isSuccessful -> Result.Error(HttpException(response))
        body == null -> Result.Exception(NullPointerException("Response body is null"))
        else -> onBody(response.code(), body)
    }
} catch (e: CancellationException) {
    throw e
} catch (e: Exception) {
    Result.Exception(e)
}

/**
 * Reads the error body (left unread for later readers) as `{"status","error","path"}` or as an
 * envelope; what it lacks comes from the HTTP status line.
 */
internal fun HttpException.errorResponse(): ErrorResponse {
    // request buffers the whole body, and reading a clone leaves that buffer intact.
    val source = response()?.errorBody()?.source()?.apply { request(Long.MAX_VALUE) }
    // A body that is not a JSON object, such as an HTML page, yields null, and every field then
    // falls back.
    val json = runCatching { JsonParser.parseString(source?.buffer?.clone()?.readUtf8()).asJsonObject }.getOrNull()
    // Only primitives count, so "status":76 reads as "76", while an object or array is ignored.
    fun field(name: String) = json?.get(name)?.takeIf { it.isJsonPrimitive }?.asString
    // For example, a 404 with no usable body gives status "404", the exception's message as error,
    // and no path.
    return ErrorResponse(
        field("status") ?: field("responseCode") ?: code().toString(),
        field("error") ?: field("responseMessage") ?: message,
        field("path")
    )
}

/** The "latitude,longitude" form of the location header. */
fun locationToString(latitude: Double, longitude: Double) = "$latitude,$longitude"
