package id.co.melmeria.connect.models.response

/** One payment code of transaction/history, with its state at the merchant. */
data class TransactionHistory(
    val transactionCode: String,
    val amount: Long,
    val createdAt: String,
    val status: String
)
