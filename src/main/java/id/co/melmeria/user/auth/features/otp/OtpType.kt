/*
 * Lists the flows an OTP step can belong to.
 */
package id.co.melmeria.user.auth.features.otp

enum class OtpType { LOGIN, REGISTER, RESET_PIN, CHANGE_MOBILE, REGISTER_EMAIL }
