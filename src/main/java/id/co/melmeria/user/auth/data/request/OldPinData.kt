package id.co.melmeria.user.auth.data.request

import com.google.gson.annotations.SerializedName

/**
 * newPin is sent under the JSON key "oldPassword", and mobilePhoneNumber under "username".
 */
data class OldPinData(
        @SerializedName("username")
        val mobilePhoneNumber: String,
        @SerializedName("token")
        val token: String,
        @SerializedName("oldPassword")
        val newPin: String,
        private val clientId: String
)
