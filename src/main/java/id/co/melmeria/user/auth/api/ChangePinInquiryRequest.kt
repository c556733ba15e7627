/*
 * Sends the old PIN for checking to the user API, together with the stored location and IMEI.
 */
package id.co.melmeria.user.auth.api

import id.co.melmeria.user.auth.data.request.OldPinData
import id.co.melmeria.user.network.awaitResult
import id.co.melmeria.user.network.locationToString

internal suspend fun AuthRepositoryImpl.changePinInquiryRequest(
    oldPinData: OldPinData
) = userApi.changePinInquiry(
    locationToString(
        userRepository.latitude,
        userRepository.longitude
    ),
    userRepository.imei,
    oldPinData
).awaitResult {
    // The reply body goes unused; success yields the cached user data.
    userRepository.userData
}
