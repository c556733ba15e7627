/*
 * Carries the server's profile reply: the message and code BaseResponse requires, plus nullable
 * user, token, chat and security-question fields, any of which the reply may leave out.
 */
package id.co.melmeria.user.auth.data.response

import com.google.gson.annotations.SerializedName
import id.co.melmeria.user.model.Status
import id.co.melmeria.user.network.BaseResponse

/**
 * Gson fills chatEmail from the JSON key chatUsername, while every other field uses its own
 * property name as the key.
 */
data class ProfileResponse(
    override val responseMessage: String,
    override val responseCode: String,
    val email: String?,
    val address: String?,
    val fullName: String?,
    val mobilePhoneNumber: String?,
    val picture: String?,
    val token: String?,
    val verifiedEmail: Boolean?,
    val status: Status?,
    val userType: String?,

    @SerializedName("chatUsername")
    val chatEmail: String?,
    @SerializedName("chatPassword")
    val chatPassword: String?,
    val isNotEmptySecurityQuestionAndAnswer: Boolean?,
) : BaseResponse()
