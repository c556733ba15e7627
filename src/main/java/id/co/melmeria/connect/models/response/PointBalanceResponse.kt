/*
 * Holds the response code and message with an integer point balance.
 */
package id.co.melmeria.connect.models.response

import id.co.melmeria.user.network.BaseResponse

data class PointBalanceResponse(
    override val responseCode: String,
    override val responseMessage: String,
    val balance: Int
) : BaseResponse()
