/*
 * Concrete BaseResponse that carries a response code and a message, both as strings.
 */
package id.co.melmeria.user.iot.model

import id.co.melmeria.user.network.BaseResponse

data class BaseResponseImpl(override val responseCode: String, override val responseMessage: String) : BaseResponse()
