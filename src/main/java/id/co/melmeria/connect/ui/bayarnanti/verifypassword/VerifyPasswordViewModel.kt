/*
 * Holds the state of the password screen that comes before a transaction code is created. Setting
 * the password text updates the button-enabled flag according to the text's length.
 * createTransaction sends the fixed amount and the current text to the repository, and sets the
 * loading flag around that call. The transaction passed to the result's handle block is then
 * posted to the navigation stream.
 */
package id.co.melmeria.connect.ui.bayarnanti.verifypassword

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import id.co.melmeria.connect.models.response.Transaction
import id.co.melmeria.connect.services.BayarNantiRepository
import id.co.melmeria.user.commons.base.BaseViewModel
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.util.SingleLiveEvent
import kotlinx.coroutines.launch

class VerifyPasswordViewModel(
    internal val amount : Long,
    private val bayarNantiRepository: BayarNantiRepository,
    userRepository: UserRepository
) : BaseViewModel(userRepository) {



    private val _btnEnable = MutableLiveData<Boolean>(false)
    val btnEnable : LiveData<Boolean> = _btnEnable

    /**
     * The setter posts the flag before it stores the text. For example, a 7-character value posts
     * false and an 8-character value posts true.
     */
    var passwordText = ""
    set(value) {
        if (value.length < PASSWORD_MIN_LENGTH) {
            _btnEnable.postValue(false)
        } else {
            _btnEnable.postValue(true)
        }
        field = value
    }

    internal val _goToPaymentCode = SingleLiveEvent<Transaction>()
    val goToPaymentCode : LiveData<Transaction> = _goToPaymentCode

    fun createTransaction() {
        launch {
            // Loading is cleared as soon as the repository call returns, before the result is
            // inspected.
            _isLoading.postValue(true)
            val result = bayarNantiRepository.createTransactionCode(amount, passwordText)
            _isLoading.postValue(false)
            result.handle {
                _goToPaymentCode.postValue(it)
            }
        }
    }

    companion object {
        const val PASSWORD_MIN_LENGTH = 8
    }
}
