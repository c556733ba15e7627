/*
 * Holds a mobile-number change reply and extends BaseResponse.
 */
package id.co.melmeria.user.auth.data.response

import id.co.melmeria.user.network.BaseResponse

/**
 * Both phone numbers are non-null, while password, token and otp may be null.
 */
data class ChangeMobileResponse(
    override val responseMessage: String,
    override val responseCode: String,
    val newMobilePhoneNumber: String,
    val oldMobilePhoneNumber: String,
    val password: String?,
    val token: String?,
    val otp: String?,
): BaseResponse()
