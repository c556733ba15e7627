/*
 * Sends a set-main-device call that has the same shape as the reset-device call. It takes the
 * stored mobile number, location, IMEI, token, id, client id and hashed PIN, and returns a
 * MessageResponse.
 */
package id.co.melmeria.user.auth.api

import id.co.melmeria.user.auth.data.request.ResetDeviceData
import id.co.melmeria.user.auth.data.response.MessageResponse
import id.co.melmeria.user.network.awaitResult
import id.co.melmeria.user.network.locationToString
import id.co.melmeria.user.utils.HashUtils
import id.co.melmeria.util.ext.indonesianLocale

internal suspend fun AuthRepositoryImpl.setMainDeviceRequest(
    token: String,
    pin: String,
    id: String,
): ApiResult<MessageResponse> {

    // The PIN goes out as a lowercased SHA-256 hash. Unlike resetDeviceRequest, the
    // MessageResponse here gets only the responseMessage and id, with no active-device flag.
    return userApi.setMainDevice(
        locationToString(userRepository.latitude, userRepository.longitude),
        userRepository.imei,
        ResetDeviceData(userRepository.userData.mobile, token, HashUtils.sha256(pin).lowercase(indonesianLocale), id, clientId)
    ).awaitResult { MessageResponse(it.responseMessage, id) }
}
