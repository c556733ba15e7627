/*
 * Fetches and stores a host-to-host OAuth token through the repository and publishes the outcome
 * as LiveData flags. At construction it checks the stored token to decide whether a request is
 * needed at all. The caller then sets the credential fields and calls oauthH2h. On a usable token,
 * it saves the token and raises successOAuth, and on any other result it raises failedOAuth.
 */
package id.co.melmeria.user.auth.features.oauthh2h

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import id.co.melmeria.user.auth.api.AuthH2HRepository
import id.co.melmeria.user.model.TokenH2h
import id.co.melmeria.user.network.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.AnkoLogger

class OAuthH2hViewModel(val repository: AuthH2HRepository) : ViewModel() {

    /**
     * These credentials are filled in by the caller before oauthH2h runs. They default to empty
     * strings and are passed unchanged to the repository.
     */
    var clientId: String = ""
    var clientSecret: String = ""
    var username: String = ""
    var password: String = ""
    var grant_type: String = ""

    private var _shouldCallOAuth: MutableLiveData<Boolean> = MutableLiveData()
    val shouldCallOAuth: LiveData<Boolean> = _shouldCallOAuth

    private var _successOAuth: MutableLiveData<Boolean> = MutableLiveData()
    val successOAuth: LiveData<Boolean> = _successOAuth

    private var _failedOAuth: MutableLiveData<Boolean> = MutableLiveData()
    val failedOAuth: LiveData<Boolean> = _failedOAuth

    private var _showProgress = MutableLiveData<Boolean>()
    val showProgress: LiveData<Boolean> = _showProgress


    /**
     * The outcome flags start as false so observers see no result at first. shouldCallOAuth ends
     * up true only when the stored access token is an empty string.
     */
    init {

        _failedOAuth.value = false
        _successOAuth.value = false
        _shouldCallOAuth.value = true

        _shouldCallOAuth.value = repository.getTokenH2hData().accessToken == ""
    }


    fun oauthH2h() {

        _showProgress.value = true

        // The coroutine runs on the main dispatcher, so the LiveData value setters below run on
        // the main thread. Progress is cleared only after the repository result is in hand.
        GlobalScope.launch(Dispatchers.Main) {
            val resp = repository.oauthH2h(
                clientId, clientSecret,
                username, password, grant_type
            )
            _showProgress.value = false

            when (resp) {

                is Result.Ok -> {
                    // An Ok response still counts as a failure when its access token is empty.
                    // Only a non-empty token is saved, and once saved it makes a later init skip
                    // the request.
                    if (resp.data.accessToken != "") {
                        repository.setH2hOauthToken(TokenH2h(
                            resp.data.accessToken,
                            resp.data.tokenType,
                            resp.data.refreshToken,
                            resp.data.expiresIn,
                            resp.data.scope
                        ))
                        _successOAuth.value = true
                    } else {
                        AnkoLogger(resp.data.message ?: "Authentikasi H2H API Gagal")
                        _failedOAuth.value = true
                    }
                }

                is Result.Error -> {
                    // Error and Exception use the same default text when their own message is
                    // null, and both set failedOAuth.
                    AnkoLogger(resp.errorResponse.error ?: "Authentikasi H2H API Gagal")
                    _failedOAuth.value = true
                }

                is Result.Exception ->  {
                    AnkoLogger(resp.exception?.message ?: "Authentikasi H2H API Gagal")
                    _failedOAuth.value = true
                }
            }

        }
    }

}
