/*
 * Base for the view models. Coroutines run on the main dispatcher and are cancelled in onCleared.
 * handle turns a Result either into the caller's success block or into one of the LiveData events
 * the screens observe. Subclasses raise _isLoading and _showErrorDialog themselves.
 * navigateToLanding, showUpdateDialog and hideKeyboard are private and raised only from this
 * class.
 */
package id.co.melmeria.user.commons.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import id.co.melmeria.user.commons.data.repository.AnalyticsRepository
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.user.network.BannedException
import id.co.melmeria.user.network.DifferentDeviceException
import id.co.melmeria.user.network.NotLoggedInException
import id.co.melmeria.user.network.R
import id.co.melmeria.user.network.Result
import id.co.melmeria.util.ErrorWrapper
import id.co.melmeria.util.NoInternetConnection
import id.co.melmeria.util.SingleLiveEvent
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * Base of the screens' view models: a coroutine scope on the main thread that ends with the view
 * model, the loading flag, and the common handling of a call's [Result] (errors become a dialog,
 * a lost session sends the user to the landing screen).
 */
abstract class BaseViewModel(
    val userRepository: UserRepository,
    protected val analyticsRepository: AnalyticsRepository? = null
) : ViewModel(), CoroutineScope {

    /**
     * SupervisorJob keeps one failed launch from cancelling its siblings. Dispatchers.Main lets
     * launched blocks set LiveData.value directly.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    protected val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> get() = _isLoading

    protected val _showErrorDialog = SingleLiveEvent<ErrorWrapper>()
    val showErrorDialog: LiveData<ErrorWrapper> get() = _showErrorDialog

    private val _navigateToLanding = SingleLiveEvent<ErrorWrapper>()
    val navigateToLanding: LiveData<ErrorWrapper> get() = _navigateToLanding

    private val _showUpdateDialog = SingleLiveEvent<String>()
    val showUpdateDialog: LiveData<String> get() = _showUpdateDialog

    private val _hideKeyboard = SingleLiveEvent<Unit>()
    val hideKeyboard: LiveData<Unit> get() = _hideKeyboard

    fun hideKeyboard() = _hideKeyboard.call()

    /**
     * Runs [onSuccess] with the data of an Ok result. An Error goes to [onError] when given, else
     * its message is shown; an exception is shown as a dialog, or sends the user to the landing
     * screen when the session is gone, or asks for an update when this version is banned.
     */
    suspend fun <T> handle(
        result: Result<T>,
        onError: (suspend (Result.Error) -> Unit)?,
        onSuccess: suspend (T) -> Unit
    ) {
        // Events use postValue, so handle may run on any dispatcher. An Error with no onError
        // shows errorResponse.error, or an empty message when that is null.
        when (result) {
            is Result.Ok -> onSuccess(result.data)
            is Result.Error ->
                if (onError != null) onError(result)
                else _showErrorDialog.postValue(ErrorWrapper(result.errorResponse.error.orEmpty()))
            is Result.Exception -> when (val e = result.exception) {
                is NotLoggedInException, is DifferentDeviceException ->
                    _navigateToLanding.postValue(ErrorWrapper(e.message.orEmpty()))
                is BannedException -> _showUpdateDialog.postValue(e.message)
                is NoInternetConnection -> _showErrorDialog.postValue(ErrorWrapper(R.string.pt_msg_offline))
                else -> _showErrorDialog.postValue(ErrorWrapper(result.errorMessage))
            }
        }
    }

    /**
     * Short form where errors always take the default handling.
     */
    suspend fun <T> handle(result: Result<T>, onSuccess: suspend (T) -> Unit) = handle(result, null, onSuccess)

    /**
     * Without a JvmName, this extension would compile to the same JVM signature as the member
     * handle above it.
     */
    @JvmName("handleResult")
    suspend fun <T> Result<T>.handle(
        onError: (suspend (Result.Error) -> Unit)? = null,
        onSuccess: suspend (T) -> Unit
    ) = handle(this, onError, onSuccess)

    override fun onCleared() {
        // Cancels every coroutine still running in this scope, so a late result cannot reach a
        // screen that is gone.
        cancel()
        super.onCleared()
    }
}
