/*
 * Request body for setting a new PIN; Gson sends the phone number as username and the PIN as
 * newPassword.
 */
package id.co.melmeria.user.auth.data.request

import com.google.gson.annotations.SerializedName

data class PinData(
        @SerializedName("username")
        val mobilePhoneNumber: String,
        @SerializedName("token")
        val token: String,
        @SerializedName("newPassword")
        val newPin: String,
        @SerializedName("clientId")
        val clientId: String
)
