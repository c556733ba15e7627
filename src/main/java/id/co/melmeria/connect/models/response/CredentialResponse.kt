/*
 * Carries a credential lookup result, where alias and credential may be null.
 */
package id.co.melmeria.connect.models.response

data class CredentialResponse(
    val responseCode: String,
    val responseMessage: String,
    val alias: String?,
    val credential: String?
)
