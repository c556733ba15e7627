/*
 * Drives an OTP entry screen by holding LiveData for the typed code, error text, visibility,
 * keypad and two resend countdowns, while subclasses do the verifying through onOtpEntered and the
 * resend hooks. Key presses build the code in rawOtpViewModel, and onPinEntered hands the full
 * code to the subclass. Failed results go through onOtpPinResultError into onOtpError, which flags
 * the error, waits one second and clears the input. Each successful resend calls onResendSuccess,
 * which restarts the SMS or call countdown on a java.util.Timer thread that posts its values.
 * showSuccess stops both countdowns and disables input.
 */
package id.co.melmeria.user.auth.features.otp

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import id.co.melmeria.user.auth.api.AuthRepository
import id.co.melmeria.user.auth.features.pin.PinMode
import id.co.melmeria.user.commons.base.BaseViewModel
import id.co.melmeria.user.commons.data.repository.AnalyticsRepository
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.user.network.Result
import id.co.melmeria.util.ErrorWrapper
import id.co.melmeria.util.SingleLiveEvent
import id.co.melmeria.util.ext.secondToMinuteSecondString
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.delay

abstract class OtpViewModel(
    internal val repository: AuthRepository,
    userRepository: UserRepository,
    protected val navigationManager: OtpNavigationManager,
    val isB2B: Boolean,
    val isSms: Boolean = true,
    analyticsRepository: AnalyticsRepository? = null
) : BaseViewModel(userRepository, analyticsRepository) {

    /**
     * Counts status "49" results for as long as this view model lives; the lock screen is raised
     * when it reaches MAX_COUNT_WRONG_OTP.
     */
    private var wrongPinCount: Int = 0

    private val _titleRes = MutableLiveData<Int>()

    private val _phoneNumberViewModel = MutableLiveData<String>()

    private val _resendViewModel = MutableLiveData<ResendViewModel>()

    private val _rawOtpViewModel = MutableLiveData<RawOtpViewModel>()

    private val _otpErrorViewModel = MutableLiveData<OtpErrorViewModel>()

    private val _visibilityViewModel = MutableLiveData<VisibilityViewModel>()

    private val _keypadViewModel = MutableLiveData<KeypadViewModel>()

    private val _showLockScreen = MutableLiveData<Boolean>()
    /**
     * Visible by default, but init replaces this with isSms.
     */
    private val _showCallMe = MutableLiveData<Boolean>().apply { value = true }
    val showLockScreen : LiveData<Boolean> get() = _showLockScreen
    private val _successStringRes = MutableLiveData<ErrorWrapper>()
    val showCallMe : LiveData<Boolean> get() = _showCallMe
    val successStringRes: LiveData<ErrorWrapper> get() = _successStringRes
    val phoneNumberViewModel: LiveData<String> get() = _phoneNumberViewModel
    private val _dialogLocked = SingleLiveEvent<String>()
    val dialogLocked: LiveData<String>
        get() = _dialogLocked

    /**
     * Starts enabled with empty time text, so the call option is usable before any countdown runs.
     */
    private val _resendCallMeViewModel = MutableLiveData<ResendViewModel>().apply { value = ResendViewModel("", true) }

    internal fun onResendEnd() {
        showLoading(false)
        _rawOtpViewModel.value = RawOtpViewModel()
    }

    /**
     * resendOtpCount is shared by SMS and call resends and is read by the timer builders before
     * the reset below. For example, on the third success the count becomes 3, the timer gets 900
     * seconds, and then the count goes back to 0.
     */
    internal fun onResendSuccess(isResendFromSms: Boolean = true) {
        resendOtpCount++
        if (isResendFromSms) createResendTimer() else createResendCallMeTimer()
        if (resendOtpCount == MAX_RESEND) {
            resendOtpCount = 0
        }
    }

    /**
     * The default only clears loading and the typed code; subclasses override it to request a new
     * code.
     */
    protected open fun resendOtp() {
        onResendEnd()
    }

    protected open fun resendOtpByCall() {
        onResendEnd()
    }

    private var timer: Timer? = null
    private var timerCallMe: Timer? = null
    private var resendOtpCount = 0

    companion object {
        private const val MAX_RESEND = 3
        private const val MAX_COUNT_WRONG_OTP = 3
        private const val CODE_LOCKED_HOUR = "47"
        private const val CODE_WRONG_PIN = "49"
    }

    /**
     * Seconds left on each countdown, decremented on the Timer thread.
     */
    private var nextResendSms: Int = 60
    private var nextResendCallMe: Int = 60
    private fun createResendCallMeTimer() {
        // The long wait of 60 * 15 = 900 seconds applies only on the MAX_RESEND-th resend;
        // otherwise the wait is 60 seconds.
        nextResendCallMe = if (resendOtpCount == MAX_RESEND) 60 * 15 else 60
        // The positional copy sets the time text and enabled = false, which locks the button until
        // the countdown ends.
        _resendCallMeViewModel.value = _resendCallMeViewModel.value?.copy(formatResendTime(nextResendCallMe),false)
        // Cancelling the previous Timer keeps just one countdown writing to this LiveData.
        timerCallMe?.cancel()
        timerCallMe = Timer("resendCallMe", false)

        // run() executes on the Timer's background thread, hence postValue. The first tick comes
        // after 1 second and then one tick each second.
        timerCallMe?.scheduleAtFixedRate(object: TimerTask() {
            override fun run() {
                nextResendCallMe--
                if (nextResendCallMe <= 0) {
                    // At zero the text is empty and the button is enabled again. cancel() stops
                    // this task, but the timerCallMe field stays non-null.
                    _resendCallMeViewModel.postValue(_resendCallMeViewModel.value?.copy(formatResendTime(nextResendCallMe), true))
                    cancel()
                } else {
                    // Copying with only the text keeps enabled false.
                    _resendCallMeViewModel.postValue(_resendCallMeViewModel.value?.copy(formatResendTime(nextResendCallMe)))
                }
            }
        }, 1000, 1000)
    }
    private fun createResendTimer() {
        // Same rule as the call timer: 900 seconds on the MAX_RESEND-th resend, otherwise 60.
        nextResendSms = if (resendOtpCount == MAX_RESEND) 60 * 15 else 60
        _resendViewModel.value = _resendViewModel.value?.copy(formatResendTime(nextResendSms), false)
        timer?.cancel()
        timer = Timer("resendSms", false)

        timer?.scheduleAtFixedRate(object: TimerTask() {
            override fun run() {
                nextResendSms--
                if (nextResendSms <= 0) {
                    _resendViewModel.postValue(_resendViewModel.value?.copy(formatResendTime(nextResendSms), true))
                    cancel()
                } else {
                    _resendViewModel.postValue(_resendViewModel.value?.copy(formatResendTime(nextResendSms)))
                }
            }
        }, 1000, 1000)
    }

    /**
     * Also resets the error state, so a stale message is not shown while loading.
     */
    internal fun showLoading(loading: Boolean) {
        _otpErrorViewModel.value = OtpErrorViewModel()
        _visibilityViewModel.value = VisibilityViewModel(!loading, loading)
    }

    fun setNewPhoneNumber(newPhoneNumber: String) {
        _phoneNumberViewModel.value = newPhoneNumber
    }

    /**
     * The one-second delay keeps the success state on screen before navigating; the caller's
     * coroutine suspends for that time.
     */
    protected suspend fun onSuccessOtpNeedPinCreation(errorWrapper: ErrorWrapper, pinMode: PinMode = PinMode.CREATE) {
        showSuccess(errorWrapper)
        delay(1000)
        navigationManager.showPinCreation(pinMode)
    }

    /**
     * Uses postValue throughout, so it can be called off the main thread. It stops both
     * countdowns, disables both resend options and disables OTP input.
     */
    protected fun showSuccess(errorWrapper: ErrorWrapper) {
        timer?.cancel()
        timerCallMe?.cancel()
        _resendViewModel.postValue(ResendViewModel("", false))
        _resendCallMeViewModel.postValue(ResendViewModel("", false))
        _rawOtpViewModel.postValue(_rawOtpViewModel.value?.copy(isEnabled = false))
        _otpErrorViewModel.postValue(OtpErrorViewModel())
        _visibilityViewModel.postValue(VisibilityViewModel(false, false, true))
        _successStringRes.postValue(errorWrapper)
    }

    private fun formatResendTime(seconds: Int): String {
        // Returns an empty string for zero or negative seconds; otherwise the formatted time is
        // wrapped as " (…)".
        return if (seconds > 0) " (${seconds.secondToMinuteSecondString()})" else ""
    }

    fun onEditPhoneNumberClicked() {
        navigationManager.onPhoneNumberEdited()
    }

    abstract fun onOtpEntered(otp: String)

    fun clearOtpInput() {
        _keypadViewModel.value = KeypadViewModel()
        _rawOtpViewModel.value = RawOtpViewModel()
    }

    /**
     * Keeps the typed digits but flags them as an error.
     */
    fun setErrorOtp() {
        _keypadViewModel.value = KeypadViewModel(false)
        _rawOtpViewModel.value = _rawOtpViewModel.value?.copy(isError = true)
    }

    /**
     * Order matters: show the error, hold it for one second, then reset the keypad and input.
     */
    internal suspend fun onErrorClear() {
        setErrorOtp()

        delay(1000)

        clearOtpInput()
    }

    internal suspend fun onOtpError(error: String?) {
        _otpErrorViewModel.value = OtpErrorViewModel(error, true)
        onErrorClear()
    }

    fun onOtpInputted(input: String) {
        // Appends to the current code; no length limit is enforced here, and any error message is
        // cleared.
        _rawOtpViewModel.value = RawOtpViewModel((_rawOtpViewModel.value?.otp ?: "") + input)
        _otpErrorViewModel.value = OtpErrorViewModel()
    }

    fun onOtpDeleted() {
        val current: String = _rawOtpViewModel.value?.otp ?: ""
        var proceed = ""
        // When the code has one character or none, the result is empty. For example, "12" becomes
        // "1" and "1" becomes "".
        if (current.length >= 2) {
            proceed = current.substring(0, current.length - 1)
        }
        // A fresh RawOtpViewModel also resets isEnabled and isError to their defaults.
        _rawOtpViewModel.value = RawOtpViewModel(proceed)
    }

    fun onPinEntered(otp: String) {
        _rawOtpViewModel.value = RawOtpViewModel(otp, true)
        onOtpEntered(otp)
    }

    fun onResendCallMeClicked() {
        resendOtpByCall()
    }

    fun onResendSmsClicked(){
        resendOtp()
    }
    abstract fun getTitleRes(): Int

    val titleRes: LiveData<Int> get() = _titleRes

    val keypadViewModel: LiveData<KeypadViewModel>
        get() = _keypadViewModel

    val otpErrorViewModel: LiveData<OtpErrorViewModel>
        get() = _otpErrorViewModel

    val rawOtpViewModel: LiveData<RawOtpViewModel>
        get() = _rawOtpViewModel

    val resendCallMeViewModel: LiveData<ResendViewModel>
        get() = _resendCallMeViewModel

    val resendViewModel: LiveData<ResendViewModel>
        get() = _resendViewModel

    val visibilityViewModel: LiveData<VisibilityViewModel>
        get() = _visibilityViewModel

    /**
     * Starts the SMS countdown only once. After a countdown ends, timer stays non-null, so later
     * calls do not restart it.
     */
    fun onStartTimer() {
        if (timer == null) {
            createResendTimer()
        }
    }

    /**
     * This runs inside the base constructor, so getTitleRes is called before subclass properties
     * are initialized.
     */
    init {
        _titleRes.value = getTitleRes()
        _phoneNumberViewModel.value = userRepository.userData.mobile
        _resendViewModel.value = ResendViewModel()
        _rawOtpViewModel.value = RawOtpViewModel()
        _otpErrorViewModel.value = OtpErrorViewModel()
        _visibilityViewModel.value = VisibilityViewModel()
        _keypadViewModel.value = KeypadViewModel()
        _showCallMe.value = isSms
    }

    protected suspend fun onOtpPinResultError(result: Result.Error) {
        // Status "47" shows the locked dialog with the server message and leaves the input
        // untouched. Status "49" counts toward the lock screen and then shows the error. Any other
        // status just shows the error.
        when (result.errorResponse.status) {
            CODE_LOCKED_HOUR -> {
                _dialogLocked.value = result.errorResponse.error
            }
            CODE_WRONG_PIN -> {
                wrongPinCount++
                if(wrongPinCount == MAX_COUNT_WRONG_OTP) {
                    _showLockScreen.value = true
                }
                onOtpError(result.errorResponse.error)
            }
            else -> {
                onOtpError(result.errorResponse.error)
            }
        }
    }
}
