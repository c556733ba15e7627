/*
 * Sends the change-email PIN check for one set of mobile, token and PIN. invoke reads location and
 * IMEI from the repository's userRepository at call time and puts the lowercased PIN hash and the
 * repository's clientId into UserTokenPinData. It posts through userApi.changeEmailVerifyPin, and
 * VerifyPinChangeEmailUserLambda maps the reply, reaching back to the repository through this
 * call.
 */
package id.co.melmeria.user.auth.api

import id.co.melmeria.user.auth.data.request.UserTokenPinData
import id.co.melmeria.user.network.awaitResult
import id.co.melmeria.user.network.locationToString
import id.co.melmeria.user.utils.HashUtils
import id.co.melmeria.util.ext.indonesianLocale

internal class VerifyPinChangeEmailCall(
    val repository: AuthRepositoryImpl,
    private val mobilePhoneNumber: String,
    private val token: String,
    private val pin: String
) {

    suspend operator fun invoke() = repository.userApi.changeEmailVerifyPin(
        locationToString(repository.userRepository.latitude, repository.userRepository.longitude),
        repository.userRepository.imei,
        UserTokenPinData(
            mobilePhoneNumber,
            token,
            HashUtils.sha256(pin)
                .lowercase(indonesianLocale),
            repository.clientId
        )
    ).awaitResult(
        VerifyPinChangeEmailUserLambda(this)
    )

}
