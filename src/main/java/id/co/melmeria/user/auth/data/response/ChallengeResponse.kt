/*
 * Holds a challenge reply that extends BaseResponse; the challenge, server time and hash type are
 * always present.
 */
package id.co.melmeria.user.auth.data.response

import id.co.melmeria.user.network.BaseResponse

/**
 * Leaving out needOTP gives true; the other optional fields default to null.
 */
data class ChallengeResponse(
    override val responseMessage: String,
    override val responseCode: String,
    val randomChallenge: String,
    val serverDateTime: String,
    val hashType: Int,
    val needOTP: Boolean? = true,
    val token: String? = null,
    val username: String? = null,
    val userId: String? = null,
    val sendVia: String? = null,
    val sendTo: String? = null
) : BaseResponse()
