package id.co.melmeria.connect.models.response

import id.co.melmeria.user.network.BaseResponse

/**
 * Payload sits in result, not data, typed by each call.
 */
data class BayarNantiResponse<T>(
    override val responseCode: String,
    override val responseMessage: String,
    val result : T,
):BaseResponse()
