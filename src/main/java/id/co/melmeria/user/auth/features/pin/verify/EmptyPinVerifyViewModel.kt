/*
 * On confirm, ignores the entered PIN and sends the repository's stored user data straight to the
 * inherited success handler, with no check or loading state.
 */
package id.co.melmeria.user.auth.features.pin.verify

import id.co.melmeria.user.auth.api.AuthRepository
import id.co.melmeria.user.commons.data.repository.UserRepository

class EmptyPinVerifyViewModel(
  authRepository: AuthRepository,
  userRepository: UserRepository,
  isB2B: Boolean,
) : PinViewModel(authRepository, userRepository, isB2B) {
  override fun onConfirmClicked(pin: String) {
    onSuccess(repository.userData)
  }
}
