/*
 * Request body for resetting a device; Gson maps the phone number to username and the PIN to
 * password, and other fields keep their names.
 */
package id.co.melmeria.user.auth.data.request

import com.google.gson.annotations.SerializedName

data class ResetDeviceData(
    @SerializedName("username")
    val mobilePhoneNumber: String,
    val token: String,
    @SerializedName("password")
    val pin: String,
    val id: String,
    private val clientId: String
)
