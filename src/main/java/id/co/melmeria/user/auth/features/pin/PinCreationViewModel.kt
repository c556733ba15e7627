/*
 * Holds the PIN and confirmation fields of a PIN-setup screen and validates them as the user
 * types. Each input handler stores the trimmed text, then runs checkPin, checkPinConf and
 * checkButtonState in that order. The results are published through LiveData error wrappers and
 * view states. Subclasses supply onNextPinClicked to submit the PIN, and use showLoading and
 * showSuccess to lock the form while that work runs.
 */
package id.co.melmeria.user.auth.features.pin

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import id.co.melmeria.user.auth.R
import id.co.melmeria.user.auth.api.AuthRepository
import id.co.melmeria.user.auth.features.HomeNavigationManager
import id.co.melmeria.user.commons.base.BaseViewModel
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.util.ErrorWrapper

abstract class PinCreationViewModel(
    val _repository: AuthRepository,
    _userRepository: UserRepository,
    val _navigationManager: HomeNavigationManager,
    val isB2B: Boolean)
    : BaseViewModel(_userRepository) {
    /**
     * Reached from onNextClicked with the current trimmed PIN, after loading is already shown.
     */
    abstract fun onNextPinClicked(pin: String)

    private var pin: String = ""
    private var pinConfirmation: String = ""

    private val _buttonState = MutableLiveData<ViewStateViewModel>()
    private val _isSuccessVisible = MutableLiveData<Boolean>()
    private val _pinEntryState = MutableLiveData<ViewStateViewModel>()
    private val _pinError = MutableLiveData<ErrorWrapper>()
    private val _pinConfError = MutableLiveData<ErrorWrapper>()

    val buttonState: LiveData<ViewStateViewModel>
        get() = _buttonState

    val pinConfError: LiveData<ErrorWrapper>
        get() = _pinConfError
    val pinEntryState: LiveData<ViewStateViewModel>
        get() = _pinEntryState
    val pinError: LiveData<ErrorWrapper>
        get() = _pinError


    init {
        _buttonState.value = ViewStateViewModel()
        _isLoading.value = false
        _isSuccessVisible.value = false
        _pinEntryState.value = ViewStateViewModel(true)
        _pinError.value = ErrorWrapper()
        _pinConfError.value = ErrorWrapper()
    }

    /**
     * Next is enabled only when both fields are six characters long and neither error wrapper
     * reports an error; a missing error value counts as invalid.
     */
    private fun checkButtonState() {
        val isPinLengthOk = pin.isProperPinlength()
        val isConfirmationLengthOk = pinConfirmation.isProperPinlength()
        val isPinValid = _pinError.value?.isNoError() ?: false
        val isConfirmationValid = _pinConfError.value?.isNoError() ?: false

        _buttonState.value = _buttonState.value?.copy(isEnable = isPinLengthOk && isConfirmationLengthOk && isPinValid && isConfirmationValid)
    }

    /**
     * A wrong length is reported only once the field is treated as unfocused, so a partly typed
     * PIN shows no error. The sequence and repeat checks apply only to six-character PINs: 654321
     * gives the sequence error and 777777 the repeat error.
     */
    private fun checkPin(hasFocus: Boolean) {
        val errorRes =
            when {
                pin.isBlank() -> {
                    onPinNoError()
                    return
                }
                !pin.isProperPinlength() && !hasFocus -> R.string.ptauth_err_pin_len
                pin.isProperPinlength() && pin.isSequentialPin() -> R.string.ptauth_err_pin_seq
                pin.isProperPinlength() && pin.isRepeatPinNumber() -> R.string.ptauth_err_pin_dup
                else -> {
                    onPinNoError()
                    return
                }
            }

        onPinError(errorRes)
    }

    private fun checkPinConf(hasFocus: Boolean) {
        // Mismatch errors also mark the PIN field, while the clearing branches reset only the
        // confirmation error and leave the PIN error to checkPin.
        when {
            pinConfirmation.isBlank() -> {
                onPinConfNoError()
                return
            }
            pinConfirmation.length != pin.length && !hasFocus -> onPinConfError(R.string.ptauth_err_pin_neq, true)
            !pin.isProperPinlength() or !pinConfirmation.isProperPinlength() -> onPinConfNoError()
            pin != pinConfirmation -> onPinConfError(R.string.ptauth_err_pin_neq, true)
            else -> {
                onPinConfNoError()
                return
            }
        }
    }

    /**
     * Both callers pass true, so a mismatch shows under both fields.
     */
    private fun onPinConfError(@StringRes errorRes: Int, pinNotSame: Boolean? = false) {
        _pinConfError.value = ErrorWrapper(errorRes)
        if (pinNotSame == true) {
            _pinError.value = ErrorWrapper(errorRes)
        }
    }

    private fun onPinConfNoError() {
        _pinConfError.value = ErrorWrapper()
    }

    private fun onPinError(@StringRes errorRes: Int) {
        _pinError.value = ErrorWrapper(errorRes)
    }

    private fun onPinNoError() {
        _pinError.value = ErrorWrapper()
    }

    /**
     * Length is counted after trimming, so " 123456 " passes.
     */
    fun String.isProperPinlength () = !isBlank() and (trim().length == 6)

    /**
     * True when every character equals the first, so 000000 is true, and so is any one-character
     * string.
     */
    fun String.isRepeatPinNumber () : Boolean {
        if (isBlank()) return false
        val str = trim()
        var allRepeat = true
        val firstChar = str[0]

        for (i in str.indices) {
            allRepeat = allRepeat and (firstChar == str[i])
            if (!allRepeat) {
                break
            }
        }

        return allRepeat
    }

    /**
     * Needs an exact match with an entry or with its reverse, so 987654 matches through 456789.
     */
    fun String.isSequentialPin () : Boolean {
        if (isBlank()) return false
        val str = trim()

        return SEQUENTIAL_NUMBER.contains(str) or SEQUENTIAL_NUMBER.contains(str.reversed())
    }

    val isSuccessVisible: LiveData<Boolean>
        get() = _isSuccessVisible

    fun onNextClicked() {
        showLoading(true)

        onNextPinClicked(pin)
    }

    /**
     * The PIN check gets the inverted focus flag, so the PIN's length error can appear while the
     * user is typing the confirmation. checkPin must run first, because checkPinConf may then
     * overwrite the PIN error with the mismatch error.
     */
    fun onPinConfirmationInputted(input: String, hasFocus: Boolean) {
        pinConfirmation = input.trim()
        checkPin(!hasFocus)
        checkPinConf(hasFocus)
        checkButtonState()
    }

    /**
     * Same order, with the confirmation treated as unfocused while the PIN field has focus.
     */
    fun onPinInputted(input: String, hasFocus: Boolean) {
        pin = input.trim()
        checkPin(hasFocus)
        checkPinConf(!hasFocus)
        checkButtonState()
    }

    /**
     * Pin entry is disabled while loading; _isLoading belongs to BaseViewModel.
     */
    protected fun showLoading(loading: Boolean) {
        _pinEntryState.value = ViewStateViewModel(!loading)
        // keeps the enabled flag, only the second state flag follows loading
        _buttonState.value = _buttonState.value?.let { it.copy(it.isEnable, !loading) }
        _isLoading.value = loading

    }

    /**
     * Leaves the entry and the button disabled for the final state.
     */
    fun showSuccess() {
        _isLoading.value = false
        _pinEntryState.value = ViewStateViewModel(false, false)
        _buttonState.value = ViewStateViewModel(false, false)
        _isSuccessVisible.value = true
    }

    companion object {
        /**
         * Ascending six-digit runs that wrap from 9 to 0, such as 789012.
         */
        val SEQUENTIAL_NUMBER = arrayOf("012345", "123456", "234567", "345678", "456789", "567890", "678901", "789012", "890123", "901234")
    }
}
