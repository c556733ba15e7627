/*
 * Immutable flags for showing the keypad, progress and success views; defaults show only the
 * keypad.
 */
package id.co.melmeria.user.auth.features.otp

data class VisibilityViewModel(
    val isKeypadVisible: Boolean = true,
    val isProgressVisible: Boolean = false,
    val isSuccessVisible: Boolean = false
)
