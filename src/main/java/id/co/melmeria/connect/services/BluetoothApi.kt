/*
 * Declares one Retrofit GET that checks a printer by its Bluetooth MAC address, with the method
 * fixed in the path and the address added as mac_address.
 */
package id.co.melmeria.connect.services

import id.co.melmeria.connect.models.response.BluetoothMelmeRiaResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface BluetoothApi {
    @GET("printer/news/?method=check_printer")
    fun checkBluetoothMelmeRia(@Query("mac_address") macAddress: String): Call<BluetoothMelmeRiaResponse>
}
