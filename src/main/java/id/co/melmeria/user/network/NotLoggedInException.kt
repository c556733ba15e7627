package id.co.melmeria.user.network

/**
 * No session (token or user id) to make the call with; callers send the user to login.
 */
class NotLoggedInException(message: String? = null) : Exception(message)
