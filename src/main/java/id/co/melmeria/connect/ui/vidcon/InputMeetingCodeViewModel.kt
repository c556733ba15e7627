/*
 * Sends the typed code to VidConRepository.joinRoom and emits the returned string once, for the
 * activity to open as the meeting page. Failures take BaseViewModel's default handling.
 */
package id.co.melmeria.connect.ui.vidcon

import androidx.lifecycle.LiveData
import id.co.melmeria.connect.services.VidConRepository
import id.co.melmeria.user.commons.base.BaseViewModel
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.util.SingleLiveEvent
import kotlinx.coroutines.launch

/** Joins someone's meeting by its code; a code the server does not know comes back as its message. */
class InputMeetingCodeViewModel(
    private val vidConRepository: VidConRepository,
    userRepository: UserRepository
) : BaseViewModel(userRepository) {

    private val _onMeetingStart = SingleLiveEvent<String>()
    val onMeetingStart: LiveData<String> = _onMeetingStart

    fun join(meetingCode: String) {
        launch {
            // postValue queues the flag to the main thread. The flag is cleared before the result
            // is handled, whether the join worked or not.
            _isLoading.postValue(true)
            // Spaces around a pasted code are removed; an empty code is still sent.
            val result = vidConRepository.joinRoom(meetingCode.trim())
            _isLoading.postValue(false)
            handle(result) { _onMeetingStart.postValue(it) }
        }
    }
}
