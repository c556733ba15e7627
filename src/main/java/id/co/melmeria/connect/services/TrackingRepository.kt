/*
 * Callback contract for sending a chat-activity record, whose outcome arrives later through the
 * listener.
 */
package id.co.melmeria.connect.services

import id.co.melmeria.connect.models.param.TrackingParam
import id.co.melmeria.connect.models.response.TrackingDefaultResponse

interface TrackingRepository {
    fun sendMessage(param : TrackingParam, listener: ResponseListener<TrackingDefaultResponse<Any>>)
}
