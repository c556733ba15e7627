/*
 * Request body that sends the phone number as "username" and the integer type as "tipe".
 */
package id.co.melmeria.user.auth.data.request

import com.google.gson.annotations.SerializedName

data class OtpCall(
        @SerializedName("username")
        val mobilePhoneNumber: String,
        private val clientId: String,
        @SerializedName("tipe")
        val typeId: Int
)
