/*
 * Asks the server to reject a device for the stored mobile number, sending the location and IMEI.
 */
package id.co.melmeria.user.auth.api

import id.co.melmeria.user.auth.data.request.RejectDeviceData
import id.co.melmeria.user.auth.data.response.MessageResponse
import id.co.melmeria.user.network.awaitResult
import id.co.melmeria.user.network.locationToString

suspend fun AuthRepositoryImpl.rejectDeviceRequest(token: String, deviceId: String): ApiResult<MessageResponse> =
    userApi.rejectDevice(
        locationToString(userRepository.latitude, userRepository.longitude),
        userRepository.imei,
        RejectDeviceData(userRepository.userData.mobile, token, deviceId, clientId)
    ).awaitResult {
        // deviceId comes from the argument, not from the response.
        MessageResponse(it.responseMessage, deviceId)
    }
