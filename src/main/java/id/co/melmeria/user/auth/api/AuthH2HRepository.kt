package id.co.melmeria.user.auth.api

import id.co.melmeria.user.auth.data.response.H2HOAuthResponse
import id.co.melmeria.user.commons.data.repository.H2hRepository
import id.co.melmeria.user.model.TokenH2h
import id.co.melmeria.user.network.Result

/**
 * Gets and holds the host-to-host OAuth token. getTokenH2hData is re-declared so it also satisfies
 * H2hRepository.
 */
interface AuthH2HRepository : H2hRepository {
    suspend fun oauthH2h(
        clientId: String,
        clientSecret: String,
        username: String,
        password: String,
        grantType: String
    ): Result<H2HOAuthResponse>

    /**
     * Only stores the token. It makes no network call.
     */
    fun setH2hOauthToken(tokenH2hData: TokenH2h)

    override fun getTokenH2hData(): TokenH2h
}
