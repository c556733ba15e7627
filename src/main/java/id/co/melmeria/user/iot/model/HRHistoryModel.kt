/*
 * Holds one heart-rate reading paired with its date, kept as a string.
 */
package id.co.melmeria.user.iot.model

data class HRHistoryModel (
    val date: String,
    val heartRate: Int
)
