/*
 * Registers one Koin singleton of ActivationApi, built by Retrofit over the base_url property and
 * the HTTP client Koin already provides, with Gson reading the JSON.
 */
package id.co.melmeria.connect.modules

import id.co.melmeria.connect.services.ActivationApi
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The activation API on the main backend (base_url). */
val activationDataSource = module {
    single<ActivationApi> {
        Retrofit.Builder()
            .baseUrl(getProperty("base_url"))
            .client(get())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ActivationApi::class.java)
    }
}
