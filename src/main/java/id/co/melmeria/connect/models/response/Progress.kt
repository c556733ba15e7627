/*
 * Carries registration status, balance, and nullable point progress toward a registration target.
 */
package id.co.melmeria.connect.models.response

data class Progress(
    val isRegistered: Boolean,
    val currentBalance: Long,
    val currentPoint: Int?,
    val registerPointTarget: Int?
)
