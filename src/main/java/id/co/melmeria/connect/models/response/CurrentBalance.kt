/*
 * Holds a named account's current balance and bill as Long amounts.
 */
package id.co.melmeria.connect.models.response

data class CurrentBalance(
    val name: String,
    val currentBalance: Long,
    val currentBill: Long
)
