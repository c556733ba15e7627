/*
 * Immutable state of the typed OTP: digits, enabled flag and error flag.
 */
package id.co.melmeria.user.auth.features.otp

data class RawOtpViewModel(
	val otp: String = "",
	val isEnabled: Boolean = true,
	val isError: Boolean = false
)
