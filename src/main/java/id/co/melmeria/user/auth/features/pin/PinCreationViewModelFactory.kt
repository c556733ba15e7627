/*
 * Picks the PIN view model subclass for a PinMode, giving each one the same repositories,
 * navigation manager and B2B flag.
 */
package id.co.melmeria.user.auth.features.pin

import id.co.melmeria.user.auth.api.AuthRepository
import id.co.melmeria.user.auth.features.HomeNavigationManager
import id.co.melmeria.user.commons.data.repository.UserRepository

class PinCreationViewModelFactory {
    companion object {
        fun createPinCreationViewModel(userRepository: UserRepository, repository: AuthRepository, navigationManager: HomeNavigationManager, pinMode: PinMode,isB2B: Boolean): PinCreationViewModel {
            // Because this when is an expression, it must cover every PinMode, so a new mode won't
            // compile until it gets a branch here.
            return when (pinMode) {
                PinMode.CREATE -> CreatePinViewModel(repository, userRepository, navigationManager,isB2B)
                PinMode.CHANGE -> ChangePinViewModel(repository, userRepository, navigationManager,isB2B)
                PinMode.RESET -> ResetPinViewModel(repository, userRepository, navigationManager,isB2B)
            }
        }
    }
}
