/*
 * Declares Retrofit endpoints for the BayarNanti service. Every endpoint is a POST that takes a
 * BayarNantiParam request body and returns an unexecuted Call, which the caller must execute or
 * enqueue. Responses are wrapped in BayarNantiResponse, usually around an inner Result. Two
 * endpoints differ: payment returns BaseResponseImpl, and registerUser allows both the payload and
 * the whole response body to be null.
 */
package id.co.melmeria.connect.services

import id.co.melmeria.connect.models.param.BayarNantiParam
import id.co.melmeria.connect.models.response.BayarNantiResponse
import id.co.melmeria.connect.models.response.CurrentBalance
import id.co.melmeria.connect.models.response.PaymentHistory
import id.co.melmeria.connect.models.response.Progress
import id.co.melmeria.connect.models.response.Result
import id.co.melmeria.connect.models.response.Transaction
import id.co.melmeria.connect.models.response.TransactionHistory
import id.co.melmeria.connect.models.response.User
import id.co.melmeria.user.iot.model.BaseResponseImpl

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface BayarNantiApi {

    /**
     * Progress is read from the "user/show" path, not from a dedicated progress path.
     */
    @POST("user/show")
    fun checkProgress(@Body body: BayarNantiParam): Call<BayarNantiResponse<Result<Progress>>>

    @POST("user/register")
    fun registerUser(@Body body: BayarNantiParam): Call<BayarNantiResponse<User?>?>

    @POST("transaction/billing-payment")
    fun payment(@Body body: BayarNantiParam): Call<BaseResponseImpl>

    /**
     * Transaction history is a bare list with no inner Result wrapper, unlike the payment history
     * below.
     */
    @POST("transaction/history")
    fun getHistoryTransaction(@Body body: BayarNantiParam): Call<BayarNantiResponse<List<TransactionHistory>>>

    @POST("transaction/billing-payment-history")
    fun getHistoryPayment(@Body body: BayarNantiParam): Call<BayarNantiResponse<Result<List<PaymentHistory>>>>

    @POST("transaction/create")
    fun createTransaction(@Body body: BayarNantiParam): Call<BayarNantiResponse<Result<Transaction>>>

    @POST("user/balance")
    fun getCurrentBalance(@Body body: BayarNantiParam): Call<BayarNantiResponse<Result<CurrentBalance>>>
}
