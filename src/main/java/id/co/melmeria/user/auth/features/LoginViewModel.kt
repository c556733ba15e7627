/*
 * Routes the user through login after a PIN step, using one-shot LiveData events to send the
 * screen to PIN entry, home, an approval wait, OTP login, timeout or finish. While approval is
 * pending, initCountDown runs a one-second Timer from 120 seconds and then calls refreshApproval.
 * refreshApproval asks the repository whether approval is still needed: if so the flow times out,
 * otherwise loginUser logs in with the stored mobile number and routes home or to OTP. showLoading
 * and showApproved keep the loading, bottom and approved flags consistent. The timer is cancelled
 * on timeout, refresh and onCleared.
 */
package id.co.melmeria.user.auth.features

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import id.co.melmeria.user.auth.api.AuthRepository
import id.co.melmeria.user.auth.data.response.ApprovalResult
import id.co.melmeria.user.auth.data.response.ApprovalType
import id.co.melmeria.user.commons.base.BaseViewModel
import id.co.melmeria.user.commons.base.PinVerifyType
import id.co.melmeria.user.commons.data.repository.AnalyticsRepository
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.user.model.Status
import id.co.melmeria.user.model.User
import id.co.melmeria.user.utils.sanitizeMobileNumber
import id.co.melmeria.util.SingleLiveEvent
import id.co.melmeria.util.ext.secondToMinuteSecondString

import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginViewModel(
    val authRepository: AuthRepository,
    userRepository: UserRepository,
    analyticsRepository: AnalyticsRepository,
    val isB2B: Boolean,
) : BaseViewModel(userRepository, analyticsRepository) {


    /**
     * Holds the running countdown; initCountDown cancels any previous one before replacing it, so
     * only one ticks at a time.
     */
    private var timer: Timer? = null

    /**
     * SingleLiveEvent emits each navigation value once, so a re-attached observer does not repeat
     * the navigation.
     */
    private val _goToPin = SingleLiveEvent<PinVerifyType>()
    val goToPin: LiveData<PinVerifyType>
        get() = _goToPin

    private val _goToApproval = SingleLiveEvent<String>()
    val goToApproval: LiveData<String>
        get() = _goToApproval

    private val _finish = SingleLiveEvent<Int>()
    val finish: LiveData<Int>
        get() = _finish

    /**
     * Carries the pin, whether the code goes by SMS, and the destination for the OTP screen.
     */
    private val _goToLogin = SingleLiveEvent<Triple<String, Boolean, String>>()
    val goToLogin: LiveData<Triple<String, Boolean, String>>
        get() = _goToLogin

    private val _goToHome = SingleLiveEvent<User?>()
    val goToHome: LiveData<User?>
        get() = _goToHome

    /**
     * Plain MutableLiveData keeps the last countdown label for new observers.
     */
    private val _approvalCountDownString = MutableLiveData<String>()
    val approvalCountDownString: LiveData<String>
        get() = _approvalCountDownString

    private val _countdownFinished = SingleLiveEvent<Unit>()
    val countdownFinished: LiveData<Unit>
        get() = _countdownFinished


    private val _goToTimeout = SingleLiveEvent<Unit>()
    val goToTimeout: LiveData<Unit>
        get() = _goToTimeout


    private val _bottomVisible = MutableLiveData(true)
    val bottomVisible: LiveData<Boolean>
        get() = _bottomVisible

    private val _approvedVisible = MutableLiveData(false)
    val approvedVisible: LiveData<Boolean>
        get() = _approvedVisible

    /**
     * Seconds left before approval is requested again; the timer thread decrements it and
     * initCountDown resets it.
     */
    private var nextRefreshApproval = REFRESH_TIME


    init {
        // Starts with the bottom area visible and the approved state hidden.
        showLoading(false)
    }

    /**
     * Example: the label starts at 120; the first tick after one second shows 119; on the 120th
     * tick the value reaches 0, the label becomes empty and refreshApproval(pin) runs.
     */
    fun initCountDown(pin: String) {
        nextRefreshApproval = REFRESH_TIME
        _approvalCountDownString.postValue(formatResendTime(nextRefreshApproval))
        timer?.cancel()
        // Ticks once per second; when the countdown runs out the approval is requested again
        timer = Timer("refreshApproval", false).apply {
            scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    nextRefreshApproval--
                    if (nextRefreshApproval <= 0) {
                        _approvalCountDownString.postValue(formatResendTime(nextRefreshApproval))
                        refreshApproval(pin)
                        // This cancels only the task; refreshApproval has already cancelled the
                        // Timer itself.
                        cancel()
                    } else {
                        _approvalCountDownString.postValue(formatResendTime(nextRefreshApproval))
                    }
                }
            }, 1000, 1000)
        }
    }

    /**
     * Zero or negative seconds give an empty string, so the label disappears when the countdown
     * ends.
     */
    private fun formatResendTime(second: Int) =
        if (second > 0) "(${second.secondToMinuteSecondString()})" else ""

    private fun goToApproval(pin: String) {
        this._goToApproval.postValue(pin)
    }

    internal fun goToHome(user: User?) {
        _goToHome.postValue(user)
    }

    internal fun goToLogin(pin: String, isSms: Boolean, sendTo: String) {
        _goToLogin.postValue(Triple(pin, isSms, sendTo))
    }

    internal fun goToTimeout() {
        timer?.cancel()
        timer = null
        _goToTimeout.call()
    }

    fun initState(approvalResult: ApprovalResult?) {
        // Skips the PIN prompt only for a NEED_OTP result whose user is PENDING_PIN; a null
        // result, any other type, a null user or any other status asks for the login PIN.
        if (approvalResult == null || approvalResult.approvalType != ApprovalType.NEED_OTP || approvalResult.user == null || approvalResult.user?.status != Status.PENDING_PIN) {
            _goToPin.postValue(PinVerifyType.LOGIN)
        } else {
            // No PIN has been entered in this path, so an empty pin is passed to the OTP screen.
            onLoginPinVerified(approvalResult, "")
        }
    }

    fun onWarningClicked() {

    }

    fun onLoginPinCanceled() {
        _finish.postValue(0)
    }

    fun onLoginPinVerified(approvalResult: ApprovalResult?, pin: String) {
        // A null result or an unlisted type falls to else and finishes with code 0.
        when (approvalResult?.approvalType) {
            ApprovalType.APPROVED -> goToHome(approvalResult.user)
            ApprovalType.NEED_APPROVAL -> goToApproval(pin)
            ApprovalType.NEED_OTP -> goToLogin(
                pin,
                approvalResult.isSms,
                approvalResult.sendTo
            )
            else -> {
                onLoginPinCanceled()
            }
        }
    }

    /**
     * needApproval still true after the countdown means approval did not arrive, so the flow times
     * out instead of logging in.
     */
    private fun onLoginPinVerified(needApproval: Boolean, pin: String) {
        if (needApproval) {
            goToTimeout()
        } else {
            loginUser(pin)
        }
    }


    private fun loginUser(pin: String) {
        showLoading(true)
        launch(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) {
                authRepository.login(userRepository.userData.mobile, pin)
            }
            showLoading(false)
            // The first lambda given to handle sends a failed login to the timeout screen; the
            // second receives the login response.
            result.handle(
                { goToTimeout() }
            ) {
                // No OTP required: refresh the profile and go straight home
                if (it.needOTP == false) {
                    showLoading(true)
                    val refreshResult = withContext(Dispatchers.IO) {
                        userRepository.refreshProfile()
                    }
                    showLoading(false)
                    refreshResult.handle { user ->
                        showApproved()
                        // Keeps the approved state on screen for 1.5 seconds before navigating.
                        kotlinx.coroutines.delay(1500)
                        goToHome(user)
                    }
                } else {
                    // The username-derived phone is used only when the response has no sendTo.
                    val phone = (it.username ?: "").sanitizeMobileNumber()
                    // True only for "sms" in any case; a null sendVia gives false.
                    val isSms = it.sendVia.equals("sms", ignoreCase = true)
                    showApproved()
                    kotlinx.coroutines.delay(1500)
                    goToLogin(pin, isSms, it.sendTo ?: phone)
                }
            }
        }
    }

    private fun approvalCheck(pin: String) {
        showLoading(true)
        launch(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) {
                authRepository.requestApproval(pin)
            }
            showLoading(false)
            result.handle(
                { goToTimeout() }
            ) {
                onLoginPinVerified(it.needApproval, pin)
            }
        }
    }

    /**
     * Posts loading false directly, so the approved view is shown with the bottom area hidden.
     */
    internal fun showApproved() {
        _isLoading.postValue(false)
        _approvedVisible.postValue(true)
        _bottomVisible.postValue(false)
    }


    /**
     * Showing loading hides the bottom area, and every call clears the approved flag.
     */
    internal fun showLoading(isShow: Boolean) {
        _isLoading.postValue(isShow)
        _bottomVisible.postValue(!isShow)
        _approvedVisible.postValue(false)
    }


    /**
     * Stops the countdown first so the timer cannot also trigger a second approval check.
     */
    fun refreshApproval(pin: String) {
        timer?.cancel()
        timer = null
        approvalCheck(pin)
    }

    override fun onCleared() {
        timer?.cancel()
        timer = null
        super.onCleared()
    }

    companion object {
        /**
         * 120 seconds, shown as the two-minute approval countdown.
         */
        private const val REFRESH_TIME = 2 * 60

    }

}
