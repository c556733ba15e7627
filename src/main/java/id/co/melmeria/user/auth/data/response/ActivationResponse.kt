/*
 * Holds a response's code and message, with an upline that may be null.
 */
package id.co.melmeria.user.auth.data.response

import id.co.melmeria.user.network.BaseResponse

data class ActivationResponse(
    override val responseMessage: String,
    override val responseCode: String,
    val upline : String?
) : BaseResponse()
