/*
 * Retrofit declaration for posting one chat-activity record, with TrackingParam as the body and an
 * untyped payload in the response.
 */
package id.co.melmeria.connect.services

import id.co.melmeria.connect.models.param.TrackingParam
import id.co.melmeria.connect.models.response.TrackingDefaultResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface TrackingApi {
    @POST("chat-activity/create-chat-activity")
    fun sendChat(
        @Body param : TrackingParam
    ) : Call<TrackingDefaultResponse<Any>>
}
