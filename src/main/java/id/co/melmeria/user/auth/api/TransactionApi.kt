/*
 * Declares two Retrofit POST endpoints that take the same location and IMEI headers and
 * UserTokenPinData body, and both answer with WithdrawalResponse. AuthRepositoryImpl calls them
 * for payment and withdrawal tokens and maps each reply with TokenCodeMapper.
 */
package id.co.melmeria.user.auth.api

import id.co.melmeria.user.auth.data.request.UserTokenPinData
import id.co.melmeria.user.auth.data.response.WithdrawalResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface TransactionApi {

    @POST("transaction/payment/token/user/inquiry")
    fun getPaymentToken(
        @Header("location") location: String,
        @Header("IMEI") imei: String,
        @Body userTokenPinData: UserTokenPinData
    ): Call<WithdrawalResponse>

    @POST("transaction/cashout/edc/user/request")
    fun getWithdrawToken(
        @Header("location") location: String,
        @Header("IMEI") imei: String,
        @Body userTokenPinData: UserTokenPinData
    ): Call<WithdrawalResponse>
}
