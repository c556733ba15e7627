/*
 * Wraps two remote services behind one repository: each suspend call builds a request from the
 * current user's id and token, runs it inside runIfConnectedOrResultException, and awaits the
 * reply into a Result. The registration flag is read from Storage through a delegated property.
 * Linkage is an in-memory flag, seeded once from that stored value at construction and changed
 * only through setLinkage. Calls need no fixed order. A missing user id or token is sent as an
 * empty string instead of stopping the request here.
 */
package id.co.melmeria.connect.services

import id.co.melmeria.connect.models.param.BayarNantiParam
import id.co.melmeria.connect.models.param.MelmeriaAlias
import id.co.melmeria.connect.models.response.CurrentBalance
import id.co.melmeria.connect.models.response.PaymentHistory
import id.co.melmeria.connect.models.response.Progress
import id.co.melmeria.connect.models.response.Transaction
import id.co.melmeria.connect.models.response.TransactionHistory
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.user.iot.model.BaseResponseImpl
import id.co.melmeria.user.network.Result
import id.co.melmeria.user.network.awaitResult
import id.co.melmeria.user.utils.HashUtils
import id.co.melmeria.util.Storage
import id.co.melmeria.util.runIfConnectedOrResultException
import id.co.melmeria.util.storageNotNull
import id.co.melmeria.util.ext.indonesianLocale

class BayarNantiRepositoryImpl(
    private val bayarNantiApi: BayarNantiApi,
    private val linkageApi: LinkageApi,
    private val userRepository: UserRepository,
    storage: Storage
) : BayarNantiRepository {
    companion object {
        const val IS_REGISTERED_KEY = "isRegistered"
    }

    /**
     * Backed by Storage under IS_REGISTERED_KEY and false when nothing is stored; code in this
     * class only reads it.
     */
    private var _isRegisterd: Boolean by storageNotNull(
        IS_REGISTERED_KEY,
        false,
        storage
    )

    // Linkage state starts from the stored registration flag
    private var isLinkage = _isRegisterd

    override fun isLinkage(): Boolean {
        return isLinkage
    }

    /**
     * Changes only the in-memory value and leaves the stored registration flag untouched, so a new
     * instance starts again from storage.
     */
    override fun setLinkage(isLinkage: Boolean) {
        this.isLinkage = isLinkage
    }

    override fun isRegistered(): Boolean {
        return _isRegisterd
    }

    /**
     * The reply body's result.data becomes the Progress value returned to the caller.
     */
    override suspend fun getProgress(): Result<Progress> = runIfConnectedOrResultException {
        val payment = BayarNantiParam(
            userRepository.userData.userId ?: "",
            userRepository.userData.token ?: ""
        )

        bayarNantiApi.checkProgress(payment).awaitResult { it.result.data }
    }

    override suspend fun activate() = runIfConnectedOrResultException {
        val payment = BayarNantiParam(
            userRepository.userData.userId ?: "",
            userRepository.userData.token ?: ""
        )
        // The empty lambda maps a successful reply to Unit, so callers learn only whether
        // activation succeeded.
        bayarNantiApi.registerUser(payment).awaitResult { }
    }

    override suspend fun getCurrentBalance(): Result<CurrentBalance> =
        runIfConnectedOrResultException {
            val payment = BayarNantiParam(
                userRepository.userData.userId ?: "",
                userRepository.userData.token ?: ""
            )
            bayarNantiApi.getCurrentBalance(payment).awaitResult { it.result.data }
        }

    /**
     * Builds the same request shape as payPlafon, with the amount and the hashed password; only
     * the endpoint and the returned data differ.
     */
    override suspend fun createTransactionCode(amount: Long, password: String) =
        runIfConnectedOrResultException {

            // The password is sent as a lowercase SHA-256 hash
            val payment = BayarNantiParam(
                userRepository.userData.userId ?: "",
                userRepository.userData.token ?: "", amount,
                HashUtils.sha256(password).toLowerCase(indonesianLocale)
            )
            bayarNantiApi.createTransaction(payment).awaitResult {
                it.result.data
            }
        }

    override suspend fun deleteTransactionCode(): Result<Unit> {
        TODO("Not yet implemented")
    }

    /**
     * The password is hashed and lowercased with the Indonesian locale, as in
     * createTransactionCode, so both endpoints receive the same form of it.
     */
    override suspend fun payPlafon(amount: Long, password: String) =
        runIfConnectedOrResultException {
            val payment = BayarNantiParam(
                userRepository.userData.userId ?: "",
                userRepository.userData.token ?: "",
                amount,
                HashUtils.sha256(password).toLowerCase(indonesianLocale)
            )
            // Success carries no data, only Unit.
            bayarNantiApi.payment(payment).awaitResult { }
        }

    override suspend fun getHistoryTransaction(page: Int): Result<List<TransactionHistory>> {
        return runIfConnectedOrResultException {
            // page is passed by name because the amount and password parameters are skipped.
            val payment = BayarNantiParam(
                userRepository.userData.userId ?: "",
                userRepository.userData.token ?: "",
                page = page
            )

            // Maps it.result directly, while the other calls take result.data, so the history list
            // sits one level higher in this reply.
            bayarNantiApi.getHistoryTransaction(payment).awaitResult { it.result }
        }
    }

    override suspend fun getHistoryPayment(): Result<List<PaymentHistory>> {
        return runIfConnectedOrResultException {
            val payment = BayarNantiParam(
                userRepository.userData.userId ?: "",
                userRepository.userData.token ?: ""
            )
            bayarNantiApi.getHistoryPayment(payment).awaitResult {
                it.result.data
            }
        }
    }

    override suspend fun checkLinkage(): Result<BaseResponseImpl> {
        return runIfConnectedOrResultException {
            val payment = BayarNantiParam(
                userRepository.userData.userId ?: "",
                userRepository.userData.token ?: ""
            )
            // Returns the whole response object rather than one field, so callers inspect its
            // contents themselves.
            linkageApi.check(payment).awaitResult {
                it
            }
        }
    }

    override suspend fun requestLinkage(phoneNumber: String): Result<BaseResponseImpl> {
        return runIfConnectedOrResultException {
            val payment = MelmeriaAlias(
                phoneNumber
            )
            // Unlike the other calls, the token goes as a separate argument beside a fixed code,
            // the body carries only the phone number, and the user id is not sent.
            linkageApi.request(
                userRepository.userData.token ?: "",
                "DS001",
                payment
            ).awaitResult {
                it
            }
        }
    }
}
