/*
 * Callback the SMS resend routine runs when the repeated login succeeds. It ignores the response
 * and tells the view model the resend went through.
 */
package id.co.melmeria.user.auth.features.otp

import id.co.melmeria.user.auth.data.response.ChallengeResponse

/**
 * The login made again for a resend answered: a new SMS code is on its way, so the SMS resend
 * countdown starts.
 */
internal class ResendOtpHandler(
    private val routine: ResendOtpRoutine
) : suspend (ChallengeResponse) -> Unit {

    override suspend fun invoke(response: ChallengeResponse) {
        routine.viewModel.onResendSuccess()
    }
}
