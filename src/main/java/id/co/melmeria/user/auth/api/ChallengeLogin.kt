/*
 * Asks the server for a login challenge, sending the stored location, the device IMEI and a
 * lowercase SHA-256 hash of the PIN. The response then updates the stored user: its status becomes
 * pending and it takes the returned token.
 */
package id.co.melmeria.user.auth.api

import id.co.melmeria.user.auth.data.request.ChallengeData
import id.co.melmeria.user.auth.data.response.ChallengeResponse
import id.co.melmeria.user.model.Status
import id.co.melmeria.user.network.awaitResult
import id.co.melmeria.user.network.locationToString
import id.co.melmeria.user.utils.HashUtils
import id.co.melmeria.util.ext.indonesianLocale

suspend fun AuthRepositoryImpl.challengeLogin(mobilePhoneNumber: String, pin: String, fcmToken: String): ApiResult<ChallengeResponse> {
    return userApi.getChallenge(
        locationToString(userRepository.latitude, userRepository.longitude),
        userRepository.imei,
        ChallengeData(mobilePhoneNumber, HashUtils.sha256(pin).toLowerCase(indonesianLocale), fcmToken, clientId)
    ).awaitResult {
        // A missing needOTP counts as true, so the user still has to pass OTP. A missing userId
        // keeps the stored one.
        userRepository.updateUser(
            userRepository.userData.copy(
                needOTP = it.needOTP ?: true,
                token = it.token,
                status = Status.PENDING,
                userId = it.userId ?: userRepository.userData.userId
            )
        )

        it
    }
}
