package id.co.melmeria.connect.models.response

import id.co.melmeria.connect.models.NotificationItem
import id.co.melmeria.user.network.BaseResponse

/**
 * Wraps a single NotificationItem; the code and message stay private and are exposed only through
 * the BaseResponse getters.
 */
data class NotificationResponse(
    private val responseCode: String,
    private val responseMessage: String,
    val notification: NotificationItem
) : BaseResponse() {
    override fun getResponseCode(): String = responseCode
    override fun getResponseMessage(): String = responseMessage
}
