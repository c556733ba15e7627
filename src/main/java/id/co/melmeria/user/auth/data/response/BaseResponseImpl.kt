/*
 * Plain concrete BaseResponse that holds only a code and a message.
 */
package id.co.melmeria.user.auth.data.response

import id.co.melmeria.user.network.BaseResponse

data class BaseResponseImpl(
    override val responseCode: String,
    override val responseMessage: String
) : BaseResponse()
