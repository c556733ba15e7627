/*
 * Handles the reset step of the PIN flow: the entered PIN goes to the auth repository as a reset
 * PIN, then success is shown and the app navigates home.
 */
package id.co.melmeria.user.auth.features.pin

import id.co.melmeria.user.auth.api.AuthRepository
import id.co.melmeria.user.auth.features.HomeNavigationManager
import id.co.melmeria.user.commons.data.repository.UserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ResetPinViewModel(_repository: AuthRepository, _userRepository: UserRepository, _navigationManager: HomeNavigationManager,isB2B: Boolean) : PinCreationViewModel(_repository, _userRepository, _navigationManager,isB2B) {
    private fun resetPin(pin: String) {
        launch(Dispatchers.Main) {
            showLoading(true)
            val result = _repository.createNewPinReset(pin)
            // Loading is hidden before the result is handled, so it clears whatever the result
            // turns out to be.
            showLoading(false)
            result.handle {
                showSuccess()
                // keep the success state visible briefly before going home
                delay(1000)
                _navigationManager.showHome(it)
            }
        }
    }
    override fun onNextPinClicked(pin: String) {
        resetPin(pin)
    }


}
