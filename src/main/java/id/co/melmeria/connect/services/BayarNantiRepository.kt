/*
 * Defines the contract for BayarNanti features. It has synchronous flag accessors for registration
 * and linkage state, plus suspend functions that must be called from a coroutine and wrap each
 * outcome in the network Result type instead of returning a Call.
 */
package id.co.melmeria.connect.services

import id.co.melmeria.connect.models.response.CurrentBalance
import id.co.melmeria.connect.models.response.PaymentHistory
import id.co.melmeria.connect.models.response.Progress
import id.co.melmeria.connect.models.response.Transaction
import id.co.melmeria.connect.models.response.TransactionHistory
import id.co.melmeria.user.iot.model.BaseResponseImpl
import id.co.melmeria.user.network.Result

interface BayarNantiRepository {

    fun isRegistered(): Boolean

    /**
     * Mutable through setLinkage, unlike isRegistered, so callers can change the linkage state directly.
     */
    fun isLinkage(): Boolean

    fun setLinkage(isLinkage: Boolean)

    suspend fun getProgress(): Result<Progress>

    suspend fun activate(): Result<Unit>

    suspend fun requestLinkage(phoneNumber: String): Result<BaseResponseImpl>

    suspend fun checkLinkage(): Result<BaseResponseImpl>

    suspend fun payPlafon(amount: Long, pin: String): Result<Unit>

    /**
     * Transaction history is paged by this argument, while getHistoryPayment takes no page at all.
     */
    suspend fun getHistoryTransaction(page: Int): Result<List<TransactionHistory>>

    suspend fun getHistoryPayment(): Result<List<PaymentHistory>>

    /**
     * The transaction code is created from an amount plus a password, whereas payPlafon takes a
     * pin.
     */
    suspend fun createTransactionCode(amount: Long, password: String): Result<Transaction>

    suspend fun deleteTransactionCode(): Result<Unit>

    suspend fun getCurrentBalance(): Result<CurrentBalance>
}
