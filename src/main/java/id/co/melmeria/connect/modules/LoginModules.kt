/*
 * Registers Koin definitions for the login feature: a Retrofit-backed LoginApi, an analytics
 * repository, the PIN, password and OTP view models, and the login and user repositories.
 * Singletons are built lazily on first lookup, so these modules only need to be loaded together
 * before anything is resolved. Data flows from the LoginApi into both repositories, which the view
 * models then take from the container. The "is_b2b" property sets B2B mode for the PIN and OTP
 * view models.
 */
package id.co.melmeria.connect.modules

import com.google.gson.GsonBuilder
import id.co.melmeria.connect.services.LOGIN_API_PATH
import id.co.melmeria.connect.services.LoginApi
import id.co.melmeria.connect.services.LoginRepository
import id.co.melmeria.connect.services.LoginRepositoryImpl
import id.co.melmeria.connect.services.UserRepositoryImpl
import id.co.melmeria.connect.services.AnalyticsRepositoryImpl
import id.co.melmeria.connect.ui.activity.auth.VerifyPasswordViewModel
import id.co.melmeria.user.auth.api.AuthRepository
import id.co.melmeria.user.auth.features.otp.OtpNavigationManager
import id.co.melmeria.user.auth.features.otp.OtpType
import id.co.melmeria.user.auth.features.otp.OtpViewModel
import id.co.melmeria.user.auth.features.pin.verify.PinViewModel
import id.co.melmeria.user.commons.base.PinVerifyType
import id.co.melmeria.user.commons.data.repository.AnalyticsRepository
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.util.Storage
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val loginDataSourceModule =
    org.koin.dsl.module {
        single<LoginApi> {
            // Koin throws if "base_url" is not set; the path is appended with no separator added.
            var baseUrl = getProperty("base_url")
            baseUrl += LOGIN_API_PATH

            // Retrofit rejects a base URL that does not end in "/", so base_url plus
            // LOGIN_API_PATH must end with one.
            val retrofit =
                Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(get())
                    .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
                    .build()

            retrofit.create(LoginApi::class.java)
        }
    }

val analyticsModule =
    org.koin.dsl.module {
        single<AnalyticsRepository> {
            AnalyticsRepositoryImpl(context = androidContext())
        }
    }

val pinModule =
    org.koin.dsl.module {
        // Callers must supply the PinVerifyType as a parameter; "is_b2b" falls back to false when
        // the property is missing.
        viewModel<PinViewModel> { (type: PinVerifyType) ->
            PinVerifyViewModelFactory.createPinVerifyViewModel(
                this,
                get<AuthRepository>(),
                get<UserRepository>(),
                pinConfirmationType = type,
                isB2B = getKoin().getProperty("is_b2b", false),
            )
        }

        viewModel<VerifyPasswordViewModel> {
            VerifyPasswordViewModel(
                userRepository = get(),
                loginRepository = get(),
            )
        }
    }

val otpModule =
    org.koin.dsl.module {
        // Koin hands over parameters by position, so callers must pass them in this exact order:
        // type, navigation manager, PIN, phone number, SMS flag.
        viewModel<OtpViewModel> { (otpType: OtpType, otpManager: OtpNavigationManager, pin: String, phoneNumber: String, isSms: Boolean) ->
            OtpViewModelFactory.createOtpViewModel(
                get<UserRepository>(),
                get<AuthRepository>(),
                otpManager,
                otpType = otpType,
                pin = pin,
                newPhoneNumber = phoneNumber,
                isB2B = getKoin().getProperty("is_b2b", false),
                isSms = isSms,
            )
        }
    }

val loginRepositoryModule =
    org.koin.dsl.module {
        // LoginRepository and UserRepository both use the client id "DS001", so changing one
        // without the other would send different ids.
        single<LoginRepository> {
            LoginRepositoryImpl(
                loginApi = get<LoginApi>(),
                userRepository = get<UserRepository>(),
                clientId = "DS001",
                storage = get<Storage>(),
            )
        }

        // This single UserRepository instance is the same one injected into LoginRepository and
        // the view models, so any state it holds is shared.
        single<UserRepository> {
            UserRepositoryImpl(
                storage = get(),
                loginApi = get(),
                clientId = "DS001",
            )
        }
    }
