/*
 * Carries a PIN login reply on top of BaseResponseFi: token, names, virtual account, roles and
 * user type, each mutable with a default, such as an empty roles list.
 */
package id.co.melmeria.user.auth.data.response

import id.co.melmeria.user.model.Role
import id.co.melmeria.user.model.UserType

class LoginPinResponse(
    var fiUserLogin: String? = "",
    var fiToken: String? = "",
    var fiFirstname: String? = "",
    var fiLastName: String? = "",
    var fiFullName: String? = "",
    var fiVirtualAccount: String? = "",
    var fiStatus: String? = null,
    var roles: List<Role>? = ArrayList(),
    var userType: UserType = UserType(""),
    var fiRoleAllowed: String? = "",
    var fiServerDateTime: String? = null,
) : BaseResponseFi() {
}
