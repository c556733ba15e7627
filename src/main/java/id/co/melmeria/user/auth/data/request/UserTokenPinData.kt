/*
 * Sends the phone number as JSON username and the PIN as password, with token and client id.
 */
package id.co.melmeria.user.auth.data.request

import com.google.gson.annotations.SerializedName

data class UserTokenPinData(
    @SerializedName("username") val mobilePhoneNumber: String,
    val token: String,
    @SerializedName("password") val pin: String,
    private val clientId: String
)
