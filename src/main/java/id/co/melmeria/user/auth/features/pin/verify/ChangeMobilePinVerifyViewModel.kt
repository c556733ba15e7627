/*
 * Verifies the entered PIN for the mobile-number change flow, reusing PinViewModel and sending the
 * repository result to its error or success callback.
 */
package id.co.melmeria.user.auth.features.pin.verify

import id.co.melmeria.user.auth.api.AuthRepository
import id.co.melmeria.user.commons.data.repository.UserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChangeMobilePinVerifyViewModel(
    authRepository: AuthRepository,
    userRepository: UserRepository,
    isB2B: Boolean,
) : PinViewModel(authRepository, userRepository, isB2B) {

    override fun onConfirmClicked(pin: String) {
        showLoading(true)
        launch(Dispatchers.Main) {
            // The repository call runs on the IO dispatcher, and the coroutine resumes on Main so
            // that the loading toggle and the result handling run there.
            val result = withContext(Dispatchers.IO) { authRepository.verifyPinChangeMobile(pin) }
            showLoading(false)
            handle(result, { onPinResultError(it) }, { onSuccess(it) })
        }
    }
}
