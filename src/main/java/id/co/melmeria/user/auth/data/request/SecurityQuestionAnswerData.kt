/*
 * Carries the phone number (JSON username), token, chosen security question id and its answer,
 * plus client id.
 */
package id.co.melmeria.user.auth.data.request

import com.google.gson.annotations.SerializedName

data class SecurityQuestionAnswerData(
    @SerializedName("username") val mobilePhoneNumber: String,
    val token: String,
    val securityQuestionId: Int,
    val securityAnswer: String,
    private val clientId: String
)
