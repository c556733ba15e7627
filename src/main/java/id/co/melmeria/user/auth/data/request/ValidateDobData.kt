/*
 * Date-of-birth check request whose birthDate is held as a string, with the phone number
 * serialized as JSON username.
 */
package id.co.melmeria.user.auth.data.request

import com.google.gson.annotations.SerializedName
import id.co.melmeria.util.ext.dobFormat
import java.util.Date

data class ValidateDobData(
    @SerializedName("username") val mobilePhoneNumber: String,
    val birthDate: String,
    val token: String,
    private val clientId: String
) {
    /**
     * Accepts a Date and formats it with dobFormat before delegating, so callers need not build
     * the string themselves.
     */
    constructor(
        mobilePhoneNumber: String,
        birthDate: Date,
        token: String,
        clientId: String
    ) : this(mobilePhoneNumber, dobFormat.format(birthDate), token, clientId)
}
