/*
 * Wraps a single non-null requestData string that is nested inside RegistrationResponse.
 */
package id.co.melmeria.user.auth.data.response

data class RequestData(
    val requestData: String,
)
