/*
 * Implements ProfileRepository by wrapping ProfileApi calls. checkFeatures suspends until its Call
 * completes. challenge and tinyProfile enqueue their Calls and return at once, later turning the
 * Result into a listener call. Each of the three Result cases maps to one listener method, using
 * the same error-text rules in both callback methods.
 */
package id.co.melmeria.connect.services

import id.co.melmeria.connect.models.param.ChallengeParam
import id.co.melmeria.connect.models.response.Challenge
import id.co.melmeria.connect.models.response.ProfileResponse
import id.co.melmeria.connect.models.response.TinyProfile
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.user.iot.model.BaseResponseImpl
import id.co.melmeria.user.network.Result
import id.co.melmeria.user.network.awaitResultAny

class ProfileRepositoryImpl(
    private val profileApi : ProfileApi,
    private val userRepository: UserRepository
) : ProfileRepository {
    override suspend fun checkFeatures(feature : String?) : Result<BaseResponseImpl> {
        // The identity lambda hands the value to the Result unchanged.
        return profileApi.checkFeatures(feature).awaitResultAny{ it }
    }

    override fun challenge(challengeParam: ChallengeParam, listener: ResponseListener<Challenge>) {
        // Each Result case below triggers one listener call, and the listener never sees the
        // Result type itself.
        profileApi.challenge(challengeParam).enqueue { result ->
            when(result) {
                is Result.Ok -> {
                    listener.onSuccess(result.data)
                }
                is Result.Error -> {
                    // For example, an error body {"msg":"x"} with code 404 yields
                    // {"msg":"x"}.(404). With no exception, both parts render as null, giving
                    // null.(null). string() reads the body stream, so it can be read only once.
                    listener.onFailed("${result.exception?.response()?.errorBody()?.string()}.(${result.exception?.code()})")
                }
                is Result.Exception -> {
                    // ifBlank turns a blank message into null so the exception's message is used.
                    // If both are missing, the listener receives an empty string.
                    listener.onFailed(result.errorMessage.ifBlank { null } ?: result.exception?.message ?: "")
                }
            }
        }
    }

    override fun tinyProfile(token: String, listener: ResponseListener<ProfileResponse<TinyProfile>>) {
        // Same mapping as challenge, with only the payload type differing.
        profileApi.tinyProfile(token).enqueue { result ->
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
