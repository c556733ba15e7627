/*
 * Builds the RainbowPT network stack as two Koin modules: the first makes a singleton Retrofit
 * RainbowPTApi from the shared OkHttpClient and the "rainbow_pt" property, and the second wraps
 * that API in a singleton RainbowPTRepositoryImpl, so both modules must be loaded together.
 */
package id.co.melmeria.connect.modules

import com.google.gson.GsonBuilder
import id.co.melmeria.connect.services.RainbowPTApi
import id.co.melmeria.connect.services.RainbowPTRepository
import id.co.melmeria.connect.services.RainbowPTRepositoryImpl
import okhttp3.OkHttpClient
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val rainbowPTDataSourceModule = module {
    single {
        val okHttpClient = get<OkHttpClient>()
        val baseUrl = getProperty("rainbow_pt")
        val gson = GsonBuilder().create()
        // Retrofit rejects a base URL whose path does not end in "/", so the "rainbow_pt" property
        // must carry that trailing slash.
        Retrofit.Builder()
            .baseUrl("$baseUrl")
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build().create(RainbowPTApi::class.java)
    }
}

val rainbowPTRepositoryModule = module {
    single<RainbowPTRepository>{
        val api = get<RainbowPTApi>()
        RainbowPTRepositoryImpl(api)
    }
}
