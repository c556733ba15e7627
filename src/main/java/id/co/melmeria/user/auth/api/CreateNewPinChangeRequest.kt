/*
 * Submits a new PIN for a PIN change to the user API, together with the stored location and IMEI.
 */
package id.co.melmeria.user.auth.api

import id.co.melmeria.user.auth.data.request.PinData
import id.co.melmeria.user.network.awaitResult
import id.co.melmeria.user.network.locationToString

internal suspend fun AuthRepositoryImpl.createNewPinChangeRequest(
    pinData: PinData
) = userApi.changePin(
    locationToString(
        userRepository.latitude,
        userRepository.longitude
    ),
    userRepository.imei,
    pinData
).awaitResult {
    // The reply body goes unused; success yields the cached user data.
    userRepository.userData
}
