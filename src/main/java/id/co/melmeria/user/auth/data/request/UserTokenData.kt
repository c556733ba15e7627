/*
 * Minimal request: the phone number goes out as JSON username, with token and client id.
 */
package id.co.melmeria.user.auth.data.request

import com.google.gson.annotations.SerializedName

data class UserTokenData(
    @SerializedName("username") val mobilePhoneNumber: String,
    val token: String,
    private val clientId: String
)
