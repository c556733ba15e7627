/*
 * Activation request body: Gson sends the phone number under the key username and the OTP under
 * activationCode.
 */
package id.co.melmeria.user.auth.data.request

import com.google.gson.annotations.SerializedName

data class ActivationData(
    @SerializedName("username") val mobilePhoneNumber: String,
    @SerializedName("activationCode") val otp: String,
    @SerializedName("fcmToken") private val fcm: String
)
