/*
 * Shared constants for the auth flow: intent extra keys, login result codes and one mutable
 * message holder.
 */
package id.co.melmeria.user.auth.features

object Arguments {

    const val EXTRA_IS_SMS = "id.co.melmeria.user.auth.IsSms"
    const val EXTRA_SEND_TO = "id.co.melmeria.user.auth.SendTo"
    const val EXTRA_LOGIN_STATUS = "id.co.melmeria.user.auth.LoginStatus"
    const val EXTRA_LOGIN_USERSTATUS = "id.co.melmeria.user.auth.LoginUserStatus"
    const val EXTRA_LOGIN_MESSAGE = "id.co.melmeria.user.auth.LoginMessage"
    const val EXTRA_LOGIN_FULLNAME = "id.co.melmeria.user.auth.LoginFullname"
    const val EXTRA_LOGIN_USERTYPE = "id.co.melmeria.user.auth.LoginUsertype"
    const val LOGIN_SUCCESS = 200
    const val LOGIN_FAILED = 300
    const val LOGIN_CANCELED = 400

    /**
     * Unlike the constants above, this is a mutable process-wide value held by the object, so any
     * writer replaces it for every reader.
     */
    var LOGIN_MESSAGE: String = ""
}
