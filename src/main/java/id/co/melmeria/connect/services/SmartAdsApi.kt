/*
 * Retrofit declarations for three smart-ads POST endpoints that all send the same BaseParamImpl as
 * the request body and differ only in path and response type. Each returns an unstarted Call that
 * the caller must execute or enqueue.
 */
package id.co.melmeria.connect.services

import id.co.melmeria.connect.models.param.BaseParamImpl
import id.co.melmeria.connect.models.response.PointBalanceResponse
import id.co.melmeria.connect.models.response.PointHistoryResponse
import id.co.melmeria.connect.models.response.SurveyResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface SmartAdsApi {

    @POST("survey/list")
    fun getSurveyList(@Body
                      baseParam: BaseParamImpl
    ): Call<SurveyResponse>

    @POST("point/balance")
    fun getPointBalance(@Body
                      baseParam: BaseParamImpl
    ): Call<PointBalanceResponse>

    @POST("point/history")
    fun getPointHistory(@Body
                      baseParam: BaseParamImpl
    ): Call<PointHistoryResponse>


}
