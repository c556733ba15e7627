/*
 * Sends resetPinData as it is for reset-PIN OTP validation, together with the device location and
 * IMEI.
 */
package id.co.melmeria.user.auth.api

import id.co.melmeria.user.auth.data.request.ResetPinOtpData
import id.co.melmeria.user.model.User
import id.co.melmeria.user.network.awaitResult
import id.co.melmeria.user.network.locationToString

internal suspend fun AuthRepositoryImpl.verifyOtpResetPinRequest(
        resetPinData: ResetPinOtpData
): ApiResult<Pair<User, String>> {

    // The user in the returned pair is the locally stored userData. The server reply supplies only
    // the responseMessage string.
    return userApi.resetPinOtpValidation(
        locationToString(userRepository.latitude, userRepository.longitude),
        userRepository.imei, resetPinData
    ).awaitResult { userRepository.userData to it.responseMessage }
}
