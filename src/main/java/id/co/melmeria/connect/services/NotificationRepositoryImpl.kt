/*
 * Implements NotificationRepository by calling NotificationApi with the current user's token and
 * keeping one field from each response. Every method runs inside runIfConnectedOrResultException,
 * and within it awaitResult executes the Retrofit call and maps the response to the returned
 * value. The token is read from userRepository on each call, so the next request picks up any
 * change to it.
 */
package id.co.melmeria.connect.services

import id.co.melmeria.connect.models.LinkAppMenu
import id.co.melmeria.connect.models.NotificationItem
import id.co.melmeria.connect.models.param.BaseParamImpl
import id.co.melmeria.connect.models.param.NotificationParam
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.user.network.Result
import id.co.melmeria.user.network.awaitResult
import id.co.melmeria.util.runIfConnectedOrResultException

class NotificationRepositoryImpl(
    val notificationApi: NotificationApi,
    val userRepository: UserRepository
): NotificationRepository {

    override suspend fun getNotifications(): Result<List<NotificationItem>> = runIfConnectedOrResultException {
        // When there is no token, an empty string is sent rather than failing locally.
        val token = userRepository.userData.token ?: ""
        notificationApi.getNotifications(
            NotificationParam(
                token = token
            )
        ).awaitResult { it.notifications }
    }

    override suspend fun getDetailNotification(
        idNotification: String
    ): Result<NotificationItem> = runIfConnectedOrResultException {
        val token = userRepository.userData.token ?: ""
        notificationApi.getDetailNotification(
            NotificationParam(
                id = idNotification,
                token = token
            )
        )
            .awaitResult {
                // Only the single notification is kept; the rest of the response is dropped.
                it.notification
            }
    }

    override suspend fun checkNotification(): Result<Int> = runIfConnectedOrResultException {
        val token = userRepository.userData.token ?: ""
        notificationApi.getNotificationCount(
            NotificationParam(
                id = "",
                token = token
            )
        )
            .awaitResult {
                it.unread_count
            }
    }

    override suspend fun getLinkApps(): Result<List<LinkAppMenu>> = runIfConnectedOrResultException {
        val token = userRepository.userData.token ?: ""
        notificationApi.getSmartLinkApps(
            BaseParamImpl(token = token)
        )
            .awaitResult {
                // Only the menu list is returned to the caller.
                it.menus
            }
    }
}
