package id.co.melmeria.connect.models.response

import id.co.melmeria.user.network.BaseResponse

/** Answer to the OTP login: the session token once the code is accepted. */
data class VerifyOTPResponse(
    override val responseCode: String,
    override val responseMessage: String,
    val token: String?
) : BaseResponse()
