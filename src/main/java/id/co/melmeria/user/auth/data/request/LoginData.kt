/*
 * Login request body in which Gson renames the phone number, PIN, FCM token and OTP to "username",
 * "password", "fcmToken" and "challenge".
 */
package id.co.melmeria.user.auth.data.request

import com.google.gson.annotations.SerializedName

data class LoginData(
        @SerializedName("username")
        val mobilePhoneNumber: String,
        @SerializedName("password")
        val pin: String,
        @SerializedName("fcmToken")
        private val fcm: String,
        @SerializedName("challenge")
        private val otp: String,
        private val clientId: String
)
