/*
 * Declares the Retrofit endpoints for notifications and smart link apps. Every endpoint is a POST
 * whose body carries the parameters, including the token. Each method returns a Call that has not
 * been executed, and the caller has to run it.
 */
package id.co.melmeria.connect.services

import id.co.melmeria.connect.models.param.BaseParamImpl
import id.co.melmeria.connect.models.param.NotificationParam
import id.co.melmeria.connect.models.response.LinkAppResponse
import id.co.melmeria.connect.models.response.NotificationCheckResponse
import id.co.melmeria.connect.models.response.NotificationResponse
import id.co.melmeria.connect.models.response.NotificationsResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface NotificationApi {

    @POST("connect/v1/notification")
    fun getNotifications(
        @Body param: NotificationParam
    ): Call<NotificationsResponse>

    /**
     * The repository sends this request with an empty id and reads only the unread count from the
     * reply.
     */
    @POST("connect/v1/notification/check")
    fun getNotificationCount(
        @Body param: NotificationParam
    ): Call<NotificationCheckResponse>

    /**
     * The notification id travels inside the body, not in the URL path.
     */
    @POST("connect/v1/notification/detail")
    fun getDetailNotification(
        @Body param: NotificationParam
    ): Call<NotificationResponse>

    @POST("connect/v1/smart_link_apps/list")
    fun getSmartLinkApps(
        @Body param: BaseParamImpl
    ): Call<LinkAppResponse>
}
