/*
 * Sets up the host-to-host auth API client and, on init, either reports that a stored token exists
 * or requests a new token with the supplied credentials, reporting the outcome through a callback.
 * init saves the credentials and callback, builds the HTTP client, Retrofit service and
 * repository, then checks the stored token; only an empty access token leads to the network call.
 * The request runs in a coroutine on the main dispatcher, and a non-empty token from it is stored
 * through the repository before success is reported. Each of the three failure branches logs its
 * message and reports false, falling back to a fixed text when the message is null.
 */
package id.co.melmeria.user.auth.features.oauthh2h

import android.content.Context
import android.os.Build

import com.google.gson.GsonBuilder

import id.co.melmeria.user.auth.api.AuthApiH2H
import id.co.melmeria.user.auth.api.AuthH2HRepository
import id.co.melmeria.user.auth.api.AuthH2HRepositoryImpl
import id.co.melmeria.user.auth.data.request.H2hOAuthData
import id.co.melmeria.user.auth.util.getDeviceId
import id.co.melmeria.user.model.TokenH2h
import id.co.melmeria.user.network.Result
import id.co.melmeria.user.network.createOkHttpClient
import id.co.melmeria.util.HawkStorage
import id.co.melmeria.util.Storage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class OAuthProcess {

    private val storage: Storage = HawkStorage
    /**
     * Assigned only in init, so calling shouldCallOAuth or oauthH2h before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var repository: AuthH2HRepository
    private lateinit var actionOAuth: ActionOAuth
    private lateinit var h2hOAuthData: H2hOAuthData

    interface ActionOAuth {
        fun statusOAuth(status: Boolean, message: String)
    }

    /**
     * Any non-empty stored access token counts as usable; its expiry is not checked here.
     */
    private fun shouldCallOAuth(): Boolean {
        return repository.getTokenH2hData().accessToken == ""
    }

    private fun oauthH2h() {
        GlobalScope.launch(Dispatchers.Main) {

            val result = repository.oauthH2h(
                h2hOAuthData.clientId, h2hOAuthData.clientSecret, h2hOAuthData.username,
                h2hOAuthData.password, h2hOAuthData.grantType
            )

            if (result is Result.Ok) {
                // An Ok response can still carry an empty access token, which is treated as a
                // failure and reported with the body's message.
                if (result.data.accessToken != "") {
                    // Saved before the callback fires, so a listener that reads the repository on
                    // success finds the new token.
                    repository.setH2hOauthToken(
                        TokenH2h(
                            result.data.accessToken,
                            result.data.tokenType,
                            result.data.refreshToken,
                            result.data.expiresIn,
                            result.data.scope
                        )
                    )

                    actionOAuth.statusOAuth(true, "Success")
                } else {
                    AnkoLogger("Auth").info(result.data.message ?: "Authentikasi H2H API Gagal")
                    actionOAuth.statusOAuth(false, result.data.message ?: "Authentikasi H2H API Gagal")
                }
            } else if (result is Result.Error) {
                AnkoLogger("Auth").info(result.errorResponse.error ?: "Authentikasi H2H API Gagal")
                actionOAuth.statusOAuth(false, result.errorResponse.error ?: "Authentikasi H2H API Gagal")
            } else if (result is Result.Exception) {
                AnkoLogger("Auth").info(result.exception?.message ?: "Authentikasi H2H API Gagal")
                actionOAuth.statusOAuth(false, result.exception?.message ?: "Authentikasi H2H API Gagal")
            }
        }
    }

    fun init(context: Context, baseUrl: String, clientId : String, h2hOAuthData: H2hOAuthData, actionOAuth: ActionOAuth) {

        this.h2hOAuthData = h2hOAuthData
        this.actionOAuth = actionOAuth

        // 180 s timeout; the builder is used without extra configuration
        val client = createOkHttpClient(
            deviceId = getDeviceId(context),
            versionName = "1.7.5",
            versionSdk = Build.VERSION.RELEASE,
            clientId = clientId,
            180L
        ) { this }

        val gson = GsonBuilder().create()
        val apiH2H = Retrofit.Builder()
            .baseUrl(baseUrl + "api/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(AuthApiH2H::class.java)
        repository = AuthH2HRepositoryImpl(apiH2H, storage)

        // With a stored token the callback runs synchronously inside init; otherwise it runs
        // later, when the coroutine finishes.
        if (shouldCallOAuth()) {
            oauthH2h()
        } else {
            actionOAuth.statusOAuth(true, "OAuth Available")
        }
    }

}
