/*
 * Wraps a single NotificationItem together with the response code and message, extending
 * BaseResponse.
 */
package id.co.melmeria.connect.models.response

import id.co.melmeria.connect.models.NotificationItem
import id.co.melmeria.user.network.BaseResponse

data class NotificationResponse(
    override val responseCode: String,
    override val responseMessage: String,
    val notification: NotificationItem
) : BaseResponse()
