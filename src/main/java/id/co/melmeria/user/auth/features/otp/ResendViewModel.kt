/*
 * Immutable state for a resend control: its time text and whether it is enabled.
 */
package id.co.melmeria.user.auth.features.otp

data class ResendViewModel constructor(
    val time: String = "",
    val isEnabled: Boolean = false
)
