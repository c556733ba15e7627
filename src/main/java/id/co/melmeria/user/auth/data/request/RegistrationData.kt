/*
 * Request body for registration. Callers pass the birth date as a Date, and the public
 * constructors format it with dobFormat before handing a string to the private primary
 * constructor. So the serialized birthDate always comes out in that one format.
 */
package id.co.melmeria.user.auth.data.request

import com.google.gson.annotations.SerializedName
import id.co.melmeria.util.ext.dobFormat
import java.util.Date

/**
 * Private so that no caller can supply an unformatted birthDate string; email defaults to null.
 */
data class RegistrationData private constructor(
    val username: String,
    val mobilePhoneNumber: String,
    val fullName: String,
    val birthDate: String,
    val securityQuestionId: Int,
    val securityAnswer: String,
    val email: String? = null,
    private val clientId: String
) {
    /**
     * Always empty here, yet Gson still writes it, because it is a field, under the password key.
     */
    @SerializedName("password")
    private val pin: String = ""

    constructor(
        username: String,
        mobilePhoneNumber: String,
        fullName: String,
        birthDate: Date,
        securityQuestionId: Int,
        securityAnswer: String,
        email: String? = null,
        clientId: String
    ) : this(
        username,
        mobilePhoneNumber,
        fullName,
        dobFormat.format(birthDate),
        securityQuestionId,
        securityAnswer,
        email,
        clientId
    )

    /**
     * Overload without email; delegates to the Date constructor above with email set to null.
     */
    constructor(
        username: String,
        mobilePhoneNumber: String,
        fullName: String,
        birthDate: Date,
        securityQuestionId: Int,
        securityAnswer: String,
        clientId: String
    ) : this(
        username,
        mobilePhoneNumber,
        fullName,
        birthDate,
        securityQuestionId,
        securityAnswer,
        null,
        clientId
    )
}
