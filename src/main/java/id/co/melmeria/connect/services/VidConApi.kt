/*
 * Retrofit endpoints of the video-conference backend, all of them POSTs whose body is a
 * VidConParam. Every call except deleteRoom answers with the same VidConResponse envelope, so
 * whoever uses it must pick out the part that call fills. deleteRoom answers with the bare
 * BaseResponseImpl, which gives only a code and a message.
 */
package id.co.melmeria.connect.services

import id.co.melmeria.connect.models.param.VidConParam
import id.co.melmeria.connect.models.response.VidConResponse
import id.co.melmeria.user.iot.model.BaseResponseImpl
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The video-conference API (relative to the vidcon base URL); every call posts a [VidConParam]. */
interface VidConApi {
    /**
     * These paths are relative, so each resolves against the base URL given to the Retrofit
     * builder, which Retrofit requires to end with a slash.
     */
    @POST("room/create")
    fun createRoom(@Body param: VidConParam): Call<VidConResponse>

    @POST("room/update")
    fun updateRoom(@Body param: VidConParam): Call<VidConResponse>

    @POST("room/list")
    fun myRooms(@Body param: VidConParam): Call<VidConResponse>

    @POST("room/join")
    fun joinRoom(@Body param: VidConParam): Call<VidConResponse>

    @POST("room/end")
    fun endRoom(@Body param: VidConParam): Call<VidConResponse>

    @POST("room/detail")
    fun detailRoom(@Body param: VidConParam): Call<VidConResponse>

    @POST("room/delete")
    fun deleteRoom(@Body param: VidConParam): Call<BaseResponseImpl>

    @POST("history")
    fun joinHistory(@Body param: VidConParam): Call<VidConResponse>

    @POST("history/detail")
    fun joinHistoryDetail(@Body param: VidConParam): Call<VidConResponse>
}
