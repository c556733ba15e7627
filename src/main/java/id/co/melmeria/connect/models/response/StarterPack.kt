/*
 * Record linking a user id to a starter pack, with timestamps and trxid.
 */
package id.co.melmeria.connect.models.response

data class StarterPack(
    val id: Int,
    val user_id: Int,
    val created_at: String,
    val updated_at: String,
    val trxid: String
)
