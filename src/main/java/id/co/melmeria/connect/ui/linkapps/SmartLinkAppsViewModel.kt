/*
 * Loads link-app menus from the notification repository in a coroutine and publishes them through
 * read-only LiveData, which callers observe after calling getLinkApps.
 */
package id.co.melmeria.connect.ui.linkapps

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import id.co.melmeria.connect.models.LinkAppMenu
import id.co.melmeria.connect.services.NotificationRepository
import id.co.melmeria.user.commons.base.BaseViewModel
import id.co.melmeria.user.commons.data.repository.UserRepository
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SmartLinkAppsViewModel(userRepository: UserRepository,
        private val notificationRepository: NotificationRepository) : BaseViewModel(userRepository){
    private var _linkAppMenus = MutableLiveData<List<LinkAppMenu>>()
    /**
     * Exposes the same object read-only, so only this class can change the menus.
     */
    val linkAppMenus : LiveData<List<LinkAppMenu>> = _linkAppMenus

    fun getLinkApps(){
        GlobalScope.launch {
            var result = notificationRepository.getLinkApps()
            result.handle{
                // postValue is used because the coroutine runs off the main thread, where setValue
                // would throw.
                _linkAppMenus.postValue(it)
            }
        }
    }


}
