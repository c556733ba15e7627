/*
 * Exposes notification and smart link app data as suspend calls, with each outcome wrapped in
 * Result instead of being returned raw.
 */
package id.co.melmeria.connect.services

import id.co.melmeria.connect.models.LinkAppMenu
import id.co.melmeria.connect.models.NotificationItem
import id.co.melmeria.user.network.Result

interface NotificationRepository {
    suspend fun getNotifications(): Result<List<NotificationItem>>
    suspend fun getDetailNotification(idNotification: String): Result<NotificationItem>
    /**
     * Yields the number of unread notifications.
     */
    suspend fun checkNotification(): Result<Int>
    suspend fun getLinkApps(): Result<List<LinkAppMenu>>
}
