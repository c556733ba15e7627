/*
 * Maps the change-mobile PIN reply to a User by returning the session's stored userData at mapping
 * time; the response content is not read.
 */
package id.co.melmeria.user.auth.api

import id.co.melmeria.user.auth.data.response.BaseResponseImpl
import id.co.melmeria.user.model.User

internal class VerifyPinChangeMobileUserLambda(
    private val call: VerifyPinChangeMobileCall
) : (BaseResponseImpl) -> User {
    override fun invoke(response: BaseResponseImpl): User {
        return call.repository.userRepository.userData
    }
}
