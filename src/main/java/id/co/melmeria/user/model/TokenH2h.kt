/*
 * Holds mutable token fields, each a string that defaults to empty.
 */
package id.co.melmeria.user.model

class TokenH2h (
        var accessToken:String = "",
        var tokenType: String = "",
        var refreshToken: String = "",
        var expiresIn: String = "",
        var scope:String = ""
)
