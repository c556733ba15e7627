/*
 * Loads paged transaction history from the repository into a LiveData list, starting the first
 * request from the constructor. Each getHistoryTransaction call asks for the page held in _page,
 * appends the result to the list already posted, then either advances the page or stops all
 * further loading when the page comes back empty.
 */
package id.co.melmeria.connect.ui.bayarnanti.history

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import id.co.melmeria.connect.models.response.TransactionHistory
import id.co.melmeria.connect.services.BayarNantiRepository
import id.co.melmeria.user.commons.base.BaseViewModel
import id.co.melmeria.user.commons.data.repository.UserRepository
import kotlinx.coroutines.launch

class HistoryViewModel(
    private val bayarNantiRepository: BayarNantiRepository,
    userRepository: UserRepository
): BaseViewModel(userRepository)  {

    /**
     * Page index sent to the repository, starting at 0 and moving forward only after a non-empty
     * page.
     */
    private var _page = 0
    private var _hasMoreTransactionHistory = true

    private val _listHistoryTransaction = MutableLiveData<List<TransactionHistory>>(listOf())
    val listHistoryTransaction: LiveData<List<TransactionHistory>> = _listHistoryTransaction

    init {
        getHistoryTransaction()
    }

    /**
     * Each call loads the next page and appends it to the earlier pages.
     */
    fun getHistoryTransaction() {
        // Once an empty page has set this to false, later calls do nothing and the list stays as
        // it is.
        if (_hasMoreTransactionHistory) {
            launch {
                bayarNantiRepository.getHistoryTransaction(_page).handle { history ->
                    // An empty page means there is nothing more to load
                    if (history.isEmpty()) {
                        _hasMoreTransactionHistory = false
                    } else {
                        _page++
                    }
                    // With 10 items shown and a 5-item page, the new posted list has 15 items; an
                    // empty page posts the same items again.
                    _listHistoryTransaction.postValue(_listHistoryTransaction.value.orEmpty() + history)
                }
            }
        }
    }
}
