/*
 * Holds a response code and message together with a token string.
 */
package id.co.melmeria.user.auth.data.response

import id.co.melmeria.user.network.BaseResponse

data class ApproveLinkageResponse(
    override val responseCode: String,
    override val responseMessage: String,
    val token: String
) : BaseResponse()
