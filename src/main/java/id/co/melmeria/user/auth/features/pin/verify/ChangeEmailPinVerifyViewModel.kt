/*
 * Verifies a PIN for an email change by sending it to the auth repository on the IO dispatcher,
 * then routes the result to the shared error or success handlers on the main thread.
 */
package id.co.melmeria.user.auth.features.pin.verify

import id.co.melmeria.user.auth.api.AuthRepository
import id.co.melmeria.user.commons.data.repository.UserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChangeEmailPinVerifyViewModel(
    authRepository: AuthRepository,
    userRepository: UserRepository,
    isB2B: Boolean
) : PinViewModel(authRepository, userRepository, isB2B) {

    override fun onConfirmClicked(pin: String) {
        showLoading(true)
        launch(Dispatchers.Main) {
            val resource = withContext(Dispatchers.IO) {
                authRepository.verifyPinChangeEmail(pin)
            }
            // Loading is turned off before the result is handled, so both paths start with it
            // hidden.
            showLoading(false)

            resource.handle(onError  = {
                onPinResultError(it)
            }, onSuccess = {
                onSuccess(it)
            })
        }
    }
}
