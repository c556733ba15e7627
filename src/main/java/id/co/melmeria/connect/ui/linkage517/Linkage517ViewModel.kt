/*
 * Keeps a phone number that starts as the user's stored mobile and enables the next button once
 * the number is long enough. It sends a linkage request for that number on the IO dispatcher,
 * posts the loading state around the call, and on success posts the response message as a one-shot
 * event.
 */
package id.co.melmeria.connect.ui.linkage517

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import id.co.melmeria.connect.services.BayarNantiRepository
import id.co.melmeria.user.commons.base.BaseViewModel
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.util.SingleLiveEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class Linkage517ViewModel(
    private val bayarNantiRepository: BayarNantiRepository,
    userRepository: UserRepository
) : BaseViewModel(userRepository) {

    private val _btnNextEnable = MutableLiveData<Boolean>()
    val btnNextEnable: LiveData<Boolean>
        get() = _btnNextEnable


    private val _onSuccessRequest = SingleLiveEvent<String>()
    val onSuccesRequest: LiveData<String>
        get() = _onSuccessRequest

    var phoneNumber: String = userRepository.userData.mobile
        set(value) {
            field = value
            // The button enables only above ten characters, so ten stays disabled and eleven
            // enables. Only this setter updates it; the initial value leaves it unset.
            _btnNextEnable.value = value.length > 10
        }

    fun requestLinkage() {
        launch(Dispatchers.IO) {
            _isLoading.postValue(true)
            val result = bayarNantiRepository.requestLinkage(phoneNumber = phoneNumber)
            _isLoading.postValue(false)
            handle(result) {
                _onSuccessRequest.postValue(it.responseMessage)
            }
        }
    }

}
