/*
 * Holds a user check reply that extends BaseResponse; mobilePhoneNumber may be null.
 */
package id.co.melmeria.user.auth.data.response

import id.co.melmeria.user.network.BaseResponse

data class CheckUserResponse(
    override val responseMessage: String,
    override val responseCode: String,
    val mobilePhoneNumber: String?
) : BaseResponse()
