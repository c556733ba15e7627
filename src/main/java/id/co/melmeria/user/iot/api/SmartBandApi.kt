/*
 * Retrofit endpoint that posts device data to the server check and returns a BaseResponseImpl.
 */
package id.co.melmeria.user.iot.api

import id.co.melmeria.user.iot.model.BaseResponseImpl
import id.co.melmeria.user.iot.model.CheckDeviceData

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface SmartBandApi {

    @POST("connect/v1/device/check")
    fun checkMacAddress(@Body deviceData : CheckDeviceData) : Call<BaseResponseImpl>


}
