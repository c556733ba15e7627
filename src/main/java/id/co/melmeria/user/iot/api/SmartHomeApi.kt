/*
 * Retrofit calls against full caller-supplied URLs: a plain GET returning text, and a form POST
 * that sends a single timings field.
 */
package id.co.melmeria.user.iot.api

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface SmartHomeApi {

    @GET
    fun getUrl(
        @Url url : String
    ) : Call<String>

    @FormUrlEncoded
    @POST
    fun postUrl(
        @Url url : String,
        @Field("timings") data : String
    ) : Call<String>
}
