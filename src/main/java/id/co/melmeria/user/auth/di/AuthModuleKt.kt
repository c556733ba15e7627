/*
 * Sets up the authentication feature in Koin as three modules: Retrofit API singletons,
 * repositories built on those APIs, and view models built on the repositories. All API singletons
 * share the OkHttpClient from the graph and take their base URLs from the Koin properties
 * "base_url" and "base_url_h2h". The repositories also need UserRepository and Storage from
 * elsewhere in the graph, and authMelmeRiaModule bundles the three modules for loading.
 */
package id.co.melmeria.user.auth.di

import com.google.gson.GsonBuilder
import id.co.melmeria.user.auth.api.AuthApi
import id.co.melmeria.user.auth.api.AuthApiH2H
import id.co.melmeria.user.auth.api.AuthH2HRepository
import id.co.melmeria.user.auth.api.AuthH2HRepositoryImpl
import id.co.melmeria.user.auth.api.AuthRepository
import id.co.melmeria.user.auth.api.AuthRepositoryImpl
import id.co.melmeria.user.auth.api.BaseApi
import id.co.melmeria.user.auth.api.TransactionApi
import id.co.melmeria.user.auth.features.HomeNavigationManager
import id.co.melmeria.user.auth.features.LoginViewModel
import id.co.melmeria.user.auth.features.loginpin.LoginPinViewModel
import id.co.melmeria.user.auth.features.oauthh2h.OAuthH2hViewModel
import id.co.melmeria.user.auth.features.pin.PinCreationViewModelFactory
import id.co.melmeria.user.auth.features.pin.PinMode
import id.co.melmeria.user.auth.features.pin.verify.ApproveDevicePinVerifyViewModel
import id.co.melmeria.user.auth.features.pin.verify.BaseDevicePinVerifyViewModel
import id.co.melmeria.user.auth.features.pin.verify.ResetDevicePinVerifyViewModel
import id.co.melmeria.user.auth.features.pin.verify.SetMainDevicePinVerifyViewModel
import id.co.melmeria.user.commons.base.PinVerifyType
import id.co.melmeria.user.commons.data.repository.AnalyticsRepository
import id.co.melmeria.user.commons.data.repository.H2hRepository
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.util.Storage
import okhttp3.OkHttpClient
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Each API singleton is created lazily on first lookup, with its own Retrofit instance and a
 * default Gson converter. Only the base-url property and the appended path segment differ between
 * them. Retrofit requires a base URL ending in "/", so if base_url is "x/" the user API resolves
 * against "x/ph-user-service/".
 */
val remoteDataSourceAuth = module {
    single<AuthApi> {
        val client: OkHttpClient = get()
        // getProperty is called with no default, so resolving this API fails if the "base_url"
        // property was never set.
        val baseUrl = getProperty("base_url")
        val gson = GsonBuilder().create()
        val retrofit = Retrofit.Builder()
            .baseUrl("${baseUrl}ph-user-service/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
        retrofit.create(AuthApi::class.java)
    }
    single<BaseApi> {
        val client: OkHttpClient = get()
        val baseUrl = getProperty("base_url")
        val gson = GsonBuilder().create()
        val retrofit = Retrofit.Builder()
            .baseUrl("$baseUrl")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
        retrofit.create(BaseApi::class.java)
    }
    single<TransactionApi> {
        val client: OkHttpClient = get()
        val baseUrl = getProperty("base_url")
        val gson = GsonBuilder().create()
        val retrofit = Retrofit.Builder()
            .baseUrl("${baseUrl}ph-transaction-processor/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
        retrofit.create(TransactionApi::class.java)
    }
    single<AuthApiH2H> {
        val client: OkHttpClient = get()
        // This is the only API that reads "base_url_h2h", so it can point at a different host from
        // the other three.
        val baseUrl = getProperty("base_url_h2h")
        val gson = GsonBuilder().create()
        val retrofit = Retrofit.Builder()
            .baseUrl("${baseUrl}api/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
        retrofit.create(AuthApiH2H::class.java)
    }
}
val authModule = module {
    // Parameters are matched by position from the caller's parametersOf. The PinMode must come
    // first and the HomeNavigationManager second, or the cast fails at runtime.
    viewModel{( authMode: PinMode, navManager: HomeNavigationManager) ->
        val userRepository = get<UserRepository>()
        val authRepository = get<AuthRepository>()
        // "is_b2b" is read when each view model is created and defaults to false if the property
        // is absent.
        PinCreationViewModelFactory.createPinCreationViewModel(userRepository, authRepository, navManager,authMode, isB2B = getKoin().getProperty("is_b2b", false))
    }


    viewModel {
        val authRepository = get<AuthRepository>()
        val userRepository = get<UserRepository>()
        val analyticsRepository = get<AnalyticsRepository>()
        val isB2b = getKoin().getProperty("is_b2b", false)
        LoginViewModel(authRepository, userRepository,analyticsRepository, isB2b)
    }

    viewModel {
        val authRepository = get<AuthRepository>()
        val userRepository = get<UserRepository>()
        LoginPinViewModel(authRepository, userRepository)
    }

    // Unlike the other view models, this one gets only the H2H repository and no B2B flag.
    viewModel {
        val h2hRepository = get<AuthH2HRepository>()
        OAuthH2hViewModel(h2hRepository)
    }

    // The three parameters are positional: the device id, whether it is the active device, then
    // the PinVerifyType that picks the concrete view model below.
    viewModel {
        (
            deviceId: String,
            isActiveDevice: Boolean,
            pinVerifyType: PinVerifyType
        ) ->
        val authRepository = get<AuthRepository>()
        val userRepository = get<UserRepository>()
        val isB2b = getKoin().getProperty("is_b2b", false)

        // Only RESET_DEVICE receives isActiveDevice; the other branches drop it.
        when (pinVerifyType) {
            PinVerifyType.RESET_DEVICE -> {
                ResetDevicePinVerifyViewModel(
                    deviceId = deviceId,
                    isActiveDevice = isActiveDevice,
                    authRepository = authRepository,
                    userRepository = userRepository,
                    isB2B = isB2b
                )
            }

            PinVerifyType.DEVICE_APPROVAL -> {
                ApproveDevicePinVerifyViewModel(
                    deviceId = deviceId,
                    authRepository = authRepository,
                    userRepository = userRepository,
                    isB2B = isB2b
                )
            }
            PinVerifyType.SET_MAIN_DEVICE -> {
                SetMainDevicePinVerifyViewModel(
                    deviceId = deviceId,
                    authRepository = authRepository,
                    userRepository = userRepository,
                    isB2B = isB2b
                )
            }
            else -> {
                // Any other PinVerifyType falls back to the base view model, which gets no
                // deviceId, so the device id is ignored for those types.
                BaseDevicePinVerifyViewModel(
                    authRepository = authRepository,
                    userRepository = userRepository,
                    isB2B = isB2b
                )
            }
        }

    }
}

/**
 * clientId reaches only the repository module, and each call builds a new repository module around
 * it.
 */
fun authMelmeRiaModule(clientId: String) =  listOf(
    remoteDataSourceAuth, repositoryAuthModule(clientId), authModule
)
fun repositoryAuthModule(clientId: String): Module {
    return module {

        // Combines three APIs from remoteDataSourceAuth with UserRepository and Storage, so
        // remoteDataSourceAuth must be loaded with this module.
        single<AuthRepository> {
            val userRepository = get<UserRepository>()
            val authApi = get<AuthApi>()
            val transApi = get<TransactionApi>()
            val baseApi = get<BaseApi>()
            val storage = get<Storage>()
            AuthRepositoryImpl(userRepository, authApi, transApi, baseApi, storage, clientId)
        }

        // The bind also registers this same singleton as H2hRepository, so lookups of either
        // interface return one shared AuthH2HRepositoryImpl.
        single<AuthH2HRepository> {
            val h2hApi = get<AuthApiH2H>()
            val storage = get<Storage>()
            AuthH2HRepositoryImpl(h2hApi, storage)
        } bind H2hRepository::class
    }
}
