/*
 * Credential data record; under Gson, userID and pin serialize as username and password.
 */
package id.co.melmeria.connect.models.param

import com.google.gson.annotations.SerializedName

data class CheckPasswordParam(
    @SerializedName("username")
    val userID: String,
    val fcmToken: String,
    @SerializedName("password")
    val pin: String,
    private val clientId: String?,
)
