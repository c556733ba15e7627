/*
 * Carries the registration reply: BaseResponse's message and code, plus a nullable account number,
 * user type, status, client id and a nested RequestData wrapper.
 */
package id.co.melmeria.user.auth.data.response

import id.co.melmeria.user.model.Status
import id.co.melmeria.user.model.UserType
import id.co.melmeria.user.network.BaseResponse

data class RegistrationResponse(
    override val responseMessage: String,
    override val responseCode: String,
    val accountNumber: String?,
    val userType: UserType?,
    val requestData: RequestData?,
    val status: Status?,
    val clientId: String?,
) : BaseResponse()
