/*
 * Retrofit declaration of the password-grant OAuth token request: a form-encoded POST to
 * oauth/token that returns a Call for the caller to execute or enqueue.
 */
package id.co.melmeria.user.auth.api

import id.co.melmeria.user.auth.data.response.H2HOAuthResponse

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Host-to-host OAuth token endpoint, relative to `${base_url_h2h}api/`. The client credentials go
 * in the Basic authorization header, the user's in the form body.
 */
interface AuthApiH2H {
    /**
     * FormUrlEncoded makes the three fields the request body. authHeader is sent exactly as given,
     * so the caller supplies the whole header value.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    fun oauthH2H(
        @Header("Authorization") authHeader: String,
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("grant_type") grantType: String
    ): Call<H2HOAuthResponse>
}
