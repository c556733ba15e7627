/*
 * Submits a new PIN after a PIN reset to the user API, together with the stored location and IMEI.
 */
package id.co.melmeria.user.auth.api

import id.co.melmeria.user.auth.data.request.PinData
import id.co.melmeria.user.network.awaitResult
import id.co.melmeria.user.network.locationToString

internal suspend fun AuthRepositoryImpl.createNewPinResetRequest(
    pinData: PinData
) = userApi.createNewPinReset(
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
