/*
 * Challenge request body: Gson sends the phone number as username and the PIN as password, along
 * with the FCM token and client ID.
 */
package id.co.melmeria.user.auth.data.request

import com.google.gson.annotations.SerializedName

data class ChallengeData(
    @SerializedName("username") val mobilePhoneNumber: String,
    @SerializedName("password") val pin: String,
    @SerializedName("fcmToken") private val fcm: String,
    private val clientId: String
)
