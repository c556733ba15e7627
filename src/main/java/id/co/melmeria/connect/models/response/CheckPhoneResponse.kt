/*
 * Holds a phone-check result: a required response code plus optional message, user, number, ID and
 * status.
 */
package id.co.melmeria.connect.models.response

import id.co.melmeria.user.model.Status

data class CheckPhoneResponse(
    val responseCode: String,
    val responseMessage: String?,
    val user: String?,
    val detail: String?,
    val mobilePhoneNumber: String?,
    val userId : String? = null,
    val status : Status? = null
)
