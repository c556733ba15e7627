/*
 * Bundles username, FCM token and challenge; version defaults to "6.2.0" unless passed.
 */
package id.co.melmeria.connect.models.param

import androidx.annotation.Keep

@Keep
data class VerifyOTP(
    val clientId: String?,
    val fcmToken: String,
    val username: String,
    val challenge: String,
    val version: String? = "6.2.0"
)
