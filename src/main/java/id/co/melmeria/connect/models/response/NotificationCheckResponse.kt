/*
 * Holds the response code and message plus an unread notification count, as a BaseResponse.
 */
package id.co.melmeria.connect.models.response

import id.co.melmeria.user.network.BaseResponse

data class NotificationCheckResponse(
    override val responseCode: String,
    override val responseMessage: String,
    val unread_count: Int
) : BaseResponse()
