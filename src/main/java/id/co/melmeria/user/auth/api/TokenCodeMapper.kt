package id.co.melmeria.user.auth.api

import id.co.melmeria.user.auth.data.response.WithdrawalResponse
import id.co.melmeria.user.model.TokenCode

/**
 * Wraps the OTP token from a withdrawal response as a TokenCode.
 * Exposed as a plain function value so it can be passed wherever a response-to-token mapper is
 * expected.
 */
object TokenCodeMapper: (WithdrawalResponse) -> TokenCode {
    override fun invoke(response: WithdrawalResponse): TokenCode {
        return TokenCode(response.otpToken)
    }
}
