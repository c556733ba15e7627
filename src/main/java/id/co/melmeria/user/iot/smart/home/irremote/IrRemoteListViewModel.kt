/*
 * Loads the IR remote list from SmartHomeRepository and exposes it as read-only LiveData for the
 * list screen.
 */
package id.co.melmeria.user.iot.smart.home.irremote

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import id.co.melmeria.user.commons.base.BaseViewModel
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.user.iot.api.SmartHomeRepository
import id.co.melmeria.user.iot.model.IrRemoteModel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class IrRemoteListViewModel(
    userRepository: UserRepository,
    private val smartHomeRepository: SmartHomeRepository
) : BaseViewModel(userRepository) {

    private val _listRemote = MutableLiveData<List<IrRemoteModel>>()
    val listRemote: LiveData<List<IrRemoteModel>> = _listRemote

    fun getListRemote() {
        // GlobalScope is not tied to this view model, so the request keeps running after the view
        // model is cleared. postValue is used because the coroutine need not be on the main
        // thread.
        GlobalScope.launch {

            val result = smartHomeRepository.getListRemote()
            result.handle {
                _listRemote.postValue(it)
            }
        }
    }
}
