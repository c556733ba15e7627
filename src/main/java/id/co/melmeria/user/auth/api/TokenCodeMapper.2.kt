package id.co.melmeria.user.auth.api

import id.co.melmeria.user.auth.data.response.WithdrawalResponse
import id.co.melmeria.user.model.TokenCode

/**
 * Wraps the OTP token from a withdrawal response as a TokenCode.
 */
internal object TokenCodeMapper : (WithdrawalResponse) -> TokenCode {

    override fun invoke(response: WithdrawalResponse): TokenCode {
        return TokenCode(response.otpToken)
    }
}
