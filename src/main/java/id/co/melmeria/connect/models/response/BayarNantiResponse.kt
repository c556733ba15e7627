package id.co.melmeria.connect.models.response

import id.co.melmeria.user.network.BaseResponse

/**
 * Payload sits in result, not data, and is null when the call returns none.
 */
data class BayarNantiResponse<T>(
    override val responseCode: String,
    override val responseMessage: String,
    val result : T?,
):BaseResponse()
