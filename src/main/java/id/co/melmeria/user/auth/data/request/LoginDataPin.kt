/*
 * Mutable holder of four string fields, each defaulting to empty.
 */
package id.co.melmeria.user.auth.data.request

class LoginDataPin(
        var fiApplicationId: String = "",
        var fiUserLogin:String = "",
        var  fiChallenge:String = "",
        var  fiRoleAllowed: String = ""
)
