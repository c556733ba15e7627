/*
 * Asks the view model's repository to resend the login OTP by call.
 */
package id.co.melmeria.user.auth.features.otp

internal class ResendOtpByCallRequest(
    private val viewModel: LoginOtpViewModel
) {
    suspend fun run() = viewModel.run {
        repository.resendOtpByCall(OtpType.LOGIN)
    }
}
