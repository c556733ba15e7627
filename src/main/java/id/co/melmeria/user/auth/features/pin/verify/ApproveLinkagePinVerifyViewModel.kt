/*
 * Sends the entered PIN to approve a linkage, showing loading during the call and then passing the
 * outcome to onPinResultError or onSuccess.
 */
package id.co.melmeria.user.auth.features.pin.verify

import id.co.melmeria.user.auth.api.AuthRepository
import id.co.melmeria.user.commons.data.repository.UserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ApproveLinkagePinVerifyViewModel(
        authRepository: AuthRepository,
        userRepository: UserRepository,
        isB2B: Boolean
) : PinViewModel(authRepository, userRepository, isB2B) {

    private fun approveLinkage(pin: String) {
        showLoading(true)
        launch(Dispatchers.Main) {
            // The call is made directly inside the Main-dispatched coroutine, with no withContext
            // switch.
            val result = authRepository.approveLinkage(pin)
            // Loading is cleared before the result is handled, on both success and error.
            showLoading(false)
            result.handle({ onPinResultError(it) }, { onSuccess(it) })
        }
    }

    override fun onConfirmClicked(pin: String) {
        approveLinkage(pin)
    }
}
