/*
 * Makes the device named by deviceId the main device after PIN entry: loading is shown, the
 * repository call runs on the IO dispatcher, and the result goes either to onPinResultError or to
 * a success message followed by onSuccess.
 */
package id.co.melmeria.user.auth.features.pin.verify

import id.co.melmeria.user.auth.R
import id.co.melmeria.user.auth.api.AuthRepository
import id.co.melmeria.user.auth.data.response.MessageResponse
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.util.ErrorWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SetMainDevicePinVerifyViewModel constructor(
    private val deviceId: String,
    authRepository: AuthRepository,
    userRepository: UserRepository,
    isB2B: Boolean
) : BaseDevicePinVerifyViewModel(authRepository, userRepository, isB2B) {

    override fun onConfirmClicked(pin: String) {
        showLoading(true)
        launch(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) {
                authRepository.setMainDevice(deviceId, pin)
            }
            // Loading is hidden before handle, so it ends on both the error path and the success
            // path.
            showLoading(false)
            result.handle({ onPinResultError(it) }) { response: MessageResponse ->
                _showSuccess.postValue(
                    ErrorWrapper(R.string.ptauth_device_mained, response.message)
                )
                // Keeps the success message up for 1500 ms before onSuccess runs.
                delay(1500L)
                onSuccess(response)
            }
        }

    }

}
