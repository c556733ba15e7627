/*
 * Holds whether the OTP keypad accepts input, enabled by default.
 */
package id.co.melmeria.user.auth.features.otp

data class KeypadViewModel(
        val isEnable: Boolean = true
)
