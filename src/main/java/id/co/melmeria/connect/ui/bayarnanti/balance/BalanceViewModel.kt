/*
 * Holds the state for a balance screen: it loads the current balance into LiveData, tracks whether
 * an account link exists, and checks an entered amount against the balance. When the amount fits,
 * it fires a one-shot event carrying that amount; otherwise it shows an error dialog.
 */
package id.co.melmeria.connect.ui.bayarnanti.balance

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import id.co.melmeria.connect.models.response.CurrentBalance
import id.co.melmeria.connect.services.BayarNantiRepository
import id.co.melmeria.user.commons.base.BaseViewModel
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.util.ErrorWrapper
import id.co.melmeria.util.SingleLiveEvent
import kotlinx.coroutines.launch

class BalanceViewModel(
    private val bayarNantiRepository: BayarNantiRepository,
    userRepository: UserRepository
) : BaseViewModel(userRepository = userRepository) {
    private val _balance = MutableLiveData<CurrentBalance>()
    val currentBalance: LiveData<CurrentBalance> = _balance

    private val _isValidAmount = MutableLiveData(false)
    val isValidAmount: LiveData<Boolean> = _isValidAmount

    private val _goToVerifyPassword = SingleLiveEvent<Long>()
    val goToVerifyPassword: LiveData<Long> = _goToVerifyPassword

    /**
     * Read once at construction; checkLinkage later overwrites it, but as a plain property it
     * notifies no observer.
     */
    private var _isLinkage = bayarNantiRepository.isLinkage()
    val isLinkage: Boolean get() = _isLinkage

    var amount: Long = 0
        set(value) {
            field = value
            // Only strictly positive amounts count as valid, so 0 gives false.
            _isValidAmount.value = value > 0
        }

    fun getBalance() {
        launch {
            bayarNantiRepository.getCurrentBalance().handle {
                // postValue sets the value asynchronously, so _balance.value may still be stale
                // just after this.
                _balance.postValue(it)
            }
        }
    }

    fun checkLinkage() {
        launch {
            bayarNantiRepository.checkLinkage().handle(
                onError =  {
                    _isLinkage = false
                },
                onSuccess = {
                    _isLinkage = true
                }
            )
        }
    }

    fun verifyPassword() {
        // A balance not yet loaded counts as 0, so any positive amount then fails. Equality
        // passes: balance 50000 with amount 50000 navigates.
        if ((_balance.value?.currentBalance ?: 0L) >= amount) {
            _goToVerifyPassword.value = amount
        } else {
            _showErrorDialog.value = ErrorWrapper(" Limit Tersedia Tidak Mencukupi")
        }
    }
}
