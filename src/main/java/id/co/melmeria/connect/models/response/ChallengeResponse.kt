/*
 * Extends BaseResponse with a token, an OTP flag, user details and where an OTP is sent.
 */
package id.co.melmeria.connect.models.response

import id.co.melmeria.user.model.UserType
import id.co.melmeria.user.network.BaseResponse

/**
 * username is the only added field that is non-null and has no default; status and userType are
 * nullable but must still be passed, and needOTP defaults to false.
 */
data class ChallengeResponse(
    override val responseCode: String,
    override val responseMessage: String,
    val token: String? = "",
    val needOTP: Boolean = false,
    val status: String?,
    val userType: UserType?,
    val username: String,
    val userId: String? = null,
    val sendVia: String? = null,
    val sendTo: String? = null,
): BaseResponse()
