/*
 * Response that carries an OTP token along with the shared base response code and message.
 */
package id.co.melmeria.user.auth.data.response

import id.co.melmeria.user.network.BaseResponse

data class WithdrawalResponse(
            override val responseCode: String,
            override val responseMessage: String,
            val otpToken: String): BaseResponse()
