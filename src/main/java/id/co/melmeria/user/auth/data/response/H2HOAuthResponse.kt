/*
 * Holds a token reply parsed by Gson, where SerializedName maps snake_case keys such as
 * access_token onto camelCase properties, and expiresIn is kept as a String.
 */
package id.co.melmeria.user.auth.data.response

import com.google.gson.annotations.SerializedName

class H2HOAuthResponse(
    var status: Int? = 0,
    var error: String? = "",
    var message: String? = "",
    @SerializedName("access_token")
    var accessToken: String = "",
    @SerializedName("token_type")
    var tokenType: String = "",
    @SerializedName("refresh_token")
    var refreshToken: String = "",
    @SerializedName("expires_in")
    var expiresIn: String = "",
    var scope: String = "",
) {

}
