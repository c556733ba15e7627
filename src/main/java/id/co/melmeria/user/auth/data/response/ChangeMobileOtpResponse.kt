/*
 * Holds a reply to a mobile-number change request and extends BaseResponse.
 */
package id.co.melmeria.user.auth.data.response

import id.co.melmeria.user.network.BaseResponse

/**
 * Unlike ChangeMobileResponse, both phone numbers may be null here, and no field has a default.
 */
data class ChangeMobileOtpResponse(
    override val responseMessage: String,
    override val responseCode: String,
    val newMobilePhoneNumber: String?,
    val oldMobilePhoneNumber: String?,
    val password: String?,
    val token: String?,
    val otp: String?,
): BaseResponse()
