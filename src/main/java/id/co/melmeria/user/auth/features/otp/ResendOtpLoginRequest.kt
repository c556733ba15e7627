package id.co.melmeria.user.auth.features.otp

internal class ResendOtpLoginRequest(
    private val viewModel: LoginOtpViewModel
) {
    // Logs in again with the stored PIN (empty when none is set) to trigger a new OTP.
    suspend fun run() = viewModel.run {
        // Sends the stored mobile number; a null PIN goes as an empty string rather than failing
        // before the call.
        repository.login(userRepository.userData.mobile, pin ?: "")
    }
}
