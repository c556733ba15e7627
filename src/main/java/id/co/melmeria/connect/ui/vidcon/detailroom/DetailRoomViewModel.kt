/*
 * Holds one video-conference room for a detail screen and turns user actions into one-shot UI
 * events or repository calls. The room comes either directly through setRoomVidcon or from the
 * repository through getDetailRoom, and is kept in _detailRoom. Every display field is mapped from
 * that room, so one new value refreshes all of them together. Start, end and delete read the room
 * code from the stored room, so a room should be set first; otherwise an empty code is sent.
 * Ending a meeting fetches the room detail again so the live flag follows the server.
 */
package id.co.melmeria.connect.ui.vidcon.detailroom

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import id.co.melmeria.connect.models.RoomVidcon
import id.co.melmeria.connect.models.Status
import id.co.melmeria.connect.services.VidConRepository
import id.co.melmeria.user.commons.base.BaseViewModel
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.util.SingleLiveEvent
import kotlinx.coroutines.launch

class DetailRoomViewModel(private val vidConRepository: VidConRepository,
                          userRepository: UserRepository) : BaseViewModel(userRepository) {

    // Detail
    private val _detailRoom = MutableLiveData<RoomVidcon>()

    // Started Event
    private val _onMeetingStart = SingleLiveEvent<String>()
    // Deleted Event
    private val _onRoomDeleted = SingleLiveEvent<String>()

    // Show Edit Room Form
    private val _onEditRoomEvent = SingleLiveEvent<RoomVidcon>()
    // Show Confirm Delete Meeting
    private val _onDeleteRoomEvent = SingleLiveEvent<String>()
    // Show Confirm End Meeting
    private val _onEndRoomEvent = SingleLiveEvent<Unit>()
    // Show Share Meeting Code
    private val _onShareCodeEvent = SingleLiveEvent<RoomVidcon>()
    // Copy Code Event
    private val _onCopyCodeEvent = SingleLiveEvent<String>()


    // Observers
    val detailRoom : LiveData<RoomVidcon> = _detailRoom
    /**
     * Each mapped field falls back to an empty string or zero when the room is null, so bound
     * views never receive null.
     */
    val roomName : LiveData<String> = detailRoom.map { it?.name ?: "" }
    val roomDescription : LiveData<String> = detailRoom.map { it?.description ?: "" }
    val roomMaxParticipant : LiveData<Int> = detailRoom.map { it?.maxParticipant ?: 0 }
    val roomModerator : LiveData<String> = detailRoom.map { it?.moderatorName ?: "" }
    val roomDuration : LiveData<Int> = detailRoom.map { it?.duration ?: 0 }
    val roomCode : LiveData<String> = detailRoom.map { it?.code ?: "" }
    /**
     * This is true only when the status is RUNNING; a null room gives false.
     */
    val isLive : LiveData<Boolean> = detailRoom.map { it?.status == Status.RUNNING }
    val onMeetingStart : LiveData<String> = _onMeetingStart
    val onRoomDeleted : LiveData<String> = _onRoomDeleted

    val onEditRoomEvent : LiveData<RoomVidcon> = _onEditRoomEvent
    val onDeleteRoomEvent : LiveData<String> = _onDeleteRoomEvent
    val onEndRoomEvent : LiveData<Unit> = _onEndRoomEvent
    val onShareCodeEvent : LiveData<RoomVidcon> = _onShareCodeEvent
    val onCopyCodeEvent : LiveData<String> = _onCopyCodeEvent

    fun setRoomVidcon(roomVidcon: RoomVidcon){
        // This uses value rather than postValue, so it must be called on the main thread. The
        // repository path posts instead, which works from any thread.
        this._detailRoom.value = roomVidcon
    }

    /**
     * Load Room Detail by Meeting Code
     */

    fun getDetailRoom(meetingCode: String){
        launch {
            handle(vidConRepository.detailRoom(meetingCode)) {
                _detailRoom.postValue(it)
            }
        }
    }

    fun startMeeting(){
        launch {
            // Loading is cleared before handle runs, so the indicator stops whether the join
            // succeeds or fails.
            _isLoading.postValue(true)
            // When no room has been loaded, the code becomes an empty string and is still sent to
            // the repository.
            val response = vidConRepository.joinRoom(_detailRoom.value?.code ?: "")
            _isLoading.postValue(false)
            handle(response){_onMeetingStart.postValue(it)}
        }
    }

    fun endMeeting(){
        launch {
            val response = vidConRepository.endRoom(_detailRoom.value?.code ?: "")
            handle(response) {
                // After a successful end, the room is loaded again by its code so isLive and the
                // other mapped fields show what the server now reports.
                getDetailRoom(_detailRoom.value?.code ?: "")
            }
        }
    }


    /**
     * Show Edit Room Form
     */

    fun editRoom(){
        // This emits the current room, which is null if no room has been set yet.
        this._onEditRoomEvent.value = detailRoom.value
    }

    /**
     * Show Confirm Delete Meeting
     */
    fun showConfirmDeleteDialog(meetingCode: String){
        this._onDeleteRoomEvent.value = meetingCode
    }

    fun showConfirmEndRoom(){
        // call() fires the event without a payload, because observers only need the signal.
        this._onEndRoomEvent.call()
    }

    /**
     * Show Share Meeting Code
     */
    fun shareMeetingCode(){
        _onShareCodeEvent.value = _detailRoom.value
    }

    /**
     * Copy Meeting Code
     */
    fun copyMeetingCode(code: String){
        this._onCopyCodeEvent.value = code
    }

    /**
     * Delete a Room
     */
    fun deleteRoom(){
        launch {
            val response = vidConRepository.deleteRoom(_detailRoom.value?.code ?: "")
            // Only the response message of the delete result is passed on to the screen.
            handle(response){_onRoomDeleted.postValue(it.responseMessage)}
        }
    }
}
