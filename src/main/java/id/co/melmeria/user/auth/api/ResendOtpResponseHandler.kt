/*
 * Takes a resend-OTP response and ignores it, so invoking it does nothing.
 */
package id.co.melmeria.user.auth.api

import id.co.melmeria.user.auth.data.response.BaseResponseImpl

internal object ResendOtpResponseHandler : (BaseResponseImpl) -> Unit {

    override fun invoke(response: BaseResponseImpl) {}
}
