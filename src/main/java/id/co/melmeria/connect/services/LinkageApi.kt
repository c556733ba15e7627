/*
 * Declares two POST endpoints returning BaseResponseImpl. check sends a BayarNantiParam body.
 * request sends a MelmeriaAlias body and carries token and clientId in the URL query.
 */
package id.co.melmeria.connect.services

import id.co.melmeria.connect.models.param.BayarNantiParam
import id.co.melmeria.connect.models.param.MelmeriaAlias
import id.co.melmeria.user.iot.model.BaseResponseImpl
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface LinkageApi {

    @POST("check")
    fun check(@Body body: BayarNantiParam): Call<BaseResponseImpl>

    /**
     * token and clientId travel as query parameters, not inside the JSON body.
     */
    @POST("request")
    fun request(
        @Query("token") token: String,
        @Query("clientId") clientId: String,
        @Body melmeriaAlias: MelmeriaAlias
    ): Call<BaseResponseImpl>
}
