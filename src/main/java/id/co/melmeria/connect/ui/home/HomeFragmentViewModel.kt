/*
 * Holds the home screen's state: feature-panel toggles, the profile name and photo, the feed list
 * and the unread notification count, all exposed as read-only LiveData over private mutable
 * holders. Construction starts a profile refresh and a first feed load. Network calls run in
 * GlobalScope coroutines, and their results come back through postValue, so observers get them on
 * the main thread. Taps set values directly, while chat access and the notification count come
 * from repository results passed through handle.
 */
package id.co.melmeria.connect.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import id.co.melmeria.connect.models.response.BEResponse
import id.co.melmeria.connect.models.response.Feed
import id.co.melmeria.connect.models.response.FeedsResponse
import id.co.melmeria.connect.services.FeedsRepository
import id.co.melmeria.connect.services.LoginRepository
import id.co.melmeria.connect.services.NotificationRepository
import id.co.melmeria.connect.services.ResponseListener
import id.co.melmeria.connect.utils.SessionHandler
import id.co.melmeria.user.commons.base.BaseViewModel
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.util.ErrorWrapper
import id.co.melmeria.util.SingleLiveEvent
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HomeFragmentViewModel(userRepository : UserRepository,
                            val loginRepository: LoginRepository,
                            val feedsRepository: FeedsRepository,
                            val notificationRepository: NotificationRepository) : BaseViewModel(userRepository) {
    /**
     * Stays null until setSession is called, so fullName and photo stay unset until then.
     */
    private var session : SessionHandler? = null
    private val _smartMedia = SingleLiveEvent<Boolean>()
    private val _smartIot = SingleLiveEvent<Boolean>()
    private val _smartAds = SingleLiveEvent<Boolean>()
    private val _smartLinkApps = SingleLiveEvent<Boolean>()
    private val _smartCloud = SingleLiveEvent<Boolean>()
    private val _smartCare = SingleLiveEvent<Boolean>()
    private val _barcode = SingleLiveEvent<Boolean>()
    private val _openProfile = SingleLiveEvent<Boolean>()
    private val _fullName = MutableLiveData<String>()
    private val _photo = MutableLiveData<String>()

    private val _showHome = SingleLiveEvent<Unit>()
    var _showChat = SingleLiveEvent<Unit>()
    var _showToast = MutableLiveData<String>()
    var _listFeed = MutableLiveData<List<Feed>>()
    val _notificationCount = MutableLiveData<Int>()

    val smartMedia: LiveData<Boolean> = _smartMedia
    val smartIot: LiveData<Boolean> = _smartIot
    val smartAds: LiveData<Boolean> = _smartAds
    val smartLinkApps: LiveData<Boolean> = _smartLinkApps
    val smartCloud: LiveData<Boolean> = _smartCloud
    val smartCare: LiveData<Boolean> = _smartCare
    val barcode: LiveData<Boolean> = _barcode
    val openProfile: LiveData<Boolean> = _openProfile
    val fullName : LiveData<String> = _fullName
    val photo : LiveData<String> = _photo

    val showHome: LiveData<Unit> = _showHome
    val showChat: LiveData<Unit> get() = _showChat
    val showToast: LiveData<String> = _showToast

    val listFeed: LiveData<List<Feed>> = _listFeed
    val notificationCount: LiveData<Int> = _notificationCount

    /**
     * Runs once at construction, so loading starts before any fragment observes; results arrive
     * later through listFeed and the error dialog.
     */
    init {
        refreshProfile()
        getBanner()
    }

    /**
     * Uses setValue, so it must be called on the main thread. A null handler sets both fullName
     * and photo to null.
     */
    fun setSession(sessionHandler : SessionHandler?){
        session = sessionHandler
        _fullName.value = session?.fullName
        _photo.value = session?.photoPath
    }

    fun onSmartMedia() {
        // Comparing with true counts an unset (null) value as false, so the first tap emits true
        // and later taps alternate false, true. The same pattern is used by every on* toggle
        // below.
        _smartMedia.value = _smartMedia.value != true
    }

    fun onSmartIot() {
        _smartIot.value = _smartIot.value != true
    }

    fun onSmartAds() {
        _smartAds.value = _smartAds.value != true
    }

    fun onSmartLinkApps() {
        _smartLinkApps.value = _smartLinkApps.value != true
    }

    fun onSmartCloud() {
        _smartCloud.value = _smartCloud.value != true
    }

    fun onSmartCare() {
        _smartCare.value = _smartCare.value != true
    }

    fun onShowBarcode() {
        _barcode.value = _barcode.value != true
    }

    fun onOpenProfile() {
        _openProfile.value = _openProfile.value != true
    }

    /**
     * Asks the backend whether the "chat" feature is available. Only response code "00" opens
     * chat; any other code shows the response message as a toast, or an empty string if the
     * message is null.
     */
    fun onSmartChatClicked(){
        GlobalScope.launch {
            handle(loginRepository.checkFeatures("chat")){
                if (it.responseCode == "00"){
                    _showChat.call()
                }
                else{
                    // postValue is needed because this runs on a GlobalScope background coroutine,
                    // not the main thread.
                    _showToast.postValue(it.responseMessage ?: "")
                }
            }
        }
    }

    fun onShowHome() {
        _showHome.call()
    }

    /**
     * The handler block is empty, so nothing is posted here from the refreshed result.
     */
    fun refreshProfile(){
        GlobalScope.launch {
            handle(userRepository.refreshProfile()) { }
        }
    }

    fun getBanner(){
        GlobalScope.launch {
            // Always asks for page 1, for the current user id, or an empty id when none is stored.
            feedsRepository.getListFeeds(1, userRepository.userData.userId ?: "", object : ResponseListener<BEResponse<FeedsResponse>>{
                override fun onSuccess(response: BEResponse<FeedsResponse>) {
                    // A response with no data posts an empty list, so observers never receive null
                    // from a successful call.
                    this@HomeFragmentViewModel._listFeed.postValue(response.data?.feeds ?: listOf())
                }

                override fun onFailed(message: String) {
                    this@HomeFragmentViewModel._showErrorDialog.postValue(ErrorWrapper(errorMessage = message))
                }

            })
        }
    }

    /**
     * Not called from init, so the count stays unset until a caller invokes this; each call posts
     * the latest count.
     */
    fun checkNotif(){
        GlobalScope.launch {
            handle(notificationRepository.checkNotification()){
                _notificationCount.postValue(it)
            }
        }
    }


}
