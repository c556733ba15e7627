/*
 * Koin definitions for the community backend. The data-source module builds a single Retrofit
 * proxy of CommunityApi from an OkHttpClient already in the graph and the community_url property.
 * The repository module wraps that proxy in CommunityRepositoryImpl, so both modules must be
 * loaded together.
 */
package id.co.melmeria.connect.modules

import com.google.gson.GsonBuilder
import id.co.melmeria.connect.services.CommunityApi
import id.co.melmeria.connect.services.CommunityRepository
import id.co.melmeria.connect.services.CommunityRepositoryImpl
import okhttp3.OkHttpClient
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val CommunityDataSourceModule = module {
    single {
        val client: OkHttpClient = get()
        val url_community = getProperty("community_url")

        val gson = GsonBuilder()
            .create()

        // The base URL is community_url followed by api/, so community_url needs its own trailing
        // slash or the two parts run together.
        Retrofit.Builder()
            .baseUrl("$url_community"+"api/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(CommunityApi::class.java)
    }
}

val CommunityRepositoryModule = module {
    single<CommunityRepository>{
        val api: CommunityApi = get()
        CommunityRepositoryImpl(api)
    }
}
