/*
 * Reports a by-call resend success to the view model, passing false.
 */
package id.co.melmeria.user.auth.features.otp

import kotlin.Unit

internal class ResendOtpByCallSuccess(
    private val viewModel: LoginOtpViewModel
) {
    suspend operator fun invoke(it: Unit) = viewModel.run {
        onResendSuccess(false)
    }
}
