/*
 * Checks a wallet PIN by requesting the balance with it off the main thread, then passes the
 * result to the inherited error or success handler on the main thread.
 */
package id.co.melmeria.user.auth.features.pin.verify

import id.co.melmeria.user.auth.api.AuthRepository
import id.co.melmeria.user.commons.data.repository.UserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WalletPinVerifyViewModel(
    authRepository: AuthRepository,
    userRepository: UserRepository,
    isB2B: Boolean
) : PinViewModel(authRepository, userRepository, isB2B) {

    override fun onConfirmClicked(pin: String) {
        showLoading(true)
        launch(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) {
                authRepository.getBalance(pin)
            }
            // The spinner is hidden before the result is handled, so it clears whichever handler
            // runs.
            showLoading(false)
            result.handle({ onPinResultError(it) }, { onSuccess(it) })
        }
    }
}
