/*
 * Stores a new PIN for the user and moves them on to home. The base class's next action reaches
 * createPin, which saves the PIN against the user's mobile number and then refreshes the profile.
 * It then shows the success state for one second and opens home with the refreshed user.
 */
package id.co.melmeria.user.auth.features.pin

import id.co.melmeria.user.auth.api.AuthRepository
import id.co.melmeria.user.auth.features.HomeNavigationManager
import id.co.melmeria.user.commons.data.repository.UserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CreatePinViewModel(
    _authRepository: AuthRepository, _userRepository: UserRepository, _navigationManager: HomeNavigationManager, isB2B: Boolean )
    : PinCreationViewModel(_authRepository, _userRepository, _navigationManager, isB2B)
{
    private fun createPin(pin : String) {
        showLoading(true)

        launch(Dispatchers.Main) {
            val res = userRepository.createPin(userRepository.userData.mobile, pin)
            // Loading is cleared whatever the result, before handle inspects it.
            showLoading(false)
            res
                .handle {
                    getProfile()
                }
        }
    }

    private suspend fun getProfile() {
        showLoading(true)
        val res = userRepository.refreshProfile()
        showLoading(false)
        res
            .handle { user ->
                showSuccess()
                // The pause keeps the success state on screen before navigation.
                delay(1000)
                _navigationManager.showHome(user)
            }
    }

    override fun onNextPinClicked(pin: String) {
        createPin(pin)
    }
}
