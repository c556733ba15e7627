/*
 * Request body for rejecting a device; only the phone number is renamed, sent as username.
 */
package id.co.melmeria.user.auth.data.request

import com.google.gson.annotations.SerializedName

data class RejectDeviceData(
    @SerializedName("username")
    val mobilePhoneNumber: String,
    val token: String,
    val id: String,
    private val clientId: String
)
