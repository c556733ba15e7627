/*
 * Builds the tracking data stack through Koin: one module creates a Retrofit-backed TrackingApi
 * singleton from an injected OkHttpClient and the "tracking_url" property, and the other wraps
 * that API in a TrackingRepositoryImpl singleton, so a module supplying OkHttpClient must also be
 * loaded.
 */
package id.co.melmeria.connect.modules

import com.google.gson.GsonBuilder
import id.co.melmeria.connect.services.TrackingApi
import id.co.melmeria.connect.services.TrackingRepository
import id.co.melmeria.connect.services.TrackingRepositoryImpl
import okhttp3.OkHttpClient
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val trackingDataSourceModule = module {

    single<TrackingApi> {
        val client = get<OkHttpClient>()
        // The property should end with a slash, or appending "api/" fuses it onto the last path
        // segment.
        val baseUrl = getProperty("tracking_url")
        val gson = GsonBuilder().create()
        Retrofit.Builder()
            .baseUrl(baseUrl + "api/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(TrackingApi::class.java)
    }
}

val trackingRepositoryModule = module {

    single<TrackingRepository> {
        val api = get<TrackingApi>()
        TrackingRepositoryImpl(api)
    }
}
