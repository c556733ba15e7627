/*
 * Asks the server to verify a new email address for the given mobile number, then records that
 * email in the locally stored user.
 */
package id.co.melmeria.user.auth.api

import id.co.melmeria.user.auth.data.request.UserEmailData
import id.co.melmeria.user.network.awaitResult
import id.co.melmeria.user.network.locationToString
import id.co.melmeria.user.utils.HashUtils
import id.co.melmeria.util.ext.indonesianLocale

internal suspend fun AuthRepositoryImpl.updateEmailRequest(
    mobilePhoneNumber: String,
    token: String,
    email: String,
    pin: String
): ApiResult<Unit> {

    // The awaitResult lambda calls updateUser on a copy of userData whose only change is the new
    // email.
    return userApi.requestEmailVerification(
        locationToString(userRepository.latitude, userRepository.longitude),
        userRepository.imei,
        UserEmailData(mobilePhoneNumber, token, email, HashUtils.sha256(pin).lowercase(indonesianLocale), clientId)
    ).awaitResult { userRepository.updateUser(userRepository.userData.copy(email = email)) }
}
