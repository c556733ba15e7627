/*
 * Approves a pending linkage on the base API, reading client, reference and secret key through
 * caller-supplied delegates, and returns the token from the reply.
 */
package id.co.melmeria.user.auth.api

import id.co.melmeria.user.auth.data.TokenLinkageData
import id.co.melmeria.user.auth.data.request.ApproveLinkageData
import id.co.melmeria.user.network.awaitResult
import id.co.melmeria.user.network.locationToString
import id.co.melmeria.user.utils.HashUtils
import id.co.melmeria.util.ext.indonesianLocale

import kotlin.properties.ReadWriteProperty

/**
 * The PIN is hashed with SHA-256 and lowercased before sending, matching approveDeviceRequest.
 */
internal suspend fun AuthRepositoryImpl.approveLinkageRequest(
    reqToken: String,
    pin: String,
    clientDelegate: ReadWriteProperty<Any?, String>,
    reffDelegate: ReadWriteProperty<Any?, String>,
    secretKeyDelegate: ReadWriteProperty<Any?, String>
) = run {
    // client and secretKey are var so the success block can write back through their delegates;
    // reff is only read.
    var client by clientDelegate
    val reff by reffDelegate
    var secretKey by secretKeyDelegate
    baseApi.approveLinkage(
        locationToString(
            userRepository.latitude,
            userRepository.longitude
        ),
        userRepository.imei,
        ApproveLinkageData(
            userRepository.userData.mobile,
            reqToken,
            client,
            reff,
            secretKey,
            HashUtils.sha256(pin).toLowerCase(indonesianLocale),
            clientId
        )
    ).awaitResult {
        // The linkage credentials are no longer needed once the linkage is approved
        secretKey = ""
        // Both writes go through the delegates, so the storage behind them is cleared, not just
        // these locals.
        client = ""
        TokenLinkageData(it.token)
    }
}
