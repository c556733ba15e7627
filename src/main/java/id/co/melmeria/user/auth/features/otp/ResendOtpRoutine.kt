/*
 * Resends the login OTP by repeating the login request on the IO dispatcher, then stops loading,
 * ends the resend state and hands the result to ResendOtpHandler.
 */
package id.co.melmeria.user.auth.features.otp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ResendOtpRoutine(
    internal val viewModel: LoginOtpViewModel
) {
    suspend fun run() {
        val result = withContext(Dispatchers.IO) {
            ResendOtpLoginRequest(viewModel).run()
        }
        viewModel.run {
            showLoading(false)
            onResendEnd()
            // The handler receives this routine, whose viewModel field is internal rather than
            // private.
            handle(result, ResendOtpHandler(this@ResendOtpRoutine))
        }
    }
}
