/*
 * Every write to amount or password runs validate again, which allows paying only with an amount
 * above zero and a password of at least PASSWORD_MIN_LENGTH. bayar sends both to payPlafon and, on
 * success, emits the amount once through paid.
 */
package id.co.melmeria.connect.ui.bayarnanti.bayar

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import id.co.melmeria.connect.services.BayarNantiRepository
import id.co.melmeria.connect.ui.bayarnanti.verifypassword.VerifyPasswordViewModel.Companion.PASSWORD_MIN_LENGTH
import id.co.melmeria.user.commons.base.BaseViewModel
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.util.SingleLiveEvent
import kotlinx.coroutines.launch

/** Pays the Bayar Nanti bill: the amount and the password bound two-way by activity_bayar. */
class BayarViewModel(
    private val bayarNantiRepository: BayarNantiRepository,
    userRepository: UserRepository
) : BaseViewModel(userRepository) {

    private val _isValidForm = MutableLiveData(false)
    val isValidForm: LiveData<Boolean> = _isValidForm

    private val _paid = SingleLiveEvent<Long>()
    val paid: LiveData<Long> = _paid

    var amount: Long = 0
        set(value) {
            field = value
            validate()
        }

    var password: String = ""
        set(value) {
            field = value
            validate()
        }

    private fun validate() {
        // Uses value, not postValue, so the setters must run on the main thread, as binding does.
        // For example, amount 50000 with a password one character short of the minimum stays
        // invalid, and amount 0 is always invalid.
        _isValidForm.value = amount > 0 && password.length >= PASSWORD_MIN_LENGTH
    }

    fun bayar() {
        launch {
            _isLoading.postValue(true)
            val result = bayarNantiRepository.payPlafon(amount, password)
            // Loading is cleared before the result is handled, for a failure as well as a success.
            _isLoading.postValue(false)
            result.handle { _paid.postValue(amount) }
        }
    }
}
