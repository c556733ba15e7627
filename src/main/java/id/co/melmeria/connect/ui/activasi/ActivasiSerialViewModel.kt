/*
 * Holds the licence state and runs the serial activation. The profile starts from the login
 * repository's cached tiny profile and is replaced whenever the server returns one. activate posts
 * the trimmed serial with the stored session token and emits the server's message once. It then
 * calls checkStatus, so the screen shows the licence as it stands after activation.
 */
package id.co.melmeria.connect.ui.activasi

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent

import id.co.melmeria.connect.models.response.TinyProfile
import id.co.melmeria.connect.services.ActivationApi
import id.co.melmeria.connect.services.ActivationParam
import id.co.melmeria.connect.services.LoginRepository
import id.co.melmeria.user.commons.base.BaseViewModel
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.user.network.awaitResult
import id.co.melmeria.util.SingleLiveEvent
import id.co.melmeria.util.runIfConnectedOrResultException

import kotlinx.coroutines.launch

/**
 * The licence state of the activation screen: the cached profile at once, the server's on each
 * resume of the screen that observes it.
 */
class ActivasiSerialViewModel(
    userRepository: UserRepository,
    private val loginRepository: LoginRepository,
    private val activationApi: ActivationApi
) : BaseViewModel(userRepository), LifecycleObserver {

    /**
     * Seeded synchronously at construction, so the screen has a status before any network call
     * ends.
     */
    private val _profile = MutableLiveData<TinyProfile?>().apply { value = loginRepository.getTinyProfile() }
    val profile: LiveData<TinyProfile?> = _profile

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun checkStatus() {
        launch {
            // A missing userId is sent as an empty string; an answer without responseData leaves
            // the current profile as it is.
            loginRepository.getTinyProfile(userRepository.userData.userId ?: "").handle {
                it.responseData?.let { profile -> _profile.postValue(profile) }
            }
        }
    }

    private val _activated = SingleLiveEvent<String>()
    /** The server's message once it accepted a serial code. */
    val activated: LiveData<String> = _activated

    /** Sends the serial code; the server decides (a refusal shows its message), then the status is read again. */
    fun activate(serial: String) {
        launch {
            // Loading is cleared before handle runs, on success and failure alike, so the button
            // comes back either way.
            _isLoading.postValue(true)
            val result = runIfConnectedOrResultException {
                activationApi.activateSerial(ActivationParam(userRepository.userData.token ?: "", serial.trim()))
                    .awaitResult { it.responseMessage }
            }
            _isLoading.postValue(false)
            result.handle {
                _activated.postValue(it)
                checkStatus()
            }
        }
    }
}
