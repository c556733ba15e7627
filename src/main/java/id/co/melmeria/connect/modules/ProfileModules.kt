/*
 * Registers the profile feature with Koin: one module builds a singleton Retrofit ProfileApi,
 * another wraps it in a singleton ProfileRepository, and a third declares two view models. The API
 * needs an OkHttpClient definition and a "base_url" property when it is first resolved.
 */
package id.co.melmeria.connect.modules

import com.google.gson.GsonBuilder
import id.co.melmeria.connect.services.BayarNantiRepository
import id.co.melmeria.connect.services.LoginRepository
import id.co.melmeria.connect.services.ProfileApi
import id.co.melmeria.connect.services.ProfileRepository
import id.co.melmeria.connect.services.ProfileRepositoryImpl
import id.co.melmeria.connect.ui.linkage517.Linkage517ViewModel
import id.co.melmeria.connect.ui.myprofile.MyProfileActivityViewModel
import id.co.melmeria.user.commons.data.repository.UserRepository
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val profileDataSourceModule = module {
    single {
        val okHttpClient = get<OkHttpClient>()
        val baseUrl: String = getProperty("base_url")
        val gson = GsonBuilder()
                .create()
        // The path is joined with no separator, so base_url must end with "/". For example, a base
        // of "X/" gives "X/h2h/", and that keeps the trailing slash Retrofit requires.
        Retrofit.Builder()
                .baseUrl("${baseUrl}h2h/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(ProfileApi::class.java)
    }
}

val profileRepositoryModule = module {
    single<ProfileRepository> {
        ProfileRepositoryImpl(get<ProfileApi>(), get<UserRepository>())
    }
}

val profileModule = module {
    // Each viewModel definition is tied to the screen that requests it instead of living as a
    // singleton like the definitions above.
    viewModel {
        MyProfileActivityViewModel(get<UserRepository>(), get<BayarNantiRepository>(), get<LoginRepository>())
    }

    viewModel {
        Linkage517ViewModel(get<BayarNantiRepository>(), get<UserRepository>())
    }
}
