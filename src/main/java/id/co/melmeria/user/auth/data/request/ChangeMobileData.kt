/*
 * Request body for changing the account's mobile number, carrying both the old and new numbers
 * with a token and password.
 */
package id.co.melmeria.user.auth.data.request

data class ChangeMobileData(
    val newMobilePhoneNumber: String,
    val oldMobilePhoneNumber: String,
    val token: String,
    val password: String,
    private val clientId: String
)
