/*
 * Carries the phone number, sent as JSON key username, with OTP, token and client id.
 */
package id.co.melmeria.user.auth.data.request

import com.google.gson.annotations.SerializedName

data class ResetPinOtpData(
    @SerializedName("username") val mobilePhoneNumber: String,
    val otp: String,
    val token: String,
    private val clientId: String
)
