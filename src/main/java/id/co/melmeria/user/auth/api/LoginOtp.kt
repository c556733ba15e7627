/*
 * Finishes login with the OTP, sending the location, IMEI and a lowercase SHA-256 PIN hash. It
 * saves the returned name, account, status, type and token, clears needOTP, and returns the
 * updated user with the server's message.
 */
package id.co.melmeria.user.auth.api

import id.co.melmeria.user.auth.data.request.LoginData
import id.co.melmeria.user.model.User
import id.co.melmeria.user.network.awaitResult
import id.co.melmeria.user.network.locationToString
import id.co.melmeria.user.utils.HashUtils
import id.co.melmeria.util.ext.indonesianLocale

suspend fun AuthRepositoryImpl.loginOtpRequest(mobilePhoneNumber: String, pin: String, fcmToken: String, otp: String): ApiResult<Pair<User, String>> {
    return userApi.login(
        locationToString(userRepository.latitude, userRepository.longitude),
        userRepository.imei,
        LoginData(mobilePhoneNumber, HashUtils.sha256(pin).toLowerCase(indonesianLocale), fcmToken, otp, clientId)
    ).awaitResult {
        // userType is stored by its name, or null when it is absent.
        userRepository.updateUser(
            userRepository.userData.copy(
                fullName = it.fullName,
                accountNumber = it.accountNumber,
                status = it.status,
                userType = it.userType?.name,
                token = it.token,
                needOTP = false
            )
        ) to it.responseMessage
    }
}
