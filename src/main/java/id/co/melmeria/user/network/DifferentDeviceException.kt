package id.co.melmeria.user.network

/**
 * The session belongs to another device; callers clear the stored user and send it to login.
 */
class DifferentDeviceException(message: String? = null) : Exception(message)
