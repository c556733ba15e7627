/*
 * Handles login with a phone number or an ID plus a PIN, as a two-step challenge exchange with
 * AuthRepository. The setters validate input into error resource ids, where 0 means no error, and
 * enable the button only when both the phone and the PIN id are 0. doLoginChallange sends the
 * stored phone and PIN to get a random challenge. It then hashes that challenge with the hashed
 * PIN and submits the result through doLoginSubmitChallange. Results and failures reach the UI
 * only through the LiveData getters: progress, field errors, dialogs as text or resource id, and
 * the success flag.
 */
package id.co.melmeria.user.auth.features.loginpin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import id.co.melmeria.user.auth.R
import id.co.melmeria.user.auth.api.AuthRepository
import id.co.melmeria.user.auth.api.NoAccessTokenException
import id.co.melmeria.user.auth.data.UserFi
import id.co.melmeria.user.auth.util.completePhone
import id.co.melmeria.user.auth.util.ext.toHashSHA256
import id.co.melmeria.user.auth.util.isValidPhoneNumber
import id.co.melmeria.user.commons.MAX_PHONE_LENGTH
import id.co.melmeria.user.commons.MIN_PHONE_LENGTH
import id.co.melmeria.user.commons.base.BaseViewModel
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.user.network.Result
import id.co.melmeria.util.NoInternetConnection
import id.co.melmeria.util.ext.indonesianLocale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LoginPinViewModel(
    private val repository: AuthRepository, userRepository: UserRepository
) : BaseViewModel(userRepository) {

    private val _showProgress = MutableLiveData<Boolean>()
    private val _enableButton = MutableLiveData<Boolean>()
    /**
     * Set by setPhone(hp) when the input starts with a letter; on response code "44" it picks the
     * ID not-found message instead of the phone one.
     */
    private var _isIDMelmeria = false

    /**
     * Resource ids of the current field errors, 0 meaning none; isShouldEnableButton reads both.
     */
    private val _inputPhoneError = MutableLiveData<Int>()
    private val _inputPinError = MutableLiveData<Int>()
    private val _errorPhone = MutableLiveData<String>()
    private val _errorPin = MutableLiveData<String>()
    private val _successLogin = MutableLiveData<Boolean>()
    private val _errorDialog = MutableLiveData<String>()
    private val _errorDialogInt = MutableLiveData<Int>()

    /**
     * Phone (completed or uppercased ID) and raw PIN, written by the setters and read by both
     * login steps.
     */
    private var _phoneNumber = ""
    private var _pin = ""


    /**
     * Both input error ids start at 0, so the button is forced to false here rather than derived.
     */
    init {
        setStatusLogin(false)
        _enableButton.value = false
        _successLogin.value = false
        _inputPhoneError.value = 0
        _inputPinError.value = 0

        showProgress(false)
        showErrorPonsel("")
        showErrorPonsel(0)
        showErrorPin("")
    }

    private fun doLoginSubmitChallange(fiChallange: String) {
        showProgress(true)
        // Progress is cleared as soon as the result arrives, before any branch, and the dialog
        // helpers clear it again.
        GlobalScope.launch(coroutineContext) {
            val result = repository.loginPinAfterChallange(_phoneNumber, fiChallange)
            showProgress(false)
            when (result) {
                is Result.Ok -> {
                    // "00" stores the returned user and sets isSuccessLogin to true; "45" marks
                    // the PIN field wrong; any other code shows the server message, or "Login
                    // gagal" when it is null.
                    if (result.data.fiResponseCode == "00") {
                        repository.setUserFi(result.data)
                        setStatusLogin(true)
                    } else if (result.data.fiResponseCode == "45") {
                        showErrorPin(R.string.ptauth_err_pin_wrong)
                    } else {
                        showErrorDialog(result.data.fiResponseMessage ?: "Login gagal")
                    }
                }
                is Result.Error -> {
                    showErrorDialog(result.errorResponse.error ?: "Login gagal")
                }
                is Result.Exception -> {
                    onNetworkException(result.exception)
                }
            }
        }
    }

    /**
     * True only when both error ids equal 0; any set error resource id keeps the button disabled.
     */
    private fun isShouldEnableButton(): Boolean {
        return if (_inputPhoneError.value == 0 && _inputPinError.value == 0) {
            true
        } else false
    }

    /**
     * NoInternetConnection and NoAccessTokenException are matched by equality as single objects;
     * any other throwable shows its message, or "Login gagal" when it or its message is null.
     */
    private fun onNetworkException(e: Throwable?) {
        when (e) {
            NoInternetConnection -> {
                showErrorDialog(R.string.ptauth_msg_offline)
            }
            NoAccessTokenException -> {
                showErrorDialog(R.string.ptauth_err_unauthorized)
            }
            else -> {
                showErrorDialog(e?.message ?: "Login gagal")
            }
        }
    }

    private fun setStatusLogin(status: Boolean) {
        _successLogin.value = status
    }

    /**
     * Both dialog overloads hide progress first, so no spinner stays under an error.
     */
    private fun showErrorDialog(msg: Int) {
        showProgress(false)
        _errorDialogInt.value = msg
    }

    private fun showErrorDialog(msg: String) {
        showProgress(false)
        _errorDialog.value = msg
    }

    /**
     * The Int overloads set the error ids that gate the button, while the String overloads only
     * feed isErrorPin and isErrorPhone.
     */
    private fun showErrorPin(msg: Int) {
        _inputPinError.value = msg
    }

    private fun showErrorPin(msg: String) {
        _errorPin.value = msg
    }

    private fun showErrorPonsel(msg: Int) {
        _inputPhoneError.value = msg
    }

    private fun showErrorPonsel(msg: String) {
        _errorPhone.value = msg
    }

    private fun showProgress(show: Boolean) {
        _showProgress.value = show
    }


    /**
     * Only response code "00" leads on to the submit step, which turns progress back on after the
     * clear at the start of the callback.
     */
    fun doLoginChallange() {
        showProgress(true)

        GlobalScope.launch(coroutineContext) {
            val result = repository.loginPinChallange(_phoneNumber, _pin)
            showProgress(false)
            when (result) {
                is Result.Ok -> {
                    if (result.data.fiResponseCode == "00") {
                        // hash of the server challenge joined with the hashed PIN
                        val fullChallange =
                            (result.data.fiRandomChallenge + _pin.toHashSHA256()).toHashSHA256()
                        doLoginSubmitChallange(fullChallange)
                    } else if (result.data.fiResponseCode == "44") {
                        showErrorPonsel(
                            if (_isIDMelmeria)
                                R.string.ptauth_err_idpaytrennotfound else R.string.ptauth_err_phone_not_registered
                        )
                    } else {
                        showErrorDialog(result.data.fiResponseMessage ?: "Login gagal")
                    }
                }
                is Result.Error -> {
                    showErrorDialog(result.errorResponse.error ?: "Login gagal")
                }
                is Result.Exception -> {
                    onNetworkException(result.exception)
                }
            }
        }
    }


    /********* Value **********/

    val user: UserFi
        get() = repository.getUserFiData()

    /**
     * Each getter exposes its mutable holder as read-only LiveData.
     */
    val isEnableButton: LiveData<Boolean>
        get() = _enableButton
    val isErrorDialog: LiveData<String>
        get() = _errorDialog

    val isErrorDialogInt: LiveData<Int>
        get() = _errorDialogInt
    val isErrorPhone: LiveData<String>
        get() = _errorPhone
    val isErrorPin: LiveData<String>
        get() = _errorPin
    val isInputPhoneError: LiveData<Int>
        get() = _inputPhoneError

    val isInputPinError: LiveData<Int>
        get() = _inputPinError
    val isShowProgress: LiveData<Boolean>
        get() = _showProgress
    val isSuccessLogin: LiveData<Boolean>
        get() = _successLogin

    /**
     * Input whose first character is a letter after uppercasing is taken as an ID and must be two
     * letters followed by digits, nine characters in all, e.g. "AB1234567". Any other input is
     * completed by completePhone and checked on length and format.
     */
    fun setPhone(hp: String) {
        val number = hp.toUpperCase(indonesianLocale)
        if (number.isNotEmpty() && number[0] in 'A'..'Z') {
            _isIDMelmeria = true
            _phoneNumber = number
            val length = _phoneNumber.length
            when {
                length == 1 -> {
                    _inputPhoneError.value = R.string.ptauth_err_idpaytrenlength
                    _enableButton.value = false
                }
                // Reached only when the length is at least 2, so index 1 exists.
                _phoneNumber[1] in 'A'..'Z' -> {
                    // The format error takes precedence, so "AB12X" reports the format message,
                    // not the length one.
                    if (!_phoneNumber.matches(Regex("^[A-Za-z]{2}[0-9]*$"))) {
                        _inputPhoneError.value = R.string.ptauth_err_idpaytrensal
                    } else if (length != 9) {
                        _inputPhoneError.value = R.string.ptauth_err_idpaytrenlength
                    } else {
                        _inputPhoneError.value = 0
                    }
                }
                else -> {
                    _inputPhoneError.value = R.string.ptauth_err_idpaytrensal
                    _enableButton.value = false
                }
            }
        } else {
            _isIDMelmeria = false
            _phoneNumber = completePhone(hp)

            val stringErr = when {
                // The length bounds apply to hp as typed, not to the completed _phoneNumber.
                hp.length > MAX_PHONE_LENGTH -> R.string.ptauth_err_noponmax
                hp.length < MIN_PHONE_LENGTH -> R.string.ptauth_err_noponmin
                !hp.matches(Regex("^[+628|628|08|8][0-9-]*$")) -> R.string.ptauth_err_noponsal
                !isValidPhoneNumber(_phoneNumber) -> R.string.ptauth_err_noponsal
                else -> 0
            }
            _inputPhoneError.value = stringErr
        }

        // Recomputed after either branch; the ID error branches leave a nonzero error id, so the
        // result is still false there.
        _enableButton.value = isShouldEnableButton()
    }

    /**
     * Unlike setPhone(hp), the number is stored as given and the ID branch is skipped, so
     * _isIDMelmeria keeps its last value.
     */
    fun setPhone(hp: String, isValid: Boolean) {
        // Validity is decided by the caller through isValid, and here _phoneNumber is the same
        // string as hp, so both length checks measure the input as given.
        _phoneNumber = hp
        val stringErr = when {
            hp.length > MAX_PHONE_LENGTH -> {
                R.string.ptauth_err_noponmax
            }
            _phoneNumber.length < MIN_PHONE_LENGTH -> {
                R.string.ptauth_err_noponmin
            }
            !isValid -> {
                R.string.ptauth_err_noponsal
            }
            else -> {
                0
            }
        }
        _inputPhoneError.value = stringErr
        _enableButton.value = isShouldEnableButton()
    }

    /**
     * Only the length is checked: "12345" sets the length error, while "123456" clears it.
     */
    fun setPin(pin: String) {
        _pin = pin
        val stringErr = when {
            pin.length < 6 -> {
                R.string.ptauth_err_pin_length
            }
            else -> 0
        }
        _inputPinError.value = stringErr
        _enableButton.value = isShouldEnableButton()
    }

}
