/*
 * Extends PinViewModel so that confirming completes at once with the stored user data, without
 * sending the entered PIN anywhere for checking.
 */
package id.co.melmeria.user.auth.features.pin.verify

import androidx.lifecycle.LiveData
import id.co.melmeria.user.auth.api.AuthRepository
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.util.ErrorWrapper
import id.co.melmeria.util.SingleLiveEvent

open class BaseDevicePinVerifyViewModel(
    authRepository: AuthRepository,
    userRepository: UserRepository,
    isB2B: Boolean
) : PinViewModel(authRepository, userRepository, isB2B){

    protected val _showSuccess = SingleLiveEvent<ErrorWrapper>()
    /**
     * Read-only view of the protected event, so only this class and its subclasses can emit
     * success.
     */
    val showSuccess: LiveData<ErrorWrapper> = _showSuccess

    override fun onConfirmClicked(pin: String) {
        onSuccess(repository.userData)
    }

}
