/*
 * Data record with required ids; cmd defaults to CHANNEL but may be null.
 */
package id.co.melmeria.connect.models.param

data class CommunityTriggerParam(
    val cmd: String? = "CHANNEL",
    val rainbowid: String,
    val userid: String,
)
