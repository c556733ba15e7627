/*
 * Sends the entered PIN to approve the device named by deviceId, showing loading during the call
 * and then passing the outcome to onPinResultError or onSuccess.
 */
package id.co.melmeria.user.auth.features.pin.verify

import id.co.melmeria.user.auth.api.AuthRepository
import id.co.melmeria.user.commons.data.repository.UserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ApproveDevicePinVerifyViewModel(
    private val deviceId: String,
    authRepository: AuthRepository,
    userRepository: UserRepository,
    isB2B: Boolean
) : BaseDevicePinVerifyViewModel(authRepository, userRepository, isB2B) {

    override fun onConfirmClicked(pin: String) {
        showLoading(true)
        launch(Dispatchers.Main) {
            // The approval runs on the IO dispatcher, and the coroutine resumes on Main before
            // loading is hidden and the result handled.
            val result = withContext(Dispatchers.IO) {
                authRepository.approveDevice(deviceId, pin)
            }
            showLoading(false)
            result.handle({ onPinResultError(it) }, { onSuccess(it) })
        }
    }
}
