/*
 * On confirm, runs the change-PIN inquiry for the entered PIN on the IO dispatcher, then passes
 * the outcome on the main thread to the inherited error or success handler.
 */
package id.co.melmeria.user.auth.features.pin.verify

import id.co.melmeria.user.auth.api.AuthRepository
import id.co.melmeria.user.commons.data.repository.UserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChangePinVerifyViewModel(
  authRepository: AuthRepository,
  userRepository: UserRepository,
  isB2B: Boolean,
) : PinViewModel(authRepository, userRepository, isB2B) {
  override fun onConfirmClicked(pin: String) {
    showLoading(true)
    launch(Dispatchers.Main) {
      val result = withContext(Dispatchers.IO) { authRepository.changePinInquiry(pin) }
      // Loading is hidden before branching, so it clears on both outcomes.
      showLoading(false)
      result.handle({ onPinResultError(it) }, { onSuccess(it) })
    }
  }
}
