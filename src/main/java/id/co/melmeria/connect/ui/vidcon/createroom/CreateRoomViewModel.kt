/*
 * Backs a form that creates a video conference room or renames an existing one. Setting roomName
 * or roomDescription recomputes buttonEnable. editRoomVidcon preloads a room and switches to edit
 * mode. createRoom then calls the repository in a coroutine and posts the room through one of two
 * single-delivery events.
 */
package id.co.melmeria.connect.ui.vidcon.createroom

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import id.co.melmeria.connect.models.RoomVidcon
import id.co.melmeria.connect.services.VidConRepository
import id.co.melmeria.user.commons.base.BaseViewModel
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.util.SingleLiveEvent
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CreateRoomViewModel(
    private val vidConRepository: VidConRepository,
    userRepository: UserRepository
) : BaseViewModel(userRepository) {
    companion object {
        const val MIN_CHAR = 3
    }
    /**
     * Once editRoomVidcon sets this, it stays true, so every later createRoom renames instead of
     * creating.
     */
    private var editMode = false

    /**
     * form room name
     */
    var roomName = ""
        set(value) {
            field = value
            // Uses value rather than postValue, so setting the field must happen on the main
            // thread.
            _buttonEnable.value = isValidForm()
        }

    var roomDescription = ""
        set(value) {
            field = value
            _buttonEnable.value = isValidForm()
        }

    private var roomId = ""

    private val _buttonEnable = MutableLiveData<Boolean>()
    val buttonEnable = _buttonEnable as LiveData<Boolean>

    private val _onSuccess = SingleLiveEvent<RoomVidcon>()
    val onSuccess = _onSuccess as LiveData<RoomVidcon>

    private val _onSuccessEdit = SingleLiveEvent<RoomVidcon>()
    val onSuccesEdit = _onSuccessEdit as LiveData<RoomVidcon>

    /**
     * check if form is valid or not
     */
    private fun isValidForm(): Boolean {
        // Both fields need at least MIN_CHAR (3) characters: "abc" and "xyz" pass, while "ab"
        // fails.
        return roomName.length >= MIN_CHAR && roomDescription.length >= MIN_CHAR
    }

    /**
     * initialize room edit data
     * @param roomVidcon edit data
     */
    fun editRoomVidcon(roomVidcon: RoomVidcon) {
        // Assigning through the setters also refreshes buttonEnable for the loaded values.
        this.roomName = roomVidcon.name
        this.roomDescription = roomVidcon.description
        // A null code becomes an empty roomId, which is passed on to renameRoom.
        this.roomId = roomVidcon.code ?: ""
        this.editMode = true
    }

    /**
     * execute creating room video conference
     */
    fun createRoom() {
        _isLoading.value = true

        // GlobalScope.launch runs on a background dispatcher by default, which is why the updates
        // below use postValue.
        GlobalScope.launch {
            val result = if (editMode) vidConRepository.renameRoom(
                this@CreateRoomViewModel.roomId, roomName, roomDescription)
            else vidConRepository.createRoom(roomName, roomDescription)
            _isLoading.postValue(false)
            handle(result) {
                // editMode is read again when the result arrives, so it picks onSuccesEdit or
                // onSuccess.
                if (editMode) this@CreateRoomViewModel._onSuccessEdit.postValue(it)
                else this@CreateRoomViewModel._onSuccess.postValue(it)
            }
        }
    }
}
