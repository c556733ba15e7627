package id.co.melmeria.connect.models

/**
 * A notification of the user; dateTime and readAt are in the server's SQL date format, readAt is
 * null or empty while unread.
 */
data class NotificationItem(
    val notificationId: String,
    val dateTime: String,
    val message: String?,
    val actionUrl: String?,
    val actionText: String?,
    var readAt: String?
)
