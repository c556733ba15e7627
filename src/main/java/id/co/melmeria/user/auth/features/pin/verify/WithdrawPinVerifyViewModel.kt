/*
 * Checks a withdrawal PIN: confirming shows loading, requests a withdraw token with the PIN off
 * the main thread, then hides loading and passes the result to onPinResultError or onSuccess.
 */
package id.co.melmeria.user.auth.features.pin.verify

import id.co.melmeria.user.auth.api.AuthRepository
import id.co.melmeria.user.commons.data.repository.UserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WithdrawPinVerifyViewModel(
    authRepository: AuthRepository,
    userRepository: UserRepository,
    isB2B: Boolean
) : PinViewModel(authRepository, userRepository, isB2B) {

    override fun onConfirmClicked(pin: String) {
        showLoading(true)
        launch(Dispatchers.Main) {
            // The token request runs on IO, and the coroutine resumes on Main for the UI updates
            // that follow.
            val result = withContext(Dispatchers.IO) {
                authRepository.requestWithdrawToken(pin)
            }
            // Loading is hidden before either outcome is handled.
            showLoading(false)
            result.handle(
                { onPinResultError(it) },
                { onSuccess(it) }
            )
        }
    }
}
