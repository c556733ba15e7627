/*
 * The serial activation call posts an ActivationParam as the JSON body and reads back only the
 * envelope's code and message.
 */
package id.co.melmeria.connect.services

import id.co.melmeria.user.network.BaseResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** Activation of the licence by a serial code: the server checks the code and answers in the envelope. */
interface ActivationApi {
    @POST("connect/v1/activation/serial")
    fun activateSerial(@Body param: ActivationParam): Call<ActivationResponse>
}

/**
 * token is the session token; the view model in this document sends the serial trimmed.
 */
data class ActivationParam(val token: String, val serial: String)

data class ActivationResponse(
    override val responseCode: String,
    override val responseMessage: String
) : BaseResponse()
