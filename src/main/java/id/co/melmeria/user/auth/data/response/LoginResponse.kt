/*
 * Models a login reply as a data class extending BaseResponse, whose phone number comes from the
 * username key; every payload field is nullable, so callers must handle an absent token, roles or
 * status.
 */
package id.co.melmeria.user.auth.data.response

import com.google.gson.annotations.SerializedName

import id.co.melmeria.user.model.Role
import id.co.melmeria.user.model.Status
import id.co.melmeria.user.model.UserType
import id.co.melmeria.user.network.BaseResponse

data class LoginResponse(
    override val responseMessage: String,
    override val responseCode: String,
    @SerializedName("username")
    val mobilePhoneNumber: String?,
    val token: String?,
    val fullName: String?,
    val accountNumber: String?,
    val roles: List<Role>?,
    val userType: UserType?,
    val serverDateTime: String?,
    val status: Status?
) : BaseResponse()
