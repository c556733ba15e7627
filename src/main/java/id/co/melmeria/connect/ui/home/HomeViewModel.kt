/*
 * Holds the home screen's state: notification count, refreshed user profile, activation and
 * remaining trials, and a fixed menu list, all exposed as LiveData. On creation it seeds
 * activation and trial count from the no-argument getTinyProfile(), then starts background
 * refreshes of the profile and notification count. As a LifecycleObserver it reruns checkStatus on
 * every resume to repost activation and trial values. openMenu and openBonusStatement read those
 * current values to choose between opening the target and sending a one-shot activation event.
 */
package id.co.melmeria.connect.ui.home

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import id.co.melmeria.connect.R
import id.co.melmeria.connect.models.LinkAppMenu
import id.co.melmeria.connect.services.LoginRepository
import id.co.melmeria.connect.services.NotificationRepository
import id.co.melmeria.user.commons.base.BaseViewModel
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.user.model.User
import id.co.melmeria.util.SingleLiveEvent
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HomeViewModel(
    private val notificationRepository: NotificationRepository,
    private val loginRepository: LoginRepository,
    userRepository: UserRepository
) : BaseViewModel(userRepository), LifecycleObserver {

    private val _notificationCount = MutableLiveData<Int>()
    val notificationCount: LiveData<Int> = _notificationCount
    private val _userData = MutableLiveData<User>()
    val userData: LiveData<User> = _userData
    private val _isActivated = MutableLiveData<Boolean>()
    private val _trialLeft = MutableLiveData<Int>()
    val trialLeft: LiveData<Int> get() = _trialLeft
    val isActivated: LiveData<Boolean> = _isActivated

    /**
     * Kotlin runs this block before the initializers declared below it, so it only touches members
     * declared above.
     */
    init {
        // A null profile or premium counts as not activated.
        _isActivated.value = loginRepository.getTinyProfile()?.premium ?: false
        // With no profile the trial count starts at 0, so openMenu routes non-activated users to
        // activation until checkStatus posts a value.
        _trialLeft.value = loginRepository.getTinyProfile()?.trial ?: 0
        refreshProfile()
        getNotificationCount()
    }

    private val _openMenuApp = SingleLiveEvent<LinkAppMenu>()
    val openMenuApp: LiveData<LinkAppMenu> = _openMenuApp

    /**
     * The menu order here is the order shown to the user; each entry is handed unchanged to
     * openMenu and then to openMenuApp.
     */
    val listMenu = listOf(
        LinkAppMenu(
            "Link App",
            "tconn://linkapp",
            "",
            2,
            "",
            R.drawable.vec_tconn_icon_link_app
        ),
        LinkAppMenu(
            "Vidcon",
            "tconn://myrooms",
            "",
            1,
            "",
            R.drawable.vec_tconn_icon_vidconf
        ),
        LinkAppMenu(
            "Inspirasi",
            "tconn://feeds",
            "",
            1,
            "",
            R.drawable.vec_tconn_icon_inspirasi
        ),
        LinkAppMenu(
            "IOT",
            "tconn://iot",
            "",
            1,
            "",
            R.drawable.vec_tconn_icon_iot
        ),
        LinkAppMenu(
            "Ads",
            "tconn://ads",
            "",
            1,
            "",
            R.drawable.vec_tconn_icon_ads
        ),
        LinkAppMenu(
            "E-Learning",
            "tconn://elearning",
            "",
            1,
            "",
            R.drawable.vec_tconn_icon_elearning
        ),
        LinkAppMenu(
            "Chat",
            "tconn://chat",
            "",
            1,
            "",
            R.drawable.vec_tconn_icon_chat
        ),
        LinkAppMenu(
            "Voucher Online",
            "https://voucher.store.example",
            "",
            1,
            "",
            R.drawable.vec_ticket
        )
    )

    @Suppress("DeferredResultUnused")
    private fun refreshProfile() {
        // GlobalScope.launch with no dispatcher runs off the main thread, so results go out with
        // postValue rather than setting value directly.
        GlobalScope.launch {
            userRepository.refreshProfile().handle {
                _userData.postValue(it)
            }
        }
    }

    private val _onOpenBonusStatement = SingleLiveEvent<Unit>()
    val onOpenBonusStatement: LiveData<Unit> = _onOpenBonusStatement

    private val _showNeedActivationDialog = SingleLiveEvent<Unit>()
    val showNeedActivationDialog: LiveData<Unit> = _showNeedActivationDialog

    /**
     * Public so the screen can ask for a fresh count after init; each call starts another
     * independent coroutine.
     */
    fun getNotificationCount() {
        GlobalScope.launch {
            notificationRepository.checkNotification().handle {
                _notificationCount.postValue(it)
            }
        }
    }

    @Suppress("DeferredResultUnused")
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun checkStatus() {
        GlobalScope.launch {
            loginRepository.getTinyProfile(
                userRepository.userData.userId ?: ""
            ).handle {
                // When responseData is null both values keep their previous state.
                it.responseData?.also { userTiny ->
                    _trialLeft.postValue(userTiny.trial)
                    _isActivated.postValue(userTiny.premium)
                }
            }
        }
    }

    fun openMenu(linkAppMenu: LinkAppMenu) {
        // Users that are not activated need remaining trials to open a menu
        if (_isActivated.value != true) {
            if (_trialLeft.value ?: 0 <= 0) {
                openActivationPage()
                return
            }
        }
        // Assigning value needs the main thread, so openMenu must be called from the UI.
        _openMenuApp.value = linkAppMenu
    }

    /**
     * Activated users, where the value is exactly true, get the bonus statement event; false or
     * not yet set shows the activation dialog instead.
     */
    fun openBonusStatement() {
        (if (_isActivated.value == true) _onOpenBonusStatement else _showNeedActivationDialog).call()
    }

    private val _toActivationPage = SingleLiveEvent<Unit>()
    val toActivationPage: LiveData<Unit> = _toActivationPage
    /**
     * Also reached from openMenu when a non-activated user is blocked from opening a menu.
     */
    fun openActivationPage() {
        _toActivationPage.call()
    }
}
