/*
 * Holds snake_case user profile fields, each nullable and defaulting to an empty string.
 */
package id.co.melmeria.connect.models.response

data class DataProfile(
    val full_name: String? = "",
    val gender: String? = "",
    val marital_status: String? = "",
    val picture_url: String? = "",
    val email: String? = "",
    val userid: String? = "",
    val mobile: String? = ""
)
