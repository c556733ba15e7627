/*
 * Declares Koin modules that build the band SDK, a database helper, a repository and a Retrofit
 * API client as singletons, then provide view models that all share that one repository. The
 * repository registers itself as the SDK's callback target when it is first created. Two view
 * models also take a band id and a date from the caller. iotModule groups these modules so they
 * can be loaded together.
 */
package id.co.melmeria.user.iot.di

import com.google.gson.GsonBuilder
import com.quadetec.ms.sdk.MSSDK
import id.co.melmeria.user.commons.data.repository.UserRepository
import id.co.melmeria.user.iot.api.BandRepository
import id.co.melmeria.user.iot.api.SmartBandApi
import id.co.melmeria.user.iot.smart.band.ui.band.BandViewModel
import id.co.melmeria.user.iot.smart.band.ui.pairing.PairingViewModel
import id.co.melmeria.user.iot.smart.band.ui.profile.ProfileViewModel
import id.co.melmeria.user.iot.smart.band.ui.settings.SettingViewModel
import id.co.melmeria.user.iot.smart.band.ui.tracking.SleepTrackingViewModel
import id.co.melmeria.user.iot.smart.band.ui.tracking.TrackingViewModel
import id.co.melmeria.user.iot.util.MyDatabaseOpenHelper
import java.util.Date
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val sdk = module {
    // A single instance matters here: the callback set in the repository block below attaches to
    // this same SDK object that every other get<MSSDK>() returns.
    single {
        MSSDK(androidContext())
    }
    single {
        MyDatabaseOpenHelper.getInstance(androidApplication())
    }
    single {
        // The five get() calls are resolved by type from Koin, so each constructor parameter type
        // must be bound in some loaded module or resolution fails at runtime.
        // The repository receives the band's events.
        BandRepository(get(), get(), get(), get(), get()).also { get<MSSDK>().setMSCallbacks(it) }
    }
    single {
        // The OkHttpClient must be bound in a loaded module. The "base_url" Koin property must be
        // set before this is first resolved, and Retrofit rejects a base URL that does not end in
        // '/'.
        val client = get<OkHttpClient>()
        Retrofit.Builder()
            .baseUrl("${getProperty("base_url")}")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .build()
            .create(SmartBandApi::class.java)
    }
}

val smartBandModule = module {
    viewModel {
        BandViewModel(get<BandRepository>())
    }

    viewModel {
        PairingViewModel(get<BandRepository>(), get<UserRepository>())
    }

    viewModel {
        ProfileViewModel(get<BandRepository>())
    }

    viewModel {
        SettingViewModel(get<BandRepository>())
    }

    // Callers must pass parameters in this order, for example parametersOf(3, date); swapping them
    // fails the Int and Date destructuring.
    viewModel { (bandId:Int, date: Date)-> TrackingViewModel(bandId, date, get<BandRepository>()) }
    viewModel { (bandId:Int, date: Date)-> SleepTrackingViewModel(bandId, date, get<BandRepository>()) }
}

val iotModule = listOf(sdk, smartBandModule, smartHomeDataSourceModule, smartHomeModule)
