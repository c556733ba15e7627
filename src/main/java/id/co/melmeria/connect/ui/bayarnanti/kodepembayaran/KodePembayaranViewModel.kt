/*
 * Holds one Transaction for the payment-code screen. The activity sets it from its Intent and
 * observes it, and the view model outlives configuration changes.
 */
package id.co.melmeria.connect.ui.bayarnanti.kodepembayaran

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import id.co.melmeria.connect.models.response.Transaction
import id.co.melmeria.user.commons.base.BaseViewModel
import id.co.melmeria.user.commons.data.repository.UserRepository

/** Holds the payment code that the password step made, for the screen that shows it. */
class KodePembayaranViewModel(userRepository: UserRepository) : BaseViewModel(userRepository) {

    private val _transaction = MutableLiveData<Transaction>()
    val transaction: LiveData<Transaction> = _transaction

    fun setTransaction(transaction: Transaction) {
        // Uses value, so it must be called on the main thread; every call notifies observers, even
        // with the same transaction.
        _transaction.value = transaction
    }
}
