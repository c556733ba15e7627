/*
 * Request body for device approval; Gson sends the phone number as username and the PIN as
 * password.
 */
package id.co.melmeria.user.auth.data.request

import com.google.gson.annotations.SerializedName

data class RequestApprovalData(
    @SerializedName("username")
    val mobilePhoneNumber: String,
    val fcmToken: String,
    @SerializedName("password")
    val pin: String,
    private val clientId: String
)
