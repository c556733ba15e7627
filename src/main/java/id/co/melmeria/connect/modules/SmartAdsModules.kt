/*
 * Wires Smart Ads into Koin: a singleton Retrofit SmartAdsApi rooted under the app's base URL, a
 * singleton SmartAdsRepositoryImpl that combines that API with UserRepository, and a
 * SmartAdsViewModel built from the same repository and UserRepository. UserRepository and
 * OkHttpClient come from other modules, which must be loaded alongside these.
 */
package id.co.melmeria.connect.modules

import com.google.gson.GsonBuilder
import id.co.melmeria.connect.services.SmartAdsApi
import id.co.melmeria.connect.services.SmartAdsRepository
import id.co.melmeria.connect.services.SmartAdsRepositoryImpl
import id.co.melmeria.connect.ui.ads.SmartAdsViewModel
import id.co.melmeria.user.commons.data.repository.UserRepository
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val smartAdsDataSourceModule = module {
    single {
        val okHttpClient = get<OkHttpClient>()
        val baseUrl = getProperty("base_url")
        val gson = GsonBuilder().create()
        // The path is appended directly, so "base_url" must end in "/": a value ending "/api/"
        // becomes ".../api/connect/v1/smart_ads/".
        Retrofit.Builder()
            .baseUrl("${baseUrl}connect/v1/smart_ads/")
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build().create(SmartAdsApi::class.java)
    }
    single<SmartAdsRepository> {
        SmartAdsRepositoryImpl(get<SmartAdsApi>(), get<UserRepository>())
    }
}

val smartAdsModule = module {
    // Unlike the singletons above, Koin creates a ViewModel per owner, while its repository
    // dependencies stay shared.
    viewModel {
        SmartAdsViewModel(get<SmartAdsRepository>(), get<UserRepository>())
    }
}
