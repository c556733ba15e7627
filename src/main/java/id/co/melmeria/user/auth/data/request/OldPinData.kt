package id.co.melmeria.user.auth.data.request

import com.google.gson.annotations.SerializedName

/**
 * oldPin is sent under the JSON key "oldPassword", and mobilePhoneNumber under "username".
 */
data class OldPinData(
        @SerializedName("username")
        val mobilePhoneNumber: String,
        @SerializedName("token")
        val token: String,
        @SerializedName("oldPassword")
        val oldPin: String,
        private val clientId: String
)
