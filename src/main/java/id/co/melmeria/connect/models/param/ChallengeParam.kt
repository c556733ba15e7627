/*
 * Single-field data record whose nullable user defaults to null when omitted.
 */
package id.co.melmeria.connect.models.param

data class ChallengeParam(
    val user: String? = null
)
