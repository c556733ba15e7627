/*
 * Backs the profile screen. On creation it shows the stored user at once, then replaces it with
 * the server's refreshed profile through five string LiveData fields. Menu taps become one-shot
 * events for the activity: help pages carry a title resource and an endpoint, and there are also
 * upgrade, linkage, not-yet-built features and logout. The player's size is a plain LiveData that
 * keeps its last value. toLinkage runs the linkage check in the base coroutine scope, with the
 * inherited loading flag raised around it.
 */
package id.co.melmeria.connect.ui.myprofile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import id.co.melmeria.connect.R
import id.co.melmeria.connect.services.BayarNantiRepository
import id.co.melmeria.connect.services.CALL_US_ENDPOINT
import id.co.melmeria.connect.services.FAQ_ENDPOINT
import id.co.melmeria.connect.services.HELP_ENDPOINT
import id.co.melmeria.connect.services.LoginRepository
import id.co.melmeria.connect.services.PRIVACY_POLICY_ENDPOINT
import id.co.melmeria.connect.services.TNC_ENDPOINT
import id.co.melmeria.user.commons.base.BaseViewModel
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.user.model.User
import id.co.melmeria.util.SingleLiveEvent
import kotlinx.coroutines.launch

/**
 * The account screen: the user's data (refreshed from the server), the help pages, the upgrade,
 * the account linkage, the ring-back-tone player and logging out.
 */
class MyProfileActivityViewModel(
    userRepository: UserRepository,
    private val bayarNantiRepository: BayarNantiRepository,
    loginRepository: LoginRepository
) : BaseViewModel(userRepository) {

    private val _fullName = MutableLiveData<String>()
    private val _phone = MutableLiveData<String>()
    private val _email = MutableLiveData<String>()
    private val _melmeriaAccount = MutableLiveData<String>()
    private val _photo = MutableLiveData<String>()
    val fullName: LiveData<String> = _fullName
    val phone: LiveData<String> = _phone
    val email: LiveData<String> = _email
    val melmeriaAccount: LiveData<String> = _melmeriaAccount
    val photo: LiveData<String> = _photo

    /**
     * Read once at construction from the repository's request headers. Without an AppVersion
     * header the text is just the word and a space.
     */
    val version: String = "Versi ${userRepository.headers["AppVersion"].orEmpty()}"

    /** A premium account has nothing to upgrade. */
    val isPremium: Boolean = loginRepository.getTinyProfile()?.premium == true

    /**
     * The player starts minimised; the two player methods below are the only writers.
     */
    private val _playerMaximized = MutableLiveData(false)
    val playerMaximized: LiveData<Boolean> = _playerMaximized

    /** A help page to open: its title and its path on the office host. */
    val openPage = SingleLiveEvent<Pair<Int, String>>()
    val openUpgrade = SingleLiveEvent<Unit>()
    val openLinkage = SingleLiveEvent<Unit>()
    val linkageMessage = SingleLiveEvent<String>()
    val onDevelop = SingleLiveEvent<Unit>()
    val loggedOut = SingleLiveEvent<Unit>()

    /**
     * The cached user fills the screen first, so it is not empty while the refresh runs. A failed
     * refresh leaves those values and goes through the default error handling in BaseViewModel.
     */
    init {
        show(userRepository.userData)
        launch { handle(userRepository.refreshProfile()) { show(it) } }
    }

    private fun show(user: User) {
        // Null name, email and ID become empty strings; mobile and picture are passed on as they
        // are, null included.
        _fullName.value = user.fullName.orEmpty()
        _phone.value = user.mobile
        _email.value = user.email.orEmpty()
        _melmeriaAccount.value = user.userId.orEmpty()
        _photo.value = user.pictureUrl
    }

    fun showFaq() = openPage.setValue(R.string.mp_faq to FAQ_ENDPOINT)
    fun showTnc() = openPage.setValue(R.string.mp_tnc to TNC_ENDPOINT)
    fun showPrivacyPolicy() = openPage.setValue(R.string.mp_privacy_policy to PRIVACY_POLICY_ENDPOINT)
    fun showContactUs() = openPage.setValue(R.string.mp_contact_us to CALL_US_ENDPOINT)
    fun showHelp() = openPage.setValue(R.string.mp_help to HELP_ENDPOINT)

    fun showUpgrade() = openUpgrade.call()

    /** A linked account is told so; otherwise the linkage request opens. */
    fun toLinkage() {
        launch {
            _isLoading.value = true
            // Any Error result, not only one meaning "not linked", opens the linkage request. An
            // Exception result takes the default handling and opens nothing. On success the linked
            // state is stored locally and the server's message is shown.
            bayarNantiRepository.checkLinkage().handle(
                onError = { openLinkage.call() },
                onSuccess = {
                    bayarNantiRepository.setLinkage(true)
                    linkageMessage.value = it.responseMessage
                }
            )
            // Reached after either branch, because handle returns once its callback has run, so
            // the spinner always stops.
            _isLoading.value = false
        }
    }

    /** Changing the picture and the ring-back tone have no service yet. */
    fun onChangeProfilePicture() = onDevelop.call()
    fun onGetRBT() = onDevelop.call()
    fun onPlayPause() = onDevelop.call()

    fun onMaximizePlayer() = _playerMaximized.setValue(true)
    fun onMinimizePlayer() = _playerMaximized.setValue(false)

    /**
     * The stored user is cleared before the event fires, so whatever reacts to loggedOut finds no
     * user.
     */
    fun logout() {
        userRepository.clearUser()
        loggedOut.call()
    }
}
