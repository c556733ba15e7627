/*
 * Reply holding a code, a message and a random challenge, each nullable and null by default.
 */
package id.co.melmeria.connect.models.response

data class Challenge(
    val responseCode: String? = null,
    val responseMessage: String? = null,
    val RandomChallenge: String? = null
)
