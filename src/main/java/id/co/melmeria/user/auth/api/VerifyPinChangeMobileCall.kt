/*
 * Sends the change-mobile PIN check for the old mobile, token and PIN. invoke reads location and
 * IMEI from the repository at call time and puts the lowercased PIN hash and the repository's
 * clientId into ChangeMobilePinData. It posts through userApi.changeMobilePinCheck, and
 * VerifyPinChangeMobileUserLambda maps the reply using this call's repository.
 */
package id.co.melmeria.user.auth.api

import id.co.melmeria.user.auth.data.request.ChangeMobilePinData
import id.co.melmeria.user.network.awaitResult
import id.co.melmeria.user.network.locationToString
import id.co.melmeria.user.utils.HashUtils
import id.co.melmeria.util.ext.indonesianLocale

internal class VerifyPinChangeMobileCall(
    val repository: AuthRepositoryImpl,
    private val oldMobile: String,
    private val token: String,
    private val pin: String
) {

    suspend operator fun invoke() = repository.userApi.changeMobilePinCheck(
        locationToString(repository.userRepository.latitude, repository.userRepository.longitude),
        repository.userRepository.imei,
        ChangeMobilePinData(
            oldMobile,
            token,
            HashUtils.sha256(pin)
                .lowercase(indonesianLocale),
            repository.clientId
        )
    ).awaitResult(
        VerifyPinChangeMobileUserLambda(this)
    )

}
