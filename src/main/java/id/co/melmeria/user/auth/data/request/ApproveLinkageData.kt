/*
 * Linkage approval request body; Gson sends reff as partner_ref, secretKey as passwordClient and
 * pin as password, and the other fields under their own names.
 */
package id.co.melmeria.user.auth.data.request

import com.google.gson.annotations.SerializedName

data class ApproveLinkageData(
    val username: String,
    val token: String,
    val client: String,
    @SerializedName("partner_ref") val reff: String,
    @SerializedName("passwordClient") val secretKey : String,
    @SerializedName("password") val pin: String,
    val clientId : String
)
