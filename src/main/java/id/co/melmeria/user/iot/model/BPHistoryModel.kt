/*
 * Holds one blood-pressure reading with its date kept as a string.
 */
package id.co.melmeria.user.iot.model

data class BPHistoryModel (
    val date: String,
    val systolic: Int,
    val diastolic: Int
)
