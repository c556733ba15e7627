/*
 * Request body with a token, the old phone number and a PIN that Gson writes as "password".
 */
package id.co.melmeria.user.auth.data.request

import com.google.gson.annotations.SerializedName

data class ChangeMobilePinData(
        val oldMobilePhoneNumber: String,
        val token: String,
        @SerializedName("password")
        val pin: String,
        private val clientId: String
)
