/*
 * Replaces the next-pin step of PinCreationViewModel with a PIN change. The new PIN goes to the
 * repository's createNewPinChange, and the result goes to handle. Its block shows success and then
 * opens home with the value it receives.
 */
package id.co.melmeria.user.auth.features.pin

import id.co.melmeria.user.auth.api.AuthRepository
import id.co.melmeria.user.auth.features.HomeNavigationManager
import id.co.melmeria.user.commons.data.repository.UserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ChangePinViewModel(
    _repository: AuthRepository,
    _userRepository: UserRepository,
    _navigationManager: HomeNavigationManager,
    isB2B: Boolean
) : PinCreationViewModel(
    _repository,
    _userRepository,
    _navigationManager,
    isB2B
) {

    private fun changePin(pin: String) {
        showLoading(true)
        launch(Dispatchers.Main) {
            val result = _repository.createNewPinChange(pin)
            // Loading is hidden before handle runs, so it is cleared whatever the result turns out
            // to be.
            showLoading(false)
            handle(result) {
                showSuccess()
                // Keeps the success view up for one second without blocking the main thread, then
                // navigates.
                delay(1000)
                _navigationManager.showHome(it)
            }
        }
    }

    override fun onNextPinClicked(pin: String) {
        changePin(pin)
    }
}
