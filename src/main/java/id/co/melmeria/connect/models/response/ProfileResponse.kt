/*
 * Generic response wrapper; every field has a default, and responseData may be null.
 */
package id.co.melmeria.connect.models.response

data class ProfileResponse<T>(
    val responseCode: String = "",
    val responseData: T? = null,
    val responseMessage: String? = null
)
