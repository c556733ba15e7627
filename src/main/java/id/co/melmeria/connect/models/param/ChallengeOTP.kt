/*
 * Data record with a required username; other fields are nullable, and version defaults to 1.2.0.
 */
package id.co.melmeria.connect.models.param

data class ChallengeOTP(
    val clientId: String?,
    val fcmToken: String? = "",
    val username: String,
    val version: String? = "1.2.0"
)
