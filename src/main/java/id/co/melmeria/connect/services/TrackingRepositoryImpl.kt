/*
 * Sends a chat-activity record asynchronously and turns the Result handed to the enqueue lambda
 * into exactly one listener call. Success and each failure kind reach callers as either onSuccess
 * or an onFailed message string.
 */
package id.co.melmeria.connect.services

import id.co.melmeria.connect.models.param.TrackingParam
import id.co.melmeria.connect.models.response.TrackingDefaultResponse
import id.co.melmeria.user.network.Result

class TrackingRepositoryImpl(private val trackingApi: TrackingApi) : TrackingRepository{
    override fun sendMessage(param: TrackingParam, listener: ResponseListener<TrackingDefaultResponse<Any>>) {
        trackingApi.sendChat(param).enqueue { result ->
             when(result){
                is Result.Ok -> {
                    result.data.let {
                        // A null success flag counts as failure, the same as false.
                        if (it.success == true) {
                            listener.onSuccess(it)
                        } else {
                            listener.onFailed(it.message.orEmpty())
                        }
                    }
                }
                 is Result.Error -> (result.exception?.response()?.errorBody()?.string() + ".(${result.exception?.code()})").let {
                     listener.onFailed(it)
                 }
                 is Result.Exception -> (result.errorMessage.ifBlank { result.exception?.message } ?: "").let {
                     listener.onFailed(it)
                 }
            }
        }
    }

}
