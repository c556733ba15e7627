/*
 * Declares a Retrofit endpoint that posts ApproveLinkageData to linkage/action with location and
 * IMEI headers, returning a Call that the caller must still execute or await.
 */
package id.co.melmeria.user.auth.api

import id.co.melmeria.user.auth.data.request.ApproveLinkageData
import id.co.melmeria.user.auth.data.response.ApproveLinkageResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface BaseApi {

    @POST("linkage/action")
    fun approveLinkage(
        @Header("location") location: String,
        @Header("IMEI") imei: String,
        @Body approveLinkageData: ApproveLinkageData
    ): Call<ApproveLinkageResponse>
}
