/*
 * Loads the user's bill-payment history from BayarNantiRepository in a coroutine started from
 * init, and exposes it read-only as listHistory.
 */
package id.co.melmeria.connect.ui.bayarnanti.history

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import id.co.melmeria.connect.models.response.PaymentHistory
import id.co.melmeria.connect.services.BayarNantiRepository
import id.co.melmeria.user.commons.base.BaseViewModel
import id.co.melmeria.user.commons.data.repository.UserRepository
import kotlinx.coroutines.launch

/** The bill payments of the user, loaded once when the view model is made. */
class PaymentHistoryViewModel(
    private val bayarNantiRepository: BayarNantiRepository,
    userRepository: UserRepository
) : BaseViewModel(userRepository) {

    /**
     * Starts as an empty list, so observers draw no rows until the request answers.
     */
    private val _listHistory = MutableLiveData<List<PaymentHistory>>(listOf())
    val listHistory: LiveData<List<PaymentHistory>> = _listHistory

    init {
        launch {
            // postValue may be called from any thread, so the result is delivered wherever the
            // coroutine runs.
            bayarNantiRepository.getHistoryPayment().handle { _listHistory.postValue(it) }
        }
    }
}
