/*
 * Runs the PIN check at login. onConfirmClicked sends the PIN for an approval check on the IO
 * dispatcher, and onLoginPinVerified then either routes to approval or logs in with the stored
 * mobile number and the same PIN. A successful login either goes to OTP or refreshes the profile
 * before going home. Each route is reported through onSuccess as an ApprovalResult, with loading
 * shown around every repository call.
 */
package id.co.melmeria.user.auth.features.pin.verify

import id.co.melmeria.user.auth.api.AuthRepository
import id.co.melmeria.user.auth.data.response.ApprovalResult
import id.co.melmeria.user.auth.data.response.ApprovalType
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.user.model.User
import id.co.melmeria.user.network.Result
import id.co.melmeria.user.utils.sanitizeMobileNumber
import id.co.melmeria.util.ErrorWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginPinVerifyViewModel(
    authRepository: AuthRepository,
    userRepository: UserRepository,
    isB2B: Boolean
) : PinViewModel(
    authRepository,
    userRepository,
    isB2B
) {

    /**
     * Reports NEED_APPROVAL without calling login, so the PIN is not sent a second time.
     */
    private fun goToApproval() {
        onSuccess(ApprovalResult(ApprovalType.NEED_APPROVAL))
    }

    internal fun goToHome(user: User) {
        onSuccess(ApprovalResult(ApprovalType.APPROVED, user = user))
    }

    internal fun goToLogin(isSms: Boolean, sendTo: String) {
        onSuccess(ApprovalResult(ApprovalType.NEED_OTP, isSms, sendTo))
    }

    /**
     * The mobile number comes from userRepository.userData, not from the approval response.
     */
    private fun loginUser(pin: String) {
        showLoading(true)
        launch(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) {
                authRepository.login(userRepository.userData.mobile, pin)
            }
            // Loading is cleared before handle, so it is hidden on both success and error.
            showLoading(false)
            handle(
                result,
                { onPinResultError(it) }
            ) {  loginPinData ->
                // Anything other than an explicit "no OTP needed" goes through the OTP screen
                if (loginPinData.needOTP != false) {
                    // This is computed even when sendTo is present, but it is only used when
                    // sendTo is null.
                    val mobileNumber = loginPinData.username.orEmpty().sanitizeMobileNumber()
                    // sendVia is matched ignoring case, so "SMS" gives true, while a null sendVia
                    // gives false.
                    goToLogin(
                        loginPinData.sendVia.equals("sms", true),
                        loginPinData.sendTo
                            ?: mobileNumber
                    )
                } else {
                    // The profile is refreshed only on the no-OTP path, so home receives a freshly
                    // loaded User.
                    showLoading(true)
                    val profileRes = withContext(Dispatchers.IO) {
                        userRepository.refreshProfile()
                    }
                    showLoading(false)
                    handle(profileRes) {
                        goToHome(it)
                    }
                }
            }
        }
    }

    internal fun onLoginPinVerified(needApproval: Boolean, pin: String) {
        if (needApproval) {
            goToApproval()
        } else {
            loginUser(pin)
        }
    }

    override fun onConfirmClicked(pin: String) {
        showLoading(true)
        launch(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) {
                authRepository.requestApproval(pin)
            }
            showLoading(false)
            handle(
                result,
                { onPinResultError(it) }
            ) {
                // The confirmed PIN is kept and reused for login when no approval is needed.
                onLoginPinVerified(it.needApproval, pin)
            }
        }
    }

    override fun onPinResultError(result: Result.Error) {
        val errMsg = result.errorResponse.error.orEmpty()
        val err = ErrorWrapper(errMsg)
        // Statuses "77" and "81" both post the server's error text to the device-blocked dialog.
        // Any other status, including null, goes to the base handler.
        when (result.errorResponse.status) {
            "77" -> {
                _deviceBlockedDialog.postValue(err)
            }

            "81" -> {
                _deviceBlockedDialog.postValue(err)
            }

            else -> {
                super.onPinResultError(result)
            }
        }
    }

}
