/*
 * Adapts RainbowPTApi to the listener contract. Every method enqueues its Call and returns
 * immediately. When the Result arrives, Ok passes its data to onSuccess. Error and Exception are
 * both turned into a single message string for onFailed.
 */
package id.co.melmeria.connect.services

import com.google.gson.JsonObject
import id.co.melmeria.connect.models.param.CommunityTriggerParam
import id.co.melmeria.connect.models.response.BEResponse
import id.co.melmeria.connect.models.response.CommentResponse
import id.co.melmeria.connect.models.response.CredentialResponse
import id.co.melmeria.user.network.Result

class RainbowPTRepositoryImpl(private val rainbowPTApi : RainbowPTApi) : RainbowPTRepository {
    /**
     * Arguments are swapped relative to this signature, since the API takes username first and
     * token second.
     */
    override fun getCredential(token : String, phoneNumber : String, listener: ResponseListener<CredentialResponse>) {
        // The phone number is sent as the username
        rainbowPTApi.getCredential(phoneNumber, token).enqueue { result ->
            when(result) {
                is Result.Ok -> {
                    listener.onSuccess(result.data)
                }
                is Result.Error -> {
                    // The message is the raw error body, a dot, and the HTTP code in parentheses,
                    // e.g. denied.(401). It becomes null.(null) when no exception is present.
                    listener.onFailed("${result.exception?.response()?.errorBody()?.string()}.(${result.exception?.code()})")
                }
                is Result.Exception -> {
                    // A blank errorMessage falls back to the exception's message, then to an empty
                    // string.
                    listener.onFailed(result.errorMessage.ifBlank { null } ?: result.exception?.message ?: "")
                }
            }
        }
    }

    override fun generateCommunity(param: CommunityTriggerParam, listener: ResponseListener<JsonObject>) {
        // The JSON object is passed to the listener without inspection.
        rainbowPTApi.generateCommunity(param).enqueue { result ->
            when (result) {
                is Result.Ok -> {
                    listener.onSuccess(result.data)
                }
                is Result.Error -> {
                    listener.onFailed("${result.exception?.response()?.errorBody()?.string()}.(${result.exception?.code()})")
                }
                is Result.Exception -> {
                    listener.onFailed(result.errorMessage.ifBlank { null } ?: result.exception?.message ?: "")
                }
            }
        }
    }

    override fun postingMaterialMelmeria(cmd : String, userId: String, listener: ResponseListener<BEResponse<CommentResponse>>) {
        // cmd and userId are forwarded unchanged as query values.
        rainbowPTApi.postingMaterialMelmeria(cmd, userId).enqueue { result ->
            when(result) {
                is Result.Ok -> {
                    listener.onSuccess(result.data)
                }
                is Result.Error -> {
                    listener.onFailed("${result.exception?.response()?.errorBody()?.string()}.(${result.exception?.code()})")
                }
                is Result.Exception -> {
                    listener.onFailed(result.errorMessage.ifBlank { null } ?: result.exception?.message ?: "")
                }
            }
        }
    }
}
