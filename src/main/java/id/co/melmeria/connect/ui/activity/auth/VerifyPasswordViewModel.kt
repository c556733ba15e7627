/*
 * Runs the password step of login. The screen supplies a user id and password, and the submit
 * button's enabled state follows the password's length. checkPassword calls the repository and
 * then hands challengeOtp to the result's handle. The challenge result either posts the OTP
 * destination for an OTP step or posts a token to go home. setUserId should come before
 * checkPassword because the id starts empty.
 */
package id.co.melmeria.connect.ui.activity.auth

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import id.co.melmeria.connect.services.LoginRepository
import id.co.melmeria.user.commons.base.BaseViewModel
import id.co.melmeria.user.commons.data.repository.UserRepository

class VerifyPasswordViewModel(
    userRepository: UserRepository,
    private val loginRepository: LoginRepository
) : BaseViewModel(userRepository) {
    internal val _goToVerifyOtp = MutableLiveData<Pair<String, String>>()
    internal val _goHome = MutableLiveData<String>()

    private var _userId = ""

    // The submit button is only enabled once the password reaches the minimum length
    private var _passwordText: String = ""
        set(value) {
            // A 7-character password disables the button and an 8-character one enables it.
            if (value.length < PASSWORD_MIN_LENGTH) {
                _btnEnable.postValue(false)
            } else {
                _btnEnable.postValue(true)
            }
            field = value
        }
    /**
     * Starts false to match the empty initial password, because the initializer of _passwordText
     * bypasses its setter.
     */
    private val _btnEnable = MutableLiveData<Boolean>().apply {
        value = false
    }

    val goToVerifyOtp: LiveData<Pair<String, String>> = _goToVerifyOtp
    val goHome: LiveData<String> = _goHome
    val btnEnable: LiveData<Boolean> = _btnEnable

    suspend fun checkPassword() {
        _isLoading.postValue(true)
        val result = loginRepository.checkPassword(_userId, _passwordText)
        _isLoading.postValue(false)

        result.handle { challengeOtp() }
    }

    suspend fun challengeOtp() {
        _isLoading.postValue(true)
        val result = loginRepository.challengeOTP(_userId)
        _isLoading.postValue(false)

        result.handle {
            if (it.needOTP) {
                // A null sendTo becomes an empty string, and the password is carried along to the
                // OTP step.
                _goToVerifyOtp.postValue(Pair(it.sendTo ?: "", _passwordText))
            } else {
                // No OTP is needed, so the token goes straight out.
                _goHome.postValue(it.token)
            }
        }
    }

    fun setPassword(pin: String) {
        _passwordText = pin
    }

    fun setUserId(userId: String) {
        _userId = userId
    }

    companion object {
        const val PASSWORD_MIN_LENGTH = 8
    }
}
