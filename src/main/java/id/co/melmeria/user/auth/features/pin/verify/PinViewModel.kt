/*
 * Holds the shared state for PIN entry screens. Subclasses implement onConfirmClicked to check the
 * PIN and report back through onSuccess, onPinResultError and showLoading. Callers set pinText as
 * the user types, which toggles the pay button's enabled state and alpha. onPayClicked then hands
 * the current text to the subclass. Error statuses drive one-shot dialog events, and wrongPinCount
 * is shared with subclasses.
 */
package id.co.melmeria.user.auth.features.pin.verify

import android.app.Activity
import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import id.co.melmeria.user.auth.api.AuthRepository
import id.co.melmeria.user.auth.features.pin.ViewStateViewModel
import id.co.melmeria.user.commons.base.BaseViewModel
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.user.network.Result
import id.co.melmeria.util.ErrorWrapper
import id.co.melmeria.util.SingleLiveEvent

abstract class PinViewModel(
  val authRepository: AuthRepository,
  val repository: UserRepository,
  val isB2B: Boolean
) : BaseViewModel(repository) {

	companion object {

		private const val MAX_COUNT_WRONG_PIN = 3
		private const val PIN_MAX_LENGTH = 6
	}

	private val _payButtonAlpha = MutableLiveData<Float>().apply { value = 0.5f }
	private val _payButtonEnabled = MutableLiveData<Boolean>().apply { value = false }
	private val _loadingBarVisibility = MutableLiveData<ViewStateViewModel>().apply { value = ViewStateViewModel() }
	private val _pinEnabled = MutableLiveData<ViewStateViewModel>().apply { value = ViewStateViewModel(true) }
	private val _showErrorClearDialog = SingleLiveEvent<ErrorWrapper>()
	private val _showLockScreen = SingleLiveEvent<ErrorWrapper>()
	private val _pinVerifyResult = MutableLiveData<PinVerifyResult<*>>()
	private val _accountBlockedDialog = SingleLiveEvent<ErrorWrapper>()

	val payButtonAlpha: LiveData<Float> = _payButtonAlpha
	val payButtonEnabled: LiveData<Boolean> = _payButtonEnabled
	val loadingBarVisibility: LiveData<ViewStateViewModel> = _loadingBarVisibility
	val pinEnabled: LiveData<ViewStateViewModel> = _pinEnabled
	val showErrorClearDialog: LiveData<ErrorWrapper> = _showErrorClearDialog
	val showLockScreen: LiveData<ErrorWrapper> = _showLockScreen
	val pinVerifyResult: LiveData<PinVerifyResult<*>> = _pinVerifyResult
	val accountBlockedDialog: LiveData<ErrorWrapper> = _accountBlockedDialog
	protected val _deviceBlockedDialog = SingleLiveEvent<ErrorWrapper>()
	val deviceBlockedDialog: LiveData<ErrorWrapper> = _deviceBlockedDialog

	/**
	 * Starts at 1 and rises on each "6" or "06" error, so after two such errors it equals
	 * MAX_COUNT_WRONG_PIN and a later "76" shows the account-blocked dialog instead of the lock
	 * screen.
	 */
	protected var wrongPinCount = 1

	var pinText = ""
		set(value) {
			if (value.length == PIN_MAX_LENGTH) {
				_payButtonAlpha.value = 1.0f
				_payButtonEnabled.value = true
			} else {
				_payButtonAlpha.value = 0.5f
				_payButtonEnabled.value = false
			}

			field = value
		}

	abstract fun onConfirmClicked(pin: String)

	fun onPayClicked() {
		hideKeyboard()
		onConfirmClicked(pinText)
	}

	open fun onPinResultError(result: Result.Error) {
		val error = ErrorWrapper(result.errorResponse.error ?: "")
		when {
			// Status is compared as a string, so the "6" and "06" forms must both be listed to
			// match.
			result.errorResponse.status == "6" || result.errorResponse.status == "06" -> {
				_showErrorClearDialog.postValue(error)
				wrongPinCount++
			}
			// This branch must stay before the plain "76" branch, or the blocked dialog would
			// never show.
			result.errorResponse.status == "76" && wrongPinCount == MAX_COUNT_WRONG_PIN ->
				_accountBlockedDialog.postValue(error)
			result.errorResponse.status == "76" -> _showLockScreen.postValue(error)
			else -> _showErrorDialog.postValue(error)
		}
	}

	fun <T : Parcelable> onSuccess(data: T) {
		// Uses setValue, so it must be called on the main thread; as plain LiveData, the last
		// result is redelivered to any new observer.
		_pinVerifyResult.value = PinVerifyResult(Activity.RESULT_OK, data, pinText)
	}

	fun showLoading(isShow: Boolean) {
		_loadingBarVisibility.value = ViewStateViewModel(false, isShow)
		_pinEnabled.value = ViewStateViewModel(!isShow)
	}
}
