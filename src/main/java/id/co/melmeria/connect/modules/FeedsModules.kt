/*
 * Declares Koin modules: one builds a singleton Retrofit FeedsApi from an injected OkHttpClient
 * and the "feeds_url" property, the other wires FeedsRepositoryImpl to that api, so both must be
 * loaded together.
 */
package id.co.melmeria.connect.modules

import com.google.gson.GsonBuilder
import id.co.melmeria.connect.services.FeedsApi
import id.co.melmeria.connect.services.FeedsRepository
import id.co.melmeria.connect.services.FeedsRepositoryImpl
import okhttp3.OkHttpClient
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val FeedsDataSourceModule = module {
    single<FeedsApi> {
        val client: OkHttpClient = get()
        val url: String = getProperty("feeds_url")
        val gson = GsonBuilder().create()

        // "api/" is appended without a separator, so "feeds_url" must itself end with "/" to form
        // a valid path.
        Retrofit.Builder()
            .baseUrl("${url}api/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(FeedsApi::class.java)
    }
}

val FeedsRepositoryModule = module {
    single<FeedsRepository> { FeedsRepositoryImpl(feedsApi = get()) }
}
