/*
 * Registers Koin bindings for notifications: a singleton Retrofit client for NotificationApi, a
 * singleton repository built on top of it, and a view model factory. The API binding needs an
 * OkHttpClient and a "base_url" property in the container when it is first resolved.
 */
package id.co.melmeria.connect.modules

import com.google.gson.GsonBuilder
import id.co.melmeria.connect.services.NotificationApi
import id.co.melmeria.connect.services.NotificationRepository
import id.co.melmeria.connect.services.NotificationRepositoryImpl
import id.co.melmeria.connect.ui.notification.ui.notification.NotificationViewModel
import id.co.melmeria.user.commons.data.repository.UserRepository
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val notificationDataSource = module {

    single<NotificationApi> {
        val okHttpClient: OkHttpClient = get()

        // Retrofit rejects a base URL that does not end with a slash, so the configured value must
        // have one.
        val baseUrl: String = getProperty("base_url")

        val gson = GsonBuilder().create()
        val retro = Retrofit.Builder()
            .baseUrl("$baseUrl")
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
        retro.create(NotificationApi::class.java)
    }
    single<NotificationRepository> {
        // Both arguments are resolved by type from the container, so each constructor parameter
        // type needs its own binding.
        NotificationRepositoryImpl(get(), get())
    }
}

val notificationModule = module {
    viewModel {
        NotificationViewModel(get(), get())
    }
}
