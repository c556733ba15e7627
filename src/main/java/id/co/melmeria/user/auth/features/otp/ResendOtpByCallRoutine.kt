/*
 * Runs the by-call OTP resend on the IO dispatcher, then updates the view model with its result.
 */
package id.co.melmeria.user.auth.features.otp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ResendOtpByCallRoutine(
    private val viewModel: LoginOtpViewModel
) {
    suspend fun run() {
        val result = withContext(Dispatchers.IO) {
            ResendOtpByCallRequest(viewModel).run()
        }
        // Once the request returns, loading and the resend state end before the result is handled.
        viewModel.run {
            showLoading(false)
            onResendEnd()
            handle(result) { ResendOtpByCallSuccess(viewModel)(it) }
        }
    }
}
