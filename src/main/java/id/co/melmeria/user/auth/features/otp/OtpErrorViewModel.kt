/*
 * UI state for the OTP error message, hidden with empty text by default.
 */
package id.co.melmeria.user.auth.features.otp

data class OtpErrorViewModel(
        val error: String? = "",
        val isVisible: Boolean = false
)
