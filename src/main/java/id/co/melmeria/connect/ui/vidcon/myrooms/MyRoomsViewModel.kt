/*
 * Loads the user's rooms from the repository in a coroutine and publishes them through listRoom,
 * raising the loading flag around the call.
 */
package id.co.melmeria.connect.ui.vidcon.myrooms

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import id.co.melmeria.connect.models.RoomVidcon
import id.co.melmeria.connect.services.VidConRepository
import id.co.melmeria.user.commons.base.BaseViewModel
import id.co.melmeria.user.commons.data.repository.UserRepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MyRoomsViewModel(
    private val vidConRepository: VidConRepository,
    userRepository: UserRepository
) : BaseViewModel(userRepository) {

    private val _listRoom = MutableLiveData<List<RoomVidcon>>()
    /**
     * Observers get a read-only view; only this class posts to it.
     */
    val listRoom = _listRoom as LiveData<List<RoomVidcon>>

    fun getMyRooms() {
        GlobalScope.launch {
            // GlobalScope.launch runs off the main thread, so postValue is used instead of
            // setValue.
            _isLoading.postValue(true)
            val result = vidConRepository.myRooms()
            // The loading flag is cleared before the result is handled, whatever that result is.
            _isLoading.postValue(false)

            handle(result) {
                _listRoom.postValue(it)
            }
        }
    }
}
