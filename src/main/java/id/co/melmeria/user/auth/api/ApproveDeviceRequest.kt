/*
 * Sends a device approval to the user API along with the stored location and IMEI, then turns the
 * reply into a message paired with the device id.
 */
package id.co.melmeria.user.auth.api

import id.co.melmeria.user.auth.data.request.ResetDeviceData
import id.co.melmeria.user.auth.data.response.MessageResponse
import id.co.melmeria.user.network.awaitResult
import id.co.melmeria.user.network.locationToString
import id.co.melmeria.user.utils.HashUtils
import id.co.melmeria.util.ext.indonesianLocale

/**
 * The PIN only leaves here as its lowercase SHA-256 hash; the mobile number comes from cached user
 * data and clientId from the repository.
 */
internal suspend fun AuthRepositoryImpl.approveDeviceRequest(
    token: String,
    pin: String,
    deviceId: String
) = userApi.approveDevice(
    locationToString(
        userRepository.latitude,
        userRepository.longitude
    ),
    userRepository.imei,
    ResetDeviceData(
        userRepository.userData.mobile,
        token,
        HashUtils.sha256(pin).toLowerCase(indonesianLocale),
        deviceId,
        clientId
    )
).awaitResult {
    // The result echoes back the device id so the caller can match the message to its device.
    MessageResponse(it.responseMessage, deviceId)
}
