/*
 * Request body whose phone number Gson sends as "username" and new PIN as "newPassword".
 */
package id.co.melmeria.user.auth.data.request

import com.google.gson.annotations.SerializedName

data class CreatePinData(
        @SerializedName("username")
        val mobilePhoneNumber: String,
        @SerializedName("newPassword")
        val newPin: String
)
