/*
 * Sends a reset-device call for the stored user's mobile number with the device location, IMEI,
 * token, target id, client id and hashed PIN, and returns the reply as a MessageResponse.
 */
package id.co.melmeria.user.auth.api

import id.co.melmeria.user.auth.data.request.ResetDeviceData
import id.co.melmeria.user.auth.data.response.MessageResponse
import id.co.melmeria.user.network.awaitResult
import id.co.melmeria.user.network.locationToString
import id.co.melmeria.user.utils.HashUtils
import id.co.melmeria.util.ext.indonesianLocale

internal suspend fun AuthRepositoryImpl.resetDeviceRequest(
    token: String,
    pin: String,
    id: String,
    isActiveDevice: Boolean,
): ApiResult<MessageResponse> {

    // The PIN is sent as its SHA-256 hash, lowercased with the Indonesian locale. The awaitResult
    // lambda keeps only the server's responseMessage and adds the caller's id and isActiveDevice
    // flag.
    return userApi.resetDevice(
        locationToString(userRepository.latitude, userRepository.longitude),
        userRepository.imei,
        ResetDeviceData(userRepository.userData.mobile, token, HashUtils.sha256(pin).lowercase(indonesianLocale), id, clientId)
    ).awaitResult { MessageResponse(it.responseMessage, id, isActiveDevice) }
}
