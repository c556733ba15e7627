/*
 * Fetches a host-to-host OAuth token and holds the current one. oauthH2h only returns the server's
 * answer and never stores it, so a caller must pass the token to setH2hOauthToken before
 * getTokenH2hData returns it.
 */
package id.co.melmeria.user.auth.api

import android.util.Base64

import id.co.melmeria.user.auth.data.response.H2HOAuthResponse
import id.co.melmeria.user.commons.data.repository.H2hRepository
import id.co.melmeria.user.model.TokenH2h
import id.co.melmeria.user.network.awaitResultAny
import id.co.melmeria.user.network.Result
import id.co.melmeria.util.runIfConnectedOrResultException
import id.co.melmeria.util.Storage
import id.co.melmeria.util.storageNotNull

class AuthH2HRepositoryImpl(
    private val h2hApi: AuthApiH2H,
    storage: Storage
) : AuthH2HRepository, H2hRepository {

    /**
     * Reads and writes go through the storageNotNull delegate under TOKEN_H2H_KEY, with
     * TokenH2h("") as its default.
     */
    protected var _tokenH2h: TokenH2h by storageNotNull(TOKEN_H2H_KEY, TokenH2h(""), storage)
    override fun getTokenH2hData(): TokenH2h = _tokenH2h

    override suspend fun oauthH2h(
        clientId: String,
        clientSecret: String,
        username: String,
        password: String,
        grantType: String
    ): Result<H2HOAuthResponse> = runIfConnectedOrResultException {
        // NO_WRAP keeps the Base64 text on one line so the header holds no line break; clientId
        // "a" and secret "b" give "Basic YTpi". A null status maps to 0 and a null error to an
        // empty string.
        h2hApi.oauthH2H(
            "Basic " + Base64.encodeToString("$clientId:$clientSecret".toByteArray(), Base64.NO_WRAP),
            username = username,
            password = password,
            grantType = grantType
        ).awaitResultAny { H2HOAuthResponse(it.status ?: 0, it.error ?: "", accessToken = it.accessToken, expiresIn = it.expiresIn, refreshToken = it.refreshToken, tokenType = it.tokenType, scope = it.scope) }
    }

    override fun setH2hOauthToken(tokenH2hData: TokenH2h) {
        _tokenH2h = tokenH2hData
    }

    companion object {
        const val TOKEN_H2H_KEY = "h2h_token"
    }
}
