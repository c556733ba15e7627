/*
 * Resets a device after the user confirms with a PIN, reusing the PIN-verify flow of the base view
 * model. The confirm handler shows loading, runs resetDevice on the IO dispatcher, hides loading,
 * then passes the result to handle with an error callback and a success callback, which for a
 * non-active device posts a deletion notice before onSuccess.
 */
package id.co.melmeria.user.auth.features.pin.verify

import id.co.melmeria.user.auth.R
import id.co.melmeria.user.auth.api.AuthRepository
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.util.ErrorWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ResetDevicePinVerifyViewModel(
    val deviceId: String,
    val isActiveDevice: Boolean,
    authRepository: AuthRepository,
    userRepository: UserRepository,
    isB2B: Boolean
) : BaseDevicePinVerifyViewModel(authRepository = authRepository, userRepository = userRepository, isB2B = isB2B) {

    override fun onConfirmClicked(pin: String) {
        showLoading(true)
        launch(Dispatchers.Main) {
            // Only the repository call leaves the main thread; the rest resumes on Main, where
            // loading and results are shown.
            val result = withContext(Dispatchers.IO) {
                authRepository.resetDevice(
                    deviceId = deviceId,
                    isActiveDevice = isActiveDevice,
                    pin = pin
                )
            }
            showLoading(false)
            handle(
                result,
                { onPinResultError(it) },
                {
                    // The active device skips the notice and the pause, so onSuccess runs at once.
                    if (!isActiveDevice) {
                        _showSuccess.postValue(
                            ErrorWrapper(
                                R.string.ptauth_device_deleted,
                                it.message
                            )
                        )
                        // Keep the deletion message visible briefly before finishing.
                        delay(1500)
                    }
                    onSuccess(it)
                }
            )
        }
    }
}
