/*
 * Mobile number change request that also carries an OTP; Gson sends pin under the JSON key
 * password.
 */
package id.co.melmeria.user.auth.data.request

import com.google.gson.annotations.SerializedName

data class ChangeMobileOtpData(
    val newMobilePhoneNumber: String,
    val oldMobilePhoneNumber: String,
    @SerializedName("password") val pin: String,
    val token: String,
    val otp: String,
    private val clientId: String
)
