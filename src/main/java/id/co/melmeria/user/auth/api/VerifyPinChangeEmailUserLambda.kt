/*
 * Maps the change-email PIN reply to a User by returning the session's stored userData, read when
 * the mapper runs; the response itself is ignored.
 */
package id.co.melmeria.user.auth.api

import id.co.melmeria.user.auth.data.response.BaseResponseImpl
import id.co.melmeria.user.model.User

internal class VerifyPinChangeEmailUserLambda(
    private val call: VerifyPinChangeEmailCall
) : (BaseResponseImpl) -> User {
    override fun invoke(response: BaseResponseImpl): User {
        return call.repository.userRepository.userData
    }
}
