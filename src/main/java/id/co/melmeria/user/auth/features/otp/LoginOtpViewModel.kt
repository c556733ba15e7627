/*
 * Completes the OTP login inside the shared OtpViewModel flow. The entered code is sent with the
 * stored mobile number on the IO dispatcher; the returned user's status then decides between PIN
 * creation and home. Both resends show loading and run their routine on the main dispatcher,
 * handing it this view model.
 */
package id.co.melmeria.user.auth.features.otp

import id.co.melmeria.user.auth.R
import id.co.melmeria.user.auth.api.AuthRepository
import id.co.melmeria.user.auth.features.pin.PinMode
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.user.model.Status
import id.co.melmeria.util.ErrorWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * OTP step of the login: the code goes to the login call together with the PIN entered before.
 * A resend by SMS logs in again with that PIN, a resend by call asks for the login call OTP. A
 * user still waiting for a PIN is taken to PIN creation, any other to home.
 */
class LoginOtpViewModel(
    repository: AuthRepository,
    userRepository: UserRepository,
    navigationManager: OtpNavigationManager,
    val pin: String?,
    isB2B: Boolean,
    isSms: Boolean
) : OtpViewModel(repository, userRepository, navigationManager, isB2B, isSms) {

    override fun getTitleRes(): Int = R.string.ptauth_title_otp

    override fun onOtpEntered(otp: String) {
        showLoading(true)
        launch(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) {
                // The mobile number comes from the user saved earlier in the login; a null pin is
                // sent as an empty string.
                repository.loginOtp(userRepository.userData.mobile, otp, pin ?: "")
            }
            showLoading(false)
            // Errors go to onOtpPinResultError instead of the default dialog. An Ok result is
            // destructured into the user and the server's message.
            handle(result, { onOtpPinResultError(it) }) { (user, message) ->
                if (user.status == Status.PENDING_PIN) {
                    onSuccessOtpNeedPinCreation(ErrorWrapper(message), PinMode.CREATE)
                } else {
                    showSuccess(ErrorWrapper(message))
                    // The success message stays up for one second before home is shown.
                    delay(1000)
                    navigationManager.showHome(user)
                }
            }
        }
    }

    override fun resendOtp() {
        showLoading(true)
        // The routine receives this view model and runs in its scope, so it stops when the view
        // model is cleared.
        launch(Dispatchers.Main) { ResendOtpRoutine(this@LoginOtpViewModel).run() }
    }

    override fun resendOtpByCall() {
        showLoading(true)
        launch(Dispatchers.Main) { ResendOtpByCallRoutine(this@LoginOtpViewModel).run() }
    }
}
