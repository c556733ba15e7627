/*
 * Contract for profile access. challenge and tinyProfile report back through a ResponseListener.
 * checkFeatures is a suspend function that returns a Result, so it must be called from a
 * coroutine.
 */
package id.co.melmeria.connect.services

import id.co.melmeria.connect.models.param.ChallengeParam
import id.co.melmeria.connect.models.response.Challenge
import id.co.melmeria.connect.models.response.ProfileResponse
import id.co.melmeria.connect.models.response.TinyProfile
import id.co.melmeria.user.iot.model.BaseResponseImpl
import id.co.melmeria.user.network.Result

interface ProfileRepository {
    fun challenge(challengeParam : ChallengeParam, listener : ResponseListener<Challenge>)
    fun tinyProfile(token : String, listener: ResponseListener<ProfileResponse<TinyProfile>>)
    /**
     * A null feature is passed through to the request as is.
     */
    suspend fun checkFeatures(feature : String?) : Result<BaseResponseImpl>
}
